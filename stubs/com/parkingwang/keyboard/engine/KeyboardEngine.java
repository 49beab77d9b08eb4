// Stand-in for vehicle-keyboard-android (com.parkingwang.keyboard.engine.KeyboardEngine): the
// keyboard's options.
package com.parkingwang.keyboard.engine;

public class KeyboardEngine {
    private boolean hideOKKey;

    public void setHideOKKey(boolean hide) {
        hideOKKey = hide;
    }

    public boolean isHideOKKey() {
        return hideOKKey;
    }
}
