package com.belvilor.basemodule.base.view;

/**
 * {@link StatusView} under the name some pages implement.
 */
public interface StatusAction extends StatusView {
}
