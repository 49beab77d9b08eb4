/*
 * Shows a breadcrumb strip and a list of favorites, either favorite groups or camera labels and
 * cameras, and drives a FavoritesPresenter that loads and edits them. The typeCreate attribute
 * picks the mode: 0 is group mode, with add and confirm buttons and swipe rows, and any other
 * value is camera mode. getFavoritesList asks the presenter for the tree, onTreeLoaded stores it
 * in allFavorites, and setTitleData resets the breadcrumb to the root and shows the whole list.
 * Clicking a row appends a breadcrumb and filters allFavorites down to that node, and clicking an
 * earlier breadcrumb trims the strip and filters back to that node. The presenter only exists
 * between onAttachedToWindow and detach or release, so presenter-backed calls made outside that
 * window do nothing.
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
import android.widget.TextView;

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

import com.belvilor.basemodule.base.ItemListeners;
import com.belvilor.basemodule.base.view.MessageView;
import com.belvilor.basemodule.base.view.StateHelper;
import com.belvilor.basemodule.base.view.StateView;
import com.belvilor.basemodule.base.view.ToastHelper;
import com.belvilor.basemodule.widget.SlideRecyclerView;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.basemodule.widget.WrapRecyclerView;
import com.belvilor.http.protocol.adapterbean.TitleData;
import com.belvilor.http.protocol.favorites.FavoriteCameraInfoResponse;
import com.belvilor.http.protocol.favorites.FavoriteGroupListResponse;
import com.belvilor.http.protocol.favorites.FavoriteInfoResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.belvilor.platcommon.utils.AppExecutors;
import app.core.favorites.R;
import app.adapter.FavoriteAdapter;
import app.adapter.TitleAdapter;
import app.camera.decoration.DividerDecoration;
import app.core.favorites.presenter.FavoritesPresenter;
import app.core.favorites.util.FavoritesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own LifecycleOwner for the presenter, and routes the StateView and MessageView calls
 * to StateHelper and ToastHelper with itself as the target.
 */
public class FavoritesListView extends FrameLayout implements StateView, MessageView, LifecycleOwner {


    private TextView addButton;
    private TextView confirmButton;
    private StatusLayout statusLayout;
    private FavoritesPresenter presenter;
    /**
     * Reused for several purposes: the current breadcrumb node before collecting or loading
     * children, the clicked row's id, or the favorite id of a row whose delete button was pressed.
     */
    private String currentSelectedId;
    /**
     * Camera id of the last camera row clicked, or of the row whose right image was tapped.
     */
    private String selectedCameraId;
    /**
     * Full tree from the last tree load, plus any items added locally. Filters and child lookups
     * read from this list, and it stays null until the first successful load.
     */
    private List<FavoriteInfoResponse> allFavorites;
    /**
     * The list the adapter currently shows. Click positions index into it, so setDisplayList must
     * keep it in step with the adapter's data.
     */
    private List<FavoriteInfoResponse> displayList = new ArrayList<>();
    /**
     * Driven only by the window callbacks below, not by a host activity or fragment.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Read from the typeCreate attribute, default 0; it is also passed to FavoriteAdapter to
     * choose the row layout.
     */
    private int viewType;
    private String rootParentId;
    /**
     * Id of the "all" breadcrumb. Seeing it as the last crumb means the user is at the root, which
     * blocks collecting and changes how loadChildren calls the presenter.
     */
    private String rootNodeId = "-5";
    /**
     * True exactly when viewType is 0; it selects which fields identify and name a row.
     */
    private boolean isGroupMode;
    private View gapView;
    private TitleAdapter titleAdapter;
    private FavoriteAdapter favoriteAdapter;
    private OnFavoriteCallback favoriteCallback;
    private static final String TAG = FavoritesListView.class.getSimpleName();
    private WrapRecyclerView indicatorRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private SlideRecyclerView favoriteRecyclerView;
    private Context context;

    public FavoritesListView(@NonNull Context context) {
        this(context, null);
    }




    /**
     * The last breadcrumb is the node being viewed, so its id is the current parent. Returns ""
     * when the adapter is missing or empty, and rootNodeId right after a reset.
     */
    private String getParentNodeIdByTitleAdapter() {
        String parentId = "";
        if (titleAdapter == null || titleAdapter.size() <= 0) {
            return parentId;
        }
        TitleData titleData = titleAdapter.getItem(titleAdapter.size() - 1);
        return titleData.getParentId();
    }


