/*
 * Defines a two-phase electronic seal signature: build the data to sign from a seal and data, wrap
 * an outside signature into final signed bytes, then verify.
 */
package cn.com.ixvolio.entity.ses;

import cn.com.ixvolio.entity.pojo.Stamp;
import cn.com.ixvolio.entity.vo.SESSignVo;

public interface  ISESSignature {
    SESSignVo createToSignData(Stamp stamp,String seal,String sealCert,String plain, Integer hashBeforeTbsSign) throws Exception;
    byte[] createSignatureData(String toSignData,String sealCert,String singature) throws Exception;
    void verifySealData(Stamp stamp, byte[] signedData, byte[] plain, String crl, Integer hashBeforeTbsSign) throws Exception;
}
