package com.belvilor.basemodule.base.mvp.presenter;

import android.content.Context;

import com.belvilor.basemodule.base.mvp.view.MvpView;

/**
 * A presenter of the MVP pages: bound to one view at a time.
 */
public interface MvpPresenter {

    void attachView(MvpView view);

    void detachView();

    boolean isViewAttached();

    void setContext(Context context);
}
