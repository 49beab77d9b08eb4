/*
 * Builds a one-line input dialog on BaseDialog.Builder. The constructor sets the layout, keeps the
 * EditText and wires the buttons. Confirm hands the current text to the listener and leaves the
 * dialog open, so the listener decides whether to dismiss. Cancel dismisses by itself only when no
 * listener is set.
 */
package app.core.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.platcommon.wisdom.R;

/**
 * Title, one input line and confirm/cancel buttons. The dialog stays open after a button; the
 * listener dismisses it (so it can keep it open for a rejected input).
 */
public final class InputDialog {

    /**
     * Both methods get the open dialog and must dismiss it themselves to close it.
     */
    public interface InputListener {
        void onInputConfirm(BaseDialog dialog, String input);

        void onInputCancel(BaseDialog dialog);
    }

    /**
     * Setters return the builder for chaining; they rely on the layout set in the constructor.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private InputListener listener;
        /**
         * Looked up once, right after setContentView, so confirm reads the same view the hint was
         * set on.
         */
        private final EditText inputView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_common_input);
            // The cast assumes et_dialog_input is an EditText in dialog_common_input.
            inputView = (EditText) findViewById(R.id.et_dialog_input);
            setOnClickListener(R.id.tv_dialog_confirm, new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View view) {
                    if (listener != null) {
                        // Passes the text exactly as typed, without trimming; an empty field gives
                        // "".
                        listener.onInputConfirm(dialog, inputView.getText().toString());
                    }
                }
            });
            setOnClickListener(R.id.tv_dialog_cancel, new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View view) {
                    // With a listener set, cancel leaves the dialog open until the listener
                    // dismisses it; with none, the dialog closes itself. Confirm without a
                    // listener does nothing.
                    if (listener != null) {
                        listener.onInputCancel(dialog);
                    } else {
                        dismiss();
                    }
                }
            });
        }

        public Builder setTitle(@StringRes int title) {
            ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
            return this;
        }

        /**
         * The hint shows only while the field is empty.
         */
        public Builder setHint(@StringRes int hint) {
            inputView.setHint(hint);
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

        public Builder setListener(InputListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
