/*
 * Sends one paged name search per searchDevices call and reports the answer to the SearchCallback
 * given at construction. A successful result goes whole to onSearchSuccess, and anything else goes
 * to onSearchFailed with a code and a message. release clears both the callback and the owner, so
 * answers to earlier requests are dropped and any later request goes out with a null owner.
 */
package app.module.search.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryListApi;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryResponse;

import lib.http.core.listener.ApiCallback;

/**
 * Device search by name, one page per request. Results go to the callback until release.
 */
public class SearchPresenter {

    public interface SearchCallback {
        void onSearchSuccess(SearchDevicesBlurryResponse response);

        void onSearchFailed(String errorCode, String errorMessage);
    }

    private SearchCallback callback;
    private LifecycleOwner owner;

    public SearchPresenter(Context context, SearchCallback callback, LifecycleOwner owner) {
        this.callback = callback;
        this.owner = owner;
    }

    public void searchDevices(String keyword, int pageNum, int pageSize) {
        SearchDevicesBlurryListApi api = new SearchDevicesBlurryListApi();
        api.setSearchName(keyword);
        api.setPageInfo(new PageInfo(pageNum, pageSize));
        BelvilorApi.getInstance().searchDeviceTreeBlurryList(owner, api, new ApiCallback<SearchDevicesBlurryResponse>() {
            @Override
            public void onSucceed(SearchDevicesBlurryResponse result) {
                if (callback == null) {
                    return;
                }
                if (result != null && result.isSuccess()) {
                    callback.onSearchSuccess(result);
                } else {
                    // A null result gives code "-1" and an empty message, the same values
                    // DeviceLoader's code and desc helpers produce. A non-null unsuccessful result
                    // passes its own code and description.
                    callback.onSearchFailed(result == null ? "-1" : result.getResultCode(),
                            result == null ? "" : result.getResultDesc());
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null) {
                    // Transport failures use "-1" and the exception's message, which may be null.
                    callback.onSearchFailed("-1", e.getMessage());
                }
            }
        });
    }

    public void release() {
        callback = null;
        owner = null;
    }
}
