/*
 * An edit text that uses the right compound drawable from its layout as a clear icon. The icon
 * shows only while the field has focus and holds text, and a tap on the right edge empties the
 * field. At construction the view captures its left and right drawables, removes the right one
 * from display, and registers itself as its own focus and text listener. The focused flag stops
 * text changes from showing the icon while the field is unfocused. An optional callback receives
 * each focus change after the icon has been updated.
 */
package com.belvilor.platcommon.zeroconfig.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

  /**
   * X coordinates in pixels of the last ACTION_UP and ACTION_DOWN events, compared against the
   * right compound padding to detect a tap on the clear icon.
   */
  private int upX = 0;
  private int downX = 0;
  private FocusChangeCallback focusChangeCallback;

  // 记录输入框当前是否是焦点状态
  private boolean focused = false;

  /**
   * The right drawable as it was set in the layout, kept here because resetDrawables removes it
   * from display and the icon must be restored later.
   */
  private Drawable clearDrawable;
  private Drawable leftDrawable;

  public ClearEditText(Context context) {
    this(context, null);
  }

  public ClearEditText(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initDrawables();
  }

  private void registerListeners() {
    try {
      this.setOnFocusChangeListener(this);
      this.addTextChangedListener(this);
    } catch (Exception e) {
      System.out.println("exception =" + e.toString());
    }
  }
  private void resetDrawables() {
    try {
      this.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
      registerListeners();
    } catch (Exception e) {
      System.out.println("exception =" + e.toString());
    }
  }

  private void initDrawables() {
    try {
      // The array is ordered left, top, right, bottom, so index 0 is the left drawable and index 2
      // is the right one. Both must be read before resetDrawables clears the right slot.
      leftDrawable = getCompoundDrawables()[0];
      clearDrawable = getCompoundDrawables()[2];
      resetDrawables();
    } catch (Exception e) {
      System.out.println("exception =" + e.toString());
    }
  }

  public void clearText() {
    this.setText("");
    this.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    try {
      focused = hasFocus;
      if (hasFocus) {
        // Text is trimmed here, so a field holding only spaces gains focus without the icon.
        if (TextUtils.isEmpty(getText().toString().trim())) {
          this.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        } else {
          // If no drawable was captured at construction, the right slot is read again; it stays
          // null unless something has set it since, and a null leaves the right side empty.
          if (clearDrawable == null) {
            clearDrawable = getCompoundDrawables()[2];
          }
          this.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable, null);
        }

      } else {
        this.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
      }
      if (focusChangeCallback != null) {
        focusChangeCallback.onFocusChange(v, hasFocus);
      }
    } catch (Exception e) {
      System.out.println("exception =" + e.toString());
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // While the field is unfocused, edits do nothing here, so text set from code does not bring up
    // the icon.
    if (focused) {
      if (TextUtils.isEmpty(s)) {
        this.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
      } else {
        if (clearDrawable == null) {
          clearDrawable = getCompoundDrawables()[2];
        }
        this.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable, null);
      }
    }
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    try {

      switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
          upX = (int) event.getX();
          // Both the press and the release must fall inside the right compound padding, which
          // covers the icon and its padding, so a drag that starts elsewhere does not clear the
          // text. For example, with width 600 and right padding 80, both x values must be at least
          // 520.
          if (getWidth() - upX <= getCompoundPaddingRight()) {
            if (getWidth() - downX <= getCompoundPaddingRight()) {
              // Checking the drawable currently shown means a tap in that area does nothing while
              // the icon is hidden.
              if (getCompoundDrawables()[2] != null && !TextUtils.isEmpty(getText().toString())) {
                clearText();
              }
            }
          }
          break;
        case MotionEvent.ACTION_DOWN:
          downX = (int) event.getX();
          break;
        default:
          break;
      }
    } catch (Exception e) {
      System.out.println("exception =" + e.toString());
    }
    // The event always reaches the superclass, so cursor placement and focus still work after a
    // clear.
    return super.onTouchEvent(event);
  }

  public void setFocusChange(FocusChangeCallback focusChangeCallback){
    this.focusChangeCallback = focusChangeCallback;
  }
  /**
   * Lets a host react to focus changes, since the view has taken the focus listener slot for
   * itself.
   */
  public interface FocusChangeCallback {
    void onFocusChange(View v, boolean hasFocus);
  }
}
