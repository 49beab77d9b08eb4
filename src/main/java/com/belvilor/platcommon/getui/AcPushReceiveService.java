/*
 * Receives the push SDK's callbacks and hands their data to GetuiHelper. The client id goes to
 * setClientId, and each transmitted payload is decoded from JSON plus Base64 before dispatch. A
 * notification click only records its message id. When a transmitted message later arrives with
 * that same id, it is routed to onPushClicked; any other message goes to disposePenetrate. The
 * click path therefore depends on onNotificationMessageClicked running first on the same service
 * instance, because the pending id is an instance field.
 */
package com.belvilor.platcommon.getui;

import android.content.Context;
import android.text.TextUtils;

import org.bouncycastle.util.encoders.Base64;
import com.belvilor.platcommon.AppInfo;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import com.belvilor.platcommon.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推消息接收
 */
public class AcPushReceiveService extends GTIntentService {

    private static final String TAG = "AcPushReceiveService";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger2.debug(new String[]{TAG, "onReceiveServicePid -> " + pid});
    }

    /**
     * Message id of the last clicked notification; empty means no click is waiting. It is cleared
     * as soon as it is matched, so a second delivery of the same id takes the passive
     * disposePenetrate path.
     */
    private String taskClickMessageId = "";
    private static int instanceCount;

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Logger2.info(new String[]{TAG, "onReceiveClientId -> " + "clientid = " + clientId});
        // Only the first non-empty client id is kept, because setClientId ignores later values
        // once one is stored.
        GetuiHelper.getInstance().setClientId(clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 透传消息的处理
        byte[] msgByte = msg.getPayload();
        // A missing payload is logged and then skipped, so none of the parsing below runs for it.
        if (msgByte == null) {
            Logger2.info(new String[]{TAG, "receiver payload = null"});
            return;
        }

        // 获取传递信息
        String sBuffer = new String(msgByte);
        Logger2.info(new String[]{TAG, "receiver payload = " + sBuffer + "\ntaskid = " + msg.getTaskId() + "\nmessageId = " + msg.getMessageId()});

        try {
            // getString throws JSONException when "type" or "content" is absent, so such a message
            // is caught below and nothing is dispatched.
            JSONObject jsonObject = new JSONObject(sBuffer);
            String type = jsonObject.getString("type");       //推送消息类型
            String taskMessageId = msg.getMessageId();     //每条消息独立的ID
            String contentData;                            //具体消息内容体
            String content = jsonObject.getString("content");
            if (!TextUtils.isEmpty(content)) {
                // Base64 解码
                byte[] decode = Base64.decode(content);
                contentData = new String(decode);
            } else {
                contentData = "";
            }
            Logger2.info(new String[]{TAG, "contentData = " + contentData});
            // A matching id means this payload belongs to a notification the user just tapped.
            // Example: a click stores "m1", and a payload whose id is "m1" goes to onPushClicked,
            // while one with id "m2" goes to disposePenetrate.
            if (!TextUtils.isEmpty(taskClickMessageId) && taskClickMessageId.equals(taskMessageId)) {
                taskClickMessageId = "";//点击行为发生以后，将消息id置空，否则可能重复执行
                Logger2.info(new String[]{TAG, "onReceiveMessageData:  taskClickMessageId = " + taskClickMessageId + "\n taskMessageId = " + taskMessageId});
                // Even after a match, the click action runs only when the push-click setting is
                // enabled; the pending id is cleared either way.
                boolean isOnPushClick = AppInfo.getSettingsStore().isPushClickEnabled();
                if (isOnPushClick) {
                    GetuiHelper.getInstance().onPushClicked(context, contentData, type);
                }
            } else {
                GetuiHelper.getInstance().disposePenetrate(context, contentData, type);
            }

        } catch (JSONException e) {
            // A JSON failure is only printed, and the separator log below still runs.
            System.out.println("exception =" + e.toString());
        }

        Logger2.debug(new String[]{TAG, "----------------------------------------------------------------------------------------------"});
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Logger2.debug(new String[]{TAG, "onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = "
                + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent()});
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        // Saved so that the matching transmitted message, handled in onReceiveMessageData, is
        // treated as a click.
        taskClickMessageId = msg.getMessageId();

        Logger2.debug(new String[]{TAG, "onNotificationMessageClicked -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId()});
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger2.debug(new String[]{TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline")});
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger2.debug(new String[]{TAG, "onReceiveCommandResult -> " + cmdMessage});
    }

}
