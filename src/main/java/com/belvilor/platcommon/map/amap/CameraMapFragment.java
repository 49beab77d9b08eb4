/*
 * Shows cameras as clustered markers on an AMap map, with a detail panel and a bottom panel for
 * the camera the user picks. The map-loaded callback clears the map and fetches camera locations.
 * The response builds a ClusterManager, and the camera then moves to a computed centre. Tapping a
 * single-camera cluster fills both panels and starts azimuth and alarm requests; any requests
 * still running from an earlier tap are cancelled first. A separate location client records the
 * device position once. That position feeds the "from" label and the route button. The panel
 * buttons open live video, replay, the alarm list or navigation for the selected camera.
 */
package com.belvilor.platcommon.map.amap;

import com.belvilor.platcommon.utils.Logger2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.alarm.deviceAlarm.DeviceAlarmApi;
import com.belvilor.http.protocol.alarm.deviceAlarm.DeviceAlarmResponse;
import com.belvilor.http.protocol.cameralocation.CameraLocationApi;
import com.belvilor.http.protocol.cameralocation.CameraLocationBean;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.http.protocol.ptz.DeviceAzimuthApi;
import com.belvilor.http.protocol.ptz.DeviceAzimuthResponse;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.api.enumeration.NodeType;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.alarm.detail.AlarmListFragment;
import com.belvilor.platcommon.ui.main.MainActivity;
import com.belvilor.platcommon.ui.module.device.DeviceHelper;
import com.belvilor.platcommon.ui.module.realtime.RealtimeFragment;
import com.belvilor.platcommon.ui.module.replay.ReplayFragment;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.utils.map.cluster.ClusterClickListener;
import com.belvilor.platcommon.utils.map.cluster.ClusterItem;
import com.belvilor.platcommon.utils.map.cluster.ClusterItemListener;
import com.belvilor.platcommon.utils.map.cluster.ClusterManager;
import com.belvilor.platcommon.view.control.VisibilityAnimator;
import com.belvilor.platcommon.wisdom.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;

import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摄像机地图
 */
