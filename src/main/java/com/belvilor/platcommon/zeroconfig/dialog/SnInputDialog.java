/*
 * Full-screen dialog with a title, two buttons and a body that is either a text input or a
 * read-only description, chosen by inputMode. The constructor only stores the mode; onCreate
 * inflates dialog_common, looks up each view and applies the mode. Setters that null-check their
 * view do nothing before the dialog is shown, while setInputMode needs the views to exist already.
 * Taps go to an ActionListener: confirm only notifies it and leaves the dialog open, while cancel
 * dismisses first and then notifies.
 */
package com.belvilor.platcommon.zeroconfig.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.zeroconfig.view.ClearEditText;

public class SnInputDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ClearEditText input;
    private TextView cancelButton, confirmButton;
    private TextView titleView;

    private TextView description;
    private ActionListener listener;
    private boolean inputMode;

    public SnInputDialog(Context context, boolean inputMode) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.inputMode = inputMode;
    }

    public void setInputMode(boolean inputMode) {
        this.inputMode = inputMode;
        // Called before onCreate this throws, because input and description are still null; before
        // show(), pass the mode to the constructor instead.
        input.setVisibility(inputMode ? View.VISIBLE : View.GONE);
        description.setVisibility(this.inputMode ? View.GONE : View.VISIBLE);
    }


    public void setInputText(String text) {
        if (input != null) {
            input.setText(text);
        }
    }

    public void setInputHint(String hint) {
        if (input != null) {
            input.setHint(hint);
        }
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_confirm: {
                // The dialog stays open, so the listener can read getInputText and dismiss it when
                // ready.
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            }
            case R.id.tv_sn_cancle: {
                // dismiss runs before onCancel, so the callback sees a dialog that is already
                // dismissed.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_common);
        // The context must be an Activity, or this cast throws ClassCastException.
        WindowManager manager = ((Activity) context).getWindowManager();
        Display d = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.width = -1;
        lp.height = -1;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);

        input = (ClearEditText) findViewById(R.id.et_input_sn);
        description = (TextView) findViewById(R.id.tv_des);
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelButton = (TextView) findViewById(R.id.tv_sn_cancle);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // After creation, exactly one of the input and the description is visible.
        input.setVisibility(inputMode ? View.VISIBLE : View.GONE);
        description.setVisibility(inputMode ? View.GONE : View.VISIBLE);
    }

    public String getInputText() {
        if (input != null) {
            return input.getText().toString();
        }
        return null;
    }

    public void setPasswordInput() {
        if (input != null) {
            // Adding the password variation to plain text masks the typed characters; no method
            // here switches the input type back.
            input.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }


    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        if (input != null) {
            input.setText("");
        }
    }

    public void setDescriptionText(String des) {
        // A null des hides the description, and any other value, even an empty string, shows it.
        // This can override the visibility set by setInputMode.
        if (description != null && des != null) {
            description.setText(String.valueOf(des));
            description.setVisibility(View.VISIBLE);
        } else if (description != null) {
            description.setVisibility(View.GONE);
        }
    }

    public void setButtonTexts(String leftText, String rightText) {
        // Before onCreate the buttons are null and the call is dropped.
        if (cancelButton == null || confirmButton == null) return;
        cancelButton.setText(String.valueOf(leftText));
        // An empty or null rightText hides the confirm button, which leaves a single-button
        // dialog. A null leftText shows as "null".
        if (!TextUtils.isEmpty(rightText)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(String.valueOf(rightText));
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }

}
