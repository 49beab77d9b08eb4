/*
 * Login callback that forwards success to LoginActivity.handleLoginResult with isnew true and
 * failure to handleLoginError, leaving call start and end to ApiCallbackHelper defaults.
 */
package com.belvilor.platcommon.ui.startup;

import com.belvilor.http.protocol.Login.UserLogin;

import lib.http.core.listener.ApiCallback;
import lib.net.http.listener.ApiCallbackHelper;

class LoginUserLoginCallback implements ApiCallback<UserLogin> {

    final LoginActivity activity;

    LoginUserLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(UserLogin userLogin) {
        // true selects saveUserInfo's branch that decrypts the account and mobile fields.
        this.activity.handleLoginResult(userLogin, true);
    }

    @Override
    public void onFail(Exception e) {
        this.activity.handleLoginError(e);
    }

    @Override
    public void onStart(okhttp3.Call call) {
        ApiCallbackHelper.defaultOnStart(this, call);
    }

    @Override
    public void onEnd(okhttp3.Call call) {
        ApiCallbackHelper.defaultOnEnd(this, call);
    }
}
