/*
 * Each time the page shows, requests the device tree and writes online and total device counts
 * into one text view. Top-level nodes of type "1" add the online and total counts of their
 * payload. Any other node adds one to the total, and one to online when its payload status is 1. A
 * failed request goes to handleError.
 */
package com.belvilor.platcommon.feature.main.statistics.page;

import android.view.View;
import android.widget.TextView;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.device.DeviceTree;
import com.belvilor.http.protocol.device.NodeListBean;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.wisdom.R;

import lib.http.core.listener.ApiCallback;

/**
 * Device statistics of the home page: online and total devices, summed over the top level of
 * the device tree (groups carry their own counts, devices count one each).
 */
public class StatisticsFragment extends LazyFragment {

    private TextView statisticsView;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_statistics;
    }

    @Override
    public int getTitleRes() {
        return R.string.module_statistics;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        statisticsView = (TextView) view.findViewById(R.id.tv_statistics);
    }

    @Override
    protected void markVisible() {
        super.markVisible();
        BelvilorApi.getInstance().getDeviceTree(this, "", "", new ApiCallback<DeviceTree>() {
            @Override
            public void onSucceed(DeviceTree result) {
                // Skips the update when the reply is unsuccessful, has no node list, or the text
                // view has not been bound by onViewReady yet.
                if (result == null || !result.isSuccess() || result.getNodeList() == null || statisticsView == null) {
                    return;
                }
                int online = 0;
                int total = 0;
                for (NodeListBean node : result.getNodeList()) {
                    PayloadBean payload = node.getPayload();
                    if (payload == null) {
                        continue;
                    }
                    // Example: a type "1" node with counts "3" and "5", plus one device with
                    // status 1 and one with status 0, gives online 4 and total 7.
                    if ("1".equals(node.getType())) {
                        online += toInt(payload.getOnlineCount());
                        total += toInt(payload.getTotalCount());
                    } else {
                        online += payload.getStatus() == 1 ? 1 : 0;
                        total++;
                    }
                }
                statisticsView.setText(getString(R.string.module_statistics_online, online, total));
            }

            @Override
            public void onFail(Exception e) {
                handleError(e);
            }
        });
    }

    /**
     * Counts arrive as Object and go through String.valueOf. A null becomes "null" and, like any
     * non-numeric text, makes parseInt throw, so it counts as 0.
     */
    private static int toInt(Object count) {
        try {
            return Integer.parseInt(String.valueOf(count));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
