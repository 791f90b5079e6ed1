package com.oblaren.inputmethod.common.WebShell;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Patterns;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.oblaren.syjymbzwinputmethod.R;

final class BrowserClient extends WebViewClient {

	private BrowserView browser = null;

	BrowserClient(BrowserView v) {
		browser = v;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// Images are chosen from the back and forward history state of browser.webView after every
		// finished page.
		if (!browser.webView.canGoBack()) {
			browser.backImage
					.setImageResource(R.drawable.webshell_master_last_link_no_click);
		} else {
			browser.backImage
					.setImageResource(R.drawable.webshell_master_last_link_selector);
		}

		if (!browser.webView.canGoForward()) {
			browser.forwardImage
					.setImageResource(R.drawable.webshell_master_next_link_no_click);
		} else {
			browser.forwardImage
					.setImageResource(R.drawable.webshell_master_next_link_selector);
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String discription, String failingUrl) {
		Toast.makeText(browser.getApplicationContext(), discription,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError e) {
		// The default implementation cancels the load on certificate errors.
		super.onReceivedSslError(view, handler, e);
	}

	/**
	 * Always returns true, so the WebView never loads a URL on its own; web URLs are reloaded
	 * explicitly through browser.webView, and everything else goes to an external activity.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		System.out.println("shouldOverrideUrlLoading() url = " + url);
		if (Patterns.WEB_URL.matcher(url).matches()) {
			browser.webView.loadUrl(url);
			browser.updateNavBar(false);
		} else {
			System.out.println(url);
			try {
				Intent areaIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				browser.startActivity(areaIntent);
				browser.finishActivity(null);
			} catch (Exception e) {
				if(url.startsWith("uppay://uppayserivce/")) {
					browser.finishActivity(url);
				} else {
					Toast.makeText(browser.getApplication(),
							R.string.WebShell_unsupport_func, Toast.LENGTH_SHORT).show();
				}
			}
		}
		return true;
	}

}
