/*
 * Screen for editing the phone numbers that receive alarm notices and whether audio is supported.
 * Each onStart fetches the current setting and fills the text field and the yes/no radios. The
 * title-bar confirm action validates the typed numbers and posts them with the yes radio's state,
 * but only if every number passes. Both requests go through BelvilorApi with this fragment as
 * owner. Unsuccessful responses are shown through MessageHelper, and exceptions go to handleError.
 */
package com.belvilor.platcommon.alarm.detail;

import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.alarm.alarmPhone.AlarmPhoneApi;
import com.belvilor.http.protocol.alarm.alarmPhone.AlarmPhoneResponse;
import com.belvilor.http.protocol.alarm.alarmPhone.AlarmPhoneSetApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.utils.MessageHelper;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;
import lib.http.core.listener.ApiCallback;

public class AlarmPhoneSettingFragment extends LazyFragment {

    private EditText mobileInput;

    private RadioButton yesRadio;

    private RadioButton noRadio;

    @Override
    public int getTitleRes() {
        return R.string.me_alarm_setting;
    }

    @Override
    public SparseArray<View.OnClickListener> getRightActions() {
        SparseArray<View.OnClickListener> actions = super.getRightActions();

        actions.put(R.string.common_txt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs in order: empty input, then a full-width comma, then each
                // comma-separated part must be exactly eleven ASCII digits. For example
                // "13800000000,13900000000" passes. "13800000000, 13900000000" fails, because the
                // space makes the second part twelve characters long. Each failure shows a toast
                // and reopens the keyboard on the field.
                String phones = mobileInput.getText().toString().trim();
                if (StringUtils.isEmpty(phones)) {
                    ToastUtil.showToast(getActivity(), getActivity().getString(R.string.module_phone_cannot_null));
                    showSoftInput(mobileInput);
                } else if (phones.contains("，")) {
                    ToastUtil.showToast(getActivity(), getActivity().getString(R.string.module_phone_a_comma_english));
                    showSoftInput(mobileInput);
                } else {
                    String[] array = phones.split(",");
                    for (int i = 0; i < array.length; i++) {
                        String regex = "^[0-9]{11}$";
                        if (!array[i].matches(regex)) {
                            ToastUtil.showToastResource(getActivity(), R.string.module_phone_error);
                            showSoftInput(mobileInput);
                            // Returning on the first bad part stops the submit, so one invalid
                            // number blocks the whole list.
                            return;
                        }
                    }

                    hideSoftInput();
                    // Only the yes radio is read here. The no radio is only written when the saved
                    // setting loads.
                    boolean supportAudio = yesRadio.isChecked();

                    submitPhone(phones, supportAudio);
                }
            }
        });

        return actions;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_alarm_setting;
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);

        yesRadio = rootView.findViewById(R.id.rb_yes);
        noRadio = rootView.findViewById(R.id.rb_no);
        mobileInput = rootView.findViewById(R.id.et_mobile);
    }

    @Override
    public void onStart() {
        // Loading runs before super.onStart on every start. On success it replaces the field text
        // and radios with the server values, so returning to the screen discards unsaved edits.
        loadPhoneSetting();

        super.onStart();
    }

    @Override
    public void onDestroy() {


        super.onDestroy();
    }



    private void loadPhoneSetting() {
        BelvilorApi.getInstance().post(this, new AlarmPhoneApi(), new ApiCallback<AlarmPhoneResponse>() {
            @Override
            public void onSucceed(AlarmPhoneResponse response) {
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    mobileInput.setText(response.getPhone());
                    // Both radios are set explicitly, so exactly one ends up checked whatever the
                    // previous state was.
                    yesRadio.setChecked(response.isSupportAudio());
                    noRadio.setChecked(!response.isSupportAudio());
                } else {
                    MessageHelper.showMessage(response.getResultCode(), response.getResultDesc());
                }
            }

            @Override
            public void onFail(Exception e) {
                handleError(e);
            }
        });
    }


    private void submitPhone(String phone, boolean withAudio) {
        showLoadingRes(R.string.common_requesting);
        AlarmPhoneSetApi api = new AlarmPhoneSetApi();
        api.setPhone(phone);
        api.setSupportAudio(withAudio);
        BelvilorApi.getInstance().post(this, api, new ApiCallback<BaseBean>() {
            @Override
            public void onSucceed(BaseBean baseBean) {
                // The loading dialog shown by submitPhone is dismissed first in both callbacks,
                // including for a null response.
                dismissLoadingDialog();
                if (baseBean == null) {
                    return;
                }
                if (baseBean.isSuccess()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.common_handle_success));
                } else {
                    MessageHelper.showMessage(baseBean.getResultCode(), baseBean.getResultDesc());
                }
            }

            @Override
            public void onFail(Exception e) {
                dismissLoadingDialog();
                handleError(e);
            }
        });
    }
}
