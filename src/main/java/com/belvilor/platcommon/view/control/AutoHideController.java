/*
 * Shows and hides up to four bound views together, then hides them again five seconds after they
 * were last shown. bindViews wraps each non-null view in a VisibilityAnimator and starts the
 * timer. show, hide and toggle then drive every animator at once and keep the visible flag in
 * step. The timer is one Runnable posted on the Handler from AppEnvironment, so each scheduleHide
 * replaces the pending hide rather than adding another. While auto-hide is off, show and hide do
 * nothing.
 */
package com.belvilor.platcommon.view.control;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.belvilor.platcommon.AppEnvironment;
import com.belvilor.platcommon.wisdom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <功能描述> 控件自动隐藏/显示控制器
 */
public class AutoHideController {

	/**
	 * Delay in milliseconds between the latest show, bind or re-enable and the automatic hide.
	 */
	private static final int HIDE_DELAY_MS = 5000;

	/**
	 * 动画执行状态回调
	 */
	private AutoHideListener listener;

	/**
	 * 当前显示状态
	 */
	private boolean visible = true;

	/**
	 * 是否允许自动隐藏控件
	 */
	private boolean autoHideEnabled = true;

	/**
	 * 隐藏/显示控件及其动画控制器列表
	 */
	private List<VisibilityAnimator> animators = new ArrayList<VisibilityAnimator>(4);

	private Handler handler = AppEnvironment.getInstance().getHandler();
	
	/**
	 * 控件隐藏任务
	 */
	private Runnable hideTask = new Runnable() {

		@Override
		public void run() {
			hide();
		}
	};

	public interface AutoHideListener {

		/**
		 * 控件执行隐藏动画前
		 *
		 * @param controller 自动隐藏控制器
		 */
		void onHide(AutoHideController controller);
	}

	/**
	 * 绑定须自动隐藏/显示的控件
	 * 
	 * @param topView
	 * @param secondView
	 * @param thirdView
	 * @param rightView
	 */
	public void bindViews(View topView, View secondView, View thirdView, View rightView) {
		addAnimator(topView, R.anim.top_appear, R.anim.top_disappear);
		addAnimator(secondView, R.anim.bottom_appear, R.anim.bottom_disappear);
		addAnimator(thirdView, R.anim.left_appear, R.anim.left_disappear);
		addAnimator(rightView, R.anim.right_appear, R.anim.right_disappear);

		scheduleHide();
	}

	/**
	 * 返回当前控件的显示状态
	 * 
	 * @return
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * 返回是否开启隐藏动画
	 * 
	 * @return
	 */
	public boolean isAutoHideEnabled() {
		return autoHideEnabled;
	}

	/**
	 * 预计隐藏操作
	 */
	public void scheduleHide() {
		// Removing first means repeated calls, such as one per volume step, push the hide back to
		// 5000 ms from the latest call instead of queueing several hides.
		handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask, HIDE_DELAY_MS);
	}

	/**
	 * 显示控件
	 */
	public void show() {
		// With no bound views the visible flag is left unchanged.
		if (!autoHideEnabled
				|| animators.isEmpty()) {
			return;
		}

		for (VisibilityAnimator animator : animators) {
			animator.show();
		}

		scheduleHide();
		visible = true;
	}

	/**
	 * 切换控件显示/隐藏状态
	 */
	public void toggle() {
		if (visible) {
			hide();
		}
		else {
			show();
		}
	}

	/**
	 * 取消隐藏/显示任务
	 */
	public void cancel() {
		handler.removeCallbacks(hideTask);
		animators.clear();
	}

	/**
	 * 配置控件显示动画及隐藏动画
	 * 
	 * @param targetView
	 *            目标View
	 * @param startAnimId
	 *            展示动画
	 * @param endAnimId
	 *            隐藏动画
	 */
	private void addAnimator(View targetView, int startAnimId, int endAnimId) {
		// view为空时，不作任何操作
		if (targetView == null) {
			// Null views are skipped, so fewer than four animators may be bound.
			return;
		}
		
		Context context = targetView.getContext();

		VisibilityAnimator animator = new VisibilityAnimator(targetView);
		animator.loadShowAnimation(context, startAnimId);
		animator.loadHideAnimation(context, endAnimId);

		animators.add(animator);
	}

	/**
	 * 隐藏所有配置控件
	 */
	public void hide() {
		if (autoHideEnabled) {
			if (null != listener) {
				listener.onHide(this);
			}

			for (VisibilityAnimator animator : animators) {
				animator.hide();
			}
			
			handler.removeCallbacks(hideTask);
			visible = false;
		}
	}

	public void setAutoHideEnabled(boolean enabledAutoHide) {
		if (enabledAutoHide) {
			scheduleHide();
		}
		else {
			// The views are shown before the flag is cleared, because show() returns early once
			// autoHideEnabled is false. The timer that show() schedules is removed right after.
			if (!visible) {
				show();
			}

			handler.removeCallbacks(hideTask);
		}
		
		autoHideEnabled = enabledAutoHide;
	}

	public void setListener(AutoHideListener listener) {
		this.listener = listener;
	}
}
