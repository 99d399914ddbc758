/*
 * parseX509Crt decodes a Base64 certificate through CertificateConverter and copies what it reads
 * into a HostcstoreVo. The copied values are the serial, the issuer and subject names, the
 * validity times, the key type and size, the signature algorithm, the encoded public key, a CA
 * flag and the SHA1 fingerprint.
 */
package cn.com.ixvolio.util;

import cn.com.ixvolio.entity.vo.HostcstoreVo;
import cn.com.ixvolio.jcee.common.impl.utils.CertificateConverter;
import cn.com.ixvolio.jcee.utils.CertificateUtil;

import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.util.TextUtils;

/**
 * 证书解析
 */
public class CrtParseUtil {
    //证书公钥类型
    public static final int KEY_TYPE_RSA = 1;
    public static final int KEY_TYPE_SM2 = 2;

    /**
     * @return what the certificate holds, or null for an empty certificate
     */
    public static HostcstoreVo parseX509Crt(String crt) throws Exception {
        // TextUtils.isEmpty is true for both null and "", so either one gives null instead of an
        // exception.
        if (TextUtils.isEmpty(crt)) {
            return null;
        }
        X509Certificate certificate = CertificateConverter.fromBase64(crt);
        PublicKey publicKey = certificate.getPublicKey();
        HostcstoreVo vo = new HostcstoreVo();
        // The serial is lower-case hex without leading zeros, so serial 255 is stored as "ff".
        vo.setSerial(certificate.getSerialNumber().toString(16));
        vo.setCrt(crt);
        vo.setIssuer(certificate.getIssuerX500Principal().toString());
        vo.setSubject(certificate.getSubjectX500Principal().toString());
        vo.setNotBefore(new Timestamp(certificate.getNotBefore().getTime()));
        vo.setNotAfter(new Timestamp(certificate.getNotAfter().getTime()));
        // A key that is neither RSA nor EC leaves keytype and keysize unset.
        if (publicKey instanceof RSAPublicKey) {
            vo.setKeytype(KEY_TYPE_RSA);
            // The RSA size is the modulus bit length, for example 2048.
            vo.setKeysize(((RSAPublicKey) publicKey).getModulus().bitLength());
        } else if (publicKey instanceof ECPublicKey) {
            // Any EC key is stored as SM2, whatever its curve. Its size is the curve's field size,
            // which is 256 for a 256-bit curve.
            vo.setKeytype(KEY_TYPE_SM2);
            vo.setKeysize(((ECPublicKey) publicKey).getParams().getCurve().getField().getFieldSize());
        }
        vo.setAlgo(certificate.getSigAlgName());
        vo.setPublicKey(Base64.encodeBase64String(publicKey.getEncoded()));
        // getBasicConstraints gives -1 for a certificate that is not a CA and the path length
        // otherwise, so any CA certificate gets 1.
        vo.setIsCA(certificate.getBasicConstraints() >= 0 ? 1 : 0);
        vo.setThumbnail(CertificateUtil.getFingerprint(certificate, "SHA1"));
        return vo;
    }
}
