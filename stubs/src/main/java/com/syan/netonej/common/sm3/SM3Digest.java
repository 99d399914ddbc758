package com.syan.netonej.common.sm3;

/**
 * Stand-in for the SM3 digest of the maker's netonej library (not served by any registry):
 * update and doFinal come from BouncyCastle's SM3Digest.
 */
public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {
}
