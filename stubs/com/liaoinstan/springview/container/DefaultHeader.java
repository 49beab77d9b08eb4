// Stand-in for SpringView 1.x (com.liaoinstan.springview.container.DefaultHeader): a text header
// for pull-to-refresh.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;

public class DefaultHeader implements SpringView.DragHander {
    private final TextView text;
    private final String pull;
    private final String release;
    private final String working;
    private boolean released;

    public DefaultHeader(Context context) {
        this(context, "Pull down to refresh", "Release to refresh", "Refreshing...");
    }

    /**
     * Shows only text; the library's header also has an arrow and a progress spinner.
     */
    DefaultHeader(Context context, String pull, String release, String working) {
        this.pull = pull;
        this.release = release;
        this.working = working;
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 30, 0, 30);
        text.setText(pull);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        return text;
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        released = !released;
        text.setText(released ? release : pull);
    }

    @Override
    public void onStartAnim() {
        text.setText(working);
    }

    @Override
    public void onFinishAnim() {
        released = false;
        text.setText(pull);
    }
}
