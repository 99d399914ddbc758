package cn.com.ixvolio.util;

import java.security.SecureRandom;
import java.util.UUID;

public class AppKeyGenerator {
    private static SecureRandom random = new SecureRandom();

    public static String generateAppKey() {
        return genChallengeCode();
    }

    public static String generateAppSecret() {
        String secret = UUID.randomUUID().toString().replace("-", "");
        return secret;
    }

    private static String genChallengeCode() {
        random.setSeed(System.currentTimeMillis());
        long r = random.nextLong();
        return String.valueOf(r).substring(1);
    }

}
