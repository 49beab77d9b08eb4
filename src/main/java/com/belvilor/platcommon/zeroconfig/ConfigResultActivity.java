package com.belvilor.platcommon.zeroconfig;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.wisdom.R;

/**
 * Last page of the camera network set-up (a fragment, opened through PlaceHolderActivity): shows
 * the result text given under {@link ZeroConfigKeys#resultTextKey} and closes on "finish".
 */
public class ConfigResultActivity extends LazyFragment {

    private String resultText;

    @Override
    public int getTitleRes() {
        return R.string.config_result_title;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_config_result;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        resultText = intent.getStringExtra(ZeroConfigKeys.resultTextKey);
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        TextView textView = view.findViewById(R.id.tv_result);
        textView.setText(resultText == null ? getString(R.string.zhejaing_complete) : resultText);
        view.findViewById(R.id.tv_finish).setOnClickListener(v -> finishHost());
    }
}
