/*
 * Shows a device tree one level at a time: a horizontal breadcrumb row of titles for the path and
 * a vertical list of the current level's children, inside a pull-to-refresh container and a status
 * layout. DeviceLoader fetches children through loadNodes and a node's ancestor path through
 * loadLocation. Both report back through NodeLoadCallback, which either sorts and shows the nodes
 * or rebuilds the breadcrumbs and then loads the deepest level. The view is its own LifecycleOwner
 * and drives its LifecycleRegistry from window attach, detach and visibility changes. The loader
 * exists only after onAttachedToWindow, so loads requested before that send nothing.
 */
package com.belvilor.view.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.RawRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.view.MessageView;
import com.belvilor.basemodule.base.view.StatusHelper;
import com.belvilor.basemodule.base.view.StatusView;
import com.belvilor.basemodule.base.view.ToastHelper;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.basemodule.widget.WrapRecyclerView;
import com.belvilor.http.protocol.adapterbean.TitleData;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationResponse;
import com.belvilor.http.protocol.device.NodeBean;
import com.belvilor.http.protocol.device.NodeListBean;
import com.belvilor.http.protocol.device.PayloadBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.device.view.R;
import app.adapter.DeviceListAdapter;
import app.adapter.TitleAdapter;
import app.camera.decoration.DividerDecoration;
import app.device.view.loader.DeviceLoader;
import app.device.view.util.NameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 设备列表
 */
public class DeviceListView extends FrameLayout implements StatusView, MessageView, LifecycleOwner {

    
    /**
     * Lifecycle handed out by getLifecycle; the window callbacks below move it through its states,
     * so anything observing this owner (it is passed to loader.attach) follows the view rather
     * than the host screen.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    
    /**
     * Exposed through getStatusLayout so the StatusHelper calls in the show methods can switch
     * this view between loading, empty, error and content states.
     */
    private StatusLayout statusLayout;

    /**
     * 容器
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 设备列表
     */
    private WrapRecyclerView nodeListView;

    /**
     * 目录树
     */
    private WrapRecyclerView titleListView;

    /**
     * 数据适配器
     */
    private DeviceListAdapter nodeAdapter;

    /**
     * 目录适配器
     */
    private TitleAdapter titleAdapter;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 监听设备
     */
    private DeviceListListener listener;

    /**
     * 当前加载的父节点
     */
    private String selectedId;

    /**
     * 定位类型
     */
    private String locationType;

    /**
     * 定位ID
     */
    private String locationId;

    /**
     * 定位名称
     */
    private String locationName;

    /**
     * 是否需要定位
     */
    private boolean locating;

    /**
     * 是否自动加载
     */
    private boolean initializationAuto;

    /**
     * 是否显示详情按钮
     */
    private boolean showDetailButton;

    /**
     * 设备加载器
     */
    private DeviceLoader loader;

