/*
 * Shows a full-screen dialog listing nearby Wi-Fi networks from the device's scan results, each
 * with a signal icon. Every show() reloads the list, and the refresh button reloads it again;
 * tapping a network passes its name to the registered listener and closes the dialog. The context
 * must be an Activity, since onCreate casts it to one.
 */
package com.belvilor.platcommon.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.zeroconfig.utils.NetworkUtils;
import com.belvilor.platcommon.zeroconfig.utils.WifiBean;
import com.belvilor.platcommon.zeroconfig.utils.WifiSupport;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.belvilor.platcommon.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiListDialog extends Dialog {

    private RecyclerView          recyclerView;
    private ImageView             refreshButton;
    private ProgressBar           progressBar;
    private BaseQuickAdapter<WifiBean, BaseViewHolder>    adapter;
    private OnWifiSelectListener              selectListener;
    List<WifiBean>                wifiList = new ArrayList<>();
    private Context               context;

    public WifiListDialog(@NonNull Context context) {
        // The context is kept for the Activity cast, toasts and Wi-Fi access.
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_wifi_list);
        ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // -1 is MATCH_PARENT, so the window fills the screen both ways.
        p.width = -1;
        p.height = -1;
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        refreshButton = (ImageView) findViewById(R.id.iv_refrsh);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast(context,"刷新中...");
                loadWifiList();
            }
        });
        // Runs after the views are found, because the adapter is attached to the RecyclerView.
        initAdapter();
    }

    @Override
    public void show() {
        // super.show() creates the dialog on first use, so the views and adapter exist before
        // loadWifiList touches them; calling loadWifiList before the first show would meet null
        // views.
        super.show();
        loadWifiList();
    }

    private void initAdapter() {

        adapter = new BaseQuickAdapter<WifiBean, BaseViewHolder>(R.layout.item_wifi_dialog) {
            @Override
            protected void convert(BaseViewHolder helper, WifiBean item) {
                helper.setText(R.id.tv_name, item.getWifiName());

                // The level is the number string set in loadWifiList; 1 and 2 pick their own icons
                // and any other value, including 0, picks the third.
                int level = Integer.parseInt(item.getLevel());
                int temp;
                if (level == 1) {
                    temp = R.mipmap.wifi1;
                }else if (level == 2) {
                    temp = R.mipmap.wifi2;
                }else {
                    temp = R.mipmap.wifi3;
                }
                helper.setImageResource(R.id.iv_wifi_state, temp);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a listener a tap does nothing and the dialog stays open.
                if (selectListener != null) {
                    WifiBean wifiBean = (WifiBean) WifiListDialog.this.adapter.getData().get(position);
                    selectListener.onWifiSelected(wifiBean.getWifiName());
                    dismiss();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void loadWifiList() {

        progressBar.setVisibility(View.VISIBLE);
        // Reads the scan results WifiSupport provides; the list is rebuilt from them on each call.
        WifiManager mWifiManager = WifiSupport.getWifiManager(context);
        List<ScanResult> scanResults = WifiSupport.getScanResults(mWifiManager);
        // Cleared first so repeated loads do not pile up duplicate rows.
        wifiList.clear();
        Logger2.debug("lhf", "!WifiUtils.isNullOrEmpty(scanResults)="+!NetworkUtils.isCollectionEmpty(scanResults));

        if (!NetworkUtils.isCollectionEmpty(scanResults)) {
            for (int i = 0; i < scanResults.size(); i++) {
                WifiBean wifiBean = new WifiBean();
                // Each result becomes a bean with its SSID, its security capabilities and a signal
                // level derived from its RSSI.
                wifiBean.setWifiName(scanResults.get(i).SSID);
                wifiBean.setCapabilities(scanResults.get(i).capabilities);
                wifiBean.setLevel("" + WifiSupport.getSignalLevel(scanResults.get(i).level));
                wifiList.add(wifiBean);
                // Sorted by WifiBean's natural ordering after each addition.
                Collections.sort(wifiList);
            }
        }
        // An empty scan, too, ends the spinner and shows the emptied list.
        progressBar.setVisibility(View.GONE);
        // Hands the rebuilt list to the adapter, which redraws the rows.
        adapter.setNewData(wifiList);
    }

    public void setSelectListener(OnWifiSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnWifiSelectListener {
        /**
         * Receives the SSID of the tapped network.
         */
        void onWifiSelected(String wifiName);
    }
}
