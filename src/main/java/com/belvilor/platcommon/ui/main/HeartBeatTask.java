/*
 * Sends a heartbeat request to the server on a period chosen by the caller; onExecute posts a
 * HeartBeatApi request tied to the given lifecycle owner and ignores both the response and any
 * failure.
 */
package com.belvilor.platcommon.ui.main;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.heartbeat.HeartBeatApi;
import com.belvilor.platcommon.AppEnvironment;

import lib.base.core.task.PollingTask;
import lib.http.core.listener.ApiCallback;

/**
 * 心跳定时任务
 *
 */
public class HeartBeatTask extends PollingTask {

    private LifecycleOwner lifecycleOwner;
    /**
     * In milliseconds; the one-minute initial value is always replaced by the constructor
     * argument.
     */
    private int intervalMillis = 60 * 1000; // 默认1分钟

    /**
     * MainActivity passes the server heartbeat interval converted from seconds to milliseconds and
     * builds this task only when that interval is above zero.
     */
    public HeartBeatTask(LifecycleOwner lifecycleOwner, int intervalMillis) {
        super(AppEnvironment.getInstance().getContext());

        this.lifecycleOwner = lifecycleOwner;
        this.intervalMillis = intervalMillis;
    }

    @Override
    protected long getInterval() {
        return intervalMillis;
    }

    @Override
    protected void onExecute() {
        BelvilorApi.getInstance().post(lifecycleOwner, new HeartBeatApi(), new ApiCallback() {
            @Override
            public void onSucceed(Object result) {

            }

            @Override
            public void onFail(Exception ex) {

            }
        });
    }
}
