package lib.base.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import lib.base.ui.helper.ContextInitializer;

/**
 * Follows the configuration (orientation, locale, font scale ...) of the application: update()
 * is called after each change and keeps the configuration now in force.
 */
public final class ConfigurationHandler {

    private static final ConfigurationHandler INSTANCE = new ConfigurationHandler();

    private Configuration current;

    public static ConfigurationHandler getInstance() {
        return INSTANCE;
    }

    /** Takes the configuration of the application context now in force. */
    public void update() {
        Context context = ContextInitializer.getInstance().getContext();
        if (context == null) {
            return;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        if (current != null) {
            Log.d("ConfigurationHandler", "configuration changed: 0x" + Integer.toHexString(current.diff(config)));
        }
        current = config;
    }
}
