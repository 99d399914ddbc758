/*
 * Shared helpers for seal-signature classes: pick a digest by key algorithm, check a CRL against
 * the signing time, and ask a remote service to verify a certificate or a seal. Digests are SHA-1
 * when the key algorithm is exactly "RSA" and SM3 otherwise; the ID-bound SM3 variant also needs
 * the certificate. Both remote checks build a sorted parameter map, add a signature computed from
 * the app secret, post it as JSON and parse the reply into a Result. No state is kept between
 * calls.
 */
package cn.com.ixvolio.entity.ses;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.jcee.utils.codec.binary.Base64;
import cn.com.ixvolio.util.OkHttpUtils;
import cn.com.ixvolio.util.ParamsSignUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.codehaus.jackson.map.ObjectMapper;

public abstract class  SESSignature  implements  ISESSignature {


    /**
     * The comparison is case-sensitive, so any other name, such as "EC" or "rsa", takes the SM3
     * branch.
     */
    protected byte[] digest(String keyAlgorithm, byte[] data) {
        if (keyAlgorithm.equals("RSA")){
            return DigestUtils.sha1(data);
        }
        return ParamsSignUtils.sm3Digest(data);
    }

    /**
     * Only the SM3 path uses the certificate; the RSA path ignores it and gives the same SHA-1 as
     * digest.
     */
    protected byte[] digestWithId(String keyAlgorithm, X509Certificate x509Certificate, byte[] data){
        if (keyAlgorithm.equals("RSA")){
            return DigestUtils.sha1(data);
        }
        return   cn.com.ixvolio.util.DigestUtils.sm3DigestHasId(x509Certificate,data);
    }


    /**
     * A listed certificate fails only if sealTime is strictly after its revocation time. Sealing
     * at or before that time passes, and so does a certificate missing from the list.
     */
    protected void checkCRL(String crl,long sealTime, X509Certificate certificate) throws Exception {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.decodeBase64(crl));
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509CRL aCrl = (X509CRL) cf.generateCRL(inputStream);
            X509CRLEntry tEntry = aCrl.getRevokedCertificate(certificate);
            if (tEntry != null){
                long  revocationTime =       tEntry.getRevocationDate().getTime();
                if(sealTime > revocationTime){
                    throw  new  Exception("签章时间在签章人证书吊销时间之后,签章无效");
                }
            }
        } catch (CertificateException | CRLException e) {
            // Certificate and CRL parse errors are wrapped in a plain Exception with the cause's
            // message appended.
            throw  new  Exception("CRL解析操作失败"+e.getMessage());
        }
    }


    protected Result checkStampCert(String url, String appkey, String appSecret, String crt) throws Exception {

        // A TreeMap keeps keys in sorted order, so the parameters go to ParamsSignUtils.sign in a
        // stable order. "sign" is added only afterwards, so it is not part of its own input.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appKey", appkey);
        params.put("crt", crt);
        params.put("type", "0");
        String  signString =  ParamsSignUtils.sign(appSecret,params);
        params.put("sign", signString);

        String  json     = new ObjectMapper().writeValueAsString(params);
        // The reply body is parsed as a Result; callers decide what a nonzero code means.
        String  result  =  OkHttpUtils.getInstances().postJSON(url+"/api/crt/verify",json);

        return new ObjectMapper().readValue(result, Result.class);
    }
    protected Result checkStamp(String url, String appkey, String appSecret, String stamp) throws Exception {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appKey", appkey);
        params.put("sesSeal", stamp);
        String  signString =  ParamsSignUtils.sign(appSecret,params);
        params.put("sign", signString);
        String  json     = new ObjectMapper().writeValueAsString(params);
        String  result  =  OkHttpUtils.getInstances().postJSON(url+"/api/stamp/verify",json);

        return new ObjectMapper().readValue(result, Result.class);
    }


}
