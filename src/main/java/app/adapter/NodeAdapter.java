/*
 * Binds NodeBean rows into item_device, the same layout DeviceListAdapter uses, but with the
 * detail button always hidden. Type "1" rows get the organization icon; any other non-empty type
 * gets an icon chosen by sub type. In both cases status 1 sets the icon selected. There is no
 * selection highlight and no payload here; every value comes from the NodeBean itself.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.platcommon.wisdom.R;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.http.protocol.device.NodeBean;

public class NodeAdapter extends BaseListAdapter<NodeBean> {


    public NodeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public NodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NodeViewHolder();
    }

    /**
     * 视频源条目ViewHolder
     */
    private final class NodeViewHolder extends BaseAdapter.ViewHolder {
        private TextView nameView = (TextView) findViewById(R.id.tv_name);
        private ImageView iconView = (ImageView) findViewById(R.id.image_left);
        private ImageView detailView = (ImageView) findViewById(R.id.btn_detail);

        /**
         * 绑定视频源数据
         *
         * @param position 条目索引
         */
        @Override
        public void onBindView(int position) {
            // Hidden at the start of every bind, before any branch, so no row of this adapter
            // shows the button.
            detailView.setVisibility(View.GONE);
            NodeBean bean = getItem(position);
            String type = bean.getType();
            // An empty or null label is written as "", so the name view is set on every bind.
            if (!TextUtils.isEmpty(bean.getLabel())){
                nameView.setText(getItem(position).getLabel());
            } else {
                nameView.setText("");
            }
            // With an empty type only the name and button are set; the icon keeps its earlier
            // image and selected state.
            if (!TextUtils.isEmpty(type)) {
                // 显示“设备分组”或“设备”图标（通过设备类型判断），并显示对应的名称
                if (type.equals("1")) {
                    iconView.setImageResource(R.drawable.ic_organization);
                    // Groups use status the same way as devices: only status 1 selects the icon.
                    iconView.setSelected(bean.getStatus() == 1);
                } else {
                    int type2;
                    // Sub type 2 maps to pu_ptz, 3 to pu_ballhead, and every other value to
                    // pu_fixed.
                    switch (bean.getSubType()) {
                        case 2:
                            type2 = R.drawable.pu_ptz;
                            break;
                        case 3:
                            type2 = R.drawable.pu_ballhead;
                            break;
                        default:
                            type2 = R.drawable.pu_fixed;
                            break;
                    }
                    iconView.setSelected(bean.getStatus() == 1);
                    iconView.setImageResource(type2);
                }
            }
        }

        private NodeViewHolder() {
            super(R.layout.item_device);
        }
    }
}
