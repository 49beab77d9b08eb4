/*
 * Manages the signed-in account on the client. It keeps a shared list of remembered accounts,
 * saved as a JSON cache record. It can end a session, wipe an account's plans and files, and show
 * announcement and session-expired dialogs. Every teardown path reads the current user's name, id
 * or login name from AppInfo.getSettingsStore() before setting it to null, so the user-specific
 * steps must run first. Announcements fetched from the server are matched against per-user rows in
 * the bulletin table, which record whether each one has already been shown.
 */
package com.belvilor.platcommon.session;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.db.date.AppDateBase;
import com.belvilor.http.util.HttpStringUtil;
import com.belvilor.platcommon.AppConfig;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.MyApplication;
import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.api.bulletin.Bulletin;
import com.belvilor.platcommon.api.bulletin.BulletinResponse;
import com.belvilor.platcommon.api.bulletin.BulletinTopShowRequest;
import com.belvilor.platcommon.cache.JsonCacheRecord;
import com.belvilor.platcommon.cache.SnapFileRecord;
import com.belvilor.platcommon.bulletin2.BulletinEntity;
import com.belvilor.platcommon.db.date.MainDateBase;
import com.belvilor.platcommon.dialog.AnnouncementDialogs;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.manager.watermark.WatermarkManager;
import com.belvilor.platcommon.ui.startup.LoginActivity;
import com.belvilor.platcommon.user.model.UserInfo;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.MediaFileUtils;
import com.belvilor.platcommon.wisdom.R;

