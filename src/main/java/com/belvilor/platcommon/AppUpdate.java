/*
 * Checks the server for a newer app build, asks the user to update, downloads the package in the
 * background and opens the system installer. getAppUpdateInfo sends the request, and the callback
 * passes a successful response to onUpdateReturn. That method compares the server version with the
 * local version code and, when it is higher, calls sureToUpdate to show a must or optional dialog.
 * Confirming calls blockDownloadUpdateFile, which shows a progress dialog and starts
 * downloadUpdateFile on a background thread. Progress and the result are posted back to the UI
 * thread and end in gotoInstall or a retry prompt. The static isUpdating and isChecked flags are
 * shared by every instance and decide whether a new check runs.
 */
package com.belvilor.platcommon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.belvilor.http.util.AES256EncryptionUtils;
import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.core.app.AppInitializer;
import com.belvilor.platcommon.manager.download.FileDownloader;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.ui.startup.AppUpdateRequest;
import com.belvilor.platcommon.ui.startup.AppUpdateResponse;
import com.belvilor.platcommon.utils.MessageHelper;
import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.dialog2.ConfirmDialog;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.wisdom.R;
import com.daimajia.numberprogressbar.NumberProgressBar;

import com.hjq.http.listener.OnHttpListener;
import lib.http.core.request.ApiRequest;
import com.belvilor.platcommon.utils.Logger2;
import library.base.util.tools.CryptoUtils;
import lib.base.common.util.StringUtils;

import java.io.File;

/**
 * 应用升级
 *
 */
@SuppressWarnings("deprecation")
public class AppUpdate {

    private static final String TAG = AppUpdate.class.getSimpleName();

    /** version */
    public static final String VERSION_INFO = "COMMON_VERSION_CODE";

    /** 强制更新 */
    private static final int UPDATE_MUST = 0;

    /** 提示更新 */
    public static final int UPDATE_NEED = 1;

    /** 通知栏消息ID */
    private static final int NOTIFY_ID = 0x10101;

    /**
     * Holds the handle returned by the last appUpdate call. appUpdate cancels it before sending a
     * new check, and it is null when sending threw.
     */
    private ApiRequest postRequest;
    /**
     * Static and set on the download thread for the whole download, then cleared after the result
     * has been posted. While it is true, getAppUpdateInfo returns without sending anything.
     */
    private static boolean isUpdating;
    /**
     * Static. It is set true when the user confirms an update. It is cleared by
     * getAppUpdateInfoBeforeLogin, by declining an optional update and by leaving a must update.
     * While it is true, getAppUpdateInfo returns without sending a request.
     */
    private static boolean isChecked ;


    /**
     * Taken from AppInitializer and used for strings, notifications and the install intent.
     * Dialogs instead use the current activity, fetched from ActivityStack each time.
     */
    private Context mContext;

    /**
     * Copied from the needToast argument of each check. When it is false, a failed result code and
     * the already-latest notice are both shown to no one.
     */
    private boolean needShowToast;
    /**
     * True when the response's compatible value equals UPDATE_MUST (0). The retry prompt's cancel
     * button reads it to decide whether to exit the app.
     */
    private boolean isMustUpdate;
    /**
     * The progress dialog. While it is non-null, updateProgress and downloadFinished report to it
     * rather than to the notification.
     */
    private AlertDialog updateDialog = null;
    /**
     * The number bar inside updateDialog. It is reset to 0 before each download and then fed the
     * downloader's progress values.
     */
    private NumberProgressBar progressBar = null;

    /**
     * The manager and builder are created only by createNotification. They carry progress and
     * failure text when no progress dialog exists.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * Reads the context from AppInitializer at construction, so AppInitializer must be set up
     * before the first AppUpdate is created.
     */
    public AppUpdate() {
        mContext = AppInitializer.getInstance().getContext();
    }

    /**
     * Get app update info before login.
     */
    public void getAppUpdateInfoBeforeLogin() {
        // Clearing the flag lets this check run even after an earlier update was confirmed. A
        // running download still blocks it, and it runs without toasts.
        isChecked = false;
        getAppUpdateInfo(false);
    }


    /**
     * get update info from srv
     *
     * @param needToast 是否需要提示
     */
    public void getAppUpdateInfo(boolean needToast) {

        // Skip the check while a download runs, so no second update prompt appears over it.
        if (isUpdating) {
            return;
        }
        // Once the user has confirmed an update, later checks do nothing until one of the paths
        // above clears the flag.
        if(isChecked){
            return;
        }

        // Stored in a field because the callback runs later and reads it from there, not from this
        // call.
        needShowToast = needToast;

        // Receives null when appUpdate caught an exception; in that case no request is pending.
        postRequest = appUpdate(AppInfo.getAppId(), callback);
    }

