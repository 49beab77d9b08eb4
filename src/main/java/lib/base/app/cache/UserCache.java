package lib.base.app.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory values of the logged-in user; emptied when the user's session ends.
 */
public final class UserCache {

    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private UserCache() {
    }

    public static void clear() {
        VALUES.clear();
    }
}
