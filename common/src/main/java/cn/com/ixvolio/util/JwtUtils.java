package cn.com.ixvolio.util;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

import java.security.SecureRandom;
import java.util.Date;

/**
 * Signs and reads the x-auth-token. The key is drawn at start, so tokens end with the process.
 */
public class JwtUtils {
    //令牌有效期 2小时
    private static final long EXPIRE_TIME = 2 * 60 * 60 * 1000L;

    private static final Algorithm ALGORITHM = Algorithm.HMAC256(new SecureRandom().generateSeed(32));

    public static String sign(Integer id, String name) {
        return JWT.create()
                .withClaim("id", id)
                .withClaim("name", name)
                .withExpiresAt(new Date(System.currentTimeMillis() + EXPIRE_TIME))
                .sign(ALGORITHM);
    }

    /**
     * A token that cannot be read is not expired; getUserId rejects it.
     */
    public static boolean isTokenExpired(String token) {
        try {
            Date expiresAt = JWT.decode(token).getExpiresAt();
            return expiresAt != null && expiresAt.before(new Date());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return the admin id, or null when the token fails verification
     */
    public static Integer getUserId(String token) {
        try {
            return JWT.require(ALGORITHM).build().verify(token).getClaim("id").asInt();
        } catch (Exception e) {
            return null;
        }
    }
}
