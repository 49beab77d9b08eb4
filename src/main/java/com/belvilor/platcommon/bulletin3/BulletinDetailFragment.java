/*
 * Shows one announcement's title, content, publisher and publish date, fetched from the platform
 * API. handleIntent keeps the user id and announcement id from the launching intent. onViewReady
 * finds the four text views before it calls loadDetail, so the network callbacks have views to
 * write into. loadDetail relies on both ids having been set by then.
 */
package com.belvilor.platcommon.bulletin3;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.api.bulletin.Bulletin;
import com.belvilor.platcommon.api.bulletin.BulletinDetailRequest;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.wisdom.R;

import com.hjq.http.listener.OnHttpListener;

public class BulletinDetailFragment extends LazyFragment {

    public static final String EXTRA_USER_ID = "USERID";

    public static final String EXTRA_ANNOUNCEMENT_ID = "ANNOUNCEMENT_ID";

    private String userId;

    private int announcementId;

    private TextView titleView;

    private TextView contentView;

    private TextView publisherView;

    private TextView publishTimeView;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bulletion_detail;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        publisherView = view.findViewById(R.id.tv_publisher);
        publishTimeView = view.findViewById(R.id.tv_publish_time);

        loadDetail();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        userId = intent.getStringExtra(EXTRA_USER_ID);
        // An absent extra gives 0, which loadDetail treats as no announcement.
        announcementId = intent.getIntExtra(EXTRA_ANNOUNCEMENT_ID, 0);
    }

    @Override
    public int getTitleRes() {
        return R.string.bulletin_detail;
    }

    private void loadDetail() {
        // Both ids must be present, although only the announcement id goes into the request.
        // Otherwise no call is made and the views keep their layout text.
        if (TextUtils.isEmpty(userId) || ( announcementId == 0)) {
            return;
        }

        BulletinDetailRequest request = new BulletinDetailRequest();
        request.setAnnounceId(announcementId);

        PlatApiCaller.getInstance().getBulletinDetail(getActivity(), request, new OnHttpListener<Bulletin>() {

            @Override
            public void onSucceed(Bulletin response) {
                titleView.setText(response.getTitle());
                contentView.setText(response.getContent());
                publisherView.setText(response.getFootPublisher());
                publishTimeView.setText(response.getFootPublishDate());
            }

            @Override
            public void onFail(Exception e) {
                // On failure the content area shows the data exception text in place of the body,
                // and the error is passed on to handleError.
                contentView.setText(R.string.data_exception);
                handleError(e);
            }
        });
    }
}
