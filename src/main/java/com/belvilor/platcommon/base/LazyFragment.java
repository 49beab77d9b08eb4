/*
 * Base fragment that keeps a visible flag for hosts that show and hide it, and defers a show
 * request until the fragment is resumed. showWhenReady either marks it visible at once or sets
 * pendingShow, which onResume turns into markVisible. onCreateView passes the host activity's
 * intent to handleIntent and inflates or reuses the view. It also registers with EventBus when a
 * subclass enables it, and onDestroyView unregisters. The other methods are overridable defaults
 * for title, menu, actions and title bar style, plus helpers that act on the host activity only
 * while attached.
 */
package com.belvilor.platcommon.base;

import com.belvilor.platcommon.utils.Logger2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

import com.belvilor.platcommon.core.app.AppInitializer;
import com.belvilor.platcommon.core.error.ErrorHandler;
import com.belvilor.platcommon.wisdom.R;

import org.greenrobot.eventbus.EventBus;

/**
* Fragment基类
*/
public abstract class LazyFragment extends BaseFragment{

    /** 默认模式。 */
    public static final int MODE_DEFAULT = 0;

    /** 备用模式 */
    public static final int MODE_ALTERNATE = 1;

    /** 是否可见 */
    private boolean visible = false;

    /** 是否等待 resume 后再可见，当请求可见但尚未 resume 时，该字段置 true，在 onResume 时会自动变为可见状态。 */
    private boolean pendingShow = false;

    public int getDefaultId() {
        return 99;
    }

    /**
     * @param errorId 该Fragment 内部自定义的错误码
     */
    @Override
    public void reportErrorCode(int errorId) {
        // Errors are reported under getDefaultId, which is 99 unless overridden, together with the
        // fragment's own code.
        ErrorHandler.getInstance().reportError(getDefaultId(), errorId);
    }

    public boolean filterFlag(int requestFlag, boolean flag) {
        // Returns the given flag unchanged; requestFlag is ignored here.
        return flag;
    }

    /**
     * 获取标题显示的文字
     */
    public String getTitleText() {
        // getStringSafe is used, so the title can be read even while the fragment is detached.
        return getStringSafe(getTitleRes());
    }

    /**
     * 可见状态变化时的处理，由子类实现。
     * 
     * @param visible 是否可见
     */
    protected void onVisibilityChanged(boolean visible) {}

    /**
     * 获取标题。该方法需要代理实现。
     */
    public int getTitleRes() {
        return R.string.app_name;
    }

    public int getMenuRes() {
        return 0;
    }

    public SparseArray<View.OnClickListener> getLeftActions() {
        // Each call returns a new, empty SparseArray, so by default there are no left or right
        // actions.
        return new SparseArray<View.OnClickListener>();
    }

    public SparseArray<View.OnClickListener> getRightActions() {
        return new SparseArray<View.OnClickListener>();
    }

    protected void onViewReady(View view) {}

    /**
     * 已 resume 时立即可见，否则等到 onResume 时再可见
     */
    public void showWhenReady() {
        if (isResumedState()) {
            markVisible();
        }
        else {
            pendingShow = true;
        }
    }

    public boolean isRefreshable() {
        return false;
    }

    public void hideIfVisible() {
        // Only visible is cleared. A show that showWhenReady deferred stays pending and still
        // takes effect at the next onResume.
        if (isShowing()) {
            markHidden();
        }
    }

    public boolean isShowing() {
        return visible;
    }

    protected void handleIntent(Intent intent) {
    }

    public void handleError(Exception e) {
        ErrorHandler.getInstance().handleException(e);
    }

    public final String getStringSafe(@StringRes int resId) {
        // Fragment.getString throws when the fragment is not attached, so the application context
        // from AppInitializer is used instead.
        if (null == getActivity()) {
            // 未依附于Activity时，使用应用的Context获取字符串
            return AppInitializer.getInstance().getContext().getString(resId);
        }

        return this.getString(resId);
    }

    /**
     * @param resultCode
     */
    public final void setResultCode(int resultCode) {
        Activity activity = this.getActivity();
        if (null != activity) {
            activity.setResult(resultCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.trace();

        if (isEventBusEnabled()) {
            // This registration is paired with the unregister in onDestroyView. Both depend on
            // isEventBusEnabled, so its result must not change during the view's life.
            EventBus.getDefault().register(this);
        }

        // getActivity is dereferenced without a check here, because the view is created while the
        // fragment is attached.
        Intent intent = getActivity().getIntent();
        handleIntent(intent);

        // An existing view is reused. Otherwise the layout from getLayoutRes is inflated without
        // attaching it to container.
        View view = getView();
        if (null == view) {
            view = inflater.inflate(getLayoutRes(), container, false);
        }

        onViewReady(view);

        // The status bar colour is set again on every view creation.
        com.jaeger.library.StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.color_0093F2), 0);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Completes a show that showWhenReady deferred because the fragment was not yet resumed.
        if (pendingShow) {
            markVisible();
        }
    }

    protected void markVisible() {
        Logger2.logClass(getClass());
        // pendingShow is cleared, so a later onResume does not repeat the show.
        this.pendingShow = false;
        this.visible = true;
    }

    protected void markHidden() {
        Logger2.logClass(getClass());
        this.visible = false;
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    protected int getLayoutRes() {
        return 0;
    }

    public final void finishHost() {
        Activity activity = this.getActivity();
        if (null != activity) {
            activity.finish();
        }
    }

    /**
     * @param resultCode
     * @param data
     */
    public final void setResultWithIntent(int resultCode, final Intent data) {
        Activity activity = this.getActivity();
        if (null != activity) {
            // Like setResultCode, this does nothing when the fragment is detached.
            activity.setResult(resultCode, data);
        }
    }

    /**
     * 0: the host page shows a title bar with the fragment's title and actions; otherwise none.
     */
    public int getTitleBarStyle() {
        return 0;
    }

    /** Whether {@link #onHostPause()} is wanted when the host activity pauses. */
    public boolean shouldHandlePause() {
        return false;
    }

    public void onHostPause() {
    }
}
