package cn.com.ixvolio.util;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * Signs request parameters with an appSecret: the SM3 digest, in upper-case hex, of the secret,
 * then each non-null entry as key and value in key order, then the secret again.
 */
public class ParamsSignUtils {

    public static String sign(String appSecret, TreeMap<String, String> params) {
        StringBuilder builder = new StringBuilder(appSecret);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.append(entry.getKey()).append(entry.getValue());
            }
        }
        builder.append(appSecret);
        return Hex.encodeHexString(sm3Digest(builder.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase();
    }

    /**
     * What a client sends as sign; the same as sign.
     */
    public static String clientSign(String appSecret, TreeMap<String, String> params) {
        return sign(appSecret, params);
    }

    public static byte[] sm3Digest(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
