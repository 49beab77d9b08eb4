/*
 * Shows a device tree one level at a time: a horizontal title bar holds the path from the root,
 * and the list below holds the child nodes of the level named by the last title. Tapping a folder
 * row pushes a title and loads that folder's children. Tapping a title pops the titles after it
 * and reloads that level. Tapping an online device row adds its payload to the adapter's selection
 * and reports it through DeviceListCallback. A NodeLoader, created on each attach and bound to
 * this view's own lifecycle, runs every request and reports back through LoadResultCallback.
 * setTarget asks the loader to locate a node, rebuilds the title path from its parents and scrolls
 * to the node once its level loads.
 */
package com.belvilor.view.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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

import com.belvilor.basemodule.base.listener.OnChildClickListener;
import com.belvilor.basemodule.base.listener.OnItemClickListener;
import com.belvilor.basemodule.base.view.MessageView;
import com.belvilor.basemodule.base.view.StatusAction;
import com.belvilor.basemodule.base.view.StatusActionHelper;
import com.belvilor.basemodule.base.view.ToastHelper;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.basemodule.widget.WrapRecyclerView;
import com.belvilor.http.protocol.adapterbean.TitleData;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationResponse;
import com.belvilor.http.protocol.device.NodeBean;
import com.belvilor.http.protocol.device.NodeListBean;
import com.belvilor.http.protocol.device.PayloadBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.device.ui.R;
import app.adapter.SelectedDeviceAdapter;
import app.adapter.TitleAdapter;
import app.camera.decoration.DividerDecoration;
import app.device.ui.loader.NodeLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *
 * 功能描述: 树形结构的RecyclerView<br>
 */
public class DeviceSelectListView extends FrameLayout implements StatusAction, MessageView, LifecycleOwner
{
    private WrapRecyclerView statusList;

    private WrapRecyclerView titleList;

    // 自定义状态栏
    private StatusLayout statusLayout;

    private SmartRefreshLayout refreshLayout;

    // 当前节点下的节点数据
    private SelectedDeviceAdapter nodeAdapter;

    // 标题数据
    private TitleAdapter titleAdapter;

    private Context context;

    private NodeLoader nodeLoader;

    private String parentId;
    
    private String targetId;
    
    private String targetName;
    
    private String targetTitle;

    /**
     * Set to true by setTarget and to false by any tap on a node or a title; scrollToNode only
     * scrolls while it is true, so a tap stops a pending scroll to the target.
     */
    private boolean needScroll;

    private boolean initDataAuto;

    private boolean showDetailBtn;

    // 生命周期监听
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    private DeviceListCallback callBack;

    public interface DeviceListCallback
    {
        /**
         * 加载树形父节点回调
         * @param success 加载是否成功
         * @param result 失败时code
         * @param message 失败时info
         */
        void onParentsLoaded(boolean success, String result, String message);

        /**
         * 加载树形结构节点回调
         * @param success 加载是否成功
         * @param result 失败时code
         * @param message 失败时info
         */
        void onNodesLoaded(boolean success, String result, String message);

        /**
         * 加载设备详情回调
         * @param success 加载是否成功
         * @param result 失败时code
         * @param info 失败时info
         */
        void onDetailLoaded(boolean success, CameraDetailInfoResponse detail, String result,
                String info);

        /**
         * 详情按钮点击回调
         * @param payload 点击按钮当前节点信息
         */
        void onDetailClick(PayloadBean payload);

        /**
         * 清除选择列表
         */
        void onClear();

        /**
         * 设备点击回调
         */
        void onNodeSelected(PayloadBean payload);

    }

    /**
     * The view acts as its own LifecycleOwner: the registry below is driven by attach, detach and
     * window visibility, and the NodeLoader is bound to it when the view is attached.
     */
    @NonNull
    @Override
    public Lifecycle getLifecycle()
    {
        return lifecycleRegistry;
    }

    /**
     * Returns a new empty list when the adapter is gone or holds no selected payloads; otherwise
     * returns whatever list the adapter hands back.
     */
    public List<PayloadBean> getPayloadBeans()
    {
        if (nodeAdapter == null || nodeAdapter.getPayloads() == null
            || nodeAdapter.getPayloads().size() <= 0)
        {
            return new ArrayList<>();
        }
        return nodeAdapter.getPayloads();
    }

    public StatusLayout getStatusLayout()
    {
        return statusLayout;
    }

    public DeviceSelectListView(@NonNull Context context)
    {
        this(context, null);
    }

