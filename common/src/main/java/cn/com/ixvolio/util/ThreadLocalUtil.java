package cn.com.ixvolio.util;

/**
 * Holds the id of the admin the current request thread works for.
 */
public class ThreadLocalUtil {
    private static final ThreadLocalUtil INSTANCE = new ThreadLocalUtil();

    private final ThreadLocal<Integer> userId = new ThreadLocal<>();

    public static ThreadLocalUtil getInstance() {
        return INSTANCE;
    }

    public void bind(Integer id) {
        userId.set(id);
    }

    public Integer getUserId() {
        return userId.get();
    }

    public void clear() {
        userId.remove();
    }
}
