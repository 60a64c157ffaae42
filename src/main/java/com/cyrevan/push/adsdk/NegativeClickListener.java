/*
 * Cancels a download from the stop dialog's positive button. It scans every DownloadManager entry,
 * removes each one whose URI equals the link, reports event 4 and finishes the activity.
 */
package com.cyrevan.push.adsdk;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import com.cyrevan.push.NotifyActivity;
import com.cyrevan.push.NotifyLoader;

/** 是 on the stop-download dialog: removes the download of the link and closes the activity. */
public class NegativeClickListener implements DialogInterface.OnClickListener {
	private final NotifyActivity activity;
	private final String type;
	private final int cid;
	private final int id;
	private final String link;

	public NegativeClickListener(NotifyActivity activity, String type, int cid, int id, String name, String link) {
		this.activity = activity;
		this.type = type;
		this.cid = cid;
		this.id = id;
		this.link = link;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = downloads.query(new DownloadManager.Query());
		// Matching is exact string equality. Every duplicate of the link is removed, and a URI
		// that differs only in its fragment is kept. The event is reported even when nothing
		// matched.
		while(cursor.moveToNext()){
			if(link.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))))
				downloads.remove(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
		}
		cursor.close();
		NotifyLoader.getInstance().reportEvent(4, type, cid, id, 0);
		activity.finish();
	}
}
