package com.cyrevan.push.adsdk;

import java.io.Serializable;

/**
 * A push message: what its notification opens and, for an app, the details NotifyActivity shows.
 */
public class PushMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	/** -1 app detail, 0 web page, 1 download, 2 stop a download: see NotifyActivity. */
	public int action;
	public String title;
	public String type;
	public int cid;
	public int id;
	public String link;
	/** URL of the app's icon. */
	public String icon;
	public String version;
	public String category;
	public String size;
	public String charge;
	/** HTML description. */
	public String wapDesc;
	/** URLs of the screenshots. */
	public String[] images = new String[0];

	public String getTitle() {
		return title;
	}

	public String getVersion() {
		return version;
	}

	public String getCategory() {
		return category;
	}

	public String getSize() {
		return size;
	}

	public String getCharge() {
		return charge;
	}

	public String getWapDesc() {
		return wapDesc;
	}

	public String[] getImages() {
		return images;
	}

	public int getImageCount() {
		return images.length;
	}
}
