/*
 * Lombok data holder grouping three certificate strings and three signature strings, with
 * generated accessors and equality.
 */
package cn.com.ixvolio.entity.param;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class InitParam {
    private String crt1;
    private String crt2;
    private String crt3;

    private String signature1;
    private String signature2;
    private String signature3;
}
