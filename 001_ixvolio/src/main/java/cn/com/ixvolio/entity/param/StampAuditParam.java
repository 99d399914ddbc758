/*
 * Lombok data holder pairing an esId with a seal signature, with generated accessors.
 */
package cn.com.ixvolio.entity.param;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class StampAuditParam {
    private String esId;
    private String sealSignature;
}
