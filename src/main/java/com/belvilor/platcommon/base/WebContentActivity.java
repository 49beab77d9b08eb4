/*
 * Shows either a web page or a given HTML text in a WebViewController. The static openers check
 * their input, pack the title with a URL or text into an intent, and start this activity through
 * ActivityStack. onCreate sets the layout and hands the window's decor view, URL and text to the
 * controller. The back key first steps back in web history, and a close request from the
 * controller finishes the activity.
 */
package com.belvilor.platcommon.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.core.app.WebViewController;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;
import com.belvilor.platcommon.utils.Logger2;
import lib.base.core.util.UrlUtil;

/**
 * Web页面（动态链接实现适配方案）
 */
public class WebContentActivity extends BaseActivity implements WebViewController.Callback {

	/**
	 * uri参数: 内容标题
	 */
	public static final String EXTRA_TITLE = "title";

	/**
	 * uri参数: 页面链接
	 */
	public static final String EXTRA_URL = "url";

	/**
	 * uri参数: 页面文本
	 */
	public static final String EXTRA_CONTENT = "content";

	/**
	 * uri参数: 页面id
	 */
	public static final String EXTRA_CONTENT_ID = "content_id";

	/**
	 * uri参数: 页面类型
	 */
	public static final String EXTRA_TYPE = "type";

	/**
	 * Built when the field is initialized, with this activity passed for both arguments, so this
	 * activity is also the Callback that receives onClose.
	 */
	private WebViewController webHelper = new WebViewController(this, this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview_base);

		// Must follow setContentView, because setup receives the decor view that holds the
		// inflated layout.
		readIntentExtras();
	}

	@Override
	protected void onDestroy() {
		webHelper.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when the controller could go back; otherwise the default handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webHelper.goBack()) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClose() {
		// Finishing is posted to the UI thread so that onClose can be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	public void loadContent(String content) {
		webHelper.loadHtml(content);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (null != intent) {
			setTitleText(intent.getStringExtra(EXTRA_TITLE));

			String url = intent.getStringExtra(EXTRA_URL);
			String content = intent.getStringExtra(EXTRA_CONTENT);

			// Both values are passed even if one is null; the controller decides which one to
			// show.
			webHelper.setup(getWindow().getDecorView(), url, content);
		}
	}

	/**
	 * 打开页面（动态链接实现适配方案）
	 */
	public static void openLink(String title, String link) {
		// 是链接地址或者包含asset关键字, 都使用加载网页形式打开
		if (UrlUtil.isUrl(link) || link.contains("asset")) {
			openUrl(title, link);
		}
		else {
			openContentText(title, link);
		}
	}

	/**
	 * 打开多信息内容的 WebViewActivity
	 * 
	 * @param title 页面标题
	 * @param content 页面内容
	 */
	public static void openContentText(String title, String content) {
		// Empty text shows an error toast on the current activity and starts nothing.
		if (StringUtils.isEmpty(content)) {
			ToastUtil.showToastResource(ActivityStack.getInstance().currentActivity(), R.string.error_common_link_empty);
			Logger2.warn("content is empty");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra(WebContentActivity.EXTRA_TITLE, title);
		intent.putExtra(WebContentActivity.EXTRA_CONTENT, content);
		ActivityStack.getInstance().startActivity(intent, WebContentActivity.class);
	}

	/**
	 * 打开多信息内容的 WebViewActivity
	 * 
	 * @param title 页面标题
	 * @param url 页面地址
	 */
	public static void openUrl(String title, String url) {
		if (StringUtils.isEmpty(url)) {
			ToastUtil.showToastResource(ActivityStack.getInstance().currentActivity(), R.string.error_common_link_empty);
			Logger2.warn("url is empty");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra(WebContentActivity.EXTRA_TITLE, title);
		intent.putExtra(WebContentActivity.EXTRA_URL, url);
		ActivityStack.getInstance().startActivity(intent, WebContentActivity.class);
	}

	/**
	 * 打开多信息内容的 WebViewActivity
	 * 
	 * @param contentId 页面id
	 * @param type 页面类型
	 */
	public static void openContentById(String contentId, int type) {
		// Unlike the other openers, an empty ID is only logged and no toast is shown.
		if (StringUtils.isEmpty(contentId)) {
			Logger2.warn("contentId is empty");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra(WebContentActivity.EXTRA_CONTENT_ID, contentId);
		intent.putExtra(EXTRA_TYPE, type);
		ActivityStack.getInstance().startActivity(intent, WebContentActivity.class);
	}
}
