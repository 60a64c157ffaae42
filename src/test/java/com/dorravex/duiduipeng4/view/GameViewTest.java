/*
 * Runs real rounds of GameStartActivity under Robolectric and checks GameView through its fields
 * and methods. Each test resets static state first. open builds a round and takes its view, and
 * start also idles the main looper until the board stops falling and clearing. Taps, key presses
 * and direct calls to logic and onDraw drive the view, while idling the looper moves the countdown
 * on to the round-over dialog, whose text and stored score are then checked.
 */
package com.dorravex.duiduipeng4.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravex.duiduipeng4.GameStartActivity;
import com.dorravex.duiduipeng4.R;
import com.dorravex.duiduipeng4.TestSupport;
import com.dorravex.duiduipeng4.utils.CharConverter;
import com.dorravex.duiduipeng4.utils.GameSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
    private GameSharedPreferences prefs;
    private GameStartActivity round;
    private GameView view;

    /** Records where bitmaps go and which texts are drawn. */
    private static class Recorder extends Canvas {
        /**
         * Each bitmap is kept as its width, then @, then its left,top cut to whole pixels, so a
         * test can check which image went where.
         */
        final List<String> drawn = new ArrayList<>();

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            drawn.add(bitmap.getWidth() + "@" + (int) left + "," + (int) top);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Must come first, since it clears the static state that the lookup below and every round
        // read.
        TestSupport.reset();
        prefs = GameSharedPreferences.getGameSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void open() {
        round = Robolectric.buildActivity(GameStartActivity.class).setup().get();
        // The round's GameView is the first child of the content frame.
        view = (GameView) ((ViewGroup) round.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Opens a round and waits until its board has filled and stopped clearing. */
    private void start() {
        open();
        do {
            // A do loop, so at least one second passes even if both flags start false.
            idle(1);
        } while (view.isDown || view.isClear);
    }

    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** A board with no run, but for a swap of (2,4) down or (4,2) right that makes one. */
    private void setBoard() {
        // 1 + (i + 2j) % 5 makes neighbours differ by 1 from column to column and by 2 from row to
        // row, so no two touching cells match. For example, body[2][4] = 1 + 10 % 5 = 1.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 9; j++) {
                view.body[i][j] = 1 + (i + 2 * j) % 5;
            }
        }
        // Moving (2,5) up to (2,4) lines up row 4 as 6,6,6 over columns 0 to 2. Moving (5,2) left
        // to (4,2) lines up column 4 as 6,6,6 over rows 0 to 2.
        view.body[0][4] = view.body[1][4] = view.body[2][5] = 6;
        view.body[4][0] = view.body[4][1] = view.body[5][2] = 6;
    }

    private void tap(int col, int row) {
        // The touch lands 27 pixels right of and below the cell's corner, which keeps it inside
        // the cell.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x(col) + 27, y(row) + 27, 0));
    }

    private void press(int... keys) {
        for (int key : keys) {
            view.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    private int x(int col) {
        // Cells are square, and caseWidth spaces both columns and rows.
        return view.beginDrawX + col * view.caseWidth;
    }

    private int y(int row) {
        return view.beginDrawY + row * view.caseWidth;
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // Calls the view's logic step directly rather than through the looper, so a swap and
            // its clearing advance by an exact count.
            view.logic();
        }
    }

    private List<String> draw() {
        Recorder canvas = new Recorder();
        view.onDraw(canvas);
        return canvas.drawn;
    }

    private String roundOverText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(R.id.game_over_textview)).getText().toString();
    }

    @Test
    public void roundFillsBoardAndShowsScoreDegreeAndCountdown() {
        start();
        for (int[] column : view.body) {
            assertTrue(Arrays.stream(column).allMatch(cell -> cell > 0));
        }
        List<String> drawn = draw();
        assertTrue(drawn.containsAll(Arrays.asList("得分:" + view.gameScore, "初级", CharConverter.getFormatedTime(view.time))));
    }

    @Test
    public void tapSelectsBlockUnderFingerAndSwapMakingRunClearsScoresAndRefills() throws Exception {
        start();
        setBoard();
        int score = view.gameScore;
        tap(2, 4);
        // The tap must draw two bitmaps at that cell's corner, one 54 and one 55 pixels wide.
        assertTrue(draw().containsAll(Arrays.asList("54@" + x(2) + "," + y(4), "55@" + x(2) + "," + y(4))));
        tap(2, 5);
        ticks(8);
        // Three cleared blocks at 15 points each add 45.
        assertEquals(score + 3 * 15, view.gameScore);
        // After the swap, (2,5) holds (2,4)'s old value 1, and row 4's three 6s are emptied.
        assertEquals(Arrays.asList(0, 0, 0, 1), Arrays.asList(view.body[0][4], view.body[1][4], view.body[2][4], view.body[2][5]));
        assertTrue(shadowOf(TestSupport.soundPool()).wasResourcePlayed(R.raw.effect));
        // Taps while the run clears swap nothing.
        tap(0, 0);
        // Had this swap gone through, (0,0) and (1,0) would hold 2 and 1 instead of their start
        // values 1 and 2.
        tap(1, 0);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(view.body[0][0], view.body[1][0]));
        // Five seconds of looper time let the emptied cells refill.
        idle(5);
        assertTrue(view.body[0][4] > 0 && view.body[1][4] > 0 && view.body[2][4] > 0);
    }

    @Test
    public void dpadSwapMakingColumnRunClears() {
        start();
        setBoard();
        // Before any cell is chosen the cursor is off the board, where centre selects nothing.
        press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP);
        tap(4, 2);
        // The run checked below needs (4,2) and (5,2) swapped, which these keys do once the tap
        // has placed the cursor.
        press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT);
        int score = view.gameScore;
        ticks(8);
        assertEquals(score + 45, view.gameScore);
        // Column 4 is emptied over rows 0 to 2. The 45 is again three blocks at 15 points each.
        assertEquals(Arrays.asList(0, 0, 0), Arrays.asList(view.body[4][0], view.body[4][1], view.body[4][2]));
        // Keys while the run clears swap nothing.
        press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT);
        // (5,2) holds (4,2)'s old value 1 + (4 + 4) % 5 = 4 and (6,2) keeps 1, so the right move
        // above swapped nothing.
        assertEquals(Arrays.asList(4, 1), Arrays.asList(view.body[5][2], view.body[6][2]));
    }

    @Test
    public void swapMakingNoRunIsSwappedBack() {
        start();
        setBoard();
        // Copies each column, so later writes to body leave the snapshot as it was.
        int[][] before = Arrays.stream(view.body).map(int[]::clone).toArray(int[][]::new);
        int score = view.gameScore;
        tap(0, 0);
        tap(1, 0);
        // Sixteen logic steps, twice the eight that clear a run, leave time for the swap and its
        // return.
        ticks(16);
        assertTrue(Arrays.deepEquals(before, view.body));
        assertEquals(score, view.gameScore);
    }

    @Test
    public void roundOverSavesHigherScoreAsNewRecordAndRestarts() {
        prefs.saveDegreeScorePreferences(100);
        start();
        // 240 seconds plus the 10 below reach the 250-second end that degree 0 has.
        idle(240);
        view.gameScore = 115;
        idle(10);
        assertEquals(round.getString(R.string.game_newrecord_item) + 115 + round.getString(R.string.game_score), roundOverText());
        // The higher score replaces the stored 100.
        assertEquals(115, prefs.loadEasyScoreIdPreferences());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click left queued before the next activity is checked.
        idle(0);
        assertEquals(GameStartActivity.class.getName(), shadowOf(round).getNextStartedActivity().getComponent().getClassName());
        assertTrue(round.isFinishing());
    }

    @Test
    public void roundOverWithEqualScoreIsNoRecord() {
        // Degree 2 lasts 120 seconds, so 110 plus 10 reaches the end.
        prefs.saveDegreePreferences(2);
        prefs.saveDegreeScorePreferences(100);
        start();
        idle(110);
        view.gameScore = 100;
        idle(10);
        assertEquals(round.getString(R.string.game_loserecord_item) + 100 + round.getString(R.string.game_score), roundOverText());
        // An equal score leaves the hard record at 100.
        assertEquals(100, prefs.loadHardScoreIdPreferences());
    }

    @Test
    public void roundLastsTheStoredDegreesTime() {
        // Round lengths for degrees 0, 1 and 2.
        int[] seconds = {250, 190, 120};
        for (int degree = 0; degree < 3; degree++) {
            prefs.saveDegreePreferences(degree);
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            open();
            // One second before the end, the latest dialog is still the one from the previous
            // pass. Two more seconds then pass the end.
            idle(seconds[degree] - 1);
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
            idle(2);
            assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void pausedRoundGoesOnWithTheTimeLeft() {
        ActivityController<GameStartActivity> controller = Robolectric.buildActivity(GameStartActivity.class).setup();
        idle(100);
        controller.pause();
        idle(50);
        controller.resume();
        // The 100 seconds before the pause plus these 149 make 249 of 250, with no dialog. Two
        // more seconds pass the end, so the 50 paused seconds did not count.
        idle(149);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(2);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backInRoundCancelsCountdownAndLeavesWithExitAnimation() {
        start();
        round.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(round.isFinishing());
        assertEquals(R.anim.push_right_in, shadowOf(round).getPendingTransitionEnterAnimationResourceId());
        // 300 seconds is longer than any round, so no dialog means the countdown stopped.
        idle(300);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void countdownShowsHoursOnlyPastAnHour() {
        // 3725 s is 1 h, 2 min and 5 s. 125 s stays under an hour and keeps only minutes and
        // seconds.
        assertEquals("01:02:05", CharConverter.getFormatedTime(3725));
        assertEquals("02:05", CharConverter.getFormatedTime(125));
    }
}
