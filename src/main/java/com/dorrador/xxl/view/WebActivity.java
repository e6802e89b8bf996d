/*
 * Shows one web page in a WebView, with the page, the title, the padding and the back behaviour
 * chosen by intent extras. onLoad wires everything: the chrome client updates the title and opens
 * file pickers, the view client hands non-web schemes to other apps, and downloads go to
 * ApkDownloader. File picking takes two steps. onShowFileChooser keeps the WebView's callback in
 * mUploadMessage and starts a chooser with request code 51, and onActivityResult later answers
 * that callback and clears it.
 */
package com.dorrador.xxl.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nycx.qhxxl.R;

import util.ApkDownloader;

public class WebActivity extends BaseActivity{
	private WebView mWebView;
	private ValueCallback<Uri[]> mUploadMessage = null;
	@Override
	public void onBackPressed() {
		// With "nogoback" the screen closes at once, even when the page history has entries.
		if (getIntent().hasExtra("nogoback")) {
			finish();
		}else if(mWebView!=null&&mWebView.canGoBack()){
			mWebView.goBack();
		}else{
			finish();
		}
	}
	private void loadUrl(String url){
		mWebView.loadUrl(url);
	}
	private void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Only the url reaches the downloader, and the current time in milliseconds is passed as
		// its second argument; the other listener arguments are dropped.
		new ApkDownloader(mContext,String.valueOf(System.currentTimeMillis()), url, null, false);
	}

	private void loadUrlOnUiThread(final String url) {
		// WebView calls must run on the UI thread, so the load is posted; a null view or an empty
		// url does nothing.
		if (mWebView != null && !strempty(url)) {
			this.runOnUiThread(() -> loadUrl(url));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 51 is the request code used by onShowFileChooser; a result with no pending callback is
		// ignored.
		if (requestCode == 51 ) {
			if(mUploadMessage == null){
				return;
			}
			// A cancelled or empty pick leaves this null, and passing null tells the WebView that
			// the pick was cancelled.
			Uri[] results = null;
			if (resultCode == Activity.RESULT_OK) {
				if (intent != null) {
					String dataString = intent.getDataString();
					ClipData clipData = intent.getClipData();
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}
					// A data string replaces any clip data list, so a result that carries both
					// yields a single URI.
					if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
				}
			}
			mUploadMessage.onReceiveValue(results);
			// Cleared so that each callback is answered once and a later stray result is ignored.
			mUploadMessage = null;
		}
	}

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_web);
		setStatusBar(R.color.white,false,true);
	}

	@Override
	protected void onLoad(Bundle paramBundle) {
		mWebView =  (WebView)findViewById(R.id.webview);
		this.initWebView(mWebView);
		if (getIntent().hasExtra("ref")) {
			this.loadUrlOnUiThread(getIntent().getStringExtra("ref"));
		}
		if (getIntent().hasExtra("title")) {
			this.setText(R.id.name,getIntent().getStringExtra("title"));
		}
		if (getIntent().hasExtra("nopadding")) {
			// Assumes the WebView's parent is a RelativeLayout placed in a LinearLayout; any other
			// layout makes these casts throw.
			RelativeLayout	parent = (RelativeLayout)mWebView.getParent();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)parent.getLayoutParams();
			lp.bottomMargin = lp.topMargin = lp.leftMargin = lp.rightMargin = 0;
			parent.setLayoutParams(lp);
			parent.setPadding(0,0,0,0);
		}
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
                // The page title replaces the screen title only when "setwebtitle" is present and
                // true.
                if (getIntent().hasExtra("setwebtitle")&&getIntent().getBooleanExtra("setwebtitle",false)) {
                    WebActivity.this.setText(R.id.name,title);
                }
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				mUploadMessage = filePathCallback;
				Intent i = fileChooserParams.createIntent();
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
				// Returning true promises the WebView that mUploadMessage will be answered in
				// onActivityResult.
				startActivityForResult(Intent.createChooser(i,"Image Chooser"),51);
				return true;
			}
        });
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The "http" prefix also matches "https". A link such as "tel:123" goes to another
				// app through ACTION_VIEW, and true is returned even when that fails, so the
				// WebView never loads it.
				if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
					// Non-web schemes are handed to other apps
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				// Below Android O the app reloads the url itself; from O on, the default result
				// lets the WebView follow the link.
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
					WebActivity.this.loadUrlOnUiThread(url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		mWebView.setDownloadListener((url,  userAgent,  contentDisposition,  mimetype,  contentLength) -> {
			WebActivity.this.startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
		});
		// The on-screen back button goes through onBackPressed, so it follows the same extras and
		// history rules.
		setOnClickListener(new int[]{R.id.back});
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
			case R.id.back: {
				onBackPressed();
				break;
			}
		}
	}
}
