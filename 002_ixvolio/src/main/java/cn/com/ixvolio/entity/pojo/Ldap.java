package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 *  LDAP信息表
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("tb_ldap")
public class Ldap extends Base {

    /** 连接端口 */
    private int port;

    /** 连接IP地址 */
    private String ip;

    /** 登录DN */
    private String loginDn;

    /** LDAP密码 */
    private String password;

    /** 基准DN */
    private String baseDn;

    /** 颁发者CN */
    private String issuerCn;

    /** 颁发者证书 */
    private String issuerCert;
}
