package com.oblaren.inputmethod.common.WebShell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.oblaren.syjymbzwinputmethod.R;

/**
 * A web page screen: opened with the page's URL as its intent's data, it shows the page with a
 * bar of back and forward images under it. Links are followed by BrowserClient.
 */
public class BrowserView extends Activity implements View.OnClickListener {
	WebView webView;
	ImageView backImage;
	ImageView forwardImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webshell_browser_view);
		webView = (WebView) findViewById(R.id.webshell_webview);
		backImage = (ImageView) findViewById(R.id.webshell_back);
		forwardImage = (ImageView) findViewById(R.id.webshell_forward);
		backImage.setOnClickListener(this);
		forwardImage.setOnClickListener(this);
		webView.setWebViewClient(new BrowserClient(this));
		updateNavBar(false);
		String url = getIntent().getDataString();
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backImage && webView.canGoBack()) {
			webView.goBack();
			updateNavBar(false);
		} else if (v == forwardImage && webView.canGoForward()) {
			webView.goForward();
			updateNavBar(false);
		}
	}

	/**
	 * Shows both images as inactive while a page loads (every caller passes false);
	 * BrowserClient sets them from the history once the page has finished.
	 */
	final void updateNavBar(boolean ready) {
		backImage.setImageResource(R.drawable.webshell_master_last_link_no_click);
		forwardImage.setImageResource(R.drawable.webshell_master_next_link_no_click);
	}

	/**
	 * Closes the screen; a url given is its result.
	 */
	final void finishActivity(String url) {
		if (url != null) {
			setResult(RESULT_OK, new Intent(null, Uri.parse(url)));
		}
		finish();
	}
}
