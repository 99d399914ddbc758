package cn.com.ixvolio.jcee.common.impl;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for the maker's signature engine (not served by any registry). ECDSASM2withSM3 is SM2
 * over SM3 with the default user id, BouncyCastle's SM3withSM2.
 */
public class SparkSignature {
    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    private final Signature signature;

    private SparkSignature(Signature signature) {
        this.signature = signature;
    }

    public static SparkSignature getInstance(String algorithm) throws GeneralSecurityException {
        String name = algorithm.equals("ECDSASM2withSM3") ? "SM3withSM2" : algorithm;
        return new SparkSignature(Signature.getInstance(name, PROVIDER));
    }

    public void initSign(PrivateKey privateKey) throws GeneralSecurityException {
        signature.initSign(privateKey);
    }

    public void update(byte[] data) throws GeneralSecurityException {
        signature.update(data);
    }

    public byte[] digestSign() throws GeneralSecurityException {
        return signature.sign();
    }
}
