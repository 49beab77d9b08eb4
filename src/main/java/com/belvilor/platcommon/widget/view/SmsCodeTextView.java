package com.belvilor.platcommon.widget.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvilor.platcommon.wisdom.R;

/**
 * The "send code" text of an SMS verification form. {@link #startRequest(String)} asks the
 * listener to send a code and counts down 60 seconds, during which the view is disabled;
 * {@link #reset()} ends the wait at once. When the wait runs out the listener hears onCancel.
 */
public class SmsCodeTextView extends TextView {

    private static final int WAIT_SECONDS = 60;

    private OnSmsCodeRequestListener listener;

    private CountDownTimer timer;

    public SmsCodeTextView(Context context) {
        super(context);
    }

    public SmsCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSmsCodeRequestListener(OnSmsCodeRequestListener listener) {
        this.listener = listener;
    }

    /** Sends a code to the phone number or mail address, unless a wait is running. */
    public void startRequest(String target) {
        if (timer != null) {
            return;
        }
        setEnabled(false);
        timer = new CountDownTimer(WAIT_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(getResources().getString(R.string.sms_code_wait, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                reset();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
        timer.start();
        if (listener != null) {
            listener.onRequest(this, target);
        }
    }

    /** Stops the wait and lets the user ask for a code again. */
    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setEnabled(true);
        setText(R.string.sms_code_get);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    public interface OnSmsCodeRequestListener {
        /** Send a code to the target (a phone number or mail address). */
        void onRequest(SmsCodeTextView view, String target);

        /** The wait ran out. */
        void onCancel();
    }
}
