/*
 * Wraps one shared EasyHttp and OkHttp setup in a lazily created singleton that must be
 * initialised before any request to the server is sent. The public init builds the base URL from
 * host and port. The private init then creates the request interceptor and the authenticator,
 * merges an HttpConfig and shares it with both, installs the client, the JSON server, the
 * RequestHandler and a parameter interceptor into EasyConfig, and only then sets isInit. Most
 * endpoint methods run check, which needs init and a non-null callback, then post a request object
 * bound to the caller's LifecycleOwner; errors go to the listener's onFail and the method returns
 * null. The client nonce and the language are read by the interceptor on each request, and
 * credentials are merged later into the shared HttpConfig.
 */
package com.belvilor.http;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.authentication.AcHttpDigest;
import com.belvilor.http.authentication.AuthenticatorRequest;
import com.belvilor.http.authentication.HttpAuthenticator;
import com.belvilor.http.authentication.HttpConfig;
import com.belvilor.http.authentication.IgnoredSSLSocketFactory;
import com.belvilor.http.model.RequestHandler;
import com.belvilor.http.protocol.Imageverification.GetVerificationApi;
import com.belvilor.http.protocol.Imageverification.VerificationBean;
import com.belvilor.http.protocol.Login.LoginByPhoneApi;
import com.belvilor.http.protocol.Login.LoginRecordApi;
import com.belvilor.http.protocol.Login.LoginRecordResponse;
import com.belvilor.http.protocol.Login.RefreshTokenApi;
import com.belvilor.http.protocol.Login.RefreshTokenResponse;
import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.Login.UserLoginApi;
import com.belvilor.http.protocol.Loginout.UserLoginOutApi;
import com.belvilor.http.protocol.alarm.alarmCheck.AlarmCheckApi;
import com.belvilor.http.protocol.alarm.alarmCheck.AlarmConfirmApi;
import com.belvilor.http.protocol.alarm.alarmGroup.AlarmGroupApi;
import com.belvilor.http.protocol.alarm.alarmGroup.AlarmGroupResponse;
import com.belvilor.http.protocol.alarm.alarmList.AlarmListApi;
import com.belvilor.http.protocol.alarm.alarmList.AlarmListResponse;
import com.belvilor.http.protocol.alarm.alarmList.AlarmSearch;
import com.belvilor.http.protocol.alarm.alarmPush.AlarmPushListApi;
import com.belvilor.http.protocol.alarm.alarmType.AlarmTypeApi;
import com.belvilor.http.protocol.alarm.alarmType.AlarmTypeResponse;
import com.belvilor.http.protocol.alarm.alarmUrl.AlarmSnapUrlApi;
import com.belvilor.http.protocol.alarm.alarmUrl.AlarmSnapUrlResponse;
import com.belvilor.http.protocol.alarm.deviceAlarm.DeviceAlarmApi;
import com.belvilor.http.protocol.alarm.deviceAlarm.DeviceAlarmResponse;
import com.belvilor.http.protocol.audiotalk.AudioTalkApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.camera.CameraInfoDetailApi;
import com.belvilor.http.protocol.camera.ChangeCameraInfoApi;
import com.belvilor.http.protocol.cameralocation.CameraLocationApi;
import com.belvilor.http.protocol.cameralocation.CameraLocationBean;
import com.belvilor.http.protocol.device.DeviceTree;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationApi;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationResponse;
import com.belvilor.http.protocol.device.DeviceTtreeApi;
import com.belvilor.http.protocol.device.SyncDeviceStatusApi;
import com.belvilor.http.protocol.device.SyncDeviceStatusResponse;
import com.belvilor.http.protocol.favorites.CatalogAddRequestApi;
import com.belvilor.http.protocol.favorites.CatalogAddResponse;
import com.belvilor.http.protocol.favorites.CatalogDeleteRequestApi;
import com.belvilor.http.protocol.favorites.CollectRequestApi;
import com.belvilor.http.protocol.favorites.FavoriteCameraListApi;
import com.belvilor.http.protocol.favorites.FavoriteGroupListResponse;
import com.belvilor.http.protocol.favorites.FavoritesGroupRequestApi;
import com.belvilor.http.protocol.live.LiveApi;
import com.belvilor.http.protocol.live.LiveBean;
import com.belvilor.http.protocol.messageverification.GetVerificationSmsApi;
import com.belvilor.http.protocol.messageverification.GetVerificationSmsApiNew;
import com.belvilor.http.protocol.messageverification.MessageSendJudgeBean;
import com.belvilor.http.protocol.messageverification.MessageSendJudgeRequestApi;
import com.belvilor.http.protocol.passwordrule.PasswordRuleApi;
import com.belvilor.http.protocol.passwordrule.PasswordRuleBean;
import com.belvilor.http.protocol.permission.UserPermissionCodeApi;
import com.belvilor.http.protocol.permission.UserPermissionListResponse;
import com.belvilor.http.protocol.ptz.DeviceAzimuthApi;
import com.belvilor.http.protocol.ptz.DeviceAzimuthResponse;
import com.belvilor.http.protocol.ptz.PTZControlApi;
import com.belvilor.http.protocol.record.CameraBean;
import com.belvilor.http.protocol.record.RecordAlarmListExApi;
import com.belvilor.http.protocol.record.RecordBean;
import com.belvilor.http.protocol.record.RecordListApi;
import com.belvilor.http.protocol.record.RecordListBean;
import com.belvilor.http.protocol.record.RecordUrlApi;
import com.belvilor.http.protocol.record.RecordUrlBean;
import com.belvilor.http.protocol.record.SearchInfo;
import com.belvilor.http.protocol.record.VodInfo;
import com.belvilor.http.protocol.resetUserInfo.RestAliasApi;
import com.belvilor.http.protocol.resetpassword.ChangePasswordApi;
import com.belvilor.http.protocol.resetpassword.PasswordRestApi;
import com.belvilor.http.protocol.resetpassword.PasswordRestApiNew;
import com.belvilor.http.protocol.restPhoneNumber.CheckPhoneNumberSmsApi;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberApi;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberApiNew;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberVerApi;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberVerApiNew;
import com.belvilor.http.protocol.searchcamera.SearchCameraListApi;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryListApi;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryResponse;
import com.belvilor.http.protocol.snap.DevSanpApi;
import com.belvilor.http.protocol.snap.DevSnapListApi;
import com.belvilor.http.protocol.snap.DevSnapListResponse;
import com.belvilor.http.protocol.soft.LocationReportApi;
import com.belvilor.http.protocol.soft.SoftDeviceResponse;
import com.belvilor.http.protocol.soft.SoftListApi;
import com.belvilor.http.util.LocationLanguageUtils;
import com.belvilor.http.watermark.WaterMarkDetailApi;
import com.belvilor.http.watermark.WaterMarkDetailResponse;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.HttpHeaders;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import lib.network.http.listener.OnApiEventListener;
import com.hjq.http.request.PostRequest;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BelvilorApi {

    /**
     * Read only once, when the private init passes it to setRetryCount, so changing it after init
     * does not alter the installed client; with the value 1 a failed request is retried once.
     */
    public static int NUMBER_OF_RETRIES = 1;//请求重试次数
    /**
     * Milliseconds between retries, cast to long for setRetryTime; like the retry count it takes
     * effect only at init.
     */
    public static int NUMBER_OF_TIME = 1000;//重试间隔，默认1s
    /**
     * http响应超时时间
     */
    public static int HTTP_REQUEST_TIMEOUT = 60;
    /**
     * OkHttp interceptor created in the private init; updateConfig re-points it at the shared
     * HttpConfig after every change, and it stays null until the first init.
     */
    private AuthenticatorRequest authenticatorRequest;
    /**
     * OkHttp authenticator that receives the same HttpConfig instance as the interceptor through
     * updateConfig; null before init, which is why updateConfig guards it.
     */
    private HttpAuthenticator httpAuthenticator;
    /**
     * Read by the private init to turn EasyHttp logging on, so it must be set with setEnableLog
     * before init to affect that; setException reads it again at each failure.
     */
    private boolean log;
    /**
     * Holds the application context rather than the caller's Activity, so the long-lived singleton
     * keeps no screen alive.
     */
    private Context mContext;
    /**
     * Becomes true only as the last step of the private init, so if any earlier step throws, every
     * later check keeps rejecting requests.
     */
    private boolean isInit;
    /**
     * One shared config object: the first updateConfig stores it and later calls merge into it, so
     * the interceptor and the authenticator keep pointing at the same instance.
     */
    private HttpConfig httpConfig;
    /**
     * Not sent when set; the EasyHttp interceptor installed in init reads this field while each
     * later request is built, so it may change at any time after init.
     */
    private String clientNonce;
    /**
     * Installed as EasyHttp's handler in the private init; it is recreated on every public init,
     * together with the optional token-error listener.
     */
    private RequestHandler requestHandler;


    /**
     * The holder class is initialised by the JVM once, on the first call, so concurrent first
     * calls still get the same object without explicit locking.
     */
    public static BelvilorApi getInstance() {
        return BelvilorApi.SingletonHolder.instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private BelvilorApi() {

    }

    /**
     * 端口为10002时使用https协议，否则使用http协议
     *
     * @param context
     * @param host
     * @param port
     */
    public void init(Context context, String host, int port) {
        // Passes a null listener, so setOnTokenErrorListener is never called on the new
        // RequestHandler.
        init(context, host, port, null);
    }

    public void init(Context context, String host, int port, OnApiEventListener listener) {
        // A null context throws NullPointerException here, before any field is set, so isInit
        // stays false.
        this.mContext = context.getApplicationContext();
        requestHandler = new RequestHandler(context.getApplicationContext());
        // A null listener is simply skipped; the handler is still created and installed.
        if (null != listener) {
            requestHandler.setOnTokenErrorListener(listener);
        }
        String http;
        // Reads the language before the client exists, so the headerString call made by the
        // interceptor on the first request already sees it.
        LocationLanguageUtils.getInstance().getLocationLanguage();
        // The scheme is chosen from the port alone; a server serving https on another port would
        // be addressed with http.
        if (10002 == port) {
            http = "https://" + host + ":" + port;
        } else {
            http = "http://" + host + ":" + port;
        }
        // Note the private overload takes the composed URL first and the context second.
        init(http, context);

    }




    /**
     * Later requests pick the new value up through the interceptor; requests already built keep
     * the nonce they were built with.
     */
    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    /**
     * The interceptor and authenticator are created first, from httpConfig as it was before this
     * call (null on the first init), and only then does updateConfig build the new config and hand
     * the merged result to both. Without that order both would keep a null or stale config.
     */
    private void init(String host, final Context context) {
        authenticatorRequest = new AuthenticatorRequest(httpConfig);
        httpAuthenticator = new HttpAuthenticator(httpConfig, context);
        // The IgnoredSSLSocketFactory arguments are evaluated with httpConfig as it stands before
        // updateConfig runs, so on the first init they receive null.
        updateConfig(new HttpConfig.Builder()
                .httpUrl(host)
                .hostnameVerifier(IgnoredSSLSocketFactory.getHostNameVerifier())
                .sslSocketFactory(IgnoredSSLSocketFactory.getSocketFactory(httpConfig, context))
                .x509TrustManager(IgnoredSSLSocketFactory.getX509TrustManager(httpConfig))
                .build());

        // Timeouts are in seconds: with the default 60, connect and write allow 60 s and read
        // allows 120 s. retryOnConnectionFailure lets OkHttp retry connection problems on its own,
        // apart from the EasyHttp retry count set further down.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                // 设置请求超时时间
                .connectTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(HTTP_REQUEST_TIMEOUT * 2, TimeUnit.SECONDS)
                .addInterceptor(authenticatorRequest)
                .authenticator(httpAuthenticator)
                .retryOnConnectionFailure(true);

        // Each guard keeps OkHttp's default whenever the matching config field is null; the socket
        // factory is applied only together with its trust manager.
        if (null != httpConfig) {
            if (null != httpConfig.sslSocketFactory) {
                // OkHttp expects the trust manager passed alongside the socket factory, which is
                // why both come from the same config.
                client.sslSocketFactory(httpConfig.sslSocketFactory, httpConfig.x509TrustManager);
            }
        }

        if (null != httpConfig) {
            // Replaces OkHttp's default host-name check with the one stored in the config.
            if (null != httpConfig.hostnameVerifier) {
                client.hostnameVerifier(httpConfig.hostnameVerifier);
            }
        }

        if (null != httpConfig) {
            // A custom resolver is used only when the config carries one; otherwise system DNS
            // applies.
            if (null != httpConfig.dns) {
                client.dns(httpConfig.dns);
            }
        }

        // Outside debug mode the client ignores any system proxy and connects directly; in debug
        // mode OkHttp's default proxy selection stays in place.
        if (null != httpConfig && !httpConfig.isDebug){
            client.proxy(Proxy.NO_PROXY);
        }

        // EasyConfig takes the built client; the log flag is read here, so setEnableLog after init
        // does not change EasyHttp logging.
        com.hjq.http.EasyConfig.with(client.build())
                .setLogEnabled(log)
                .setServer(new com.hjq.http.config.IRequestServer() {
                    @Override
                    public String getHost() {
                        // Returns the full base URL built by the public init, scheme and port
                        // included, captured from the method parameter.
                        return host;
                    }

                    @Override
                    public BodyType getType() {
                        // Makes EasyHttp send request objects as JSON bodies instead of form
                        // fields.
                        return BodyType.JSON;
                    }
                })
                .setHandler(requestHandler)
                .setInterceptor(new com.hjq.http.config.IRequestInterceptor() {
                    @Override
                    public void intercept(String url, String method, com.hjq.http.model.HttpParams params, HttpHeaders headers) {
                        // Added to the parameters of every request: cuType is fixed at 3 and
                        // clientNonce is the field's value at the moment the request is built.
                        params.put("cuType", 3);
                        params.put("clientNonce", clientNonce);
                        //添加User-Agent头
                        headers.put("User-Agent", "ANDROID");
                        // Recomputed for each request, so after updateLanguage new requests carry
                        // the newly read language without a new init.
                        headers.put("Accept-Language", LocationLanguageUtils.getInstance().headerString());
                    }
                })
                .setRetryCount(NUMBER_OF_RETRIES)//请求重试次数
                .setRetryTime((long) NUMBER_OF_TIME)//重试间隔，默认1s
                .into();

        // Set only after EasyConfig.into has installed everything above.
        isInit = true;

    }

    /**
     * Merges a USER-type digest plus the credentials into the existing config rather than
     * replacing it, so URL, SSL and DNS settings survive.
     */
    public void updateUserAuth(String userName, String password) {
        // Unlike the endpoint methods, this throws straight to the caller instead of reporting
        // through a listener.
        if (!isInit) throw new IllegalStateException("you should init sdk first.");
        updateConfig(new HttpConfig.Builder()
                .httpDigest(new AcHttpDigest(AcHttpDigest.Type.USER))
                .userName(userName)
                .password(password)
                .build());
    }

    /**
     * On the first call the given object becomes the shared config; afterwards its values are
     * merged into that object via updateFrom. Before init both collaborators are null and only the
     * config is stored, which the private init then passes to the interceptor and authenticator it
     * creates.
     */
    public void updateConfig(HttpConfig config) {
        if (null == httpConfig) {
            httpConfig = config;
        } else {
            httpConfig.updateFrom(config);
        }
        if(null != authenticatorRequest){
            authenticatorRequest.setHttpConfig(httpConfig);
        }

        if(null != httpAuthenticator){
            httpAuthenticator.setHttpConfig(httpConfig);
        }

    }

    /**
     * Affects setException logging at once, but EasyHttp logging only if called before init.
     */
    public void setEnableLog(boolean isLog) {
        log = isLog;
    }

    /**
     * Every wrapped endpoint reaches this through check; it throws rather than queueing requests
     * until init.
     */
    private void checkIsInit() {
        if (!isInit) throw new IllegalStateException("you should init sdk first.");
    }

    // 重新获取本地语言设置
    public void updateLanguage() {
        // Needed only after the device language changes; the interceptor reads the result on the
        // following requests.
        LocationLanguageUtils.getInstance().getLocationLanguage();
    }

    /**
     * An uninitialised SDK is reported before a missing callback; either IllegalStateException is
     * caught by the calling method and passed to setException.
     */
    private void check(OnHttpListener apiCallback) {
        checkIsInit();
        checkCallBack(apiCallback);
    }


    /**
     * With a null callback setException cannot call onFail, so the only trace is a log line when
     * logging is on, and the method returns null.
     */
    private void checkCallBack(OnHttpListener apiCallback) {
        if (null == apiCallback)
            throw new IllegalStateException("callback cannot be null.");
    }

    /**
     * 用户登录
     *
     * @param lifecycleOwner 生命周期owner  如AppCompatActivity、Fragment等
     * @param requestApi     请求体
     * @param apiCallback    回调
     * @return
     */
    public PostRequest userLogin(LifecycleOwner lifecycleOwner, UserLoginApi requestApi, OnHttpListener<UserLogin> apiCallback) {
        // Any exception from check or from building and sending the request lands in the catch,
        // where the caller's listener gets onFail and the method returns null, so callers must
        // null-check the returned request.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);
        } catch (Exception e) {
            setException(apiCallback, e);
        }
        // A null return means the request was never sent.
        return null;
    }


    /**
     * 重新获取一个token，相当于给你的token续命
     *
     * @param lifecycleOwner 生命周期owner  如AppCompatActivity、Fragment等
     * @param requestApi     请求体
     * @param apiCallback    回调
     * @return
     */
    public PostRequest refreshToken(LifecycleOwner lifecycleOwner, RefreshTokenApi requestApi, OnHttpListener<RefreshTokenResponse> apiCallback) {
        // Same flow as login; the caller-built RefreshTokenApi is sent unchanged and the reply is
        // parsed as RefreshTokenResponse.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);
        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * 退出登录
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest userLoginOut(LifecycleOwner lifecycleOwner, UserLoginOutApi requestApi, OnHttpListener<BaseBean> apiCallback) {
        try {
            // The logout request goes out only after check; the reply is parsed into a plain
            // BaseBean.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);
        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 获取验证码
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest getVerification(LifecycleOwner lifecycleOwner, GetVerificationApi requestApi, OnHttpListener<VerificationBean> apiCallback) {
        try {
            // Sends the caller-built GetVerificationApi; the reply arrives as a VerificationBean.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);
        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * 修改用户登录密码接口
     *
     * @param lifecycleOwner
     * @param requestApi     请求体
     * @param apiCallback    回调
     * @return
     */
    public PostRequest changePassword(LifecycleOwner lifecycleOwner, ChangePasswordApi requestApi, OnHttpListener<BaseBean> apiCallback) {
        try {
            // Path and body fields come entirely from the ChangePasswordApi object; nothing is
            // added here beyond the interceptor's shared parameters.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * 修改别名
     *
     * @param lifecycleOwner
     * @param requestApi     请求体
     * @param apiCallback    回调
     * @return
     */
    public PostRequest changeAlias(LifecycleOwner lifecycleOwner, RestAliasApi requestApi, OnHttpListener<BaseBean> apiCallback) {

        try {
            // The RestAliasApi is sent as given; failures before sending reach onFail and give a
            // null return.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 获取密码规则
     *
     * @param lifecycleOwner 生命周期owner  如AppCompatActivity、Fragment等
     * @param requestApi     请求体
     * @param apiCallback    回调
     * @return
     */
    public PostRequest getPasswordRule(LifecycleOwner lifecycleOwner, PasswordRuleApi requestApi, OnHttpListener<PasswordRuleBean> apiCallback) {
        try {
            // The reply is parsed as PasswordRuleBean for the listener.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);
        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 获取登录历史
     *
     * @param lifecycleOwner 生命周期owner  如AppCompatActivity、Fragment等
     * @param requestApi     请求体
     * @param apiCallback    回调
     * @return
     */
    public PostRequest getLoginHistory(LifecycleOwner lifecycleOwner, LoginRecordApi requestApi, OnHttpListener<LoginRecordResponse> apiCallback) {
        try {
            // Sends LoginRecordApi and delivers LoginRecordResponse.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 获取设备描述信息
     *
     * @param lifecycleOwner 生命周期owner  如AppCompatActivity、Fragment等
     * @param requestApi     请求体
     * @param apiCallback    回调
     * @return
     */
    public PostRequest getCameraInfoDetail(LifecycleOwner lifecycleOwner, CameraInfoDetailApi requestApi,
                                 OnHttpListener<CameraDetailInfoResponse> apiCallback) {
        try {
            // The reply is parsed as CameraDetailInfoResponse; this method only validates and
            // forwards.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 修改设备描述信息
     *
     * @param lifecycleOwner 生命周期owner  如AppCompatActivity、Fragment等
     * @param requestApi     请求体
     * @param apiCallback    回调
     * @return
     */
    public PostRequest changCameraInfo(LifecycleOwner lifecycleOwner, ChangeCameraInfoApi requestApi, OnHttpListener<BaseBean> apiCallback) {
        try {
            // Sends ChangeCameraInfoApi; success or failure is reported only through the BaseBean
            // listener.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }




    /**
     * 获取录像列表
     *
     * @param lifecycleOwner 生命周期owner  如AppCompatActivity、Fragment等
     * @param apiCallback    回调
     * @return
     */
    public PostRequest getRecordList(LifecycleOwner lifecycleOwner, PageInfo pageInfo, SearchInfo searchInfo, String cameraId, OnHttpListener<RecordBean> apiCallback) {
        try {
            check(apiCallback);
            // The query always names exactly one camera: cameraId is wrapped in a one-element
            // CameraBean list, even when it is null.
            List<CameraBean> lists = new ArrayList<>();
            lists.add(new CameraBean(cameraId));

            // Page and search info are passed through unchanged into the new RecordListApi.
            return EasyHttp.post(lifecycleOwner)
                    .api(new RecordListApi()
                            .setPageInfo(pageInfo)
                            .setSearchInfo(searchInfo)
                            .setCameraList(lists))
                    .request(apiCallback);
        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }



    /**
     * 根据录像信息获取录像播放地址
     *
     * @param lifecycleOwner
     * @param recordListBean 录像信息
     * @param apiCallback    回调
     */
    public PostRequest getRecordUrl(LifecycleOwner lifecycleOwner, RecordListBean recordListBean, OnHttpListener<RecordUrlBean> apiCallback) {


        // Runs before any check and outside a try, so a null recordListBean throws
        // NullPointerException to the caller instead of reaching onFail.
        VodInfo vodInfo = new VodInfo();
        vodInfo.setBeginTime(recordListBean.getBeginTime());
        vodInfo.setEndTime(recordListBean.getEndTime());
        vodInfo.setContentId(recordListBean.getContentId());
        vodInfo.setCameraId(recordListBean.getCameraId());
        vodInfo.setLocation(recordListBean.getLocation());
        vodInfo.setNvrCode(recordListBean.getNvrCode());

        // Fixes stream type, URL type and audio to "1" and the playback type to "vod", taking the
        // camera id from the record itself.
        return getRecordUrl(lifecycleOwner, recordListBean.getCameraId(), "1", "1", "1", "vod", vodInfo, apiCallback);

    }

    /**
     * 获取录像播放地址
     *
     * @param lifecycleOwner 生命周期owner  如AppCompatActivity、Fragment等
     * @param streamType     码流类型
     * @param urlType        播放协议类型
     * @param audio
     * @param vodType        回放类型
     * @param vodInfo        录像相关信息
     * @param apiCallback    回调
     * @return
     */
    public PostRequest getRecordUrl(LifecycleOwner lifecycleOwner, String cameraId, String streamType,
                          String urlType, String audio, String vodType, VodInfo vodInfo, OnHttpListener<RecordUrlBean> apiCallback) {
        try {
            check(apiCallback);
            // The audio argument is stored through setAgentType; all string arguments are
            // forwarded unchanged into the RecordUrlApi.
            return EasyHttp.post(lifecycleOwner)
                    .api(new RecordUrlApi()
                            .setCameraId(cameraId)
                            .setStreamType(streamType)
                            .setUrlType(urlType)
                            .setAgentType(audio)
                            .setVodType(vodType)
                            .setVodInfo(vodInfo))

                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * PTZ控制
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest ptzControl(LifecycleOwner lifecycleOwner, PTZControlApi requestApi, OnHttpListener<BaseBean> apiCallback) {

        try {
            // Sends the caller-built PTZControlApi; the reply is a plain BaseBean.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 实时视频播放开始
     *
     * @param lifecycleOwner
     * @param cameraId
     * @return
     */
    public PostRequest getLiveUrl(LifecycleOwner lifecycleOwner, String cameraId, int streamType, OnHttpListener<LiveBean> apiCallback) {
        try {
            // check runs here and again in the delegated overload, but onFail is called at most
            // once because the inner method handles its own failures.
            check(apiCallback);
            // Defaults both URL type and audio to 1.
            return getLiveUrl(lifecycleOwner, cameraId, streamType, 1, 1, apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * 实时视频播放开始
     *
     * @param lifecycleOwner
     * @param cameraId
     * @param audio
     * @return
     */
    public PostRequest getLiveUrl(LifecycleOwner lifecycleOwner, String cameraId, int streamType, int urlType, int audio, OnHttpListener<LiveBean> apiCallback) {

        try {
            check(apiCallback);
            // Integer arguments are set directly on a new LiveApi; the reply is parsed as
            // LiveBean.
            return EasyHttp.post(lifecycleOwner)
                    .api(new LiveApi()
                            .setCameraId(cameraId)
                            .setStreamType(streamType)
                            .setUrlType(urlType)
                            .setAgentType(audio))
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }



    /**
     * 获取叶子层级树
     *
     * @param lifecycleOwner
     * @param apiCallback
     */
    public PostRequest getDeviceTree(LifecycleOwner lifecycleOwner, String parentId,String subUserId, OnHttpListener<DeviceTree> apiCallback) {

        // Uses type 1 and leaves check and error handling to the delegated overload.
        return getDeviceTree(lifecycleOwner, 1, parentId,subUserId,apiCallback);
    }

    /**
     * 获取叶子层级树
     *
     * @param lifecycleOwner
     * @param type
     * @param parentId
     * @param subUserId
     * @param apiCallback
     */
    public PostRequest getDeviceTree(LifecycleOwner lifecycleOwner, int type, String parentId, String subUserId, OnHttpListener<DeviceTree> apiCallback) {

        try {
            check(apiCallback);
            // Builds a DeviceTtreeApi from type, parent id and sub-user id; null ids are forwarded
            // unchanged.
            return EasyHttp.post(lifecycleOwner)
                    .api(new DeviceTtreeApi()
                            .setType(type)
                            .setParentId(parentId)
                            .setSubUserId(subUserId))
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * post请求
     *
     * @param lifecycleOwner lifecycleOwner
     * @param requestApi     请求会话
     * @param apiCallback    回调
     */
    public PostRequest post(LifecycleOwner lifecycleOwner, com.hjq.http.config.IRequestApi requestApi, OnHttpListener apiCallback) {

        // Generic entry for any IRequestApi; with a raw listener the parsed type is whatever the
        // caller's listener declares.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * get请求
     *
     * @param lifecycleOwner lifecycleOwner
     * @param requestApi     请求会话
     * @param apiCallback    回调
     */
    public com.hjq.http.request.GetRequest get(LifecycleOwner lifecycleOwner, com.hjq.http.config.IRequestApi requestApi, OnHttpListener apiCallback) {
        try {
            check(apiCallback);
            // Same as post but sends through EasyHttp.get, returning a GetRequest instead of a
            // PostRequest.
            return EasyHttp.get(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 搜索设备树
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest searchDeviceTreeBlurryList(LifecycleOwner lifecycleOwner, SearchDevicesBlurryListApi requestApi,
                                        OnHttpListener<SearchDevicesBlurryResponse> apiCallback) {

        try {
            // Sends SearchDevicesBlurryListApi and delivers SearchDevicesBlurryResponse.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * 获取水印详情
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest getWaterMarkDetail(LifecycleOwner lifecycleOwner, WaterMarkDetailApi requestApi,
                                OnHttpListener<WaterMarkDetailResponse> apiCallback) {

        try {
            // The reply is parsed as WaterMarkDetailResponse.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @deprecated 手机验证码 已 (废弃)
     * 修改手机号 请使用 getVerificationSmsPhone
     */
    @Deprecated
    public PostRequest getVerPhoneSms(LifecycleOwner lifecycleOwner, RestPhoneNumberVerApi requestApi, OnHttpListener<BaseBean> apiCallback) {
        try {
            // Still fully functional despite the deprecation; it sends RestPhoneNumberVerApi the
            // same way as its replacement.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * Replacement path for requesting the phone-change code: sends RestPhoneNumberVerApiNew and
     * reports a BaseBean.
     */
    public PostRequest getVerificationSmsPhone(LifecycleOwner lifecycleOwner, RestPhoneNumberVerApiNew requestApi, OnHttpListener<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 校验手机验证码
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     * @deprecated 校验手机验证码 (废弃)
     */
    @Deprecated
    public PostRequest checkPhoneNumberSms(LifecycleOwner lifecycleOwner, CheckPhoneNumberSmsApi requestApi, OnHttpListener<BaseBean> apiCallback) {
        try {
            // Sends CheckPhoneNumberSmsApi unchanged; errors follow the usual onFail and
            // null-return path.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * 获取验证码
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     * @deprecated 获取验证码(废弃)
     */
    @Deprecated
    public PostRequest getVerificationSms(LifecycleOwner lifecycleOwner, GetVerificationSmsApi requestApi, OnHttpListener<BaseBean> apiCallback) {
        try {
            // Deprecated variant built on GetVerificationSmsApi; behaviour matches the new one
            // apart from the request type.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * Sends GetVerificationSmsApiNew; the reply is a plain BaseBean.
     */
    public PostRequest getVerificationSmsNew(LifecycleOwner lifecycleOwner, GetVerificationSmsApiNew requestApi, OnHttpListener<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 重置密码
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     * @deprecated 重置密码 (废弃)
     */
    @Deprecated
    public PostRequest resetPassword(LifecycleOwner lifecycleOwner, PasswordRestApi requestApi, OnHttpListener<BaseBean> apiCallback) {
        try {
            // Sends PasswordRestApi; still works even though marked deprecated.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * 重置密码
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest resetPasswordNew(LifecycleOwner lifecycleOwner, PasswordRestApiNew requestApi, OnHttpListener<BaseBean> apiCallback) {
        // Current password-reset call built on PasswordRestApiNew; replies arrive as BaseBean.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @deprecated 重置手机号  (废弃)
     * 修改手机号 请使用 resetPhoneNumberMew
     */
    @Deprecated
    public PostRequest resetPhoneNumber(LifecycleOwner lifecycleOwner, RestPhoneNumberApi requestApi, OnHttpListener<BaseBean> apiCallback) {
        try {
            // Sends RestPhoneNumberApi; note the replacement method is named resetPhoneNumberMew.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * Sends RestPhoneNumberApiNew; the reply is a plain BaseBean.
     */
    public PostRequest resetPhoneNumberMew(LifecycleOwner lifecycleOwner, RestPhoneNumberApiNew requestApi, OnHttpListener<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * 设备搜索查询
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     * @deprecated 设备搜索查询(废弃)
     */
    @Deprecated
    public PostRequest searchCameraList(LifecycleOwner lifecycleOwner, SearchCameraListApi requestApi, OnHttpListener<BaseBean> apiCallback) {
        try {
            // The reply is parsed only as BaseBean, so any result list has to be read by other
            // means.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * 上报设备位置
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest reportDeviceLocation(LifecycleOwner lifecycleOwner, LocationReportApi requestApi, OnHttpListener<BaseBean> apiCallback) {
        try {
            // Sends LocationReportApi unchanged and reports the outcome as BaseBean.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * 获取地图图标数据
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest getCameraLocation(LifecycleOwner lifecycleOwner, CameraLocationApi requestApi, OnHttpListener<CameraLocationBean> apiCallback) {
        try {
            // Sends CameraLocationApi; the reply arrives as CameraLocationBean.
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * SoftDeviceResponse  获取子区域信息
     *
     * @param lifecycleOwner
     * @param softListApi
     * @param apiCallback
     * @return
     */
    public PostRequest getSubAreaList(LifecycleOwner lifecycleOwner, SoftListApi softListApi, OnHttpListener<SoftDeviceResponse> apiCallback) {

        // Sends SoftListApi and delivers SoftDeviceResponse.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(softListApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;

    }

    /**
     * 获取包含的所有权限列表
     *
     * @param lifecycleOwner
     * @param permissionCodeApi
     * @param apiCallback
     * @return
     */
    public PostRequest getUserPermission(LifecycleOwner lifecycleOwner, UserPermissionCodeApi permissionCodeApi,
                               OnHttpListener<UserPermissionListResponse> apiCallback) {

        // Sends UserPermissionCodeApi; the reply arrives as UserPermissionListResponse.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(permissionCodeApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 获取抓拍图片列表
     *
     * @param lifecycleOwner
     * @param applistApi
     * @param apiCallback
     * @return
     */
    public PostRequest getSnapList(LifecycleOwner lifecycleOwner, DevSnapListApi applistApi,
                         OnHttpListener<DevSnapListResponse> apiCallback) {

        // Sends DevSnapListApi and delivers DevSnapListResponse.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(applistApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * Sends AlarmSnapUrlApi through the usual check and onFail flow; the reply is
     * AlarmSnapUrlResponse.
     */
    public PostRequest getAlarmSnapUrl(LifecycleOwner lifecycleOwner, AlarmSnapUrlApi apiRequest, OnHttpListener<AlarmSnapUrlResponse> apiCallback) {
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(apiRequest)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;

    }


    /**
     * 立即抓拍
     *
     * @param lifecycleOwner
     * @param cameraId
     * @return
     */
    public PostRequest devSnap(LifecycleOwner lifecycleOwner, String cameraId, OnHttpListener<BaseBean> apiCallback) {
        // This method has no check and no try: on an uninitialised SDK or a null callback nothing
        // is turned into onFail, and any exception while building or sending reaches the caller.
        DevSanpApi devSanpApi = new DevSanpApi();
        devSanpApi.setCameraId(cameraId);
        return EasyHttp.post(lifecycleOwner)
                .api(devSanpApi)
                .request(apiCallback);

    }


    /**
     * 获取接警类型
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest getAlarmType(LifecycleOwner lifecycleOwner, AlarmTypeApi requestApi,
                          OnHttpListener<AlarmTypeResponse> apiCallback) {

        // Sends AlarmTypeApi; the reply arrives as AlarmTypeResponse.
        try {
            check(apiCallback);

            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);


        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;

    }

    /***
     * 获取设备告警事件分页列表
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest getDeviceAlarm(LifecycleOwner lifecycleOwner, DeviceAlarmApi requestApi,
                            OnHttpListener<DeviceAlarmResponse> apiCallback) {

        // Sends DeviceAlarmApi and delivers DeviceAlarmResponse.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;

    }

    /**
     * 同步设备状态
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest syncDeviceStatus(LifecycleOwner lifecycleOwner,
                              SyncDeviceStatusApi requestApi, OnHttpListener<SyncDeviceStatusResponse> apiCallback) {
        // Sends SyncDeviceStatusApi and delivers SyncDeviceStatusResponse.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 告警列表接口
     *
     * @param lifecycleOwner 生命周期owner  如AppCompatActivity、Fragment等
     * @param pageInfo       请求参数pageInfo
     * @param searchInfo     请求参数searchInfo
     * @param apiCallback    回调
     * @return
     */
    public PostRequest getAlarmList(LifecycleOwner lifecycleOwner, PageInfo pageInfo,
                          AlarmSearch searchInfo, OnHttpListener<AlarmListResponse> apiCallback) {

        try {
            check(apiCallback);
            // A new AlarmListApi is filled from the two arguments, which are passed through
            // unchanged, null included.
            AlarmListApi alarmListApi = new AlarmListApi();
            alarmListApi.setPageInfo(pageInfo);
            alarmListApi.setSearchInfo(searchInfo);
            return EasyHttp.post(lifecycleOwner)
                    .api(alarmListApi)
                    .request(apiCallback);


        } catch (Exception e) {
            setException(apiCallback, e);
        }

        return null;

    }

    /**
     * Uses the AlarmListResponse type also used by getAlarmList and getAlarmPushList, but sends
     * the caller-built RecordAlarmListExApi.
     */
    public PostRequest getAlarmExList(LifecycleOwner lifecycleOwner, RecordAlarmListExApi requestApi,
                            OnHttpListener<AlarmListResponse> apiCallback) {

        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }

        return null;

    }

    /**
     * 告警确认
     *
     * @param lifecycleOwner 生命周期owner  如AppCompatActivity、Fragment等
     * @param requestApi     请求体
     * @param apiCallback    回调
     * @return
     */
    public PostRequest checkAlarmConfirm(LifecycleOwner lifecycleOwner,
                               AlarmConfirmApi requestApi, OnHttpListener<BaseBean> apiCallback) {
        // Sends AlarmConfirmApi; the reply is a plain BaseBean.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * 告警确认
     *
     * @param lifecycleOwner 生命周期owner  如AppCompatActivity、Fragment等
     * @param requestApi     请求体
     * @param apiCallback    回调
     * @return
     */
    public PostRequest checkAlarm(LifecycleOwner lifecycleOwner, AlarmCheckApi requestApi,
                        OnHttpListener<BaseBean> apiCallback) {
        // Sends AlarmCheckApi rather than AlarmConfirmApi; both report BaseBean.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * Sends AlarmGroupApi and delivers AlarmGroupResponse.
     */
    public PostRequest getAlarmGroupType(LifecycleOwner lifecycleOwner, AlarmGroupApi alarmGroupApi,
                               OnHttpListener<AlarmGroupResponse> apiCallback) {
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(alarmGroupApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;

    }

    /**
     * 告警推送
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest getAlarmPushList(LifecycleOwner lifecycleOwner, AlarmPushListApi requestApi,
                              OnHttpListener<AlarmListResponse> apiCallback) {

        // Sends AlarmPushListApi; its reply uses the AlarmListResponse type of the other
        // alarm-list calls.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }

        return null;

    }

    /**
     * 获取语音对讲地址
     *
     * @param lifecycleOwner
     * @param cameraId
     * @return
     */
    public PostRequest getAudioTalkUrl(LifecycleOwner lifecycleOwner, String cameraId,
                             OnHttpListener<LiveBean> apiCallback) {

        try {
            check(apiCallback);
            // A new AudioTalkApi carries only the camera id; the reply uses the LiveBean type of
            // the live stream call.
            AudioTalkApi requestApi = new AudioTalkApi();
            requestApi.setCameraId(cameraId);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * Sends DeviceTreeNodeLocationApi and delivers DeviceTreeNodeLocationResponse.
     */
    public PostRequest getDeviceLocation(LifecycleOwner lifecycleOwner, DeviceTreeNodeLocationApi requestApi,
                               OnHttpListener<DeviceTreeNodeLocationResponse> apiCallback) {
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 获取收藏夹列表
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest getFavoritesGroupList(LifecycleOwner lifecycleOwner, FavoritesGroupRequestApi requestApi,
                                   OnHttpListener<FavoriteGroupListResponse> apiCallback) {
        // Sends FavoritesGroupRequestApi; the reply arrives as FavoriteGroupListResponse.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 新增收藏夹目录
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest addCatalog(LifecycleOwner lifecycleOwner, CatalogAddRequestApi requestApi,
                        OnHttpListener<CatalogAddResponse> apiCallback) {
        // Sends CatalogAddRequestApi and delivers CatalogAddResponse.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 删除收藏夹
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest deleteCatalog(LifecycleOwner lifecycleOwner, CatalogDeleteRequestApi requestApi, OnHttpListener<BaseBean> apiCallback) {
        // Sends CatalogDeleteRequestApi; the outcome is reported as BaseBean.
        try {
            check(apiCallback);
            return EasyHttp
                    .post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * 收藏设备
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest collectStatusChange(LifecycleOwner lifecycleOwner, CollectRequestApi requestApi, OnHttpListener<BaseBean> apiCallback) {
        // Sends CollectRequestApi unchanged; the reply is a plain BaseBean.
        try {
            check(apiCallback);
            return EasyHttp
                    .post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 获取收藏设备列表
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest getFavoritesCameraList(LifecycleOwner lifecycleOwner, FavoriteCameraListApi requestApi,
                                    OnHttpListener<FavoriteGroupListResponse> apiCallback) {

        // Reuses FavoriteGroupListResponse as the reply type, as getFavoritesGroupList does.
        try {
            check(apiCallback);
            return EasyHttp
                    .post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 登录发送短息
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     * @deprecated 登录发送短息  (废弃)
     */
    @Deprecated
    public PostRequest msgSendJudge(LifecycleOwner lifecycleOwner, MessageSendJudgeRequestApi requestApi,
                          OnHttpListener<MessageSendJudgeBean> apiCallback) {
        // Sends MessageSendJudgeRequestApi; the reply is MessageSendJudgeBean.
        try {
            check(apiCallback);
            return EasyHttp
                    .post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);
        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    /**
     * 手机号登录
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public PostRequest loginByPhone(LifecycleOwner lifecycleOwner,
                          LoginByPhoneApi requestApi, OnHttpListener<UserLogin> apiCallback) {
        // Phone login reuses the UserLogin reply type of the password login.
        try {
            check(apiCallback);
            return EasyHttp
                    .post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    /**
     * Shared failure path: the listener gets the original exception through onFail, and
     * String.valueOf turns a null message into the text "null" so logging itself cannot throw.
     */
    private void setException(OnHttpListener apiCallback, Exception e) {
        if (null != apiCallback) {
            apiCallback.onFail(e);
        }
        if (log) {
            Log.e("BelviLor_Http", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Holder-class idiom: the instance is created only when getInstance first touches this class.
     */
    private static class SingletonHolder {
        static final BelvilorApi instance = new BelvilorApi();
    }

    /**
     * 获取摄像头方位角
     */
    public PostRequest getDeviceAzimuth(LifecycleOwner lifecycleOwner, DeviceAzimuthApi requestApi,
                                        OnHttpListener<DeviceAzimuthResponse> apiCallback) {
        // Sends DeviceAzimuthApi and delivers DeviceAzimuthResponse; failures follow the usual
        // onFail and null-return path.
        try {
            check(apiCallback);
            return EasyHttp.post(lifecycleOwner)
                    .api(requestApi)
                    .request(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }
}
