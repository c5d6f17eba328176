/*
 * Hosts one WebView that loads the address carried as the launching intent's action, with an
 * optional "title" extra shown in the header. onCreate wires the close button, download, progress
 * and page clients to this activity, applies settings (JavaScript on, no cache), then loads the
 * URL. The lifecycle methods pause and resume WebView timers and clear and destroy the view on
 * exit, and the back key walks page history before leaving with RESULT_OK.
 */
package com.peltalor.modelbean.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity{
	
	/**
	 * Assigned in onCreate; the lifecycle and key methods below dereference it, so they rely on
	 * onCreate having run first.
	 */
	WebView webView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		Intent intent = getIntent();
		findViewById(R.id.web_back).setOnClickListener(new WebCloseClickListener(this));
		webView = (WebView) findViewById(R.id.webview);
		
		webView.setDownloadListener(new WebDownloadListener(this));
		progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
		webView.removeJavascriptInterface("searchBoxJavaBredge_");
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebChromeClient(new WebProgressClient(this));
		webView.setWebViewClient(new WebViewHandler(this));
		
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("UTF-8"); //设置网页编码
		webSettings.setUseWideViewPort(true);//自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		// Callers must put the address in the intent action, not in an extra; a null action fails
		// at the scheme check below.
		String url = intent.getAction();
		if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")){
			url = "http://"+url;
		}
		String title  = intent.getStringExtra("title");
		if(title != null){
			TextView textView = (TextView) findViewById(R.id.web_title);
			textView.setText(title);
		}
		webView.loadUrl(url);
	}
	@Override
	protected void onPause() {
		// pauseTimers acts on all WebViews in the process, not just this one, which is why
		// onResume must undo it with resumeTimers.
		webView.pauseTimers();
		super.onPause();
	}
	@Override
	public void onResume() {
		webView.resumeTimers();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cache, history and form data are cleared before destroy(), since a destroyed WebView
		// must not be called again.
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		webView.destroy();
		System.gc();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back first steps through page history and consumes the key; only on the first page
			// does it set RESULT_OK and let the base class close the activity.
			if(webView.canGoBack()){
				webView.goBack();
				return true;
			}else{
				setResult(RESULT_OK);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
