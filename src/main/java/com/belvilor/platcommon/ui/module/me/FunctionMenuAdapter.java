/*
 * Turns a list of FunItem entries into a settings-style menu with three row kinds, chosen by each
 * item's view type. Type 0 is a blank separator. Type 1 is a row with an optional left icon, a
 * name, right text and an arrow. Type 2 is a row with a left title, right content text and an
 * optional arrow. Each row's view mode decides which icons show. Each row also looks at the next
 * item to decide whether to draw a bottom divider: a row followed by a separator, or the last row,
 * has no divider and a shorter content height.
 */
package com.belvilor.platcommon.ui.module.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseDataAdapter;
import com.belvilor.platcommon.api.function.FunItem;
import com.belvilor.platcommon.wisdom.R;

public class FunctionMenuAdapter extends BaseDataAdapter<FunItem> {
    public FunctionMenuAdapter(@androidx.annotation.NonNull Context context) {
        super(context);
    }

    /**
     * 0：分离；1：带icon；2：不带icon；
     */
    @Override
    public int getItemViewType(int position) {
        // Reads the type from the FunItem at this position; onCreateViewHolder maps 1, 0 and 2 to
        // the icon, separator and text holders.
        return getItem(position).getViewType();
    }

    @androidx.annotation.NonNull
    @Override
    public BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {  //带icon
            return new FunctionIconHolder(R.layout.adapter_mine_function_item);
        } else if (viewType == 0) {  //分离
            return new SplitHolder(R.layout.adapter_mine_function_split);
        } else if (viewType == 2) {  //不带icon
            return new FunctionTextHolder(R.layout.adapter_mine_function_item_2);
        }
        return null;
    }

    /**
     * Separator row: the layout supplies all of its look, so bind has nothing to set.
     */
    private class SplitHolder extends BaseAdapter.ViewHolder {

        public SplitHolder(int layoutId) {
            super(layoutId);
        }

        @Override
        public void bind(int position) {
        }
    }

    /**
     * 带icon
     */
    private class FunctionIconHolder extends BaseAdapter.ViewHolder {
        private ImageView iconView;
        private TextView nameText;
        private ImageView rightIcon;
        private ConstraintLayout contentLayout;
        private View splitView;
        private TextView rightTipText;


        /**
         * Looks up every child view once when the holder is built; bind only changes their state.
         */
        public FunctionIconHolder(int layoutId) {
            super(layoutId);
            iconView = (ImageView) findViewById(R.id.iv_icon);
            nameText = (TextView) findViewById(R.id.tv_function_name);
            rightIcon = (ImageView) findViewById(R.id.iv_right_icon);
            contentLayout = (ConstraintLayout) findViewById(R.id.view_content);
            splitView = findViewById(R.id.view_split);
            rightTipText = (TextView) findViewById(R.id.iv_tv_right_tips);

        }

        @Override
        public void bind(int position) {
            FunItem funItem = FunctionMenuAdapter.this.getItem(position);
            if (funItem == null) {
                return;
            }

            boolean showIcon;
            // View mode decides which icons show: mode 0 shows both the left icon and the right
            // arrow, mode 1 only the arrow, mode 2 only the left icon, and any other mode neither.
            if (funItem.getViewMode() == 0 || (funItem.getViewMode() == 2)) {
                showIcon = true;
            } else {
                showIcon = false;
            }

            boolean needShowRightIcon;
            if (funItem.getViewMode() == 0 || (funItem.getViewMode() == 1)) {
                needShowRightIcon = true;
            } else {
                needShowRightIcon = false;
            }

            iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
            // A resource id of 0 leaves the icon view's current image in place, though the view is
            // still shown when the mode asks for it.
            if (funItem.getImageReSourceId() != 0 && showIcon) {
                iconView.setImageResource(funItem.getImageReSourceId());
            }
            rightIcon.setVisibility(needShowRightIcon ? View.VISIBLE : View.GONE);

            String rightText = funItem.getRightText();
            // Right padding is dp_r_12 when the arrow is visible, so the text stays clear of it,
            // and 0 otherwise. Empty text hides rightTipText, so a reused row shows no old value.
            if (!TextUtils.isEmpty(rightText)) {
                int paddingRight = needShowRightIcon ? (int) FunctionMenuAdapter.this.getResources().getDimension(R.dimen.dp_r_12) : 0;
                rightTipText.setPadding(0, 0, paddingRight, 0);

                rightTipText.setVisibility(View.VISIBLE);
                rightTipText.setText(rightText);
            } else {
                rightTipText.setVisibility(View.GONE);
            }

            // Name padding is dp_r_12 when the left icon shows and dp_r_32 when it is hidden,
            // applied to the left and right sides alike.
            int padding = (int) (showIcon ? FunctionMenuAdapter.this.getResources().getDimension(R.dimen.dp_r_12) : FunctionMenuAdapter.this.getResources().getDimension(R.dimen.dp_r_32));
            nameText.setPadding(padding, 0, padding, 0);

            // An empty or null name leaves the text the view already holds.
            if (!TextUtils.isEmpty(funItem.getFunctionName())) {
                nameText.setText(funItem.getFunctionName());
            }

            // Divider rule, for example with items [icon, icon, separator, icon]: position 0 is
            // followed by an icon row, so its divider shows at dp_r_2 and the content is dp_r_106.
            // Position 1 is followed by a type-0 separator and position 3 is last, so both hide
            // the divider and use dp_r_104.
            if (FunctionMenuAdapter.this.getCount() > 1) {
                if (position == FunctionMenuAdapter.this.getCount() - 1) {  //最后一个
                    splitView.setVisibility(View.GONE);
                    contentLayout.getLayoutParams().height = (int) FunctionMenuAdapter.this.getResources().getDimension(R.dimen.dp_r_104);
                } else if (FunctionMenuAdapter.this.getItem(position + 1).getViewType() == 0) {
                    splitView.setVisibility(View.GONE);
                    contentLayout.getLayoutParams().height = (int) FunctionMenuAdapter.this.getResources().getDimension(R.dimen.dp_r_104);
                } else {
                    splitView.getLayoutParams().height = (int) FunctionMenuAdapter.this.getResources().getDimension(R.dimen.dp_r_2);
                    splitView.setVisibility(View.VISIBLE);
                    contentLayout.getLayoutParams().height = (int) FunctionMenuAdapter.this.getResources().getDimension(R.dimen.dp_r_106);
                }
            } else if (position == 0) {
                splitView.setVisibility(View.GONE);
                contentLayout.getLayoutParams().height = (int) FunctionMenuAdapter.this.getResources().getDimension(R.dimen.dp_r_104);
            }
        }

    }

    /**
     * 不带icon
     */
    private class FunctionTextHolder extends BaseAdapter.ViewHolder {
        private TextView titleText;
        private TextView contentText;
        private ImageView rightIcon;
        private ConstraintLayout contentLayout;
        private View splitView;

        /**
         * Builds the text-only row from its own layout, looking up the title, content, arrow,
         * content frame and divider once.
         */
        public FunctionTextHolder(int layoutId) {
            super(layoutId);
            titleText = (TextView) findViewById(R.id.tv_left_title);
            contentText = (TextView) findViewById(R.id.tv_content);
            rightIcon = (ImageView) findViewById(R.id.iv_right_icon);
            contentLayout = (ConstraintLayout) findViewById(R.id.view_content);
            splitView = findViewById(R.id.view_split);
        }

        @Override
        public void bind(int position) {
            FunItem item = FunctionMenuAdapter.this.getItem(position);
            if (item == null) {
                return;
            }

            boolean needShowRightIcon;
            // Here only mode 1 shows the arrow; modes 0 and 2 hide it, unlike the icon row, where
            // mode 0 also shows it.
            if (item.getViewMode() == 1) {
                needShowRightIcon = true;
            } else {
                needShowRightIcon = false;
            }

            rightIcon.setVisibility(needShowRightIcon ? View.VISIBLE : View.GONE);
            // Right text is set even when empty, so a reused row is cleared, whereas the title
            // keeps its old text when the new name is empty.
            contentText.setText(item.getRightText());
            if (!TextUtils.isEmpty(item.getFunctionName())) {
                titleText.setText(item.getFunctionName());
            }

            // Same divider and height rule as the icon row: no divider before a separator or at
            // the end, otherwise a dp_r_2 divider and dp_r_106 content.
            if (FunctionMenuAdapter.this.getCount() > 1) {
                if (position == FunctionMenuAdapter.this.getCount() - 1) {  //最后一个
                    splitView.setVisibility(View.GONE);
                    contentLayout.getLayoutParams().height = (int) FunctionMenuAdapter.this.getResources().getDimension(R.dimen.dp_r_104);
                } else if (FunctionMenuAdapter.this.getItem(position + 1).getViewType() == 0) {
                    splitView.setVisibility(View.GONE);
                    contentLayout.getLayoutParams().height = (int) FunctionMenuAdapter.this.getResources().getDimension(R.dimen.dp_r_104);
                } else {
                    splitView.getLayoutParams().height = (int) FunctionMenuAdapter.this.getResources().getDimension(R.dimen.dp_r_2);
                    splitView.setVisibility(View.VISIBLE);
                    contentLayout.getLayoutParams().height = (int) FunctionMenuAdapter.this.getResources().getDimension(R.dimen.dp_r_106);
                }
            } else if (position == 0) {
                splitView.setVisibility(View.GONE);
                contentLayout.getLayoutParams().height = (int) FunctionMenuAdapter.this.getResources().getDimension(R.dimen.dp_r_104);
            }

        }

    }
}
