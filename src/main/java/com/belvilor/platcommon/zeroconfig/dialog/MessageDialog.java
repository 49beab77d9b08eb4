/*
 * Full-screen dialog that shows one line of text in the empty_view layout. onCreate casts the
 * context to Activity to reach the window manager, so the dialog must be built from an Activity.
 */
package com.belvilor.platcommon.zeroconfig.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvilor.platcommon.wisdom.R;

public class MessageDialog extends Dialog {
    private Context context;
    private TextView messageView;

    public MessageDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public void setMessage(String message) {
        // messageView is only looked up in onCreate, so call this after show(). String.valueOf
        // turns a null message into the text "null".
        messageView.setText(String.valueOf(message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.empty_view);
        WindowManager manager = ((Activity) context).getWindowManager();
        Display d = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // -1 is MATCH_PARENT on both axes.
        lp.width = -1;
        lp.height = -1;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);

        messageView = (TextView) findViewById(R.id.empty_text);
    }

}
