/*
 * Edits the stream settings held by AppConfig: stream type 1 for the primary switch, 2 for the
 * secondary one, and a separate auto-stream flag. Each switch takes its state from AppConfig when
 * the view is ready and writes changes straight back. The two type switches are kept opposite to
 * each other.
 */
package com.belvilor.platcommon.ui.module.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.belvilor.platcommon.AppConfig;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.wisdom.R;

/**
 * 码流类型设置
 */
public class StreamSettingFragment extends LazyFragment {

    private Context context;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_stream_setting;
    }

    @Override
    public int getTitleRes() {
        return R.string.me_stream_type;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        context = getActivity();
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        final Switch primaryStream = (Switch) view.findViewById(R.id.sb_stream_primary);
        final Switch secondStream = (Switch) view.findViewById(R.id.sb_stream_second);
        final Switch stream_auto = (Switch) view.findViewById(R.id.sb_stream_auto);

        // Only types 1 and 2 map to a switch; any other stored value leaves both unchecked until
        // one of them is touched.
        primaryStream.setChecked(AppConfig.getInstance().getStreamType() == 1);
        secondStream.setChecked(AppConfig.getInstance().getStreamType() == 2);
        stream_auto.setChecked(AppConfig.getInstance().isAutoStream());

        // Example: turning secondary off gives b=false, so type 1 is stored and primary becomes
        // checked, and primary's listener then stores 1 again. Turning either switch on stores its
        // own type.
        primaryStream.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                secondStream.setChecked(!b);
                AppConfig.getInstance().setStreamType(b ? 1 : 2);
            }
        });

        secondStream.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                primaryStream.setChecked(!b);
                AppConfig.getInstance().setStreamType(b ? 2 : 1);
            }
        });

        stream_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppConfig.getInstance().setAutoStream(b);
            }
        });
    }
}
