// Stand-in for vehicle-keyboard-android (com.parkingwang.keyboard.OnInputChangedListener).
package com.parkingwang.keyboard;

public interface OnInputChangedListener {
    void onChanged(String number, boolean isCompleted);

    void onCompleted(String number, boolean isAutoCompleted);
}
