package com.belvilor.platcommon.alarm.detail;

/**
 * Time set-up hook called by AlarmListFragment each time its view is created. The alarm list
 * reads no shared time state, so there is nothing to prepare.
 */
final class TimeHelper {

    private TimeHelper() {
    }

    static void init() {
    }
}
