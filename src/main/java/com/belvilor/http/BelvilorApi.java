package com.belvilor.http;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.i;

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
import com.hjq.http.model.b;

import d.j.a.c_2;
import d.j.a.l.e_2;
import d.j.a.l.f;
import d.j.a.m.h;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.b0;

public class BelvilorApi {

    public static int NUMBER_OF_RETRIES = 1;//请求重试次数
    public static int NUMBER_OF_TIME = 1000;//重试间隔，默认1s
    /**
     * http响应超时时间
     */
    public static int HTTP_REQUEST_TIMEOUT = 60;
    private AuthenticatorRequest authenticatorRequest;
    private HttpAuthenticator httpAuthenticator;
    private boolean log;
    private Context mContext;
    private boolean isInit;
    private HttpConfig httpConfig;
    private String clientNonce;
    private RequestHandler requestHandler;


    public static BelvilorApi getInstance() {
        return BelvilorApi.SingletonHolder.instance;
    }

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
        init(context, host, port, null);
    }

    public void init(Context context, String host, int port, f listener) {
        this.mContext = context.getApplicationContext();
        requestHandler = new RequestHandler(context.getApplicationContext());
        if (null != listener) {
            requestHandler.setOnTokenErrorListener(listener);
        }
        String http;
        LocationLanguageUtils.getInstance().getLocationLanguage();
        if (10002 == port) {
            http = "https://" + host + ":" + port;
        } else {
            http = "http://" + host + ":" + port;
        }
        init(http, context);

    }




    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    private void init(String host, final Context context) {
        authenticatorRequest = new AuthenticatorRequest(httpConfig);
        httpAuthenticator = new HttpAuthenticator(httpConfig, context);
        updateConfig(new HttpConfig.Builder()
                .httpUrl(host)
                .hostnameVerifier(IgnoredSSLSocketFactory.getHostNameVerifier())
                .sslSocketFactory(IgnoredSSLSocketFactory.getSocketFactory(httpConfig, context))
                .x509TrustManager(IgnoredSSLSocketFactory.getX509TrustManager(httpConfig))
                .build());

        b0.a client = new b0.a()
                // 设置请求超时时间
                .b(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .e(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .d(HTTP_REQUEST_TIMEOUT * 2, TimeUnit.SECONDS)
                .a(authenticatorRequest)
                .a(httpAuthenticator)
                .c(true);

        if (null != httpConfig) {
            if (null != httpConfig.sslSocketFactory) {
                client.a(httpConfig.sslSocketFactory, httpConfig.x509TrustManager);
            }
        }

        if (null != httpConfig) {
            if (null != httpConfig.hostnameVerifier) {
                client.a(httpConfig.hostnameVerifier);
            }
        }

        if (null != httpConfig) {
            if (null != httpConfig.dns) {
                client.a(httpConfig.dns);
            }
        }

        if (null != httpConfig && !httpConfig.isDebug){
            client.a(Proxy.NO_PROXY);
        }

        d.j.a.b.b(client.a())
                .a(log)
                .a(new d.j.a.j.i() {
                    @Override
                    public String getHost() {
                        return host;
                    }

                    @Override
                    public BodyType getType() {
                        return BodyType.JSON;
                    }
                })
                .a(requestHandler)
                .a(new d.j.a.j.f() {
                    @Override
                    public void intercept(String url, String method, com.hjq.http.model.c_2 params, b headers) {
                        params.a("cuType", 3);
                        params.a("clientNonce", clientNonce);
                        //添加User-Agent头
                        headers.a("User-Agent", "ANDROID");
                        headers.a("Accept-Language", LocationLanguageUtils.getInstance().headerString());
                    }
                })
                .a(NUMBER_OF_RETRIES)//请求重试次数
                .a((long) NUMBER_OF_TIME)//重试间隔，默认1s
                .k();

        isInit = true;

    }

    public void updateUserAuth(String userName, String password) {
        if (!isInit) throw new IllegalStateException("you should init sdk first.");
        updateConfig(new HttpConfig.Builder()
                .httpDigest(new AcHttpDigest(AcHttpDigest.Type.USER))
                .userName(userName)
                .password(password)
                .build());
    }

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

    public void setEnableLog(boolean isLog) {
        log = isLog;
    }

    private void checkIsInit() {
        if (!isInit) throw new IllegalStateException("you should init sdk first.");
    }

    // 重新获取本地语言设置
    public void updateLanguage() {
        LocationLanguageUtils.getInstance().getLocationLanguage();
    }

    private void check(e_2 apiCallback) {
        checkIsInit();
        checkCallBack(apiCallback);
    }


    private void checkCallBack(e_2 apiCallback) {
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
    public h userLogin(i lifecycleOwner, UserLoginApi requestApi, e_2<UserLogin> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);
        } catch (Exception e) {
            setException(apiCallback, e);
        }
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
    public h refreshToken(i lifecycleOwner, RefreshTokenApi requestApi, e_2<RefreshTokenResponse> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);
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
    public h userLoginOut(i lifecycleOwner, UserLoginOutApi requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);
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
    public h getVerification(i lifecycleOwner, GetVerificationApi requestApi, e_2<VerificationBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);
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
    public h changePassword(i lifecycleOwner, ChangePasswordApi requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h changeAlias(i lifecycleOwner, RestAliasApi requestApi, e_2<BaseBean> apiCallback) {

        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h getPasswordRule(i lifecycleOwner, PasswordRuleApi requestApi, e_2<PasswordRuleBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);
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
    public h getLoginHistory(i lifecycleOwner, LoginRecordApi requestApi, e_2<LoginRecordResponse> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h getCameraInfoDetail(i lifecycleOwner, CameraInfoDetailApi requestApi,
                                 e_2<CameraDetailInfoResponse> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h changCameraInfo(i lifecycleOwner, ChangeCameraInfoApi requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h getRecordList(i lifecycleOwner, PageInfo pageInfo, SearchInfo searchInfo, String cameraId, e_2<RecordBean> apiCallback) {
        try {
            check(apiCallback);
            List<CameraBean> lists = new ArrayList<>();
            lists.add(new CameraBean(cameraId));

            return c_2.g(lifecycleOwner)
                    .a(new RecordListApi()
                            .setPageInfo(pageInfo)
                            .setSearchInfo(searchInfo)
                            .setCameraList(lists))
                    .a(apiCallback);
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
    public h getRecordUrl(i lifecycleOwner, RecordListBean recordListBean, e_2<RecordUrlBean> apiCallback) {


        VodInfo vodInfo = new VodInfo();
        vodInfo.setBeginTime(recordListBean.getBeginTime());
        vodInfo.setEndTime(recordListBean.getEndTime());
        vodInfo.setContentId(recordListBean.getContentId());
        vodInfo.setCameraId(recordListBean.getCameraId());
        vodInfo.setLocation(recordListBean.getLocation());
        vodInfo.setNvrCode(recordListBean.getNvrCode());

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
    public h getRecordUrl(i lifecycleOwner, String cameraId, String streamType,
                          String urlType, String audio, String vodType, VodInfo vodInfo, e_2<RecordUrlBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(new RecordUrlApi()
                            .setCameraId(cameraId)
                            .setStreamType(streamType)
                            .setUrlType(urlType)
                            .setUrlType(audio)
                            .setVodType(vodType)
                            .setVodInfo(vodInfo))

                    .a(apiCallback);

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
    public h ptzControl(i lifecycleOwner, PTZControlApi requestApi, e_2<BaseBean> apiCallback) {

        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h getLiveUrl(i lifecycleOwner, String cameraId, int streamType, e_2<LiveBean> apiCallback) {
        try {
            check(apiCallback);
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
    public h getLiveUrl(i lifecycleOwner, String cameraId, int streamType, int urlType, int audio, e_2<LiveBean> apiCallback) {

        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(new LiveApi()
                            .setCameraId(cameraId)
                            .setStreamType(streamType)
                            .setUrlType(urlType)
                            .setAgentType(audio))
                    .a(apiCallback);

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
    public h getDeviceTree(i lifecycleOwner, String parentId,String subUserId, e_2<DeviceTree> apiCallback) {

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
    public h getDeviceTree(i lifecycleOwner, int type, String parentId, String subUserId, e_2<DeviceTree> apiCallback) {

        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(new DeviceTtreeApi()
                            .setType(type)
                            .setParentId(parentId)
                            .setSubUserId(subUserId))
                    .a(apiCallback);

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
    public h post(i lifecycleOwner, d.j.a.j.c_2 requestApi, e_2 apiCallback) {

        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public d.j.a.m.e_2 get(i lifecycleOwner, d.j.a.j.c_2 requestApi, e_2 apiCallback) {
        try {
            check(apiCallback);
            return c_2.d(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h searchDeviceTreeBlurryList(i lifecycleOwner, SearchDevicesBlurryListApi requestApi,
                                        e_2<SearchDevicesBlurryResponse> apiCallback) {

        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h getWaterMarkDetail(i lifecycleOwner, WaterMarkDetailApi requestApi,
                                e_2<WaterMarkDetailResponse> apiCallback) {

        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h getVerPhoneSms(i lifecycleOwner, RestPhoneNumberVerApi requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    public h getVerificationSmsPhone(i lifecycleOwner, RestPhoneNumberVerApiNew requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h checkPhoneNumberSms(i lifecycleOwner, CheckPhoneNumberSmsApi requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h getVerificationSms(i lifecycleOwner, GetVerificationSmsApi requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    public h getVerificationSmsNew(i lifecycleOwner, GetVerificationSmsApiNew requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h resetPassword(i lifecycleOwner, PasswordRestApi requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h resetPasswordNew(i lifecycleOwner, PasswordRestApiNew requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h resetPhoneNumber(i lifecycleOwner, RestPhoneNumberApi requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    public h resetPhoneNumberMew(i lifecycleOwner, RestPhoneNumberApiNew requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h searchCameraList(i lifecycleOwner, SearchCameraListApi requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h reportDeviceLocation(i lifecycleOwner, LocationReportApi requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h getCameraLocation(i lifecycleOwner, CameraLocationApi requestApi, e_2<CameraLocationBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h getSubAreaList(i lifecycleOwner, SoftListApi softListApi, e_2<SoftDeviceResponse> apiCallback) {

        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(softListApi)
                    .a(apiCallback);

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
    public h getUserPermission(i lifecycleOwner, UserPermissionCodeApi permissionCodeApi,
                               e_2<UserPermissionListResponse> apiCallback) {

        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(permissionCodeApi)
                    .a(apiCallback);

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
    public h getSnapList(i lifecycleOwner, DevSnapListApi applistApi,
                         e_2<DevSnapListResponse> apiCallback) {

        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(applistApi)
                    .a(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    public h getAlarmSnapUrl(i lifecycleOwner, AlarmSnapUrlApi apiRequest, e_2<AlarmSnapUrlResponse> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(apiRequest)
                    .a(apiCallback);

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
    public h devSnap(i lifecycleOwner, String cameraId, e_2<BaseBean> apiCallback) {
        DevSanpApi devSanpApi = new DevSanpApi();
        devSanpApi.setCameraId(cameraId);
        return c_2.g(lifecycleOwner)
                .a(devSanpApi)
                .a(apiCallback);

    }


    /**
     * 获取接警类型
     *
     * @param lifecycleOwner
     * @param requestApi
     * @param apiCallback
     * @return
     */
    public h getAlarmType(i lifecycleOwner, AlarmTypeApi requestApi,
                          e_2<AlarmTypeResponse> apiCallback) {

        try {
            check(apiCallback);

            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);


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
    public h getDeviceAlarm(i lifecycleOwner, DeviceAlarmApi requestApi,
                            e_2<DeviceAlarmResponse> apiCallback) {

        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h syncDeviceStatus(i lifecycleOwner,
                              SyncDeviceStatusApi requestApi, e_2<SyncDeviceStatusResponse> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h getAlarmList(i lifecycleOwner, PageInfo pageInfo,
                          AlarmSearch searchInfo, e_2<AlarmListResponse> apiCallback) {

        try {
            check(apiCallback);
            AlarmListApi alarmListApi = new AlarmListApi();
            alarmListApi.setPageInfo(pageInfo);
            alarmListApi.setSearchInfo(searchInfo);
            return c_2.g(lifecycleOwner)
                    .a(alarmListApi)
                    .a(apiCallback);


        } catch (Exception e) {
            setException(apiCallback, e);
        }

        return null;

    }

    public h getAlarmExList(i lifecycleOwner, RecordAlarmListExApi requestApi,
                            e_2<AlarmListResponse> apiCallback) {

        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h checkAlarmConfirm(i lifecycleOwner,
                               AlarmConfirmApi requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h checkAlarm(i lifecycleOwner, AlarmCheckApi requestApi,
                        e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }


    public h getAlarmGroupType(i lifecycleOwner, AlarmGroupApi alarmGroupApi,
                               e_2<AlarmGroupResponse> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(alarmGroupApi)
                    .a(apiCallback);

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
    public h getAlarmPushList(i lifecycleOwner, AlarmPushListApi requestApi,
                              e_2<AlarmListResponse> apiCallback) {

        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h getAudioTalkUrl(i lifecycleOwner, String cameraId,
                             e_2<LiveBean> apiCallback) {

        try {
            check(apiCallback);
            AudioTalkApi requestApi = new AudioTalkApi();
            requestApi.setCameraId(cameraId);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    public h getDeviceLocation(i lifecycleOwner, DeviceTreeNodeLocationApi requestApi,
                               e_2<DeviceTreeNodeLocationResponse> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h getFavoritesGroupList(i lifecycleOwner, FavoritesGroupRequestApi requestApi,
                                   e_2<FavoriteGroupListResponse> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h addCatalog(i lifecycleOwner, CatalogAddRequestApi requestApi,
                        e_2<CatalogAddResponse> apiCallback) {
        try {
            check(apiCallback);
            return c_2.g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h deleteCatalog(i lifecycleOwner, CatalogDeleteRequestApi requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2
                    .g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h collectStatusChange(i lifecycleOwner, CollectRequestApi requestApi, e_2<BaseBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2
                    .g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h getFavoritesCameraList(i lifecycleOwner, FavoriteCameraListApi requestApi,
                                    e_2<FavoriteGroupListResponse> apiCallback) {

        try {
            check(apiCallback);
            return c_2
                    .g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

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
    public h msgSendJudge(i lifecycleOwner, MessageSendJudgeRequestApi requestApi,
                          e_2<MessageSendJudgeBean> apiCallback) {
        try {
            check(apiCallback);
            return c_2
                    .g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);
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
    public h loginByPhone(i lifecycleOwner,
                          LoginByPhoneApi requestApi, e_2<UserLogin> apiCallback) {
        try {
            check(apiCallback);
            return c_2
                    .g(lifecycleOwner)
                    .a(requestApi)
                    .a(apiCallback);

        } catch (Exception e) {
            setException(apiCallback, e);
        }
        return null;
    }

    private void setException(e_2 apiCallback, Exception e) {
        if (null != apiCallback) {
            apiCallback.onFail(e);
        }
        if (log) {
            Log.e("BelviLor_Http", e.getMessage());
        }
    }

    private static class SingletonHolder {
        static final BelvilorApi instance = new BelvilorApi();
    }
}
