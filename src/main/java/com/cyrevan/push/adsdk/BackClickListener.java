/*
 * Turns a click on the browser's back button into goBack on the web view that
 * NotifyActivity.getWebView returns for the held activity.
 */
package com.cyrevan.push.adsdk;

import android.view.View;

import com.cyrevan.push.NotifyActivity;

/** The browser's back button: the page before. */
public class BackClickListener implements View.OnClickListener {
	private final NotifyActivity activity;

	public BackClickListener(NotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NotifyActivity.getWebView(activity).goBack();
	}
}
