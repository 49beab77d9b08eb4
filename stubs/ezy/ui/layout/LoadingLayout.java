// Stand-in for czy1121 LoadingLayout (ezy.ui.layout.LoadingLayout): a FrameLayout that shows its
// content, or a loading, empty or error view (image, text, retry button) in its place.
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {
    public interface OnInflateListener {
        void onInflate(View inflated);
    }

    private View content;
    private View loadingView;
    private LinearLayout emptyView;
    private LinearLayout errorView;
    private int emptyImage;
    private CharSequence emptyText = "No data";
    private int errorImage;
    private CharSequence errorText = "Load failed";
    private CharSequence retryText = "Retry";
    private OnClickListener retryListener;
    private OnInflateListener onErrorInflateListener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    public LoadingLayout setEmptyImage(int resId) {
        emptyImage = resId;
        if (emptyView != null) ((ImageView) emptyView.getChildAt(0)).setImageResource(resId);
        return this;
    }

    public LoadingLayout setEmptyText(String value) {
        emptyText = value;
        if (emptyView != null) ((TextView) emptyView.getChildAt(1)).setText(value);
        return this;
    }

    public LoadingLayout setErrorImage(int resId) {
        errorImage = resId;
        if (errorView != null) ((ImageView) errorView.getChildAt(0)).setImageResource(resId);
        return this;
    }

    public LoadingLayout setErrorText(String value) {
        errorText = value;
        if (errorView != null) ((TextView) errorView.getChildAt(1)).setText(value);
        return this;
    }

    public LoadingLayout setRetryText(String text) {
        retryText = text;
        if (errorView != null) ((Button) errorView.getChildAt(2)).setText(text);
        return this;
    }

    public LoadingLayout setRetryListener(OnClickListener listener) {
        retryListener = listener;
        return this;
    }

    public LoadingLayout setOnErrorInflateListener(OnInflateListener listener) {
        onErrorInflateListener = listener;
        return this;
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(loadingView);
    }

    public void showContent() {
        show(content);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = stateView(emptyImage, emptyText, false);
        }
        show(emptyView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = stateView(errorImage, errorText, true);
            if (onErrorInflateListener != null) onErrorInflateListener.onInflate(errorView);
        }
        show(errorView);
    }

    private LinearLayout stateView(int image, CharSequence text, boolean withRetry) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(getContext());
        if (image != 0) imageView.setImageResource(image);
        view.addView(imageView);
        TextView textView = new TextView(getContext());
        textView.setText(text);
        view.addView(textView);
        if (withRetry) {
            Button retry = new Button(getContext());
            retry.setText(retryText);
            retry.setOnClickListener(v -> {
                if (retryListener != null) retryListener.onClick(v);
            });
            view.addView(retry);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }
}
