/*
 * Starts a DownloadManager download of the link, titled with the app's name. It then reports event
 * 3 with the message's type, cid and id, and closes the dialog and the activity. Both the download
 * dialog's positive button and ButtonTouchListener reach it.
 */
package com.cyrevan.push.adsdk;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.cyrevan.push.NotifyActivity;
import com.cyrevan.push.NotifyLoader;

/** 是 on the download dialog: starts the download of the link and closes the dialog and activity. */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final NotifyActivity activity;
	private final String type;
	private final int cid;
	private final int id;
	private final String name;
	private final String link;

	public ConfirmClickListener(NotifyActivity activity, String type, int cid, int id, String name, String link) {
		this.activity = activity;
		this.type = type;
		this.cid = cid;
		this.id = id;
		this.name = name;
		this.link = link;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The link is queued as given, so a fragment such as #3|4 stays part of the stored URI.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
		request.setTitle(name);
		((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		NotifyLoader.getInstance().reportEvent(3, type, cid, id, 0);
		dialog.dismiss();
		activity.finish();
	}
}
