/*
 * Turns a list of Bulletin items into rows that show each item's title, content and foot publish
 * date. onCreateViewHolder builds a new holder on every call. That holder inflates the item layout
 * and looks up its three text views once. onBindView then fills those views from the item the
 * outer adapter holds at that position.
 */
package com.belvilor.platcommon.bulletin.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.DataAdapter;
import com.belvilor.platcommon.api.bulletin.Bulletin;
import com.belvilor.platcommon.wisdom.R;

public class BulletinAdapter extends DataAdapter<Bulletin> {

    public BulletinAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BulletinAdapter.BulletinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BulletinAdapter.BulletinViewHolder() ;
    }

    /**
     * Non-static so that onBindView can read items through the enclosing adapter's getItem.
     */
    private final class BulletinViewHolder extends BaseAdapter.ViewHolder {

        private TextView titleView;

        private TextView contentView;

        private TextView timeView;

        BulletinViewHolder() {
            super(R.layout.adapter_bulletin_item);

            titleView = findViewById(R.id.tv_title);

            contentView = findViewById(R.id.tv_content);

            timeView = findViewById(R.id.tv_time);

        }

        @Override
        public void onBindView(int position) {
            Bulletin bulletin = BulletinAdapter.this.getItem(position);
            titleView.setText(bulletin.getTitle());
            contentView.setText(bulletin.getContent());
            timeView.setText(bulletin.getFootPublishDate());

        }
    }

}
