/*
 * Lombok data holder with a seal id, tosign text and hashAlgo string.
 */
package cn.com.ixvolio.entity.vo;

import lombok.Data;

@Data
public class OfdSealVo {
    private int sealId;
    private String tosign;
    private String hashAlgo;

}
