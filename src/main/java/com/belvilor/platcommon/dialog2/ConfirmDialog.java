/*
 * A confirm/cancel dialog built on AlertDialog that takes its content from the dialog_mine layout
 * rather than the builder, and is centered and sized by configureWindow. onCreate calls
 * setupViews, which inflates the layout, sizes the window and wires both buttons; each click
 * dismisses first and then reports to the DialogActionListener when one is set. The title, message
 * and button-text setters look up views by id and silently do nothing before onCreate has run, so
 * they only take effect after show. cancelHidden is applied once during setupViews, while
 * hideCancelButton hides the button on an already created dialog.
 */
package com.belvilor.platcommon.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.wisdom.R;

/**
 * 确认弹出框
 */
public class ConfirmDialog extends AlertDialog
{
    /**
     * Fraction of the screen width given to the content root; 1.0 makes it exactly as wide as the
     * screen, e.g. 1080 px on a 1080 px screen.
     */
    public static final float WIDTH_RATIO = 1.0f;

    private DialogActionListener listener;

    /**
     * Read only in setupViews: when true, the cancel button is set to GONE and never gets a click
     * listener.
     */
    private boolean cancelHidden = false;

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param listener 事件监听器
     */
    public ConfirmDialog(Context context, DialogActionListener listener)
    {
        super(context);

        this.listener = listener;
    }

    /**
     * 设置确认按钮文字
     * 
     * @param resid 文字资源ID
     */
    public void setConfirmText(int resid)
    {
        Button okBtn = (Button)findViewById(R.id.confirm);
        if (okBtn != null)
        {
            okBtn.setText(resid);
        }
    }

    /**
     * 隐藏取消按钮
     */
    public void hideCancelButton()
    {
        Button cancelBtn = (Button)findViewById(R.id.cancel);
        if (cancelBtn != null)
        {
            cancelBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    /**
     * Replaces AlertDialog's own message handling with the layout's message view; text set before
     * onCreate finds no view and is dropped.
     */
    @Override
    public void setMessage(CharSequence message)
    {
        TextView messageView = (TextView)findViewById(R.id.message);
        if (messageView != null)
        {
            messageView.setText(message);
        }
    }

    /**
     * 设置取消文本
     * 
     * @param resid 文本资源ID
     */
    public void setCancelText(int resid)
    {
        Button cancelBtn = (Button)findViewById(R.id.cancel);
        if (cancelBtn != null)
        {
            cancelBtn.setText(resid);
        }
    }

    /**
     * 初始化界面元素
     */
    protected void setupViews()
    {
        // configureWindow has to run after setContentView because it looks up the content root;
        // subclasses that override this method replace the button wiring as well.
        setContentView(R.layout.dialog_mine);
        configureWindow();

        Button okBtn = (Button)findViewById(R.id.confirm);
        Button cancelBtn = (Button)findViewById(R.id.cancel);

        okBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismisses before notifying, so the listener runs after the dialog has already
                // been told to close.
                dismiss();
                if (listener != null)
                {
                    listener.onConfirm(ConfirmDialog.this);
                }
            }
        });

        if (cancelHidden)
        {
            cancelBtn.setVisibility(View.GONE);
        }
        else
        {
            cancelBtn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dismiss();
                    if (listener != null)
                    {
                        listener.onCancel(ConfirmDialog.this);
                    }
                }
            });
        }
    }

    /**
     * 设置标题文字
     * 
     * @param resid 文本资源ID
     */
    public void setTitleText(int resid)
    {
        TextView titleView = (TextView)findViewById(R.id.title);
        if (titleView != null)
        {
            titleView.setText(resid);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param cancelHidden 取消按钮是否隐藏
     * @param listener 事件监听器
     */
    public ConfirmDialog(Context context, boolean cancelHidden, DialogActionListener listener)
    {
        super(context);

        this.listener = listener;
        this.cancelHidden = cancelHidden;
    }

    protected void configureWindow()
    {
        Window window = getWindow();
        // 设置Window Location
        window.setGravity(Gravity.CENTER);

        // The null check lets a subclass layout without this root skip the resizing instead of
        // failing.
        View root = findViewById(R.id.dialog_content_layout);
        if (root != null)
        {
            ViewGroup.LayoutParams params = root.getLayoutParams();
            int width = ScreenUtils.getScreenWidth();
            // Example: with a screen width of 720 px, 720 * 1.0 gives a width of 720 px.
            params.width = (int)(width * WIDTH_RATIO);
            root.setLayoutParams(params);
        }
    }
}
