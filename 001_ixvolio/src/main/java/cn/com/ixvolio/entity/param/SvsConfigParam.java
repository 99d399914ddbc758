/*
 * Request body holding the SVS host and port that are written to the SVS properties file.
 */
package cn.com.ixvolio.entity.param;

import lombok.Data;

/**
 * SVS(签名验证服务)地址
 */
@Data
public class SvsConfigParam {
    private String ip;
    private Integer port;
}
