/*
 * Wraps two BelvilorApi device-tree requests and turns each reply into one call on the current
 * LoadCallback: loadNodes reports a node list and loadLocation a location response. The owner is
 * read when a request is sent, and the callback only when its answer arrives, so a callback
 * replaced or cleared by release in between decides who hears the answer. Unsuccessful replies
 * carry the server's result code and description, and transport failures carry -1 and the
 * exception message.
 */
package app.device.view.loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.device.DeviceTree;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationApi;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationResponse;
import com.belvilor.http.protocol.device.NodeListBean;

import lib.http.core.listener.ApiCallback;

import java.util.List;

/**
 * Loads one level of the device tree (the children of a parent id, "" for the root) and the
 * parent path of a node. Requests are bound to the owner given to attach; results after release
 * are dropped.
 */
public class DeviceLoader {

    public interface LoadCallback {
        void onNodesLoaded(boolean success, List<NodeListBean> nodes, int errorCode, String errorMessage);

        void onLocationResolved(boolean success, DeviceTreeNodeLocationResponse response, String errorCode,
                String errorMessage);
    }

    private final Context context;
    /**
     * Passed as-is with every request; it is null until attach and again after release.
     */
    private LifecycleOwner owner;
    private LoadCallback callback;

    public DeviceLoader(Context context) {
        this.context = context;
    }

    public void attach(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public void loadNodes(String parentId) {
        BelvilorApi.getInstance().getDeviceTree(owner, parentId, "", new ApiCallback<DeviceTree>() {
            @Override
            public void onSucceed(DeviceTree result) {
                // The callback is checked on the answer, not on the request, so answers that
                // arrive after release are dropped.
                if (callback == null) {
                    return;
                }
                if (result != null && result.isSuccess()) {
                    callback.onNodesLoaded(true, result.getNodeList(), 0, null);
                } else {
                    // This path reports an int code, so a non-numeric result code becomes -1. A
                    // null result gives code "-1", which parses to -1, and the description "".
                    callback.onNodesLoaded(false, null, toInt(code(result)), desc(result));
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null) {
                    callback.onNodesLoaded(false, null, -1, e.getMessage());
                }
            }
        });
    }

    public void loadLocation(String id, String type) {
        DeviceTreeNodeLocationApi api = new DeviceTreeNodeLocationApi();
        api.setId(id);
        api.setType(type);
        BelvilorApi.getInstance().getDeviceLocation(owner, api, new ApiCallback<DeviceTreeNodeLocationResponse>() {
            @Override
            public void onSucceed(DeviceTreeNodeLocationResponse result) {
                if (callback == null) {
                    return;
                }
                boolean ok = result != null && result.isSuccess();
                // On success both the code and the message are null. On failure with a null result
                // they are "-1" and "".
                callback.onLocationResolved(ok, result, ok ? null : code(result), ok ? null : desc(result));
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null) {
                    // The location path uses string codes, so a transport failure reports "-1" as
                    // text rather than the int -1 that loadNodes uses.
                    callback.onLocationResolved(false, null, "-1", e.getMessage());
                }
            }
        });
    }

    public void release() {
        callback = null;
        owner = null;
    }

    static String code(BaseBean bean) {
        return bean == null ? "-1" : bean.getResultCode();
    }

    static String desc(BaseBean bean) {
        return bean == null ? "" : bean.getResultDesc();
    }

    /**
     * parseInt throws NumberFormatException for null or non-numeric text, so both give -1; for
     * example "404" gives 404 and "E1" gives -1.
     */
    private static int toInt(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
