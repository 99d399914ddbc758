package cn.com.ixvolio.util;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.encoders.Hex;

public class DigestUtils {
    //SM2 默认用户标识
    private static final String DEFAULT_USER_ID = "1234567812345678";

    /**
     * SM3 over the data with the signer's SM2 public key and the default user id.
     */
    public static byte[] sm3DigestHasId(X509Certificate certificate, byte[] data) {
        byte[] publicKey = SubjectPublicKeyInfo.getInstance(certificate.getPublicKey().getEncoded()).getPublicKeyData().getBytes();
        // the point without its leading 04
        String publicKeyHex = Hex.toHexString(publicKey).substring(2);
        return SM3Util.digestWithUserId(Hex.toHexString(data), publicKeyHex, Hex.toHexString(DEFAULT_USER_ID.getBytes()));
    }
}
