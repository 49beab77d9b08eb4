// Stand-in for vehicle-keyboard-android (com.parkingwang.keyboard.view.InputView): a row of
// character fields for a Chinese licence plate (7 characters, 8 for new-energy plates). A tapped
// field is selected and the listeners (the popup keyboard) are told.
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class InputView extends LinearLayout {
    public interface OnFieldViewSelectedListener {
        void onSelectedAt(int index);
    }

    private final TextView[] fields = new TextView[8];
    private final List<OnFieldViewSelectedListener> listeners = new ArrayList<>();
    private int selected;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < fields.length; i++) {
            final int index = i;
            TextView field = new TextView(context);
            field.setGravity(Gravity.CENTER);
            field.setTextSize(18);
            field.setBackgroundColor(Color.WHITE);
            field.setOnClickListener(v -> select(index));
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(2, 0, 2, 0);
            addView(field, lp);
            fields[i] = field;
        }
        fields[7].setVisibility(GONE);
    }

    public void addOnFieldViewSelectedListener(OnFieldViewSelectedListener listener) {
        listeners.add(listener);
    }

    public String getNumber() {
        StringBuilder number = new StringBuilder();
        for (TextView field : fields) {
            number.append(field.getText());
        }
        return number.toString();
    }

    private int visibleCount() {
        return fields[7].getVisibility() == VISIBLE ? 8 : 7;
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < fields.length; i++) {
            fields[i].setSelected(i == index);
            fields[i].setBackgroundColor(i == index ? Color.parseColor("#FFBBDEFB") : Color.WHITE);
        }
        for (OnFieldViewSelectedListener listener : listeners) {
            listener.onSelectedAt(index);
        }
    }

    public void updateSelectedCharAndSelectNext(String text) {
        fields[selected].setText(text);
        if (selected + 1 < visibleCount()) {
            select(selected + 1);
        }
    }

    public void removeLastCharOfNumber() {
        for (int i = visibleCount() - 1; i >= 0; i--) {
            if (fields[i].length() > 0) {
                fields[i].setText("");
                select(i);
                return;
            }
        }
    }

    public void set8thVisibility(boolean show) {
        fields[7].setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            fields[7].setText("");
            if (selected == 7) select(6);
        }
    }

    public boolean isCompleted() {
        return getNumber().length() == visibleCount();
    }
}
