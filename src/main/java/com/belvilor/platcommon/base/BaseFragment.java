/*
 * Provides a Fragment base class that sends loading, dialog and soft-keyboard requests to the host
 * activity when it is a BaseActivity, and silently does nothing when it is not. Lifecycle
 * callbacks log the class name, retain the instance across configuration changes, call initData
 * once the activity is created, track the resumed state, and close the host's loading dialog when
 * the view is destroyed.
 */
package com.belvilor.platcommon.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belvilor.platcommon.core.error.ErrorHandler;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.utils.Logger2;
import com.belvilor.platcommon.wisdom.R;

/**
 * Fragment基类，主要完成显示加载对话框和输入键盘事件
 */
public class BaseFragment extends Fragment {

    /**
     * True between onResume and onPause; read through isResumedState.
     */
    private boolean resumed = false;

    public void dismissLoadingDialog() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }

    /**
     * Returns null when the fragment is detached or the host is not a BaseActivity. Every
     * forwarding method checks for that.
     */
    public BaseActivity getBaseActivity() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }

        return null;
    }

    public void hideSoftInput() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.hideSoftInput();
        }
    }

    /**
     * Empty hook for subclasses; onActivityCreated calls it with the saved state.
     */
    public void initData(Bundle savedInstanceState) {

    }

    public boolean isResumedState() {
        return resumed;
    }

    public void reportErrorCode(int code) {
        ErrorHandler.getInstance().handleErrorCode(code);
    }

    public void showCancelableDialog(String message, boolean cancelable, DialogActionListener listener) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showCancelableDialog(message, cancelable, listener);
        }
    }

    public void showCancelableDialogRes(int resId, boolean cancelable, DialogActionListener listener) {
        showCancelableDialog(getString(resId), cancelable, listener);
    }

    public void showDialog(String message, DialogActionListener listener) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showDialog(message, listener);
        }
    }

    public void showDialogRes(int resId, DialogActionListener listener) {
        showDialog(getString(resId), listener);
    }

    public void showLoading(String message) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showLoading(message);
        }
    }

    public void showLoadingRes(int resId) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showLoadingRes(resId);
        }
    }

    public void showSoftInput(View view) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showSoftInput(view);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger2.logClass(getClass());
        super.onActivityCreated(savedInstanceState);

        initData(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        Logger2.logClass(getClass());
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logClass(getClass());
        super.onCreate(savedInstanceState);

        // The fragment instance survives activity re-creation, so its fields persist while its
        // views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logClass(getClass());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger2.logClass(getClass());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger2.logClass(getClass());
        // Closes the host's loading dialog so it does not outlive this fragment's views.
        dismissLoadingDialog();

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger2.logClass(getClass());
        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger2.logClass(getClass());
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        Logger2.logClass(getClass());
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStart() {
        Logger2.logClass(getClass());
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger2.logClass(getClass());
        super.onStop();
    }


    /** A result code of the platform server that is not success. */
    public void handleResultCode(Integer code) {
        ErrorHandler.getInstance().handleErrorCode(code);
    }

    /** The tag (the host activity) that requests of this fragment are bound to. */
    public Activity getRequestTag() {
        return getActivity();
    }

    /** Shows or hides the loading dialog of the host activity. */
    public void showLoading(boolean show) {
        // true shows the host's loading dialog with the common loading text; false dismisses it.
        if (show) {
            showLoadingRes(R.string.common_loading);
        } else {
            dismissLoadingDialog();
        }
    }
}
