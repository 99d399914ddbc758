/*
 * Gives iText signature bytes produced by a remote seal service. sign digests the input locally
 * and puts the digest in a parameter map with appKey, fingerprint, stampId and pin. It signs that
 * map with appSecret and posts it as JSON to url plus /api/pdf/sign. It then returns the
 * Base64-decoded data field of the reply. getHashAlgorithm and getEncryptionAlgorithm report the
 * configured algorithm names to iText.
 */
package cn.com.ixvolio.entity.common;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.util.OkHttpUtils;
import cn.com.ixvolio.util.ParamsSignUtils;
import cn.com.ixvolio.util.SM2Util;

import com.itextpdf.signatures.IExternalSignature;
import com.syan.netonej.common.sm3.SM3Digest;

import java.security.GeneralSecurityException;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class SIMPSignature implements IExternalSignature {
    /**
     * These defaults hold only with the six-argument constructor; the eight-argument one
     * overwrites both.
     */
    private String hashAlgorithm = "SHA1";
    private String encryptionAlgorithm = "RSA";
    private String url;
    private String appKey;
    private String appSecret;
    private String fingerprint;
    private String pin;
    private String stampId;

    public SIMPSignature(String hashAlgorithm, String encryptionAlgorithm, String url, String appKey, String appSecret, String fingerprint, String pin, String stampId) {
        this.hashAlgorithm = hashAlgorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.url = url;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.fingerprint = fingerprint;
        this.pin = pin;
        this.stampId = stampId;
    }
    public SIMPSignature(String url, String appKey, String appSecret, String fingerprint, String pin, String stampId) {
        this.url = url;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.fingerprint = fingerprint;
        this.pin = pin;
        this.stampId = stampId;
    }

    public String getHashAlgorithm() {
        return hashAlgorithm;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    /**
     * 远程签名
     */
    public byte[] sign(byte[] bytes) throws GeneralSecurityException {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("appKey", appKey);
            params.put("fingerprint", fingerprint);
            // Only the exact string SHA1 selects SHA-1 through DigestUtils.sha; any other value
            // goes to the SM3 branch.
            if (hashAlgorithm.equals("SHA1")) {
                params.put("pdf", Base64.encodeBase64String(DigestUtils.sha(bytes)));
            } else {
                SM3Digest digest = new SM3Digest();
                digest.update(bytes, 0, bytes.length);
                // The buffer length comes from SM2Util.SM3_DIGEST_LENGTH, and doFinal writes the
                // digest from offset 0.
                byte[] out = new byte[SM2Util.SM3_DIGEST_LENGTH];
                digest.doFinal(out, 0);
                params.put("pdf", Base64.encodeBase64String(out));
            }
            params.put("hashAlgo", hashAlgorithm);
            params.put("stampId", stampId);
            params.put("pin", pin);
            // The TreeMap keeps keys sorted, so ParamsSignUtils.sign sees them in a stable order.
            // The sign entry is added only afterwards, so it is not part of its own input.
            String signString = ParamsSignUtils.sign(appSecret, params);
            params.put("sign", signString);
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(params);
            String result = OkHttpUtils.getInstances().postJSON(url + "/api/pdf/sign", json);
            Result simpResult = new ObjectMapper().readValue(result, Result.class);
            // Any nonzero code counts as failure, and the service's msg is carried into the
            // exception text.
            if (simpResult.getCode() != 0) {
                throw new GeneralSecurityException("访问印章服务器签名失败 " + simpResult.getMsg(), null);
            }
            return Base64.decodeBase64((String) simpResult.getData());
        } catch (Exception e) {
            // Every failure is wrapped again here with the 签名错误： prefix, including the
            // nonzero-code exception above and any JSON or HTTP error.
            throw new GeneralSecurityException("签名错误：" + e.getMessage(), e);
        }
    }
}
