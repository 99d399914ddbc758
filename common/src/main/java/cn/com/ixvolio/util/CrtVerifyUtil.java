/*
 * Verifies a Base64 signature over data against the public key in a Base64 X.509 certificate,
 * using Bouncy Castle for parsing and verification. The key algorithm in the certificate picks the
 * scheme: SHA1 with RSA for RSA keys, and SM2 with SM3 for any other key type. main runs a sample
 * verification.
 */
package cn.com.ixvolio.util;

import com.alibaba.druid.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.Signature;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CrtVerifyUtil {

    public static boolean verifySignature(String certificate, String data, String signature) throws Exception {
        // The String data is turned into bytes with the platform default charset, so non-ASCII
        // text depends on the JVM setting.
        return verifySignature(certificate, data.getBytes(), signature);
    }


    /**
     * 验签
     *
     * @param crt  证书
     * @param data 原文数据
     */
    public static boolean verifySignature(String crt, byte[] data, String signature) throws Exception {
        // Bouncy Castle's factory class is called directly, so parsing does not depend on a
        // registered provider.
        CertificateFactory factory = new CertificateFactory();

        X509Certificate certificate = (X509Certificate) factory.engineGenerateCertificate(new ByteArrayInputStream(Base64.base64ToByteArray(crt)));
        String publicKeyAlgo = certificate.getPublicKey().getAlgorithm();
        Signature sg = null;
        // Only an RSA key selects SHA1 with RSA. EC and any other algorithm fall through to SM2
        // with SM3, which is looked up by its OID string on a fresh provider instance.
        if (publicKeyAlgo.equalsIgnoreCase("RSA")) {
            sg = Signature.getInstance(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId(), new BouncyCastleProvider());
        } else {
            sg = Signature.getInstance(GMObjectIdentifiers.sm2sign_with_sm3.getId(), new BouncyCastleProvider());
        }
        sg.initVerify(certificate);
        sg.update(data);
        // The signature is decoded from Base64 before checking, and a mismatch returns false.
        return sg.verify(Base64.base64ToByteArray(signature));
    }


    public static void main(String[] args) throws Exception {
        String data = "z7H8iZWYavYluK/D5GF1DaYV73me8Uz2q5QTurWhq9Q=";
        String crt = "MIICOTCCAd+gAwIBAgINAJ2sbaBiWqQATbA4nDAKBggqgRzPVQGDdTAlMQswCQYDVQQGEwJDTjEWMBQGA1UEAwwN562+56ug5Lq6cm9vdDAeFw0yMTA2MjQxNjAwMDBaFw0yMzA2MjQxNjAwMDBaMBwxGjAYBgQqAwQFDBB0ZXN0XzIwMjEwNzE1XzAxMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEAaln3SwUwHNLpa0RIlI+LSe9f/HGVT8EFbZsxaO3rPVmGyejBTSKXHquFjmsHCzlMQlRnNhZGI3yv9EY3tXWSaOB/DCB+TAJBgNVHRMEAjAAMB0GA1UdDgQWBBTWBLTwS1kU6QKeR4jTiy+px5sR8jAOBgNVHQ8BAf8EBAMCB4AwgZsGA1UdJQEB/wSBkDCBjQYIKwYBBQUHAwEGCCsGAQUFBwMCBggrBgEFBQcDAwYIKwYBBQUHAwQGCCsGAQUFBwMIBgorBgEEAYI3AgEVBgorBgEEAYI3AgEWBgorBgEEAYI3CgMBBgorBgEEAYI3CgMDBgorBgEEAYI3CgMEBglghkgBhvhCBAEGCCsGAQUFBwMJBggrBgEFBQcDCjAfBgNVHSMEGDAWgBSg9JeEEaPQMV9qyopDI1/hajrhoTAKBggqgRzPVQGDdQNIADBFAiEAlaRLD9wlKRYvbnfZrsNQtDDdCkVpNA3BLu389PuiDU4CIE9+LkBzvNfODNisPCceHlSEPNahmtorbiap26tarACb";
        String sign = "MEQCICkXjYKvtNU5SoUPVDgKDTMdDFfLlUzCHD3XGoQUKN50AiBZpyPZgahq6jMz06DSqkg5YzMCdTRhxGfAMpUs0LsCiw==";
        // The SM3 digest is only printed. The verification below runs over the decoded data
        // itself.
        byte[] resultDigest = ParamsSignUtils.sm3Digest(cn.com.ixvolio.jcee.utils.codec.binary.Base64.decodeBase64(data));
        String strTosign = cn.com.ixvolio.jcee.utils.codec.binary.Base64.encodeBase64String(resultDigest);
        System.out.println(strTosign);
        System.out.println(verifySignature(crt, cn.com.ixvolio.jcee.utils.codec.binary.Base64.decodeBase64(data), sign));
    }

}
