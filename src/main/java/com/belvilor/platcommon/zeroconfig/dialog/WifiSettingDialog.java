/*
 * Full-screen form in the dialog_setting_wifi layout that collects four network values: address,
 * mask, way and DNS. The inputs are found in onCreate, so getInputs must run only after the dialog
 * has been shown. Confirm hands the dialog to a ConfirmListener, which can call getInputs while
 * the dialog stays open; cancel just dismisses, with no callback.
 */
package com.belvilor.platcommon.zeroconfig.dialog;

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

import androidx.annotation.NonNull;

import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.zeroconfig.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class WifiSettingDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ClearEditText addressInput, maskInput, wayInput, dnsInput;
    private TextView cancelButton, confirmButton;
    private ConfirmListener listener;

    public WifiSettingDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    /**
     * Fields are checked in the order address, mask, way, dns. The first empty one shows a toast
     * and the method returns null, so a non-null result always holds exactly four entries in that
     * order. For example, with address and mask filled but way empty, the input_way toast appears
     * and nothing is returned.
     */
    public List<String> getInputs() {
        List<String> config = new ArrayList<>();
        String address = addressInput.getText().toString();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToastResource(context, R.string.input_mask);
            return null;
        }
        config.add(address);
        String mask = maskInput.getText().toString();
        if (TextUtils.isEmpty(mask)) {
            ToastUtil.showToastResource(context, R.string.input_mask);
            return null;
        }
        config.add(mask);
        String way = wayInput.getText().toString();
        if (TextUtils.isEmpty(way)) {
            ToastUtil.showToastResource(context, R.string.input_way);
            return null;
        }
        config.add(way);
        String dns = dnsInput.getText().toString();
        if (TextUtils.isEmpty(dns)) {
            ToastUtil.showToastResource(context, R.string.input_dns);
            return null;
        }
        config.add(dns);
        return config;
    }

    public void fillDefaultDns() {
        if (dnsInput != null) {
            // Overwrites any DNS text the user typed, and does nothing before onCreate.
            dnsInput.setText("203.0.113.10");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_confirm: {
                if (listener != null) {
                    // The dialog is not dismissed here; the listener decides what to do after
                    // reading the inputs.
                    listener.onConfirm(this);
                }
                break;
            }
            case R.id.tv_sn_cancle: {
                dismiss();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_setting_wifi);
        WindowManager manager = ((Activity) context).getWindowManager();
        Display d = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // -1 is MATCH_PARENT, so the window spans the full screen.
        lp.width = -1;
        lp.height = -1;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);

        addressInput = (ClearEditText) findViewById(R.id.et_input_address);
        maskInput = (ClearEditText) findViewById(R.id.et_input_mask);
        wayInput = (ClearEditText) findViewById(R.id.et_input_way);
        dnsInput = (ClearEditText) findViewById(R.id.et_input_dns);

        cancelButton = (TextView) findViewById(R.id.tv_sn_cancle);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }


    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm(WifiSettingDialog dialog);
    }
}
