/*
 * Shared flag values, a page-size cap and a millisecond timeout.
 */
package com.belvilor.platcommon.ui.module.me;

public interface LimitConstants {
    int FLAG_ENABLED = 1;
    int FLAG_DISABLED = 0;

    int MAX_PAGE_SIZE = 200;

    int DEFAULT_TIMEOUT_MS = 10000;
}
