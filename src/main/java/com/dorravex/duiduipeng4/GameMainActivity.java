/*
 * Runs the main menu: five buttons feed one onClick, which starts a round in GameStartActivity,
 * opens the degree, best-score or help dialog built by creatDialog, or shows a music and sound
 * popup. The chosen degree and the three per-degree best scores live in GameSharedPreferences; the
 * degree dialog writes them and the score dialog reads them. Background music goes through the
 * static SoundPlayer: it is initialised on create, paused on pause, re-initialised on resume and
 * stopped before the back key ends the process.
 */
package com.dorravex.duiduipeng4;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevan.push.NotifyLoader;
import com.dorravex.duiduipeng4.utils.GameSharedPreferences;
import com.dorravex.duiduipeng4.utils.SoundPlayer;

/**
 * 游戏主菜单
 * */
public class GameMainActivity extends GameBaseActivity implements View.OnClickListener {
	
	/**
	 * Ids that creatDialog switches on to pick which dialog to build; only their being distinct
	 * matters.
	 */
	private static final int DEGREE_DIALOG = 0;
	private static final int WINNER_DIALOG = 1;
	private static final int HELP_DIALOG = 2;
	
	private Button startGameButon;
	
	private Button winnerButton;
	
	private Button degreeButton;
	
	private Button helpButton;
	
	private Button musicButon;
	
	private GameSharedPreferences gameSharedPreferences;
	
	private RelativeLayout relativeLayout;
	
	/**
	 * Index picked in the degree dialog, reset to -1 each time that dialog is built; the pick is
	 * saved at once, so this field only carries it to the save call.
	 */
	private int mSingleChoiceID = -1; 
	
