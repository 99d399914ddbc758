/*
 * Maps a certificate's signature algorithm OID to one of two constants: SM2 with SM3 when the OID
 * matches exactly, and SHA1 with RSA for any other OID.
 */
package cn.com.ixvolio.util;

import cn.com.ixvolio.jcee.common.impl.utils.CertificateConverter;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

public class ObjectIdentifierUtil {

    public static ASN1ObjectIdentifier getASN1ObjectIdentifier(String base64Cert) throws Exception {
        // The Base64 overload parses the certificate first, then delegates to the X509Certificate
        // overload.
        return getASN1ObjectIdentifier(CertificateConverter.fromBase64(base64Cert));
    }

    public static ASN1ObjectIdentifier getASN1ObjectIdentifier(X509Certificate x509)throws Exception{
        String oid = x509.getSigAlgOID();
        if(oid.equals(GMObjectIdentifiers.sm2sign_with_sm3.getId())){
            return GMObjectIdentifiers.sm2sign_with_sm3;
        }else {
            return PKCSObjectIdentifiers.sha1WithRSAEncryption;
        }

    }
}
