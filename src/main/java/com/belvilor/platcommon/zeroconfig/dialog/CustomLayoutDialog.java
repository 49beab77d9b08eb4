/*
 * Shows any layout resource as a full-screen dialog and sends clicks on chosen view ids to one
 * ClickHandler. A constructor stores the layout id and the clickable ids, and optionally an
 * edit-field id or a text-view id with its text. onCreate inflates the layout and wires these up,
 * so the edit-field getters and setters only take effect once the dialog has been shown. The
 * context must be an Activity, because onCreate casts it to reach the window manager.
 */
package com.belvilor.platcommon.zeroconfig.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.platcommon.wisdom.R;

public class CustomLayoutDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int layoutId;
    /**
     * textId and editId stay 0 when the constructor used does not take them, and onCreate treats 0
     * as having no such view.
     */
    private int textId;
    private int editId;
    private String text;
    private int[] clickIds;
    private ClickHandler listener;
    private EditText editText;

    public CustomLayoutDialog(Context context, int layoutId, int[] clickIds) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.layoutId = layoutId;
        this.clickIds = clickIds;
    }

    public void setEditText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    public String getInputText() {
        if (editText != null) {
            return editText.getText().toString();
        }
        return null;
    }


    @Override
    public void onClick(View view) {
        // setListener must run before any click, because listener is called here without a null
        // check.
        listener.onButtonClick(this, view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutId);
        WindowManager manager = ((Activity) context).getWindowManager();
        Display d = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        lp.width = -1;
        lp.height = -1;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);

        // Every id must exist in the layout: findViewById returns null for a missing one, and
        // setOnClickListener then throws. A null clickIds array also throws here.
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }

        if (editId != 0) {
            editText = (EditText) findViewById(editId);

        }

        // The preset text is applied only when both an id and non-empty text were given. For
        // example, a textId with text "" leaves the layout's own text in place.
        if (textId != 0 && !TextUtils.isEmpty(text)) {
            TextView textView =
                    (TextView) findViewById(textId);
            textView.setText(text);
        }


    }

    public void setListener(ClickHandler listener) {
        this.listener = listener;
    }

    public void clearText() {
        if (editText != null) {
            editText.setText("");
        }
    }

    public interface ClickHandler {
        void onButtonClick(CustomLayoutDialog dialog, View view);
    }

    public CustomLayoutDialog(Context context, int layoutId, int[] clickIds, int editId) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.layoutId = layoutId;
        this.clickIds = clickIds;
        this.editId = editId;
    }

    public CustomLayoutDialog(Context context, int layoutId, int textId, String text, int[] clickIds) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.layoutId = layoutId;
        this.textId = textId;
        this.text = text;
        this.clickIds = clickIds;
    }
}
