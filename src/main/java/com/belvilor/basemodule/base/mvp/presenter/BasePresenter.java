/*
 * Holds the view and its Context for a presenter, and logs each lifecycle event under the subclass
 * name once registered as a lifecycle observer. The constructor attaches the view straight away,
 * and ON_DESTROY drops the view reference, so isViewAttached returns false afterwards.
 */
package com.belvilor.basemodule.base.mvp.presenter;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.belvilor.basemodule.base.mvp.view.MvpView;

/**
 * Presenter基类
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter, LifecycleObserver {
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * MVP中的view
     */
    public V view;
    public Context context;

    public BasePresenter(V view) {
        // The view must be non-null here, because attachView calls view.getContext() at once.
        this.attachView(view);
    }

    @Override
    public void attachView(MvpView view) {
        this.view = (V) view;
        setContext(view.getContext());
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Log.i(tag, "onCreate: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.i(tag, "onStart: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.i(tag, "onResume: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Log.i(tag, "onPause: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Log.i(tag, "onStop: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.i(tag, "onDestroy: ");
        // Only the view is cleared; the context field keeps its last value.
        detachView();
    }

    @Override
    public void setContext(Context context){
        this.context=context;
    }
}
