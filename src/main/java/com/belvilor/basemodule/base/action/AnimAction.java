package com.belvilor.basemodule.base.action;

/**
 * Window animation styles of dialogs.
 */
public interface AnimAction {

    /** Scale in and out. */
    int ANIM_SCALE = android.R.style.Animation_Dialog;
}
