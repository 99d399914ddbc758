/*
 * Admin request data: certificate or account credentials, nick name and role numbers, with Lombok
 * accessors.
 */
package cn.com.ixvolio.entity.param;

import lombok.Data;

@Data
public class AdminParam {
    /** cert 或 account */
    private String type;
    private String crt;
    private String account;
    private String password;
    private String nickName;
    private int[] roles;
}
