/*
 * Receives the outcome of alarm type and alarm group loads: true on success, false otherwise.
 */
package com.belvilor.platcommon.alarm.callback;

public interface AlarmCallback {

	void onTypesLoaded(boolean result);
	void onGroupsLoaded(boolean result);
}
