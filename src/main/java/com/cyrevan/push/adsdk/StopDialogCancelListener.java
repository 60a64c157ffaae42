package com.cyrevan.push.adsdk;

import com.cyrevan.push.NotifyActivity;

/** The 否 button of the stop-download dialog: closes the activity. */
public class StopDialogCancelListener extends DialogCancelListener {

	public StopDialogCancelListener(NotifyActivity activity) {
		super(activity);
	}
}