	/**
	 * Degree names from the game_degree_array resource, filled by initView; the score dialog reads
	 * entries 0 to 2, so the array needs at least three.
	 */
	private String[] degrees = null; 
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu_layout);
		//初始化音乐资源
		SoundPlayer.init(this, 0);
		
		initView();
		initAdview();
		
		//初始化服务
		NotifyLoader.createLoader(getApplicationContext());

	}
	@Override
	protected void onPause() {
		// Checks the music flag first, so pauseMusic is only called while music is switched on.
		if(SoundPlayer.isMusicSt()) {
			SoundPlayer.pauseMusic();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if(SoundPlayer.isMusicSt()) {
			// Rebuilds the player with the same init argument onCreate uses, rather than
			// unpausing, then sets the flag back on; with music off nothing is started.
			SoundPlayer.init(this, 0);
			SoundPlayer.setMusicSt(true);
		}
		// Re-fetches the preferences helper each time the menu comes back to the front.
		gameSharedPreferences = GameSharedPreferences.getGameSharedPreferences(this);
		super.onResume();
	}


	private void initView() {
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		
		startGameButon = (Button) findViewById(R.id.start_game_button);
		startGameButon.setOnClickListener(this);
		
		winnerButton =  (Button) findViewById(R.id.winner_game_button);
		winnerButton.setOnClickListener(this);
		
		degreeButton =  (Button) findViewById(R.id.degree_game_button);
		degreeButton.setOnClickListener(this);
		
		helpButton =  (Button) findViewById(R.id.help_game_button);
		helpButton.setOnClickListener(this);
		
		musicButon =  (Button) findViewById(R.id.music_game_button);
		musicButon.setOnClickListener(this);
		
		gameSharedPreferences = GameSharedPreferences.getGameSharedPreferences(this);
			
		degrees = getResources().getStringArray(R.array.game_degree_array);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back on the menu stops the music, finishes, then kills this app's own process, so
			// any other activity of the app in that process ends too.
			SoundPlayer.stopMusic();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Fills a fresh AlertDialog.Builder according to id and shows it once at the end, so each call
	 * opens a new dialog.
	 */
	public void creatDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DEGREE_DIALOG:
			mSingleChoiceID = -1;
			
			builder.setTitle(getString(R.string.game_degree_choice_str));
			// Preselects the stored degree; tapping any entry saves it and closes the dialog with
			// no confirm step, so the next round reads the new degree.
			builder.setSingleChoiceItems(degrees, gameSharedPreferences.loadDegreeIdPreferences(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					
					mSingleChoiceID = whichButton;  
					gameSharedPreferences.saveDegreePreferences(mSingleChoiceID);
					
					dialog.dismiss();
				}

			});
			break;
		case WINNER_DIALOG:
			LayoutInflater factory = LayoutInflater.from(this);
			final View scoreView = factory.inflate(R.layout.game_score_layout, null);
			
			builder.setTitle(getString(R.string.game_winner_str));
			
			TextView scoreTextview = (TextView) scoreView.findViewById(R.id.game_score_textview);
			// Lists each degree's best score as name, tab, score, with a blank line between
			// degrees, e.g. the first name, a tab, then 120.
			scoreTextview.setText(degrees[0] + ":\t" + gameSharedPreferences.loadEasyScoreIdPreferences()+ "\n\n" 
					+degrees[1] + ":\t" + gameSharedPreferences.loadGenScoreIdPreferences()+ "\n\n"
					+ degrees[2] + ":\t"+ gameSharedPreferences.loadHardScoreIdPreferences());
			
			builder.setView(scoreView); 
				
			builder.setPositiveButton(getString(R.string.game_sure_str), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			break;
		case HELP_DIALOG:
			LayoutInflater helpFactory = LayoutInflater.from(this);
			final View helpView = helpFactory.inflate(R.layout.game_help_layout, null);
			
			builder.setTitle(getString(R.string.game_help));
			builder.setView(helpView); 
			
			builder.setPositiveButton(getString(R.string.game_sure_str), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			break;
		}
		
		
		builder.create().show();
		
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_game_button:
			// Opens a round, using the base class's activityEnterAnim for the transition.
			Intent gameIntent = new Intent(GameMainActivity.this, GameStartActivity.class);
			startActivity(gameIntent);
			activityEnterAnim();
			
			break;
		case R.id.winner_game_button:
			creatDialog(WINNER_DIALOG);
			
			break;
		case R.id.degree_game_button:
			creatDialog(DEGREE_DIALOG);
			
			break;
		case R.id.music_game_button:
			// The popup is given the root layout, so it takes that layout's width.
			resetSettingWindows(relativeLayout);
			break;
		case R.id.help_game_button:
			creatDialog(HELP_DIALOG);
			break;
		}
		
	}

	/**
	 * Shows a focusable popup at the bottom of v's window, as wide as v and 250 pixels tall. Its
	 * two buttons each flip one SoundPlayer flag, music or sound, and swap their own image between
	 * turn_on and turn_off to match; cancel only dismisses the popup.
	 */
	public void resetSettingWindows(View v) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.game_music_layout, null,
				false);
		
		final PopupWindow popupWindow = new PopupWindow(vPopupWindow, v.getWidth(), 250,
				true);
		
		final Button musicButton = (Button) vPopupWindow.findViewById(R.id.music_button);
		final Button soundButton = (Button) vPopupWindow.findViewById(R.id.sound_button);
		Button cancelButton = (Button) vPopupWindow.findViewById(R.id.cancel_muisc_btn);
		
		
		// Images start from the current flags, so reopening the popup shows what was last chosen.
		if(SoundPlayer.isMusicSt()) {
			musicButton.setBackgroundResource(R.drawable.turn_on);
		} else {
			musicButton.setBackgroundResource(R.drawable.turn_off);
		}
		
		if(SoundPlayer.isSoundSt()) {
			soundButton.setBackgroundResource(R.drawable.turn_on);
		} else {
			soundButton.setBackgroundResource(R.drawable.turn_off);
		}
		
		
		musicButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(SoundPlayer.isMusicSt()) {
					SoundPlayer.setMusicSt(false);
					musicButton.setBackgroundResource(R.drawable.turn_off);
				} else {
					SoundPlayer.setMusicSt(true);
					musicButton.setBackgroundResource(R.drawable.turn_on);
				}
			}
		});
		
		soundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(SoundPlayer.isSoundSt()) {
					soundButton.setBackgroundResource(R.drawable.turn_off);
					SoundPlayer.setSoundSt(false);
				} else {
					soundButton.setBackgroundResource(R.drawable.turn_on);
					SoundPlayer.setSoundSt(true);
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	
}
