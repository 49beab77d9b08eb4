/*
 * ScrollView from the material design library whose onTouchEvent always returns false, so it never
 * consumes touch events itself.
 */
package com.belvilor.platcommon.ui.startup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gc.materialdesign.views.ScrollView;

/***********************************************
 * 自定义控件实现不起作用手势
 **********************************************/
public class NonTouchableView extends ScrollView {
	public NonTouchableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
