// Stand-in for SmartRefreshLayout 1.1.x: the classic header (arrow and "pull down to refresh" text).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.DateFormat;
import java.util.Date;

public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {
    private final TextView lastTimeText;
    private boolean enableLastTime = true;

    public ClassicsHeader(Context context) {
        super(context);
        lastTimeText = new TextView(context);
        lastTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        lastTimeText.setPadding(dp(8), 0, 0, 0);
        addView(lastTimeText);
        titleText.setText("Pull down to refresh");
        setEnableLastTime(true);
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        enableLastTime = enable;
        lastTimeText.setVisibility(enable && lastTimeText.length() > 0 ? VISIBLE : GONE);
        return this;
    }

    public ClassicsHeader setTextSizeTime(float sp) {
        lastTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        super.setPrimaryColors(colors);
        if (colors.length > 1) {
            lastTimeText.setTextColor(colors[1]);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case ReleaseToRefresh:
                titleText.setText("Release to refresh");
                arrowView.setRotation(180);
                break;
            case Refreshing:
                titleText.setText("Refreshing...");
                break;
            case None:
                if (oldState == RefreshState.Refreshing) {
                    // The library keeps the last update time in SharedPreferences and shows it
                    // from the start; this stub keeps it only in the view, so nothing shows until
                    // the first refresh ends.
                    lastTimeText.setText("Last update " + DateFormat.getTimeInstance().format(new Date()));
                    setEnableLastTime(enableLastTime);
                }
                // fall through
            default:
                titleText.setText("Pull down to refresh");
                arrowView.setRotation(0);
        }
    }
}
