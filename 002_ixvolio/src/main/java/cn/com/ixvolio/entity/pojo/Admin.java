package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 *  管理员表: 证书管理员(crt1)或账号管理员(account, password)
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("tb_admin")
public class Admin extends Base {

    /** 昵称 */
    private String nickName;

    /** 角色,按位或 */
    private int role;

    /** 状态 -1.禁用 */
    private int status;

    /** 登录证书 */
    private String crt1;

    private String crt2;

    private String crt3;

    /** 账号 */
    private String account;

    /** 密码(加盐MD5) */
    private String password;
}
