/*
 * Fetches one camera's snap records for a time range, sorts them newest first and pairs same-day
 * records into two-column rows for the view. loadSnaps sends one request and passes the raw list
 * back through view.showSnaps. The fragment then calls groupSnaps, which sorts that same list
 * object in place, so a later openPhotos call sees the records in display order. openPhotos
 * flattens the list into url/name maps and finds the tapped record by contentId. Snap times are
 * parsed and split on the assumption that they are text in the form yyyy-MM-dd HH:mm:ss.
 */
package com.belvilor.platcommon.feature.platform.snap.list.mvp;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.http.protocol.snap.DevSnapListApi;
import com.belvilor.http.protocol.snap.DevSnapListResponse;
import com.belvilor.http.protocol.snap.SearchBean;
import com.belvilor.http.protocol.snap.SnapBean;
import com.belvilor.platcommon.core.error.ErrorHandler;
import com.belvilor.platcommon.snap.list.SnapInfo;
import com.belvilor.platcommon.utils.DateUtil;

import lib.base.common.util.StringUtils;
import lib.http.core.listener.ApiCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台抓拍列表界面的Presenter实现
 *
 */
public class PlatSnapListPresenterImpl implements PlatSnapListPresenter {

    private final String tag = "PlatSnapListImpl_TAG";
    /**
     * Passed to every getSnapList call as its lifecycle owner.
     */
    private LifecycleOwner lifecycleOwner;
    private PlatSnapListView view;

    public PlatSnapListPresenterImpl(LifecycleOwner owner, PlatSnapListView view) {
        this.lifecycleOwner = owner;
        this.view = view;
    }


    @Override
    public void loadSnaps(Date startDate, Date endDate, PayloadBean selectedDevice) {
        DevSnapListApi request = new DevSnapListApi();
        List<String> cameraList = new ArrayList<>();
        // Only the selected device's id goes into the camera list, so selectedDevice must be
        // non-null; the fragment checks this before calling.
        cameraList.add(selectedDevice.getDeviceId());
        request.setCameraList(cameraList);
        // 请求分页信息
        PageInfo page = new PageInfo();
        page.setPageNum(1);
        // Only page 1 is requested, with up to 400 records, and no later page is fetched here, so
        // records past the first 400 in the range are never shown.
        page.setPageSize(400);
        request.setPageInfo(page);

        // 请求时间
        SearchBean search = new SearchBean();
        // This is the same pattern that snapMillis uses to parse snap times.
        search.setBeginTime(DateUtil.formatDate(startDate, "yyyy-MM-dd HH:mm:ss"));
        search.setEndTime(DateUtil.formatDate(endDate, "yyyy-MM-dd HH:mm:ss"));
        request.setSearchInfo(search);
        request.setAgentType("1");

        BelvilorApi.getInstance().getSnapList(lifecycleOwner, request, new ApiCallback<DevSnapListResponse>() {
            @Override
            public void onSucceed(DevSnapListResponse result) {
                // A null result returns without calling the view, so whatever the view last
                // showed, such as its loading state, stays.
                if (result == null) {
                    return;
                }
                // A response that reports failure is shown the same way as no data.
                if (result.isSuccess()) {
                    view.showSnaps(result.getPageInfo(), result.getSnapList());
                } else {
                    view.showEmpty();
                }
            }

            @Override
            public void onFail(Exception e) {
                // The view switches to empty first, then the exception goes to ErrorHandler.
                view.showEmpty();
                ErrorHandler.getInstance().handleError(e);
            }
        });

    }

    /**
     * 将同一天的抓拍记录两两放在一起
     */
    @Override
    public void groupSnaps(List<SnapBean> datas) {
        // Null or empty input shows the empty state and never reaches sortSnaps.
        if (datas == null || datas.isEmpty()) {
            view.showEmpty();
            return;
        }
        // Sorts the caller's list in place, so the caller's reference to it is reordered newest
        // first too.
        sortSnaps(datas);
        List<SnapInfo> list = new ArrayList<>();
        // Example: sorted records A1, A2, A3 on day A and B1 on day B give rows [A1,A2], [A3],
        // [B1]. A1 pairs with A2 (i becomes 2), A3 differs in day from B1 so it stands alone (i
        // becomes 3), and B1 has no successor.
        int i = 0;
        while (i < datas.size()) {
            SnapInfo info = new SnapInfo();
            SnapBean l = datas.get(i);
            info.setSnapTime(datePart(l.getSnapTime())); //只取日期
            info.setLeftBean(l);
            i++;
            if (i < datas.size()) {
                SnapBean r = datas.get(i);
                // Pairing needs the next record's date part to equal this one's; otherwise the row
                // keeps only a left bean and the next record starts a new row.
                if (StringUtils.isEqual(datePart(l.getSnapTime()), datePart(r.getSnapTime()))) {
                    info.setRightBean(r);
                    i++;
                }
            }
            list.add(info);
        }
        view.showSnapGroups(list);
    }

    @Override
    public void openPhotos(List<SnapBean> datas, SnapBean snapBean) {
        // 打开预览界面
        List<Map<String, String>> list = new ArrayList<>();
        // If no record has the tapped contentId, the preview opens at position 0; if several
        // match, the last match wins because the loop does not stop early.
        int selectedPos = 0;
        for (int i = 0; i < datas.size(); i++) {
            Map<String, String> map = new HashMap<>();
            SnapBean bean = datas.get(i);
            if (StringUtils.isEqual(bean.getContentId(), snapBean.getContentId())) {
                selectedPos = i;
            }
            // Each map carries the image url and uses the camera id as the image name.
            map.put("photoactivity_image_url", bean.getUrl());
            map.put("photoactivity_image_name", bean.getCameraId());
            list.add(map);
        }
        view.openPhotoPreview(list, selectedPos);
    }

    /**
     * 时间逆序排序
     */
    private void sortSnaps(List<SnapBean> datas) {
        Collections.sort(datas, new Comparator<SnapBean>() {
            @Override
            public int compare(SnapBean o1, SnapBean o2) {
                // The arguments are swapped so later times sort first; Long.compare avoids the
                // overflow that subtracting Long.MIN_VALUE could cause.
                return Long.compare(snapMillis(o2), snapMillis(o1));
            }
        });
    }

    /**
     * Times that fail to parse map to Long.MIN_VALUE, so in the descending sort they end up after
     * every valid time.
     */
    private long snapMillis(SnapBean bean) {
        try {
            Date dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(bean.getSnapTime());
            return dt != null ? dt.getTime() : Long.MIN_VALUE;
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    /**
     * Returns the text before the first space, so "yyyy-MM-dd HH:mm:ss" gives "yyyy-MM-dd". A
     * string with no space comes back whole, and null or empty input gives null.
     */
    private String datePart(String time) {
        if (StringUtils.isEmpty(time)) {
            return null;
        }
        String[] ss = time.split(" ");
        if (ss != null && ss.length > 0) {
            return ss[0];
        }
        return null;
    }

    private void logInfo(String info) {
        Log.i(tag, info);
    }
}
