package shared.common.ui.widget.dialog;

import lib.core.app.dialog.MessageDialog;

/**
 * Told which button closed a {@link ConfirmDialogBuilder} dialog.
 */
public interface ConfirmDialogListener extends MessageDialog.OnListener {
}
