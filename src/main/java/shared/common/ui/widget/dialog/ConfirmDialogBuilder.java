package shared.common.ui.widget.dialog;

import android.content.Context;

import lib.core.app.dialog.MessageDialog;

/**
 * The message dialog with confirm and cancel buttons, under the name the soft-device list uses.
 */
public class ConfirmDialogBuilder extends MessageDialog.Builder {

    public ConfirmDialogBuilder(Context context) {
        super(context);
    }
}
