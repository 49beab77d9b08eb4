/*
 * Handles the server reply to an alias change started from UserInfoFragment. On success it stores
 * the alias, shows it in the owner's alias view and toasts; a failed result toasts the server's
 * description when there is one, a null reply does nothing, and exceptions go to the owner's
 * handleError.
 */
package com.belvilor.platcommon.ui.module.me;

import android.text.TextUtils;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

import lib.http.core.listener.ApiCallback;

/**
 * 修改别名处理
 */

class AliasChangeCallback implements ApiCallback<BaseBean> {
    final String alias;

    final UserInfoFragment owner;

    AliasChangeCallback(UserInfoFragment owner, String alias) {
        this.owner = owner;
        this.alias = alias;
    }

    @Override
    public void onSucceed(BaseBean baseBean) {

        if (baseBean != null) {
            String resultDesc = baseBean.getResultDesc();
            if (baseBean.isSuccess()) {
                // Saved through setLoginIp, the same slot that UserInfoFragment.refreshInfo reads
                // back into aliasView.
                AppInfo.getSettingsStore().setLoginIp(alias);
                owner.aliasView.setText(alias);
                ToastUtil.showToastResource(owner.context, R.string.me_alias_success);

            } else if (!TextUtils.isEmpty(resultDesc)) {
                ToastUtil.showToast(owner.context, resultDesc);
            }
        }
    }

    @Override
    public void onFail(Exception e) {
        owner.handleError(e);
    }
}
