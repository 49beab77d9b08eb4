/*
 * Links the session-expired message dialog to SessionManager: pressing confirm calls
 * onSessionInvalid, which clears the session and returns to the login screen.
 */
package com.belvilor.platcommon.session;

import com.belvilor.basemodule.base.BaseDialog;

import lib.core.app.dialog.MessageDialog;

/**
 * 登录失效框确认之后，进行退出登录的操作
 */
public final class LogoutDialogListener implements MessageDialog.OnListener {
    private final SessionManager sessionManager;
    public LogoutDialogListener(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public final void onConfirm(BaseDialog dialog) {
        sessionManager.onSessionInvalid(dialog);
    }
}
