/*
 * Mutable seal description with Lombok-generated getters, void setters, equals, hashCode and
 * toString. It groups shape, size, color, four font strings, three SealCircle rings and a stamp
 * string, and IStampService.createStamps turns one into a String.
 */
package cn.com.ixvolio.sealkit;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @Classname SealParam
 * @description: 印章参数
 */
@Data
@Accessors(chain = false)
public class SealParam {
    private Integer sealShape;
    private Integer size;
    private String color;
    private String mainFont;
    private String viceFont;
    private String titleFont;
    private String centerFont;
    private SealCircle borderCircle;
    private SealCircle borderInnerCircle;
    private SealCircle innerCircle;
    private Integer borderSquare;
    private String stamp;
}
