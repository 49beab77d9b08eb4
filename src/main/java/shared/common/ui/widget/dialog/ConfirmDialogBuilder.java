package shared.common.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.platcommon.wisdom.R;

/**
 * A message with confirm and cancel buttons; either button closes the dialog and tells the
 * listener.
 */
public class ConfirmDialogBuilder extends BaseDialog.Builder<ConfirmDialogBuilder> {

    private ConfirmDialogListener listener;

    public ConfirmDialogBuilder(Context context) {
        super(context);
        setContentView(R.layout.dialog_ui_message);
        setOnClickListener(R.id.tv_ui_confirm, new BaseDialog.OnClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View view) {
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

    public ConfirmDialogBuilder setMessage(CharSequence message) {
        ((TextView) findViewById(R.id.tv_ui_message)).setText(message);
        return this;
    }

    public ConfirmDialogBuilder setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
