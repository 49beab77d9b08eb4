/*
 * Builds the platform's HTTP requests and posts each one through the shared BelvilorApi instance,
 * for device lists, binding and unbinding, camera state, login logs, agreements, recognition
 * lists, usage reports, bulletins, talk and phone-live streams, and version checks. The earlier
 * methods fill request objects from plain arguments and from AppInfo state read at call time; the
 * later ones take a request the caller has already built. Each request method hands its
 * lifecycleOwner and OnHttpListener straight to post, so results reach the caller only through
 * that listener. The returned ApiRequest is the handle that cancel accepts. The class implements
 * PlatApiUrl, so its path constants are also reachable through this type.
 */
package com.belvilor.platcommon.api;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.http.protocol.camera.PlatInfoResponse;
import com.belvilor.http.protocol.live.LiveBean;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.api.agreement.UsageAgreementListApi;
import com.belvilor.platcommon.api.agreement.UsageAgreementListResponse;
import com.belvilor.platcommon.api.alarm.binddevices.BindDevicesReq;
import com.belvilor.platcommon.api.alarm.binddevices.UnbindDevicesReq;
import com.belvilor.platcommon.api.alarm.devicelist.DevicesListReq;
import com.belvilor.platcommon.api.alarm.devicelist.DevicesListRes;
import com.belvilor.platcommon.api.alarm.vidicon.VidiconStateReq;
import com.belvilor.platcommon.api.alarm.vidicon.VidiconStateRes;
import com.belvilor.platcommon.api.ar.ARListResponse;
import com.belvilor.platcommon.api.ar.ArAliveSearchInfo;
import com.belvilor.platcommon.api.ar.ArListRequest;
import com.belvilor.platcommon.api.audiotalk.AudioTalkApi;
import com.belvilor.platcommon.api.bulletin.Bulletin;
import com.belvilor.platcommon.api.bulletin.BulletinDetailRequest;
import com.belvilor.platcommon.api.bulletin.BulletinResponse;
import com.belvilor.platcommon.api.bulletin.BulletinTopShowRequest;
import com.belvilor.platcommon.api.camerainfo.PlatformInfoApi;
import com.belvilor.platcommon.api.intelligentpatrol.CarListRequest;
import com.belvilor.platcommon.api.intelligentpatrol.CarListResponse;
import com.belvilor.platcommon.api.intelligentpatrol.FaceListRequest;
import com.belvilor.platcommon.api.intelligentpatrol.FaceListResponse;
import com.belvilor.platcommon.api.loginlog.LogSearchInfoRequest;
import com.belvilor.platcommon.api.loginlog.LogSearchInfoRes;
import com.belvilor.platcommon.api.loginlog.LogSearchIno;
import com.belvilor.platcommon.api.report.ReportUsageRequest;
import com.belvilor.platcommon.api.report.ReportUserAgreementApi;
import com.belvilor.platcommon.api.report.UsageReportInfo;
import com.belvilor.platcommon.api.startlive.PhoneLiveRequestApi;
import com.belvilor.platcommon.api.startlive.PhoneLiveResponse;
import com.belvilor.platcommon.api.startlive.PhoneLiveRestartApi;
import com.belvilor.platcommon.ui.startup.AppUpdateRequest;
import com.belvilor.platcommon.ui.startup.AppUpdateResponse;

import com.hjq.http.listener.OnHttpListener;
import lib.http.core.request.ApiRequest;

import java.util.List;

/**
 * 平台接口调用(设备列表,上报)
 *
 */

public class PlatApiCaller implements PlatApiUrl {

    /** 单例 Holder */
    private static class SingleHolder {
        /**
         * Created the first time getInstance loads this holder class; the JVM runs that class
         * initialization only once, so concurrent first callers get the same instance without
         * locking.
         */
        static final PlatApiCaller INSTANCE = new PlatApiCaller();
    }


