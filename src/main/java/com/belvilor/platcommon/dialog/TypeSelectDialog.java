/*
 * Shows a bottom sheet listing TypeItem choices in a vertical RecyclerView, reports the tapped
 * item to an OnTypeSelectedListener and then closes. The list and the listener come in through the
 * constructor, which sets the layout, gravity and width before building the views.
 */
package com.belvilor.platcommon.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.platcommon.api.type.TypeItem;
import com.belvilor.platcommon.ui.module.me.TypeItemAdapter;
import com.belvilor.platcommon.wisdom.R;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectDialog extends BaseDialog {

    private List<TypeItem> items = new ArrayList<>();
    private TextView cancelView;
    private RecyclerView recyclerView;
    private TypeItemAdapter adapter;
    private OnTypeSelectedListener listener;

    public TypeSelectDialog(Context context, List<TypeItem> list, OnTypeSelectedListener l) {
        super(context);
        setContentView(R.layout.dialog_select_type_view);
        setGravity(Gravity.BOTTOM);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        listener = l;
        // The passed list replaces the empty default list.
        items = list;
        initViews();
        initData();
    }

    private void initData() {

    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.ry_type);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        // Cancel only dismisses; the listener is not told.
        cancelView.setOnClickListener(v -> {
            dismiss();
        });
        adapter = new TypeItemAdapter(getContext());
        // The item is read back from the adapter by position and reported together with the raw
        // click arguments; the dialog closes after every tap, even when no listener is set.
        adapter.setOnItemClickListener((parent, view, position) -> {
            if (listener != null) {
                TypeItem typeItem = adapter.getItem(position);
                listener.onItemSelected(parent, view, position, typeItem);
            }
            dismiss();
        });
        adapter.setData(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }


    public interface OnTypeSelectedListener {
        public void onItemSelected(RecyclerView parent, View view, int position, TypeItem typeItem);
    }

}
