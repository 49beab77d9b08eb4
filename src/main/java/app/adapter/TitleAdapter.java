/*
 * Shows each TitleData's parent name in a title_item row, with every row selected except the last,
 * so the last entry can look different through its view's selected state.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.platcommon.wisdom.R;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.http.protocol.adapterbean.TitleData;

/**
 * 过程标题Adapter
 */
public final class TitleAdapter extends BaseListAdapter<TitleData> {

    public TitleAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TitleViewHolder();
    }

    /**
     * 标题条目ViewHolder
     */
    private final class TitleViewHolder extends BaseAdapter.ViewHolder {

        private TextView statusView = (TextView) findViewById(R.id.tv_status_text);

        /**
         * 绑定标题数据，最后一条不选中
         *
         * @param position 条目索引
         */
        @Override
        public void onBindView(int position) {
            statusView.setText(getItem(position).getParentName());
            // With three items, positions 0 and 1 are selected and 2 is not; a list of one item
            // never selects its row.
            if (position == getData().size() - 1) {
                statusView.setSelected(false);
            } else {
                statusView.setSelected(true);
            }
        }

        private TitleViewHolder() {
            super(R.layout.title_item);
        }
    }
}
