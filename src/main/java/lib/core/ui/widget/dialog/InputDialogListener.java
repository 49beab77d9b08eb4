package lib.core.ui.widget.dialog;

import com.belvilor.basemodule.base.BaseDialog;

/**
 * Told of the buttons of an {@link InputDialog}; the dialog stays open until the listener
 * dismisses it.
 */
public interface InputDialogListener {

    void onConfirm(BaseDialog dialog, String content);

    void onCancel(BaseDialog dialog);
}
