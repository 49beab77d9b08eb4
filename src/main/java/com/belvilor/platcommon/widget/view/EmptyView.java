/*
 * Centered vertical placeholder holding, top to bottom, an image, a progress spinner and a text,
 * and it starts in the empty state with the spinner gone and the "no data" text. showLoading swaps
 * the image for the spinner and shows the loading text. setContent swaps back and sets both the
 * image and the text, and showEmpty and setEmptyImage reach it through that path, so the two
 * states can alternate any number of times.
 */
package com.belvilor.platcommon.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvilor.platcommon.wisdom.R;

/**
 * Placeholder of an empty list: an image with a text, or a progress spinner while loading.
 */
public class EmptyView extends LinearLayout {

    private final ImageView imageView;

    private final ProgressBar progressBar;

    private final TextView textView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        progressBar = new ProgressBar(context);
        // Hidden from the start so a new view shows the empty state, not loading.
        progressBar.setVisibility(View.GONE);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.empty_view_text));
        textView.setText(R.string.view_empty_no_data);
        // The order of addView sets the top-to-bottom order in this vertical layout.
        addView(imageView);
        addView(progressBar);
        addView(textView);
    }

    public void setEmptyImage(int resId) {
        showEmpty(resId);
    }

    /** Shows the image with the default "no data" text. */
    public void showEmpty(int resId) {
        setContent(getResources().getString(R.string.view_empty_no_data), resId);
    }

    public void showLoading() {
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(R.string.common_loading);
    }

    /** Shows the image and the text; returns this view. */
    public View setContent(String text, int iconRes) {
        // Hiding the spinner here is what ends a loading state started by showLoading.
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(iconRes);
        textView.setText(text);
        return this;
    }
}
