/*
 * Closes the browser: a click on its close button finishes the held NotifyActivity, with no event
 * reported.
 */
package com.cyrevan.push.adsdk;

import android.view.View;

import com.cyrevan.push.NotifyActivity;

/** The browser's close button. */
public class FinishClickListener implements View.OnClickListener {
	private final NotifyActivity activity;

	public FinishClickListener(NotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
