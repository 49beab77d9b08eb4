/*
 * Declares what the snap-list screen asks of its presenter: fetch snaps for a device and time
 * range, pair them by day, and open a photo preview.
 */
package com.belvilor.platcommon.feature.platform.snap.list.mvp;

import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.http.protocol.snap.SnapBean;

import java.util.Date;
import java.util.List;

/**
 * 平台抓拍列表界面的Presenter
 *
 */
public interface PlatSnapListPresenter {

    void loadSnaps(Date startDate, Date endDate, PayloadBean selectedDevice);

    void groupSnaps(List<SnapBean> datas);

    void openPhotos(List<SnapBean> snapBeanList, SnapBean snapBean);
}
