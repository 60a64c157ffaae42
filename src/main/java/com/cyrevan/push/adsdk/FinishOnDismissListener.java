/*
 * Finishes the held NotifyActivity whenever the dialog it is set on is dismissed, whether by a
 * button, the back key or a dismiss call.
 */
package com.cyrevan.push.adsdk;

import android.content.DialogInterface;

import com.cyrevan.push.NotifyActivity;

/** Closes the activity with the dialog it shows. */
public class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	private final NotifyActivity activity;

	public FinishOnDismissListener(NotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
