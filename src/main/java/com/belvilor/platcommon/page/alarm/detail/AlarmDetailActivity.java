/*
 * Shows one alarm record and lets the user act on it: its picture (or a frame taken from its
 * video), camera name and time, plus review or confirm controls, navigation to the camera, its
 * recording and its live view. handleIntent fills alarmInfo, alarmImageRes, alarmGroupType,
 * isGroupTwo and hasPermission from the launching intent, and onViewReady reads them to bind the
 * views. Alarms whose group type is "2" take the review path (showStatisticsResult, checkAlarm2,
 * refreshCheckState, keyed on checkState). Other alarms take the confirm path (showDealPanel,
 * confirmAlarm, refreshConfirmState, keyed on confirmState). Camera details and the device
 * location arrive asynchronously into cameraInfo and lastLocation, and the snap, record and browse
 * actions toast and return until cameraInfo is set.
 */
package com.belvilor.platcommon.page.alarm.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.alarm.alarmCheck.AlarmCheckApi;
import com.belvilor.http.protocol.alarm.alarmCheck.AlarmConfirmApi;
import com.belvilor.http.protocol.alarm.alarmList.AlarmList;
import com.belvilor.http.protocol.alarm.alarmUrl.AlarmSnapUrlApi;
import com.belvilor.http.protocol.alarm.alarmUrl.AlarmSnapUrlResponse;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.camera.CameraInfoDetailApi;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.platcommon.api.enumeration.NodeType;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.ui.module.device.DeviceHelper;
import com.belvilor.platcommon.ui.module.realtime.RealtimeFragment;
import com.belvilor.platcommon.ui.module.replay.ReplayFragment;
import com.belvilor.platcommon.ui.module.videotape.player.VideoPlayActivity;
import com.belvilor.platcommon.ui.module.videotape.snap.MyPhotoView;
import com.belvilor.platcommon.utils.AppExecutors;
import com.belvilor.platcommon.utils.BitmapUtil;
import com.belvilor.platcommon.utils.DateUtil;
import com.belvilor.platcommon.utils.ImageUtil;
import com.belvilor.platcommon.utils.MessageHelper;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.dialog2.ConfirmDialog;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.wisdom.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.qualerix.simplesip.tools.Logger;
import lib.base.common.util.StringUtils;
import lib.http.core.listener.ApiCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 事件图片
 */
