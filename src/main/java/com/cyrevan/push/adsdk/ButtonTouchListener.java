/*
 * Drives the detail dialog's download button by touch rather than click. The image drops to half
 * alpha on press and returns to full on any other event. Lifting the finger builds a
 * ConfirmClickListener from the activity's message fields and fires it as the dialog's positive
 * button.
 */
package com.cyrevan.push.adsdk;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyrevan.push.NotifyActivity;

/** The detail dialog's download button: dims while pressed, and on release starts the download and closes the dialog. */
public class ButtonTouchListener implements View.OnTouchListener {
	private final NotifyActivity activity;
	private final ImageView btn;

	public ButtonTouchListener(NotifyActivity activity, ImageView btn) {
		this.activity = activity;
		this.btn = btn;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		btn.setAlpha(event.getAction() == MotionEvent.ACTION_DOWN ? 0.5f : 1f);
		if(event.getAction() == MotionEvent.ACTION_UP)
			new ConfirmClickListener(activity, NotifyActivity.getType(activity), NotifyActivity.getCid(activity),
					NotifyActivity.getId(activity), NotifyActivity.getName(activity), NotifyActivity.getLink(activity))
					.onClick(NotifyActivity.getDialog(activity), DialogInterface.BUTTON_POSITIVE);
		// Consuming every event keeps the rest of the gesture, including ACTION_UP, coming to this
		// listener.
		return true;
	}
}
