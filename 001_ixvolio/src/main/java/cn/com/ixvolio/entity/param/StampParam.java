/*
 * Lombok data holder for a stamp request; until set, its int fields read 0 and its String fields
 * read null.
 */
package cn.com.ixvolio.entity.param;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class StampParam {
    private int userId;
    private String esId;
    private String sealSignature;
    private int mode;
    private String sealPwd;
    // 签章描述
    private String description;
}
