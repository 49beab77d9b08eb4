/*
 * Shows favorites in one of two modes fixed at construction: mode 0 lists favorite folders, and
 * any other mode lists the entries inside one folder. onBindView sends each row to bindFolder or
 * bindItem by mode, and both compare the row against selectedId, which the owner sets and can read
 * back. Folders are matched by favorite id and show a check image when selected. Entries are
 * matched by id and get a pressed background; group entries show an online/total count, device
 * entries an icon chosen by PTZ type.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.platcommon.wisdom.R;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.http.protocol.favorites.FavoriteCameraInfoResponse;
import com.belvilor.http.protocol.favorites.FavoriteInfoResponse;

public class FavoriteAdapter extends BaseListAdapter<FavoriteInfoResponse> {

    /**
     * Starts as "" so no row is selected until setSelectedId is called; both bind paths treat an
     * empty id as no selection.
     */
    private String selectedId = "";
    /**
     * Kept for the string resource lookup that formats the device count in bindItem.
     */
    private Context context;
    private int mode = 0; //0:所有收藏夹, 其它:某个收藏夹下所有条目

    /**
     * type becomes mode: 0 means the folder list, any other value means the entry list.
     */
    public FavoriteAdapter(@NonNull Context context, int type) {
        super(context);
        this.mode = type;
        this.context = context;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @NonNull
    @Override
    public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FavoriteViewHolder();
    }

    private class FavoriteViewHolder extends BaseAdapter.ViewHolder {

        private ImageView leftImage = (ImageView) findViewById(R.id.iv_left_image);
        private TextView titleView = (TextView) findViewById(R.id.tv_title_name);
        private ImageView rightImage = (ImageView) findViewById(R.id.iv_right_image);
        private TextView deleteView = (TextView) findViewById(R.id.tv_delete);
        private TextView rightView = (TextView) findViewById(R.id.tv_right);
        private LinearLayout layout = (LinearLayout) findViewById(R.id.ll_bg);

        public FavoriteViewHolder() {
            super(R.layout.adpater_favorites_item);
        }

        @Override
        public void onBindView(int position) {
            FavoriteInfoResponse bean = getItem(position);
            // Here isFolder depends only on mode, not on the item; bindItem recomputes it from the
            // item's own type.
            boolean isFolder = (mode == 0);
            if (isFolder) {
                //收藏夹
                bindFolder(position, bean);
            } else {
                //收藏夹下的条目
                bindItem(position, bean);
            }
        }

        private void bindItem(int position, FavoriteInfoResponse bean) {
            int type = bean.getType();
            // 类型1为分组，其它为设备
            boolean isFolder = (1 == type);
            // Groups are given the select icon but it is hidden on the next line, so only device
            // entries show rightImage.
            int id = isFolder ? R.drawable.icon_collect_group_select : R.mipmap.icon_camera_info;
            rightImage.setImageResource(id);
            rightImage.setVisibility(isFolder ? View.GONE : View.VISIBLE);

            // Both ids must be non-empty for a match; an empty selectedId or item id falls to
            // bg_color just like a mismatch.
            if (!TextUtils.isEmpty(selectedId) && !TextUtils.isEmpty(bean.getId())) {
                if (TextUtils.equals(selectedId, bean.getId())) {
                    layout.setBackgroundColor(getResources().getColor(R.color.colorButtonPressed));
                } else {
                    layout.setBackgroundColor(getResources().getColor(R.color.bg_color));
                }
            } else {
                layout.setBackgroundColor(getResources().getColor(R.color.bg_color));
            }

            String onlineCount;
            String totalCount;
            // Starts as the group icon; device entries overwrite it in the switch, so a device
            // entry without payload keeps the group icon.
            int iconId = R.drawable.icon_collect_group;
            FavoriteCameraInfoResponse payload = bean.getPayload();
            if (!isFolder) {
                if (payload != null) {
                    // PTZ type 2 maps to pu_ptz, 3 to pu_ballhead, and every other value to
                    // pu_fixed.
                    switch (payload.getPtzType()) {
                        case 2:
                            iconId = R.drawable.pu_ptz;
                            break;
                        case 3:
                            iconId = R.drawable.pu_ballhead;
                            break;
                        default:
                            iconId = R.drawable.pu_fixed;
                            break;
                    }
                    // Only status 1 sets the left image selected; without a payload its selected
                    // state is left unchanged.
                    leftImage.setSelected(payload.getStatus() == 1);
                }
                rightView.setVisibility(View.GONE);
            } else {
                // Group entries read the payload without a null check, so every group item must
                // carry one.
                onlineCount = payload.getOnlineCount();
                totalCount = payload.getTotalCount();
                // Empty or null counts become "0": online null and total "8" give the arguments
                // "0" and "8" to device_number.
                onlineCount = TextUtils.isEmpty(onlineCount) ? "0" : onlineCount;
                totalCount = TextUtils.isEmpty(totalCount) ? "0" : totalCount;
                String devices = context.getResources().getString(R.string.device_number, onlineCount, totalCount);
                rightView.setText(devices);
                rightView.setVisibility(View.VISIBLE);
            }
            leftImage.setImageResource(iconId);
            titleView.setText(bean.getLabel());
        }

        private void bindFolder(int position, FavoriteInfoResponse bean){
            // A folder is selected only when both ids are non-empty and equal.
            boolean isSelected = (!TextUtils.isEmpty(selectedId) && !TextUtils.isEmpty(bean.getFavoriteId()) && selectedId.equals(bean.getFavoriteId()));

            rightImage.setImageResource(R.drawable.icon_collect_group_select);
            leftImage.setImageResource(R.drawable.icon_collect_group);
            titleView.setText(bean.getFavoriteName());
            // Only the selected folder shows the check image; every other folder hides it.
            rightImage.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }


    }

}
