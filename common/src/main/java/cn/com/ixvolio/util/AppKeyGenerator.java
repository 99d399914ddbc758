/*
 * Produces app keys as strings of random decimal digits and app secrets as 32 hex characters taken
 * from a random UUID.
 */
package cn.com.ixvolio.util;

import java.security.SecureRandom;
import java.util.UUID;

public class AppKeyGenerator {
    private static SecureRandom random = new SecureRandom();

    public static String generateAppKey() {
        return randomDigits();
    }

    public static String generateAppSecret() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String randomDigits() {
        random.setSeed(System.currentTimeMillis());
        long r = random.nextLong();
        // substring(1) drops the minus sign or the first digit, so the key length varies.
        return String.valueOf(r).substring(1);
    }

}
