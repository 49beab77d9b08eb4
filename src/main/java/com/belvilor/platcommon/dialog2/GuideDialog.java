/*
 * Shows a full-screen guide overlay at most once per guide id. The static showGuide entry point
 * returns early when the same id is already current or when AppPreferences already holds true
 * under that id; otherwise it creates the dialog, passes on the background and shows it. The read
 * listener, attached to the read button or to the whole background, closes the dialog, clears the
 * current id and stores the id as read, so that guide is skipped from then on. The background id
 * can be given before or after onCreate.
 */
package com.belvilor.platcommon.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.utils.ScreenUtils;
import lib.base.common.util.StringUtils;

/**
 * 引导页Dialog，作用于一个页面的引导
 */
public class GuideDialog extends Dialog
{
    /**
     * Static, so it is shared by every instance; it is set before the preference check, so a guide
     * that was already read also becomes current, and only the read listener clears it.
     */
    private static String currentGuideId;

    private String guideId;

    private boolean showReadButton;

    private int backgroundRes;

    private View guideView;

    /**
     * One listener serves both the button and the background; it clears currentGuideId and stores
     * true under guideId so later showGuide calls return early.
     */
    private View.OnClickListener readClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dismiss();
            currentGuideId = null;

            // 点击后，不再显示该页面的引导页
            AppPreferences.getInstance().putBoolean(guideId, true);
        }
    };

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param guideId 引导页ID
     * @param showReadButton 是否显示"我已阅读"按钮
     */
    private GuideDialog(Context context, String guideId, boolean showReadButton)
    {
        super(context, R.style.Dialog_Fullscreen);

        // Touches outside the content do not close the guide.
        setCanceledOnTouchOutside(false);

        this.guideId = guideId;
        this.showReadButton = showReadButton;
    }

    /**
     * 创建Dialog
     * 
     * @param savedInstanceState 保存的是上次异常退出时的状态信息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_guide);
        ScreenUtils.setTranslucentStatus(getWindow(), true);

        guideView = findViewById(R.id.guide_background);

        // Applies a background stored by setBackgroundRes before the view existed; a value of 0 or
        // less keeps the layout's own background.
        if (backgroundRes > 0)
        {
            guideView.setBackgroundResource(backgroundRes);
        }

        View readButton = findViewById(R.id.read_button);
        // When the layout has no read button, neither branch runs and no read listener is
        // attached.
        if (readButton != null)
        {
            if (showReadButton)
            {
                readButton.setVisibility(View.VISIBLE);
                readButton.setOnClickListener(readClickListener);
            }
            else
            {
                readButton.setVisibility(View.GONE);
                // Without the button, a tap anywhere on the background counts as having read the
                // guide.
                guideView.setOnClickListener(readClickListener);
            }
        }
    }

    /**
     * 显示引导页
     * 
     * @param guideId 引导页ID
     * @param backgroundRes 引导页背景图片ID
     */
    public static void show(Context context, String guideId, int backgroundRes)
    {
        showGuide(context, guideId, backgroundRes, false);
    }

    /**
     * 显示引导页
     * 
     * @param guideId 引导页ID
     * @param backgroundRes 引导页背景图片ID
     * @param showReadButton 是否显示"我已阅读"按钮
     */
    public static void showGuide(Context context, String guideId, int backgroundRes, boolean showReadButton)
    {
        // Example: calling showGuide with the same id twice before the first dialog is dismissed
        // makes the second call return here.
        if (StringUtils.isEqual(currentGuideId, guideId))
        {
            return;
        }
        currentGuideId = guideId;
        if (AppPreferences.getInstance().getBoolean(guideId, false))
        {
            // 该引导页已经阅读完毕，不再展示
            return;
        }
        GuideDialog dialog = new GuideDialog(context, guideId, showReadButton);
        dialog.setBackgroundRes(backgroundRes);
        dialog.show();
    }

    /**
     * 设置引导页背景图片
     * 
     * @param backgroundRes 引导页背景图片ID
     */
    public void setBackgroundRes(int backgroundRes)
    {
        // Before onCreate guideView is still null, so the id is kept for onCreate; once the view
        // exists it is applied directly.
        if (guideView == null)
        {
            this.backgroundRes = backgroundRes;
            return;
        }
        guideView.setBackgroundResource(backgroundRes);
    }
}
