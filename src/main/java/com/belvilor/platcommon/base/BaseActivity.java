/*
 * Wraps the activity's layout in a shared root with a title bar, and gives subclasses helpers for
 * the title, operation buttons, dialogs, permissions, watermark and window modes.
 * setContentView(int) goes through setContentWithTitle and inflateContent, which inflate the root,
 * the title layout and the content, then call initViews to look up the back button, title text and
 * both button containers; helpers that use those references do nothing, or log and return, when no
 * title layout was inflated. Operation buttons are tracked per side, keyed by the resource id
 * passed in, so the same id cannot be added twice on one side. Lifecycle callbacks register the
 * activity in the activity stack, keep the started flag, and close dialogs on destroy.
 */
package com.belvilor.platcommon.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.belvilor.http.watermark.WatermarkInfo;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.core.error.ErrorHandler;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.permission.PermissionRequester;
import com.belvilor.platcommon.ui.startup.LoginActivity;
import com.belvilor.platcommon.utils.DateUtil;
import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.dialog2.ConfirmDialog;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.dialog2.WaitingDialog;
import com.belvilor.platcommon.wisdom.R;
import common.lib.base.app.state.AppStateManager;
import com.belvilor.platcommon.utils.Logger2;
import app.watermark.Watermark;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 基础Activity, 一般由子类继承
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Index value meaning "append at the end". Any negative index passed to the *At methods takes
     * the append path, not only this one.
     */
    private static final int NO_VALUE = -1;


    /**
     * Whether the content area overlaps the title bar. It starts false, so a first
     * setMediaMode(false) call returns early without touching the layout.
     */
    private boolean mediaMode = false;

    /**
     * 活动栈
     */
    protected ActivityStack activityTracker = ActivityStack.getInstance();

    /**
     * 屏幕是否处于横向
     */
    protected boolean landscape;

    /**
     * 当前Activity布局的操作按钮容器
     */
    protected LinearLayout operBtnLayout;

    /**
     * 当前Activity布局的左侧操作按钮容器
     */
    protected LinearLayout leftOperBtnLayout;

    /**
     * 操作按钮列表
     */
    private SparseArray<View> operButtons = new SparseArray<>();

    /**
     * 左侧操作按钮列表
     */
    private SparseArray<View> leftOperButtons = new SparseArray<>();

    /**
     * 返回按钮
     */
    private View backBtn;

    /**
     * 返回按钮文本标题
     */
    private TextView backText;

    /**
     * 标题
     */
    private TextView titleText;

    /**
     * 自定义的中间标题
     */
    private View customTitleView;

    /**
     * 标题栏
     */
    private LinearLayout titleLayout;

    /**
     * 根布局
     */
    private View rootLayout;

    /**
     * 加载对话框
     */
    private WaitingDialog loadingDialog;

    /**
     * 对话框
     */
    private ConfirmDialog confirmDialog;

    /**
     * 权限请求
     */
    private PermissionRequester permissionRequest;

    /**
     * 当前是否已经启动
     */
    private boolean started;


    /**
     * Chooses the button kind by trying to load resId as a drawable. For example, an image id
     * loads and gives an image button, while a string id throws inside hasDrawable and gives a
     * text button.
     */
    public void addAutoOperButton(int resId, View.OnClickListener listener, boolean left) {
        if (hasDrawable(resId)) {
            addImageOperButton(resId, listener, left);
        } else {
            addTextOperButton(resId, listener, left);
        }
    }

    /**
     * Adds a text button with the drawable on its right, always to the right-hand container. It is
     * keyed by iconId, so it shares the duplicate check and removeOperButton with the other
     * right-side buttons.
     */
    public void addCompoundOperButton(int drawableId, int iconId,
                                      View.OnClickListener listener) {
        if (operBtnLayout == null) {
            Logger2.error("error: operBtnLayout is null");
            return;
        }

        if (operButtons.get(iconId) != null) {
            Logger2.error("error: already add");
            return;
        }

        TextView txtView = new TextView(this);
        txtView.setTextSize(14);
        txtView.setTextColor(getResources().getColor(R.color.text_white));
        txtView.setText(getResources().getText(iconId));
        txtView.setOnClickListener(listener);
        txtView.setGravity(Gravity.CENTER);

        Drawable drawable = getResources().getDrawable(drawableId);
        // Compound drawables need explicit bounds to be drawn; this uses the drawable's minimum
        // size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                .getMinimumHeight());
        txtView.setCompoundDrawables(null, null, drawable, null);
        operBtnLayout.addView(txtView);
        // Runs after addView so the new layout params (wrap width, full height, 5dp left margin)
        // replace the ones addView assigned.
        setButtonMargin(txtView);

        operButtons.put(iconId, txtView);
    }

    /**
     * rootLayout is set only in inflateContent, so this must run after setContentView for the
     * fitsSystemWindows change to take effect.
     */
    public void enterMediaMode() {
        setMediaMode(true);

        // 禁止根布局适配系统窗口
        setRootFitsSystemWindows(false);
    }

    /**
     * Appends the button through addImageOperButtonAt with NO_VALUE as the index.
     */
    public void addImageOperButton(int drawableId, View.OnClickListener listener, boolean left) {
        addImageOperButtonAt(
                NO_VALUE,
                drawableId,
                listener,
                left);
    }

    /**
     * Only operBtnLayout is null-checked, even when the button goes to the left container; both
     * are looked up together in initViews.
     */
    public void addImageOperButtonAt(int index, int drawableId,
                                     View.OnClickListener listener, boolean left) {
        if (operBtnLayout == null) {
            Logger2.warn("activity not contains any operBtnLayout");
            return;
        }

        // The duplicate check looks only at buttons on the same side.
        if ((left ? leftOperButtons : operButtons).get(drawableId) != null) {
            Logger2.error("error: already add");
            return;
        }

        ImageButton imgBtn = (ImageButton) View.inflate(this,
                R.layout.activity_title_operbtn, null);
        imgBtn.setImageResource(drawableId);
        imgBtn.setBackgroundResource(R.drawable.sel_common_image_btn);
        imgBtn.setScaleType(ImageView.ScaleType.CENTER);
        imgBtn.setOnClickListener(listener);
        Drawable drawable = imgBtn.getDrawable();
        // Animated drawables do not run by themselves once set on a view, so the animation is
        // started here.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }

        // A negative index appends. Otherwise the button is inserted at that child position; for
        // example, index 0 puts it before every existing button.
        if (index < 0) {
            if (left) {
                leftOperBtnLayout.addView(imgBtn);
            } else {
                operBtnLayout.addView(imgBtn);
            }
        } else {
            if (left) {
                leftOperBtnLayout.addView(imgBtn, index);
            } else {
                operBtnLayout.addView(imgBtn, index);
            }
        }

        setButtonMargin(imgBtn);

        // The map entry is written only after the view is attached, so a failed check above leaves
        // both the map and the layout unchanged.
        if (left) {
            leftOperButtons.put(drawableId, imgBtn);
        } else {
            operButtons.put(drawableId, imgBtn);
        }
    }

    public void addTextOperButton(int textId, View.OnClickListener listener, boolean left) {
        addTextOperButtonAt(NO_VALUE, textId, listener, left);
    }

    /**
     * Same flow as addImageOperButtonAt, but builds a plain Button with white text and the shared
     * selector background.
     */
    public void addTextOperButtonAt(int index, int textId,
                                    View.OnClickListener listener, boolean left) {
        if (operBtnLayout == null) {
            Logger2.error("error: operBtnLayout is null");
            return;
        }

        if ((left ? leftOperButtons : operButtons).get(textId) != null) {
            Logger2.error("error: already add");
            return;
        }

        Button btn = new Button(getApplicationContext());
        btn.setOnClickListener(listener);
        btn.setText(textId);
        btn.setTextColor(getResources().getColor(R.color.white));
        btn.setGravity(Gravity.CENTER);
        btn.setBackgroundResource(R.drawable.sel_common_image_btn);

        if (index < 0) {
            if (left) {
                leftOperBtnLayout.addView(btn);
            } else {
                operBtnLayout.addView(btn);
            }
        } else {
            if (left) {
                leftOperBtnLayout.addView(btn, index);
            } else {
                operBtnLayout.addView(btn, index);
            }
        }

        setButtonMargin(btn);

        if (left) {
            leftOperButtons.put(textId, btn);
        } else {
            operButtons.put(textId, btn);
        }
    }

    /**
     * A null view is ignored. The default title text is removed and titleText is cleared, so
     * setTitleText, setTitleResId and setTitleIcon do nothing afterwards. A custom view from an
     * earlier call is replaced.
     */
    public void changeTitle(View view) {
        if (view != null) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.top_title_layout);
            relativeLayout.removeView(titleText);
            titleText = null;
            if (customTitleView != null) {
                relativeLayout.removeView(customTitleView);
            }
            customTitleView = view;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(view, params);
        }
    }

    /**
     * Builds the watermark text list from the watermark settings in AppInfo and shows it on this
     * activity. Login screens and missing settings return early. The current date (yyyy-MM-dd) is
     * added only when getTimesOpened() is 0.
     */
    public void addWatermark() {
        WatermarkInfo watermarkInfo = AppInfo.getWatermarkInfo();
        if (this instanceof LoginActivity) {
            return;
        }
        if (watermarkInfo == null) {
            return;
        }
        String current = null;
        if (watermarkInfo.getTimesOpened() == 0) {
            String pattern = "yyyy-MM-dd";
            Date date = new Date();
            current = DateUtil.formatDate(date, pattern);
        }
        //水印类型：0-没有 1-自定义水印 2-按字段组合的水印
        int type = watermarkInfo.getWatermarkType();
        String content = watermarkInfo.getContent();
        if (type == 0) {
            return;
        } else if ((!TextUtils.isEmpty(content))) {
            List<String> texts = new ArrayList<>();
            if (type == 1) {
                texts.add(content);
                if (!TextUtils.isEmpty(current)) {
                    texts.add(current);
                }
            } else if (type == 2) {
                // Content is a comma-separated list of codes. For example, "1,4" adds the user
                // name, then the org name, then the date if present. Empty fields are skipped, and
                // "3" or unknown codes add nothing.
                String[] splitContent = content.split(",");
                for (String str : splitContent) {
                    if ("1".equals(str)) {
                        if (!TextUtils.isEmpty(AppInfo.getUserInfo().getUserName())) {
                            texts.add(AppInfo.getUserInfo().getUserName());
                        }
                    } else if ("2".equals(str)) {
                        if (!TextUtils.isEmpty(AppInfo.getUserInfo().getAccount())) {
                            texts.add(AppInfo.getUserInfo().getAccount());
                        }
                    } else if ("3".equals(str)) {
                        // 类型3不添加水印文本
                    } else if ("4".equals(str)) {
                        if (!TextUtils.isEmpty(AppInfo.getUserInfo().getOrgName())) {
                            texts.add(AppInfo.getUserInfo().getOrgName());
                        }
                    }
                }
                if (!TextUtils.isEmpty(current)) {
                    texts.add(current);
                }
            }

            int angle = watermarkInfo.getAngle();
            String colour = watermarkInfo.getColour();
            double clarityLevel = watermarkInfo.getClarityLevel();
            int textSize = watermarkInfo.getSize();
            // clarityLevel is scaled to 0–255; for example, 0.3 gives (int) 76.5 = 76.
            int alpha2 = (int) (clarityLevel * 255.0);
            // The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB", or
            // parseColor throws IllegalArgumentException.
            Watermark build = new Watermark.Builder(this)
                    .setTextColor(Color.parseColor(colour))
                    .setTextSize(textSize)
                    .setAlpha2(alpha2)
                    .setAngle(angle)
                    .setTexts(texts)
                    .setYGap(60)
                    .setXGap(200)
                    .build();
            build.show(this);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Only one request is tracked: a new call replaces any pending requester. The requester is
     * kept in a field so onRequestPermissionsResult can forward results to it, and it clears
     * itself when finished.
     */
    public void checkPermissions(PermissionCallback callback, String... permissions) {
        Logger2.logCaller();


        permissionRequest = new PermissionRequester(this, callback);
        permissionRequest.setListener(new PermissionRequester.OnFinishedListener() {
            @Override
            public void onFinished(PermissionRequester requester) {
                permissionRequest = null;
            }
        });
        permissionRequest.requestPermissions(permissions);
    }

    public void clearBackText() {
        if (backText != null) {
            backText.setText("");
        }
    }

    /**
     * Clears the views and the id map together, so the same ids can be added again.
     */
    public void clearLeftOperButtons() {
        if (leftOperBtnLayout != null) {
            leftOperBtnLayout.removeAllViews();
            leftOperButtons.clear();
        }
    }

    public void clearOperButtons() {
        if (operBtnLayout != null) {
            operBtnLayout.removeAllViews();
            operButtons.clear();
        }
    }

    /**
     * 关闭提示弹出框
     */
    public void dismissAlertDialog() {
        // The reference is dropped after dismissing, so a later dismissAlertDialog or onDestroy
        // does nothing until another dialog is shown.
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
    }

    /**
     * 关闭加载对话框
     */
    public void dismissLoadingDialog() {
        // Unlike the alert dialog, the reference is kept so showLoading can reuse the same dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Calls super.finish() directly, so it skips any override of finish() in a subclass.
     */
    public void finishActivity() {
        super.finish();
    }

    public void hideSoftInput() {
        ScreenUtils.hideSoftInput(this, getCurrentFocus());
    }

    /**
     * True only when the app is in the foreground and this activity is between onStart and onStop.
     */
    public boolean isInForeground() {
        return AppStateManager.getInstance().getAppState().isForeground() && started;
    }

    /**
     * Reflects the last onConfigurationChanged call only. setLandscape requests an orientation but
     * does not update this field, and it stays false until a configuration change is delivered.
     */
    public boolean isLandscape() {
        return landscape;
    }

    public void reportErrorCode(int code) {
        ErrorHandler.getInstance().handleErrorCode(code);
    }

    public void reportException(Exception e) {
        ErrorHandler.getInstance().handleException(e);
    }

    public void setBackButtonHidden(boolean hidden) {
        if (backBtn != null) {
            // View.findViewById checks the view itself first, so this finds backBtn when it
            // carries that id, or a child with it.
            backBtn.findViewById(R.id.back_btn).setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A null text is ignored and leaves the current back text unchanged.
     */
    public void setBackText(CharSequence text) {
        if (backText != null) {
            if (text != null) {
                backText.setText(text);
            }
        }
    }

    public void setBackTextRes(int resid) {
        if (backText != null) {
            backText.setText(resid);
        }
    }

    /**
     * The status bar is made translucent only when a title layout is inflated.
     */
    public void setContentWithTitle(int contentId, int titleId) {
        inflateContent(contentId, titleId, R.drawable.title_bar_bg);
        ScreenUtils.setTranslucentStatus(getWindow(), titleId > 0);
    }

    /**
     * The reverse of setTranslucentMode: hides the status and navigation bars in sticky immersive
     * mode, and lets the layout extend under them.
     */
    public void setFullScreenMode() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION    //隐藏虚拟按键
                | View.SYSTEM_UI_FLAG_FULLSCREEN;//  全屏

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        //保证导航栏为透明色
        getWindow().setNavigationBarColor(Color.parseColor("#00000000"));
    }

    public void setLandscape(boolean value) {
        if (value) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void setLoadingMessage(String message) {
        if (loadingDialog != null) {
            loadingDialog.setMessage(message);
        }
    }

    /**
     * Media mode removes the content's BELOW rule so the content starts at the top and the title
     * bar overlays it. Leaving media mode restores the rule and resets the title to fully opaque.
     * The flag changes only when the content view and its params are found, so calling this before
     * setContentView changes nothing.
     */
    public void setMediaMode(boolean mediaMode) {
        Logger2.debug("mediaMode: ", String.valueOf(mediaMode));

        if (this.mediaMode == mediaMode) {
            Logger2.debug("already set media mode.");
            return;
        }

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.activity_content);
        if (contentLayout == null) {
            Logger2.error("view not found.");
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        if (params == null) {
            Logger2.error("LayoutParams not found.");
            return;
        }

        if (mediaMode) {
            this.mediaMode = true;
            // addRule with 0 as the anchor clears the rule.
            params.addRule(RelativeLayout.BELOW, 0);
        } else {
            this.mediaMode = false;
            params.addRule(RelativeLayout.BELOW, R.id.activity_title);
            setTitleAlpha(1.0f, true);
        }
    }

    public void setSoftInputMode(int modeId) {
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(modeId);
        }
    }

    /**
     * Values outside 0–1 are ignored. Otherwise the alpha goes to the shadow view, to the title
     * background colour and, if includeText is set, to the title text view.
     */
    public void setTitleAlpha(float alpha, boolean includeText) {
        Logger2.debug("alpha: ", Float.toString(alpha));

        if (alpha < 0 || alpha > 1.0f) {
            return;
        }

        View view = findViewById(R.id.activity_title_shadow);
        if (view != null) {
            view.setAlpha(alpha);
        }

        if (titleLayout != null) {
            int baseColor = getResources().getColor(R.color.text_title);
            // Keeps the RGB bits and puts alpha in the top byte. For example, 0.5 gives 127, so
            // 0x7F000000 is ORed in; 1.0 gives 255 * 0x1000000, which wraps to 0xFF000000 as an
            // int and still has the right bits.
            int color = baseColor & 0xFFFFFF | (((int) (alpha * 255.0f)) * 0x1000000);
            titleLayout.setBackgroundColor(color);

            if (includeText) {
                View childView = titleLayout.findViewById(R.id.title_text);
                if (childView != null) {
                    childView.setAlpha(alpha);
                }
            }
        }
    }

    /**
     * Looks up the title container in the root layout directly, so it works without a title layout
     * but needs setContentView to have run. setTitleHidden instead acts only when titleLayout was
     * set.
     */
    public void setTitleBarHidden(boolean hidden) {
        findViewById(R.id.activity_title).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setTitleHidden(boolean hidden) {
        if (titleLayout != null) {
            titleLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setTitleIcon(int iconId) {
        if (titleText != null) {
            titleText.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        }
    }

    public void setTitleResId(int resId) {
        if (titleText != null) {
            titleText.setText(resId);
        }
    }

    public void setTitleText(CharSequence title) {
        if (titleText != null && title != null) {
            titleText.setText(title);
        }
    }

    /**
     * The reverse of setFullScreenMode: forces the status bar back on and clears all system UI
     * visibility flags.
     */
    public void setTranslucentMode() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(0);
        getWindow().setNavigationBarColor(Color.parseColor("#00000000"));
    }


    /**
     * The field keeps only the most recent dialog; dismissAlertDialog and onDestroy act on that
     * one. Outside touches never cancel it, and cancelable controls only the back key. The message
     * is set after show().
     */
    public ConfirmDialog showCancelableDialog(String message, boolean cancelable,
                                              DialogActionListener listener) {
        confirmDialog = new ConfirmDialog(this, true, listener);
        confirmDialog.setCancelable(cancelable);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        confirmDialog.setMessage(message);

        return confirmDialog;
    }


    public ConfirmDialog showCancelableDialogRes(int resId, boolean cancelable,
                                                 DialogActionListener listener) {
        return showCancelableDialog(getString(resId), cancelable, listener);
    }


    /**
     * Like showCancelableDialog, but it uses the other ConfirmDialog constructor and is always
     * cancelable by the back key.
     */
    public ConfirmDialog showDialog(String message, DialogActionListener listener) {
        confirmDialog = new ConfirmDialog(this, listener);
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        confirmDialog.setMessage(message);

        return confirmDialog;
    }

    public ConfirmDialog showDialogRes(int resId, DialogActionListener listener) {
        return showDialog(getString(resId), listener);
    }

    /**
     * Shows the dialog through showDialogRes, then passes typeId to setConfirmText. The returned
     * dialog is the same object the field now holds.
     */
    public ConfirmDialog showTypedDialog(int typeId, int resId, DialogActionListener listener) {
        ConfirmDialog confirmDialog = showDialogRes(resId, listener);
        confirmDialog.setConfirmText(typeId);

        return confirmDialog;
    }

    public ConfirmDialog showTypedDialogText(int typeId, String text, DialogActionListener listener) {
        ConfirmDialog confirmDialog = showDialog(text, listener);
        confirmDialog.setConfirmText(typeId);

        return confirmDialog;
    }

    /**
     * 显示加载对话框
     *
     * @param message 显示的对话框消息
     */
    public void showLoading(String message) {
        // Created once and reused. Its message is updated on every call, even when it is already
        // showing.
        if (loadingDialog == null) {
            loadingDialog = new WaitingDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setMessage(message);
    }

    public void showLoadingRes(int resId) {
        showLoading(getString(resId));
    }

    public void showSoftInput(View view) {
        if (view == null) {
            Logger2.error("view is null");
            return;
        }

        ScreenUtils.showSoftInput(this, view);
    }

    /**
     * Only right-side buttons are removed here. Left-side ones are cleared only through
     * clearLeftOperButtons.
     */
    public void removeOperButton(int iconId) {
        if (operBtnLayout != null && operButtons.get(iconId) != null) {
            operBtnLayout.removeView(operButtons.get(iconId));
            operButtons.remove(iconId);
        }
    }

    /**
     * Every setContentView(int) call, including from subclasses, wraps the layout in the root with
     * the default title layout.
     */
    @Override
    public void setContentView(int layoutId) {
        setContentWithTitle(layoutId, R.layout.activity_title_layout);
    }

    /**
     * @param contentId     内容布局
     * @param titleId       标题栏布局
     * @param backroundResId 背景资源
     */
    public void inflateContent(int contentId, int titleId, int backroundResId) {
        // 添加根布局
        super.setContentView(R.layout.activity_root);

        // 添加标题栏
        if (titleId > 0) {
            titleLayout = (LinearLayout) findViewById(R.id.activity_title);
            View.inflate(this, titleId, titleLayout);

            initViews();
        }

        // 添加内容布局

        View.inflate(this, contentId, (LinearLayout) findViewById(R.id.activity_content));

        // 设置背景色
        rootLayout = findViewById(R.id.activity_root_layout);
        if (rootLayout != null) {
            if (backroundResId > 0) {
                rootLayout.setBackgroundResource(backroundResId);
                if (titleLayout != null) {
                    titleLayout.setBackgroundResource(R.color.transparent);
                }
            }
        }

        // 添加水印
        addWatermark();


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The only place the landscape field is updated.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger2.logClass(getClass());
        super.onCreate(savedInstanceState);

        // Paired with removeActivity in onDestroy.
        activityTracker.addActivity(this);

        // 设置音量键控制音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy, while the window still exists. The loading
        // dialog reference is then dropped so it is not reused.
        Logger2.logClass(getClass());
        dismissLoadingDialog();
        dismissAlertDialog();

        loadingDialog = null;

        activityTracker.removeActivity(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logger2.logClass(getClass());
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are forwarded to the pending requester first, then passed to the default
        // handling.
        if (permissionRequest != null) {
            permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        Logger2.logClass(getClass());
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Logger2.logClass(getClass());
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger2.logClass(getClass());
        super.onStart();
        // Together with the reset in onStop, this bounds what isInForeground reports.
        started = true;
    }

    @Override
    protected void onStop() {
        Logger2.logClass(getClass());
        super.onStop();
        started = false;
    }

    /**
     * Returns true for any resource that loads as a drawable; any throwable, such as a not-found
     * or wrong-type id, counts as "not a drawable".
     */
    private boolean hasDrawable(int resId) {
        try {
            @SuppressWarnings("deprecation")
            Drawable ds = getResources().getDrawable(resId);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * 初始化组件
     */
    protected void initViews() {
        // Called from inflateContent only when a title layout is inflated; a subclass override
        // should call super so these references are set. The back button's click goes through
        // onBackPressed.
        backBtn = findViewById(R.id.back_btn);
        backText = (TextView) findViewById(R.id.back_text);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        titleText = (TextView) findViewById(R.id.title_text);
        operBtnLayout = (LinearLayout) findViewById(R.id.oper_btn_layout);
        leftOperBtnLayout = (LinearLayout) findViewById(R.id.left_oper_btn_layout);
    }

    /**
     * On API 24+ this also sets the process-wide default LocaleList. On API 19–23 only the
     * configuration locale is set. Below API 19 the context is returned unchanged.
     */
    private Context createLocaleContext(Context context, Locale locale) {
        //添加Locale配置
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context = context.createConfigurationContext(config);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        }
        return context;
    }

    private void setButtonMargin(View view) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The 5dp left margin spaces adjacent buttons apart.
        param.setMargins(ScreenUtils.dpToPx(5.0f), 0, 0, 0);
        view.setLayoutParams(param);
    }

    /**
     * @param enabled 根布局适配状态栏
     */
    public void setRootFitsSystemWindows(boolean enabled) {
        // Does nothing before inflateContent has set rootLayout.
        if (rootLayout != null) {
            rootLayout.setFitsSystemWindows(enabled);
        }
    }
}
