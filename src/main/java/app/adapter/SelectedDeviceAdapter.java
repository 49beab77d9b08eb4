/*
 * Binds a device tree level much like DeviceListAdapter, using item_device_select, and also keeps
 * a separate list of chosen PayloadBean devices. addPayload toggles a device in that list by
 * device id, and removePayload drops the first match. containsDevice checks the same list during
 * binding, so a device row's detail button appears only when showDetail is on and the device is
 * among the chosen ones. The owner seeds the list with setPayloads or builds it through
 * addPayload, and reads it back with getPayloads.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SelectedDeviceAdapter extends BaseListAdapter<NodeListBean> {

    /**
     * Chosen devices, matched by device id; null until addPayload or setPayloads. setPayloads
     * keeps the caller's list object, so changes made here appear in that list too.
     */
    private List<PayloadBean> payloads;
    private String selectedId;
    private boolean showDetail = true;  //是否显示下一级按钮

    public SelectedDeviceAdapter(Context context) {
        super(context);
    }

    /**
     * Works as a toggle: if an entry with the same device id is removed, nothing is added.
     * Starting empty, adding A gives [A], and adding A again gives [].
     */
    public void addPayload(PayloadBean payloadBean){
        if (payloads == null) {
            payloads = new ArrayList<>();
        }

        // Runs only after the list has been created above, because removePayload iterates it
        // directly.
        if (!removePayload(payloadBean)) {
            payloads.add(payloadBean);
        }
    }

    public void setPayloads(List<PayloadBean> beans) {
        payloads = beans;
    }

    public List<PayloadBean> getPayloads() {
        return payloads;
    }

    @NonNull
    @Override
    public SelectDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectDeviceViewHolder();
    }

    /**
     * Removes only the first entry whose device id equals the argument's, returning true, or
     * returns false when none match. The list must be non-null and each stored entry must have a
     * device id, since equals is called on it.
     */
    public boolean removePayload(PayloadBean payloadBean) {
        Iterator<PayloadBean> iterator = payloads.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getDeviceId().equals(payloadBean.getDeviceId())) {
                iterator.remove();
                return true;
            }
        }

        return false;
    }

    /**
     * 检查当前选择的相机列表是否包含指定的相机
     *
     * @param deviceId 相机ID
     * @return true 指定视频源已存在列表中；false - 不存在列表中
     */
    private boolean containsDevice(String deviceId) {
        // A null or empty list means no device is chosen.
        if (payloads == null || payloads.size() <= 0) {
            return false;
        }

        for (int i = 0; i < payloads.size(); i++) {
            // TextUtils.equals is used here, so two null ids count as equal.
            if (TextUtils.equals(payloads.get(i).getDeviceId(), deviceId)) {
                return true;
            }
        }
        return false;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Applies only to device rows with a payload; group rows always hide the button.
     */
    public void setShowDetail(boolean isShow){
        this.showDetail = isShow;
    }

    /**
     * 视频源条目ViewHolder
     */
    private final class SelectDeviceViewHolder extends BaseAdapter.ViewHolder {
        private TextView nameView = (TextView) findViewById(R.id.tv_name);
        private ImageView iconView = (ImageView) findViewById(R.id.image_left);
        private ImageView detailButton = (ImageView) findViewById(R.id.btn_detail);
        private RelativeLayout background = (RelativeLayout) findViewById(R.id.rl_bg);


        /**
         * 绑定数据
         *
         * @param position 条目索引
         */
        @Override
        public void onBindView(int position) {
            NodeListBean bean = getItem(position);
            String type = bean.getType();
            PayloadBean payload = bean.getPayload();
            if (!TextUtils.isEmpty(bean.getLabel())){
                nameView.setText(getItem(position).getLabel());
            } else {
                nameView.setText("");
            }
            // When type is empty only the name is written; icon, button and background keep their
            // earlier state.
            if (!TextUtils.isEmpty(type)) {
                // 显示“设备分组”或“设备”图标（通过设备类型判断），并显示对应的名称
                if (type.equals("1")) {
                    iconView.setImageResource(R.drawable.ic_organization);
                    detailButton.setVisibility(View.GONE);
                    background.setBackgroundColor(getResources().getColor(R.color.bg_color));

                } else {

                    if (payload != null) {
                        // Visible only when showDetail is true and the device is in the chosen
                        // list; a device row without payload leaves the button as it was.
                        detailButton.setVisibility(showDetail && containsDevice(payload.getDeviceId()) ? View.VISIBLE : View.GONE);
                        int id;
                        // Device type 2 maps to pu_ptz, 3 to pu_ballhead, and every other value to
                        // pu_fixed.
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
                        iconView.setSelected(payload.getStatus() == 1);
                    }

                    //背景色
                    if (payload != null && TextUtils.equals(selectedId, payload.getDeviceId())) {
                        // Highlight only for a payload whose device id equals selectedId; all
                        // other device rows get bg_color.
                        background.setBackgroundColor(getResources().getColor(R.color.colorButtonPressed));
                    } else {
                        background.setBackgroundColor(getResources().getColor(R.color.bg_color));
                    }
                }
            }

        }

        /**
         * Uses item_device_select rather than item_device; the field lookups above run after this
         * call returns.
         */
        private SelectDeviceViewHolder() {
            super(R.layout.item_device_select);
        }
    }
}
