/*
 * Lombok data holder with a pdfId, toSign text and hashAlgo string.
 */
package cn.com.ixvolio.entity.vo;

import lombok.Data;

@Data
public class SealToSignVo {
    private int pdfId;
    private String toSign;
    private String hashAlgo;

}