    public DeviceSelectListView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * 绑定生命周期
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // ON_CREATE is sent before the loader is bound, so the loader sees a lifecycle that has
        // already started.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // 初始化设备列表加载类,相关回调
        nodeLoader = new NodeLoader(getContext());
        nodeLoader.setCallback(new LoadResultCallback());
        nodeLoader.bind(this);
        if (callBack != null)
        {
            callBack.onClear();
        }
        if (initDataAuto)
        {
            // Loads the level named by the last title, so the list matches the title bar. An empty
            // id loads the root level.
            int titleCount = titleAdapter != null ? titleAdapter.getItemCount() : 0;
            // Example: titles [all, A] load the children of A's id; with only the initial [all]
            // title the empty id is used.
            loadChildNodes(titleCount > 0 ? titleAdapter.getItem(titleCount - 1).getParentId() : "");
        }

    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // ON_DESTROY comes before the loader is released; after release() nodeLoader is null and
        // this step is skipped.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (nodeLoader != null)
        {
            nodeLoader.release();
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        // 只要window是Visibility的，就认为页面是Active的状态
        if (visibility == View.VISIBLE)
        {
            // START then RESUME is the order the registry expects when moving up; PAUSE then STOP
            // below is the order for moving down.
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
        else if ((visibility == View.GONE) || (visibility == View.INVISIBLE))
        {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    public void setDeviceListViewCallBack(DeviceListCallback callBack)
    {
        this.callBack = callBack;
    }

    public void setPayloadBeans(List<PayloadBean> payloads)
    {
        // Does nothing once release() has cleared the adapter.
        if (nodeAdapter != null)
        {
            nodeAdapter.setPayloads(payloads);
        }
    }

    private void initStatusList()
    {
        // 节点列表
        nodeAdapter = new SelectedDeviceAdapter(context);
        // showDetailBtn must be read from the XML attributes before this runs; the constructor
        // calls readAttributes first for this reason.
        nodeAdapter.setShowDetail(showDetailBtn);
        // 节点点击
        nodeAdapter.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position)
            {
                NodeListBean bean = nodeAdapter.getItem(position);
                needScroll = false;
                // 目录
                if (bean.getType().equals("1"))
                {
                    // The folder's own id is stored as the title's parent id, so tapping this
                    // title later reloads this folder's children.
                    titleAdapter.addItem(new TitleData(nodeAdapter.getItem(position).getId(),
                            nodeAdapter.getItem(position).getLabel()));

                    titleList.smoothScrollToPosition(titleAdapter.getItemCount());
                    titleAdapter.notifyDataSetChanged();
                    loadChildNodes(bean.getId());
                }
                // 设备
                else
                {
                    // Only devices whose payload status is 1 can be selected; taps on devices with
                    // any other status are ignored and no callback fires.
                    if (1 != bean.getPayload().getStatus())
                    {
                        return;
                    }
                    // The payload is added on every tap, so what the adapter does with a device
                    // that was already selected depends on addPayload.
                    nodeAdapter.addPayload(bean.getPayload());
                    nodeAdapter.notifyDataSetChanged();
                    if (callBack != null)
                    {
                        callBack.onNodeSelected(bean.getPayload());
                    }
                }
            }
        });
        // 详情点击
        nodeAdapter.setOnChildClickListener(R.id.btn_detail, new OnChildClickListener()
        {

            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position)
            {
                NodeListBean bean = nodeAdapter.getItem(position);
                // 非目录
                if (!bean.getType().equals("1"))
                {
                    if (callBack != null)
                    {
                        callBack.onDetailClick(bean.getPayload());
                    }
                }
            }
        });
        statusList.setAdapter(nodeAdapter);
    }

    private void initTitleList()
    {
        titleAdapter = new TitleAdapter(context);
        // 标题点击
        titleAdapter.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position)
            {
                int itemCount = titleAdapter.getItemCount();
                needScroll = false;
                // 最后一项不需要跳转
                if (position != itemCount - 1)
                {
                    // 请求数据
                    loadChildNodes(titleAdapter.getItem(position).getParentId());
                    // 移除无用数据
                    for (int i = 0; i < itemCount - position - 1; i++)
                    {
                        titleAdapter.removeItem(titleAdapter.getItemCount() - 1);
                    }
                    // 刷新标题栏
                    titleAdapter.notifyDataSetChanged();
                }
            }

        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        titleList.setLayoutManager(mLayoutManager);
        // Draws the arrow drawable between the title entries as a path separator.
        final DividerDecoration arrowDecoration = new DividerDecoration(context,
                0, R.drawable.arrows_right_ic, 30);
        titleList.addItemDecoration(arrowDecoration);
        titleList.setAdapter(titleAdapter);
        // 初始化标题
        titleAdapter.addItem(new TitleData("", getResources().getString(R.string.all)));

    }

    public DeviceSelectListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // 初始化自定义布局
        inflate(getContext(), R.layout.device_listview, this);
        this.context = context;
        readAttributes(context, attrs);
        statusLayout = findViewById(R.id.hl_layout);
        refreshLayout = findViewById(R.id.rl_status_refresh);
        statusList = findViewById(R.id.rv_status_list);
        titleList = findViewById(R.id.rv_title);
        initStatusList();
        initTitleList();
        // 禁止手动刷新布局
        refreshLayout.setEnableRefresh(false);
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DeviceListView);
        try
        {
            // Both attributes default to true when the XML leaves them out: loading on attach and
            // showing the detail button.
            initDataAuto = ta.getBoolean(
                R.styleable.DeviceListView_initializationDataAuto,
                true);
            showDetailBtn = ta.getBoolean(
                R.styleable.DeviceListView_isShowDetailBtn,
                true);
        }
        finally
        {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            ta.recycle();
        }
    }

    /**
     * Scrolls to the first row whose id equals targetId. It does nothing when no target is set,
     * when the list was released, or when a tap has cleared needScroll.
     */
    private void scrollToNode(List<NodeListBean> datas)
    {
        // 滚动到指定位置
        if (TextUtils.isEmpty(targetId) || statusList == null || !needScroll)
        {
            return;

        }
        for (int i = 0; i < datas.size(); i++)
        {
            if (targetId.equals(datas.get(i).getId()))
            {
                statusList.smoothScrollToPosition(i);
                break;
            }
        }
    }

    public class LoadResultCallback implements NodeLoader.Callback
    {

        /**
         * On failure the retry button reloads the level stored in parentId by the last
         * loadChildNodes call, and the error code and message are shown as a toast and passed to
         * the callback.
         */
        @Override
        public void onChildNodesResult(boolean success, List<NodeListBean> nodes, int code, String info)
        {
            if (success)
            {
                showNodes(nodes);
                if (callBack != null)
                {
                    callBack.onNodesLoaded(true, "", "");
                }

            }
            else
            {
                // 加载失败界面
                showComplete();
                showError(new OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        loadChildNodes(parentId);
                    }
                });
                if (callBack != null)
                {
                    callBack.onNodesLoaded(false, String.valueOf(code), info);
                }
                showText(getResources().getString(R.string.error_code) + code
                         + getResources().getString(R.string.error_message) + info);
            }
        }

        @Override
        public void onNodeLocationResult(boolean success, DeviceTreeNodeLocationResponse response, String code,
                      String info)
        {
            // 加载父节点请求
            if (success)
            {
                // When parents is null, none of the titles, node list or callback change.
                if (response.getParents() != null)
                {
                    List<TitleData> titleDatas = new ArrayList<>();
                    List<NodeBean> parents = response.getParents();
                    // 取出所有父节点，并加入到titleDatas中，用于显示树的全路径
                    for (NodeBean node : parents)
                    {
                        // Each parent gives one title, keeping the order of the response, so the
                        // last entry is the level that directly holds the target.
                        titleDatas.add(new TitleData(node.getParentId(), node.getParentName()));
                    }
                    // 当parents数量为0时，说明是根节点
                    if (parents.size() == 0)
                    {
                        // setData replaces every title, including the initial root title, so this
                        // single target title becomes the whole path.
                        titleDatas.add(new TitleData(targetId, targetTitle));
                        updateTitles(titleDatas);
                        loadChildNodes(targetId);
                    }
                    else
                    {
                        // 更新标题
                        updateTitles(titleDatas);
                        // 加载子节点
                        loadChildNodes(titleDatas.get(titleDatas.size() - 1).getParentId());
                    }
                    if (callBack != null)
                    {
                        callBack.onParentsLoaded(true, "", "");
                    }

                }
            }
            else
            {
                // A failed location request only shows a toast and tells the callback; the titles
                // and node list stay as they were.
                showText(getResources().getString(R.string.error_code) + code
                         + getResources().getString(R.string.error_message) + info);
                if (callBack != null)
                {
                    callBack.onParentsLoaded(false, code, info);
                }
            }
        }
    };

    /**
     * 加载子节点
     * @param parentId 父节点ID
     */
    private void loadChildNodes(String parentId)
    {
        // The loading view is shown and parentId stored even when there is no loader, so a retry
        // after a failure can load the same level again.
        showLoading();
        this.parentId = parentId;
        if (nodeLoader != null)
        {
            nodeLoader.loadNodes(parentId);
        }
    }

    /**
     * 更新标题栏
     * @param datas 要更新的标题栏
     */
    private void updateTitles(List<TitleData> datas)
    {
        // Replaces the whole title path rather than appending to it.
        titleAdapter.setData(datas);
        titleList.smoothScrollToPosition(titleAdapter.getItemCount());
        titleAdapter.notifyDataSetChanged();
    }

    /**
     * 显示结点数据
     * @param datas 节点数据
     */
    public void showNodes(List<NodeListBean> datas)
    {
        // Collections.sort is stable, so the order given by the loader is kept among folders, and
        // among devices that have the same status.
        if (datas != null)
        {
            // Device rows (type "2") come before other rows and are ordered by payload status, lower
            // first. Other rows keep their relative order.
            Collections.sort(datas, new Comparator<Object>()
            {
                @Override
                public int compare(Object o1, Object o2)
                {
                    // Items that are not NodeListBean compare as equal and keep their places.
                    if ((o1 instanceof NodeListBean) && (o2 instanceof NodeListBean))
                    {
                        NodeListBean payloadBeanOne = (NodeListBean) o1;
                        NodeListBean payloadBeanTwo = (NodeListBean) o2;
                        boolean oneIsDevice = TextUtils.equals(payloadBeanOne.getType(), "2");
                        boolean twoIsDevice = TextUtils.equals(payloadBeanTwo.getType(), "2");
                        if (oneIsDevice && twoIsDevice)
                        {
                            // Example: [folder A, device with status 2, device with status 1]
                            // becomes [device with status 1, device with status 2, folder A].
                            return Integer.compare(payloadBeanOne.getPayload().getStatus(),
                                    payloadBeanTwo.getPayload().getStatus());
                        }
                        if (oneIsDevice != twoIsDevice)
                        {
                            return oneIsDevice ? -1 : 1;
                        }
                    }
                    return 0;
                }
            });
        }
        // 更新节点数据
        if (nodeAdapter != null)
        {
            // The adapter gets the list after sorting, and it is given null as well when datas is
            // null.
            nodeAdapter.setData(datas);
        }
        // 更新状态栏显示
        if (datas != null)
        {
            // Scrolling happens before showComplete, while the rows of the new level are in the
            // adapter; an empty level shows the empty view.
            if (datas.size() > 0)
            {
                scrollToNode(datas);
                showComplete();
            }
            else
            {
                showEmpty();
            }
        }
        else
        {
            showError(new OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    if (nodeLoader != null)
                    {
                        Log.e("DeviceList", "itemCount =" + titleAdapter.getItemCount());
                    }
                }
            });
        }
    }

    public void setTarget(String targetId, String targetName, String targetTitle)
    {
        // The name and title are kept for later: the title becomes the only path entry when the
        // located node has no parents.
        this.targetId = targetId;
        this.targetName = targetName;
        this.targetTitle = targetTitle;
        this.needScroll = true;
        if (nodeLoader != null)
        {
            // The result comes back in onNodeLocationResult, which rebuilds the titles and loads
            // the level holding the target.
            nodeLoader.locateNode(targetId, targetName);
        }
    }

    public void release()
    {
        // After this nodeLoader is null, so later setTarget and loadChildNodes calls send no
        // request, and detaching does not release the loader again.
        if (nodeLoader != null)
        {
            nodeLoader.release();
            nodeLoader = null;
        }
        if (refreshLayout != null)
        {
            refreshLayout = null;
        }
        if (statusList != null)
        {
            statusList = null;
        }
        if (statusLayout != null)
        {
            statusLayout = null;
        }
        if (titleList != null)
        {
            titleList = null;
        }
        if (context != null)
        {
            context = null;
        }
        if (titleAdapter != null)
        {
            titleAdapter = null;
        }
        if (nodeAdapter != null)
        {
            nodeAdapter = null;
        }
        if (callBack != null)
        {
            callBack = null;
        }
    }

    @Override
    public void showLayout(@DrawableRes int iconId, @StringRes int textId, OnClickListener listener)
    {
        // Every status method below hands this view to StatusActionHelper or ToastHelper, which
        // pick the loading, empty, error or complete layout and show toasts.
        StatusActionHelper.showLayout(this, iconId, textId, listener);
    }

    @Override
    public void showLayout(Drawable iconDrawable, CharSequence contentText, OnClickListener listener)
    {
        StatusActionHelper.showLayout(this, iconDrawable, contentText, listener);
    }

    @Override
    public void showError(OnClickListener listener)
    {
        StatusActionHelper.showError(this, listener);
    }

    @Override
    public void showMessage(Object object)
    {
        ToastHelper.showToastObject(this, object);
    }

    @Override
    public void showText(CharSequence text)
    {
        ToastHelper.showToast(this, text);
    }

    @Override
    public void showTextRes(@StringRes int textId)
    {
        ToastHelper.showToastRes(this, textId);
    }

    @Override
    public void showComplete()
    {
        StatusActionHelper.showComplete(this);
    }

    @Override
    public void showLoading(@RawRes int id)
    {
        StatusActionHelper.showLoading(this, id);
    }

    @Override
    public void showLoading()
    {
        StatusActionHelper.showLoading(this);
    }

    @Override
    public void showEmpty()
    {
        StatusActionHelper.showEmpty(this);
    }

}
