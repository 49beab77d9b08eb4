/*
 * Wraps one page of the device list as DevicesBean entries plus paging data. Both have defaults,
 * so callers get non-null values unless a setter stores null for pageInfo.
 */
package com.belvilor.platcommon.api.alarm.devicelist;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class DevicesListRes extends BaseBean {


    private List<DevicesBean> cameraList;
    private PageInfo pageInfo=new PageInfo();

    /**
     * Stores an empty list when cameraList is null, so callers can iterate without a null check
     * and later calls return that same list.
     */
    public List<DevicesBean> getInfoList() {
        if(cameraList==null){
            setInfoList(new ArrayList<DevicesBean>());
        }
        return cameraList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setInfoList(List<DevicesBean> cameraList) {
        this.cameraList = cameraList;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
