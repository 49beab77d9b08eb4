// Stand-in for vehicle-keyboard-android (com.parkingwang.keyboard.view.KeyboardView): province keys
// for the first plate character, letters and digits for the others, a delete key and an OK key.
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.parkingwang.keyboard.engine.KeyboardEngine;

public class KeyboardView extends LinearLayout {
    public interface OnKeyListener {
        void onTextKey(String text);

        void onDeleteKey();

        void onConfirmKey();
    }

    private static final String PROVINCES = "京津晋冀蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新";
    private static final String CHARACTERS = "1234567890ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int KEYS_PER_ROW = 10;

    private final KeyboardEngine engine = new KeyboardEngine();
    private OnKeyListener listener;

    public KeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFE0E0E0);
    }

    public KeyboardEngine getKeyboardEngine() {
        return engine;
    }

    public void setOnKeyListener(OnKeyListener listener) {
        this.listener = listener;
    }

    /** Shows the keys for the plate character at index. */
    public void update(int index) {
        removeAllViews();
        // The library's keyboard engine lays out and disables keys by field position and plate
        // type; this stub shows the province keys for field 0 and every letter and digit for every
        // other field.
        String keys = index == 0 ? PROVINCES : CHARACTERS;
        LinearLayout row = null;
        for (int i = 0; i < keys.length(); i++) {
            if (i % KEYS_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            final String key = keys.substring(i, i + 1);
            row.addView(key(key, () -> listener.onTextKey(key)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        LinearLayout last = new LinearLayout(getContext());
        last.addView(key("Delete", () -> listener.onDeleteKey()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (!engine.isHideOKKey()) {
            last.addView(key("OK", () -> listener.onConfirmKey()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(last);
    }

    private Button key(String text, Runnable action) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(v -> {
            if (listener != null) action.run();
        });
        return button;
    }
}
