/*
 * Renders one level of a device tree as item_device rows. Each NodeListBean is either a group
 * (type "1") or a device that carries a PayloadBean. Group rows show an organization icon and an
 * online/total count. Device rows pick an icon from the payload's device type, mark status 1
 * through the icon's selected state, and highlight the row whose device id equals selectedId. The
 * owner sets selectedId and showDetail, and the holders read both fields each time a row is bound.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.platcommon.wisdom.R;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.http.protocol.device.NodeListBean;
import com.belvilor.http.protocol.device.PayloadBean;

/**
 * 设备列表Adapter
 */
public final class DeviceListAdapter extends BaseListAdapter<NodeListBean> {

    /**
     * Device id of the highlighted row; TextUtils.equals is used for the match, so null matches
     * only a payload whose device id is also null.
     */
    private String selectedId;
    private boolean showDetail = true;  //是否显示下一级按钮

    public DeviceListAdapter(Context context) {
        super(context);
    }

    /**
     * Only stores the id; rows already bound keep their old background until they are bound again.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Applies only to device rows; group rows hide the detail button whatever this is set to.
     */
    public void setShowDetail(boolean isShow){
        this.showDetail = isShow;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder();
    }

    /**
     * 视频源条目ViewHolder
     */
    private final class DeviceViewHolder extends BaseAdapter.ViewHolder {
        private TextView nameView = (TextView) findViewById(R.id.tv_name);
        private ImageView iconView = (ImageView) findViewById(R.id.image_left);
        private ImageView detailButton = (ImageView) findViewById(R.id.btn_detail);
        private RelativeLayout background = (RelativeLayout) findViewById(R.id.rl_bg);
        private TextView numberView = (TextView) findViewById(R.id.tv_number);


        /**
         * 绑定数据
         *
         * @param position 条目索引
         */
        @Override
        public void onBindView(int position) {
            // When type is empty only the name is written, and the icon, button, count and
            // background keep whatever they were last given.
            NodeListBean bean = getItem(position);
            String type = bean.getType();
            PayloadBean payload = bean.getPayload();
            // An empty or null label is written as "" rather than skipped, so the name view is set
            // on every bind.
            if (!TextUtils.isEmpty(bean.getLabel())){
                nameView.setText(getItem(position).getLabel());
            } else {
                nameView.setText("");
            }
            if (!TextUtils.isEmpty(type)) {
                // 显示“设备分组”或“设备”图标（通过设备类型判断），并显示对应的名称
                if (type.equals("1")) {
                    // Type "1" marks a group; any other non-empty type is handled as a device in
                    // the else branch.
                    iconView.setImageResource(R.drawable.ic_organization);
                    detailButton.setVisibility(View.GONE);
                    background.setBackgroundColor(getResources().getColor(R.color.bg_color));
                    // Example: a payload with 3 online of 10 total shows "(3/10)". This branch
                    // reads the payload without a null check, so a group row needs one.
                    numberView.setText("(" + payload.getOnlineCount() + "/" + payload.getTotalCount() + ")");
                    //显示数字数目
                    numberView.setVisibility(View.VISIBLE);

                } else {
                    //隐藏数字数目
                    numberView.setVisibility(View.GONE);
                    // The count view is hidden first so a device row never shows group numbers;
                    // the button then follows showDetail.
                    detailButton.setVisibility(showDetail ? View.VISIBLE : View.GONE);

                    // Without a payload the icon is left unchanged, and the background below falls
                    // back to bg_color.
                    if (payload != null) {
                        int id;
                        // Device type 2 maps to pu_ptz, 3 to pu_ballhead, and every other value,
                        // including 0, to pu_fixed.
                        switch (payload.getDeviceType()) {
                            case 2:
                                id = R.drawable.pu_ptz;
                                break;
                            case 3:
                                id = R.drawable.pu_ballhead;
                                break;
                            default:
                                id = R.drawable.pu_fixed;
                                break;
                        }

                        iconView.setImageResource(id);
                        // Only status 1 puts the icon in its selected state; any other status
                        // clears it.
                        iconView.setSelected(payload.getStatus() == 1);
                    }

                    //背景色
                    if (payload != null && TextUtils.equals(selectedId, payload.getDeviceId())) {
                        // Reached only when the payload exists and its device id equals
                        // selectedId; every other device row gets bg_color.
                        background.setBackgroundColor(getResources().getColor(R.color.colorButtonPressed));
                    } else {
                        background.setBackgroundColor(getResources().getColor(R.color.bg_color));
                    }
                }
            }

        }

        /**
         * Passes item_device to the base holder; the field lookups above run after this call
         * returns.
         */
        private DeviceViewHolder() {
            super(R.layout.item_device);
        }
    }
}