    public static PlatApiCaller getInstance() {
        // There is no other accessor, so every caller shares this one stateless instance.
        return SingleHolder.INSTANCE;
    }


    /** 取消请求 */
    public void cancel(ApiRequest request) {
        // Lets callers pass a handle that was never assigned, such as when no request was started,
        // without checking for null first.
        if (request != null) {
            request.cancel();
        }
    }



    /**
     * 获取摄像头列表
     *
     * @param pageNum 分页信息
     * @param pageSize 分页信息
     * @param callback 回调
     * @return 请求
     */
    public ApiRequest getDeviceList(LifecycleOwner lifecycleOwner, OnHttpListener<DevicesListRes> callback,
            int pageNum, int pageSize, String myDeviceTextName) {

        // pageNum and pageSize are copied without range checks, so zero or negative values go to
        // the server as given.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageSize(pageSize);
        pageInfo.setPageNum(pageNum);

        DevicesListReq devicesListReq = new DevicesListReq();
        // The session id is read from AppInfo at call time, so a call made before a session exists
        // sends whatever AppInfo returns then.
        devicesListReq.setClientNonce(AppInfo.getSessionId());
        devicesListReq.setPageInfo(pageInfo);
        // The name filter is set as given, null included.
        devicesListReq.setCameraName(myDeviceTextName);
        // Note that this method takes the callback before the paging ints, unlike getLogList,
        // which takes it last.
        return BelvilorApi.getInstance().post(lifecycleOwner, devicesListReq, callback);
    }


    /**
     * 扫码绑定摄像头
     *
     * @param lifecycleOwner 生命周期管理
     * @param cameraSn 视频编码
     * @param qrcode 二维码
     * @param callback 回调
     * @return 请求
     */
    public ApiRequest deviceReport(LifecycleOwner lifecycleOwner, String cameraSn, String qrcode,
            OnHttpListener<BaseBean> callback) {
        BindDevicesReq req = new BindDevicesReq();
        req.setCameraSn(cameraSn);
        // The scanned QR code value goes into the device id field; cameraUnbind fills the same
        // setDevId field from its bindCode.
        req.setDevId(qrcode);
        return BelvilorApi.getInstance().post(lifecycleOwner, req, callback);
    }

    /**
     * 查询摄像头状态
     *
     * @param lifecycleOwner 生命周期管理
     * @param cameraId 视频编码
     * @param callback 回调
     * @return 请求
     */
    public ApiRequest getStateCamera(LifecycleOwner lifecycleOwner, String cameraId,
            OnHttpListener<VidiconStateRes> callback) {
        VidiconStateReq req = new VidiconStateReq();
        // The cameraId argument is written to the cameraSn field.
        req.setCameraSn(cameraId);
        return BelvilorApi.getInstance().post(lifecycleOwner, req, callback);
    }


    /**
     * 云眼解绑
     *
     * @param lifecycleOwner 生命周期
     * @param bindCode 绑定码
     * @param callback 回调
     * @return 请求
     */
    public ApiRequest cameraUnbind(LifecycleOwner lifecycleOwner, String bindCode,
            OnHttpListener<BaseBean> callback) {
        UnbindDevicesReq unbindDevicesReq = new UnbindDevicesReq();
        unbindDevicesReq.setDevId(bindCode);
        return BelvilorApi.getInstance().post(lifecycleOwner, unbindDevicesReq, callback);
    }



