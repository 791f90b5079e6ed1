/*
 * Drives BrowserView's WebViewClient by hand through Robolectric's ShadowWebView, pushing history
 * entries and calling onPageFinished itself. The back and forward images switch between a no-click
 * drawable and a selector drawable as history allows moving each way. http links load in the same
 * view, while a tel: link goes to another activity through ACTION_VIEW and the browser finishes.
 */
package com.oblaren.inputmethod.common.WebShell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.oblaren.syjymbzwinputmethod.R;

@RunWith(RobolectricTestRunner.class)
public class BrowserViewTest {
	private static final String FIRST = "http://www.example.com/first.html";
	private static final String SECOND = "http://www.example.com/second.html";

	/**
	 * Returns the resource the ImageView's drawable was made from, so a button's state is checked
	 * by resource id.
	 */
	private static int imageOf(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void followsWebLinksInPlaceAndHandsOtherLinksOff() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserView.class)
				.setData(Uri.parse(FIRST));
		BrowserView browser = Robolectric.buildActivity(BrowserView.class, intent).setup().get();
		ShadowWebView web = shadowOf(browser.webView);
		WebViewClient client = web.getWebViewClient();
		assertEquals(FIRST, web.getLastLoadedUrl());
		// as the WebView does once a page has loaded
		web.pushEntryToHistory(FIRST);
		client.onPageFinished(browser.webView, FIRST);
		// With only the first page in history there is nothing to go back to.
		assertEquals(R.drawable.webshell_master_last_link_no_click, imageOf(browser.backImage));

		// the WebView asks its client about a link the user follows
		assertTrue(client.shouldOverrideUrlLoading(browser.webView, SECOND));
		assertEquals(SECOND, web.getLastLoadedUrl());
		web.pushEntryToHistory(SECOND);
		client.onPageFinished(browser.webView, SECOND);
		// Two entries allow going back but not forward.
		assertEquals(R.drawable.webshell_master_last_link_selector, imageOf(browser.backImage));
		assertEquals(R.drawable.webshell_master_next_link_no_click, imageOf(browser.forwardImage));

		browser.backImage.performClick();
		// The shadow counts the goBack call, and its original URL is the first page again.
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(FIRST, browser.webView.getOriginalUrl());
		client.onPageFinished(browser.webView, FIRST);
		assertEquals(R.drawable.webshell_master_last_link_no_click, imageOf(browser.backImage));
		// Back at the first of two entries, forward is now possible and back is not.
		assertEquals(R.drawable.webshell_master_next_link_selector, imageOf(browser.forwardImage));
		assertFalse(browser.isFinishing());

		// A non-web scheme is not loaded in place.
		client.shouldOverrideUrlLoading(browser.webView, "tel:10086");
		Intent handedOff = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, handedOff.getAction());
		assertEquals("tel:10086", handedOff.getDataString());
		assertTrue(browser.isFinishing());
	}
}
