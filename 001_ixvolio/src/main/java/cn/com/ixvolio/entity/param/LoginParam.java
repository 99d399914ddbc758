/*
 * Lombok data holder carrying two certificate strings and two token strings, with generated
 * accessors and equality.
 */
package cn.com.ixvolio.entity.param;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class LoginParam {
    private String crt1;
    private String crt2;

    private String token1;
    private String token2;
}
