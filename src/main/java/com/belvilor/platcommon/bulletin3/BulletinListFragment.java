/*
 * Lists up to 100 announcements and opens a detail page for the tapped one. onViewReady wires the
 * list, adapter and spacing, turns off pull gestures and starts the first load. Later reloads come
 * only from IntHolder events, which arrive while the fragment is registered with EventBus between
 * onCreate and onDestroy. Each load either replaces the adapter's data or clears it and shows the
 * error state through the status layout this fragment exposes as a StatusAction.
 */
package com.belvilor.platcommon.bulletin3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.basemodule.base.view.StatusAction;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.basemodule.widget.WrapRecyclerView;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.api.bulletin.BulletinResponse;
import com.belvilor.platcommon.api.bulletin.BulletinTopShowRequest;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.decoration.SpaceItemDecoration;
import com.belvilor.platcommon.model.IntHolder;
import com.belvilor.platcommon.bulletin.adapter.BulletinAdapter;
import com.belvilor.platcommon.wisdom.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.hjq.http.listener.OnHttpListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BulletinListFragment extends LazyFragment implements StatusAction {

    private WrapRecyclerView recyclerView;

    private BulletinAdapter adapter;

    private SmartRefreshLayout refreshLayout;

    private StatusLayout statusLayout;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bulletion_list;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        recyclerView = view.findViewById(R.id.ry_bulletion_list);

        statusLayout = view.findViewById(R.id.hl_layout);

        refreshLayout = view.findViewById(R.id.rl_status_refresh);

        // needRefresh takes a non-null adapter to mean the views exist, so the adapter is only set
        // here, after statusLayout has been found.
        adapter = new BulletinAdapter(getActivity());

        // With both gestures off, the list reloads only from onViewReady and needRefresh.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        adapter.setOnItemClickListener((parent, itemView, position) -> {
            Intent intent = new Intent();
            // The detail page skips its request when this user id is empty.
            intent.putExtra(BulletinDetailFragment.EXTRA_USER_ID, AppInfo.getSettingsStore().getUserId());
            // The detail page treats an announcement id of 0 as missing.
            intent.putExtra(BulletinDetailFragment.EXTRA_ANNOUNCEMENT_ID, adapter.getItem(position).getAnnounceId());

            PlaceHolderActivity.startFragment(BulletinDetailFragment.class, intent);
        });

        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dp_15),
                getResources().getDimensionPixelOffset(R.dimen.dp_15)));

        loadBulletins();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * Any posted IntHolder reloads the list on the main thread; its value is ignored. Before
     * onViewReady has created the adapter it does nothing, as onViewReady loads the list itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needRefresh(IntHolder instance) {
        if (adapter != null) {
            loadBulletins();
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Paired with the unregister in onDestroy, so events reach this fragment only during that
        // span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public int getTitleRes() {
        return R.string.bulletin_list;
    }

    private void loadBulletins() {
        BulletinTopShowRequest request = new BulletinTopShowRequest();
        // The request asks for at most 100 announcements, and there is no paging.
        request.setTopN(100);
        PlatApiCaller.getInstance().getBulletinShow(getActivity(), request, new OnHttpListener<BulletinResponse>() {
            @Override
            public void onSucceed(BulletinResponse response) {
                // A reply that arrives but reports failure or carries no list is handled the same
                // way as a network failure.
                if (response.isSuccess() && (response.getAnnounceList() != null)) {
                    adapter.setData(response.getAnnounceList());
                } else {
                    // Clearing first keeps stale rows from sitting beside the error view. The
                    // listener given to showError does nothing on click.
                    adapter.clearData();
                    showError(view -> {

                    });
                }
            }

            @Override
            public void onFail(Exception e) {
                adapter.clearData();
                showError(view -> {

                });
            }
        });
    }
}
