package com.cyrevan.push.adsdk;

import android.content.DialogInterface;

import com.cyrevan.push.NotifyActivity;

/** The 否 button of the download dialog: closes the activity. */
public class DialogCancelListener implements DialogInterface.OnClickListener {
	private final NotifyActivity activity;

	public DialogCancelListener(NotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
