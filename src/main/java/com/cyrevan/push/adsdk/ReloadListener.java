/*
 * Turns a click on the browser's reload button into reload on the web view that
 * NotifyActivity.getWebView returns for the held activity.
 */
package com.cyrevan.push.adsdk;

import android.view.View;

import com.cyrevan.push.NotifyActivity;

/** The browser's reload button. */
public class ReloadListener implements View.OnClickListener {
	private final NotifyActivity activity;

	public ReloadListener(NotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NotifyActivity.getWebView(activity).reload();
	}
}
