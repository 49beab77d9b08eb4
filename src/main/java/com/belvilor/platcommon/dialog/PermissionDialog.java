/*
 * Shows a full-screen permission notice whose only way out is the confirm button: the back key is
 * swallowed and the window is shown with the system bars hidden. Confirming calls the Listener, if
 * one is set, and then always dismisses the dialog. Views exist only after onCreate, so a message
 * set before the dialog is first shown is dropped.
 */
package com.belvilor.platcommon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvilor.platcommon.wisdom.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView confirmView;
    private TextView messageView;
    private Context context;
    private Listener listener;

    /**
     * The context must be an Activity, since onCreate casts it to one to reach the window manager.
     */
    public PermissionDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onConfirm();
    }

    /**
     * dismiss() runs whether or not a listener is set, so the dialog closes on every confirm tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_permissions);
        WindowManager manager = ((Activity) context).getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); // 获取对话框当前的参数值
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.tv_title);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        messageView = (TextView) findViewById(R.id.tv_msg);

        confirmView.setOnClickListener(this);
        // 屏蔽返回键
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Returns true for the back key on both its down and up events, so the dialog never
            // reacts to it; every other key is passed on by returning false.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * The immersive flags are applied while the window cannot take focus, and focusability is then
     * restored so the confirm button can receive input.
     */
    @Override
    public void show() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();

        hideSystemUi(getWindow().getDecorView());

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Does nothing until onCreate has assigned messageView.
     */
    public void setMessage(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    /**
     * 隐藏系统的虚拟按键
     */
    private void hideSystemUi(View decorView) {

        // The immersive-sticky flag exists only from API 19, so on older systems the bars stay
        // visible.
        if (Build.VERSION.SDK_INT >= 19) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }
}
