/*
 * Holds the SM2 elliptic-curve domain parameters as shared constants, in both Bouncy Castle and
 * JDK forms, so callers can pass whichever type an API expects. The curve object supplies p, a, b,
 * the order and the cofactor. The base point is built from explicit coordinates and then wrapped
 * into domain parameters and parameter specs.
 */
package cn.com.ixvolio.util;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;
import java.security.spec.EllipticCurve;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.math.ec.custom.gm.SM2P256V1Curve;

public class SM2Util {

    /***
     * ECC 推荐曲线参数
     */
    public static final SM2P256V1Curve CURVE = new SM2P256V1Curve();

    public final static BigInteger SM2_ECC_P = CURVE.getQ();
    public final static BigInteger SM2_ECC_A = CURVE.getA().toBigInteger();
    public final static BigInteger SM2_ECC_B = CURVE.getB().toBigInteger();
    public final static BigInteger SM2_ECC_N = CURVE.getOrder();
    public final static BigInteger SM2_ECC_H = CURVE.getCofactor();

    public final static BigInteger SM2_ECC_GX = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
    public final static BigInteger SM2_ECC_GY = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);

    /**
     * createPoint pairs the two coordinate constants above into the generator on this curve.
     * DOMAIN_PARAMS and both parameter specs reuse this point.
     */
    public static final org.bouncycastle.math.ec.ECPoint G_POINT = CURVE.createPoint(SM2_ECC_GX, SM2_ECC_GY);

    public static final ECDomainParameters DOMAIN_PARAMS = new ECDomainParameters(CURVE, G_POINT, SM2_ECC_N, SM2_ECC_H);

    public static ECParameterSpec EC_PARAM_SPEC = new ECParameterSpec(CURVE, G_POINT, SM2_ECC_N);

    public static final EllipticCurve JDK_CURVE = new EllipticCurve(new ECFieldFp(SM2_ECC_P), SM2_ECC_A, SM2_ECC_B);

    /**
     * The JDK point is rebuilt from the affine coordinates of G_POINT, so both forms name the same
     * generator.
     */
    public static final java.security.spec.ECPoint JDK_G_POINT = new java.security.spec.ECPoint(G_POINT.getAffineXCoord().toBigInteger(), G_POINT.getAffineYCoord().toBigInteger());

    /**
     * The cofactor is narrowed with intValue because the JDK spec takes an int.
     */
    public static final java.security.spec.ECParameterSpec JDK_EC_SPEC = new java.security.spec.ECParameterSpec(JDK_CURVE, JDK_G_POINT, SM2_ECC_N, SM2_ECC_H.intValue());


    /**
     * Byte length of an SM3 hash, used to size digest buffers.
     */
    public static final int SM3_DIGEST_LENGTH = 32;


	/**
	 * 大数 0
	 */
	public static final BigInteger ZERO = BigInteger.valueOf(0);

	/**
	 * 大数 1
	 */
	public static final BigInteger ONE = BigInteger.valueOf(1);

}
