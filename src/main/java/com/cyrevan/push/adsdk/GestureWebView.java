package com.cyrevan.push.adsdk;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The in-app browser's WebView: the pages it opens stay inside it. */
public class GestureWebView extends WebView {

	public GestureWebView(Context context) {
		super(context);
		setWebViewClient(new WebViewClient());
	}
}
