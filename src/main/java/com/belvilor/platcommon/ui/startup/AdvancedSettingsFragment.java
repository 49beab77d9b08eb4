/*
 * Lets the user edit the server host and port. The fields start with AppConfig's current values.
 * On save the trimmed values are checked, stored under the AppPreferences keys, confirmed with a
 * toast, and the host screen is finished.
 */
package com.belvilor.platcommon.ui.startup;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belvilor.platcommon.AppConfig;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

/**
 * Advanced settings of the login screen: the address (host and port) of the platform server,
 * kept in the app preferences that {@link AppConfig} reads.
 */
public class AdvancedSettingsFragment extends LazyFragment {

    private EditText hostEdit;

    private EditText portEdit;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_advanced_settings;
    }

    @Override
    public int getTitleRes() {
        return R.string.module_advanced_settings_title;
    }

    @Override
    protected void onViewReady(View view) {
        hostEdit = view.findViewById(R.id.et_server_host);
        portEdit = view.findViewById(R.id.et_server_port);
        hostEdit.setText(AppConfig.getInstance().getHost());
        portEdit.setText(AppConfig.getInstance().getPort());
        view.findViewById(R.id.btn_save_server).setOnClickListener(v -> save());
    }

    private void save() {
        String host = hostEdit.getText().toString().trim();
        String port = portEdit.getText().toString().trim();
        // The host must not be empty, and the port may be empty or up to five digits. So "" and
        // "99999" pass, while "8080a" and "123456" are rejected.
        if (TextUtils.isEmpty(host) || !port.matches("\\d{0,5}")) {
            ToastUtil.showToastResource(getActivity(), R.string.server_address_invalid);
            return;
        }
        AppPreferences.getInstance().putString(AppPreferences.SERVER_IP_KEY, host);
        AppPreferences.getInstance().putString(AppPreferences.SERVER_PORT_KEY, port);
        ToastUtil.showToastResource(getActivity(), R.string.server_address_saved);
        // The host is finished only after a successful save; invalid input keeps the screen open.
        finishHost();
    }
}
