package lib.base.ui.helper;

import android.content.Context;

/**
 * Keeps the application context for the UI helpers that need one outside an activity.
 */
public final class ContextInitializer {

    private static final ContextInitializer INSTANCE = new ContextInitializer();

    private Context context;

    public static ContextInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to init, or null before init. */
    public Context getContext() {
        return context;
    }
}
