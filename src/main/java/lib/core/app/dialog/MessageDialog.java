/*
 * Builds a message dialog from a layout with confirm and cancel buttons. The Builder wires both
 * buttons in its constructor, and each click handler reads the listener only when the click
 * happens, so setListener may be called at any point before the click. Each button dismisses first
 * and only then tells the listener, so the dialog closes whether or not a listener is set.
 */
package lib.core.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.platcommon.wisdom.R;

/**
 * A message with confirm and cancel buttons (views tv_ui_title, tv_ui_message, tv_ui_confirm,
 * tv_ui_cancel). Either button closes the dialog and tells the listener.
 */
public final class MessageDialog {

    private MessageDialog() {
    }

    /**
     * Only onConfirm must be written; onCancel has an empty default, so a caller that cares only
     * about confirming can ignore cancel.
     */
    public interface OnListener {
        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {
        }
    }

    public static class Builder extends BaseDialog.Builder<Builder> {

        /**
         * Null until setListener is called; while it is null, both buttons only close the dialog.
         */
        private OnListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_ui_message);
            setOnClickListener(R.id.tv_ui_confirm, new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View view) {
                    // Dismissing before the null check means a confirm click closes the dialog
                    // even when no listener was ever set.
                    dismiss();
                    if (listener != null) {
                        listener.onConfirm(dialog);
                    }
                }
            });
            setOnClickListener(R.id.tv_ui_cancel, new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View view) {
                    dismiss();
                    if (listener != null) {
                        listener.onCancel(dialog);
                    }
                }
            });
        }

        /**
         * Returns this so calls can be chained.
         */
        public Builder setMessage(CharSequence message) {
            ((TextView) findViewById(R.id.tv_ui_message)).setText(message);
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