    /**
     * Chains to the three-argument constructor with no attributes, so the defaults from
     * readAttributes apply (auto load and detail button both on).
     */
    public DeviceListView(@NonNull Context context) {
        this(context, null);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * Marks the lifecycle created before loader.attach so the loader sees a created owner. A fresh
     * loader is built on every attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        loader = new DeviceLoader(getContext());
        loader.attach(this);
        loader.setCallback(new NodeLoadCallback());

        // onInitialized runs after the loader and its callback are set, so a listener that calls
        // setLocation or loadByParent from here reaches the loader.
        if (listener != null) {
            listener.onInitialized();
        }
        // The auto load starts from the level named by the last title, so the list matches the
        // title bar; the "All" title added in setupTitleAdapter names the root, the empty string.
        if (initializationAuto) {
            loadByParent(titleAdapter.getItem(titleAdapter.getItemCount() - 1).getParentId());
        }

    }
    /**
     * Ends the lifecycle and releases the loader but keeps the reference; a later attach replaces
     * it with a new loader.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);

        if (loader != null) {
            loader.release();
        }
    }


    /**
     * Mirrors screen order: becoming visible goes START then RESUME, and hiding goes PAUSE then
     * STOP. Any other visibility value leaves the state unchanged.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    /**
     * Receives both loader results: a node list for one parent, or the resolved ancestor path for
     * a location set by setLocation.
     */
    public class NodeLoadCallback implements DeviceLoader.LoadCallback {
        @Override
        public void onNodesLoaded(boolean success, List<NodeListBean> nodeListBeanList, int errorCode, String errorMessage) {

            // Stops the pull indicator on success and failure alike, whether or not the load came
            // from a pull.
            refreshLayout.finishRefresh();

            if(success) {
                // showNodes also handles a null list (error state) and an empty one (empty state),
                // so success here does not guarantee content is shown.
                showNodes(nodeListBeanList);
                if (listener != null) {
                    listener.onLoadFinished(true, "", "");
                }
            }else {
                showComplete();

                // The retry reloads selectedId, the parent of the most recent loadByParent call,
                // which is the request that just failed.
                showError(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadByParent(selectedId);
                    }
                });
                if (listener != null) {
                    // The numeric code becomes a string for the listener, e.g. 500 becomes "500".
                    listener.onLoadFinished(false, errorCode + "", errorMessage);
                }
                showText(getResources().getString(R.string.error_code) + errorCode +
                        getResources().getString(R.string.error_message)
                        + errorMessage);
            }
        }

        /**
         * A successful response without a parents list changes neither the titles nor the nodes,
         * and the listener is not notified.
         */
        @Override
        public void onLocationResolved(boolean success, DeviceTreeNodeLocationResponse resp, String errorCode, String errorMessage) {
            if (success) {
                if(resp.getParents() != null){

                    List<TitleData> titleDataList = new ArrayList<>();
                    List<NodeBean> parents = resp.getParents();

                    // Each ancestor becomes one breadcrumb whose id is the level it opens, in the
                    // order the response lists them.
                    for (NodeBean nodeBean : parents) {
                        titleDataList.add(new TitleData(nodeBean.getParentId(), nodeBean.getParentName()));
                    }

                    // With no ancestors, the single breadcrumb depends on the type. For type "1"
                    // the located node itself becomes the root: setLocation("g7","1","Floor")
                    // gives title ("g7","Floor") and loads g7's children. Any other type falls
                    // back to the "All" root with the empty id.
                    if(parents.size() == 0){

                        TitleData title;
                        if(!TextUtils.isEmpty(locationType) && locationType.equals("1")){
                            title = new TitleData(locationId, locationName);
                        } else{
                            title = new TitleData("", getResources().getString(R.string.all));
                        }
                        titleDataList.add(title);
                        refreshTitles(titleDataList);
                        loadByParent(title.getParentId());
                    }else{
                        // refreshTitles replaces the whole row, including the "All" entry added at
                        // setup. Loading the last ancestor lists the level containing the located
                        // node, and scrollToLocation then finds it because locating is still true.
                        refreshTitles(titleDataList);
                        loadByParent(titleDataList.get(titleDataList.size() - 1).getParentId());
                    }

                    if (listener != null) {
                        // Reported as soon as the titles are rebuilt, before the node load started
                        // above has finished.
                        listener.onLocationLoaded(true, "", "");
                    }
                }

            }else {
                showText(getResources().getString(R.string.error_code) + errorCode +
                        getResources().getString(R.string.error_message)
                        + errorMessage);
                if (listener != null) {
                    listener.onLocationLoaded(false, errorCode, errorMessage);
                }
            }
        }
    }

    public void setDeviceListViewCallBack(DeviceListListener listener){
        this.listener = listener;
    }

    /**
     * Only read in onAttachedToWindow, so it must be set before attach to take effect. It
     * overrides the XML attribute read in the constructor.
     */
    public void setInitializationAuto(boolean initializationAuto) {
        this.initializationAuto = initializationAuto;
    }

    public DeviceListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here. The layout is inflated before findViewById. Attributes are read before
     * setupNodeAdapter, which passes showDetailButton to the adapter. The title adapter is set up
     * before the refresh listener that reads its last item.
     */
    public DeviceListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(getContext(), R.layout.device_listview, this);
        this.context = context;

        readAttributes(context, attrs);

        statusLayout = findViewById(R.id.hl_layout);
        refreshLayout = findViewById(R.id.rl_status_refresh);
        nodeListView = findViewById(R.id.rv_status_list);
        titleListView = findViewById(R.id.rv_title);

        setupNodeAdapter();
        setupTitleAdapter();

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull reloads the level named by the last breadcrumb. Clearing locating first
                // keeps the refreshed list from scrolling to or reselecting the located node
                // again.
                int itemCount = titleAdapter.getItemCount();
                locating = false;
                loadByParent(titleAdapter.getItem(itemCount - 1).getParentId());
                titleAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Both flags default to true when the attribute is absent. The TypedArray is recycled in
     * finally even if reading throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DeviceListView);
        try {
            initializationAuto = typedArray.getBoolean(R.styleable.DeviceListView_initializationDataAuto, true);
            showDetailButton = typedArray.getBoolean(R.styleable.DeviceListView_isShowDetailBtn, true);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Runs only while locating and a location id is set. It searches linearly by id and scrolls to
     * the first match. For ids [a,b,c] and locationId "c", it scrolls to index 2. Only a type "2"
     * target is also marked as selected. locating is not cleared here, so a later reload while
     * still locating repeats the scroll.
     */
    private void scrollToLocation(List<NodeListBean> list){
        //定位
        if(!TextUtils.isEmpty(locationId) && nodeListView != null && locating){
            for (int i = 0; i < list.size(); i ++) {
                String id = list.get(i).getId();
                if(locationId.equals(id)){
                    if(nodeAdapter != null && !TextUtils.isEmpty(locationType) && locationType.equals("2")){
                        nodeAdapter.setSelectedId(locationId);
                        nodeAdapter.notifyDataSetChanged();
                    }
                    nodeListView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Sorts in place, modifying the list the loader delivered. Type "1" nodes come before type "2"
     * nodes, and type "1" nodes are ordered by label with NameComparator. Type "2" nodes with
     * status 1 come before all others, and each group is ordered by device name. Example: [device
     * B status 0, group X, device A status 1] becomes [group X, device A, device B]. Pairs with
     * any other type compare as 1.
     */
    private void sortNodes(List<NodeListBean> list) {

        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {

                if (obj1 instanceof NodeListBean && obj2 instanceof NodeListBean) {
                    // 转换成确定类型
                    NodeListBean vsd1 = (NodeListBean) obj1;
                    NodeListBean vsd2 = (NodeListBean) obj2;
                    if(TextUtils.equals(vsd1.getType(), "2") && TextUtils.equals(vsd2.getType(), "2")){
                        if(vsd1.getPayload().getStatus() == 1 && vsd2.getPayload().getStatus() == 1){
                            return NameComparator.getInstance().compare(vsd1.getPayload().getDeviceName(), vsd2.getPayload().getDeviceName());
                        }else if(vsd1.getPayload().getStatus() != 1 && vsd2.getPayload().getStatus() == 1){
                            return 1;
                        }else if(vsd1.getPayload().getStatus() == 1 && vsd2.getPayload().getStatus() != 1){
                            return -1;
                        }else{
                            return NameComparator.getInstance().compare(vsd1.getPayload().getDeviceName(), vsd2.getPayload().getDeviceName());
                        }
                    }else if(TextUtils.equals(vsd1.getType(), "1") && TextUtils.equals(vsd2.getType(), "1")){
                        return NameComparator.getInstance().compare(vsd1.getLabel(), vsd2.getLabel());
                    }else if(TextUtils.equals(vsd1.getType(), "1") && TextUtils.equals(vsd2.getType(), "2")){
                        return -1;
                    }else if(TextUtils.equals(vsd1.getType(), "2") && TextUtils.equals(vsd2.getType(), "1")){
                        return 1;
                    }else{
                        return 1;
                    }
                }

                return 1;
            }
        });
    }

    /**
     * Type "1" rows drill down: the tapped node's id becomes a new last breadcrumb and its
     * children are loaded, so a breadcrumb's parentId names the level it lists. Any other row is
     * treated as a device: it is highlighted by deviceId and reported to the listener.
     */
    private void setupNodeAdapter() {

        nodeAdapter = new DeviceListAdapter(context);
        nodeAdapter.setShowDetail(showDetailButton);

        //点击设备列表项
        nodeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {

                NodeListBean nodeListBean = nodeAdapter.getItem(position);
                // Clearing locating means the drill-down load does not try to scroll to an earlier
                // location target.
                locating = false;

                if (nodeListBean.getType().equals("1")) {

                    TitleData title = new TitleData(nodeAdapter.getItem(position).getId(), nodeAdapter.getItem(position).getLabel());
                    titleAdapter.addItem(title);
                   titleListView.smoothScrollToPosition(titleAdapter.getItemCount());
                    titleAdapter.notifyDataSetChanged();
                    loadByParent(nodeListBean.getId());
                } else {
                    nodeAdapter.setSelectedId(nodeListBean.getPayload().getDeviceId());
                    nodeAdapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onDeviceSelected(nodeListBean.getPayload());
                    }
                }
            }
        });

        //查看详情
        nodeAdapter.setOnChildClickListener(R.id.btn_detail, new BaseAdapter.OnChildClickListener() {
            // The detail button is handled only for non-"1" rows. The adapter position is passed
            // on so the caller can later hand it back to updateDeviceName.
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {

                NodeListBean nodeListBean = nodeAdapter.getItem(position);
                if (!nodeListBean.getType().equals("1")) {
                    if(listener != null){
                        listener.onDeviceDetailClick(nodeListBean.getPayload(), position);
                    }
                }
            }
        });

        nodeListView.setAdapter(nodeAdapter);
    }

    /**
     * Tapping the last breadcrumb does nothing. Tapping an earlier one loads that level and pops
     * every later entry. With titles [All, A, B, C], tapping A (position 1) loops 4-1-1 = 2 times,
     * removing C and then B, and loads A's id.
     */
    private void setupTitleAdapter(){

        titleAdapter = new TitleAdapter(context);
        titleAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                int itemCount = titleAdapter.getItemCount();
                locating = false;
                if(position != itemCount - 1){
                    loadByParent(titleAdapter.getItem(position).getParentId());
                    for(int i=0;i<itemCount-position-1;i++){
                        titleAdapter.removeItem(titleAdapter.getItemCount() - 1);
                    }
                    titleAdapter.notifyDataSetChanged();
                }
            }

        });
        // The breadcrumb row scrolls horizontally, with an arrow drawable drawn between titles by
        // DividerDecoration.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        titleListView.setLayoutManager(linearLayoutManager);
        DividerDecoration dividerDecoration = new DividerDecoration(context, RecyclerView.HORIZONTAL,  R.drawable.arrows_right_ic, 30);
        titleListView.addItemDecoration(dividerDecoration);
        titleListView.setAdapter(titleAdapter);
        // Root entry with the empty id. Refresh and auto load read the last title, so they start
        // from the root until titles are added or replaced.
        TitleData title = new TitleData("", getResources().getString(R.string.all));
        titleAdapter.addItem(title);
    }

    /**
     * Replaces all breadcrumbs with the given list, rather than appending, and scrolls the row
     * toward its end.
     */
    private void refreshTitles(List<TitleData> titles) {
        titleAdapter.setData(titles);
        titleListView.smoothScrollToPosition(titleAdapter.getItemCount());
        titleAdapter.notifyDataSetChanged();
    }

    /**
     * Shows loading and records selectedId even without a loader. Before attach or after release,
     * no request is sent and the loading state stays.
     */
    public void loadByParent(String parentId){
        showLoading();
        selectedId = parentId;
        if (loader != null) {
            loader.loadNodes(parentId);
        }
    }

    /**
     * Releases the loader and drops the views, adapters, context and listener. Afterwards
     * loadByParent sends no request, because the loader is null.
     */
    public void release(){

        if(loader != null){
            loader.release();
            loader = null;
        }

        if(refreshLayout != null){
            refreshLayout = null;
        }

        if(nodeListView != null){
            nodeListView = null;
        }

        if(statusLayout != null){
            statusLayout = null;
        }

        if(titleListView != null){
            titleListView = null;
        }

        if(context != null){
            context = null;
        }

        if(titleAdapter != null){
            titleAdapter = null;
        }

        if(nodeAdapter != null){
            nodeAdapter = null;
        }

        if(listener != null){
            listener = null;
        }
    }

    /**
     * A null list shows the error layout, whose retry reloads the last breadcrumb's level, or the
     * root "" if there are no titles. A non-empty list is sorted, shown, and scrolled to the
     * location target. An empty list only switches to the empty state and leaves the adapter's
     * previous data in place.
     */
    public void showNodes(List<NodeListBean> list) {
        if (list == null) {
            showError(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(nodeAdapter == null && titleAdapter == null){
                        return;
                    }

                    int itemCount = titleAdapter.getItemCount();
                    String parentId = "";
                    if(itemCount > 0){
                        parentId = titleAdapter.getItem(itemCount - 1).getParentId();
                    }
                    loadByParent(parentId);
                }
            });
        } else {
            if (list.size() > 0) {
                sortNodes(list);
                if(nodeAdapter != null){
                    nodeAdapter.setData(list);
                }
                scrollToLocation(list);
                showComplete();
            }else{
                showEmpty();
            }
        }
    }

    /**
     * Stores the target and sets locating before the request, so the node load that follows the
     * resolved path can scroll to it. The request is sent only once attached, for example from
     * onInitialized. With auto load on, attach also starts a root load of its own.
     */
    public void setLocation(String locationId, String locationType, String locationName){
        this.locationId = locationId;
        this.locationType = locationType;
        this.locationName = locationName;

        locating = true;

        if (loader != null) {
            loader.loadLocation(locationId, locationType);
        }
    }

    /**
     * Updates the row at the given adapter position. The position must still refer to the same
     * row, because lists are re-sorted on every load. Both the payload's device name and the
     * visible label are changed before that single row is redrawn.
     */
    public void updateDeviceName(String deviceId, String deviceName, int position){
        if (nodeAdapter != null) {
            nodeAdapter.getItem(position).getPayload().setDeviceName(deviceName);
            nodeAdapter.getItem(position).setLabel(deviceName);
            nodeAdapter.notifyItemChanged(position);
        }
    }

    public boolean isInitializationAuto() {
        return initializationAuto;
    }

    /**
     * Updates the first type "2" row whose payload deviceId matches, and returns early if the
     * status is unchanged. The list is not re-sorted, so the ordering from sortNodes stays as it
     * was until the next load.
     */
    public void updateDeviceStatus(String deviceId, int status){
        if (nodeAdapter != null && nodeAdapter.getData() != null && nodeAdapter.getData().size() > 0) {
            List<NodeListBean> nodeListBeans = nodeAdapter.getData();
            for (int i = 0; i < nodeListBeans.size(); i++) {
                if(TextUtils.equals(nodeListBeans.get(i).getType(), "2") && TextUtils.equals(nodeListBeans.get(i).getPayload().getDeviceId(), deviceId)){
                    if(nodeAdapter.getData().get(i).getPayload().getStatus() == status){
                        return;
                    }
                    nodeAdapter.getData().get(i).getPayload().setStatus(status);
                    nodeAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Callbacks to the hosting screen: one after attach once the loader exists, one for device
     * taps, one for detail-button taps, and one for the end of each location or node load.
     */
    public interface DeviceListListener{
        void onInitialized();
        void onDeviceSelected(PayloadBean payLoad);
        void onDeviceDetailClick(PayloadBean payLoad, int position);

        /**
         * 设备目录树加载回调
         * @param successful
         * @param errorCode
         * @param errorMsg
         */
        void onLocationLoaded(boolean successful, String errorCode, String errorMsg);


        /**
         * 设备列表加载回调
         * @param successful
         * @param errorCode
         * @param errorMsg
         */
        void onLoadFinished(boolean successful, String errorCode, String errorMsg);
    }

    /**
     * The StatusView methods below hand this view to StatusHelper, which works through
     * getStatusLayout.
     */
    @Override
    public void showLayout(Drawable drawable, CharSequence hintText, View.OnClickListener listener){
        StatusHelper.showLayout(this, drawable, hintText, listener);
    }

    @Override
    public void showLayout(@DrawableRes int resId, @StringRes int hintResId, View.OnClickListener listener) {
        StatusHelper.showLayout(this, resId, hintResId, listener);
    }

    @Override
    public void showError(View.OnClickListener listener) {
        StatusHelper.showError(this, listener);
    }

    /**
     * The MessageView methods below hand this view to ToastHelper to show toast messages.
     */
    @Override
    public void showMessage(Object obj) {
        ToastHelper.showToastObject(this, obj);
    }

    @Override
    public void showText(CharSequence hintText) {
        ToastHelper.showToast(this, hintText);
    }

    @Override
    public void showTextRes(@StringRes int resId) {
        ToastHelper.showToastRes(this, resId);
    }

    @Override
    public void showComplete() {
        StatusHelper.showComplete(this);
    }

    @Override
    public void showLoading(@RawRes int resId) {
        StatusHelper.showLoading(this, resId);
    }

    @Override
    public void showLoading() {
        StatusHelper.showLoading(this);
    }

    @Override
    public void showEmpty() {
        StatusHelper.showEmpty(this);
    }


}
