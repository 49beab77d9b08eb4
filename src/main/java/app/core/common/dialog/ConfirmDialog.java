/*
 * Builds a two-button confirmation dialog on BaseDialog.Builder. The constructor sets the layout
 * first and wires both buttons, so the text setters can find their views afterwards. A click
 * dismisses the dialog before the listener hears of it. The listener is read at click time, so
 * setListener may come after the click handlers are attached.
 */
package app.core.common.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.platcommon.wisdom.R;

/**
 * Title, message and confirm/cancel buttons; either button closes the dialog and tells the
 * listener.
 */
public final class ConfirmDialog {

    /**
     * Each method receives a dialog that has already been dismissed.
     */
    public interface Listener {
        void onConfirm(BaseDialog dialog);

        void onCancel(BaseDialog dialog);
    }

    /**
     * Every setter returns the builder so calls can be chained; the content view must exist before
     * any of them runs.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private Listener listener;

        public Builder(Activity activity) {
            super(activity);
            // Must come before the click listeners and the findViewById calls below, which look up
            // ids in this layout.
            setContentView(R.layout.dialog_common_confirm);
            setOnClickListener(R.id.tv_dialog_confirm, new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View view) {
                    // Dismissing first means the listener cannot keep the dialog open; with no
                    // listener, a click just closes it.
                    dismiss();
                    if (listener != null) {
                        listener.onConfirm(dialog);
                    }
                }
            });
            setOnClickListener(R.id.tv_dialog_cancel, new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View view) {
                    // Cancel follows the same order: close, then notify.
                    dismiss();
                    if (listener != null) {
                        listener.onCancel(dialog);
                    }
                }
            });
        }

        public Builder setTitle(CharSequence title) {
            ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
            return this;
        }

        /**
         * Unlike setTitle, this takes only a string resource id.
         */
        public Builder setMessage(@StringRes int message) {
            ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
            return this;
        }

        public Builder setPositiveText(String text) {
            ((TextView) findViewById(R.id.tv_dialog_confirm)).setText(text);
            return this;
        }

        public Builder setNegativeText(String text) {
            ((TextView) findViewById(R.id.tv_dialog_cancel)).setText(text);
            return this;
        }

        /**
         * May be null; both buttons then only close the dialog.
         */
        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }
    }
}
