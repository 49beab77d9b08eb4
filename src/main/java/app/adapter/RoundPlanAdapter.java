/*
 * Binds RoundPlan items into item_round_plan rows, showing each plan's name and its count. The
 * adapter only creates one holder per row; the base list adapter owns the data and calls
 * onBindView with each position.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.common.data.entity.RoundPlan;
import com.belvilor.platcommon.wisdom.R;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseListAdapter;

/**
 * 轮巡计划列表Adapter
 */
public class RoundPlanAdapter extends BaseListAdapter<RoundPlan> {

    public RoundPlanAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoundPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoundPlanViewHolder();
    }

    /**
     * 轮巡计划条目ViewHolder
     */
    private final class RoundPlanViewHolder extends BaseAdapter.ViewHolder {

        private TextView nameView = (TextView) findViewById(R.id.item_add_rotation_plan_tv_name);
        private TextView countView = (TextView) findViewById(R.id.item_add_rotation_plan_tv_number);

        /**
         * 绑定轮巡计划数据
         *
         * @param position 条目索引
         */
        @Override
        public void onBindView(int position) {
            RoundPlan mRoundPlan = getItem(position);
            nameView.setText(mRoundPlan.getName());
            // String.valueOf shows the count as digits, so 4 becomes "4"; an int passed straight
            // to setText would be looked up as a string resource id.
            countView.setText(String.valueOf(mRoundPlan.getCount()));
        }

        /**
         * Passes item_round_plan to the base holder; the field lookups above run after this call
         * returns.
         */
        private RoundPlanViewHolder() {
            super(R.layout.item_round_plan);
        }
    }
}
