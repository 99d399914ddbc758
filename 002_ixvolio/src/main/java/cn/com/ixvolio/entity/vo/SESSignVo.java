/*
 * Carries createToSignData output: DER TBS_Sign bytes, their digest and hash algorithm label.
 */
package cn.com.ixvolio.entity.vo;

import lombok.Data;

@Data
public class SESSignVo {
    byte[] toSign;
    byte[] toSignDigest;
    private String hashAlgo;

}
