// Stand-in for MaterialDesignLibrary (com.gc.materialdesign.views.ScrollView): a ScrollView.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollView extends android.widget.ScrollView {
    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
