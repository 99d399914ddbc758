/*
 * Holds login request values as a plain mutable bean: a numeric login type plus six string fields,
 * each read and written only through its getter and setter, with no validation of any kind.
 */
package cn.com.ixvolio.entity.param;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok generates toString, equals and hashCode from all seven fields, so two instances compare
 * equal only when every field matches.
 */
@ToString
@EqualsAndHashCode
public class LoginParam {

    /**
     * Left unset, this stays 0, while every string field stays null.
     */
    private int loginType;
    private String account;
    private String password;
    private String crt1;
    private String crt2;
    private String token1;
    private String token2;

    public int getLoginType() {
        return loginType;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getCrt1() {
        return crt1;
    }

    public String getCrt2() {
        return crt2;
    }

    public String getToken1() {
        return token1;
    }

    public String getToken2() {
        return token2;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCrt1(String crt1) {
        this.crt1 = crt1;
    }

    public void setCrt2(String crt2) {
        this.crt2 = crt2;
    }

    public void setToken1(String token1) {
        this.token1 = token1;
    }

    public void setToken2(String token2) {
        this.token2 = token2;
    }
}
