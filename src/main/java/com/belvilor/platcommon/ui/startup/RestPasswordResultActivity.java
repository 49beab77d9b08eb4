/*
 * Result screen for a password reset. onCreate reads a success flag and an optional error message
 * from the intent, builds the views, then fills them in. Success shows the success image, title
 * and tip, with a button that logs the session out. Failure shows the failure image and either the
 * given message or a default tip, with a button that closes this screen.
 */
package com.belvilor.platcommon.ui.startup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.session.SessionManager;
import com.belvilor.platcommon.wisdom.R;

public class RestPasswordResultActivity extends BaseActivity {

    public static final String IS_SUCCESS_KEY = "is_success";
    public static final String ERROR_MESSAGE_KEY = "error_message";
    private ImageView logoView;
    private TextView titleView;
    private TextView tipsView;
    private TextView loginButton;
    private boolean isSuccess;
    private String errorMessage;

    private void updateViews() {
        logoView.setImageResource( isSuccess ? R.drawable.rest_password_success : R.drawable.rest_password_fail);
        titleView.setText(isSuccess ? R.string.common_rest_password_successed : R.string.common_reset_password_failed);
        // A null or empty message falls back to the default failure tip; the message is never
        // shown on success.
        String tip = TextUtils.isEmpty(errorMessage) ? getString(R.string.common_rest_password_failed_tips) : errorMessage;
        tipsView.setText(isSuccess ? getString(R.string.common_rest_password_successed_tips) : tip);
        loginButton.setText(isSuccess? R.string.common_login_now : R.string.common_retrieve);
    }

    private void initViews5() {
        setTitleResId(R.string.common_password_retrieval);
        logoView = findViewById(R.id.iv_logo);
        titleView = findViewById(R.id.tv_result_title);
        tipsView = findViewById(R.id.tv_result_tips);
        loginButton = findViewById(R.id.tv_reset_password_login);
        loginButton.setOnClickListener(view -> onActionClick(view));

        setBackButtonHidden(true);
        // The hidden back button is replaced by a delete-icon button that runs the same action as
        // the main button.
        addImageOperButton(R.drawable.icon_delete, view -> onActionClick(view),true);
    }

    private void onActionClick(View view) {
        // On success it calls SessionManager logout with this activity; otherwise it only finishes
        // this screen.
        if (isSuccess) {
            SessionManager.getInstance().logout(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_result_activity);
        // This defaults to false when the extra is absent, so a missing flag shows the failure
        // layout.
        isSuccess = getIntent().getBooleanExtra(IS_SUCCESS_KEY, false);
        errorMessage = getIntent().getStringExtra(ERROR_MESSAGE_KEY);
        // The views must be found before updateViews sets their content.
        initViews5();
        updateViews();
    }
}
