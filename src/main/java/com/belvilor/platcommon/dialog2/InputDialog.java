/*
 * A text-entry dialog with confirm and cancel buttons, built from the dialog_input layout and
 * sized to a fraction of the screen width. The constructors only store the title, hint and initial
 * text, and setupViews, run from onCreate, pushes them into the views through setTitle, setHint
 * and setInputText. Confirm rejects empty input by showing a toast of the hint text and keeps the
 * dialog open. Otherwise confirm, like cancel, dismisses the dialog and then calls the
 * DialogActionListener if one is set, passing this dialog so the caller can read getInputText.
 */
package com.belvilor.platcommon.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.wisdom.R;

/**
 * 输入框弹出框
 */
public class InputDialog extends Dialog
{
    /**
     * Fraction of the screen width given to the content root, e.g. 1080 px * 0.8 = 864 px.
     */
    public static final float DIALOG_WIDTH_RATIO = 0.8f;

    private DialogActionListener listener;

    private String title;

    /**
     * Used twice: as the input field's hint and as the toast text when confirm is pressed with
     * empty input.
     */
    private String emptyHint;

    private String initialText;

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param title 标题
     * @param emptyHint 内容为空的提示语
     * @param listener 点击事件监听器
     */
    public InputDialog(Context context, String title, String emptyHint, DialogActionListener listener)
    {
        super(context, R.style.InputDialog);

        this.listener = listener;
        this.emptyHint = emptyHint;
        this.title = title;
    }

    /**
     * Writes into the layout's own title view instead of the platform title; calls made before
     * onCreate find no view and are dropped, which is why setupViews applies the stored title
     * itself.
     */
    @Override
    public void setTitle(CharSequence title)
    {
        TextView titleView = (TextView)findViewById(R.id.title);
        if (titleView != null)
        {
            titleView.setText(title);
        }
    }

    /**
     * 设置输入框控件提示语
     * 
     * @param hint 提示语
     */
    public void setHint(CharSequence hint)
    {
        EditText inputEt = (EditText)findViewById(R.id.input);
        if (inputEt != null)
        {
            inputEt.setHint(hint);
        }
    }

    /**
     * 设置输入框初始值
     * 
     * @param inputText 输入框初始值
     */
    public void setInputText(CharSequence inputText)
    {
        // Null becomes empty text so that length() below is safe; the cursor is placed after the
        // last character, e.g. at position 5 for "hello".
        if (inputText == null)
        {
            inputText = "";
        }
        EditText inputEt = (EditText)findViewById(R.id.input);
        if (inputEt != null)
        {
            inputEt.setText(inputText);
            inputEt.setSelection(inputText.length());
        }
    }

    /**
     * 获取输入文本
     * 
     * @return 输入文本
     */
    public CharSequence getInputText()
    {
        // Returns the live Editable of the field, so later edits show through it; returns empty
        // text when the view is not there.
        EditText inputEt = (EditText)findViewById(R.id.input);
        if (inputEt != null)
        {
            return inputEt.getText();
        }
        return "";
    }

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param title 标题
     * @param emptyHint 内容为空的提示语
     * @param initialText 输入框内默认填充的内容
     * @param listener 点击事件监听器
     */
    public InputDialog(Context context, String title, String emptyHint, String initialText,
        DialogActionListener listener)
    {
        super(context, R.style.InputDialog);

        this.listener = listener;
        this.emptyHint = emptyHint;
        this.title = title;
        this.initialText = initialText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    private void setupViews()
    {
        setContentView(R.layout.dialog_input);
        getWindow().setGravity(Gravity.CENTER);

        View root = findViewById(R.id.dialog_content_layout);
        // There is no null check here, so the layout must contain dialog_content_layout or
        // onCreate throws.
        ViewGroup.LayoutParams params = root.getLayoutParams();
        int width = ScreenUtils.getScreenWidth();
        params.width = (int)(width * DIALOG_WIDTH_RATIO);
        root.setLayoutParams(params);

        setTitle(title);
        setHint(emptyHint);

        setInputText(initialText);

        Button confirmBtn = (Button)findViewById(R.id.confirm);
        Button cancelBtn = (Button)findViewById(R.id.cancel);

        confirmBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only zero-length text is rejected; input made only of spaces passes, because
                // TextUtils.isEmpty checks length only.
                if (TextUtils.isEmpty(getInputText()
                    .toString()))
                {
                    // The toast is shown on the activity at the top of ActivityStack, not on the
                    // dialog's own context.
                    ToastUtil.showToast(ActivityStack.getInstance()
                        .currentActivity(), emptyHint);
                    return;
                }

                // Dismisses before the callback, so the listener runs with the dialog already
                // closing.
                dismiss();
                if (listener != null)
                {
                    listener.onConfirm(InputDialog.this);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                if (listener != null)
                {
                    listener.onCancel(InputDialog.this);
                }
            }
        });
    }

}
