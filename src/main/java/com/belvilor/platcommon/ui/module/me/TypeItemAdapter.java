package com.belvilor.platcommon.ui.module.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.DataAdapter;
import com.belvilor.platcommon.api.type.TypeItem;
import com.belvilor.platcommon.wisdom.R;

/**
 * Shows a list of TypeItem entries, one text row each, using the adapter_type_item layout. It also
 * keeps a position value that callers set and read; binding does not consult it.
 */
public class TypeItemAdapter extends DataAdapter<TypeItem> {
    private int position;

    public TypeItemAdapter(@NonNull Context context) {
        super(context);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeViewHolder(R.layout.adapter_type_item);
    }

    private class TypeViewHolder extends BaseAdapter.ViewHolder {

        private TextView typeNameView;

        public TypeViewHolder(int layoutResId) {
            super(layoutResId);
            // The text view is looked up once per holder and reused on every bind.
            typeNameView = (TextView) findViewById(R.id.tv_content);
        }

        @Override
        public void bind(int position) {
            // getItem comes from DataAdapter; position here is the row being bound, not the stored
            // position field.
            TypeItem item = getItem(position);

            String typeName = item.getTypeName();
            // When the name is empty, the view is cleared.
            if (!TextUtils.isEmpty(typeName)) {
                typeNameView.setText(typeName);
            } else {
                typeNameView.setText("");
            }

        }
    }

}
