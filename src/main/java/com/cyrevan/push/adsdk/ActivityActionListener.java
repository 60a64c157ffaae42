/*
 * Forwards a click on the browser's share button to the held activity's share method, which starts
 * a share chooser.
 */
package com.cyrevan.push.adsdk;

import android.view.View;

import com.cyrevan.push.NotifyActivity;

/** The browser's share button. */
public class ActivityActionListener implements View.OnClickListener {
	private final NotifyActivity activity;

	public ActivityActionListener(NotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.share();
	}
}