public class CameraMapFragment extends LazyFragment implements AMap.OnMapLoadedListener, View.OnClickListener,
        AMapLocationListener, ClusterItemListener, ClusterClickListener {

    /**
     * Kept across view re-creation so onCreateView can hand back the already built tree instead of
     * inflating a new one.
     */
    private View rootView;

    MapView mapView;

    AMap aMap;

    /** 地图聚合管理器 */
    ClusterManager clusterManager;

    /** 聚合尺寸(单位:dp) */
    private int bubbleSizeDp = 100;

    private TextView cameraNameView;

    private TextView cameraStatusView;

    private ImageView cameraImageView;

    private VisibilityAnimator detailAnimator;

    private View detailLayout;

    private View bottomLayout;

    private VisibilityAnimator bottomAnimator;

    private TextView azimuthView;

    private TextView addressView;

    private TextView confirmCountView;

    private TextView alarmTotalView;

    private AMapLocationClientOption locationOption;

    private AMapLocationClient locationClient;

    private ImageView trafficButton;

    private ImageView normalMapButton;

    private ImageView satelliteMapButton;

    /** 设备方位请求 */
    PostRequest azimuthRequest;

    /** 设备告警请求 */
    PostRequest alarmRequest;

    private PostRequest locationRequest;

    /**
     * Camera whose details fill the panels. Assigned in showCameraDetail and read by every panel
     * button in onClick.
     */
    private CameraLocationBean.DirectionInfoListBean currentCamera;

    /**
     * First successful location fix. It stays null until onLocationChanged succeeds, and the route
     * button refuses to run while it is null.
     */
    AMapLocation currentLocation;

    /**
     * Replaced wholesale by the location response, and the response list may itself be null. Both
     * setupClusters and getMapCenter guard against null.
     */
    private List<CameraLocationBean.DirectionInfoListBean> cameraList =
            new ArrayList<CameraLocationBean.DirectionInfoListBean>();

    /**
     * Set false in onViewReady and true at the start of onDestroy. azimuthCallback.onFail uses it
     * to avoid writing to views after teardown.
     */
    private boolean destroyed;

    /**
     * Fills the azimuth line of the detail panel. showCameraDetail first sets that line to a
     * loading text; this callback then replaces it with the result or a failure text.
     */
    private OnHttpListener<DeviceAzimuthResponse> azimuthCallback = new OnHttpListener<DeviceAzimuthResponse>() {
        @Override
        public void onSucceed(DeviceAzimuthResponse rsp) {
            // Stops once the host activity is finishing, so no view is updated while the page is
            // being closed.
            if (getActivity().isFinishing()) {
                return;
            }

            if (rsp == null) {
                return;
            }

            // A response that arrives but is not successful still replaces the loading text,
            // showing the failure string in the same template.
            if (rsp.isSuccess()) {
                azimuthView.setText(getString(R.string.module_map_camera_azimuth, DeviceHelper.getAzimuthText(rsp)));
            } else {
                azimuthView.setText(getString(R.string.module_map_camera_azimuth,
                        getString(R.string.common_request_failed)));
            }
        }

        @Override
        public void onFail(Exception e) {
            // Only touch the view while the page is visible and not yet destroyed. A request
            // cancelled by a newer camera tap stays silent.
            if (isShowing() && !destroyed && !isCancelled(e)) {
                azimuthView.setText(getString(R.string.module_map_camera_azimuth,
                        getString(R.string.common_request_failed)));
            }
        }
    };

    /**
     * Fills the unconfirmed and total alarm counts. An unsuccessful response leaves the previous
     * values on screen.
     */
    private OnHttpListener<DeviceAlarmResponse> alarmCallback = new OnHttpListener<DeviceAlarmResponse>() {

        @Override
        public void onSucceed(DeviceAlarmResponse rsp) {
            if (rsp != null && rsp.isSuccess()) {
                confirmCountView.setText(getString(R.string.module_map_alarm_no_confirm, rsp.getAlarmUnconfirmed()));
                alarmTotalView.setText(getString(R.string.module_map_alarm_total, rsp.getAlarmTotal()));
            }
        }

        @Override
        public void onFail(Exception e) {
            // Cancelled requests are ignored, because showCameraDetail and onDestroy cancel on
            // purpose. Any other failure goes to handleError.
            if (!isCancelled(e)) {
                handleError(e);
            }
        }
    };

    /**
     * A cancellation is recognised only by the exception's cause carrying the exact message
     * "Canceled". A null cause, or any other message, counts as a real failure.
     */
    private static boolean isCancelled(Exception e) {
        return e.getCause() != null && TextUtils.equals(e.getCause().getMessage(), "Canceled");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // When both the root view and the map already exist, the old tree is returned. This keeps
        // the MapView from going through onCreate a second time.
        if (rootView != null && mapView != null) {
            return rootView;
        }

        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Builds the whole screen once the view exists: it sets the SDK keys, creates the map, binds
     * the panels and their animators, and starts locating.
     */
    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        destroyed = false;
        // 设置key
        AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");
        AMapNavi.setApiKey(getContext(), "YOUR_AMAP_API_KEY");
        MapsInitializer.setApiKey("YOUR_AMAP_API_KEY");
        // The MapView must receive onCreate with the state saved in onCreate before getMap is
        // called. Otherwise the map has no restored state to build on.
        mapView = (MapView) rootView.findViewById(R.id.map);
        azimuthView = (TextView) rootView.findViewById(R.id.tv_azimuth);
        mapView.onCreate(savedState);
        // The map object is fetched only once, so a second call reuses the same instance and its
        // listeners.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // This listener is what starts the data flow: onMapLoaded clears the map and requests the
        // camera locations.
        aMap.setOnMapLoadedListener(this);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.setTrafficEnabled(false);
        cameraNameView = (TextView) rootView.findViewById(R.id.tv_camera_name);
        cameraStatusView = (TextView) rootView.findViewById(R.id.tv_camera_status);
        cameraImageView = (ImageView) rootView.findViewById(R.id.iv_camera);
        azimuthView = (TextView) rootView.findViewById(R.id.tv_azimuth);
        detailLayout = rootView.findViewById(R.id.layout_detail);
        // The detail panel slides in from the top and the bottom panel from the bottom. show and
        // hide on these animators are the only ways the panels change visibility here.
        detailAnimator = new VisibilityAnimator(detailLayout);
        detailAnimator.loadShowAnimation(getActivity(), R.anim.top_appear);
        detailAnimator.loadHideAnimation(getActivity(), R.anim.top_disappear);
        confirmCountView = (TextView) rootView.findViewById(R.id.tv_confirm_no);
        alarmTotalView = (TextView) rootView.findViewById(R.id.tv_alarm_total);
        bottomLayout = rootView.findViewById(R.id.layout_bottom);
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        bottomAnimator = new VisibilityAnimator(bottomLayout);
        bottomAnimator.loadShowAnimation(getActivity(), R.anim.bottom_appear);
        bottomAnimator.loadHideAnimation(getActivity(), R.anim.bottom_disappear);
        trafficButton = (ImageView) rootView.findViewById(R.id.iv_traffic);
        // The unselected button matches the disabled traffic layer set above. onClick flips both
        // together, so they stay in step.
        trafficButton.setSelected(false);
        trafficButton.setOnClickListener(this);
        normalMapButton = (ImageView) rootView.findViewById(R.id.iv_map_normal);
        normalMapButton.setOnClickListener(this);
        satelliteMapButton = (ImageView) rootView.findViewById(R.id.iv_map_satellite);
        satelliteMapButton.setOnClickListener(this);
        rootView.findViewById(R.id.tv_browse).setOnClickListener(this);
        rootView.findViewById(R.id.tv_record).setOnClickListener(this);
        rootView.findViewById(R.id.iv_route).setOnClickListener(this);
        rootView.findViewById(R.id.layout_alarm).setOnClickListener(this);
        startLocating();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_amap;
    }

    @Override
    public int getTitleRes() {
        return R.string.main_bottom_tab_monitor_map;
    }

    /**
     * Adds a map-mode toggle to the left title actions only when the permission codes include 22.
     * The toggle does something only when the host is MainActivity.
     */
    @Override
    public SparseArray<View.OnClickListener> getLeftActions() {
        SparseArray<View.OnClickListener> actions = super.getLeftActions();
        if (AppInfo.getPermissionCodes().contains(22)) {
            actions.put(R.drawable.icon_marker, (v) -> {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).toggleMapMode();
                }
            });
        }

        return actions;
    }

    /**
     * Starts a high-accuracy location request. The client is owned by this fragment and released
     * in onDestroy.
     */
    private void startLocating() {
        try {
            locationClient = new AMapLocationClient(getBaseActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            // If creating the client throws, locating is skipped entirely. currentLocation then
            // stays null, and routing stays unavailable.
            return;
        }
        locationOption = new AMapLocationClientOption();

        locationClient.setLocationListener(this);

        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        locationClient.setLocationOption(locationOption);

        locationClient.startLocation();
    }

    /**
     * Fetches every camera location behind a loading dialog. The dialog is dismissed in each of
     * the three outcomes: success, business error and transport failure.
     */
    private void loadCameraLocations() {
        showLoadingRes(R.string.common_requesting);
        CameraLocationApi request = new CameraLocationApi();
        locationRequest =
                BelvilorApi.getInstance().getCameraLocation(this, request, new OnHttpListener<CameraLocationBean>() {

                    @Override
                    public void onSucceed(CameraLocationBean rsp) {
                        // A result code of "0" means success. Any other code shows the server's
                        // description and leaves the old list and clusters unchanged.
                        if ("0".equals(rsp.getResultCode())) {
                            cameraList = rsp.getDirectionInfoList();
                            setupClusters();
                        } else {
                            ToastUtil.showToast(getActivity(), rsp.getResultDesc());
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtil.showToast(getActivity(), e.getMessage());
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Wraps each camera in a ClusterMarkerItem and hands the items to a new ClusterManager sized
     * by bubbleSizeDp. It then recentres the map.
     */
    private void setupClusters() {
        if (getBaseActivity() != null) {
            // 设置聚合点
            List<ClusterItem> items = new ArrayList<ClusterItem>();
            // A null list still produces a manager, with no items, so the listeners and the
            // recentre step run either way.
            if (null != cameraList) {
                for (CameraLocationBean.DirectionInfoListBean direction : cameraList) {
                    items.add(new ClusterMarkerItem(direction));
                }
            }

            clusterManager = new ClusterManager(aMap, items, dpToPx(getBaseActivity().getApplicationContext(),
                    bubbleSizeDp), getBaseActivity().getApplicationContext());

            clusterManager.setClusterItemListener(this);
            clusterManager.setClusterClickListener(this);
            // Recentring runs after cameraList is assigned, because getMapCenter falls back to the
            // first camera with usable coordinates.
            double[] centerPoint = getMapCenter();
            moveCamera(centerPoint[0], centerPoint[1]);
        }
    }

    /**
     * Maps a tier number from 1 to 4, not a raw cluster size, to the drawable for that tier. Each
     * icon is built only once per fragment instance.
     */
    private Map<Integer, Drawable> markerIconCache = new HashMap<Integer, Drawable>();

    /**
     * Chooses the icon from the cluster size. Size 1 uses the marker resource; sizes 2–4, 5–9 and
     * 10 or more each get a filled circle in their own colour. For example, a size of 7 fails the
     * "< 5" test, passes "< 10" and takes tier 3. The circle radius is 80 dp, so the bitmap side
     * is 160 dp in pixels.
     */
    @Override
    public Drawable getClusterIcon(int clusterNum) {
        int bubbleSize = dpToPx(getBaseActivity().getApplicationContext(), 80);
        if (clusterNum == 1) {
            Drawable bitmapDrawable = markerIconCache.get(1);
            if (bitmapDrawable == null) {
                bitmapDrawable =
                        getBaseActivity().getApplicationContext().getResources()
                                .getDrawable(R.drawable.icon_openmap_mark);
                markerIconCache.put(1, bitmapDrawable);
            }
            return bitmapDrawable;
        } else if (clusterNum < 5) {
            Drawable bitmapDrawable = markerIconCache.get(2);
            if (bitmapDrawable == null) {
                bitmapDrawable =
                        new BitmapDrawable(null, createCircleBitmap(bubbleSize, Color.argb(0x9f, 0xd2, 0x9a, 0x06)));
                markerIconCache.put(2, bitmapDrawable);
            }
            return bitmapDrawable;
        } else if (clusterNum < 10) {
            Drawable bitmapDrawable = markerIconCache.get(3);
            if (bitmapDrawable == null) {
                bitmapDrawable =
                        new BitmapDrawable(null, createCircleBitmap(bubbleSize, Color.argb(0xc7, 0xd9, 0x72, 0x00)));
                markerIconCache.put(3, bitmapDrawable);
            }
            return bitmapDrawable;
        } else {
            Drawable bitmapDrawable = markerIconCache.get(4);
            if (bitmapDrawable == null) {
                bitmapDrawable =
                        new BitmapDrawable(null, createCircleBitmap(bubbleSize, Color.argb(0xeb, 0xd7, 0x42, 0x02)));
                markerIconCache.put(4, bitmapDrawable);
            }
            return bitmapDrawable;
        }
    }

    /**
     * Adapts one camera record into a cluster item. It gives the manager a position and a custom
     * marker bitmap.
     */
    public class ClusterMarkerItem implements ClusterItem {

        private CameraLocationBean.DirectionInfoListBean cameraInfo;

        private ClusterMarkerItem(CameraLocationBean.DirectionInfoListBean cameraInfo) {
            this.cameraInfo = cameraInfo;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            // Inflates a fresh marker layout on every call and renders it to a bitmap, so each
            // marker shows its own icon and name.
            View markerView = View.inflate(getActivity(), R.layout.view_marker, null);
            markerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView markerIcon = (ImageView) markerView.findViewById(R.id.iv_marker);
            // A status of 1 is treated as online when picking the camera icon, the same test used
            // in showCameraDetail and the browse button.
            markerIcon.setImageResource(DeviceHelper.getCameraIcon(cameraInfo.getDeviceType(),
                    cameraInfo.getStatus() == 1));
            TextView tvName = (TextView) markerView.findViewById(R.id.tv_name);
            tvName.setText(cameraInfo.getDeviceName());

            // 将布局转换成BitmapDescriptor
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
            return bitmapDescriptor;
        }

        @Override
        public LatLng getPosition() {
            // Latitude and longitude are passed as stored, with no swap. The swap in moveCamera
            // applies only to the map centre.
            return new LatLng(cameraInfo.getLatitude(), cameraInfo.getLongitude());
        }

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 33 dp at density
     * 1.5 gives 49.5 + 0.5 = 50 px.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 创建圆形Bitmap
     *
     * @param size 半径
     * @param color 背景颜色
     */
    private Bitmap createCircleBitmap(final int size, final int color) {
        // 创建边长为直径的bitmap
        int diameter = size * 2;
        // Size is used as the radius, so the square bitmap has a side of size × 2. For example,
        // 160 px gives a 320 × 320 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // 设置矩形的宽高
        RectF rectF = new RectF(0, 0, diameter, diameter);
        paint.setColor(color);
        // 画圆弧
        canvas.drawArc(rectF, 0, 360, true, paint);
        return bitmap;
    }

    @Override
    public void onClusterClick(Marker clickedMarker, List<ClusterItem> itemList) {
        // A one-item cluster selects that camera and opens its panels. Larger clusters zoom the
        // map to fit all their members, with zero padding.
        if (itemList.size() == 1) {
            selectedItem = (ClusterMarkerItem) itemList.get(0);
            showCameraDetail();
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (ClusterItem item : itemList) {
                builder.include(item.getPosition());
            }
            final LatLngBounds bounds = builder.build();

            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }
    }

    /**
     * Fills both panels from selectedItem, which must be set beforehand; onClusterClick does this.
     * It then requests fresh azimuth and alarm data.
     */
    private void showCameraDetail() {
        detailAnimator.show();
        bottomAnimator.show();
        currentCamera = selectedItem.cameraInfo;
        String status =
                getStringSafe(currentCamera.getStatus() == 1 ? R.string.module_detail_cam_online
                        : R.string.module_detail_cam_offline);
        String camType;
        // The camera type label comes from deviceType: 3 and 2 each have their own string, and
        // every other value uses the default label.
        if (currentCamera.getDeviceType() == 3) {
            camType = getString(R.string.module_detail_cam_ball);
        } else if (currentCamera.getDeviceType() == 2) {
            camType = getString(R.string.module_detail_cam_gun_ptz);
        } else {
            camType = getString(R.string.module_detail_cam_gun);
        }

        // The route label's start falls back in two steps. With no location fix yet, it shows the
        // generic location text. With a fix but an empty POI name, it shows the no-mark text.
        String from = currentLocation == null ? getStringSafe(R.string.common_location) : //
                TextUtils.isEmpty(currentLocation.getPoiName()) ? getStringSafe(R.string.no_mark) : //
                        currentLocation.getPoiName();
        String to = currentCamera.getDeviceName();
        addressView.setText(String.format(getStringSafe(R.string.module_from_to), from, to));
        cameraStatusView.setText(getString(R.string.module_map_camera_status, status, camType));
        azimuthView.setText(getString(R.string.module_map_camera_azimuth, getString(R.string.common_loading)));
        cameraNameView.setText(currentCamera.getDeviceName());
        DeviceAlarmApi alarmRequest = new DeviceAlarmApi();
        alarmRequest.setCameraId(currentCamera.getDeviceId());
        DeviceAzimuthApi azimuthRequestData = new DeviceAzimuthApi();
        azimuthRequestData.setCameraId(currentCamera.getDeviceId());
        // Cancelling the previous camera's requests keeps a slow older reply from overwriting the
        // new camera's panel. Both callbacks ignore the resulting cancellation errors.
        if (azimuthRequest != null) {
            azimuthRequest.cancel();
        }
        if (this.alarmRequest != null) {
            this.alarmRequest.cancel();
        }
        azimuthRequest = BelvilorApi.getInstance().getDeviceAzimuth(getBaseActivity(), azimuthRequestData, azimuthCallback);
        // The alarm counts of the panel (alarmCallback).
        this.alarmRequest = BelvilorApi.getInstance().getDeviceAlarm(getBaseActivity(), alarmRequest, alarmCallback);
    }

    /**
     * Clearing first removes any earlier markers before the reload builds new clusters.
     */
    @Override
    public void onMapLoaded() {
        aMap.clear();
        loadCameraLocations();
    }

    /**
     * Uses the stored user coordinates unless either is NaN or both are zero. In that case it
     * takes the first camera whose latitude and longitude are both non-zero and not NaN. The
     * result is {longitude, latitude}.
     */
    private double[] getMapCenter() {
        double longitude = AppInfo.getSettingsStore().getUserLongitude();
        double latitude = AppInfo.getSettingsStore().getUserLatitude();
        if (Double.isNaN(longitude) || Double.isNaN(latitude) || (latitude == 0 && longitude == 0)) {
            if (cameraList != null) {
                for (CameraLocationBean.DirectionInfoListBean cameraInfo : cameraList) {
                    // If no camera qualifies, the stored values are returned unchanged, and
                    // moveCamera may then skip the move.
                    if (cameraInfo.getLongitude() != 0 && !Double.isNaN(cameraInfo.getLongitude())
                            && cameraInfo.getLatitude() != 0 && !Double.isNaN(cameraInfo.getLatitude())) {
                        longitude = cameraInfo.getLongitude();
                        latitude = cameraInfo.getLatitude();
                        break;
                    }
                }
            }
        }

        return new double[] {longitude, latitude};
    }

    /**
     * Moves only when the map exists and both values are strictly positive and not NaN. Any zero
     * or negative input leaves the view where it is.
     */
    private void moveCamera(final double longitude, final double latitude) {
        if (aMap != null && latitude > 0 && longitude > 0 && !Double.isNaN(longitude) && !Double.isNaN(latitude)) {
            // 防止经纬度相反的情况: 较小值作纬度, 较大值作经度
            double lat;
            double lng;
            // The smaller value is taken as latitude. For example, longitude 30 and latitude 120
            // become lat 30 and lng 120.
            if (longitude < latitude) {
                lat = longitude;
                lng = latitude;
            } else {
                lat = latitude;
                lng = longitude;
            }
            // Out-of-range values after the swap are replaced by fixed fallback coordinates. For
            // example, 200 and 100 give lat 100, which is above 90, so the fallback is used.
            if (lat > 90 || lat < -90 || lng > 180 || lng < -180) {
                lng = 118.796506;// 经度
                lat = 31.906318;// 纬度
            }

            LatLng center = new LatLng(lat, lng);
            // Zoom 18, tilt 30°, bearing 0, animated to the chosen centre.
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(center, 18, 30, 0)));
        }
    }

    @Override
    public void onDestroy() {
        // Set first, so a failure callback delivered during teardown sees it and skips its view
        // update.
        destroyed = true;
        if (clusterManager != null) {
            clusterManager.destroy();
        }
        if (aMap != null) {
            aMap.clear();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }

        // Each pending request is cancelled before super.onDestroy, which keeps callbacks from
        // reaching views of a destroyed fragment.
        if (alarmRequest != null) {
            alarmRequest.cancel();
            alarmRequest = null;
        }

        if (locationRequest != null) {
            locationRequest.cancel();
        }

        // The location client is stopped, destroyed and then dropped, so onLocationChanged has no
        // client left to stop.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }

        if (azimuthRequest != null) {
            azimuthRequest.cancel();
            azimuthRequest = null;
        }
        super.onDestroy();
    }

    /**
     * Forwards the pause to the MapView, which relies on the host to relay these lifecycle calls.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Holds the Bundle from onCreate until onViewReady can pass it to MapView.onCreate.
     */
    Bundle savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    /**
     * Lets the MapView add its own state to the same Bundle that later returns through onCreate
     * and savedState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * 处理触摸事件，主要针对点击空白区域取消隐藏弹出窗事件
     *
     * @param ev 触摸事件
     * @return 是否已处理
     */
    public boolean onTouchOutside(MotionEvent ev) {
        // Closes the panels when a touch lands in the map strip between them. It returns true only
        // when it hides them, so a caller can consume the event.
        Logger2.warn(new String[] {"dispatchTouchEvent Y:" + ev.getRawY()});
        // Touches are ignored unless the fragment is resumed.
        if (!isResumedState()) {
            return false;
        }

        if (detailLayout.getVisibility() == View.VISIBLE || bottomLayout.getVisibility() == View.VISIBLE) {
            float rawY = ev.getRawY();
            int[] detailLocation = new int[2];
            detailLayout.getLocationOnScreen(detailLocation);
            // y1 is the bottom edge of the detail panel and y2 is the top edge of the bottom
            // panel, both in screen coordinates. Using screen coordinates makes them comparable
            // with getRawY.
            int y1 = detailLocation[1] + detailLayout.getHeight();
            int[] bottomLocation = new int[2];
            bottomLayout.getLocationOnScreen(bottomLocation);
            int y2 = bottomLocation[1];

            // Both bounds are strict, so a touch exactly on either edge does not close the panels.
            if (rawY > y1 && rawY < y2) {
                detailAnimator.hide();
                bottomAnimator.hide();
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps the first fix with error code 0 and then stops updates, so the stored position is not
     * refreshed later. A fix with an error is logged and shown as a toast, and updates continue.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                currentLocation = amapLocation;
                if (locationClient != null) {
                    locationClient.stopLocation();
                }
            } else {
                Logger2
                        .debug(new String[] {"location fail:",
                                "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:"
                                        + amapLocation.getErrorInfo()});
                ToastUtil.showToast(getActivity(), getString(R.string.module_location_failed));
            }
        }
    }

    /**
     * Every panel action except the map-type and traffic buttons reads currentCamera, which
     * showCameraDetail sets.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_route:
                // 导航
                if (null == getBaseActivity()) {
                    return;
                }
                // Routing needs a real start point, so it stops with a message until a location
                // fix has arrived.
                if (null == currentLocation) {
                    ToastUtil.showToast(getActivity(), getString(R.string.module_get_current_location_failed));
                    return;
                }
                // Start and end points are built with an empty POI id, so the route is planned
                // from coordinates and names alone. The route page opens in driving navigation
                // mode.
                Poi start =
                        new Poi(currentLocation.getPoiName(), new LatLng(currentLocation.getLatitude(),
                                currentLocation.getLongitude()), "");
                Poi end =
                        new Poi(currentCamera.getDeviceName(), new LatLng(currentCamera.getLatitude(),
                                currentCamera.getLongitude()), "");
                AmapNaviPage.getInstance().showRouteActivity(getBaseActivity().getApplicationContext(),
                        new AmapNaviParams(start, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI), null);
                break;
            case R.id.tv_browse:
                // 视频浏览
                if (currentCamera.getStatus() != 1) {
                    ToastUtil.showToastResource(getActivity(), R.string.error_camera_offline);
                    return;
                }

                Intent realtimeIntent = new Intent();
                PayloadBean payload = new PayloadBean();
                payload.setDeviceId(currentCamera.getDeviceId());
                payload.setDeviceName(currentCamera.getDeviceName());
                payload.setDeviceType(currentCamera.getDeviceType());
                payload.setStatus(currentCamera.getStatus());
                // The receiving fragment reads these extras by key, so the key strings and value
                // types must match what it expects.
                realtimeIntent.putExtra("ext_cam", payload);
                realtimeIntent.putExtra("node_type", NodeType.TWO.getType());
                realtimeIntent.putExtra("hide_oper_btn_flag", true);
                PlaceHolderActivity.startFragment(RealtimeFragment.class, realtimeIntent);
                break;
            case R.id.tv_record:
                // 录像回放
                Intent replayIntent = new Intent();
                // Replay is not gated on online status, unlike live browsing.
                replayIntent.putExtra("cam_id", currentCamera.getDeviceId());
                replayIntent.putExtra("cam_type", currentCamera.getDeviceType());
                replayIntent.putExtra("cam_name", currentCamera.getDeviceName());
                replayIntent.putExtra("NEED_PLAY", true);
                replayIntent.putExtra("node_type", NodeType.TWO.getType());
                PlaceHolderActivity.startFragment(ReplayFragment.class, replayIntent);
                break;
            case R.id.iv_map_normal:
                // The type is set only when it differs, so repeated taps on the active map type do
                // nothing.
                if (aMap != null && aMap.getMapType() != AMap.MAP_TYPE_NORMAL) {
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.iv_map_satellite:
                if (aMap != null && aMap.getMapType() != AMap.MAP_TYPE_SATELLITE) {
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                }
                break;
            case R.id.iv_traffic:
                if (aMap != null) {
                    // The button's selected state is the single source for the traffic layer. Each
                    // tap inverts it and applies the same value to the map.
                    boolean isTrafficSelected = !trafficButton.isSelected();
                    trafficButton.setSelected(isTrafficSelected);
                    aMap.setTrafficEnabled(isTrafficSelected);
                }
                break;
            case R.id.layout_alarm:
                // 查看告警列表
                Intent alarmIntent = new Intent();
                // The alarm list takes the camera id and name under upper-case keys, unlike the
                // replay extras.
                alarmIntent.putExtra("CAM_ID", currentCamera.getDeviceId());
                alarmIntent.putExtra("CAM_NAME", currentCamera.getDeviceName());
                PlaceHolderActivity.startFragment(AlarmListFragment.class, alarmIntent);
                break;
            default:
                break;
        }
    }

    /**
     * The camera item most recently tapped from a single-item cluster. showCameraDetail copies its
     * record into currentCamera.
     */
    ClusterMarkerItem selectedItem = null;
}
