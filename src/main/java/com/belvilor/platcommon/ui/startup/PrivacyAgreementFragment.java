/*
 * Fragment that shows the privacy agreement in a WebView, loading the address held in the
 * user_privacy string resource. handleIntent stores the hosting activity as the context, and
 * onViewReady later reads it. The context must therefore be set before the view is ready.
 */
package com.belvilor.platcommon.ui.startup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.belvilor.platcommon.wisdom.R;

// 隐私协议显示界面
public class PrivacyAgreementFragment extends com.belvilor.platcommon.base.LazyFragment {

    private Context context;

    private WebView webView;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Stored here because onViewReady needs it to resolve the agreement address string.
        context = getBaseActivity();
    }

    @Override
    protected void onViewReady(View contentView) {
        super.onViewReady(contentView);
        webView = (WebView) contentView.findViewById(R.id.fragment_user_agreement_wv);
        // The page address comes from a string resource, so it can differ per locale.
        webView.loadUrl(context.getString(R.string.user_privacy));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public int getTitleRes() {
        return R.string.privacy_agreement;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_user_agreement;
    }

}
