/*
 * Callbacks through which the presenter drives the snap-list screen: raw results, day-paired rows,
 * a preview launch at a position, or the empty state.
 */
package com.belvilor.platcommon.feature.platform.snap.list.mvp;

import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.http.protocol.snap.SnapBean;
import com.belvilor.platcommon.snap.list.SnapInfo;

import java.util.List;
import java.util.Map;

public interface PlatSnapListView {

    /**
     * 展示抓拍图片
     */
    void showSnaps(PageInfo pageInfo, List<SnapBean> list);

    /**
     * 展示排版后的抓拍记录
     */
    void showSnapGroups(List<SnapInfo> list);

    /**
     * 打开预览界面
     */
    void openPhotoPreview(List<Map<String, String>> list, int pos);

    void showEmpty();
}
