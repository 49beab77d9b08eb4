/*
 * Builds a dialog with a title, one text field and confirm and cancel buttons, all taken from one
 * layout. Unlike MessageDialog, confirm never closes the dialog itself: it passes the typed text
 * to the listener, which decides whether to dismiss, for example after checking the input. Cancel
 * closes the dialog on its own only when no listener is set. Every setter returns this for
 * chaining.
 */
package lib.core.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.platcommon.wisdom.R;

/**
 * A title, one line of input and confirm/cancel buttons. The buttons only tell the listener
 * (confirm with the text typed), which decides when to dismiss.
 */
public class InputDialog extends BaseDialog.Builder<InputDialog> {

    /**
     * Looked up once, right after setContentView, because the view exists only once the layout has
     * been inflated.
     */
    private final EditText input;

    /**
     * Read when a button is clicked, so it can be set after construction; null changes how cancel
     * behaves.
     */
    private InputDialogListener listener;

    public InputDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_ui_input);
        input = findViewById(R.id.et_ui_input);
        setOnClickListener(R.id.tv_ui_confirm, new BaseDialog.OnClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View view) {
                if (listener != null) {
                    // Sends the field's current text, which may be empty. Nothing is dismissed
                    // here, so with no listener a confirm click leaves the dialog open.
                    listener.onConfirm(dialog, input.getText().toString());
                }
            }
        });
        setOnClickListener(R.id.tv_ui_cancel, new BaseDialog.OnClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View view) {
                if (listener != null) {
                    listener.onCancel(dialog);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Each text setter looks up its view by id and sets that view's text.
     */
    public InputDialog setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tv_ui_title)).setText(title);
        return this;
    }

    public InputDialog setHint(CharSequence hint) {
        input.setHint(hint);
        return this;
    }

    public InputDialog setConfirm(CharSequence text) {
        ((TextView) findViewById(R.id.tv_ui_confirm)).setText(text);
        return this;
    }

    public InputDialog setCancel(CharSequence text) {
        ((TextView) findViewById(R.id.tv_ui_cancel)).setText(text);
        return this;
    }

    public InputDialog setListener(InputDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
