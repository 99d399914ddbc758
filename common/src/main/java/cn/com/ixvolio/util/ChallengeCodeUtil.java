package cn.com.ixvolio.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each challenge code that /admin/challengeCode hands out until one login takes it, for at
 * most five minutes, so a signed login token is accepted once.
 */
public class ChallengeCodeUtil {
    private static final long VALID_MILLIS = 5 * 60 * 1000L;

    private static final Map<String, Long> ISSUED = new ConcurrentHashMap<>();

    public static void store(String challengeCode) {
        long now = System.currentTimeMillis();
        ISSUED.values().removeIf(time -> now - time > VALID_MILLIS);
        ISSUED.put(challengeCode, now);
    }

    /**
     * @return whether the code was handed out less than five minutes ago and no login took it yet
     */
    public static boolean take(String challengeCode) {
        Long time = ISSUED.remove(challengeCode);
        return time != null && System.currentTimeMillis() - time <= VALID_MILLIS;
    }
}
