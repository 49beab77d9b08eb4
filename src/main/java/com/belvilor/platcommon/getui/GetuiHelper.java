/*
 * Lazily created singleton that sets up the push SDK and turns decoded push payloads into app
 * actions. initPush registers AcPushService and AcPushReceiveService and seeds the client id. That
 * receiver then calls onPushClicked for tapped notifications and disposePenetrate for all other
 * messages. disposePenetrate branches on the message type: recent device online/offline alarms are
 * posted on EventBus, announcements are shown and stored or dismissed and deleted through the
 * bulletin DAO, and a matching client_logout clears user state. The parse helpers always return an
 * object, with default fields on failure, rather than null.
 */
package com.belvilor.platcommon.getui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.http.protocol.alarm.alarmList.AlarmList;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.api.bulletin.Bulletin;
import com.belvilor.platcommon.api.sessionError.SessionError;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.bulletin2.BulletinEntity;
import com.belvilor.platcommon.db.date.MainDateBase;
import com.belvilor.platcommon.dialog.AnnouncementDialogs;
import com.belvilor.platcommon.model.EmptyMarker;
import com.belvilor.platcommon.model.IntHolder;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.session.SessionManager;
import com.belvilor.platcommon.manager.watermark.WatermarkManager;
import com.belvilor.platcommon.page.alarm.detail.AlarmDetailActivity;
import com.belvilor.platcommon.alarm.detail.AlarmImageMapper;
import com.belvilor.platcommon.ui.main.MainActivity;
import com.belvilor.platcommon.ui.startup.LoginActivity;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.igexin.sdk.PushManager;

import lib.base.app.cache.UserCache;
import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.model.bean.AlarmList2;
import lib.base.common.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推帮助类
 */
public class GetuiHelper {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static GetuiHelper instance;

    /**
     * Read only by hasWisdomTenant.
     */
    private String[] tenantCodes = {"jscmcc", "zjyd", "sdyd", "access", "gdyd", "business",
            "hunyd", "gzyd", "hljyd"};

    private final String logTag = "AcPushReceiveService";

    /**
     * Resolved once, when the singleton is constructed.
     */
    private PushManager pushManager = PushManager.getInstance();

    //push 用
    private final String appKey = "YOUR_GETUI_APP_KEY";


    /**
     * 个推 clientId
     */
    private String clientId = null;

    /**
     * 600,000 ms, the window used by isWithinTimeDiff.
     */
    private final int maxTimeDiffMillis = 10 * 60 * 1000;

    private GetuiHelper() {

    }

    /**
     * 获取实例
     *
     * @return 返回实例
     */
    public static GetuiHelper getInstance() {
        if (instance == null) {
            instance = new GetuiHelper();
        }

        return instance;
    }

