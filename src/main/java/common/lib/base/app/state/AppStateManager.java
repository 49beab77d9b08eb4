package common.lib.base.app.state;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app is in the foreground: some activity of it is started. It learns this
 * from the application's activity callbacks, registered by {@link #register(Application)}.
 */
public final class AppStateManager {

    private static final AppStateManager INSTANCE = new AppStateManager();

    private final AppState state = new AppState();

    private boolean registered;

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public AppState getAppState() {
        return state;
    }

    /** Starts following the activities of the application; later calls do nothing. */
    public synchronized void register(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                state.startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                state.startedActivities = Math.max(0, state.startedActivities - 1);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The state of the app as a whole. */
    public static final class AppState {

        private int startedActivities;

        /** True while at least one activity of the app is between onStart and onStop. */
        public boolean isForeground() {
            return startedActivities > 0;
        }
    }
}
