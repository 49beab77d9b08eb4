/*
 * Runs a screen that turns the device camera into a SIP-registered video source: it registers with
 * the server named in the launching Intent, previews the camera, and pushes muxed video over UDP
 * while a call is up. onCreate wires things in a fixed order: the location report object first,
 * because initSip writes into it, then SIP and the recorder, then network watching and periodic
 * location fixes. SIP engine callbacks are posted to the UI thread before they touch the recorder
 * or the status text. Each successful location fix is reported to the server, and the first fix
 * after a SIP registration also updates the camera's stored coordinates. Losing the network or
 * pausing finishes the screen, and onDestroy tears down SIP, native voice threads and the
 * recorder.
 */
package com.belvilor.platcommon.softbody;

import com.belvilor.platcommon.utils.Logger2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.basemodule.base.BaseActivity;
import com.belvilor.basemodule.base.mvp.presenter.BasePresenter;
import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.camera.ChangeCameraInfoApi;
import com.belvilor.http.protocol.soft.LocationReportApi;
import com.belvilor.platcommon.softbody.net.NetworkChangeListener;
import com.belvilor.platcommon.softbody.net.NetworkStateHelper;
import com.belvilor.platcommon.utils.AppExecutors;
import com.belvilor.platcommon.wisdom.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.autulin.gb28181library.JNIBridge;
import com.autulin.gb28181library.MediaRecorderBase;
import com.autulin.gb28181library.MediaRecorderNative;
import com.autulin.gb28181library.utils.DeviceUtils;
import com.qualerix.simplesip.SipEngine;
import com.qualerix.simplesip.ua.AudioPortReturnListener;
import com.qualerix.simplesip.ua.Receiver;
import com.qualerix.simplesip.ua.SipParam;
import com.qualerix.simplesip.ua.SipdroidEngine;
import com.qualerix.simplesip.ua.UserAgent;

import com.hjq.http.listener.OnHttpListener;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @function 核心 （录制、包格式、推流、预览视频）
 */
