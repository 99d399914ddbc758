package cn.com.ixvolio.entity.param.api;

import cn.com.ixvolio.entity.param.BaseVerifyFrom;

import lombok.Data;

/**
 * @Description: 签章参数
 */
@Data
public class APISignParam extends BaseVerifyFrom {

    /**
     * 证书指纹ID
     */
    private String fingerprint;

    /**
     * pdf文件
     */
    private String pdf;

    /**
     * 摘要算法
     */
    private String hashAlgo;

    /**
     * 印模ID
     */
    private String stampId;

    /**
     * 签章密码
     */
    private String pin;

}
