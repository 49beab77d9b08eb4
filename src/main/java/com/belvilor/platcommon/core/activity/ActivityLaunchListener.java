/*
 * Click listener that opens a given activity through the shared ActivityStack. If an Intent was
 * supplied, through the constructor or setIntent, it is passed along with the target class;
 * otherwise only the class is used.
 */
package com.belvilor.platcommon.core.activity;

import android.content.Intent;
import android.view.View;

import com.belvilor.platcommon.base.BaseActivity;

/**
 * 活动启动监听器<br>
 * 封装activity直接启动方式，通过该监听器，外部调用只需要new一个就行
 */
public class ActivityLaunchListener implements View.OnClickListener {

    private Class<? extends BaseActivity> targetActivity;
    private Intent intent;

    public ActivityLaunchListener(Class<? extends BaseActivity> activity) {
        this.targetActivity = activity;
    }

    public ActivityLaunchListener(Intent intent, Class<? extends BaseActivity> activity) {
        this.targetActivity = activity;
        setIntent(intent);
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {
        // The intent is read at click time, so a setIntent call made after construction affects
        // the next click.
        if (intent == null) {
            ActivityStack.getInstance().startActivity(targetActivity);
        } else {
            ActivityStack.getInstance().startActivity(intent, targetActivity);
        }
    }
}
