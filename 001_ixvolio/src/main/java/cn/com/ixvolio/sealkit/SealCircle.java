/*
 * Lombok-built value holder for a seal ring's line, width and height, read through getters.
 */
package cn.com.ixvolio.sealkit;

import lombok.Builder;
import lombok.Getter;

/**
 * @Classname SealCircle
 * @description: 印章圆环
 */
@Getter
@Builder
public class SealCircle {
    private Integer line;
    private Integer width;
    private Integer height;
}