    /**
     * 日志查询
     *
     * @param lifecycleOwner 生命周期
     * @param pageNum 分页信息
     * @param pageSize 分页信息
     * @param callback 回调
     * @return 请求
     */
    public ApiRequest getLogList(LifecycleOwner lifecycleOwner, int pageNum, int pageSize,
            OnHttpListener<LogSearchInfoRes> callback) {

        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNum(pageNum);
        pageInfo.setPageSize(pageSize);

        LogSearchIno serachInfo = new LogSearchIno();
        // The operation is fixed to the login operation text, so this list only ever asks for
        // login records.
        serachInfo.setOperation("用户登录");
        // There is no account parameter; the account comes from the settings store when the call
        // is made, so the query follows whichever account is stored then.
        serachInfo.setAccount(AppInfo.getSettingsStore().getAccount());

        LogSearchInfoRequest logRequest = new LogSearchInfoRequest();
        logRequest.setPageInfo(pageInfo);
        logRequest.setSearchInfo(serachInfo);
        return BelvilorApi.getInstance().post(lifecycleOwner, logRequest, callback);
    }


    /**
     * 使用协议查询
     *
     * @param lifecycleOwner 生命周期
     * @param callback 回调
     * @return 请求
     */
    public ApiRequest getUserAgreementList(LifecycleOwner lifecycleOwner, int pageNum, int pageSize,
            OnHttpListener<UsageAgreementListResponse> callback) {

        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageSize(pageSize);
        pageInfo.setPageNum(pageNum);

        // Unlike getDeviceList, this request carries only the page info: no session id or account
        // is set here.
        UsageAgreementListApi usageAgreementListApi = new UsageAgreementListApi();
        usageAgreementListApi.setPageInfo(pageInfo);
        return BelvilorApi.getInstance().post(lifecycleOwner, usageAgreementListApi, callback);
    }


    /**
     * ar眼镜及其关联设备列表
     *
     * @param lifecycleOwner 生命周期
     * @param pageInfo 分页信息
     * @param organizationId 机构id
     * @param callback 回调
     * @return 请求
     */
    public ApiRequest getARList(LifecycleOwner lifecycleOwner, PageInfo pageInfo, String organizationId,
            OnHttpListener<ARListResponse> callback) {

        // The organization id is wrapped in a search object, while the page info comes from the
        // caller instead of being built from ints.
        ArAliveSearchInfo search = new ArAliveSearchInfo();
        search.setOrganizationId(organizationId);

        ArListRequest request = new ArListRequest();
        request.setSearchInfo(search);
        // If a caller reuses one PageInfo across pages, it must update that object before each
        // call, since this method does not build its own.
        request.setPageInfo(pageInfo);
        return BelvilorApi.getInstance().post(lifecycleOwner, request, callback);
    }


    /**
     * 人像识别列表
     *
     * @param lifecycleOwner 生命周期
     * @param cameraId 相机id
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param pageInfo 分页信息
     * @param callback 回调
     * @return 请求
     */
    public ApiRequest getFaceList(LifecycleOwner lifecycleOwner, String cameraId,
            String startTime, String endTime, PageInfo pageInfo,
            OnHttpListener<FaceListResponse> callback) {
        FaceListRequest request = new FaceListRequest();
        // Start and end times travel as strings with no parsing or ordering check here, so their
        // format and order are the caller's concern.
        request.setCameraId(cameraId);
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        // The caller's PageInfo is passed in here, as in getARList.
        request.setPageInfo(pageInfo);
        return BelvilorApi.getInstance().post(lifecycleOwner, request, callback);
    }

    /**
     * 车辆识别列表
     *
     * @param lifecycleOwner 生命周期
     * @param cameraId 相机id
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param pageInfo 分页信息
     * @param carNumber 车牌
     * @param callback 回调
     * @return 请求
     */
    public ApiRequest getVehicleList(LifecycleOwner lifecycleOwner, String cameraId,
            String startTime, String endTime, PageInfo pageInfo, String carNumber,
            OnHttpListener<CarListResponse> callback) {
        // Same fields as getFaceList, plus the plate filter below.
        CarListRequest request = new CarListRequest();
        request.setCameraId(cameraId);
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        request.setPageInfo(pageInfo);
        // The plate number is set as given, null or empty included.
        request.setCarNumber(carNumber);
        return BelvilorApi.getInstance().post(lifecycleOwner, request, callback);
    }

