/*
 * Turns a click on the browser's next button into goForward on the web view that
 * NotifyActivity.getWebView returns for the held activity.
 */
package com.cyrevan.push.adsdk;

import android.view.View;

import com.cyrevan.push.NotifyActivity;

/** The browser's next button: the page after. */
public class GoForwardListener implements View.OnClickListener {
	private final NotifyActivity activity;

	public GoForwardListener(NotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NotifyActivity.getWebView(activity).goForward();
	}
}