    /**
     * 返回当前平台下是否包含wisdom项目租户
     */
    public boolean hasWisdomTenant() {
        // Linear scan that returns true on the first exact match and false if no element equals
        // the literal.
        String[] tenantCodes = this.tenantCodes;
        for (String tenantCode : tenantCodes) {
            if (tenantCode.equals("wisdom")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 初始化push
     *
     * @param context 上下文变量
     */
    public void initPush(Context context) {
        Logger2.info(new String[]{logTag, "initGetui：" + context});
        // Both registrations use the application context, so no activity is held by the SDK
        // through this call.
        pushManager.initialize(context.getApplicationContext(), AcPushService.class);
        pushManager.registerPushIntentService(context.getApplicationContext(), AcPushReceiveService.class);
        // If this returns null or empty, setClientId ignores it, and the id delivered later
        // through onReceiveClientId is stored instead.
        setClientId(pushManager.getClientid(context));
    }

    public void turnOnPush(Context context) {
        pushManager.turnOnPush(context);

    }

    public boolean isPushTurnedOn(Context context) {

        return pushManager.isPushTurnedOn(context);
    }

    public void turnOffPush(Context context) {
        pushManager.turnOffPush(context);
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        // First non-empty value wins. Example: with "a" stored, a later call with "b" leaves "a"
        // in place, and null or "" never overwrites or sets anything.
        if (!TextUtils.isEmpty(clientId) && TextUtils.isEmpty(this.clientId)) {
            this.clientId = clientId;
        }
    }

    /**
     * 处理点击通知后的消息，报警消息打开报警详情
     *
     * @param context     上下文
     * @param contentData 解析的消息体--字符串
     * @param type        消息类型
     */
    public void onPushClicked(Context context, String contentData, String type) {
        // Only the "alarm" type opens a screen; any other type is ignored on click.
        if ("alarm".equals(type)) {
            AlarmList alarmList = parseAlarmList(contentData);
            // parseAlarmList never returns null, so in practice this test depends on the device
            // id. A parse error thrown before deviceId is read leaves it empty and shows the error
            // toast instead.
            if (alarmList != null && !TextUtils.isEmpty(alarmList.getAlarmDevId())) {
                int alarmImage = AlarmImageMapper.getAlarmIcon(alarmList);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The alarm is passed as a parcelable inside a nested bundle. extra_getui marks
                // the detail screen as launched from a push.
                bundle.putParcelable("alarm_info", alarmList);
                intent.putExtra("alarm_image", alarmImage);
                intent.putExtra("bundle", bundle);
                intent.putExtra("extra_getui", true);
                PlaceHolderActivity.startFragment(AlarmDetailActivity.class, intent);
            } else {
                ToastUtil.showToastResource(context, R.string.error_query_alarm_setting);
            }
        }
    }

    /**
     * 解析AlarmList
     */
    private AlarmList parseAlarmList(String str) {
        // Fields are set in order. A JSONException or NumberFormatException partway through leaves
        // the earlier fields filled and the rest at their defaults, and the object is still
        // returned.
        AlarmList alarmList = new AlarmList();
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                alarmList.setAlarmId(AlarmList2.getString(jsonObject, "alarmId"));
                alarmList.setAlarmDevId(AlarmList2.getString(jsonObject, "deviceId"));
                alarmList.setAlarmType(AlarmList2.getString(jsonObject, "alarmType"));
                alarmList.setAlarmTime(AlarmList2.getString(jsonObject, "alarmTime"));
                alarmList.setClearTime(AlarmList2.getString(jsonObject, "clearTime"));
                // Text that is not an integer throws NumberFormatException here, which stops the
                // remaining fields, as the existing comment describes.
                alarmList.setAlarmState(Integer.valueOf(AlarmList2.getString(jsonObject, "alarmState")));
                alarmList.setAddition(AlarmList2.getString(jsonObject, "addition"));
                alarmList.setAlarmGroup(AlarmList2.getString(jsonObject, "alarmGroup"));
                alarmList.setAlarmTypeName(AlarmList2.getString(jsonObject, "alarmTypeName"));
                alarmList.setAlarmLevel(AlarmList2.getString(jsonObject, "alarmLevel"));
                String confirmState = AlarmList2.getString(jsonObject, "confirmState");
                // Only the value 1 counts as confirmed; any other number gives false. The raw
                // value is also stored at the end.
                if (Integer.parseInt(confirmState) == 1) {
                    alarmList.setConfirm(true);
                } else {
                    alarmList.setConfirm(false);
                }
                alarmList.setAlarmLevelName(AlarmList2.getString(jsonObject, "alarmLevelName"));
                alarmList.setCheckState(Integer.parseInt(AlarmList2.getString(jsonObject, "checkState")));
                alarmList.setAlarmPic(AlarmList2.getString(jsonObject, "alarmSnapUrl"));
                alarmList.setConfirmState(Integer.parseInt(confirmState));
            } catch (JSONException | NumberFormatException e) {
                System.out.println("exception =" + e.toString());
            }
        }

        return alarmList;
    }

    private Bulletin parseBulletin(String str) {
        // optInt and optString return 0 or "" for missing keys, so only malformed JSON reaches the
        // catch. An announceId of 0 is treated by disposePenetrate as no announcement.
        Bulletin bulletin = new Bulletin();
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject jsonObject = new JSONObject(str);
                bulletin.setAnnounceId(jsonObject.optInt("announceId"));
                bulletin.setBeginDate(jsonObject.optString("beginDate"));
                bulletin.setContent(jsonObject.optString("content"));
                bulletin.setCreateTime(jsonObject.optString("createTime"));
                bulletin.setEndDate(jsonObject.optString("endDate"));
                bulletin.setFootPublisher(jsonObject.optString("footPublisher"));
                bulletin.setFootPublishDate(jsonObject.optString("footPublishDate"));
                bulletin.setReceiver(jsonObject.optString("receiver"));
                bulletin.setTitle(jsonObject.optString("title"));
                bulletin.setStatus(jsonObject.optString("status"));
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return bulletin;
    }


    private SessionError parseSessionError(String str) {
        // Same pattern as parseBulletin: missing keys become defaults, and malformed JSON leaves
        // every field at its default.
        SessionError sessionError = new SessionError();

        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject jsonObject = new JSONObject(str);
                sessionError.setSessionId(jsonObject.optString("sessionId"));
                sessionError.setCode(jsonObject.optInt("code"));
                sessionError.setMsg(jsonObject.optString("msg"));
                sessionError.setUserId(jsonObject.optString("userId"));

            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return sessionError;
    }

    /**
     * 处理穿透消息
     *
     * @param context  上下文
     * @param contentData 解析的穿透消息体--字符串
     * @param type     消息类型
     */
    public void disposePenetrate(Context context, String contentData, String type) {
        // The top activity is read once and used by every branch below; it may be null.
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();

        if ("alarm".equals(type)) {
            // Alarm pushes are handled only when no activity is on top or MainActivity is on top;
            // any other screen drops them.
            if (activity != null && !(activity instanceof MainActivity)) {
                return;
            }

            AlarmList alarmList = parseAlarmList(contentData);
            // A failed or partial parse shows up here as an empty device id.
            if (alarmList == null || TextUtils.isEmpty(alarmList.getAlarmDevId())) {
                Logger2.info(new String[]{logTag, "disposeGetuiPenetrate: " + context.getResources().getString(R.string.penetrate_message_parsing_error)});
                return;
            }
            String alarmType = alarmList.getAlarmType();
            String alarmTime = alarmList.getAlarmTime();
            Date currentDate = new Date();
            // Both values are required for the freshness test, so an alarm missing either one is
            // dropped silently.
            if (TextUtils.isEmpty(alarmType) || TextUtils.isEmpty(alarmTime)) {
                return;
            }
            // 如果是"ALARM_PU_OFFLINE"和"ALARM_PU_ONLINE"类型，通过EventBus发送进行消息的更新显示
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                Date date = format.parse(alarmTime);
                // Only recent alarms of the two device-status types are posted; any other alarm
                // type is dropped. Example: an alarm time 9 min 59 s from now gives a diff of
                // 599,000 ms, which is under 600,000, so it is posted.
                if (isWithinTimeDiff(date, currentDate)) {
                    if (alarmType.equals("ALARM_PU_OFFLINE") || alarmType.equals("ALARM_PU_ONLINE")) {
                        EventBus.getDefault().post(alarmList);
                        Logger2.info(new String[]{logTag, "disposeGetuiPenetrate: " + "当前设备状态" + alarmType});
                    }
                }
            } catch (ParseException e) {
                Logger2.info(new String[]{logTag, "disposeGetuiPenetrate: " + e.getMessage()});
            }

        } else if ("announce_notify".equals(type)) {
            // Announcement pushes are ignored entirely when bulletins are disabled.
            if (!CollectionUtil.isBulletinEnabled()) {
                return;
            }

            Logger2.info(new String[]{logTag, "disposeGetuiPenetrate: " + "显示公告内容" + contentData});
            Bulletin bulletin = parseBulletin(contentData);
            // Not shown on the login screen, and only shown while a user id is stored.
            if (activity != null && activity instanceof LoginActivity) {
                return;
            }
            if (TextUtils.isEmpty(AppInfo.getSettingsStore().getUserId())) {
                return;
            }
            // An id of 0 means the payload had no usable announceId, so nothing is shown or
            // stored.
            if (bulletin.getAnnounceId() != 0) {
                List<BulletinEntity> bulletinList = MainDateBase.getInstance(context).getBulletinDao().findByUserId(AppInfo
                        .getSettingsStore().getUserId());
                // With no stored announcements for this user, the new one is shown and saved
                // without any duplicate check.
                if (bulletinList == null || bulletinList.size() == 0) {
                    // 当bulletinList为空时，直接重新更新数据库里面的公告内容，并弹出框进行显示
                    BaseDialog.Builder flag = SessionManager.getInstance().getBulletinDialog();
                    // Any open announcement dialog is dismissed first so only the new one stays
                    // visible.
                    if (flag != null && flag.isShowing()) {
                        flag.dismiss();
                    }
                    // With no top activity, nothing is shown or stored, but the log and return
                    // below still run.
                    if (activity != null) {
                            Logger2.info(new String[]{logTag, "disposeGetuiPenetrate: " + "数据不同，请求显示公告"});
                        SessionManager.getInstance().showBulletinDialog(activity, bulletin);
                        SessionManager.getInstance().insertBulletin(context, bulletin, AppInfo.getSettingsStore().getUserId(),
                                true);
                        // 更新公告报警个数显示角标
                        IntHolder intHolder = new IntHolder();
                        // A count of 0 is posted for badge subscribers after an announcement is
                        // added; the terminate branch posts 1.
                        intHolder.setCount(0);
                        EventBus.getDefault().post(intHolder);
                    }
                    Logger2.info(new String[]{logTag, "disposeGetuiPenetrate: " + "查找数据库为空，请求显示公告"});
                    return;
                }
                // isRefresh stays true only when no stored entity has the same announceId, so an
                // announcement already saved is not shown again.
                boolean isRefresh = true;
                for (BulletinEntity entity : bulletinList) {
                    if (entity.getAnnounceId() == bulletin.getAnnounceId()) {
                        isRefresh = false;
                    }

                }

                if (isRefresh) {

                    BaseDialog.Builder flag = SessionManager.getInstance().getBulletinDialog();
                    if (flag != null && flag.isShowing()) {
                        flag.dismiss();
                    }
                    if (activity != null) {
                            Logger2.info(new String[]{logTag, "disposeGetuiPenetrate: " + "数据不同，请求显示公告"});
                        SessionManager.getInstance().showBulletinDialog(activity, bulletin);
                        SessionManager.getInstance().insertBulletin(context, bulletin, AppInfo.getSettingsStore().getUserId(),
                                true);
                        // 更新公告报警个数显示角标
                        IntHolder intHolder = new IntHolder();
                        intHolder.setCount(0);
                        EventBus.getDefault().post(intHolder);
                    }
                }
            }

        } else if ("announce_terminate".equals(type)) {
            // 终止公告
            Logger2.info(new String[]{logTag, "disposeGetuiPenetrate: " + "删除公告内容" + contentData});
            Bulletin bulletin = parseBulletin(contentData);
            AnnouncementDialogs.AnnouncementDialog flag = SessionManager.getInstance().getBulletinDialog();
            if (bulletin.getAnnounceId() != 0) {
                // The open dialog is closed only when it displays the announcement being
                // terminated.
                if (flag != null && flag.getAnnounceId() == bulletin.getAnnounceId() && flag.isShowing()) {
                    flag.dismiss();
                }
                List<BulletinEntity> bulletinEntities = MainDateBase.getInstance(context).getBulletinDao().findByAnnounceId(bulletin
                        .getAnnounceId());
                // An empty lookup returns without deleting anything or posting a badge update.
                if (bulletinEntities != null && !(bulletinEntities.size() > 0)) {
                    return;
                }
                Logger2.info(new String[]{logTag, "disposeGetuiPenetrate: " + "删除公告"});
                // Every stored row with this announceId is deleted, then a count of 1 is posted.
                for (BulletinEntity entity : bulletinEntities) {
                    MainDateBase.getInstance(context).getBulletinDao().delete(entity);
                }
                //更新公告报警个数显示角标
                IntHolder intHolder = new IntHolder();
                intHolder.setCount(1);
                EventBus.getDefault().post(intHolder);
            }

        } else if ("client_logout".equals(type)){
            SessionError sessionError = parseSessionError(contentData);
            // A logout push without a user id is ignored.
            if (!TextUtils.isEmpty(sessionError.getUserId())){
                String sessionId = sessionError.getSessionId();
                String userId = sessionError.getUserId();
                // Applies only while this device has a stored user id and session id, that is,
                // while it is logged in.
                if (!TextUtils.isEmpty(AppInfo.getSettingsStore().getUserId()) && !TextUtils.isEmpty(AppInfo.getSessionId())){
                    // An empty session id, the literal "null", or the current session id means the
                    // logout targets this session. Any other id refers to a different session and
                    // is ignored.
                    if (TextUtils.isEmpty(sessionId)|| TextUtils.equals(sessionId,"null")|| sessionId.equals(AppInfo.getSessionId())) {
                        if (userId.equals(AppInfo.getSettingsStore().getUserId())) {
                            // Skipped on the login screen. Otherwise the user cache and watermark
                            // are cleared, an EmptyMarker is posted, and the session error dialog
                            // is shown with the pushed code.
                            if (!(activity instanceof LoginActivity)) {
                                UserCache.clear();
                                WatermarkManager.getInstance().clear();
                                EventBus.getDefault().post(new EmptyMarker());

                                SessionManager.getInstance().showSessionError(activity,sessionError.getCode());

                            }
                        }
                    }
                }
            }
            
        }
    }


    /**
     * 将 yyyyMMddHHmmss 格式转换为 yyyy-MM-dd HH:mm:ss
     */
    private String formatDateTime(String str) {
        // Slices fixed positions 0-4, 4-6, 6-8, 8-10, 10-12 and 12-14. Input shorter than 14
        // characters, or null, throws inside the try, and the method returns null.
        String result = null;
        try {
            String year = str.substring(0, 4);
            String month = str.substring(4, 6);
            String day = str.substring(6, 8);
            String hour = str.substring(8, 10);
            String min = str.substring(10, 12);
            String sec = str.substring(12, 14);
            result = StringUtils.concat(new String[]{year, "-", month, "-", day, " ", hour, ":", min, ":", sec});

        } catch (Exception e) {
            System.out.println("exception =" + e.toString());
        }


        return result;
    }


    private boolean isWithinTimeDiff(Date alarmTime, Date currentTime) {

        // The absolute value means alarm times in the future also pass if they are within the
        // window.
        long diff = Math.abs(currentTime.getTime() - alarmTime.getTime());
        Logger2.info(new String[]{logTag, "Date differ " + diff + "ms"});
        // 报警时间与当前时间相差10分钟以内
        return diff < maxTimeDiffMillis;
    }

}
