package com.belvilor.platcommon.base.error;

/**
 * The app's error handler under the package some callers import; it shares the state of
 * {@link com.belvilor.platcommon.core.error.ErrorHandler}.
 */
public class ErrorHandler extends com.belvilor.platcommon.core.error.ErrorHandler {

    private static final ErrorHandler INSTANCE = new ErrorHandler();

    public static ErrorHandler getInstance() {
        return INSTANCE;
    }
}
