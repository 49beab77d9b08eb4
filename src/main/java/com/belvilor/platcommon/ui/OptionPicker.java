/*
 * Builds a dialog listing options as plain text rows in a RecyclerView, drawn over a white
 * ShadowDrawable background with its arrow on the top edge. Items given as string resources,
 * strings or any objects reach OptionAdapter, which shows each through toString. A tapped row
 * dismisses the dialog when closeOnSelect is set, then is reported with the dialog and its
 * position to the OnItemSelectListener.
 */
package com.belvilor.platcommon.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.BaseDataAdapter;
import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.BaseRecyclerAdapter;
import com.belvilor.basemodule.base.action.AnimAction;
import com.belvilor.platcommon.wisdom.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 悬浮窗口选择框
 *
 */
public final class OptionPicker {

    /**
     * Holds the option objects and builds each row as a TextView in code, with no layout
     * inflation.
     */
    private static final class OptionAdapter extends BaseDataAdapter<Object> {

        private OptionAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OptionViewHolder();
        }

        private final class OptionViewHolder extends ViewHolder {
            private final TextView textView;

            OptionViewHolder() {
                super(new TextView(OptionAdapter.this.getContext()));
                this.textView = (TextView) getItemView();

                textView.setTextColor(OptionAdapter.this.getColor(R.color.black50));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, OptionAdapter.this.getResources().getDimension(R.dimen.sp_16));
            }

            @Override
            public void onBindView(int position) {
                textView.setText(OptionAdapter.this.getItem(position).toString());
                // Only the first row gets top padding, so the list starts clear of the top edge
                // with no gaps between rows; every row has the same bottom padding.
                textView.setPaddingRelative((int) OptionAdapter.this.getResources().getDimension(R.dimen.dp_12),
                        position == 0 ? (int) OptionAdapter.this.getResources().getDimension(R.dimen.dp_12) : 0,
                        (int) OptionAdapter.this.getResources().getDimension(R.dimen.dp_12),
                        (int) OptionAdapter.this.getResources().getDimension(R.dimen.dp_10));
            }
        }
    }

    /**
     * Configures the option dialog and receives the adapter's row clicks itself.
     */
    public static final class OptionPickerBuilder extends BaseDialog.Builder<OptionPickerBuilder>
            implements BaseRecyclerAdapter.OnItemClickListener {

        private final OptionAdapter adapter;

        @Nullable
        private OnItemSelectListener itemSelectListener;
        private boolean closeOnSelect = true;

        public OptionPickerBuilder(Context context) {
            super(context);

            RecyclerView recyclerView = new RecyclerView(context);
            // Wrap content lets the dialog size itself to its options.
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            setContentView(recyclerView);

            adapter = new OptionAdapter(getContext());
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

            // The side is set before the alignment because setAlign turns CENTER into
            // CENTER_HORIZONTAL only once the side is known, and throws otherwise.
            new ShadowDrawable.ShadowBuilder(context)
                    .setSide(Gravity.TOP)
                    .setAlign(Gravity.CENTER)
                    .setBlurRadius((int) getResources().getDimension(R.dimen.dp_10))
                    .setColor(Color.WHITE)
                    .attachTo(recyclerView);
        }

        /**
         * Resolves each string resource in the given order.
         */
        public OptionPickerBuilder setItemRes(int... res) {
            List<String> items = new ArrayList<>(res.length);
            for (int text : res) {
                items.add(getString(text));
            }

            return setItemList(items);
        }

        public OptionPickerBuilder setCloseOnSelect(boolean close) {
            this.closeOnSelect = close;
            return this;
        }

        @Override
        public OptionPickerBuilder setGravity(int gravity) {
            // Centred dialogs scale in; other gravities keep the current animation.
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                setAnimStyle(AnimAction.ANIM_SCALE);
            }
            return super.setGravity(gravity);
        }

        public OptionPickerBuilder setItems(String... items) {
            // Arrays.asList wraps the array as a fixed-size list without copying it.
            return setItemList(Arrays.asList(items));
        }

        /**
         * Any object may be given, since rows show its toString.
         */
        public OptionPickerBuilder setItemList(List<?> items) {
            adapter.setData(items);
            return this;
        }

        public OptionPickerBuilder setOnSelectListener(OnItemSelectListener listener) {
            this.itemSelectListener = listener;
            return this;
        }

        @Override
        public void onItemClick(RecyclerView parent, View item, int position) {
            if (closeOnSelect) {
                // dismiss is called before the listener runs.
                dismiss();
            }

            if (itemSelectListener == null) {
                return;
            }
            // The listener is stored as a raw type, so the item reaches it unchecked as whatever
            // type the list held.
            itemSelectListener.onSelected(getDialog(), position, adapter.getItem(position));
        }
    }

    public interface OnItemSelectListener<T> {
        void onSelected(BaseDialog dialog, int position, T item);
    }
}
