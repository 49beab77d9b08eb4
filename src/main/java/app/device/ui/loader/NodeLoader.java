/*
 * Adapts DeviceLoader to the Callback interface the selection list uses. setCallback wraps the
 * given callback in a LoadCallback that forwards both kinds of result unchanged, and bind hands
 * the lifecycle owner to attach. Call bind and setCallback before locateNode or the inherited
 * loadNodes, because the loader reads the owner when it sends a request and reads the callback
 * when the answer arrives.
 */
package app.device.ui.loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.protocol.device.DeviceTreeNodeLocationResponse;
import com.belvilor.http.protocol.device.NodeListBean;

import app.device.view.loader.DeviceLoader;

import java.util.List;

/**
 * The device-tree loader as the selection list calls it.
 */
public class NodeLoader extends DeviceLoader {

    public interface Callback {
        void onChildNodesResult(boolean success, List<NodeListBean> nodes, int code, String info);

        void onNodeLocationResult(boolean success, DeviceTreeNodeLocationResponse response, String code, String info);
    }

    public NodeLoader(Context context) {
        super(context);
    }

    public void bind(LifecycleOwner owner) {
        attach(owner);
    }

    /**
     * The given callback must be non-null, because the wrapper calls it without a check.
     */
    public void setCallback(final Callback callback) {
        setCallback(new LoadCallback() {
            @Override
            public void onNodesLoaded(boolean success, List<NodeListBean> nodes, int errorCode, String errorMessage) {
                callback.onChildNodesResult(success, nodes, errorCode, errorMessage);
            }

            @Override
            public void onLocationResolved(boolean success, DeviceTreeNodeLocationResponse response, String errorCode,
                    String errorMessage) {
                callback.onNodeLocationResult(success, response, errorCode, errorMessage);
            }
        });
    }

    /**
     * Targets are groups (type "1"): the list then opens the target's children.
     */
    public void locateNode(String id, String name) {
        // The result arrives through onNodeLocationResult of the callback set last.
        loadLocation(id, "1");
    }
}
