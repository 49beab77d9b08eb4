/*
 * Shows a full-screen, centred prompt with a message and cancel and confirm buttons, and forwards
 * button taps to a Callback. Views are looked up in onCreate, which runs when the dialog is first
 * shown, so setMessage needs to be called after show(). The dialog does not dismiss itself on a
 * button tap and leaves that to the callback.
 */
package com.belvilor.platcommon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvilor.platcommon.wisdom.R;

import com.qualerix.simplesip.tools.Logger;

public class GetuiPromptDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView confirmView;
    private TextView cancelView;
    private TextView messageView;
    private Context context;
    private Callback callback;

    /**
     * The context must be an Activity, because onCreate casts it to one to reach the window
     * manager.
     */
    public GetuiPromptDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    /**
     * Returns this so the callback and the message can be set in one chained expression.
     */
    public GetuiPromptDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public interface Callback {
        void onCancel();

        void onConfirm();
    }

    /**
     * Only the two button ids are handled; with no callback set a tap does nothing, and neither
     * branch closes the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sn_cancle:
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            case R.id.tv_confirm:
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_getui_prompt);
        WindowManager manager = ((Activity) context).getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); // 获取对话框当前的参数值
        // MATCH_PARENT in both directions makes the dialog window cover the whole screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        messageView = (TextView) findViewById(R.id.tv_msg);
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelView = (TextView) findViewById(R.id.tv_sn_cancle);
        confirmView = (TextView) findViewById(R.id.tv_confirm);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * Every message is logged; a null or empty message leaves the current text unchanged.
     */
    public GetuiPromptDialog setMessage(String msg) {
        Logger.log("dev", "msg = " + msg);
        if (!TextUtils.isEmpty(msg)) {
            messageView.setText(msg);
        }
        return this;
    }
}
