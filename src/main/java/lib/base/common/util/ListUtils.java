/*
 * Null-tolerant collection checks: a null collection counts as empty and has size 0.
 */
package lib.base.common.util;

import java.util.Collection;

/**
 * Collection helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }
}
