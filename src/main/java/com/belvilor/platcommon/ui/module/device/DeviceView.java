/*
 * Hosts a switchable camera list: a grouped device list and a favorites list share one area, and
 * setViewForType shows one while hiding the other. A tap on either list passes a permission check
 * and opens a detail dialog. Its edit and collect actions chain into a rename input dialog or a
 * favorites dialog, and their results flow back to refresh names, statuses and favorites in both
 * lists. Selections go to an outside CameraDevChangeListener, and expand, search and
 * initialization events go to their own listeners. release drops the device list, so later
 * device-list calls are skipped, and dialogs still held are dismissed on detach.
 */
package com.belvilor.platcommon.ui.module.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.http.protocol.favorites.FavoriteCameraInfoResponse;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.dialog2.GuideDialog;
import com.belvilor.platcommon.wifi.PreparatoryFragment;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.view.recyclerView.DeviceListView;
import com.belvilor.view.recyclerView.FavoritesListView;

import lib.base.common.util.StringUtils;
import lib.core.base.utils.TextCodec;
import app.camera.dialog.CameraDialogs.DetailDialog;
import app.camera.dialog.FavoritesDialogs.FavoritesDialog;
import lib.core.ui.widget.dialog.InputDialog;
import lib.core.ui.widget.dialog.InputDialogListener;

/**
 * 设备列表view
 */
public class DeviceView extends FrameLayout implements View.OnClickListener {

    /**
     * 获取分组以及选中分组
     */
    public static final String GROUP_SHOW_KEY = "device_list_show_group";

    /**
     * Mode passed to setViewForType to show the grouped device list; any other value shows
     * favorites.
     */
    public static final String MODE_DEVICES = "mode_devices";

    /**
     * Mode for the favorites list, chosen by the collection button after a permission check.
     */
    public static final String MODE_COLLECT = "mode_collect";

    /**
     * 分组列表展开标志
     */
    private boolean expanded = false;

    /**
     * 画面布局管理器
     */
    private LayoutInflater inflater;

    /**
     * 分组设备列表
     */
    private DeviceListView deviceListView;

    /**
     * 切换按钮
     */
    private ImageView groupModeButton;

    /**
     * 收藏按钮
     */
    private ImageView collectionModeButton;

    /**
     * Add-device button; the constructor sets its visibility once, and hideAddButton can later
     * force it off.
     */
    private ImageView addDevicesButton;

    // 收藏相关

    /**
     * 收藏列表
     */
    private FavoritesListView favoritesListView;
    /**
     * 设备监听
     */
    private CameraDevChangeListener cameraDevChangeListener;
    /**
     * 展开监听
     */
    private ExpandListener expandListener;
    /**
     * 搜索监听
     */
    private SearchListener searchListener;
    /**
     * 初始化监听
     */
    private InitializationListener initializationListener;
    /**
     * 设备详情弹框
     */
    private DetailDialog deviceDialog;
    /**
     * 确认弹框
     */
    private InputDialog confirmDialog;
    /**
     * 收藏弹框
     */
    private FavoritesDialog collectDialog;

    /**
     * Delegates with no attributes, so every constructor path ends in the three-argument one.
     */
    public DeviceView(Context context) {
        this(context, null);
    }

