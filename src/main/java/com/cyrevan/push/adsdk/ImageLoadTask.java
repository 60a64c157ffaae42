package com.cyrevan.push.adsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyrevan.push.NotifyActivity;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the message's icon from its URL off the main thread, then shows it in the activity's icon
 * view; a failed load leaves the view as it is.
 */
public class ImageLoadTask implements Runnable {
	private final NotifyActivity activity;
	private final PushMessage msg;

	public ImageLoadTask(NotifyActivity activity, PushMessage msg) {
		this.activity = activity;
		this.msg = msg;
	}

	@Override
	public void run() {
		new Thread() {
			@Override
			public void run() {
				try (InputStream in = new URL(msg.icon).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					if(bitmap != null)
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								NotifyActivity.getIconView(activity).setImageBitmap(bitmap);
							}
						});
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
