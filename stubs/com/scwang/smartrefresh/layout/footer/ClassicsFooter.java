// Stand-in for SmartRefreshLayout 1.1.x: the classic footer ("pull up to load more" text).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics<ClassicsFooter> implements RefreshFooter {
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        super(context);
        titleText.setText("Pull up to load more");
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        titleText.setText(noMoreData ? "No more data" : "Pull up to load more");
        return true;
    }

    /**
     * The library's footer also shows a finished or failed text when loading ends. This stub goes
     * straight back to the pull text.
     */
    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case ReleaseToLoad:
                titleText.setText("Release to load more");
                break;
            case Loading:
                titleText.setText("Loading...");
                break;
            default:
                titleText.setText("Pull up to load more");
        }
    }
}
