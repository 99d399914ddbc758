/*
 * Holds a certificate to verify and an int type, which is 0 when unset.
 */
package cn.com.ixvolio.entity.param.api;

import cn.com.ixvolio.entity.param.BaseVerifyFrom;

import lombok.Data;

/**
 * @Description: 证书验证的说明
 */
@Data
public class APIVerifyParam extends BaseVerifyFrom {

    /**
     * 验证的证书
     */
    private String crt;

    private int type;


}