import lib.core.app.cache.SessionCache;
import app.core.common.data.entity.RoundPlan;
import lib.core.app.dialog.MessageDialog;
import lib.core.base.codec.De265Decoder;
import lib.core.base.io.FileUtils;
import lib.base.common.model.bean.AlarmList2;
import lib.base.common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SessionManager {

  private static final String TAG = "c";
  // single instance
  private static SessionManager instance;
  /**
   * Most recent announcement dialog; clearSession dismisses it, and release also drops the
   * reference.
   */
  private AnnouncementDialogs.AnnouncementDialog bulletinDialog;
  /**
   * Remembered accounts, kept static so every caller shares one list; it is null until it is
   * loaded or first read through getUserList.
   */
  private static List<UserInfo> userList;
  /**
   * Session-expired dialog from showSessionError, kept so that a repeat call, clearSession or
   * release can dismiss it.
   */
  private MessageDialog.Builder sessionErrorDialog;

  /**
   * Creates the single instance lazily; the second null check inside the lock stops two threads
   * that both passed the first check from each creating one.
   */
  public static SessionManager getInstance() {
    if (instance == null) {
      synchronized (SessionManager.class) {
        if (instance == null) {
          instance = new SessionManager();
        }
      }
    }
    return instance;
  }

  /**
   * Deletes the app's whole folder at the external storage root if it exists, not only the current
   * account's files.
   */
  private void deleteExternalDataDir() {
    //清空SD卡内信息
    String rootDir = Environment.getExternalStorageDirectory() + "/com.belvilor.platcommon.wisdom";
    File appDir = new File(rootDir);
    if (appDir.exists()) {
      FileUtils.deleteDir(appDir);
    }
  }

  /**
   * Remembers the current account for the next login. It blanks the password and cookie and clears
   * the last-login flag on every stored entry. The entry with the current name is then replaced by
   * the settings store, flagged as last login and appended, and the list is saved. For [A, B, C]
   * with B signed in, the result is [A, C, B] with only B flagged.
   */
  private void saveCurrentUser() {
    UserInfo loginInfo = null;
    // 初始化账号信息
    AppInfo.getSettingsStore().setPassword("");
    AppInfo.getSettingsStore().setCookie("");

    for (int i = 0; i < CollectionUtil.getSize(getUserList()); i++) {
      UserInfo userInfo = getUserList().get(i);
      userInfo.setLastLogin(false);

      if (StringUtils.isEqual(userInfo.getName(), AppInfo.getSettingsStore().getName())) {
        loginInfo = userInfo;
      }
    }

    // The removal waits until after the indexed loop so the list does not change while it is being
    // walked; with no match nothing is removed and the current account is simply added.
    if (loginInfo != null) {
      getUserList().remove(loginInfo);
    }
    AppInfo.getSettingsStore().setLastLogin(true);
    getUserList().add(AppInfo.getSettingsStore());

    // Saved under getUserInfoKey so that loadUserList can restore the list on a later start.
    JsonCacheRecord jsonCacheRecord =
        new JsonCacheRecord(getInstance().getUserInfoKey(),
            AlarmList2.toJsonArray(getUserList()).toString());
    jsonCacheRecord.save();
  }

  /**
   * Forgets every remembered account in memory and overwrites the stored record with an empty JSON
   * array.
   */
  private void clearUserList() {
    setUserList(new ArrayList<UserInfo>());

    JsonCacheRecord jsonCacheRecord =
        new JsonCacheRecord(getInstance().getUserInfoKey(),
            AlarmList2.toJsonArray(getUserList()).toString());
    jsonCacheRecord.save();
  }

  /**
   * Works like saveCurrentUser except that the cookie is kept; only the password is blanked before
   * the account moves to the end of the list as last login.
   */
  private void logoutCurrentUser() {

    UserInfo loginInfo = null;
    AppInfo.getSettingsStore().setPassword("");

    for (int i = 0; i < CollectionUtil.getSize(getUserList()); i++) {
      UserInfo userInfo = getUserList().get(i);
      userInfo.setLastLogin(false);

      if (StringUtils.isEqual(userInfo.getName(), AppInfo.getSettingsStore().getName())) {
        loginInfo = userInfo;
      }
    }

    if (loginInfo != null) {
      getUserList().remove(loginInfo);
    }
    AppInfo.getSettingsStore().setLastLogin(true);
    getUserList().add(AppInfo.getSettingsStore());

    JsonCacheRecord jsonCacheRecord =
        new JsonCacheRecord(getInstance().getUserInfoKey(),
            AlarmList2.toJsonArray(getUserList()).toString());
    jsonCacheRecord.save();
  }

  /**
   * Removes the current user's snapshot records with their image files, then the user's folder
   * under DCIM named after the account; both steps need the settings store to still be set.
   */
  private void deleteUserFiles() {
    List<SnapFileRecord> snapFileRecords =
        SnapFileRecord.loadRecent(AppInfo.getSettingsStore().getUserId(), "");
    if (snapFileRecords != null) {
      for (SnapFileRecord record : snapFileRecords) {
        record.delete2();
        MediaFileUtils.deleteFile(record.getImagePath());
      }
    }


    StringBuffer pathBuffer = new StringBuffer();
    pathBuffer.append(Environment.getExternalStorageDirectory()).append("/DCIM/");
    pathBuffer.append("com.belvilor.platcommon.wisdom").append("/")
        .append(AppInfo.getSettingsStore().getName());

    File userDir = new File(pathBuffer.toString());
    if (userDir.exists()) {
      FileUtils.deleteDir(userDir);
    }
  }

  /**
   * The account must be recorded before clearSession runs, because clearSession sets the settings
   * store to null.
   */
  public void logout(Context context) {
    logoutCurrentUser();
    clearSession();
  }

  /**
   * get user info key
   *
   * @return user info key
   */
  public String getUserInfoKey() {
    return StringUtils.concat(new String[]{
        MyApplication.getAppContext().getString(R.string.module_clairvoyannce), "user info list"});
  }

  /**
   * get login user list
   *
   * @return list
   */
  public List<UserInfo> getUserList() {
    // Starts an empty list when none is loaded, so changes to it are kept.
    if (SessionManager.userList == null) {
      SessionManager.userList = new ArrayList<>();
    }

    return SessionManager.userList;
  }

  /**
   * Replaces the shared list with the stored one; if no record is stored, or its content is not
   * valid JSON, the list already in memory stays unchanged.
   */
  public void loadUserList() {
    try {
      JsonCacheRecord jsonCacheRecord =
          JsonCacheRecord.queryById(SessionManager.getInstance().getUserInfoKey());
      if (jsonCacheRecord != null) {
        List<UserInfo> users = AlarmList2
            .fromJsonArray(UserInfo.class, new JSONArray(jsonCacheRecord.getInfoContent()));
        SessionManager.userList = users;
      }
    } catch (JSONException e) {
      System.out.println("exception =" + e.toString());
    }
  }

  /**
   * Ends the session without touching remembered accounts or stored files. It dismisses the
   * dialogs, resets the watermark, settings, decoder, cached session and both tokens, and returns
   * the activity stack to the login screen. The dialog fields stay set; only release sets them to
   * null.
   */
  public void clearSession() {

    if (sessionErrorDialog !=null){
      sessionErrorDialog.dismiss();
    }
    if (bulletinDialog != null) {
      bulletinDialog.dismiss();
    }

    WatermarkManager.getInstance().clear();

    AppInfo.setSettingsStore(null);
    De265Decoder.release();

    AppInfo.setWatermarkInfo(null);
    SessionCache.set(null);

    HttpStringUtil.setAccessToken("");
    HttpStringUtil.setRefreshToken("");

    //跳转到登录页面
    ActivityStack.getInstance().returnTo(LoginActivity.class);
  }

  /**
   * When isNextUser is true the account is remembered first, with its credentials blanked; either
   * way the session is then cleared.
   */
  public void saveLoginState(boolean isNextUser) {
    if (isNextUser) {
      saveCurrentUser();
    }
    clearSession();
  }

  public AnnouncementDialogs.AnnouncementDialog getBulletinDialog() {
    return bulletinDialog;
  }

  /**
   * Wipes everything stored for the current account and returns to the login screen. The plan
   * query and deleteUserFiles read the login name, id and name from the settings store, so they
   * must run before setSettingsStore(null) at the end.
   */
  public void clearAccountData(Context context) {
    //先把上一个用户的计划全部删除
    List<RoundPlan> planList = AppDateBase.getInstance(context.getApplicationContext())
        .getRoundPlanDao()
        .queryByLoginName(AppInfo.getSettingsStore().getLoginName());
    // A null plan list skips deletion; otherwise each plan is deleted one at a time through the
    // DAO.
    if (planList != null) {
      for (int i = 0; i < planList.size(); i++) {
        AppDateBase.getInstance(context.getApplicationContext())
            .getRoundPlanDao()
            .delete(planList.get(i));
      }
    }

    deleteUserFiles();
    De265Decoder.release();

    //清空添加的水印列表
    WatermarkManager.getInstance().clear();

    deleteExternalDataDir();

    AppConfig.getInstance().setLiveRequest(null);
    AppConfig.getInstance().setLiveKey(null);
    // The remembered-account list is emptied as well, so no account is kept for the next login.
    clearUserList();
    AppInfo.setSettingsStore(null);

    //跳转到登录页面
    ActivityStack.getInstance().returnTo(LoginActivity.class);
  }

  public void setUserList(List<UserInfo> userList) {
    SessionManager.userList = userList;
  }

  //获取需要展示的公告
  public void fetchTopBulletins(final Context context, androidx.lifecycle.LifecycleOwner owner) {
    // Requests at most 100 top announcements; a failed request is ignored, so nothing is shown or
    // stored.
    BulletinTopShowRequest bulletinShow = new BulletinTopShowRequest();
    bulletinShow.setTopN(100);
    PlatApiCaller.getInstance()
        .getBulletinShow(owner, bulletinShow, new com.hjq.http.listener.OnHttpListener<BulletinResponse>() {
          @Override
          public void onSucceed(BulletinResponse bulletinResponse) {
            dealBulletins(context,bulletinResponse);
          }

          @Override
          public void onFail(Exception ex) {

          }
        });
  }

  /**
   * 对公告的接口返回数据进行处理，弹出公告弹框
   * @param bulletinResponse 接口返回值
   */
  private void dealBulletins(Context context,BulletinResponse bulletinResponse){
    // Only the first returned announcement is considered for display. If the user already has a
    // row for it that is not marked as shown, the dialog opens when the context is an Activity,
    // and the row is updated. With no row, the announcement is shown the same way and inserted,
    // with the shown flag set only if it was displayed. The full list is then matched against the
    // table.
    long s = System.currentTimeMillis();
    Log.d(TAG, "deal: 公告开始处理时间" + s);
    if (bulletinResponse.isSuccess() && bulletinResponse.getAnnounceList()!=null){
      List<Bulletin> bulletinList = bulletinResponse.getAnnounceList();
      if (bulletinList.size()>0){
        Bulletin bulletin = bulletinList.get(0);
        List<BulletinEntity> dbList = MainDateBase.getInstance(context).getBulletinDao().findByUserAndAnnounceId(AppInfo.getSettingsStore().getUserId(),bulletin.getAnnounceId());
        Log.d(TAG, "dbList: 公告从数据库查询的数据数量" + dbList.size());
        if (dbList!=null && dbList.size()!=0){
          if (!dbList.get(0).isShow()){
            BulletinEntity bs = dbList.get(0);
            // Without an Activity nothing is displayed and the flag stays false, yet the row is
            // still updated, so a later call from an Activity will show it.
            if (context instanceof  Activity){
              Log.d(TAG, "deal: 此公告未展示，需要去展示");
              showBulletinDialog((Activity) context,bulletin);
              bs.setShow(true);
            }
            updateBulletinRecord(context,bs);
          }
        }else {
          //数据库为空，插入展示的数据
          boolean b = false;
          if (context instanceof Activity){
            Log.d(TAG, "deal: 数据库为空，公告开始去展示，并在数据库中插入展示的数据");
            showBulletinDialog((Activity) context,bulletin);
            b = true;
          }
          insertBulletin(context,bulletin,AppInfo.getSettingsStore().getUserId(),b);
        }
        Log.d(TAG, "deal: 公告开始同步数据库的操作");
        // This runs after the insert above, so the first announcement already has a row and the
        // sync keeps it instead of deleting it.
        syncBulletins(context,AppInfo.getSettingsStore().getUserId(),bulletinList);
      }
    }
    long e = System.currentTimeMillis();
    long l = e-s;
    Log.d(TAG, "deal: 公告结束处理时间" + l);
  }

  /**
   * 展示公告弹框
   * @param activity 页面
   * @param bulletin 公告的内容信息
   */
  public void showBulletinDialog(final Activity activity, final Bulletin bulletin) {
    // The new dialog replaces the field, so clearSession and release act on the most recently
    // shown one.
    bulletinDialog = new AnnouncementDialogs.AnnouncementDialog(activity, bulletin);
    bulletinDialog.setCancelable(true);
    bulletinDialog.show();
  }

  /**
   * 公告的数据表数据与接口返回值进行同步操作，防止本地数据库的数据多余控制程序
   * @param context 上下文
   * @param userId    用户id
   * @param bulletinList  接口返回值
   */
  public void syncBulletins(Context context,String userId, List<Bulletin> bulletinList){
    // Makes the user's rows follow the server list. Missing announcements are inserted as not
    // shown, matching ones keep their row and shown flag, and rows absent from the response are
    // deleted. Example: with stored ids {1, 2, 3} and returned ids {2, 4}, 4 is inserted, 2 is
    // kept, and 1 and 3 are deleted.
    List<BulletinEntity> dbBulletins = MainDateBase.getInstance(context).getBulletinDao().findByUserId(userId);
    Log.d(TAG, "dealBulletSyncDB: 同步操作开始，查询数据 " + dbBulletins.size());
    if (dbBulletins == null || dbBulletins.size() == 0) {
      Log.d(TAG, "dealBulletSyncDB: 数据库中没有数据，全部插入");
      for (Bulletin announcement : bulletinList) {
        insertBulletin(context,announcement,userId,false);
      }
    } else {
      //存在记录的时候,取得数据库的ID
      Map<Integer, BulletinEntity> sqlDataMap = new HashMap<>();
      for (BulletinEntity db : dbBulletins) {
        sqlDataMap.put(db.getAnnounceId(), db);
      }
      List<Integer> needSaveList = new ArrayList<>();
      for (Bulletin dt : bulletinList) {
        if (!sqlDataMap.containsKey(dt.getAnnounceId())) {
          //执行插入操作
          Log.d(TAG, "dealBulletSyncDB: 数据库中没有这条数据，插入：" + dt.getAnnounceId());
          insertBulletin(context,dt,userId,false);
        } else {
          Log.d(TAG, "dealBulletSyncDB: 数据库和线上都有相同的id，保存 ：" + dt.getAnnounceId());
          needSaveList.add(dt.getAnnounceId());
        }
      }


      // Leftover rows are deleted only when at least one returned id matched a stored row; if none
      // matched, the old rows stay.
      if (needSaveList.size() > 0) {
        for (int i = 0; i < needSaveList.size(); i++) {
          Log.d(TAG, "dealBulletSyncDB: 删除map中相同id的数据" + needSaveList.get(i));
          sqlDataMap.keySet().remove(needSaveList.get(i));
        }
        if (sqlDataMap.size() > 0) {
          Log.d(TAG, "dealBulletSyncDB: 遍历Map中剩下的数据并删除");
          for (Map.Entry<Integer, BulletinEntity> entry : sqlDataMap.entrySet()) {
            deleteBulletinRecord(context,entry.getValue());
          }
        }
      }

    }
    Log.d(TAG, "dealBulletSyncDB: 同步操作结束");
  }

  /**
   * 公告数据表插入的操作
   * @param context  上下文
   * @param bulletin  接口返回值
   * @param userId  用户id
   * @param show  是否展示
   */
  public void insertBulletin(Context context,Bulletin bulletin,String userId,boolean show){
    BulletinEntity bulletinEntity = new BulletinEntity();
    // The primary key joins the user id and the announcement id as text; for example, user "u7"
    // and announcement 12 give "u712", so each user gets a separate row per announcement.
    bulletinEntity.setPrimaryId(userId+bulletin.getAnnounceId());
    bulletinEntity.setAnnounceId(bulletin.getAnnounceId());
    bulletinEntity.setBeginDate(bulletin.getBeginDate());
    bulletinEntity.setContent(bulletin.getContent());
    bulletinEntity.setEndDate(bulletin.getEndDate());
    bulletinEntity.setCreateTime(bulletin.getCreateTime());
    bulletinEntity.setStatus(bulletin.getStatus());
    bulletinEntity.setFootPublisher(bulletin.getFootPublisher());
    bulletinEntity.setUserId(userId);
    bulletinEntity.setReceiver(bulletin.getReceiver());
    bulletinEntity.setShow(show);
    bulletinEntity.setFootPublishDate(bulletin.getFootPublishDate());
    bulletinEntity.setTitle(bulletin.getTitle());
    MainDateBase.getInstance(context).getBulletinDao().insert(bulletinEntity);
    Log.d("TAG", "insertBulletinDB:  执行插入操作");
  }

  /**
   * 执行公告数据表更新操作
   * @param context 上下文
   * @param bulletinEntity  实体
   */
  private void updateBulletinRecord(Context context,BulletinEntity bulletinEntity){
    MainDateBase.getInstance(context).getBulletinDao().update(bulletinEntity);
  }

  /**
   * 执行公告的数据表删除操作
   * @param context 上下文
   * @param bulletinEntity  实体
   */
  private void deleteBulletinRecord(Context context,BulletinEntity bulletinEntity){
    MainDateBase.getInstance(context).getBulletinDao().delete(bulletinEntity);
  }

  /**
   * 展示登录失效弹框
   * @param context 上下文
   */
  public void showSessionError(final Context context, int sessionErrorCode) {
    // Keeps one session-expired dialog on screen at a time by closing a visible earlier one first.
    if (sessionErrorDialog != null && sessionErrorDialog.isShowing()){
      sessionErrorDialog.dismiss();
    }
    String errorText =context.getString(R.string.common_session_fail_login);
    // Codes 1 to 9 choose a specific message; any other code keeps the generic login-failure text.
    switch (sessionErrorCode) {
      case 1:
        errorText = context.getString(R.string.common_session_error_1);
        break;
      case 2:
        errorText = context.getString(R.string.common_session_error_2);
        break;
      case 3:
        errorText = context.getString(R.string.common_session_error_3);
        break;
      case 4:
        errorText = context.getString(R.string.common_session_error_4);
        break;
      case 5:
        errorText = context.getString(R.string.common_session_error_5);
        break;
      case 6:
        errorText = context.getString(R.string.common_session_error_6);
        break;
      case 7:
        errorText = context.getString(R.string.common_session_error_7);
        break;
      case 8:
        errorText = context.getString(R.string.common_session_error_8);
        break;
      case 9:
        errorText = context.getString(R.string.common_session_error_9);
        break;
      default:
        break;
    }


      MessageDialog.Builder dialog = new MessageDialog.Builder(context);

      // The dialog cannot be cancelled, and the key listener consumes the first Back press, so it
      // stays open until confirmed.
      sessionErrorDialog = dialog.setMessage(errorText)
              .setCancelable(false)
              .setOnKeyListener((BaseDialog dialog1, KeyEvent event) ->
                      //拦截物理返回键事件，弹框不会消失
                      (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0))
              .setListener(new LogoutDialogListener(this));
      // Hiding the cancel button leaves only confirm, whose LogoutDialogListener calls
      // onSessionInvalid.
      sessionErrorDialog.findViewById(R.id.tv_ui_cancel).setVisibility(View.GONE);
      sessionErrorDialog.show();
  }

  /**
   * 登录失效弹框确认后，进行退出登录数据清除操作
   * @param dialog 弹框
   */
  public void onSessionInvalid(BaseDialog dialog){
    // Reached from the confirm button of the session-expired dialog; clearSession also dismisses
    // that dialog and returns to the login screen.
    clearSession();
  }

  public void init() {

  }


  /**
   * The main screen is going away: its session dialogs are closed and dropped.
   */
  public void release() {
    // Unlike clearSession, this also drops the references, so the dialogs and the screen they
    // belong to are no longer held here.
    if (sessionErrorDialog != null) {
      sessionErrorDialog.dismiss();
      sessionErrorDialog = null;
    }
    if (bulletinDialog != null) {
      bulletinDialog.dismiss();
      bulletinDialog = null;
    }
  }
}
