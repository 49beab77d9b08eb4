package com.belvilor.platcommon.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.core.app.AppInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's running BaseActivity screens, oldest first. BaseActivity adds itself in onCreate and
 * removes itself in onDestroy.
 */
public final class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<BaseActivity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(BaseActivity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * Makes the screen of the given class the only one: every other tracked activity is finished.
     */
    public synchronized void push(Class<? extends BaseActivity> cls) {
        for (BaseActivity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Same as {@link #push(Class)}. */
    public void addActivity(Class<? extends BaseActivity> cls) {
        push(cls);
    }

    /** The activity on top (the last one created that is still alive), or null. */
    public synchronized BaseActivity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            BaseActivity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public BaseActivity currentActivity() {
        return getTopActivity();
    }

    public BaseActivity getCurrentActivity() {
        return getTopActivity();
    }

    public void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(), cls);
    }

    /** Starts the class from the top activity, or from the application as a new task. */
    public void startActivity(Intent intent, Class<? extends Activity> cls) {
        Activity top = getTopActivity();
        Context context = top != null ? top : AppInitializer.getInstance().getContext();
        intent.setClass(context, cls);
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Starts the class for a result from the top activity; does nothing without one. */
    public void startActivityForResult(Intent intent, int requestCode, Class<? extends Activity> cls) {
        Activity top = getTopActivity();
        if (top != null) {
            intent.setClass(top, cls);
            top.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Goes back to the screen of the given class: finishes every activity above its latest
     * instance; without one, starts it and finishes all the others.
     */
    public synchronized void returnTo(Class<? extends BaseActivity> cls) {
        int target = -1;
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls && !activities.get(i).isFinishing()) {
                target = i;
                break;
            }
        }
        List<BaseActivity> toFinish = new ArrayList<>(activities.subList(target + 1, activities.size()));
        if (target < 0) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent, cls);
        }
        for (BaseActivity activity : toFinish) {
            activity.finish();
        }
    }

    public void backTo(Class<? extends BaseActivity> cls) {
        returnTo(cls);
    }

    /** Closes every screen of the app. */
    public synchronized void exitApp() {
        for (BaseActivity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
