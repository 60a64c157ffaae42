/*
 * Checks the game's menu screen under Robolectric. It covers the buttons, the winner, degree and
 * help dialogs, and the sound popup that toggles SoundPlayer's music and effect. It also checks
 * that music follows pause, resume and a round's start, and that the back key ends the process.
 * setUp calls TestSupport.reset first, and the music assertions read TestSupport.player.
 */
package com.dorravex.duiduipeng4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrevan.push.NotifyLoader;
import com.dorravex.duiduipeng4.utils.GameSharedPreferences;
import com.dorravex.duiduipeng4.utils.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import ads.AdBanner;

@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {
    private ActivityController<GameMainActivity> controller;
    private GameMainActivity menu;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // setup runs create, start and resume, so the menu's music is already playing when each
        // test begins.
        controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        menu = controller.get();
    }

    /**
     * Clicks a menu button and returns the dialog it showed, read back as the latest AlertDialog.
     */
    private AlertDialog click(int button) {
        menu.findViewById(button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void menuShowsButtonsPlaysMenuMusicAndStartsPushAndBanner() {
        assertEquals(menu.getString(R.string.game_start_str), ((Button) menu.findViewById(R.id.start_game_button)).getText());
        for (int button : new int[] {R.id.winner_game_button, R.id.degree_game_button, R.id.music_game_button, R.id.help_game_button}) {
            assertTrue(menu.findViewById(button).isShown());
        }
        // Music plays the menu track R.raw.start, the loader exists, and the banner sits at index
        // 1 of the content frame, after the layout.
        assertTrue(TestSupport.player.isPlaying());
        assertEquals(R.raw.start, shadowOf(TestSupport.player).getSourceResId());
        assertNotNull(NotifyLoader.getInstance());
        assertTrue(((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(1) instanceof AdBanner);
    }

    @Test
    public void startButtonOpensRoundWithEnterAnimation() {
        menu.findViewById(R.id.start_game_button).performClick();
        Intent round = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameStartActivity.class.getName(), round.getComponent().getClassName());
        // The enter animation applied after starting the round is push_left_in.
        assertEquals(R.anim.push_left_in, shadowOf(menu).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void winnerDialogShowsEachDegreesBest() {
        GameSharedPreferences prefs = GameSharedPreferences.getGameSharedPreferences(menu);
        int[] best = {300, 200, 100};
        // Each pass stores a degree and then its score, so the score lands under that degree: 0
        // gets 300, 1 gets 200 and 2 gets 100.
        for (int degree = 2; degree >= 0; degree--) {
            prefs.saveDegreePreferences(degree);
            prefs.saveDegreeScorePreferences(best[degree]);
        }
        TextView scores = click(R.id.winner_game_button).findViewById(R.id.game_score_textview);
        // Degrees 0 to 2 are listed in order, with a tab before each score and a blank line
        // between lines.
        assertEquals("初级:\t300\n\n中级:\t200\n\n高级:\t100", scores.getText().toString());
    }

    @Test
    public void degreeDialogChecksStoredDegreeAndStoresTheTappedOne() {
        GameSharedPreferences prefs = GameSharedPreferences.getGameSharedPreferences(menu);
        prefs.saveDegreePreferences(1);
        AlertDialog dialog = click(R.id.degree_game_button);
        // The stored degree 1 is pre-checked; tapping item 2 stores 2 and closes the dialog.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        assertEquals("高级", dialog.getListView().getItemAtPosition(2));
        shadowOf(dialog).clickOnItem(2);
        assertEquals(2, prefs.loadDegreeIdPreferences());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void helpDialogShowsHelpText() {
        // The help dialog's window text includes the help string resource.
        click(R.id.help_game_button);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .innerText().contains(menu.getString(R.string.game_help_message_str)));
    }

    @Test
    public void soundPopupTogglesMusicAndEffects() throws Exception {
        menu.findViewById(R.id.music_game_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Button music = popup.getContentView().findViewById(R.id.music_button);
        Button sound = popup.getContentView().findViewById(R.id.sound_button);
        // Music starts on, so the music button first shows turn_on.
        assertEquals(R.drawable.turn_on, shadowOf(music.getBackground()).getCreatedFromResId());

        // Each click flips the state and its background. Off pauses the player and shows turn_off,
        // and a second click starts the player again.
        music.performClick();
        assertFalse(TestSupport.player.isPlaying());
        assertEquals(R.drawable.turn_off, shadowOf(music.getBackground()).getCreatedFromResId());
        music.performClick();
        assertTrue(TestSupport.player.isPlaying());

        sound.performClick();
        assertEquals(R.drawable.turn_off, shadowOf(sound.getBackground()).getCreatedFromResId());
        // With effects off, playSound skips the pool, so nothing is recorded as played. After
        // switching back on, the same call plays R.raw.effect.
        SoundPlayer.playSound(R.raw.effect);
        assertFalse(shadowOf(TestSupport.soundPool()).wasResourcePlayed(R.raw.effect));
        sound.performClick();
        SoundPlayer.playSound(R.raw.effect);
        assertTrue(shadowOf(TestSupport.soundPool()).wasResourcePlayed(R.raw.effect));

        // The popup's cancel button closes it.
        popup.getContentView().findViewById(R.id.cancel_muisc_btn).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void musicPausesWithMenuAndRoundPlaysGameTrack() {
        // Pausing the menu pauses the music, and resuming restarts the menu track.
        controller.pause();
        assertFalse(TestSupport.player.isPlaying());
        controller.resume();
        assertTrue(TestSupport.player.isPlaying());
        assertEquals(R.raw.start, shadowOf(TestSupport.player).getSourceResId());

        controller.pause();
        // Starting a round replaces the player with one on R.raw.game, which is playing even
        // though the menu was paused.
        Robolectric.buildActivity(GameStartActivity.class).setup();
        assertTrue(TestSupport.player.isPlaying());
        assertEquals(R.raw.game, shadowOf(TestSupport.player).getSourceResId());
    }

    @Test
    public void backStopsMusicAndEndsApp() {
        // Back stops the music, finishes the menu and kills the app's own process.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(TestSupport.player.isPlaying());
        assertTrue(menu.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
