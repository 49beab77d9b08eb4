/*
 * Ties a SeekBar to the music stream volume and suspends auto-hide of the controls while the bar
 * is being dragged. bind must run before adjustVolume or release, since both use the bar.
 */
package com.belvilor.platcommon.view.control;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * <功能描述> 视频音量控制器
 */
public class VolumeController {

	/**
	 * 音量调节精度
	 */
	private static final int VOLUME_STEPS = 10;

	/**
	 * 音量控制条
	 */
	private SeekBar seekBar;

	/**
	 * 音量管理器
	 */
	private AudioManager audioManager;

	/**
	 * 控件自动控制器
	 */
	protected AutoHideController autoHideController;

	public VolumeController(Activity activity, AutoHideController autoHideController) {
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		this.autoHideController = autoHideController;
	}

	/**
	 * 绑定控制器与音量控制条
	 * 
	 * @param seekBar
	 */
	public void bind(SeekBar seekBar) {
		this.seekBar = seekBar;
		// The bar uses the stream's own 0..max scale, so progress values go to the AudioManager
		// unchanged.
		this.seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		this.seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				autoHideController.setAutoHideEnabled(true);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				autoHideController.setAutoHideEnabled(false);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// This also runs for programmatic setProgress calls, so adjustVolume changes the
				// volume through this callback. Flags 0 means no system volume UI is shown.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});
	}

	public void release() {
		seekBar.setOnSeekBarChangeListener(null);
		seekBar = null;
		autoHideController = null;
		audioManager = null;
	}

	/**
	 * 调整音量
	 * 
	 * @param increase
	 *            true:音量增加 false:音量减小
	 */
	public void adjustVolume(boolean increase) {
		// The step is a tenth of the maximum, rounded down. With max 15 the step is 1, so volume 7
		// goes to 8 or 6; with max 30 the step is 3.
		int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / VOLUME_STEPS;
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int targetVoluem = increase ? curVolume + volume : curVolume - volume;

		// The target is clamped into 0..max, so 1 - 3 becomes 0.
		if (targetVoluem < 0) {
			targetVoluem = 0;
		}
		else if (targetVoluem > audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
			targetVoluem = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		seekBar.setProgress(targetVoluem);

		// Brings the controls back and restarts their hide timer.
		autoHideController.show();
	}
}
