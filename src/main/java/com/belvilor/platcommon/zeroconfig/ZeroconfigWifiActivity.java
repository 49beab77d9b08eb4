/*
 * Sends the typed home Wi-Fi name and password to the camera and reacts to its answer. A tap on
 * the sure button runs sendWifiConfig, which posts an XML request on an OkHttp background thread.
 * Both callbacks pass through onReply, which moves to the UI thread and, on success, opens the
 * result page, sets code 1002 and closes its host.
 */
package com.belvilor.platcommon.zeroconfig;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.zeroconfig.utils.DeviceParser;
import com.belvilor.platcommon.zeroconfig.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Opened (as a fragment) once the phone is on the camera's own Wi-Fi: sends the home Wi-Fi name
 * and password to the camera at the gateway address and, on code "0", shows the result page and
 * returns 1002.
 */
public class ZeroconfigWifiActivity extends LazyFragment {

    private EditText nameEdit;
    private EditText pswEdit;

    @Override
    public int getTitleRes() {
        return R.string.pu_ap_wifi;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_ap_wifi;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        nameEdit = view.findViewById(R.id.wifi_name);
        pswEdit = view.findViewById(R.id.wifi_psw);
        view.findViewById(R.id.rt_sure).setOnClickListener(v -> sendWifiConfig());
    }

    private void sendWifiConfig() {
        String name = nameEdit.getText().toString();
        // Only the name is required; an empty password goes into the request as an empty Password
        // element.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(getActivity(), getString(R.string.wifi_name_null));
            return;
        }
        String url = "http://" + NetworkUtils.getWifiRouteIp(getActivity()) + ":" + ZeroConfigKeys.devicePort;
        RequestBody body = RequestBody.create(MediaType.parse("text/xml; charset=utf-8"),
                DeviceParser.buildWifiConfig(name, pswEdit.getText().toString()));
        new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onReply(null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp thread; a missing body becomes "" so it
                // counts as a reply, not a failure.
                onReply(response.body() == null ? "" : response.body().string(), null);
            }
        });
    }

    /**
     * reply is null exactly when the request failed, and error then holds the exception text.
     */
    private void onReply(String reply, String error) {
        Activity activity = getActivity();
        // The callback can arrive after the fragment has left its activity; then there is nothing
        // to update.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Checked again on the UI thread because the fragment can be detached between posting
            // and running.
            if (!isAdded()) {
                return;
            }
            // Success needs a Code element whose trimmed value is "0"; any other code, or none,
            // leads to the error toast.
            if (reply != null && reply.contains(ZeroConfigKeys.codeKey)
                    && TextUtils.equals(DeviceParser.parseCode(reply), "0")) {
                ToastUtil.showToast(activity, getString(R.string.wifi_connect_success));
                Intent intent = new Intent();
                intent.putExtra(ZeroConfigKeys.resultTextKey, getString(R.string.zhejaing_complete_wireless));
                PlaceHolderActivity.startFragment(ConfigResultActivity.class, intent);
                setResultCode(1002);
                finishHost();
            } else {
                ToastUtil.showToast(activity, getString(R.string.msg_error)
                        + (reply == null ? error : DeviceParser.parseMessage(reply)));
            }
        });
    }
}
