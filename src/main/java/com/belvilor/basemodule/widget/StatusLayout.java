package com.belvilor.basemodule.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvilor.platcommon.wisdom.R;

/**
 * A FrameLayout around the content of a page that can cover it with a status: loading (a
 * spinner and a hint) or an icon with a hint (empty list, error), optionally tappable to retry.
 */
public class StatusLayout extends FrameLayout {

    private LinearLayout statusView;

    private ImageView iconView;

    private ProgressBar progressBar;

    private TextView hintView;

    private OnClickListener retryListener;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void ensureStatusView() {
        if (statusView != null) {
            return;
        }
        Context context = getContext();
        statusView = new LinearLayout(context);
        statusView.setOrientation(LinearLayout.VERTICAL);
        statusView.setGravity(Gravity.CENTER);
        statusView.setBackgroundResource(R.color.status_layout_bg);
        statusView.setClickable(true);
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        iconView = new ImageView(context);
        progressBar = new ProgressBar(context);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(getResources().getColor(R.color.status_layout_text));
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        hintView.setPadding(padding, padding, padding, padding);
        statusView.addView(iconView);
        statusView.addView(progressBar);
        statusView.addView(hintView);
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Covers the content with the icon and hint; a tap calls the listener (may be null). */
    public void showStatus(Drawable icon, CharSequence hint, OnClickListener listener) {
        ensureStatusView();
        progressBar.setVisibility(GONE);
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
        iconView.setImageDrawable(icon);
        hintView.setText(hint);
        retryListener = listener;
        show();
    }

    /** Covers the content with a spinner and the loading hint. */
    public void showLoading() {
        ensureStatusView();
        iconView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        hintView.setText(R.string.status_layout_loading);
        retryListener = null;
        show();
    }

    public void setOnRetryListener(OnClickListener listener) {
        this.retryListener = listener;
    }

    public void show() {
        ensureStatusView();
        statusView.bringToFront();
        statusView.setVisibility(VISIBLE);
    }

    public void hide() {
        if (statusView != null) {
            statusView.setVisibility(GONE);
        }
    }

    public boolean isShow() {
        return statusView != null && statusView.getVisibility() == VISIBLE;
    }
}