public class SoftBodyActivity extends BaseActivity implements MediaRecorderBase.OnErrorListener,
    MediaRecorderBase.OnPreparedListener, AMapLocationListener {

    private SurfaceView mPreviewView;
    private MediaRecorderNative mediaRecorder;
    private TextView     statusText;
    /**
     * Reused for every location report: initSip sets the device id and name once from the Intent,
     * and each successful fix overwrites the time and coordinates.
     */
    LocationReportApi locationReportApi;
    /**
     * Set up in onCreate to cut coordinates to six decimals before they are parsed back into
     * doubles.
     */
    NumberFormat numberFormat;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    SimpleDateFormat timeFormat;
    /**
     * A single Date whose time is reset on each fix, so no new Date is made per report.
     */
    Date currentDate;
    /**
     * One-shot flag: set on SIP registration success and cleared by the next successful location
     * fix, which then sends a single camera info update.
     */
    private boolean uaRegistered = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_soft_body;
    }

    @Override
    protected boolean usePresenter() {
        return false;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initConfig() {
        // These are static fields, so they apply to every recorder in the process.
        // SMALL_VIDEO_HEIGHT is also the divisor for the preview width in initSurfaceView.
        MediaRecorderBase.QUEUE_MAX_SIZE = 20;
        MediaRecorderBase.SMALL_VIDEO_HEIGHT = 480;
    }

    @Override
    protected void initView() {
        mPreviewView = findViewById(R.id.record_preview);
        statusText = findViewById(R.id.tv_des);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");
        // Must exist before initSip runs, since initSip sets the device id and name on it.
        locationReportApi = new LocationReportApi();
        //初始化自定义的信令
        SipEngine.on(this, true);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        numberFormat = NumberFormat.getNumberInstance();
        // 保留6位小数
        numberFormat.setMaximumFractionDigits(6);
        // UP rounds away from zero at the sixth decimal, so 31.2304561 formats as "31.230457" and
        // -122.1234561 as "-122.123457".
        numberFormat.setRoundingMode(RoundingMode.UP);
        initSip();
        // init comes before register so the helper has a context when the listener is added.
        NetworkStateHelper.INSTANCE.init(getApplicationContext());
        NetworkStateHelper.INSTANCE.register(networkListener);
        initLocation();
    }

    private void initLocation() {
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        currentDate = new Date(System.currentTimeMillis());
        try {
            // The consent flags are set before the client is constructed. An exception from any of
            // these three calls is printed and setup continues.
            AMapLocationClient.updatePrivacyAgree(this, true);
            AMapLocationClient.updatePrivacyShow(this, true, true);
            locationClient = new AMapLocationClient(this);
        } catch(Exception e){
            e.printStackTrace();
        }
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(false);
        //设置网络请求超时时间
        locationOption.setHttpTimeOut(30000);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(10 * 1000);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置是否只定位一次
        locationOption.setOnceLocation(false);
        // Together with setOnceLocation(false), this keeps the client in continuous mode, so
        // onLocationChanged fires about every 10 seconds.
        locationOption.setOnceLocationLatest(false);
        //设置网络请求协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        locationOption.setSensorEnable(false);
        locationOption.setWifiScan(true);
        locationOption.setLocationCacheEnable(false);
        locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        // Options and listener are attached before startLocation, so the first fix already uses
        // high accuracy and reaches onLocationChanged.
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(this);
        //启动定位
        locationClient.startLocation();
    }

    private void initMediaRecorder() {
        Logger2.debug("jason", "initMediaRecorder ：" + " ---> ");
        mediaRecorder = new MediaRecorderNative();
        // Listeners are attached before prepare so that onPrepared can size the preview once the
        // recorder is ready.
        mediaRecorder.setOnErrorListener(this);
        mediaRecorder.setOnPreparedListener(this);
        mediaRecorder.setSurfaceHolder(mPreviewView.getHolder());

        mediaRecorder.prepare();
    }

    private void initSip() {

        SipParam param = new SipParam();
        Intent intent = getIntent();
        // The same Intent supplies the device identity used in location reports and the SIP
        // credentials below.
        locationReportApi.setDeviceId(intent.getStringExtra("CAMERAID"));
        locationReportApi.setDeviceName(intent.getStringExtra("CAMERANAME"));
        param.setServer(intent.getStringExtra("GBACCESSIP"));
        param.setPort(intent.getStringExtra("GBACCESSPORT"));
        //自定义,这里表示取出是UDP
        param.setProtocol("UDP");
        param.setUsername(intent.getStringExtra("ACCESSINTERCONNECTCODE"));
        param.setPassword(intent.getStringExtra("ACCESSPASSWORD"));
        // The value used for the username also serves as the From user.
        param.setFromUser(intent.getStringExtra("ACCESSINTERCONNECTCODE"));
        param.setChannelId(intent.getStringExtra("THIRDCAMERAID"));
        param.setCallback(true);
        //这里不需要设置推流地址了
        param.setPosUrl("");
        param.setOpen(true);     //打开音对讲开关
        param.set3G(true);
        param.setWlan(true);
        param.setEdge(true);
        // result hands over the server IP, local IP and port for voice. Native voice reception is
        // started on the main thread. voiceReceptionStop calls native code directly on whatever
        // thread invokes it, and the log records whether that was the main thread.
        Receiver.initSip(getApplicationContext(), param, new AudioPortReturnListener() {
            @Override public void result(String severIp, String localIp, int port) {
                Logger2.debug("jason",
                    "Receiver.initSip ：" + "result --- > " + "severIp:" + severIp + ",  localIp:" + localIp
                    + ",  port:" + port);
                AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                    @Override public void run() {
                        //通知C语言去开启线程来收发语音
                        JNIBridge.voiceReceptionStart(severIp, localIp, port);
                    }
                });
            }

            @Override public void voiceReceptionStop() {
                Logger2.debug("jason", "Receiver.initSip ：" + "voiceReceptionStop="
                    + (Looper.getMainLooper().getThread() == Thread.currentThread()));
                //马上调用C语言方法来关闭线程
                JNIBridge.voiceReceptionStop();
            }
        });

        // Each callback is moved to the UI thread because it touches statusText, the recorder or
        // the uaRegistered flag read by the location callback.
        Receiver.engine(getApplicationContext()).setSipdroidEngineCallback(
            new SipdroidEngine.SipdroidEngineCallback() {
                @Override public void onCallAccepted(UserAgent ua, UserAgent.onRingParam param) {
                    Logger2.debug("jason",
                        "Receiver.engine ：" + "onCallAccepted ---> " + "UserAgent : " + ua.toString()
                        + " ,onRingParam :  " + param.toString());
                    //如果想自己推流,在此方法可以处理推流
                    SoftBodyActivity.this.runOnUiThread(() -> startStreaming(param));
                    // 开始推流
                }

                @Override public void onCallClosing() {
                    Logger2.debug("jason", "Receiver.engine ：" + "onCallClosing ---> ");
                    SoftBodyActivity.this.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            stopStreaming();
                        }
                    });

                }

                @Override public void onUaRegistrationSuccess() {
                    SoftBodyActivity.this.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            // Arms the one-time camera coordinate update done by the next
                            // successful location fix.
                            uaRegistered = true;
                            statusText.setText("准备就绪");
                        }
                    });
                }
            });
        // The SIP side asks the native layer for the local voice port on demand.
        Receiver.setVoiceLocalIpListener(() -> JNIBridge.getport());
        //录制器未创建时先创建，否则重新准备
        if (mediaRecorder == null) {
            initMediaRecorder();
        } else {

            Logger2.debug("jason", "mMediaRecorder.prepare ：" + " ---> ");
            // 准备推流

            mediaRecorder.prepare();
        }
    }

    @Override
    public void onAudioError(int what, String message) {
    }

    @Override
    public void onVideoError(int what, int extra) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is nulled after unregistering, so a second pass through this block skips
        // it.
        if (networkListener != null) {
            NetworkStateHelper.INSTANCE.unRegister(networkListener);
            networkListener = null;
        }

        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }

        // SIP is shut down first, then native voice threads. The recorder's muxing is ended before
        // release so output stops even if a call was still active.
        Receiver.finishSip();
        JNIBridge.voiceReceptionStop();
        if (mediaRecorder != null) {
            mediaRecorder.endMux();
            mediaRecorder.release();
        }
        Logger2.debug("jason", "onStop");

    }

    @SuppressLint("DefaultLocale")
    @Override public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // A zero error code is the success case. Any other code is only logged, and nothing is
            // reported.
            if (aMapLocation.getErrorCode() == 0) {
                // 定位成功回调信息，设置相关消息
                currentDate.setTime(System.currentTimeMillis());
                locationReportApi.setReportTime(timeFormat.format(currentDate));

                try{
                    // Parsing the formatted string gives the rounded value. In locales whose
                    // decimal separator is a comma, such as "31,230457", Double.valueOf throws and
                    // the unrounded coordinates are used instead.
                    locationReportApi.setLatitude(Double.valueOf(numberFormat.format(aMapLocation.getLatitude())));
                    locationReportApi.setLongitude(Double.valueOf(numberFormat.format(aMapLocation.getLongitude())));
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    locationReportApi.setLatitude(aMapLocation.getLatitude());
                    locationReportApi.setLongitude(aMapLocation.getLongitude());
                }

                // A report goes out on every successful fix. Both result callbacks are empty, so a
                // failed report is neither retried nor shown.
                BelvilorApi.getInstance().reportDeviceLocation(SoftBodyActivity.this,locationReportApi, new OnHttpListener<BaseBean>() {
                    @Override
                    public void onSucceed(BaseBean response) {

                    }
                    @Override
                    public void onStart(okhttp3.Call call) {
                        OnHttpListener.super.onStart(call);
                    }
                    @Override
                    public void onEnd(okhttp3.Call call) {
                        OnHttpListener.super.onEnd(call);
                    }
                    @Override
                    public void onFail(Exception exception) {

                    }
                });
                // The flag is cleared before the request is sent, so only this one fix updates the
                // camera record until the SIP engine reports registration success again.
                if(uaRegistered){
                    uaRegistered = false;
                    ChangeCameraInfoApi changeCameraInfoApi = new ChangeCameraInfoApi();
                    changeCameraInfoApi.setCameraId(locationReportApi.getDeviceId());
                    try{
                        changeCameraInfoApi.setLatitude( Double.valueOf(numberFormat.format(aMapLocation.getLatitude())));
                        changeCameraInfoApi.setLongitude(Double.valueOf(numberFormat.format(aMapLocation.getLongitude())));
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                        changeCameraInfoApi.setLatitude( aMapLocation.getLatitude());
                        changeCameraInfoApi.setLongitude(aMapLocation.getLongitude());
                    }

                    BelvilorApi.getInstance().changCameraInfo(SoftBodyActivity.this,changeCameraInfoApi, new OnHttpListener<BaseBean>() {
                        @Override
                        public void onSucceed(BaseBean response) {

                        }

                        @Override
                        public void onFail(Exception exception) {

                        }

                        @Override
                        public void onStart(okhttp3.Call call) {
                            OnHttpListener.super.onStart(call);
                        }

                        @Override
                        public void onEnd(okhttp3.Call call) {
                            OnHttpListener.super.onEnd(call);
                        }
                    });
                }

            } else {
                // 记录错误码和错误信息
                Logger2.warn("lhflhf", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }
    /**
     * Built as a field initializer, so it already exists when onCreate registers it.
     */
    NetworkChangeListener networkListener = new NetworkChangeListener(){

        @Override public void onWifiConnected() {
            Logger2.debug("onChangeToWifi");
        }

        @Override public void onNetworkDisconnected() {
            Logger2.debug("onDisconnected");
            // Any disconnect ends the screen, so streaming must be started again from the calling
            // screen.
            Toast.makeText(SoftBodyActivity.this,"网络发生切换,请重新推流",Toast.LENGTH_LONG).show();
            finish();
        }

        @Override public void onMobileConnected() {
            Logger2.debug("onChangeToMobile");
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause, such as the screen turning off or another activity covering this one,
        // finishes the activity, which then leads to onDestroy and the teardown there.
        Toast.makeText(SoftBodyActivity.this,"相机已销毁，请重新推流！",Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onPrepared() {
        // Reached when the recorder reports it is prepared. The preview can only be sized then
        // because the supported preview width is known.
        initSurfaceView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startStreaming(UserAgent.onRingParam param) {
        // Video is sent over UDP to the remote media address and video port taken from the
        // accepted call. Both remote ports are also stored in Receiver's static fields.
        mediaRecorder.setUdpOutPut(param.remote_media_address, param.remote_video_port, 1);
        Receiver.remote_video_port = param.remote_video_port;
        Receiver.remote_audio_port = param.remote_audio_port;

        statusText.setText("正在推流");

        // Muxing starts only after the UDP target is set, so the first packets already have a
        // destination.
        mediaRecorder.startMux();

    }

    private void stopStreaming() {
        statusText.setText("推流结束");

        // Only muxing is ended here. The recorder stays prepared so a later call can stream again.
        mediaRecorder.endMux();
    }

    private void initSurfaceView() {
        int screenHeight = DeviceUtils.getScreenHeight(this);
        // The preview keeps the camera's aspect ratio at full screen height. With a 1080 px screen
        // height and a 640 px preview width, w = 1080 × 640 / 480 = 1440.
        int w =
            (int) (screenHeight * (MediaRecorderBase.mSupportedPreviewWidth * 1.0f) / MediaRecorderBase.SMALL_VIDEO_HEIGHT);
        Logger2.debug("debug",
            "initSurfaceView: mSupportedPreviewWidth=" + MediaRecorderBase.mSupportedPreviewWidth);
        Logger2.debug("debug", "initSurfaceView: w=" + w + ",h=" + screenHeight);

        // The recorder is given the same size as the view so its surface matches the layout set
        // below.
        mediaRecorder.setSurfaceWH(w, screenHeight);

        // The cast holds only while the preview's parent is a FrameLayout.
        FrameLayout.LayoutParams layoutParams =
            (FrameLayout.LayoutParams) mPreviewView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = screenHeight;
        mPreviewView.setLayoutParams(layoutParams);
    }
}
