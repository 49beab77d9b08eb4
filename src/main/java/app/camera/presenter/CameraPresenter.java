/*
 * Sends four camera requests through the shared BelvilorApi and turns each answer into one
 * PresenterCallback call. Every request passes the attached LifecycleOwner, so attach should come
 * before the first request. The callback field is read when a response arrives, not when the
 * request is sent. After release nulls it, late answers are dropped. Every failure path reports
 * the same error code "-1" as a null response body.
 */
package app.camera.presenter;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.camera.CameraInfoDetailApi;
import com.belvilor.http.protocol.camera.ChangeCameraInfoApi;
import com.belvilor.http.protocol.device.SyncDeviceStatusApi;
import com.belvilor.http.protocol.device.SyncDeviceStatusResponse;
import com.belvilor.http.protocol.favorites.CollectRequestApi;

import lib.http.core.listener.ApiCallback;

/**
 * Requests behind the camera detail dialog: detail, status sync, rename and cancel-collect.
 * Results go to the callback until release.
 */
public class CameraPresenter {

    /**
     * One method per request. For each, success is true only for a non-null response whose
     * isSuccess is true; the others carry the error code and text.
     */
    public interface PresenterCallback {
        /**
         * info is the raw response even when success is false, and it is null after a transport
         * failure.
         */
        void onDetailResult(boolean success, CameraDetailInfoResponse info, String errorCode, String errorDesc);

        /**
         * callState is the response status only on success; it is null otherwise.
         */
        void onSyncResult(boolean success, Integer callState, String errorCode, String errorDesc);

        void onCancelCollectResult(boolean success, String errorCode, String errorDesc);

        /**
         * cameraName and directionName are both the name that was requested, even when the rename
         * failed.
         */
        void onModifyResult(boolean success, String cameraName, String directionName, String errorCode,
                String errorDesc);
    }

    private final Activity activity;
    /**
     * Passed as the owner of every request; release sets it to null.
     */
    private LifecycleOwner owner;
    /**
     * Read again in each response handler, so replacing it mid-request sends the answer to the new
     * callback.
     */
    private PresenterCallback callback;

    public CameraPresenter(Activity activity) {
        this.activity = activity;
    }

    public void attach(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void setCallback(PresenterCallback callback) {
        this.callback = callback;
    }

    /**
     * forceSync goes straight into the request constructor; the presenter does nothing else with
     * it.
     */
    public void loadCameraDetail(String cameraId, boolean forceSync) {
        CameraInfoDetailApi api = new CameraInfoDetailApi(forceSync);
        api.setCameraId(cameraId);
        BelvilorApi.getInstance().getCameraInfoDetail(owner, api, new ApiCallback<CameraDetailInfoResponse>() {
            @Override
            public void onSucceed(CameraDetailInfoResponse result) {
                if (callback != null) {
                    // A non-successful body still goes through as info, so the callback can read
                    // its fields.
                    boolean ok = result != null && result.isSuccess();
                    callback.onDetailResult(ok, result, code(result), desc(result));
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null) {
                    // A transport failure reports the code "-1" and the exception message, which
                    // may be null.
                    callback.onDetailResult(false, null, "-1", e.getMessage());
                }
            }
        });
    }

    public void syncStatus(String cameraId) {
        SyncDeviceStatusApi api = new SyncDeviceStatusApi();
        api.setCameraId(cameraId);
        BelvilorApi.getInstance().syncDeviceStatus(owner, api, new ApiCallback<SyncDeviceStatusResponse>() {
            @Override
            public void onSucceed(SyncDeviceStatusResponse result) {
                if (callback != null) {
                    boolean ok = result != null && result.isSuccess();
                    // The status is read only when ok, so a null result is never dereferenced
                    // here.
                    callback.onSyncResult(ok, ok ? result.getStatus() : null, code(result), desc(result));
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null) {
                    callback.onSyncResult(false, null, "-1", e.getMessage());
                }
            }
        });
    }

    public void cancelCollect(String cameraId) {
        CollectRequestApi api = new CollectRequestApi();
        api.setCameraId(cameraId);
        // Collect false turns the collect request into a removal; no folder id is sent.
        api.setCollect(false);
        BelvilorApi.getInstance().collectStatusChange(owner, api, new ApiCallback<BaseBean>() {
            @Override
            public void onSucceed(BaseBean result) {
                if (callback != null) {
                    callback.onCancelCollectResult(result != null && result.isSuccess(), code(result), desc(result));
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null) {
                    callback.onCancelCollectResult(false, "-1", e.getMessage());
                }
            }
        });
    }

    /**
     * Renames the camera; the new name is reported as both the camera and the shown name.
     */
    public void updateCamera(String cameraId, final String cameraName) {
        // The same request type could carry more fields; only the id and the new name are set
        // here.
        ChangeCameraInfoApi api = new ChangeCameraInfoApi();
        api.setCameraId(cameraId);
        api.setCameraName(cameraName);
        BelvilorApi.getInstance().changCameraInfo(owner, api, new ApiCallback<BaseBean>() {
            @Override
            public void onSucceed(BaseBean result) {
                if (callback != null) {
                    // cameraName is captured from the call, so the callback gets back the name
                    // that was sent, not one read from the server.
                    callback.onModifyResult(result != null && result.isSuccess(), cameraName, cameraName, code(result),
                            desc(result));
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null) {
                    callback.onModifyResult(false, cameraName, cameraName, "-1", e.getMessage());
                }
            }
        });
    }

    /**
     * Drops the callback and owner; any request still in flight finds the callback null and
     * reports nothing.
     */
    public void release() {
        callback = null;
        owner = null;
    }

    /**
     * Uses "-1" for a missing body, the same code onFail reports.
     */
    private static String code(BaseBean bean) {
        return bean == null ? "-1" : bean.getResultCode();
    }

    /**
     * An empty text for a missing body, where onFail passes the exception message instead.
     */
    private static String desc(BaseBean bean) {
        return bean == null ? "" : bean.getResultDesc();
    }
}
