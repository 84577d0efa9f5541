/*
 * Shows a web page inside a WebView with a back button and title bar. The URL and title come from
 * the launching intent's "path" and "title" extras via getIntentData. onCreate then configures the
 * WebView, tags the URL with platform=app and loads it. Page scripts can call jsObj.goToDetial(id)
 * to open DetailActivity for a video set, and downloads are handed to another app through a view
 * intent.
 */
package com.sellario.vr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DissertationActivity extends BaseActivity{
	WebView dis_webview;
	String path;
	RelativeLayout imageBack;
	TextView tv_title;
	String title;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// path and title are read below right after super.onCreate, so they must already hold the
		// intent extras; a null path throws at the contains check.
		dis_webview = (WebView) findViewById(R.id.dis_webview);
		imageBack = (RelativeLayout) findViewById(R.id.left_back);
		imageBack.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		dis_webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		dis_webview.requestFocus();
		dis_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		dis_webview.getSettings().setJavaScriptEnabled(true);
		dis_webview.getSettings().setAppCacheEnabled(true);
		dis_webview.getSettings().setDomStorageEnabled(true);


		dis_webview.getSettings().setDefaultTextEncodingName("utf-8");
		dis_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false lets this WebView load clicked links itself instead of passing
				// them to another app.
				return false;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling makes the WebView refuse any page whose certificate check fails, so
				// such a page never loads.
				handler.cancel();
			}
		});
		dis_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});

		// Exposes the object built by getObj to page JavaScript under the name jsObj, so a script
		// call like jsObj.goToDetial(id) reaches the method below.
		dis_webview.addJavascriptInterface(getObj(), "jsObj");

		if (path.contains("?") || path.contains("？")) {//网址已经带了查询参数
			// Example: "page?id=3" becomes "page?id=3&platform=app", while "page" with no question
			// mark becomes "page?platform=app".
			dis_webview.loadUrl(path + "&platform=app");
		} else {//网址未带“？”
			dis_webview.loadUrl(path + "?platform=app");
		}
		dis_webview.setDownloadListener(new MyWebViewDownLoadListener());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_dissertation;
	}

	@Override
	public void init() {

	}

	@Override
	public void getIntentData(Intent intent) {
		path = intent.getStringExtra("path");
		title = intent.getStringExtra("title");
	}


	@JavascriptInterface
	private Object getObj() {

		Object jsObj = new Object() {
			@JavascriptInterface
			public void goToDetial(String id) {
				Intent intentMw = new Intent(DissertationActivity.this, DetailActivity.class);
				intentMw.putExtra("videoset_id", id);
				startActivity(intentMw);
			}
		};
		return jsObj;
	}


	/**
	 * 页面中的下载链接交给外部应用打开
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype,
									long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
