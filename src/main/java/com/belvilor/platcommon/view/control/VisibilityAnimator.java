/*
 * Plays a loaded slide-in or slide-out animation on one view and switches the view between VISIBLE
 * and INVISIBLE. Both animations must be loaded before show or hide is called; AutoHideController
 * loads them right after construction.
 */
package com.belvilor.platcommon.view.control;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * <功能描述> 控件显示隐藏动画控制器
 */
public class VisibilityAnimator {

	private View targetView;

	private Animation hideAnimation;

	private Animation showAnimation;

	/**
	 * 当前动画执行状态
	 */
	private boolean animating = false;

	/**
	 * 动画回调监控
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			animating = false;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			animating = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};


	public VisibilityAnimator(View targetView) {
		this.targetView = targetView;
	}

	/**
	 * 加载隐藏动画
	 * @param context
	 * @param resid
	 */
	public void loadHideAnimation(Context context, int resid) {
		hideAnimation = AnimationUtils.loadAnimation(context, resid);
	}

	/**
	 * 加载显示动画
	 * @param context
	 * @param resid
	 */
	public void loadShowAnimation(Context context, int resid) {
		showAnimation = AnimationUtils.loadAnimation(context, resid);
	}

	public void hide() {
		// A view that is already hidden returns here, so repeated hides do not replay the
		// animation.
		if (targetView.getVisibility() == View.INVISIBLE) {
			return;
		}
		// Clearing any running animation first lets a hide cut short a show that is still in
		// progress.
		targetView.clearAnimation();
		targetView.startAnimation(hideAnimation);
		// The visibility changes at once, so getVisibility reports the new state while the
		// animation is still playing.
		targetView.setVisibility(View.INVISIBLE);
	}

	public void show() {
		if (targetView.getVisibility() == View.VISIBLE) {
			return;
		}

		targetView.clearAnimation();
		targetView.startAnimation(showAnimation);
		targetView.setVisibility(View.VISIBLE);
	}
}
