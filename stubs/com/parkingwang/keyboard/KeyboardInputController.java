// Stand-in for vehicle-keyboard-android (com.parkingwang.keyboard.KeyboardInputController): joins
// the keyboard to the input fields and reports changes of the number.
package com.parkingwang.keyboard;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;

import java.util.LinkedHashSet;
import java.util.Set;

public class KeyboardInputController {
    public interface LockNewEnergyProxy {
        void setOnClickListener(View.OnClickListener listener);

        void onNumberTypeChanged(boolean isNewEnergyType);
    }

    /** Switches between normal and new-energy plates with a Button. */
    public static class ButtonProxyImpl implements LockNewEnergyProxy {
        private final Button button;

        public ButtonProxyImpl(Button button) {
            this.button = button;
        }

        @Override
        public void setOnClickListener(View.OnClickListener listener) {
            button.setOnClickListener(listener);
        }

        @Override
        public void onNumberTypeChanged(boolean isNewEnergyType) {
            button.setText(isNewEnergyType ? "Normal plate" : "New energy plate");
        }
    }

    private final InputView inputView;
    private final Set<OnInputChangedListener> listeners = new LinkedHashSet<>();
    private boolean debugEnabled = true;
    private boolean lockedOnNewEnergy;

    public KeyboardInputController(final KeyboardView keyboardView, final InputView inputView) {
        this.inputView = inputView;
        inputView.addOnFieldViewSelectedListener(index -> {
            if (debugEnabled) Log.w("KeyboardInputController", "number " + inputView.getNumber() + ", field " + index);
            keyboardView.update(index);
        });
        keyboardView.setOnKeyListener(new KeyboardView.OnKeyListener() {
            @Override
            public void onTextKey(String text) {
                inputView.updateSelectedCharAndSelectNext(text);
                notifyChanged();
            }

            @Override
            public void onDeleteKey() {
                inputView.removeLastCharOfNumber();
                notifyChanged();
            }

            @Override
            public void onConfirmKey() {
                for (OnInputChangedListener listener : listeners) {
                    listener.onCompleted(inputView.getNumber(), false);
                }
            }
        });
    }

    private void notifyChanged() {
        String number = inputView.getNumber();
        boolean completed = inputView.isCompleted();
        for (OnInputChangedListener listener : listeners) {
            listener.onChanged(number, completed);
        }
        if (completed) {
            for (OnInputChangedListener listener : listeners) {
                listener.onCompleted(number, true);
            }
        }
    }

    public KeyboardInputController setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        return this;
    }

    public KeyboardInputController bindLockTypeProxy(final LockNewEnergyProxy proxy) {
        proxy.setOnClickListener(v -> {
            lockedOnNewEnergy = !lockedOnNewEnergy;
            inputView.set8thVisibility(lockedOnNewEnergy);
            proxy.onNumberTypeChanged(lockedOnNewEnergy);
        });
        proxy.onNumberTypeChanged(lockedOnNewEnergy);
        return this;
    }

    public KeyboardInputController addOnInputChangedListener(OnInputChangedListener listener) {
        listeners.add(listener);
        return this;
    }
}
