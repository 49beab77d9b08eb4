/*
 * Fetches alarm groups, and the alarm types for a given group, from the server and keeps them in
 * two in-memory lists that callers read through getters. Each load replaces its list's contents in
 * place and then reports through AlarmCallback. onGroupsLoaded or onTypesLoaded gets true on
 * success and false when the server rejects the request or the call fails. The lifecycle owner
 * given to the constructor is passed to every request.
 */
package com.belvilor.platcommon.alarm.control;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.alarm.alarmGroup.AlarmGroupApi;
import com.belvilor.http.protocol.alarm.alarmGroup.AlarmGroupBean;
import com.belvilor.http.protocol.alarm.alarmGroup.AlarmGroupResponse;
import com.belvilor.http.protocol.alarm.alarmType.AlarmTypeApi;
import com.belvilor.http.protocol.alarm.alarmType.AlarmTypeBean;
import com.belvilor.http.protocol.alarm.alarmType.AlarmTypeResponse;
import com.belvilor.platcommon.core.error.ErrorHandler;
import com.belvilor.platcommon.alarm.callback.AlarmCallback;
import com.belvilor.platcommon.utils.MessageHelper;

import lib.base.common.util.ListUtils;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警控制器
 */

public class AlarmController {

	private static final String TAG = "AlarmController";

	private Context			context;

	private AlarmCallback callback;

	/**
	 * Cleared and refilled in place by loadAlarmGroups, so a reference taken from getGroupList
	 * reflects later loads unless setGroupList swaps in another list.
	 */
	private List<AlarmGroupBean>	groupList = new ArrayList<>();
	private List<AlarmTypeBean> 	typeList = new ArrayList<>();

	/**
	 * Set and read only through its accessors; loadAlarmTypes takes its group as an argument
	 * instead of reading this field.
	 */
	private String 					selectedGroup;

	private LifecycleOwner				lifecycleOwner;

	public AlarmController(Context context, AlarmCallback callback, LifecycleOwner lifecycleOwner) {
		this.context = context;
		this.callback = callback;
		this.lifecycleOwner = lifecycleOwner;
	}

	public List<AlarmGroupBean> getGroupList() {

		return this.groupList;
	}

	/**
	 * 加载告警分组列表
	 */
	public void loadAlarmGroups() {
		AlarmGroupApi alarmGroupApi = new AlarmGroupApi();

		BelvilorApi.getInstance().getAlarmGroupType(lifecycleOwner, alarmGroupApi, new OnHttpListener<AlarmGroupResponse>() {
			@Override
			public void onSucceed(AlarmGroupResponse alarmGroupResponse) {

				// A null response reaches neither branch, so no callback fires for it.
				if (alarmGroupResponse != null) {
					String resultCode = alarmGroupResponse.getResultCode();
					String resultDesc = alarmGroupResponse.getResultDesc();

					if (alarmGroupResponse.isSuccess()) {
						groupList.clear();
						// A successful response with an empty or absent group list still clears
						// the old groups and reports true.
						if (!ListUtils.isEmpty(alarmGroupResponse.getAlarmGroups())) {
							groupList.addAll(alarmGroupResponse.getAlarmGroups());
						}

						callback.onGroupsLoaded(true);
					} else {
						// The server's result code and description are shown to the user before
						// the failure is reported.
						MessageHelper.showMessage(resultCode, resultDesc);
						callback.onGroupsLoaded(false);
					}
				}
			}

			@Override
			public void onFail(Exception e) {
				// Transport failures go to the shared error handler first, then the callback
				// reports the load as failed.
				ErrorHandler.getInstance().handleException(e);
				callback.onGroupsLoaded(false);
			}
		});
	}

	/**
	 * Replaces the list reference, so later loads clear and fill the list passed here, not the
	 * previous one.
	 */
	public void setGroupList(List<AlarmGroupBean> groupList) {
		this.groupList = groupList;
	}

	public List<AlarmTypeBean> getTypeList() {

		return this.typeList;
	}

	/**
	 * 加载告警事件类型列表
	 */
	public void loadAlarmTypes(String alarmGroup) {
		AlarmTypeApi alarmTypeApi = new AlarmTypeApi();
		// The group is sent as the request's filter. Types from an earlier group stay in typeList
		// until a later call succeeds.
		alarmTypeApi.setAlarmGroup(alarmGroup);

		BelvilorApi.getInstance().getAlarmType(lifecycleOwner, alarmTypeApi, new OnHttpListener<AlarmTypeResponse>() {
			@Override
			public void onSucceed(AlarmTypeResponse alarmTypeResponse) {

				// As with groups, a null response triggers no callback.
				if (alarmTypeResponse != null) {
					String resultCode = alarmTypeResponse.getResultCode();
					String resultDesc = alarmTypeResponse.getResultDesc();

					if (alarmTypeResponse.isSuccess()) {
						typeList.clear();

						// An empty or absent type list on success leaves typeList empty and still
						// reports true.
						if (!ListUtils.isEmpty(alarmTypeResponse.getAlarmTypeList())) {
							typeList.addAll(alarmTypeResponse.getAlarmTypeList());
						}

						callback.onTypesLoaded(true);
					} else {
						MessageHelper.showMessage(resultCode, resultDesc);
						callback.onTypesLoaded(false);
					}
				}
			}

			@Override
			public void onFail(Exception e) {
				ErrorHandler.getInstance().handleException(e);
				callback.onTypesLoaded(false);
			}
		});
	}

	public String getSelectedGroup() {
		return selectedGroup;
	}

	public void setSelectedGroup(String selectedGroup) {
		this.selectedGroup = selectedGroup;
	}

	/**
	 * Replaces the list reference that later loadAlarmTypes calls clear and refill.
	 */
	public void setTypeList(List<AlarmTypeBean> typeList) {
		this.typeList = typeList;
	}
}
