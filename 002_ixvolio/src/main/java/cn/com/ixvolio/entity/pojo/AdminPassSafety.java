package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 *  管理员密码安全表
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("tb_admin_password_safety")
public class AdminPassSafety extends Base {

    /** 密保问题Id */
    private int questionId;

    /** 问题答案 */
    private String answer;

    /** 所关联管理员Id */
    private int userId;
}
