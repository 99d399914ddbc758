package cn.com.ixvolio.jcee.common.impl.key;

import java.security.PrivateKey;

/**
 * Stand-in for the maker's SM2 private key holder (not served by any registry).
 */
public class SparkECPrivateKey {
    private final PrivateKey ecPrivateKey;

    public SparkECPrivateKey(PrivateKey ecPrivateKey) {
        this.ecPrivateKey = ecPrivateKey;
    }

    public PrivateKey getECPrivateKey() {
        return ecPrivateKey;
    }
}
