/*
 * Shows a modal dialog with one text field for an alias and Cancel/Confirm actions. The
 * constructor inflates the layout and wires it up, and the typed text goes to a listener
 * registered with setOnConfirmListener. The back key and outside taps cannot close it, so only the
 * buttons or the caller's code end it.
 */
package com.belvilor.platcommon.ui.module.me;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.belvilor.platcommon.wisdom.R;

/**
 * 别名设置
 */
public class InputAliasDialog extends Dialog {

    /**
     * 别名输入框
     */
    private EditText aliasEdit;

    /**
     * 布局
     */
    private LayoutInflater inflater;

    /**
     * While this is null, Confirm does nothing.
     */
    private OnConfirmListener listener;

    public InputAliasDialog(@NonNull Context context) {
        this(context, R.style.InputDialog);
    }

    /**
     * @param context    上下文
     * @param themeResId 样式
     */
    public InputAliasDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The inflater must be assigned before initViews, which uses it to build the content view.
        inflater = LayoutInflater.from(context);
        initViews(context);

    }

    /**
     * 初始化布局
     */
    private void initViews(Context context) {
        View contentView = inflater.inflate(R.layout.dialog_set_alias, null, false);
        setContentView(contentView);

        // 不能按返回键可取消
        setCancelable(false);
        // 不能点击边缘可取消
        setCanceledOnTouchOutside(false);
        aliasEdit = (EditText) contentView.findViewById(R.id.dialog_set_alias_et);
        // The hint is the common_text_enter_pre format string with its placeholder filled by an
        // empty string.
        aliasEdit.setHint(context.getString(R.string.common_text_enter_pre, ""));
        findViewById(R.id.dialog_set_alias_tv_cancel)
                   .setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // Cancel dismisses without calling the listener.
                           dismiss();
                       }
                   });

        findViewById(R.id.dialog_set_alias_tv_confirm)
                   .setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // Confirm passes the raw text, which may be empty and is not trimmed,
                           // and leaves the dialog open; the listener has to call dismiss()
                           // itself.
                           String alias = aliasEdit.getText()
                                                   .toString();
                           if (listener != null) {
                               listener.onConfirm(alias);
                           }
                       }
                   });

    }

    /**
     * Replaces any earlier listener; passing null makes Confirm do nothing.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.listener = onConfirmListener;
    }

    public interface OnConfirmListener{
        void onConfirm(String str);
    }
}
