package support.startup;

import android.app.Application;

import common.lib.base.app.state.AppStateManager;

/**
 * First step of the application's start: hooks up the app-wide trackers that must see every
 * activity from the first one on.
 */
public final class StartupHelper {

    private StartupHelper() {
    }

    public static void install(Application application) {
        AppStateManager.getInstance().register(application);
    }
}
