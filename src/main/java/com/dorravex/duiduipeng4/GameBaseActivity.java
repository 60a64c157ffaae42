package com.dorravex.duiduipeng4;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import ads.AdBanner;

/**
 * 游戏界面的基类：界面切换动画和广告条
 * */
public class GameBaseActivity extends Activity {

	/** Run after startActivity: the new screen slides in from the right. */
	public void activityEnterAnim() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** Run after finish: the screen behind slides back in from the left. */
	public void activityExitAnim() {
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/** Puts the ad banner at the bottom of the content view; call after setContentView. */
	public void initAdview() {
		addContentView(new AdBanner(this), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}
}
