package com.cyrevan.push.adsdk;

import android.view.MotionEvent;
import android.view.View;

import com.cyrevan.push.NotifyActivity;

/** Hands the detail's touches to the activity's GestureDetector, so flings flip the screenshots. */
public class WebViewTouchListener implements View.OnTouchListener {
	private final NotifyActivity activity;

	public WebViewTouchListener(NotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return NotifyActivity.getGestureDetector(activity).onTouchEvent(event);
	}
}
