/*
 * Hosts any LazyFragment as a page, chosen by the fully qualified class name passed in the intent.
 * The static launchers put that name under EXTRA_FRAGMENT_CLASS_NAME and start this activity,
 * either through ActivityStack or through a calling fragment that wants a result. onCreate reuses
 * a fragment the FragmentManager already holds under that name as its tag, or else builds one by
 * reflection, then sets up the title bar as the fragment asks and adds the fragment to the content
 * area. Back presses and pauses are passed on to the hosted fragment.
 */
package com.belvilor.platcommon.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.ui.module.me.PasswordChangeFragment;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;
import com.belvilor.platcommon.utils.Logger2;

/**
 * This is a placeholder host activity container, for displaying normal fragments in the app using
 * this container class instead of create an activity class directly
 */
public class PlaceHolderActivity extends BaseActivity {

	/**
	 * onCreate reads this value both to create the fragment and to use as its FragmentManager tag.
	 */
	public static final String EXTRA_FRAGMENT_CLASS_NAME = "fragment_class_name";

	public static final String EXTRA_FRAGMENT_BEAN_SEQUENCE = "fragment_bean_sequence";

	/**是否隐藏标题栏的按钮**/
	public static final String EXTRA_HIDE_OPER_BTN_FLAG = "hide_oper_btn_flag";

	/**
	 * Stays null if the class name is empty or unknown, or names something that is not a
	 * LazyFragment; in that case onCreate sets no content view at all.
	 */
	private LazyFragment fragment;

	/**
	 * 根据fragment Class Name 启动相应的fragment
	 * 
	 * @param clazz fragment Class
	 * @param intent 启动fragment要传递的参数对象
	 */
	public static void startFragment(Class<? extends LazyFragment> clazz, Intent intent) {
		if (clazz != null) {
			startFragmentByName(clazz.getName(), intent);
		}
	}

	public static void launchFragment(Class<? extends LazyFragment> clazz) {
		startFragment(clazz, null);
	}

	public static LazyFragment createFragment(String clsName) {
		Logger2.trace();
		// Returns null for an empty name, an unknown class, or an instance that is not a
		// LazyFragment; the instanceof test also rejects a null from newInstance.
		if (StringUtils.isEmpty(clsName)) {
			return null;
		}
		try {
			Class<?> tcls = Class.forName(clsName);
			Object t = CollectionUtil.newInstance(tcls);
			if (t instanceof LazyFragment) {
				return (LazyFragment) t;
			}
		}
		catch (ClassNotFoundException e) {
			Logger2.exception(e);
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		// A password-change page runs finishOrLogin first, and the back press still goes on to the
		// check below.
		if (fragment instanceof PasswordChangeFragment) {
			((PasswordChangeFragment) fragment).finishOrLogin();
		}
		// A refreshable fragment swallows the back press; any other case uses the default back
		// handling.
		if (fragment != null && fragment.isRefreshable()) {
			// do nothing
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fragmentManager = getSupportFragmentManager();

		String clsName = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);
		Logger2.debug("className: ", clsName);

		// After the activity is recreated, the FragmentManager restores the fragment under the tag
		// set below, so the lookup comes first to avoid adding a second instance.
		fragment = (LazyFragment) fragmentManager.findFragmentByTag(clsName);
		if (fragment == null) {
			fragment = createFragment(clsName);
		}

		if (fragment != null) {
			// 设置标题
			if (fragment.getTitleBarStyle() == 0) {
				setContentView(R.layout.activity_fragment);
				setTitleText(fragment.getTitleText());
				initTitleBar();
				initTitleActions();

				// Buttons are added unless the caller set EXTRA_HIDE_OPER_BTN_FLAG to true; the
				// last argument is false for the right actions and true for the left ones.
				if (!getIntent().getBooleanExtra(EXTRA_HIDE_OPER_BTN_FLAG, false)) {
					SparseArray<View.OnClickListener> rightActions = fragment.getRightActions();
					for (int i = 0; i < rightActions.size(); i++) {
						addAutoOperButton(rightActions.keyAt(i), rightActions.valueAt(i), false);
					}
					SparseArray<View.OnClickListener> leftActions = fragment.getLeftActions();
					for (int i = 0; i < leftActions.size(); i++) {
						addAutoOperButton(leftActions.keyAt(i), leftActions.valueAt(i), true);
					}
				}
			}
			else {
				setContentWithTitle(R.layout.activity_fragment, 0);
			}

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The class name doubles as the tag, and that tag is what the lookup above finds after
			// recreation.
			transaction.replace(R.id.fragment_content, fragment, clsName).commit();

			// commit() only schedules the transaction, so showWhenReady may run before the
			// fragment is attached.
			fragment.showWhenReady();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause is passed on only to fragments that ask for it through shouldHandlePause.
		if (fragment != null && fragment.shouldHandlePause()) {
			fragment.onHostPause();
		}
	}

	/**
	 * <p> 根据fragment Name 启动相应的fragment</>
	 * 
	 * @param className fragment 全路径类名
	 * @param intent fragment的参数列表
	 */
	public static void startFragmentByName(String className, Intent intent) {
		// An empty name starts nothing. A null intent is replaced with a new one, and a caller's
		// intent gets the class name added to it.
		if (StringUtils.isEmpty(className)) {
			return;
		}

		if (intent == null) {
			intent = new Intent();
		}

		intent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, className);
		ActivityStack.getInstance().startActivity(intent, PlaceHolderActivity.class);
	}

	/**
	 * 以RequestCode的启动方式启动Fragment
	 * 
	 * @param fragment 调用的Fragment
	 * @param clazz 要启动Fragmen
	 * @param requestCode {@link Activity#startActivityForResult(Intent, int)}
	 */
	public static void startFragmentForResult(@NonNull BaseFragment fragment, Class<? extends LazyFragment> clazz,
			int requestCode) {
		startFragmentForResultWithIntent(fragment, clazz, null, requestCode);
	}

	/**
	 * 以RequestCode的启动方式启动Fragment  通过{@linkplain Intent intent}附带参数
	 * 
	 * @param fragment 调用的Fragment
	 * @param clazz 要启动的Fragment类
	 * @param intent 附带参数
	 * @param requestCode 请求码
	 */
	public static void startFragmentForResultWithIntent(@NonNull BaseFragment fragment,
			Class<? extends LazyFragment> clazz, Intent intent, int requestCode) {
		if (clazz != null) {
			if (intent == null) {
				intent = new Intent();
			}
			// If the calling fragment is detached, getActivity is null and nothing starts; the
			// result goes back to this fragment because it makes the startActivityForResult call.
			FragmentActivity activity = fragment.getActivity();
			if (activity != null) {
				intent.setClass(activity, PlaceHolderActivity.class);
				intent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, clazz.getName());
				fragment.startActivityForResult(intent, requestCode);
			}
		}
	}

	public static void startFragmentForResultFromStack(Class<? extends LazyFragment> clazz, Intent intent,
			int requestCode) {
		// For callers without a fragment: ActivityStack starts the activity for a result, and a
		// null class starts nothing.
		if (null != clazz) {
			if (null == intent) {
				intent = new Intent();
			}
			intent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, clazz.getName());
			ActivityStack.getInstance().startActivityForResult(intent, requestCode, PlaceHolderActivity.class);
		}
	}

	/**
	 * The title bar of a fragment page shows the back button.
	 */
	private void initTitleBar() {
		setBackButtonHidden(false);
	}

	/**
	 * Empties the title button containers before the fragment's actions are added.
	 */
	private void initTitleActions() {
		clearOperButtons();
		clearLeftOperButtons();
	}
}
