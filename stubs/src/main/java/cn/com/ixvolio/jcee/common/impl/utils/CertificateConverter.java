package cn.com.ixvolio.jcee.common.impl.utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory;

/**
 * Stand-in for the maker's certificate converter (not served by any registry). BouncyCastle's
 * factory reads SM2 certificates too.
 */
public class CertificateConverter {

    public static X509Certificate fromBase64(String base64Cert) throws CertificateException {
        if (base64Cert == null) {
            throw new CertificateException("证书为空");
        }
        return (X509Certificate) new CertificateFactory()
                .engineGenerateCertificate(new ByteArrayInputStream(Base64.decodeBase64(base64Cert)));
    }
}