    public DeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and wires every button and both list callbacks. The
     * layout must contain each id looked up here, since listeners are set on the results without
     * null checks.
     */
    public DeviceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.inflater = LayoutInflater.from(context);
        this.inflater.inflate(R.layout.view_device_list, this);
        this.deviceListView = findViewById(R.id.list_device);
        this.groupModeButton = findViewById(R.id.btn_mode_group);
        this.collectionModeButton = findViewById(R.id.btn_collection);
        this.addDevicesButton = findViewById(R.id.add_devices);
        groupModeButton.setOnClickListener(this);
        collectionModeButton.setOnClickListener(this);
        favoritesListView = (FavoritesListView) findViewById(R.id.view_collect_list);
        favoritesListView.setOnFavoriteCallback(new FavoriteListener());
        findViewById(R.id.btn_expand).setOnClickListener(this);
        addDevicesButton.setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);

        // Shows the add-device button only when one of these three literal comparisons holds;
        // otherwise GONE removes it from the layout.
        if (StringUtils.isEqual("gdyd", "wisdom") //
                || StringUtils.isEqual("zjyd", "wisdom") //
                || StringUtils.isEqual("jscmcc", "wisdom")) {
            addDevicesButton.setVisibility(View.VISIBLE);
        } else {
            addDevicesButton.setVisibility(View.GONE);
        }
        // Selection goes straight to the camera-change listener, a detail tap opens the detail
        // dialog, and initialization is forwarded; the two load callbacks do nothing.
        deviceListView.setDeviceListViewCallBack(new DeviceListView.DeviceListListener() {

            @Override
            public void onLoadFinished(boolean isRefresh, String location, String locationType) {

            }

            @Override
            public void onDeviceSelected(PayloadBean data) {
                if (null != cameraDevChangeListener) {
                    cameraDevChangeListener.onCameraDevChange(data);
                }
            }

            @Override
            public void onDeviceDetailClick(PayloadBean payloadBean, int pos) {
                // The detail dialog needs permission code 21 in the app's list; without it only a
                // toast appears.
                if (!AppInfo.getPermissionCodes().contains(21)) {
                    ToastUtil.showToast(getContext(),
                            getContext().getString(R.string.module_video_permission_denied));
                    return;
                }

                // pos is kept so that onModifyResult can later rename the same row.
                showDeviceDialog(payloadBean.getDeviceId(), pos);
            }

            @Override
            public void onLocationLoaded(boolean isRefresh, String location, String locationType) {

            }

            @Override
            public void onInitialized() {
                if (null != initializationListener) {
                    initializationListener.onInitialize();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only the most recent detail, favorites and input dialogs are held in fields, so only
        // those are dismissed when the view leaves the window.
        dismissDialogs();
    }

    /**
     * 关闭相关弹框
     */
    private void dismissDialogs() {
        // Each field holds only the latest dialog of its kind, because every show method
        // overwrites it; the null checks cover dialogs never opened.
        if (null != deviceDialog) {
            deviceDialog.dismiss();
        }

        if (null != confirmDialog) {
            confirmDialog.dismiss();
        }

        if (null != collectDialog) {
            collectDialog.dismiss();
        }
    }

    /**
     * @param listener 设置初始化监听
     */
    public void setInitializationListener(final InitializationListener listener) {
        this.initializationListener = listener;
    }

    /**
     * 设置设备切换监听
     */
    public void setOnCameraDevChangeListener(final CameraDevChangeListener cameraDevChangeListener) {
        this.cameraDevChangeListener = cameraDevChangeListener;
    }

    /**
     * 设置展开状态监听
     */
    public void setOnExpandRequest(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * 设置搜索监听
     */
    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Any type other than MODE_DEVICES falls through to the favorites branch, which also reloads
     * favorites through filterFavorites with an empty id and name. Button selection states mirror
     * the visible list.
     */
    private void setViewForType(String type) {

        if (MODE_DEVICES.equals(type)) {
            setViewShown(deviceListView, true);
            setViewShown(favoritesListView, false);
            collectionModeButton.setSelected(false);
            groupModeButton.setSelected(true);
            return;
        }

        setViewShown(favoritesListView, true);
        filterFavorites("", "");
        setViewShown(deviceListView, false);
        collectionModeButton.setSelected(true);
        groupModeButton.setSelected(false);
    }

    private void setChosenGroup(final String groupId) {

    }

    /**
     * The null check matters because deviceListView becomes null after release.
     */
    private void setViewShown(final View view, final boolean isShown) {
        if (null != view) {
            view.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Loads the root level, parent "", only when the list's auto-initialization flag is off;
     * setInitializationAuto sets that flag.
     */
    public void getListDate() {
        if (deviceListView != null) {
            if (!deviceListView.isInitializationAuto()) {
                deviceListView.loadByParent("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add_devices:
                openAddDevice();
                break;

            case R.id.btn_mode_group:
                setViewForType(MODE_DEVICES);
                break;

            case R.id.btn_collection:

                // Favorites need permission code 203; the toast goes to the top activity of the
                // stack rather than this view's context.
                if (!AppInfo.getPermissionCodes().contains(203)) {
                    ToastUtil.showToast(ActivityStack.getInstance().getTopActivity(), //
                            getContext().getString(R.string.module_video_permission_denied));
                    return;
                }

                setViewForType(MODE_COLLECT);
                break;

            case R.id.btn_expand:
                toggleExpand(v);
                break;
            case R.id.btn_search:
                notifySearch();
                break;
            default:
                break;
        }
    }

    private void showCollectGuide() {
        GuideDialog.show(getContext(), "g_cam_collect", R.mipmap.guide_collect_portrait);
    }

    private void notifySearch() {
        if (null != searchListener) {
            searchListener.onSearch();
        }
    }

    /**
     * The listener can veto a change: expanded and the icon change only when onExpandRequest
     * returns true. For example, from collapsed a tap asks for true; if the listener returns
     * false, the view stays collapsed with its old icon. Taps are ignored until a listener is set.
     */
    private void toggleExpand(final View v) {
        if (null == expandListener || !(v instanceof ImageView)) {
            return;
        }

        boolean expand = !expanded;
        ImageView imageView = (ImageView) v;
        if (expandListener.onExpandRequest(expand)) {
            expanded = expand;
            imageView.setImageResource(expanded ? R.mipmap.btn_item_expand_nor : R.mipmap.btn_item_dispand_nor);
        }
    }

    /**
     * 加载设备的树型结构分组
     */
    public void loadDevices(String location, String locationType, String cascade) {
        // Switches to device mode first, so the new location loads into the visible list.
        setViewForType(MODE_DEVICES);

        if (null != deviceListView) {
            deviceListView.setLocation(location, locationType, cascade);
        }
    }

    /**
     * 资源释放
     */
    public void release() {
        // The device list is released and dropped, but the favorites list is only released; after
        // this, every device-list branch in this class is skipped by its null check.
        if (null != deviceListView) {
            deviceListView.release();
            deviceListView = null;
        }

        if (null != favoritesListView) {
            favoritesListView.release();
        }
    }

    /**
     * 过滤收藏列表
     */
    public void filterFavorites(final String id, final String name) {
        // Every call inside this class passes two empty strings, after a mode switch or a change
        // to favorites.
        if (null != favoritesListView) {
            favoritesListView.updateFavoriteName(id, name);
        }
    }

    /**
     * 刷新设备状态
     */
    public void filterDevices(final String id, final int state) {
        // 收藏是否显示
        if (null != favoritesListView && favoritesListView.isShown()) {
            // Favorites are updated only while visible, but the device list is updated whenever it
            // still exists.
            favoritesListView.updateCameraStatus(id, Integer.valueOf(state));
        }

        // 设备是否显示
        if (null != deviceListView) {
            deviceListView.updateDeviceStatus(id, state);
        }
    }

    private void showDeviceDialog(String deviceId, int pos) {
        // The view's context must be an Activity, or this cast throws ClassCastException. Each
        // call replaces deviceDialog, so only the latest one is dismissed on detach.
        deviceDialog = new DetailDialog((Activity) getContext(), deviceId);
        String key = AppInfo.getSettingsStore().getEncryptedKey();
        // The stored key is decoded with TextCodec before the dialog receives it.
        deviceDialog.setDecryptKey(TextCodec.decode(key));
        // Permission code 22 decides whether the camera is editable, and code 204 sets the flag
        // passed to setPermissionGranted.
        deviceDialog.setEditable(AppInfo.getPermissionCodes().contains(22));
        deviceDialog.setPermissionGranted(AppInfo.getPermissionCodes().contains(204));
        deviceDialog.setListener(new DetailDialog.CameraDetailListener() {

            @Override
            public void onEditCamera(String id, String name) {
                showRenameDialog(id, deviceDialog);
            }

            @Override
            public void onCollect(String id) {
                showCollectDialog(id, deviceDialog);
            }

            @Override
            public void onStatusSync(String id, Integer status) {
                // A null status is dropped because filterDevices takes a primitive int, and
                // unboxing null would throw.
                if (null == status) {
                    return;
                }

                filterDevices(id, status);
            }

            @Override
            public void onLocationSetting(String id, int status, String label, Integer recognizeTypes, Double x,
                    Double y) {
            }

            @Override
            public void onModifyResult(boolean modifyStatus, String msg, String name, String id, String type) {
                // pos is the row captured when the dialog opened, so the new name lands on that
                // row in whichever list is visible. From favorites, the device list reloads from
                // parent "0"; from devices, the favorites list is refreshed, so the hidden list
                // catches up with the new name.
                if (!modifyStatus) {
                    return;
                }
                if (null != favoritesListView && favoritesListView.isShown()) {
                    favoritesListView.updateItemLabel(msg, name, pos);

                    if (null != deviceListView) {
                        deviceListView.loadByParent("0");
                    }
                }

                if (null != deviceListView && deviceListView.isShown()) {
                    deviceListView.updateDeviceName(msg, name, pos);

                    filterFavorites("", "");
                }
            }

            @Override
            public void onCollectResult(boolean collectStatus, String deviceId, String collectName) {
                if (collectStatus) {
                    // On success the detail dialog closes itself, and favorites are refreshed to
                    // include the new entry.
                    deviceDialog.dismiss();

                    filterFavorites("", "");
                }
            }
        });
        deviceDialog.show();
    }

    /**
     * Opened when the favorites dialog reports onClosed. Blank input only shows a toast and keeps
     * the dialog open; otherwise the text goes to filterList and the input closes.
     */
    private void showAddGroupDialog(final FavoritesDialog favoritesDialog) {
        String title = getContext().getResources().getString(R.string.module_collect_group_add_hint);
        showInputDialog(title, new InputDialogListener() {

            @Override
            public void onConfirm(BaseDialog dialog, String content) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToastResource(getContext(), R.string.please_input_content);
                } else {
                    if (null != favoritesDialog) {
                        favoritesDialog.filterList(content);
                        dialog.dismiss();
                    }
                }

            }

            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示收藏设备弹框
     */
    private void showCollectDialog(String cameraId, final DetailDialog detailDialog) {
        // Kept in collectDialog so that dismissDialogs can close it when the view detaches.
        final FavoritesDialog favoritesDialog =
                new FavoritesDialog((Activity) getContext(), cameraId, AppInfo.getSettingsStore().getUserId());
        collectDialog = favoritesDialog;
        favoritesDialog.setCallback(new FavoritesDialog.FavoritesCallback() {
            @Override
            public void onClosed() {
                showAddGroupDialog(favoritesDialog);
            }

            @Override
            public void onCollectResult(boolean collectStatus, String msg, String extra) {
                // After a successful collect, the detail dialog is marked collected and closed,
                // then favorites are refreshed.
                if (collectStatus) {
                    if (null != detailDialog) {
                        detailDialog.setCollected(true);
                        detailDialog.dismiss();
                    }

                    filterFavorites("", "");
                }
            }
        });
        favoritesDialog.show();

    }

    /**
     * 显示重命名弹框
     */
    private void showRenameDialog(String msg, final DetailDialog detailDialog) {
        // msg carries the camera id from onEditCamera. A non-empty name goes to requestUpdate, and
        // the outcome returns through the detail dialog's onModifyResult.
        String title = getContext().getResources().getString(R.string.please_enter_camera_name);
        showInputDialog(title, new InputDialogListener() {

            @Override
            public void onConfirm(BaseDialog dialog, String content) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToastResource(getContext(), R.string.please_enter_valid_lens_name);
                } else {
                    if (null != detailDialog) {
                        detailDialog.requestUpdate(msg, content);
                        dialog.dismiss();
                    }
                }

            }

            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void showInputDialog(String title, InputDialogListener listener) {
        // The title doubles as the hint. The dialog is not cancelable, so only its confirm and
        // cancel buttons close it, and each call replaces confirmDialog.
        confirmDialog = new InputDialog(getContext());
        confirmDialog.setTitle(title);
        confirmDialog.setHint(title);
        confirmDialog.setConfirm(getContext().getResources().getString(R.string.common_confirm));
        confirmDialog.setCancel(getContext().getResources().getString(R.string.common_cancel));
        confirmDialog.setCancelable(false);
        confirmDialog.setListener(listener);
        confirmDialog.show();
    }

    private void openAddDevice() {
        // Launches the add-device fragment only when the activity stack has a top activity.
        if (ActivityStack.getInstance().getTopActivity() != null) {
            PlaceHolderActivity.launchFragment(PreparatoryFragment.class);
        }
    }

    /**
     * 恢复选中分组
     */
    public void restoreChosenGroup() {
        // Reads the group id saved under GROUP_SHOW_KEY, defaulting to an empty string when none
        // is stored.
        setChosenGroup(AppPreferences.getInstance().getEncryptedString(GROUP_SHOW_KEY, ""));
    }

    /**
     * Bridges the favorites list to this view. A favorite selection becomes a PayloadBean for the
     * camera-change listener, and a camera tap opens the detail dialog under the same permission
     * check as the device list.
     */
    private class FavoriteListener implements FavoritesListView.OnFavoriteCallback {

        @Override
        public void onFavoriteSelected(@NonNull final String location, final FavoriteCameraInfoResponse info) {
            if (null != cameraDevChangeListener) {
                PayloadBean data = new PayloadBean();
                data.setStatus(info.getStatus());
                // A null ptzType is replaced with 0.
                data.setDeviceType(info.getPtzType() != null ? info.getPtzType() : 0);
                data.setDeviceId(info.getCameraId());
                data.setDeviceName(info.getCameraName());
                cameraDevChangeListener.onCameraDevChange(data);
            }
        }

        @Override
        public void onCameraSelected(@NonNull String cameraId, int pos) {

            if (!AppInfo.getPermissionCodes().contains(21)) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.module_video_permission_denied));
                return;
            }

            showDeviceDialog(cameraId, pos);
        }

        @Override
        public void onConfirmClick() {

        }

        @Override
        public void onCollectResult(boolean collectStatus, String msg, String extra) {

        }

        @Override
        public void onAddClick() {

        }
    };

    /**
     * 设备状态切换监听
     *
     */
    public interface CameraDevChangeListener {

        /**
         * 设备切换监听
         */
        void onCameraDevChange(PayloadBean cameraInfo);
    }

    /**
     * 展开切换监听
     *
     */
    public interface ExpandListener {

        /**
         * 展开切换监听
         */
        boolean onExpandRequest(boolean expand);
    }

    /**
     * 搜索监听
     *
     */
    public interface SearchListener {

        /**
         * 搜索回调
         */
        void onSearch();
    }

    /**
     * 初始化监听
     *
     */
    public interface InitializationListener {

        /**
         * Called from the device list's onInitialized callback, if a listener is set.
         */
        void onInitialize();
    }

    /**
     * 隐藏添加设备按钮
     */
    public void hideAddButton() {
        if (addDevicesButton != null) {
            addDevicesButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reflects the last expand request the listener accepted, not every tap.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 初始化加载是否自加载
     */
    public void setInitializationAuto(boolean initializationAuto) {
        // Forwards the auto-load flag that getListDate checks; after release this call does
        // nothing.
        if (deviceListView != null) {
            deviceListView.setInitializationAuto(initializationAuto);
        }
    }
}
