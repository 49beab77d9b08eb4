// Stand-in for vehicle-keyboard-android (com.parkingwang.keyboard.PopupKeyboard): a keyboard that
// appears at the bottom of the window when a field of the attached InputView is tapped.
package com.parkingwang.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.parkingwang.keyboard.engine.KeyboardEngine;
import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;

public class PopupKeyboard {
    private final KeyboardView keyboardView;
    private KeyboardInputController controller;

    public PopupKeyboard(Context context) {
        keyboardView = new KeyboardView(context);
    }

    public void attach(InputView inputView, final Dialog dialog) {
        if (controller == null) {
            controller = new KeyboardInputController(keyboardView, inputView);
            inputView.addOnFieldViewSelectedListener(index -> show(dialog.getWindow()));
        }
    }

    public KeyboardInputController getController() {
        if (controller == null) {
            throw new IllegalStateException("Try attach() first");
        }
        return controller;
    }

    public KeyboardEngine getKeyboardEngine() {
        return keyboardView.getKeyboardEngine();
    }

    public void show(Window window) {
        if (keyboardView.getParent() == null && window != null) {
            ((ViewGroup) window.getDecorView()).addView(keyboardView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void dismiss(Window window) {
        if (keyboardView.getParent() != null) {
            ((ViewGroup) keyboardView.getParent()).removeView(keyboardView);
        }
    }
}
