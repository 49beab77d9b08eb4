/*
 * Gives screens a common setup and a callback form of startActivityForResult. startForResult hands
 * out request codes from 1 to 0xFFFF and stores the callback under that code. onActivityResult
 * removes and calls that callback, and passes unknown codes to the superclass. The TitleBar found
 * after setContentView also follows later title changes, and its left button acts as back.
 */
package com.belvilor.basemodule.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belvilor.basemodule.base.mvp.presenter.BasePresenter;
import com.belvilor.basemodule.base.view.MessageView;
import com.belvilor.basemodule.titlebar.OnTitleBarListener;
import com.belvilor.basemodule.titlebar.TitleBar;

/**
 * Activity base of the base module. onCreate sets the layout of {@link #getLayoutId()} (under a
 * {@link TitleBar} when {@link #isToolbarEnabled()}), hooks the layout's TitleBar (left = back,
 * right = {@link #onRightClick(View)}), observes the presenter, then runs initConfig, initView,
 * initViews and initData in this order.
 */
public abstract class BaseActivity extends FragmentActivity
        implements MessageView, OnTitleBarListener, View.OnClickListener {

    /**
     * Keyed by request code; an entry lives from startForResult until its result arrives.
     */
    private final SparseArray<ResultCallback> resultCallbacks = new SparseArray<>();

    /**
     * The next code to hand out; it starts at 1 and stays within 1..0xFFFF.
     */
    private int nextRequestCode = 1;

    private TitleBar titleBar;

    private BasePresenter presenter;

    protected abstract int getLayoutId();

    protected void initConfig() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    /** True puts a TitleBar above the layout. */
    protected boolean isToolbarEnabled() {
        return false;
    }

    protected boolean usePresenter() {
        return true;
    }

    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfig();
        if (isToolbarEnabled()) {
            // A vertical LinearLayout with the TitleBar added first and the inflated layout
            // attached after it, so the bar sits above the content.
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(new TitleBar(this));
            getLayoutInflater().inflate(getLayoutId(), root, true);
            setContentView(root);
        } else {
            setContentView(getLayoutId());
        }
        // Searches the whole content view, so a TitleBar declared in the layout is found as well
        // as the added one. If there is none, titleBar stays null and title updates are skipped.
        titleBar = TitleBar.find(findViewById(android.R.id.content));
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
            // An empty bar title is filled with the activity title, while a title set in the
            // layout is kept.
            if (titleBar.getTitle().length() == 0) {
                titleBar.setTitle(getTitle());
            }
        }
        // When usePresenter returns false, createPresenter is not called. A null presenter is
        // simply not registered as a lifecycle observer.
        if (usePresenter()) {
            presenter = createPresenter();
            if (presenter != null) {
                getLifecycle().addObserver(presenter);
            }
        }
        initView();
        initViews();
        initData();
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /** Sends the clicks of these views to {@link #onClick(View)}. */
    public void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    public void startForResult(Class<? extends Activity> cls, ResultCallback callback) {
        startForResult(new Intent(this, cls), callback);
    }

    /** Starts the intent; its result goes to the callback. */
    public void startForResult(Intent intent, ResultCallback callback) {
        int requestCode = nextRequestCode;
        // After 0xFFFF the counter wraps to 1, so codes stay within the lower 16 bits that
        // FragmentActivity accepts. For example, the call that gets 0xFFFF is followed by one that
        // gets 1.
        nextRequestCode = nextRequestCode >= 0xFFFF ? 1 : nextRequestCode + 1;
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The callback is removed before it is called, so one result reaches it once. Codes with
        // no stored callback, such as those from a direct startActivityForResult, go on to the
        // superclass.
        ResultCallback callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            resultCallbacks.remove(requestCode);
            callback.onResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface ResultCallback {
        void onResult(int resultCode, @Nullable Intent data);
    }
}
