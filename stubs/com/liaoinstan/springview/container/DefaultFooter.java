// Stand-in for SpringView 1.x (com.liaoinstan.springview.container.DefaultFooter): a text footer
// for pull-up-to-load-more.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;

public class DefaultFooter implements SpringView.DragHander {
    private final TextView text;
    private boolean released;

    public DefaultFooter(Context context) {
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 30, 0, 30);
        text.setText("Pull up to load more");
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        return text;
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        released = !released;
        text.setText(released ? "Release to load more" : "Pull up to load more");
    }

    @Override
    public void onStartAnim() {
        text.setText("Loading...");
    }

    @Override
    public void onFinishAnim() {
        released = false;
        text.setText("Pull up to load more");
    }
}
