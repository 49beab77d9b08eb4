package shared.common.ui.widget.dialog;

import com.belvilor.basemodule.base.BaseDialog;

/**
 * Told which button closed a {@link ConfirmDialogBuilder} dialog.
 */
public interface ConfirmDialogListener {

    void onConfirm(BaseDialog dialog);

    void onCancel(BaseDialog dialog);
}
