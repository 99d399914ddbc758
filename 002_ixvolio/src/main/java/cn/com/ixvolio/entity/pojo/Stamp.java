package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 *  印章信息表
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("tb_stamp")
public class Stamp extends Base {

    /** 印章别名 */
    private String aliasName;

    /** 印章URL */
    private String url;

    /** 设备标识 */
    private String kid;

    /** PIN码 */
    private String pin;
}
