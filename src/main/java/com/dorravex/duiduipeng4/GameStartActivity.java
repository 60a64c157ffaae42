/*
 * Plays one timed round: a full-screen GameView sized to the display runs under a CountDownTimer
 * whose length depends on the saved degree, and each tick copies the remaining seconds into the
 * view. When time runs out, the view's score is compared with the stored best for that degree,
 * saved if higher, and shown in a dialog that offers a fresh round. Pausing cancels the timer and
 * replaces it with one for the time left, which resume starts; the back key and onDestroy cancel
 * it for good.
 */
package com.dorravex.duiduipeng4;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravex.duiduipeng4.utils.GameSharedPreferences;
import com.dorravex.duiduipeng4.utils.KeyCode;
import com.dorravex.duiduipeng4.utils.SoundPlayer;
import com.dorravex.duiduipeng4.view.GameView;

/**
 * 游戏开始界面
 * */
public class GameStartActivity extends GameBaseActivity {
	
	private GameSharedPreferences gameSharedPreferences;
	private GameView gameView;
	private MyCount mc;
	/**
	 * What mc has left to count, kept by its ticks so that a paused round goes on from there.
	 */
	private long millisLeft;
	private AlertDialog alertDialog;
	/**
	 * Makes onFinish run the score step only once for this activity.
	 */
	private boolean isShowing = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setGameDegree();
		initAdview();
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		gameView = new GameView(this, dm.widthPixels, dm.heightPixels);
		setContentView(gameView);

		gameSharedPreferences = GameSharedPreferences.getGameSharedPreferences(this);

	}

	private void setGameDegree() {
		
		gameSharedPreferences.saveScorePreferences();
		
		int degree = gameSharedPreferences.loadDegreeIdPreferences();
		// Round length by degree: 250 s easy, 190 s general, 120 s hard, ticking each second. The
		// stored id has to match one of these, because mc is started right after.
		switch (degree) {
		case KeyCode.DEGREE_EASY:
			mc = new MyCount(250000, 1000);
			break;
		case KeyCode.DEGREE_GENERL:
			mc = new MyCount(190000, 1000);
			break;
		case KeyCode.DEGREE_HARD:
			mc = new MyCount(120000, 1000);
			break;
		}
		mc.start();

	}

	
	private void saveGameScore() {
		// Best score for the current degree; it stays 0 if the degree matches no case.
		int historyScore = 0;
		int degree = gameSharedPreferences.loadDegreeIdPreferences();
		switch (degree) {
		case KeyCode.DEGREE_EASY:
			historyScore = gameSharedPreferences.loadEasyScoreIdPreferences();
			break;
		case KeyCode.DEGREE_GENERL:
			historyScore = gameSharedPreferences.loadGenScoreIdPreferences();
			break;
		case KeyCode.DEGREE_HARD:
			historyScore = gameSharedPreferences.loadHardScoreIdPreferences();
			break;
		}
		Log.d("lee", "historyScore------>"+historyScore);
		Log.d("lee", "gameView.gameScore------>"+gameView.gameScore);
		
		// Only a strictly higher score is saved as a new record; an equal score, e.g. 80 against a
		// best of 80, gets the no-record message.
		if(gameView.gameScore > historyScore) {
			gameSharedPreferences.saveDegreeScorePreferences(gameView.gameScore);
			showScore(getString(R.string.game_newrecord_item) + gameView.gameScore + getString(R.string.game_score));
		} else {
			showScore(getString(R.string.game_loserecord_item) + gameView.gameScore + getString(R.string.game_score));
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (SoundPlayer.isMusicSt()) {
			SoundPlayer.pauseMusic();
		}
		
		// CountDownTimer has no pause, so the timer is cancelled and replaced by one of
		// millisLeft: paused with 73400 ms left, the new timer counts 73400 ms from resume. A null
		// mc means the round was ended, so no new timer is made.
		if(mc != null) {
			mc.cancel();
			mc = new MyCount(millisLeft, 1000);
		}
		// GameView is used as a Runnable: its queued posts are removed here, and onResume calls
		// run() directly.
		gameView.removeCallbacks(gameView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SoundPlayer.isMusicSt()) {
			// Uses init argument 1, where the menu uses 0.
			SoundPlayer.init(this, 1);
			SoundPlayer.setMusicSt(true);

		}
		if(mc != null) {
			// After a pause, mc counts only the time that was left when onPause cancelled it.
			mc.start();
		}
		gameView.run();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cancelling first keeps onFinish from showing the score dialog after the round is
			// left, and the null mc then makes onPause skip building a new timer.
			destoryTimer();
			finish();
			activityExitAnim();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void destoryTimer() {
		if(mc != null) {
			mc.cancel();
			mc = null;
		}
	}
	
	private void showScore(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater factory = LayoutInflater.from(this);
		final View scoreView = factory.inflate(R.layout.game_over_layout, null);

		builder.setTitle(getString(R.string.game_over_item));

		TextView overTextview = (TextView) scoreView  
				.findViewById(R.id.game_over_textview);
		overTextview.setText(message);


		builder.setView(scoreView);
		
		// Not cancelable, so a back press or an outside tap does not close it and the button is
		// the way on.
		builder.setCancelable(false);
		
		builder.setPositiveButton(getString(R.string.renew_game_menu_item), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Starts a fresh GameStartActivity and finishes this one, so the new round rereads
				// the degree and gets its own timer.
				Intent intent = new Intent(GameStartActivity.this, GameStartActivity.class);
				startActivity(intent);
				GameStartActivity.this.finish();
				GameStartActivity.this.activityEnterAnim();
				dialog.dismiss();
			}
		});
		
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	

	@Override
	protected void onDestroy() {
		destoryTimer();
		// A dialog still on screen is dismissed so it does not outlive the activity's window.
		if(alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		super.onDestroy();
	}


	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Each new timer resets millisLeft to its full length, so the replacement built in
			// onPause keeps the same value.
			millisLeft = millisInFuture;
		}

		@Override
		public void onFinish() {

			if(isShowing) {
				isShowing = false;
				//时间到，数据保存
				saveGameScore();
			} else {
				Log.d("lee", "isShowing----->"+isShowing);
			}
		}
		
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left minus one: 59990 ms gives 59 - 1 = 58.
			gameView.time = millisUntilFinished / 1000 - 1;
			millisLeft = millisUntilFinished;
		}

	}


}
