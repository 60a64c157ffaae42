package com.cyrevan.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cyrevan.push.adsdk.PushMessage;

import java.io.IOException;
import java.io.InputStream;

/**
 * The push SDK's entry point: device facts, the SDK's images, notifications and event reports.
 */
public class NotifyLoader {
	private static NotifyLoader instance = null;
	private final Context context;
	public final DeviceInfo deviceInfo = new DeviceInfo();

	public static class DeviceInfo {
		/** The screen's density bucket: "ldpi", "mdpi", "hdpi", "xhdpi" or "xxhdpi". */
		public String density;
	}

	private NotifyLoader(Context context) {
		this.context = context.getApplicationContext();
		final int dpi = context.getResources().getDisplayMetrics().densityDpi;
		deviceInfo.density = dpi <= DisplayMetrics.DENSITY_LOW ? "ldpi"
				: dpi <= DisplayMetrics.DENSITY_MEDIUM ? "mdpi"
				: dpi <= DisplayMetrics.DENSITY_HIGH ? "hdpi"
				: dpi <= DisplayMetrics.DENSITY_XHIGH ? "xhdpi" : "xxhdpi";
	}

	/** Makes the loader that getInstance returns from now on. */
	public static void createLoader(Context context) {
		instance = new NotifyLoader(context);
	}

	public static NotifyLoader getInstance() {
		return instance;
	}

	/** The SDK's image of that name, from assets/name.png; null when there is none. */
	public Drawable loadIcon(String name) {
		try (InputStream in = context.getAssets().open(name + ".png")) {
			return Drawable.createFromStream(in, name);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Posts a notification for the message; tapping it opens NotifyActivity with the message's
	 * extras. A silent one is posted again without sound.
	 */
	public void showNotification(PushMessage msg, boolean silent) {
		Intent intent = new Intent(context, NotifyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Action", msg.action);
		intent.putExtra("Name", msg.title);
		intent.putExtra("Type", msg.type);
		intent.putExtra("Cid", msg.cid);
		intent.putExtra("Id", msg.id);
		intent.putExtra("Link", msg.link);
		intent.putExtra("msg", msg);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(msg.title)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, msg.id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		if(!silent)
			builder.setDefaults(Notification.DEFAULT_SOUND);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(msg.id, builder.build());
	}

	/**
	 * Stand-in: the push server that takes these reports is not rebuilt, so the event is only
	 * logged. Events: 2 a message opened, 3 a download started, 4 a download stopped.
	 */
	public void reportEvent(int event, String type, int cid, int id, int value) {
		Log.d("NotifyLoader", "event " + event + " type " + type + " " + cid + "|" + id + " " + value);
	}
}