    public ApiRequest reportUsage(LifecycleOwner lifecycleOwner, List<UsageReportInfo> list,
            OnHttpListener<BaseBean> callback) {
        // All entries go out in one request; a null or empty list is forwarded without a check.
        ReportUsageRequest request = new ReportUsageRequest();
        request.setUsageReportInfoList(list);
        return BelvilorApi.getInstance().post(lifecycleOwner, request, callback);
    }

    public ApiRequest reportUserAgreement(LifecycleOwner lifecycleOwner, List<String> agreeTime,
            OnHttpListener<BaseBean> callback) {
        // Each string in agreeTime is one agreement time, sent together as a single list.
        ReportUserAgreementApi request = new ReportUserAgreementApi();
        request.setAgreeTimeList(agreeTime);
        return BelvilorApi.getInstance().post(lifecycleOwner, request, callback);
    }

    public ApiRequest getPlatformInfo(LifecycleOwner lifecycleOwner, String platformUrl,
            OnHttpListener<PlatInfoResponse> callback) {
        // The value returned by setPlatId is what gets posted, so that setter must return the
        // request itself for this chain to send the platform id.
        return BelvilorApi.getInstance().post(lifecycleOwner,
                new PlatformInfoApi().setPlatId(platformUrl), callback);
    }

    /**
     * From here on the caller builds the request itself, and these methods only bind it to
     * lifecycleOwner and post it through the shared BelvilorApi instance.
     */
    public ApiRequest getBulletinShow(LifecycleOwner lifecycleOwner, BulletinTopShowRequest api,
            OnHttpListener<BulletinResponse> callback) {
        // The response body is delivered as a BulletinResponse.
        return BelvilorApi.getInstance().post(lifecycleOwner, api, callback);
    }

    /**
     * 获取对讲地址
     *
     * @param api
     * @param callback
     */
    public ApiRequest getAudioTalkUrl(LifecycleOwner lifecycleOwner, AudioTalkApi api,
            OnHttpListener<LiveBean> callback) {
        // The talk address comes back as a LiveBean, the same response type used for live data.
        return BelvilorApi.getInstance().post(lifecycleOwner, api, callback);
    }

    /**
     * 获取公告详情
     *
     * @param api
     * @param callback
     */
    public ApiRequest getBulletinDetail(LifecycleOwner lifecycleOwner, BulletinDetailRequest api,
            OnHttpListener<Bulletin> callback) {
        // The detail arrives as a single Bulletin, not wrapped in a list response.
        return BelvilorApi.getInstance().post(lifecycleOwner, api, callback);
    }

    /**
     * 检测版本更新
     *
     * @param api
     * @param callback
     */
    public ApiRequest checkUpGrade(LifecycleOwner lifecycleOwner, AppUpdateRequest api,
            OnHttpListener<AppUpdateResponse> callback) {
        // Any version fields must be set on the AppUpdateRequest before this call; nothing is
        // added here.
        return BelvilorApi.getInstance().post(lifecycleOwner, api, callback);
    }

    /**
     * 根据对讲密文数据获取推流url
     *
     * @param api
     * @param callback
     */
    public ApiRequest createAndStartPushLive(LifecycleOwner lifecycleOwner, PhoneLiveRequestApi api,
            OnHttpListener<PhoneLiveResponse> callback) {
        // Starting a stream and restarting it use different request types but share
        // PhoneLiveResponse, so one listener type can handle both results.
        return BelvilorApi.getInstance().post(lifecycleOwner, api, callback);
    }

    /**
     * Posted the same way as createAndStartPushLive; which stream to restart is decided entirely
     * by the fields the caller set on PhoneLiveRestartApi.
     */
    public ApiRequest reStartPushLive(LifecycleOwner lifecycleOwner, PhoneLiveRestartApi api,
            OnHttpListener<PhoneLiveResponse> callback) {
        return BelvilorApi.getInstance().post(lifecycleOwner, api, callback);
    }
}