    /**
     * Leaves a single root crumb, so every later push starts a fresh path from "all".
     */
    private void resetTitleAdapter() {
        if (titleAdapter != null) {
            titleAdapter.clear();
            titleAdapter
                    .add(new TitleData(rootNodeId, getResources().getString(R.string.all)));
            titleAdapter.notifyDataSetChanged();
        }
    }

    //设置title数据
    private void setTitleData(List<FavoriteInfoResponse> treeDate) {
        // On null or empty data the breadcrumb is still reset, but displayList and the adapter
        // keep whatever they showed before.
        if (treeDate == null || treeDate.size() == 0) {
            hideLoading();
            resetTitleAdapter();
            Log.d(TAG, "setTitleData: treeDate 数据异常");
            return;
        }
        showContent();
        // Resetting before setting the list keeps the breadcrumb (root only) consistent with the
        // full list being shown.
        resetTitleAdapter();
        setDisplayList(treeDate);
    }

    /**
     * Does nothing before the view is attached, because the presenter is created in
     * onAttachedToWindow.
     */
    public void getFavoritesList() {
        if (presenter != null) {
            presenter.loadTree();
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public String getRootParentId() {
        return rootParentId;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    public int getViewType() {
        return viewType;
    }


    @Override
    protected void onAttachedToWindow() {
        // Each attach builds a new presenter wired to a new callback, so state held by the
        // previous presenter does not survive a detach and reattach.
        super.onAttachedToWindow();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        presenter = new FavoritesPresenter(context);
        presenter.setListener(new FavoritesPresenterCallback());
        presenter.attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Moves the registry to destroyed so lifecycle-aware observers owned by the presenter
        // stop, then detaches the view from it.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // VISIBLE drives start then resume, and GONE or INVISIBLE drives pause then stop,
        // mirroring an activity's order in both directions.
        if (visibility == VISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        } else {
            if (visibility == GONE || visibility == INVISIBLE) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            }
        }

    }

    //收藏摄像机
    public void setCollectCamera(@NonNull String cameraId) {
        // The camera can only go into a real group: at the root crumb, or with no crumb at all, a
        // tip is shown and no request is sent.
        if (presenter != null) {
            currentSelectedId = getParentNodeIdByTitleAdapter();
            if (TextUtils.isEmpty(currentSelectedId) || rootNodeId.equals(currentSelectedId)) {
                showTextRes(R.string.module_collect_group_add_tips);
                return;
            }
            presenter.collectCamera(cameraId, currentSelectedId);
        }
    }


    public void setOnFavoriteCallback(OnFavoriteCallback favoriteCallback) {
        this.favoriteCallback = favoriteCallback;
    }

    public void setRootParentId(String rootParentId) {
        this.rootParentId = rootParentId;
    }

    public FavoritesListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 初始化 FavoriteList
     */
    private void initFavoriteList() {
        // Sets up the list, its divider and the three click handlers; it must run after
        // readAttributes because it uses viewType and isGroupMode.
        favoriteAdapter = new FavoriteAdapter(context, viewType);
        DividerDecoration itemDecoration = new DividerDecoration(context, 1, R.drawable.shape_line_bg, 0);
        favoriteRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        favoriteRecyclerView.addItemDecoration(itemDecoration);
        favoriteAdapter.setOnItemClickListener(new ItemListeners.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Group rows are checked by favoriteId and favoriteName, and camera-mode rows by
                // id and label; a row missing either field only shows a data error.
                FavoriteInfoResponse itemData = displayList.get(position);
                if (itemData == null || TextUtils.isEmpty(isGroupMode ? itemData.getFavoriteId() : itemData.getId())
                        || TextUtils.isEmpty(isGroupMode ? itemData.getFavoriteName() : itemData.getLabel())) {
                    showTextRes(R.string.data_error);
                    return;
                }
                // The crumb is appended before handleFavoriteClick so that, when the click filters
                // into a child level, the breadcrumb already names that level.
                pushTitle(itemData);
                handleFavoriteClick(itemData);
            }
        });
        favoriteAdapter.setOnChildClickListener(R.id.tv_delete, new ItemListeners.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView parent, View childView, int position) {
                // Asks the presenter to load the favorites of the row whose delete button was
                // pressed; the reply arrives in onFavoritesLoaded, which also closes the swiped
                // menu.
                currentSelectedId = favoriteAdapter.getItem(position).getFavoriteId();
                loadFavorites(currentSelectedId);
            }
        });
        favoriteAdapter.setOnChildClickListener(R.id.iv_right_image, new ItemListeners.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView parent, View childView, int position) {
                FavoriteInfoResponse favoriteInfoResponse = favoriteAdapter.getItem(position);
                if (favoriteInfoResponse == null || favoriteInfoResponse.getType() == null) {
                    return;
                }
                // Type 1 marks a label node rather than a camera, so tapping its right image is
                // ignored.
                boolean isCameraLabel = Integer.valueOf(1).equals(favoriteInfoResponse.getType());
                if (isCameraLabel) {
                    return;
                }
                selectedCameraId = favoriteInfoResponse.getPayload().getCameraId();
                if (TextUtils.isEmpty(selectedCameraId)) {
                    showTextRes(R.string.data_error);
                    return;
                }
                // In group mode the camera id is recorded but the tap is not reported to the host.
                if (isGroupMode) {
                    return;
                }
                if (favoriteCallback != null) {
                    favoriteCallback.onCameraSelected(selectedCameraId, position);
                }
            }
        });
        favoriteRecyclerView.setAdapter(favoriteAdapter);
    }

    //监听确定，添加按钮的点击
    private void bindClickListeners() {
        // Both buttons just forward to the host callback; they are shown only in group mode, see
        // initViews.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoriteCallback != null) {
                    favoriteCallback.onConfirmClick();
                }
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoriteCallback != null) {
                    favoriteCallback.onAddClick();
                }
            }
        });
    }

    private void initTitleList() {
        titleAdapter = new TitleAdapter(context);
        titleAdapter.setOnItemClickListener(new ItemListeners.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Clicking the last crumb is ignored because that level is already shown.
                int size = titleAdapter.getItemCount();
                if (position == size - 1) {
                    return;
                }
                String title = titleAdapter.getItem(position).getParentId();
                // The root crumb restores the full tree, and any other crumb filters allFavorites
                // by that crumb's id.
                if (title.equals(rootNodeId)) {
                    setDisplayList(allFavorites);
                } else {
                    String keyword = titleAdapter.getItem(position).getParentId();
                    filterByKeyword(keyword);
                }
                // Drops every crumb after the clicked one. Example: crumbs [All, A, B], click
                // position 1 gives size 3, so 3 - 1 - 1 = 1 crumb is removed, leaving [All, A].
                for (int i = 0; i < size - position - 1; i++) {
                    titleAdapter.removeAt(titleAdapter.getItemCount() - 1);
                }
                titleAdapter.notifyDataSetChanged();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        indicatorRecyclerView.setLayoutManager(layoutManager);
        // Draws the arrow drawable between crumbs in the horizontal strip.
        DividerDecoration titleDecoration = new DividerDecoration(context, 0, R.drawable.arrows_right_ic, 30);
        indicatorRecyclerView.addItemDecoration(titleDecoration);
        indicatorRecyclerView.setAdapter(titleAdapter);
    }

    private void initViews() {

        //初始化 addButton
        addButton = findViewById(R.id.dialog_camera_detail_tv_add);
        //初始化 confirmButton
        confirmButton = findViewById(R.id.btn_confirm);
        //初始化 statusLayout
        statusLayout = findViewById(R.id.layout_status);
        //标题列表
        indicatorRecyclerView = findViewById(R.id.ry_indicator);
        //数据列表
        favoriteRecyclerView = findViewById(R.id.ry_favorite);
        //刷新控件  SmartRefreshLayout
        refreshLayout = findViewById(R.id.rl_status_refresh);
        //GapView
        gapView = findViewById(R.id.view_gap1);
        // The refresh layout is only a container here; pull-to-refresh and load-more are both
        // turned off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        //初始化 indicator
        initTitleList();
        //初始化 dataList
        initFavoriteList();
        // Add button, gap and confirm button all appear only in group mode, and only group rows
        // can be swiped open.
        addButton.setVisibility(isGroupMode ? VISIBLE : GONE);
        gapView.setVisibility(isGroupMode ? VISIBLE : GONE);
        confirmButton.setVisibility(!isGroupMode ? GONE : VISIBLE);
        //判断是否开启滑动
        favoriteRecyclerView.setSlideEnable(isGroupMode);

    }

    /**
     * Order matters: the layout is inflated before findViewById runs, and attributes are read
     * before initViews because the views are configured from isGroupMode and viewType.
     */
    public FavoritesListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.favorites_list_view, this);
        this.context = context;
        readAttributes(attrs);
        initViews();
        bindClickListeners();
        initData();
    }

    /**
     * 根据关键字过滤收藏夹列条目
     */
    public void filterByKeyword(@NonNull String keyword) {
        // Returns early only when the keyword is empty and no tree has been loaded; otherwise the
        // loading state is shown and the filtered result replaces the display list.
        if (TextUtils.isEmpty(keyword) && allFavorites == null) {
            return;
        }
        showLoading();
        try {
            List<FavoriteInfoResponse> stringList = FavoritesUtil.filter(keyword, allFavorites, isGroupMode);
            setDisplayList(stringList);
        } catch (FavoritesUtil.ParseException e) {
            setDisplayList(e.getList());
            e.printStackTrace();
        }
    }

    private void readAttributes(AttributeSet attrs) {
        // Recycled in finally so the TypedArray is released even if reading the attribute throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FavoritesListView);
        try {
            viewType = typedArray.getInteger(R.styleable.FavoritesListView_typeCreate, 0);
            isGroupMode = viewType == 0;
        } finally {
            typedArray.recycle();
        }
    }

    private void handleFavoriteClick(FavoriteInfoResponse itemData) {
        // Group mode: highlight the clicked group, rebinding rows only when the selection changed,
        // then show that group's children by filtering on its id.
        if (isGroupMode) {
            currentSelectedId = itemData.getFavoriteId();
            String selectId = favoriteAdapter.getSelectedId();
            if (TextUtils.isEmpty(selectId) || !selectId.equals(currentSelectedId)) {
                favoriteAdapter.setSelectedId(currentSelectedId);
                favoriteAdapter.notifyDataSetChanged();
            }
            filterByKeyword(currentSelectedId);
        } else {
            currentSelectedId = itemData.getId();
            // Camera mode: a type 1 label drills into its children when it has any, and a camera
            // row is highlighted by camera id and reported to the host with its payload.
            boolean isCameraLabel = itemData.getType().intValue() == 1;
            if (isCameraLabel) {
                if (itemData.getChildren() != null) {
                    filterByKeyword(itemData.getId());
                }
            } else {
                selectedCameraId = itemData.getPayload().getCameraId();
                favoriteAdapter.setSelectedId(selectedCameraId);
                favoriteAdapter.notifyDataSetChanged();
                if (favoriteCallback != null) {
                    favoriteCallback.onFavoriteSelected(selectedCameraId, itemData.getPayload());
                }
            }

        }
    }

    /**
     * 添加title
     */
    private void pushTitle(FavoriteInfoResponse itemData) {

        // Every group click adds a crumb, but in camera mode only labels do, so the breadcrumb
        // tracks folders and not the camera last picked.
        if (isGroupMode) {
            titleAdapter.add(new TitleData(itemData.getFavoriteId(), itemData.getFavoriteName()));
        } else {
            boolean isCameraLabel = itemData.getType().intValue() == 1;
            if (isCameraLabel) {
                titleAdapter.add(new TitleData(itemData.getId(), itemData.getLabel()));
            }
        }
        indicatorRecyclerView.smoothScrollToPosition(titleAdapter.getItemCount());
        titleAdapter.notifyDataSetChanged();
    }

    public void setDisplayList(List<FavoriteInfoResponse> filterList) {
        // A null list only installs a no-op action listener and keeps the current list. A
        // non-empty list shows content, and an empty list just hides loading.
        if (filterList == null) {
            setActionListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return;
        }
        displayList = filterList;
        // The adapter is null after release, so only the local list is updated then.
        if (favoriteAdapter != null) {
            favoriteAdapter.setData(filterList);
        }
        if (filterList.size() > 0) {
            showContent();
            return;
        }
        hideLoading();
    }

    //加载数据接口
    public void loadFavorites(@NonNull String favoriteId) {
        if (presenter != null) {
            presenter.loadFavorites(favoriteId);
        }
    }

    /**
     * Receives presenter results on this view and folds them into allFavorites and the display
     * list.
     */
    private class FavoritesPresenterCallback implements FavoritesPresenter.Listener {

        @Override
        public void onTreeLoaded(boolean ok, FavoriteGroupListResponse response, String code, String msg) {
            if (ok) {
                // Group mode builds a tree from the flat favoriteList, while camera mode takes the
                // cameraList as it comes.
                if (isGroupMode) {
                    showLoading();
                    Log.d(TAG, "TreeStart ");
                    allFavorites = FavoritesUtil.buildTree(response.getFavoriteList());
                    Log.d(TAG, "TreeEnd ");
                } else {
                    allFavorites = response.getCameraList();
                }
                setTitleData(allFavorites);
            } else {
                showText(msg);
            }
        }

        @Override
        public void onChildrenLoaded(boolean ok, String itemId, String parentId, String rootParentId, String code, String msg) {
            if (ok) {
                showLoading();
                // Children are computed from the local tree, using the ids echoed back by the
                // presenter, not from a server list.
                List<FavoriteInfoResponse> childList = FavoritesUtil.toChildList(parentId, itemId, rootParentId, allFavorites, isGroupMode);
                setDisplayList(childList);
            } else {
                showText(msg);
            }

        }

        @Override
        public void onFavoritesLoaded(boolean ok, String data, String code, String msg) {
            if (ok) {
                showLoading();
                // The swipe menu is closed on both success and failure, so a row left open by a
                // delete tap does not stay open.
                if (favoriteRecyclerView != null) {
                    favoriteRecyclerView.closeMenu();
                }
                List<FavoriteInfoResponse> childList;
                try {
                    // On a parse failure the exception's fallback list is shown instead.
                    childList = FavoritesUtil.convertFavorites(data, allFavorites, isGroupMode);
                } catch (FavoritesUtil.ParseException e) {
                    childList = e.getList();
                }
                setDisplayList(childList);
            } else {
                if (favoriteRecyclerView != null) {
                    favoriteRecyclerView.closeMenu();
                }
                showText(msg);
            }
        }

        @Override
        public void onFavoriteAdded(FavoriteInfoResponse item) {
            // The new item goes at the top level of the tree, and setTitleData then resets the
            // breadcrumb to the root so the addition is visible.
            if (allFavorites == null) {
                allFavorites = new ArrayList<>();
            }
            allFavorites.add(item);
            setTitleData(allFavorites);
        }

        @Override
        public void onCollectResult(boolean ok, String msg, String refresh) {
            if (favoriteCallback != null) {
                favoriteCallback.onCollectResult(ok, msg, refresh);
            }
        }
    }

    /**
     * 后台更新摄像机
     */
    private void updateCameraStatusInBackground(String cameraId, Integer status) {
        // Runs on the disk IO executor and changes items in allFavorites from that thread; the
        // adapter is not notified from here.
        AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                FavoritesUtil.updateCameraStatus(cameraId, status, allFavorites, isGroupMode);
            }
        });
    }

    /**
     * 更新收藏name title
     */
    public void updateItemLabel(String newFavoriteName, String id, int position) {
        // Only camera-mode rows carry a label and payload name, so group mode just reports a data
        // error.
        if (isGroupMode) {
            showTextRes(R.string.data_error);
            return;
        }
        if (favoriteAdapter != null) {
            // Changes the row at that adapter position in place, both label and payload name, and
            // rebinds only that row.
            FavoriteInfoResponse nameItem = favoriteAdapter.getItem(position);
            nameItem.setLabel(newFavoriteName);
            nameItem.getPayload().setFavoriteName(newFavoriteName);
            favoriteAdapter.notifyItemChanged(position);
        }
    }

    public void release() {
        // Drops view, adapter, presenter and callback references and empties both lists.
        // Afterwards presenter-backed methods do nothing, and displayList is null.
        if (indicatorRecyclerView != null) {
            indicatorRecyclerView = null;
        }
        if (titleAdapter != null) {
            titleAdapter = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }
        if (favoriteRecyclerView != null) {
            favoriteRecyclerView = null;
        }
        if (favoriteAdapter != null) {
            favoriteAdapter = null;
        }
        if (confirmButton != null) {
            confirmButton = null;
        }
        if (addButton != null) {
            addButton = null;
        }
        if (gapView != null) {
            gapView = null;
        }
        if (statusLayout != null) {
            statusLayout = null;
        }
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (allFavorites != null) {
            allFavorites.clear();
            allFavorites = null;
        }
        if (displayList != null) {
            displayList.clear();
            displayList = null;
        }
        if (favoriteCallback != null) {
            favoriteCallback = null;
        }

    }

    //以当前标题节点为父节点加载子级数据
    public void loadChildren(@NonNull String parentId) {
        if (presenter != null) {
            // The presenter needs the current crumb as the parent. At the root this also needs a
            // root parent id set through setRootParentId, and the call passes true; deeper levels
            // pass false with whatever root parent id is stored.
            currentSelectedId = getParentNodeIdByTitleAdapter();
            if (TextUtils.isEmpty(currentSelectedId)) {
                showTextRes(R.string.data_error);
                return;
            }
            if (rootNodeId.equals(currentSelectedId)) {
                String rootParentIdTemp = getRootParentId();
                if (TextUtils.isEmpty(rootParentIdTemp)) {
                    showTextRes(R.string.data_error);
                    return;
                }
                presenter.loadChildren(parentId, currentSelectedId, rootParentIdTemp, true);

            } else {
                presenter.loadChildren(parentId, currentSelectedId, getRootParentId(), false);
            }
        }
    }

    //更新收藏名字
    public void updateFavoriteName(String favoriteId, String favoriteName) {
        // A no-op until the presenter exists, that is, until the view is attached.
        if (presenter != null) {
            presenter.updateFavoriteName(favoriteId, favoriteName);
        }
    }

    //刷新收藏夹列表
    public void refreshFavorites() {
        // Only viewType 1 acts, by calling updateFavoriteName with empty id and name.
        if (viewType == 1) {
            updateFavoriteName("", "");
        }
    }

    public void updateCameraStatus(String cameraId, Integer status) {
        // Statuses are only tracked in camera mode, and nothing happens until a tree has been
        // loaded.
        if (isGroupMode) {
            Log.e(TAG, "notifyCameraStatus: viewType == 0  Not Deal");
            return;
        }
        if (allFavorites == null || allFavorites.size() == 0) {
            Log.e(TAG, "treeDate is Empty");
            return;
        }
        // Looks in the visible rows first. A visible camera whose status differs is updated and
        // the list rebound, and the scan stops. Example: "c1" shown with status 0 and update("c1",
        // 1) sets 1 and skips the background pass.
        if (displayList != null && displayList.size() > 0) {
            boolean isUpdate = false;
            for (FavoriteInfoResponse data : displayList) {
                if (data.getPayload() == null) {
                    continue;
                }
                FavoriteCameraInfoResponse favoriteCameraInfoResponse = data.getPayload();
                if (!TextUtils.isEmpty(favoriteCameraInfoResponse.getCameraId()) && cameraId.equals(favoriteCameraInfoResponse.getCameraId())) {
                    if (favoriteCameraInfoResponse.getStatus() == status) {
                        continue;
                    }
                    favoriteCameraInfoResponse.setStatus(status);
                    isUpdate = true;
                    if (favoriteAdapter != null) {
                        favoriteAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
            // When no visible row changed, whether the camera is not shown or already had that
            // status, the whole tree is updated in the background.
            if (!isUpdate) {
                updateCameraStatusInBackground(cameraId, status);
            }

        } else {
            updateCameraStatusInBackground(cameraId, status);
        }
    }

    private void initData() {
    }

    /**
     * Implemented by the host to receive selections, collect results and button clicks from this
     * view.
     */
    public interface OnFavoriteCallback {
        void onFavoriteSelected(@NonNull String favoriteId, FavoriteCameraInfoResponse favoriteCameraName);

        void onCameraSelected(@NonNull String cameraId, int position);

        void onCollectResult(boolean ok, String msg, String refresh);

        void onConfirmClick();

        void onAddClick();
    }

    @Override
    public void showActionRes(@DrawableRes int iconRes, @StringRes int textRes, OnClickListener actionLis) {
        // StateHelper works through getStatusLayout, so these state methods rely on the status
        // layout found in initViews.
        StateHelper.showActionRes(this, iconRes, textRes, actionLis);

    }

    @Override
    public void showAction(Drawable iconDrawable, CharSequence text, OnClickListener actionLis) {
        StateHelper.showAction(this, iconDrawable, text, actionLis);
    }

    @Override
    public void setActionListener(OnClickListener actionLis) {
        StateHelper.setActionListener(this, actionLis);
    }

    @Override
    public void showMessage(Object textRes) {
        // Toasts are shown through ToastHelper with this view as the MessageView.
        ToastHelper.showToastObject(this, textRes);
    }

    @Override
    public void showText(CharSequence text) {
        ToastHelper.showToast(this, text);
    }

    @Override
    public void showTextRes(@StringRes int textRes) {
        ToastHelper.showToastRes(this, textRes);
    }

    @Override
    public void showContent() {
        StateHelper.showContent(this);
    }

    @Override
    public void showEmptyRes(@RawRes int iconRes) {
        StateHelper.showEmptyRes(this, iconRes);
    }

    @Override
    public void showLoading() {
        StateHelper.showLoading(this);
    }

    @Override
    public void hideLoading() {
        StateHelper.hideLoading(this);
    }
}
