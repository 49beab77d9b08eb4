package com.belvilor.basemodule.base.action;

import com.belvilor.basemodule.base.view.MessageView;

/**
 * Toast output (showText, showTextRes, showMessage) for dialogs and views.
 */
public interface ToastAction extends MessageView {
}
