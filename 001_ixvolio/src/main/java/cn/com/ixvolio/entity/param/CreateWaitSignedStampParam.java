/*
 * Mutable Lombok data holder for the fields of a stamp-creation request, with generated accessors,
 * toString and field-wise equals/hashCode.
 */
package cn.com.ixvolio.entity.param;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class CreateWaitSignedStampParam {
    private int userId;
    /**
     * Starts as an empty string rather than null.
     */
    private String vid = "";
    private String stampImageType;
    private String stampImageBase64;
    private int sealType;
    // 别名
    private String aliasName;
    private int intervalValue;
    private String intervalUnit;
    private Integer standard;
    // 签章描述
    private String description;
}
