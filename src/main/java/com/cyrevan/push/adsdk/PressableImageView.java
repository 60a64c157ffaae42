package com.cyrevan.push.adsdk;

import android.content.Context;
import android.widget.ImageView;

import com.cyrevan.push.NotifyLoader;

/** A toolbar button showing the SDK's image of that name, dimmed while pressed. */
public class PressableImageView extends ImageView {

	public PressableImageView(Context context, String name) {
		super(context);
		setImageDrawable(NotifyLoader.getInstance().loadIcon(name));
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		setAlpha(pressed ? 0.5f : 1f);
	}
}