public class AlarmDetailActivity extends LazyFragment
	implements View.OnClickListener, AMapLocationListener {

	/**
	 * 事件信息
	 */
	public static final String EXTRA_ALARM_INFO = "alarm_info";

	/**
	 * Key of the Bundle extra in which handleIntent looks for the parcelable alarm under
	 * EXTRA_ALARM_INFO; without that bundle alarmInfo keeps its empty default record.
	 */
	public static final String EXTRA_BUNDLE = "bundle";

	/**
	 * 事件图片
	 */
	public static final String EXTRA_ALARM_IMAGE = "alarm_image";

	/**
	 * from getui
	 */
	public static final String EXTRA_GETUI = "extra_getui";
	/**
	 * Key of the group-type string extra; the value "2" turns on isGroupTwo and with it the review
	 * path.
	 */
	public static final String EXTRA_ALARM_GROUP_TYPE = "alarm_group_type";

	public static final int MAX_PIC_COUNT = 7;

	/**
	 * Starts as an empty record, so the view code has an object even if the intent carries none;
	 * its pic, snap url, confirm state and check state are then changed in place as requests
	 * finish.
	 */
	private AlarmList alarmInfo = new AlarmList();

	/**
	 * Icon resource for the alarm type, read in handleIntent with R.drawable.image_default as the
	 * fallback.
	 */
	private int alarmImageRes;

	/**
	 * When true, handleIntent takes the group type from the alarm record instead of from the
	 * intent extra.
	 */
	private boolean fromGetui;
	/**
	 * Gates the two review buttons in onClick; without it they only toast a denial.
	 */
	private boolean hasPermission;
	/**
	 * The host activity, captured in handleIntent and used for toasts and for the navigation
	 * confirm dialog.
	 */
	private Context context;

	/**
	 * Null or empty means neither review nor confirm controls are offered; see refreshConfirmState
	 * and refreshCheckState.
	 */
	private String alarmGroupType = null;

	/**
	 * True only when alarmGroupType equals "2"; it chooses between the check and confirm methods
	 * in onViewReady, onClick and the video-frame callback.
	 */
	private boolean isGroupTwo = false;
	/**
	 * Set after a successful confirm or check, so that isRefreshable reports RESULT_OK to the host
	 * activity.
	 */
	private boolean actionDone = false;

	private MyPhotoView photoView;
	private ImageView playButton;
	private TextView statusText;
	private View confirmButton;
	private View cancelButton;

	private ImageView alarmTypeIcon;
	private View noPicView;
	private TextView alarmNameText;
	private TextView vcuNameText;
	private TextView timeText;

	private TextView snapText;
	private TextView recordText;
	private TextView browseText;

	private EditText confirmDescEdit;
	private TextView confirmText;
	private TextView cancelText;
	private TextView dealText;
	private RelativeLayout picLayout;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * Stays null until the camera detail request returns result code "0"; the snap, record and
	 * browse actions depend on it.
	 */
	private CameraDetailInfoResponse cameraInfo;
	/**
	 * First successful location fix from onLocationChanged; navigation refuses to start while it
	 * is null.
	 */
	AMapLocation lastLocation;

	/**
	 * 初始化定位信息
	 */
	private void initLocation() {
		try {
			// The privacy consent calls come before the client is constructed, and the constructor
			// declares a checked Exception, hence the try block.
			AMapLocationClient.updatePrivacyAgree(this.getBaseActivity().getApplicationContext(), true);
			AMapLocationClient.updatePrivacyShow(this.getBaseActivity().getApplicationContext(), true, true);
			locationClient = new AMapLocationClient(this.getBaseActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		locationOption = new AMapLocationClientOption();

		// 定位监听
		locationClient.setLocationListener(this);

		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationClient.setLocationOption(locationOption);
		// This fragment is the listener, so fixes arrive in onLocationChanged, which stops the
		// client after the first success.
		locationClient.startLocation();
	}

	/**
	 * Asks the server where the alarm's media is. Type "2" means the url is an image and is shown
	 * directly without a play button. Type "1" means a video: the url is kept as the snap url, a
	 * frame is extracted on the network IO executor and its path becomes the alarm pic, then the
	 * UI thread shows it with the play button. Any other type only closes the loading dialog.
	 */
	private void requestSnapUrl() {
		showLoadingRes(R.string.common_requesting);

		AlarmSnapUrlApi api = new AlarmSnapUrlApi();
		api.setAlarmTime(alarmInfo.getAlarmTime());
		api.setAlarmId(alarmInfo.getAlarmId());
		api.setAlarmGroupType(alarmInfo.getAlarmGroup());

		BelvilorApi.getInstance().getAlarmSnapUrl(this.getBaseActivity(), api, new ApiCallback<AlarmSnapUrlResponse>() {

			@Override
			public void onSucceed(AlarmSnapUrlResponse response) {
				// A null response only closes the dialog and leaves the views as they were.
				if (response == null) {
					dismissLoadingDialog();
					return;
				}
				String code = response.getResultCode();
				String desc = response.getResultDesc();
				if (response.isSuccess()) {
					String urlType = response.getSnapUrlType();
					String snapUrl = response.getSnapUrl();
					if (TextUtils.equals(urlType, "2")) {
						dismissLoadingDialog();
						// to show snap pic
						alarmInfo.setAlarmPic(snapUrl);
						showAlarmPic(false);
						playButton.setVisibility(View.GONE);
					} else if (TextUtils.equals(urlType, "1")) {
						BitmapUtil.extractVideoFrame(snapUrl, 1L);
						alarmInfo.setSnapUrl(snapUrl);

						AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
							public void run() {
								// 提取帧图片
								String extractFramePicUrl = ImageUtil.getInstance().extractVideoFrame(snapUrl);
								// An empty result means the frame extraction failed; the marker
								// "1" makes showAlarmPic show the default image instead.
								if (TextUtils.isEmpty(extractFramePicUrl)) {
									extractFramePicUrl = "1";
								}

								alarmInfo.setAlarmPic(extractFramePicUrl);

								// The fragment may have been detached while the frame was
								// extracted, so the UI update is skipped when there is no
								// activity.
								Activity activity = getActivity();
								if (activity == null) {
									return;
								}
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissLoadingDialog();
										playButton.setVisibility(View.VISIBLE);
										showAlarmPic(false);
										// Reapplies the status panel after showAlarmPic, whose
										// checkState switch can show the review buttons even for
										// an alarm on the confirm path.
										if (isGroupTwo) {
											refreshCheckState(alarmInfo.getConfirmDesc());
										} else {
											refreshConfirmState(alarmInfo.getConfirmDesc());
										}
									}
								});
							}
						});
					} else {
						dismissLoadingDialog();
					}
				} else {
					dismissLoadingDialog();
					// 隐藏播放键
					playButton.setVisibility(View.GONE);
					// Clearing the pic and passing false sends showAlarmPic into its no-picture
					// branch without starting another request.
					alarmInfo.setAlarmPic("");
					showAlarmPic(false);
					MessageHelper.showMessage(code, desc);
				}
			}

			@Override
			public void onFail(Exception e) {
				dismissLoadingDialog();
				playButton.setVisibility(View.GONE);
				alarmInfo.setAlarmPic("");
				showAlarmPic(false);
				handleError(e);

			}
		});
	}

	/**
	 * With a picture it hides the placeholder, shows either the image or the default one for the
	 * marker "1", sets the name and lays out the review panel by checkState: 1 shows the error
	 * text, 2 the success text, and 0 the two buttons. Other checkState values leave the
	 * visibilities untouched. Without a picture it requests the media only when the flag is true,
	 * which onViewReady passes.
	 */
	private void showAlarmPic(boolean requestSnapIfNecessary) {

		if (!TextUtils.isEmpty(alarmInfo.getAlarmPic())) {
			noPicView.setVisibility(View.GONE);
			photoView.setClickDistory(false);

			// 抽帧失败时为“1”，显示默认图
			if (TextUtils.equals(alarmInfo.getAlarmPic(), "1")) {
				photoView.setImageResId(R.mipmap.report_emergency);
			} else {
				photoView.setImageSource(alarmInfo.getAlarmPic());
			}
			String alarmTypeName = alarmInfo.getAlarmTypeName();
			alarmNameText.setText(String.valueOf(alarmTypeName));
			int checkState = alarmInfo.getCheckState();
			switch (checkState) {
			case 1:
				// 有复核结果在显示文字
				statusText.setVisibility(View.VISIBLE);
				picLayout.setVisibility(View.GONE);
				confirmButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				statusText.setText(getString(R.string.module_alarm_error));
				showConfirmDesc(alarmInfo.getConfirmDesc());
				break;
			case 2:
				statusText.setVisibility(View.VISIBLE);
				picLayout.setVisibility(View.GONE);
				confirmButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				statusText.setText(getString(R.string.module_alarm_success));
				showConfirmDesc(alarmInfo.getConfirmDesc());
				// 如果已经复核，直接显示文字
				break;
			case 0:
				// 显示复核按钮
				statusText.setVisibility(View.GONE);
				confirmDescEdit.setVisibility(View.GONE);
				picLayout.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			if (requestSnapIfNecessary) {
				requestSnapUrl();
			} else {
				// A snap url without a frame path still means a video exists, so the default image
				// stands behind the play button instead of hiding the photo view.
				if (!TextUtils.isEmpty(alarmInfo.getSnapUrl())) {
					noPicView.setVisibility(View.GONE);
					photoView.setClickDistory(false);
					photoView.setImageResId(R.mipmap.report_emergency);
				} else {
					photoView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Opens the description input and relabels the submit text as a deal action; the entry is then
	 * submitted through tv_alarm_pic_confirm, which calls confirmAlarm.
	 */
	private void showDealPanel() {
		picLayout.setVisibility(View.VISIBLE);
		confirmDescEdit.setVisibility(View.VISIBLE);

		// 更新底部提示为提交处理结果
		confirmText.setText(
			getString(R.string.module_alarm_confirm_tip, getString(R.string.module_alarm_deal)));
		dealText.setVisibility(View.GONE);
	}

	/**
	 * With cancel true it only closes the panel and brings back the deal entry, sending nothing.
	 * Otherwise it sends confirm type 1 with the trimmed description. On success it sets
	 * actionDone, stores confirmState 1 and shows the confirmed text with a read-only description.
	 * On a server rejection it resets confirmState to 0, and on a null response it only closes the
	 * dialog.
	 */
	private void confirmAlarm(boolean cancel) {
		if (cancel) {
			dealText.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			picLayout.setVisibility(View.GONE);
			confirmDescEdit.setVisibility(View.GONE);
			confirmDescEdit.setText("");
			return;
		}

		showLoadingRes(R.string.common_requesting);
		final String desc = confirmDescEdit.getText().toString().trim();
		// The confirm path has a single outcome, and refreshConfirmState treats confirmState 1 as
		// confirmed.
		final int checkState = 1;

		AlarmConfirmApi api = new AlarmConfirmApi();
		api.setAlarmId(alarmInfo.getAlarmId());
		// Sends the group type resolved in handleIntent, which comes from the record only when
		// fromGetui is set.
		api.setAlarmGroupType(alarmGroupType);
		api.setCameraId(alarmInfo.getAlarmDevId());
		api.setAlarmTime(alarmInfo.getAlarmTime());
		api.setConfirmType(checkState);
		api.setConfirmDesc(desc);

		BelvilorApi.getInstance().checkAlarmConfirm(getBaseActivity(), api, new ApiCallback<BaseBean>() {

			@Override
			public void onSucceed(BaseBean baseBean) {
				dismissLoadingDialog();
				if (null != baseBean) {
					String code = baseBean.getResultCode();
					String msg = baseBean.getResultDesc();
					if (baseBean.isSuccess()) {
						actionDone = true;
						ToastUtil.showToast(getActivity(), getString(R.string.common_handle_success));
						alarmInfo.setConfirmState(checkState);
						refreshConfirmState(desc);
					} else {
						alarmInfo.setConfirmState(0);
						MessageHelper.showMessage(code, msg);
					}
				}
			}

			@Override
			public void onFail(Exception e) {
				dismissLoadingDialog();
				handleError(e);
			}
		});
	}

	/**
	 * 显示事件处理反馈
	 */
	private void showStatisticsResult(boolean success) {
		// The review choice is not sent here; it is written into confirmText's label, which
		// checkAlarm2 reads back later. For example, button_confirm puts the statistics-success
		// string into the tip, so submitting then sends check result 2.
		picLayout.setVisibility(View.VISIBLE);
		confirmDescEdit.setVisibility(View.VISIBLE);

		// 更新底部提示为统计结果
		confirmText.setText(
			getString(R.string.module_alarm_confirm_tip,
				success
					? getString(R.string.module_alarm_statistics_success)
					: getString(R.string.module_alarm_statistics_error)));
		confirmButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);
	}

	/**
	 * 刷新事件确认状态
	 */
	private void refreshConfirmState(String confirmDesc) {
		// Without a group type every confirm and review control is hidden, and the alarm is shown
		// read-only.
		if (StringUtils.isEmpty(alarmGroupType)) {
			statusText.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			picLayout.setVisibility(View.GONE);
			confirmDescEdit.setVisibility(View.GONE);
			dealText.setVisibility(View.GONE);
			return;
		}
		confirmButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		picLayout.setVisibility(View.GONE);
		// confirmState is a boxed Integer, so it is null-checked before the comparison unboxes it.
		if (alarmInfo.getConfirmState() != null && alarmInfo.getConfirmState() == 1) {
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(getString(R.string.module_alarm_confirmed));
			dealText.setVisibility(View.GONE);
			showConfirmDesc(confirmDesc);
		} else {
			confirmDescEdit.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
			dealText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirrors the checkState switch in showAlarmPic; dealText is always hidden because dealing
	 * belongs to the confirm path.
	 */
	private void refreshCheckState(String confirmDesc) {
		if (StringUtils.isEmpty(alarmGroupType)) {
			statusText.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			picLayout.setVisibility(View.GONE);
			confirmDescEdit.setVisibility(View.GONE);
			dealText.setVisibility(View.GONE);
			return;
		}
		dealText.setVisibility(View.GONE);
		int checkState = alarmInfo.getCheckState();
		switch (checkState) {
		case 1:
			// 有复核结果在显示文字
			statusText.setVisibility(View.VISIBLE);
			picLayout.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			statusText.setText(getString(R.string.module_alarm_error));
			showConfirmDesc(confirmDesc);
			break;
		case 2:
			statusText.setVisibility(View.VISIBLE);
			picLayout.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			statusText.setText(getString(R.string.module_alarm_success));
			// 如果已经复核，直接显示文字
			showConfirmDesc(confirmDesc);
			break;
		case 0:
			// 显示复核按钮
			statusText.setVisibility(View.GONE);
			confirmDescEdit.setVisibility(View.GONE);
			picLayout.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 展示复核描述
	 */
	private void showConfirmDesc(String confirmDesc) {
		// The same EditText serves as the input, so it is disabled while it shows a stored result;
		// the cancel branches clear its text before reuse.
		confirmDescEdit.setVisibility(View.VISIBLE);
		confirmDescEdit.setEnabled(false);
		if (StringUtils.isEmpty(confirmDesc)) {
			// An empty description is replaced by a fixed placeholder word inside the same tip
			// format.
			confirmDescEdit.setText(getString(R.string.module_alarm_confirm_deal_success_tip, "无"));
		} else {
			confirmDescEdit.setText(getString(R.string.module_alarm_confirm_deal_success_tip, confirmDesc));
		}
	}

	@Override
	protected void onViewReady(View view) {
		super.onViewReady(view);
		// The key is set here, before initLocation constructs the location client further down.
		AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");
		photoView = view.findViewById(R.id.image_view);
		// 设置播放键
		playButton = view.findViewById(R.id.image_play);

		statusText = view.findViewById(R.id.tv_status);
		confirmButton = view.findViewById(R.id.button_confirm);
		cancelButton = view.findViewById(R.id.button_cancel);

		alarmTypeIcon = view.findViewById(R.id.iv_alarm_type);
		noPicView = view.findViewById(R.id.ll_image_no_pic);
		alarmNameText = view.findViewById(R.id.tv_name);
		vcuNameText = view.findViewById(R.id.tv_vcu_name);
		timeText = view.findViewById(R.id.tv_time);

		snapText = view.findViewById(R.id.tv_snap);
		recordText = view.findViewById(R.id.tv_record);
		browseText = view.findViewById(R.id.tv_browse);

		confirmDescEdit = view.findViewById(R.id.et_alarm_pic_tip);
		confirmText = view.findViewById(R.id.tv_alarm_pic_confirm);
		cancelText = view.findViewById(R.id.tv_alarm_pic_cancel);
		picLayout = view.findViewById(R.id.rl_alarm_pic_layout);
		dealText = view.findViewById(R.id.tv_alarm_pic_deal);

		// Uses the resource id chosen in handleIntent, which falls back to the default image when
		// the intent gives none.
		alarmTypeIcon.setImageResource(alarmImageRes);

		alarmNameText.setText(alarmInfo.getAlarmTypeName());

		// Passing true lets showAlarmPic fetch the media when the record carries no picture yet.
		showAlarmPic(true);

		vcuNameText.setText(TextUtils.isEmpty(alarmInfo.getAlarmDevName())
			? getString(R.string.module_unknown_camera)
			: alarmInfo.getAlarmDevName());

		timeText.setText(DateUtil.convertDateFormat(alarmInfo.getAlarmTime(), "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm:ss"));

		snapText.setOnClickListener(this);
		recordText.setOnClickListener(this);
		browseText.setOnClickListener(this);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		dealText.setOnClickListener(this);
		playButton.setOnClickListener(this);

		// Runs after showAlarmPic so that the path-specific panel overrides the buttons that
		// showAlarmPic may have shown.
		if (isGroupTwo) {
			refreshCheckState(alarmInfo.getConfirmDesc());
		} else {
			refreshConfirmState(alarmInfo.getConfirmDesc());
		}

		// 开始定位
		initLocation();

		// 获取摄像头经纬度信息
		CameraInfoDetailApi api = new CameraInfoDetailApi(false);
		api.setCameraId(alarmInfo.getAlarmDevId());
		// The result is stored only for result code "0" and failures are ignored, so the snap,
		// record and browse actions keep asking the user to wait.
		BelvilorApi.getInstance().getCameraInfoDetail(this, api, new ApiCallback<CameraDetailInfoResponse>() {

			@Override
			public void onSucceed(CameraDetailInfoResponse response) {
				if (null != response) {
					String resultCode = response.getResultCode();
					if (resultCode.equals("0")) {
						cameraInfo = response;
					}
				}
			}

			@Override
			public void onFail(Exception e) {

			}

		});
	}

	@Override
	public int getTitleRes() {
		return R.string.module_alarm_detail;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_alarm_pic;
	}

	/**
	 * button_confirm and button_cancel need hasPermission and only open the panel with a chosen
	 * result. tv_alarm_pic_confirm submits and tv_alarm_pic_cancel closes, each routed to
	 * checkAlarm2 or confirmAlarm by isGroupTwo.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_confirm) {
			if (!hasPermission) {
				ToastUtil.showToastResource(context, R.string.module_snap_permission_denied);
				return;
			}
			showStatisticsResult(true);
		} else if (v.getId() == R.id.button_cancel) {
			if (!hasPermission) {
				ToastUtil.showToastResource(context, R.string.module_snap_permission_denied);
				return;
			}
			showStatisticsResult(false);
		} else if (v.getId() == R.id.tv_snap) {
			if (cameraInfo == null) {
				ToastUtil.showToast(getActivity(), getString(R.string.please_later));
				return;
			}
			// The camera's coordinates are checked before the dialog, so navigation is offered
			// only for cameras with a position.
			if (!DeviceHelper.isValidCoordinate(cameraInfo.getCameraDirectionInfo())) {
				ToastUtil.showToast(context, getString(R.string.error_camera_no_longitude_and_latitude));
				return;
			}

			// 提示
			ConfirmDialog confirmDialog = new ConfirmDialog(context, new DialogActionListener() {
				@Override
				public void onConfirm(Dialog dialog) {
					// The fix may not have arrived yet or may have failed; navigation needs it as
					// its start point.
					if (lastLocation == null) {
						ToastUtil.showToastResource(context, R.string.module_get_current_location_failed);
						return;
					}
					Poi start = new Poi(lastLocation.getPoiName(),
						new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), "");
					Poi end = new Poi(alarmInfo.getAlarmDevName(), new LatLng(
						cameraInfo.getCameraDirectionInfo().getLatitude(), cameraInfo.getCameraDirectionInfo().getLongitude()),
						"");
					// Routes from the current fix to the camera's coordinates with no waypoint, as
					// driving on the navigation page; every callback is empty, so the outcome is
					// not tracked.
					AmapNaviPage.getInstance().showRouteActivity(
						getBaseActivity().getApplicationContext(),
						new AmapNaviParams(start, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI),
						new INaviInfoCallback() {
							@Override
							public void onInitNaviFailure() {
							}

							@Override
							public void onGetNavigationText(String s) {
							}

							@Override
							public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
							}

							@Override
							public void onArriveDestination(boolean b) {
							}

							@Override
							public void onStartNavi(int i) {
							}

							@Override
							public void onCalculateRouteSuccess(int[] ints) {
							}

							@Override
							public void onCalculateRouteFailure(int i) {
							}

							@Override
							public void onStopSpeaking() {
							}

							@Override
							public void onReCalculateRoute(int i) {
							}

							@Override
							public void onExitPage(int i) {
							}

							@Override
							public void onStrategyChanged(int i) {
							}

							@Override
							public void onArrivedWayPoint(int i) {
							}

							@Override
							public void onMapTypeChanged(int i) {
							}

							@Override
							public void onNaviDirectionChanged(int i) {
							}

							@Override
							public void onDayAndNightModeChanged(int i) {
							}

							@Override
							public void onBroadcastModeChanged(int i) {
							}

							@Override
							public void onScaleAutoChanged(boolean b) {
							}

							@Override
							public View getCustomNaviBottomView() {
								return null;
							}

							@Override
							public View getCustomMiddleView() {
								return null;
							}

							@Override
							public View getCustomNaviView() {
								return null;
							}
						});
				}

				@Override
				public void onCancel(Dialog dialog) {
				}
			});
			confirmDialog.setCancelable(true);
			confirmDialog.setCanceledOnTouchOutside(false);
			confirmDialog.show();
			confirmDialog
				.setMessage(
					getString(R.string.module_navigation_location, cameraInfo.getCameraBaseInfo().getCameraName()));
		} else if (v.getId() == R.id.tv_record) {
			if (cameraInfo == null) {
				ToastUtil.showToast(getActivity(), getString(R.string.please_later));
				return;
			}
			Date alarmDate;
			try {
				// Parsed with the stored time pattern; a ParseException is only logged, so a
				// malformed time opens no replay screen.
				alarmDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(alarmInfo.getAlarmTime());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(alarmDate);
				// Milliseconds since the epoch, passed as anchor_time so that the replay opens at
				// the alarm moment.
				long getAlarmTime = calendar.getTime().getTime();
				Intent replayIntent = new Intent();
				replayIntent.putExtra("cam_id", cameraInfo.getCameraBaseInfo().getCameraId());
				replayIntent.putExtra("cam_type", cameraInfo.getCameraBaseInfo().getPtzType());
				replayIntent.putExtra("cam_name", cameraInfo.getCameraBaseInfo().getCameraName());
				replayIntent.putExtra("node_type", NodeType.TWO.getType());
				replayIntent.putExtra("anchor_time", getAlarmTime);
				PlaceHolderActivity.startFragment(ReplayFragment.class, replayIntent);
			} catch (ParseException e) {
				Logger.printException(e);
			}
		} else if (v.getId() == R.id.tv_browse) {
			if (cameraInfo == null) {
				ToastUtil.showToast(getActivity(), getString(R.string.please_later));
				return;
			}

			Intent intent = new Intent();
			PayloadBean payloadBean = new PayloadBean();
			payloadBean.setDeviceId(cameraInfo.getCameraBaseInfo().getCameraId());
			payloadBean.setDeviceName(cameraInfo.getCameraBaseInfo().getCameraName());
			Integer ptzType = cameraInfo.getCameraBaseInfo().getPtzType();
			// The PTZ type is boxed and may be null, in which case 0 is sent as the device type.
			payloadBean.setDeviceType(ptzType != null ? ptzType : 0);
			payloadBean.setStatus(cameraInfo.getCameraMaintainInfo().getStatus());

			intent.putExtra("ext_cam", payloadBean);
			intent.putExtra("node_type", NodeType.TWO.getType());
			// Opens the live view of the alarm's camera with its operation buttons hidden.
			intent.putExtra("hide_oper_btn_flag", true);
			PlaceHolderActivity.startFragment(RealtimeFragment.class, intent);
		} else if (v.getId() == R.id.tv_alarm_pic_confirm) {
			if (isGroupTwo) {
				checkAlarm2(false);
			} else {
				confirmAlarm(false);
			}
		} else if (v.getId() == R.id.tv_alarm_pic_cancel) {
			if (isGroupTwo) {
				checkAlarm2(true);
			} else {
				confirmAlarm(true);
			}
		} else if (v.getId() == R.id.tv_alarm_pic_deal) {
			showDealPanel();
		} else if (v.getId() == R.id.image_play) {
			// The snap url is set only for video alarms (type "1"), which are the only case in
			// which the play button is made visible.
			VideoPlayActivity.startFromPath(this.getBaseActivity(), alarmInfo.getSnapUrl(), "");
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Error code 0 is success: the fix is kept and the client stopped, so only the first good
		// fix is used. A failure logs, toasts and leaves the client running.
		if (aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				lastLocation = aMapLocation;
				if (locationClient != null) {
					locationClient.stopLocation();// 停止定位
				}

			} else {
				// 定位失败
				Logger.error(new String[] {"location fail:",
					"location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:"
							+ aMapLocation.getErrorInfo()});
				ToastUtil.showToast(getActivity(), getString(R.string.module_location_failed));
			}
		}
	}

	/**
	 * Besides returning the base value, it sets RESULT_OK on the host activity once a confirm or
	 * check has succeeded, so that the launching screen receives that result.
	 */
	@Override
	public boolean isRefreshable() {
		if (actionDone) {
			Intent intent = new Intent();
			getActivity().setResult(Activity.RESULT_OK, intent);
		}
		return super.isRefreshable();
	}

	/**
	 * With cancel true it restores the two review buttons and hides the panel. Otherwise it
	 * derives the check result from confirmText's label: the statistics-success string gives 2,
	 * the statistics-error string gives 1, and neither gives 0. On success it stores that value
	 * and redraws, and a value of 0 shows the buttons again. A rejection resets checkState to 0.
	 */
	private void checkAlarm2(boolean cancel) {

		if (cancel) {
			confirmButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			picLayout.setVisibility(View.GONE);
			confirmDescEdit.setVisibility(View.GONE);
			confirmDescEdit.setText("");
			return;
		}

		showLoadingRes(R.string.common_requesting);
		String desc = confirmDescEdit.getText().toString().trim();
		int checkState = 0;
		// This local shadows the confirmText field, which is therefore read through this.
		String confirmText = this.confirmText.getText().toString().trim();
		if (!StringUtils.isEmpty(confirmText)) {
			if (confirmText.contains(getString(R.string.module_alarm_statistics_success))) {
				checkState = 2;
			} else if (confirmText.contains(getString(R.string.module_alarm_statistics_error))) {
				checkState = 1;
			}
		}

		AlarmCheckApi api = new AlarmCheckApi();
		api.setAlarmId(alarmInfo.getAlarmId());
		api.setAlarmGroupType(alarmGroupType);
		api.setCameraId(alarmInfo.getAlarmDevId());
		api.setAlarmTime(alarmInfo.getAlarmTime());
		api.setCheckResult(checkState);
		api.setConfirmDesc(desc);

		// An effectively final copy, so the anonymous callback can capture the value chosen above.
		int finalCheckState = checkState;
		BelvilorApi.getInstance().checkAlarm(this.getBaseActivity(), api, new ApiCallback<BaseBean>() {

			@Override
			public void onSucceed(BaseBean baseBean) {
				dismissLoadingDialog();
				if (null != baseBean) {
					String code = baseBean.getResultCode();
					String msg = baseBean.getResultDesc();
					if (baseBean.isSuccess()) {
						actionDone = true;
						ToastUtil.showToast(getActivity(), getString(R.string.common_handle_success));

						alarmInfo.setCheckState(finalCheckState);
						refreshCheckState(desc);
					} else {
						alarmInfo.setCheckState(0);
						MessageHelper.showMessage(code, msg);
					}
				}
			}

			@Override
			public void onFail(Exception e) {
				dismissLoadingDialog();
				handleError(e);
			}
		});
	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);

		context = this.getActivity();
		Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
		if (bundle != null) {
			// A present bundle replaces the empty default record with the parcelable alarm.
			alarmInfo = bundle.getParcelable(EXTRA_ALARM_INFO);
		}

		alarmImageRes = intent.getIntExtra(EXTRA_ALARM_IMAGE, R.drawable.image_default);

		fromGetui = intent.getBooleanExtra(EXTRA_GETUI, false);

		alarmGroupType = intent.getStringExtra(EXTRA_ALARM_GROUP_TYPE);

		// For this source the group type comes from the alarm record rather than from the extra.
		if (fromGetui) {
			alarmGroupType = alarmInfo.getAlarmGroup();
		}

		if (!StringUtils.isEmpty(alarmGroupType) && alarmGroupType.equals("2")) {
			isGroupTwo = true;
		}
		// 是否有复核操作权限
		hasPermission = com.belvilor.platcommon.AppInfo.getPermissionCodes().contains(154);
	}

	@Override
	public void onDestroyView() {
		// Stops and destroys the client and nulls it, so that the null check in onLocationChanged
		// skips a client that has already been destroyed.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
		super.onDestroyView();
	}

	private void reset() {
	}

}
