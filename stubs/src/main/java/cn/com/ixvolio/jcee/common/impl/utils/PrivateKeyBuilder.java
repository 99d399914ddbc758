package cn.com.ixvolio.jcee.common.impl.utils;

import cn.com.ixvolio.jcee.common.impl.key.SparkECPrivateKey;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

/**
 * Stand-in for the maker's private key builder (not served by any registry): reads PKCS#8 keys.
 */
public class PrivateKeyBuilder {

    /**
     * The provider is used when it is installed, else BouncyCastle.
     */
    public static PrivateKey buildPrivateKey(byte[] pkcs8, String provider) throws Exception {
        Provider installed = provider == null ? null : Security.getProvider(provider);
        return new JcaPEMKeyConverter()
                .setProvider(installed == null ? new BouncyCastleProvider() : installed)
                .getPrivateKey(PrivateKeyInfo.getInstance(pkcs8));
    }

    public static SparkECPrivateKey buildSparkECPrivateKey(byte[] pkcs8) throws Exception {
        return new SparkECPrivateKey(buildPrivateKey(pkcs8, BouncyCastleProvider.PROVIDER_NAME));
    }
}
