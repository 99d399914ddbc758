package cn.com.ixvolio.entity.param;

import lombok.Data;

/**
 * 电子印章服务: a SIMP project's url, appKey and appSecret
 */
@Data
public class StampParam {
    private String aliasName;
    private String url;
    private String appKey;
    private String appSecret;
}
