package cn.com.ixvolio.jcee.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Hex;

/**
 * Stand-in for the maker's certificate helper (not served by any registry).
 */
public class CertificateUtil {

    /**
     * @return the digest of the DER certificate in upper-case hex, e.g. for "SHA1"
     */
    public static String getFingerprint(X509Certificate certificate, String algorithm) throws CertificateException {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(certificate.getEncoded());
            return Hex.encodeHexString(digest).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
    }
}
