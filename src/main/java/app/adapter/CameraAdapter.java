/*
 * Binds a list of PayloadBean items into item_select_camera rows, showing each device name and its
 * round time. The adapter only creates a fresh CameraViewHolder per row; the base list adapter
 * holds the data and calls onBindView with each position.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.platcommon.wisdom.R;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.http.protocol.device.PayloadBean;

/**
 * 相机列表Adapter
 */
public final class CameraAdapter extends BaseListAdapter<PayloadBean> {

    public CameraAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CameraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CameraViewHolder();
    }

    /**
     * 相机条目ViewHolder
     */
    private final class CameraViewHolder extends BaseAdapter.ViewHolder {

        /**
         * Field initializers run after the super(R.layout.item_select_camera) call in the private
         * constructor returns, so these lookups come after the layout id has been handed to the
         * base holder.
         */
        private TextView nameView = (TextView) findViewById(R.id.tv_camera_name);
        private TextView timeView = (TextView) findViewById(R.id.tv_camera_time);


        /**
         * 绑定相机数据
         *
         * @param position 条目索引
         */
        @Override
        public void onBindView(int position) {
            PayloadBean payloadBean = getItem(position);
            nameView.setText(payloadBean.getDeviceName());
            // String.valueOf turns the round time into its plain text, so 30 shows as "30"; an int
            // passed straight to setText would be read as a string resource id instead.
            timeView.setText(String.valueOf(payloadBean.getRoundTime()));
        }

        private CameraViewHolder() {
            super(R.layout.item_select_camera);
        }
    }

}
