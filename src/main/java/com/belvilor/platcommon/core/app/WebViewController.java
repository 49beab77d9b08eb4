/*
 * Configures a WebView from a given layout and controls its navigation, downloads and JavaScript
 * bridge. setup must run first, because it finds the views, installs the clients and loads either
 * a URL or raw HTML; loadUrl, loadHtml and goBack use the WebView it finds. Links on the first
 * page's host stay inside the WebView. Other hosts, phone, mail, SMS, map and download links open
 * through the top activity. Page script can close the view, request a refreshed token or read user
 * info through the bridge. destroy clears the callback and tears the WebView down.
 */
package com.belvilor.platcommon.core.app;

import com.belvilor.platcommon.utils.Logger2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.Login.RefreshTokenApi;
import com.belvilor.http.protocol.Login.RefreshTokenResponse;
import com.belvilor.http.util.HttpStringUtil;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;

public class WebViewController {

    private LifecycleOwner lifecycle;

    /**
     * Lets the host screen close itself when the page asks to, or when setup has nothing to load.
     */
    public interface Callback {

        void onClose();
    }

    private Callback callback;
    protected WebView webView;

    private ProgressBar progressBar;
    private TextView emptyText;
    /** Host of the page first loaded; links to other hosts open in the browser, away from the bridge. */
    private String pageHost;

    public WebViewController(Callback callback, LifecycleOwner lifecycle) {
        this.callback = callback;
        this.lifecycle = lifecycle;
    }

    @SuppressLint("JavascriptInterface")
    public void setup(View view, String url, String data) {


        webView = view.findViewById(R.id.web_view);
        emptyText = view.findViewById(R.id.empty_text);
        progressBar = view.findViewById(R.id.progress_bar);
        WebSettings settings = webView.getSettings();
        // 支持缩放
        settings.setSupportZoom(true);
        // 显示缩放按钮
        settings.setBuiltInZoomControls(true);
        // 支持javascript
        settings.setJavaScriptEnabled(true);
        // 支持缩放，适配到当前屏幕
        settings.setUseWideViewPort(true);
        // 支持内容重新布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // An HTTPS page may not load HTTP sub-resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时中止加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("wtai://wp/mc;")) {
                    Activity activity = ActivityStack.getInstance().getTopActivity();
                    if (activity != null) {
                        Uri number = Uri.parse("tel:" + url.substring(13));
                        Intent callIntent = new Intent(Intent.ACTION_VIEW, number);
                        activity.startActivity(callIntent);
                    }
                } else if (url.startsWith("mailto:") || url.startsWith("geo:0,0?q=") ||
                        url.startsWith("tel:") || url.startsWith("sms:") || !TextUtils.equals(Uri.parse(url).getHost(), pageHost)) {
                    // Without a top activity the link is silently dropped, because true is still
                    // returned.
                    Activity activity = ActivityStack.getInstance().getTopActivity();
                    if (activity != null) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }
                } else {
                    emptyText.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    view.loadUrl(url);
                }
                // Returning true means the WebView never navigates by itself. Same-host pages are
                // loaded explicitly above.
                return true;
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Logger2.warn("newProgress: " + newProgress);
                super.onProgressChanged(view, newProgress);
                // The bar hides only at its maximum (100 by default) and shows again on the next
                // partial progress.
                if (newProgress == progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                // Downloads are handed to whatever app handles the URL rather than being saved
                // here.
                Activity activity = ActivityStack.getInstance().getTopActivity();
                if (activity != null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });

        JsBridge jsBridge = new JsBridge();

        // Page script reaches the JsBridge methods as window.JsToAndroid.
        webView.addJavascriptInterface(jsBridge, "JsToAndroid");

        // The host is recorded before loading so the first page's own links stay inside. A URL
        // wins over data, and with neither the screen is closed.
        pageHost = StringUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (!StringUtils.isEmpty(url)) {
            loadUrl(url);
        } else if (!StringUtils.isEmpty(data)) {
            loadHtml(data);
        } else {
            callback.onClose();
        }
    }


    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void destroy() {
        // The callback is cleared first so no close request reaches the host after teardown
        // begins.
        callback = null;
        if (webView != null) {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            // 清一些东西
            webView.clearHistory();
            webView.clearView();
            webView.clearCache(true);
            webView.removeAllViews();
            // Any error from destroy is swallowed so teardown always completes.
            try {
                webView.destroy();
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * 供页面js调用的接口
     */
    private final class JsBridge {

        @JavascriptInterface
        public void closeWebView() {
            callback.onClose();
        }

        @JavascriptInterface
        public void getToken() {
            // 刷新Token
            BelvilorApi.getInstance().refreshToken(lifecycle, new RefreshTokenApi(), new com.hjq.http.listener.OnHttpListener<RefreshTokenResponse>() {
                @Override
                public void onSucceed(RefreshTokenResponse response) {
                    if (response != null) {
                        String code = response.getResultCode();
                        String storeURL = "";
                        if (!TextUtils.isEmpty(code) && "0".equals(code)) {
                            // The refreshed token is stored for the app's own requests before it
                            // is handed to the page.
                            HttpStringUtil.setAccessToken(response.getAccessToken());
                            storeURL = "javascript:getToken('" + response.getAccessToken() + "')";
                        } else {
                            storeURL = "javascript:getToken('0')";
                        }
                        //调用js中的getToken方法
                        webView.loadUrl(storeURL);
                    }

                }

                @Override
                public void onFail(Exception ex) {
                    webView.loadUrl("javascript:getToken('0')");
                }
            });
        }

        @JavascriptInterface
        public String getUserInfo() {
            if (AppInfo.getSettingsStore() != null) {
                String userInfo = AppInfo.getSettingsStore().toJson().toString();
                Logger2.debug("dev000000", "getUserInfo: " + userInfo);
                return userInfo;
            } else {
                return "";
            }

        }
    }

    public void loadHtml(String data) {
        Logger2.warn("Enter");
        // With a null base URL, links in this HTML never match a recorded pageHost.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    /**
     * Returns true when it consumed the back step inside the page history. When it returns false,
     * the caller can handle back itself.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
