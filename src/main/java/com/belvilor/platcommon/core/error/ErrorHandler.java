package com.belvilor.platcommon.core.error;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belvilor.platcommon.utils.Logger2;
import com.belvilor.platcommon.wisdom.R;

/**
 * Reports errors to the user: a server result code, a module error or a failed request is logged
 * and shown as a toast.
 */
public class ErrorHandler {

    private static final ErrorHandler INSTANCE = new ErrorHandler();

    private static Context context;

    protected ErrorHandler() {
    }

    public static ErrorHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ErrorHandler.context = context.getApplicationContext();
    }

    /** A result code of the platform server. */
    public void handleErrorCode(int code) {
        Logger2.error("error code: " + code);
        show(R.string.error_code_format, code);
    }

    /** An error of a module (its default id) with its own error id. */
    public void reportError(int moduleId, int errorId) {
        Logger2.error("module " + moduleId + " error: " + errorId);
        show(R.string.error_module_format, moduleId, errorId);
    }

    /** A failed request or other exception. */
    public void handleException(Exception e) {
        Logger2.error("exception: " + e);
        show(R.string.error_request_failed);
    }

    public void handleError(Exception e) {
        handleException(e);
    }

    private void show(final int resId, final Object... args) {
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getString(resId, args), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
