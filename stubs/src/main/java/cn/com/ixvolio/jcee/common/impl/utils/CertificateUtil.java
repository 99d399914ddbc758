package cn.com.ixvolio.jcee.common.impl.utils;

import java.security.cert.CertificateException;

/**
 * Stand-in for the maker's certificate helper (not served by any registry).
 */
public class CertificateUtil {

    /**
     * @return the SHA-1 digest of the DER certificate in hex
     */
    public static String getSHA1FingerPrint(String base64Cert) throws CertificateException {
        return cn.com.ixvolio.jcee.utils.CertificateUtil.getFingerprint(CertificateConverter.fromBase64(base64Cert), "SHA1");
    }
}
