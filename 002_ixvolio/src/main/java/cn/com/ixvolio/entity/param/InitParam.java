/*
 * Initialization request fields: initType, account, password with checkPassword, requestId with
 * requestAnswer, and three crt and three signature strings.
 */
package cn.com.ixvolio.entity.param;

import lombok.Data;

@Data
public class InitParam {
    private int initType;
    private String account;
    private String password;
    private String checkPassword;

    private int requestId;
    private String requestAnswer;

    private String crt1;
    private String crt2;
    private String crt3;

    private String signature1;
    private String signature2;
    private String signature3;
}
