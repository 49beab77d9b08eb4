package lib.core.app.cache;

/**
 * The data of the current login session kept in memory; set to null when the session ends.
 */
public final class SessionCache {

    private static volatile Object session;

    private SessionCache() {
    }

    public static void set(Object value) {
        session = value;
    }
}
