/*
 * A search screen that shows keyword results over a device list and returns the picked node to the
 * caller. A search from the title view goes to SearchContentView. A successful search sets
 * searchPending and shows the results in place of the list. After such a search, clearing the text
 * switches back to the list. Picking a node of type "1" loads that location into DeviceListView,
 * which shows the list once it has loaded. Picking any other node, or a device from the list,
 * finishes with RESULT_OK and NODE_BEAN_* extras.
 */
package com.belvilor.view.activity;

import android.content.Intent;
import android.view.View;

import com.belvilor.basemodule.base.BaseActivity;
import com.belvilor.basemodule.base.mvp.presenter.BasePresenter;
import com.belvilor.http.protocol.device.NodeBean;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.view.recyclerView.DeviceListView;
import com.belvilor.view.searchView.SearchContentView;
import com.belvilor.view.searchView.SearchTitleView;

import com.belvilor.platcommon.wisdom.R;

public class SearchActivity extends BaseActivity {

    private SearchTitleView searchTitleView; // 搜索输入框
    private SearchContentView searchContentView; // 搜索结果FrameLayout
    private DeviceListView deviceListView; // 设备列表FrameLayout

    /**
     * Becomes true after the first successful search and is never set back to false here, so from
     * then on each cleared text swaps back to the device list.
     */
    private boolean searchPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_view;
    }

    @Override
    protected void initData() {
        // The flag defaults to false when the extra is absent. When it is true, the device list is
        // told to initialize itself automatically.
        boolean isTreeView = getIntent().getBooleanExtra("IS_SHOW_TREE_VIEW", false);
        if (isTreeView) {
            // The null check covers a device list view that is missing from the layout or has not
            // been looked up yet.
            if (deviceListView != null) {
                deviceListView.setInitializationAuto(true);
            }
        }

    }

    @Override
    protected void initViews() {
        //搜索的title
        searchTitleView = findViewById(R.id.search_title);
        searchContentView = findViewById(R.id.search_content);
        deviceListView = findViewById(R.id.search_result);
        setupListeners();
    }

    private void setupListeners() {
        searchTitleView.setOnSearchViewClick(new SearchTitleView.SearchTitleListener() {
            @Override
            public void onSearch(String keyWord) {//进行查询
                // 需要显示搜索结果
                searchContentView.search(keyWord);
            }

            @Override
            public void onTextCleared() {
                // Before any successful search the list is already showing, so clearing the text
                // changes nothing.
                if (searchPending) {
                    //搜索内容页面隐藏
                    setSearchContentVisible(false);
                    setDeviceListVisible(true);
                }
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });

        searchContentView.setOnSearchContentViewCallBack(new SearchContentView.SearchContentCallback() {
            @Override
            public void onNodeSelected(NodeBean bean) {
                String id = bean.getId();
                String type = bean.getType();
                String name = bean.getLabel();
                // Calling equals on the literal is safe when the node type is null. Type "1" nodes
                // are opened as a location in the list instead of being returned.
                if ("1".equals(bean.getType())) {
                    showDeviceNode(id, type, name);
                } else {
                    returnSelectedNode(id, type, name, bean.getStatus(), bean.getSubType());
                }


            }

            @Override
            public void onSearchResult(boolean isSearchSuccess, String name, String type) {
                if (isSearchSuccess) {
                    searchPending = true;
                    setSearchContentVisible(true);
                    setDeviceListVisible(false);
                }
            }
        });

        deviceListView.setDeviceListViewCallBack(new DeviceListView.DeviceListListener() {

            @Override
            public void onInitialized() {

            }

            @Override
            public void onLoadFinished(boolean isLoadSuccess, String name, String type) {

            }

            @Override
            public void onDeviceSelected(PayloadBean bean) {
                String id = bean.getDeviceId();
                String name = bean.getDeviceName();
                // Devices chosen from the list are always reported with type "2", whatever type
                // the bean holds.
                String type = "2";
                returnSelectedNode(id, type, name, bean.getStatus(), bean.getDeviceType());
            }

            @Override
            public void onDeviceDetailClick(PayloadBean deviceInfo, int position) {

            }

            @Override
            public void onLocationLoaded(boolean isLoadSuccess, String id, String name) {

                // Once a location has loaded, the results are hidden so the loaded list is
                // visible. A failed load leaves the views as they are.
                if (isLoadSuccess) {
                    setSearchContentVisible(false);
                    setDeviceListVisible(true);
                }
            }

        });
    }

    /**
     * 显示设备列表
     */
    private void setDeviceListVisible(boolean visible) {
        if (deviceListView != null) {
            deviceListView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * 显示搜索结果
     */
    private void setSearchContentVisible(boolean visible) {

        if (searchContentView != null) {
            searchContentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    // 空实现部分

    @Override
    protected boolean isToolbarEnabled() {
        // The shared toolbar is disabled, since the search title view provides its own back
        // action.
        return false;
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void showDeviceNode(String id, String type, String name) {
        if (deviceListView != null) {
            deviceListView.setLocation(id, type, name);
        }

    }

    /**
     * The node is returned under fixed NODE_BEAN_* keys, with status and subtype as int extras.
     * The screen then finishes with RESULT_OK.
     */
    private void returnSelectedNode(String nodeId, String nodeType, String name,int nodeStatus,int nodeSubtype) {
        Intent mIntent = new Intent();

        mIntent.putExtra("NODE_BEAN_ID", nodeId);

        mIntent.putExtra("NODE_BEAN_TYPE", nodeType);

        mIntent.putExtra("NODE_BEAN_NAME", name);

        mIntent.putExtra("NODE_BEAN_STATUS", nodeStatus);

        mIntent.putExtra("NODE_BEAN_DEVICETYPE", nodeSubtype);

        setResult(RESULT_OK, mIntent);

        finish();
    }


}
