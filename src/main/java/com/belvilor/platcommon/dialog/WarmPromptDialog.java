/*
 * Shows a full-screen agreement prompt with cancel and confirm buttons, whose message text may
 * carry links from the layout. In onCreate each URLSpan in the two message views is swapped for a
 * LinkSpan, so a tapped link opens through WebContentActivity.openLink with its visible text and
 * URL. showAgainPrompt switches the same dialog to a second message and an exit label and sets the
 * agreed flag. Button taps only notify the Listener and never close the dialog.
 */
package com.belvilor.platcommon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvilor.platcommon.base.WebContentActivity;
import com.belvilor.platcommon.wisdom.R;

public class WarmPromptDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView confirmView;
    private TextView cancelView;
    private TextView messageView;
    private TextView messageAgainView;
    private Context context;
    private Listener listener;
    private boolean agreed;

    /**
     * The context must be an Activity, because onCreate casts it to one to reach the window
     * manager.
     */
    public WarmPromptDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Works only on text that is already Spannable; plain text is left untouched. The copy has all
     * its spans cleared, then each URLSpan is added back as a LinkSpan over the same start and
     * end, so only links survive and any other styling spans are dropped. For example, a link over
     * characters 10 to 18 becomes a LinkSpan over 10 to 18 that carries the same URL.
     */
    private void linkifyMessage() {
        CharSequence text = messageView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) messageView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                LinkSpan myURLSpan = new LinkSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            messageView.setText(style);
        }
    }

    /**
     * Same rebuild as linkifyMessage, applied to the text of the second prompt.
     */
    private void linkifyMessageAgain() {
        CharSequence text = messageAgainView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) messageAgainView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                LinkSpan myURLSpan = new LinkSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            messageAgainView.setText(style);
        }
    }

    /**
     * Besides this setter, agreed is set to true by showAgainPrompt, and within this class only
     * isAgreed reads it.
     */
    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public boolean isAgreed() {
        return agreed;
    }

    /**
     * With no listener set, a tap does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sn_cancle:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_warm_prompt);
        WindowManager manager = ((Activity) context).getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); // 获取对话框当前的参数值
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        messageAgainView = (TextView) findViewById(R.id.tv_msg_again);
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelView = (TextView) findViewById(R.id.tv_sn_cancle);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        messageView = (TextView) findViewById(R.id.tv_msg);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // LinkMovementMethod passes taps on a ClickableSpan to its onClick, so without it the
        // rebuilt links would not respond.
        messageAgainView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        linkifyMessage();
        linkifyMessageAgain();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Must be called after onCreate, since it uses the views looked up there; it swaps which
     * message is visible rather than replacing any text.
     */
    public void showAgainPrompt() {
        messageAgainView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        cancelView.setText(getContext().getString(R.string.exit_app));
        titleView.setText(getContext().getString(R.string.agreements_and_privacy_again));
        agreed = true;
    }

    /**
     * Text set here is a plain String and is not linkified, because the span rebuild runs only in
     * onCreate; before onCreate the call is ignored.
     */
    public Dialog setMessage(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
        return this;
    }

    private class LinkSpan extends ClickableSpan {

        private String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        /**
         * Looks up its own range in the widget's current text to get the visible link label, then
         * opens that label with the stored URL.
         */
        @Override
        public void onClick(View widget) {
            Spanned sp = (Spanned) ((TextView) widget).getText();
            int start = sp.getSpanStart(this);
            int end = sp.getSpanEnd(this);
            CharSequence text = sp.subSequence(start, end);
            WebContentActivity.openLink(text.toString(), url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            super.updateDrawState(ds);
        }
    }


}