    /**
     * 获取版本信息
     *
     * @param appId    应用ID
     * @param callback 回调
     * @return 请求
     */
    private ApiRequest appUpdate(String appId, OnHttpListener<AppUpdateResponse> callback) {
        // This guard sits outside the try, so a missing callback reaches the caller as an
        // exception instead of becoming a null return.
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        }

        try {
            // Dropping the earlier pending check means only the request made here stays tracked in
            // postRequest.
            if (postRequest != null) {
                postRequest.cancel();
            }

            AppUpdateRequest request = new AppUpdateRequest();

            request.setAppId(appId);
            // checkUpGrade sends the request with the application instance and this callback. The
            // returned handle becomes postRequest.
            return PlatApiCaller.getInstance().checkUpGrade(MyApplication.getInstance(), request, callback);
        } catch (Exception e) {
            // Any exception while building or sending is printed and turned into a null handle.
            System.out.println("exception ="+e.toString());

            return null;
        }
    }

    /**
     * 回调
     */
    private OnHttpListener<AppUpdateResponse> callback = new OnHttpListener<AppUpdateResponse>() {

        // A null response is ignored. A success goes on to the version comparison, while a failed
        // result code is shown with the description text only when toasts were asked for.
        @Override
        public void onSucceed(AppUpdateResponse response) {

            if (null != response) {
                String code = response.getResultCode();
                // For a failed result, the version description field serves as the error text
                // shown beside the code.
                String errorString = response.getCuVersionDesc();

                if (response.isSuccess()) {
                    onUpdateReturn(response);
                } else if (needShowToast) {
                    MessageHelper.showMessage(code, errorString);
                }
            }

        }

        @Override
        public void onFail(Exception e) {
            // Network failures are only logged, even when needToast is true, so the user sees
            // nothing.
            Logger2.error(TAG, "onFail: " + e.getMessage());

        }
    };

    /**
     * 应答结果通知
     *
     * @param response 回调
     */
    private void onUpdateReturn(AppUpdateResponse response) {
        if (null == response) {
            return;
        }

        // Saves the server's version name encrypted under VERSION_INFO. A null or empty name
        // leaves the stored value unchanged.
        if (!StringUtils.isEmpty(response.getCuVersionName())) {
            AppPreferences.getInstance().putEncryptedString(VERSION_INFO, response.getCuVersionName());
        }

        // Versions are compared as numbers: a server version of 35 against a local 34 opens the
        // prompt, while 34 against 34 or lower counts as up to date.
        long localVersion = AppInfo.getVersionCode();

        if (response.getCuVersion() > localVersion) {
            sureToUpdate(response);
        } else {
            if (needShowToast) {
                // The up-to-date notice appears only when the check was started with needToast
                // true.
                ToastUtil.showToastResource(mContext, R.string.module_setting_last_version);
            }
        }
    }

    /**
     * Offers a retry after a failed download. The message is the generic failure text plus ": "
     * and the result code, e.g. result 3 ends in ": 3". Retry reruns the blocking download with
     * the same URL. Cancel exits the app only for a must update, clearing isChecked first. With no
     * current activity, nothing is shown.
     */
    private void showUpdateFailDialog(final int error, final String url) {
        BaseActivity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity != null) {
            int resId = R.string.common_btn_retry;
            String msg = StringUtils.concat(activity.getString(R.string.error_common_download_fail), ": " + error);
            activity.showTypedDialogText(resId, msg, new DialogActionListener() {

                @Override
                public void onConfirm(Dialog dialog) {
                    blockDownloadUpdateFile(url);
                }

                @Override
                public void onCancel(Dialog dialog) {
                    // For an optional update, cancel just closes the prompt. isChecked keeps the
                    // true value set when the user confirmed, so later checks stay skipped.
                    if (isMustUpdate) {
                        isChecked = false;
                        ActivityStack.getInstance().exitApp();
                    }
                }
            });
        }
    }

    /**
     * 显示更新提示框
     *
     * @param response 回调
     */
    private void sureToUpdate(AppUpdateResponse response) {
        // The prompt needs a foreground activity. Without one the response is dropped and
        // isChecked is left untouched, so a later check can ask again.
        BaseActivity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null || !activity.isInForeground()) {
            return;
        }

        String updateUrl;
        try {
            // The key is derived from the settings store's key version, and the address from the
            // response is decrypted with it.
            String aesKey = CryptoUtils.deriveKey(String.valueOf(AppInfo.getSettingsStore().getKeyVersion()));
            updateUrl = AES256EncryptionUtils.decryptAES256(response.getCuVersionAddress(), aesKey);
        } catch (Exception e) {
            // If decryption throws, the address from the response is used unchanged as the
            // download URL.
            System.out.println("exception ="+e.toString());
            updateUrl = response.getCuVersionAddress();
        }

        // Only a compatible value of 0 forces the update. Every other value, including UPDATE_NEED
        // (1), gets the optional prompt.
        int type = response.getCompatible();
        isMustUpdate = type == UPDATE_MUST;

        String updateTitle = activity.getString(R.string.app_update_tip_desc);
        ConfirmDialog dialog;
        if (type == UPDATE_MUST) {
            // updateUrl is assigned on two paths and so is not effectively final. The anonymous
            // listener can only capture it through this final copy.
            final String url = updateUrl;
            dialog = activity.showDialog(StringUtils.concat(updateTitle,"\n", response.getCuVersionDesc()), new DialogActionListener() {
                @Override
                public void onConfirm(final Dialog dialog) {
                    // Marks the check as done before the download starts, so any later
                    // getAppUpdateInfo call returns early.
                    isChecked = true;
                    blockDownloadUpdateFile(url);

                }

                @Override
                public void onCancel(final Dialog dialog) {
                    // Declining a must update exits the app. The flag is cleared because static
                    // state outlives the activities while the process stays alive.
                    isChecked = false;
                    ActivityStack.getInstance().exitApp();
                }
            });

            // With cancel disabled, the back button cannot close the must-update prompt, leaving
            // confirm or cancel as the only ways out.
            dialog.setCancelable(false);
            dialog.setTitleText(R.string.app_update_tip_must);
        } else {
            final String url = updateUrl;
            dialog = activity.showDialog(StringUtils.concat(updateTitle,"\n", response.getCuVersionDesc()), new DialogActionListener() {

                @Override
                public void onConfirm(final Dialog dialog) {
                    blockDownloadUpdateFile(url);
                    isChecked = true;
                }

                @Override
                public void onCancel(final Dialog dialog) {
                    // Declining the optional update leaves the flag false, so the next check
                    // offers the same update again.
                    isChecked = false;
                }
            });
            dialog.setTitleText(R.string.app_update_tip_need);
        }

        dialog.setConfirmText(R.string.app_update_confirm);
        dialog.setCancelText(R.string.app_update_cancel);

        // Reformats the message view: text aligned to the start, 25 dp side padding and 10 dp
        // bottom padding. Minimum height is set to 0 so short notes leave no blank space. The view
        // may be missing, hence the null check.
        TextView contentTxt = (TextView) dialog.findViewById(R.id.message);
        if (contentTxt != null) {
            int sidePadding = ScreenUtils.dpToPx(25.0f);
            int bottomPadding = ScreenUtils.dpToPx(10.0f);
            contentTxt.setPadding(sidePadding, 0, sidePadding, bottomPadding);
            contentTxt.setGravity(Gravity.START);
            contentTxt.setMinHeight(0);
        }
    }

    /**
     * 是否需要使用通知方式进行下载安装包展示
     * <p>
     * 不需要使用通知方式
     *
     * @param url 下载url
     */
    private void blockDownloadUpdateFile(String url) {
        // With no current activity the download is never started, not just left without a dialog.
        BaseActivity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        updateDialog = new AlertDialog.Builder(activity).create();
        // The dialog is shown before setContentView because AlertDialog installs its own layout
        // when first shown, and that would replace a layout set earlier.
        updateDialog.show();
        // Neither back nor an outside touch can close the progress dialog; it is closed only when
        // the download result arrives.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);

        updateDialog.setContentView(R.layout.dialog_progress);

        View mDialogLayout = (View) updateDialog.findViewById(R.id.dialog_content_layout);
        ViewGroup.LayoutParams layoutParam = mDialogLayout.getLayoutParams();

        // A factor of 1.0 makes the dialog content exactly as wide as the screen.
        layoutParam.width = (int) (ScreenUtils.getScreenWidth() * 1.0f);
        mDialogLayout.setLayoutParams(layoutParam);

        progressBar = (NumberProgressBar) updateDialog.findViewById(R.id.number_progress_bar);
        progressBar.setProgress(0);

        // Only starts the background download and returns at once; results come back through
        // downloadDone.
        downloadUpdateFile(url);
    }

    /**
     * 创建通知栏设置
     *
     * @param url 升级url
     */

    private void createNotification(String url) {
        // An alternative to the progress dialog that shows progress in a notification starting at
        // 0% and then starts the same download. Its updates reach the notification only while
        // updateDialog is null.
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mContext);

        mBuilder.setContentTitle(mContext.getString(R.string.app_update_download));
        // Maximum 100, current 0, and false means a determinate bar rather than an indeterminate
        // one.
        mBuilder.setProgress(100, 0, false);
        mBuilder.setSmallIcon(R.drawable.logo);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo));
        mBuilder.setTicker(mContext.getString(R.string.app_update_download));
        mBuilder.setContentText("0%");

        // Per the builder's ARGB light parameter, -1 is 0xFFFFFFFF, i.e. white, blinking on for
        // 2000 ms and off for 4000 ms.
        mBuilder.setLights(-1, 2000, 4000);
        // The fixed NOTIFY_ID makes every later notify call update this one entry instead of
        // adding new ones.
        notificationManager.notify(NOTIFY_ID, mBuilder.build());

        downloadUpdateFile(url);
    }

    /**
     * 下载文件
     */
    private void downloadUpdateFile(final String url) {

        // The download call returns its result code directly, so it runs here off the UI thread
        // rather than blocking it.
        AppEnvironment.getThreadHelper().runInBackground(new Runnable() {
            @Override
            public void run() {
                // The flag is raised only once the worker actually starts running, not when the
                // task is posted.
                isUpdating = true;
                FileDownloader downloader = new FileDownloader();
                // The package is written to getUpdateFilePath. Each progress callback goes to
                // updateProgress, which moves the UI change to the main thread.
                int result = downloader.download(url, getUpdateFilePath(), new FileDownloader.DownloadProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        updateProgress(progress);
                    }
                });
                // A result of 0 means success and any other value failure, as downloadFinished
                // reads it. downloadDone hands the result to the UI thread.
                downloadDone(result, url);
                isUpdating = false;
            }
        });

    }

    /**
     * 获取下载文件路径
     *
     * @return 文件完整路径
     */
    private String getUpdateFilePath() {
        // Uses a fixed name in the cache directory, so each download overwrites the previous
        // package. The cache path is joined with no separator, so it must already end with one.
        return AppInitializer.getInstance().getCachePath() + "BelviLorUpdate.apk";
    }

    /**
     * 文件下载完成.
     *
     * @param result 下载结果，非零为失败
     * @param url    下载地址，失败时用于提示重试
     */
    private void downloadDone(final int result, final String url) {
        // Dialogs and notifications are touched next, so the result handling is moved to the UI
        // thread.
        AppEnvironment.getThreadHelper().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
                downloadFinished(result, url);
            }
        });
    }

    /**
     * 文件下载完成
     *
     * @param result 下载结果
     * @param url    地址
     */
    private void downloadFinished(int result, final String url) {
        // Result 0 closes the progress dialog, or cancels the notification when there is no
        // dialog, and then opens the installer. Any other result either offers a retry in a dialog
        // or rewrites the notification as a failure.
        if (result == 0) {
            if (updateDialog != null) {
                updateDialog.dismiss();
            } else {
                notificationManager.cancel(NOTIFY_ID);
            }
            gotoInstall();
        } else {
            if (updateDialog != null) {
                updateDialog.dismiss();
                // Passes the failing code and the same URL on, so a retry downloads from the same
                // address again.
                showUpdateFailDialog(result, url);
            } else {
                String appName = mContext.getString(R.string.app_name);
                // The title string is formatted with the app name.
                mBuilder.setContentTitle(mContext.getString(R.string.app_update_install_title, appName));
                mBuilder.setContentText(mContext.getString(R.string.error_common_download_fail));
                notificationManager.notify(NOTIFY_ID, mBuilder.build());
            }
        }
    }

    /**
     * 跳转到安装
     */
    private void gotoInstall() {
        //在安装前执行 获取app更新信息
        getAppUpdateInfoBeforeLogin();
        // The same ACTION_VIEW intent with the package archive MIME type is used on both branches;
        // only the URI and the flags differ.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String packageName = mContext.getApplicationContext().getPackageName();
            // The authority must match the provider declared in the manifest as the package name
            // plus ".fileProvider", or getUriForFile throws.
            String authority = packageName + ".fileProvider";
            Uri apkUri = FileProvider.getUriForFile(mContext, authority, new File(getUpdateFilePath()));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // mContext need not be an Activity, and starting an activity from a non-Activity
            // context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // Below API 24, a plain file URI to the cached package is accepted by the installer.
            intent.setDataAndType(Uri.fromFile(new File(getUpdateFilePath())), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        mContext.startActivity(intent);
    }

    /**
     * 更新进度
     *
     * @param progress 进度
     */
    private void updateProgress(final int progress) {
        // Every progress callback is logged before the UI update is posted.
        Logger2.debug("updateProgress:" + progress);
        AppEnvironment.getThreadHelper().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a dialog, the number bar is set. Otherwise the notification shows the value
                // as text, e.g. 42 gives "42%" and a bar at 42 of 100.
                if (null != updateDialog) {
                    progressBar.setProgress(progress);
                } else {
                    mBuilder.setProgress(100, progress, false);
                    mBuilder.setContentText(progress + "%");
                    notificationManager.notify(NOTIFY_ID, mBuilder.build());
                }
            }
        });
    }
}
