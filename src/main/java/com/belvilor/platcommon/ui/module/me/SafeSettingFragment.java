/*
 * Shows the safety settings screen, whose two rows open the recent login record list and the usage
 * agreement record screen. handleIntent captures the host activity. onViewReady registers the
 * fragment as the click listener for both rows, so onClick picks the target from the clicked
 * view's id.
 */
package com.belvilor.platcommon.ui.module.me;

import android.content.Intent;
import android.view.View;

import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.wisdom.R;

public class SafeSettingFragment extends LazyFragment implements View.OnClickListener {

    private BaseActivity hostActivity;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        hostActivity = getBaseActivity();
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        //最近登录记录
        rootView.findViewById(R.id.fragment_safe_ll_login_record).setOnClickListener(this);
        //用户使用协议
        rootView.findViewById(R.id.fragment_safe_ll_usage_agree).setOnClickListener(this);
    }

    @Override
    public int getTitleRes() {
        return R.string.me_safe;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_safe;
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two registered rows match no case and do nothing.
        switch (view.getId()) {
            //最近登录记录
            case R.id.fragment_safe_ll_login_record:
                PlaceHolderActivity.launchFragment(RecentLoginRecordFragment.class);
                break;
            //用户使用协议
            case R.id.fragment_safe_ll_usage_agree:
                PlaceHolderActivity.launchFragment(UsageAgreementRecordFragment.class);
                break;
        }
    }
}
