/*
 * ca makes a self-signed root, and issue makes end-entity certificates signed by that root's
 * private key. Each instance holds one key pair and its certificate, and can export them as Base64
 * DER, a private key, a fingerprint, a signature, a PKCS#12 store, PEM or a CRL. Tests build a CA
 * first and then call issue and crl on it.
 */
package cn.com.ixvolio;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Test certificates and keys, RSA (SHA1withRSA) or SM2 (SM3withSM2), as the programs verify them.
 */
public class TestPki {
    /**
     * This one provider object is passed to every JCA call, so no call depends on it being
     * registered with Security.
     */
    public static final Provider BC = new BouncyCastleProvider();
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Serials start at the clock and are incremented atomically, so each certificate made in this
     * process gets a distinct serial.
     */
    private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis());

    public final KeyPair keyPair;
    public final X509Certificate certificate;

    private TestPki(KeyPair keyPair, X509Certificate certificate) {
        this.keyPair = keyPair;
        this.certificate = certificate;
    }

    public static TestPki ca(String cn, boolean sm2) throws Exception {
        KeyPair pair = keyPair(sm2);
        // The issuer and subject names are the same and the certificate is signed with its own
        // key, which makes it self-signed. It is valid from a day back for 3650 days.
        return new TestPki(pair, build(cn, pair, new X500Name("CN=" + cn + ",O=Test"), pair, new Date(System.currentTimeMillis() - DAY), 3650, true));
    }

    public TestPki issue(String cn, boolean sm2) throws Exception {
        // The default leaf is valid for 365 days, starting one day before now.
        return issue(cn, sm2, new Date(System.currentTimeMillis() - DAY), 365);
    }

    public TestPki issue(String cn, boolean sm2, Date notBefore, int days) throws Exception {
        KeyPair pair = keyPair(sm2);
        // The issuer name is taken from the CA's encoded subject, so the DN bytes match the CA
        // certificate exactly.
        X500Name issuer = X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded());
        // The new certificate is signed with this CA's keyPair, while its subject key is the new
        // pair.
        return new TestPki(pair, build(cn, pair, issuer, keyPair, notBefore, days, false));
    }

    private static KeyPair keyPair(boolean sm2) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(sm2 ? "EC" : "RSA", BC);
        if (sm2) {
            // An SM2 key is an EC key on the sm2p256v1 curve, and an RSA key is 2048 bits.
            generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        } else {
            generator.initialize(2048);
        }
        return generator.generateKeyPair();
    }

    private static X509Certificate build(String cn, KeyPair subject, X500Name issuerName, KeyPair issuer, Date notBefore,
                                         int days, boolean ca) throws Exception {
        // The end time is notBefore plus days times DAY, computed as a long, so 3650 days adds
        // about 3.15e11 ms without overflow.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuerName,
                BigInteger.valueOf(SERIAL.incrementAndGet()), notBefore, new Date(notBefore.getTime() + days * DAY),
                new X500Name("CN=" + cn + ",O=Test"), subject.getPublic());
        // A CA gets keyCertSign and cRLSign, and a leaf gets digitalSignature and nonRepudiation.
        // Both kinds mark the extension critical.
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(ca ? KeyUsage.keyCertSign | KeyUsage.cRLSign
                : KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        // BasicConstraints(ca) sets no path length.
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        return new JcaX509CertificateConverter().setProvider(BC).getCertificate(
                builder.build(new JcaContentSignerBuilder(algorithm(issuer)).setProvider(BC).build(issuer.getPrivate())));
    }

    private static String algorithm(KeyPair pair) {
        // The algorithm follows the signer's key. An RSA CA therefore signs even an SM2 leaf with
        // SHA1withRSA, while any other key uses SM3withSM2.
        return pair.getPrivate().getAlgorithm().equals("RSA") ? "SHA1withRSA" : "SM3withSM2";
    }

    public String crt() throws Exception {
        return Base64.encodeBase64String(certificate.getEncoded());
    }

    public String key() {
        return Base64.encodeBase64String(keyPair.getPrivate().getEncoded());
    }

    public String fingerprint() throws Exception {
        // The fingerprint is the SHA-1 of the DER bytes in upper-case hex.
        return DigestUtils.sha1Hex(certificate.getEncoded()).toUpperCase();
    }

    public String sign(byte[] data) throws Exception {
        Signature signature = Signature.getInstance(algorithm(keyPair), BC);
        signature.initSign(keyPair.getPrivate());
        signature.update(data);
        return Base64.encodeBase64String(signature.sign());
    }

    public String sign(String text) throws Exception {
        return sign(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] pfx(String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12", BC);
        // load(null, null) creates an empty store, which is needed before setKeyEntry.
        keyStore.load(null, null);
        // The key entry is stored under the alias "holder" and protected with the store's own
        // password.
        keyStore.setKeyEntry("holder", keyPair.getPrivate(), password.toCharArray(), new X509Certificate[]{certificate});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        keyStore.store(out, password.toCharArray());
        return out.toByteArray();
    }

    public static String pem(String type, byte[] der) {
        // The Base64 text is broken after every 64 characters between the BEGIN and END lines.
        return "-----BEGIN " + type + "-----\n" + Base64.encodeBase64String(der).replaceAll("(.{64})", "$1\n")
                + "\n-----END " + type + "-----\n";
    }

    /**
     * A CRL of this CA that revokes the certificate at the given time.
     */
    public String crl(TestPki revoked, Date revocationDate) throws Exception {
        // The CRL's thisUpdate is now, and it sets no nextUpdate.
        X509v2CRLBuilder builder = new X509v2CRLBuilder(X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded()), new Date());
        // A null revoked gives a signed CRL that lists no certificate.
        if (revoked != null) {
            builder.addCRLEntry(revoked.certificate.getSerialNumber(), revocationDate, CRLReason.keyCompromise);
        }
        return Base64.encodeBase64String(builder.build(new JcaContentSignerBuilder(algorithm(keyPair)).setProvider(BC)
                .build(keyPair.getPrivate())).getEncoded());
    }
}
