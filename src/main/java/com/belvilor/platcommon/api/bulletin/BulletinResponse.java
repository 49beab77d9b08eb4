/*
 * Holds the announcement list returned by the server, extending BaseBean.
 */
package com.belvilor.platcommon.api.bulletin;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class BulletinResponse extends BaseBean {
    private List<Bulletin> announceList;

    public List<Bulletin> getAnnounceList() {
        // Replaces a null list with an empty ArrayList on read, so callers can iterate without
        // null checks; even after setAnnounceList(null), the next read returns an empty list.
        if (announceList == null) {
            announceList = new ArrayList<>();
        }
        return announceList;
    }

    public void setAnnounceList(List<Bulletin> announceList) {
        this.announceList = announceList;
    }
}
