/*
 * Computes the SM2 signing pre-hash with SM3 and extracts public keys from X.509 certificates. The
 * static block registers Bouncy Castle first, and both the shared certificate factory and the SM3
 * MessageDigest lookup rely on that. digestWithUserId hashes a Z value built from the user ID, the
 * curve constants and the public key, then hashes Z followed by the data. getPublicKey returns key
 * hex in the form digestWithUserId expects once the prefix is stripped, as main shows.
 */
package cn.com.ixvolio.util;

import cn.com.ixvolio.jcee.utils.codec.binary.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Objects;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;
import org.bouncycastle.util.encoders.Hex;

public class SM3Util {
    /**
     * Shared X.509 factory from the BC provider. It stays null if the lookup in the static block
     * fails, and convertCertificate then cannot parse anything.
     */
    private static CertificateFactory certificateFactory;

    static {
        Security.addProvider(new BouncyCastleProvider());
        try {
            certificateFactory = CertificateFactory.getInstance("X.509", "BC");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects pubKeyDataHex as raw X then Y (64 bytes) without the 04 prefix. The result is SM3(Z
     * || data), where Z = SM3(ENTL || ID || a || b || Gx || Gy || x || y).
     */
    public static byte[] digestWithUserId(String dataHex, String pubKeyDataHex, String userIDHex) {

        byte[] digestData = new byte[SM2Util.SM3_DIGEST_LENGTH];
        byte[] encodedPubKey = new byte[65];
        encodedPubKey[0] = 0x04;
        // Only the first 64 decoded bytes are copied after 0x04 to form an uncompressed point.
        // Fewer than 64 bytes makes arraycopy throw.
        System.arraycopy(ByteUtils.fromHexString(pubKeyDataHex), 0, encodedPubKey, 1, 64);
        ECPublicKeyParameters pubKey = new ECPublicKeyParameters(SM2Util.CURVE.decodePoint(encodedPubKey), SM2Util.DOMAIN_PARAMS);
        byte[] userID = Hex.decode(userIDHex);
        try {
            MessageDigest digest = MessageDigest.getInstance("SM3");
            digest.reset();
            {
                // ENTL is the ID length in bits, written as two big-endian bytes: a 16-byte ID
                // gives 128, written as 0x00 then 0x80.
                int len = userID.length * 8;
                digest.update((byte) (len >> 8 & 0xFF));
                digest.update((byte) (len & 0xFF));
            }
            digest.update(userID, 0, userID.length);
            // SM2 国密参数
            byte[] a = SM2Util.CURVE.getA().getEncoded();
            digest.update(a, 0, a.length);

            byte[] b = SM2Util.CURVE.getB().getEncoded();
            digest.update(b, 0, b.length);

            byte[] gx = SM2Util.G_POINT.getAffineXCoord().getEncoded();
            digest.update(gx, 0, gx.length);

            byte[] gy = SM2Util.G_POINT.getAffineYCoord().getEncoded();
            digest.update(gy, 0, gy.length);

            // The key coordinates are read back from the decoded point, and each is encoded at the
            // 32-byte field size.
            byte[] x = pubKey.getQ().getAffineXCoord().getEncoded();
            digest.update(x, 0, x.length);

            byte[] y = pubKey.getQ().getAffineYCoord().getEncoded();
            digest.update(y, 0, y.length);

            byte[] z = digest.digest();
            // The reset starts the second pass, which hashes Z followed by the message bytes.
            digest.reset();

            digest.update(z, 0, z.length);

            byte[] fromHexString = ByteUtils.fromHexString(dataHex);
            digest.update(fromHexString, 0, fromHexString.length);

            digestData =digest.digest();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            // If SM3 is unavailable, the caller gets 32 zero bytes instead of an exception.
            digestData = new byte[SM2Util.SM3_DIGEST_LENGTH];
        }

        return digestData;
    }

    //根据证书获取公钥
    public static String getPublicKey(byte[] makercrt) {
        Certificate certificate = convertX509Certificate(makercrt);
        // An unparsable certificate yields an empty string. Otherwise the hex holds the subject
        // public key bit string, which for an uncompressed EC key starts with 04.
        return Objects.isNull(certificate) ? "" : Hex.toHexString(certificate.getSubjectPublicKeyInfo().getPublicKeyData().getBytes());
    }


    public static Certificate convertX509Certificate(byte[] makercrt) {
        try {
            java.security.cert.Certificate certificate = convertCertificate(makercrt);
            // The JCA certificate is re-encoded and parsed into Bouncy Castle's ASN.1 Certificate.
            // A CertificateException is turned into a null return.
            byte[] encoded = certificate.getEncoded();
            return Certificate.getInstance(encoded);
        } catch (CertificateException ex) {
            return null;
        }
    }

    private static java.security.cert.Certificate convertCertificate(byte[] makercrt) throws CertificateException {
        certificateFactory.generateCertificate(new ASN1InputStream(makercrt));
        return certificateFactory.generateCertificate(new ASN1InputStream(makercrt));
    }

    public static void main(String[] args) {
    	String data = "the doc is for test!";
        String c = "MIIB8jCCAZWgAwIBAgIQSoVHvVJF/UayGdGWmvT5rzAMBggqgRzPVQGDdQUAMDExCzAJBgNVBAYTAkNOMRIwEAYDVQQKDAnljavlo6vpgJoxDjAMBgNVBAMMBUNBU00yMB4XDTE5MDQzMDE2MDAwMFoXDTI5MDExMDE1NTk1OVowPzELMAkGA1UEBhMCQ04xDzANBgNVBAsMBua1i+ivlTEfMB0GA1UEAwwWVGVzdG9yMjAxOTA1MDEyMDI5MDExMDBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABEGMD7jkDEOPGoaSrX6LgV5P0O0c2FmZkw28UgyX+7/nJBA0vBhef8UAA8wOPUcTcjQYuBdfkeTzGeaazRIln2KjfzB9MB8GA1UdIwQYMBaAFHm7DUQ9b1hdz3T42M7JXzCQDnVZMB0GA1UdDgQWBBTmzf9tXTYQyih2sG7CRnuvrsgt8DATBgNVHR8EDDAKMAigBqAEhgJsbTAOBgNVHQ8BAf8EBAMCBsAwFgYDVR0lAQH/BAwwCgYIKwYBBQUHAwkwDAYIKoEcz1UBg3UFAANJADBGAiEA1eGqzx9NrRyCBmQfbNMUTtH/4WLexDDhksY3ALCprAwCIQDYsX3f1xzXgpgT9V1r2BM6kV8AJRvOOUJ60IIS0iRccw==";
        // The ID is 16 ASCII bytes in hex, so ENTL becomes 128 bits.
        String userID = org.apache.commons.codec.binary.Hex.encodeHexString("1234567812345678".getBytes());
        // substring(2) drops the leading 04, so the hex matches the 64-byte form that
        // digestWithUserId expects.
        String publicKey = getPublicKey(Base64.decodeBase64(c)).substring(2);
         digestWithUserId(org.apache.commons.codec.binary.Hex.encodeHexString(data.getBytes()), publicKey, userID);
        System.out.println(Base64.encodeBase64String(data.getBytes()));
    }
}
