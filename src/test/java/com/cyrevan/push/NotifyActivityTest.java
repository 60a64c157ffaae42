/*
 * Runs the push SDK end to end under Robolectric. Each test posts the message's notification,
 * opens NotifyActivity from the Intent inside its PendingIntent, and checks what the activity does
 * for one action value. The cases cover the browser and its controls, the download and
 * stop-download dialogs, sharing, and the app detail dialog, whose images come from a local HTTP
 * server.
 */
package com.cyrevan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrevan.push.adsdk.PushMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {
    /**
     * A download link that is compared against stored URIs, which have #cid|id appended.
     */
    private static final String APK = "http://127.0.0.1/app.apk";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh message, and action
     * keeps the int default 0 unless set.
     */
    private final PushMessage msg = new PushMessage();

    @Before
    public void setUp() {
        // The loader must exist before showNotification or NotifyActivity calls getInstance. The
        // id 4 becomes both the notification id and the PendingIntent request code.
        NotifyLoader.createLoader(app);
        msg.title = "App";
        msg.type = "game";
        msg.cid = 3;
        msg.id = 4;
    }

    /** Posts the message's notification and opens NotifyActivity with the Intent it carries. */
    private NotifyActivity open(int action, String link) {
        // Action and link must be set before posting, since showNotification copies them into the
        // Intent's extras.
        msg.action = action;
        msg.link = link;
        // The activity starts from the Intent saved in the PendingIntent, as a tap on the
        // notification would start it. setup runs create, start and resume.
        Intent intent = shadowOf(post().contentIntent).getSavedIntent();
        return Robolectric.buildActivity(NotifyActivity.class, intent).setup().get();
    }

    /** Shows the message's notification and returns what was posted. */
    private Notification post() {
        NotifyLoader.getInstance().showNotification(msg, false);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(msg.id);
    }

    /**
     * Follows child indexes down nested ViewGroups; every view on the path except the last must be
     * a ViewGroup.
     */
    private static View child(View view, int... path) {
        for (int index : path) {
            view = ((ViewGroup) view).getChildAt(index);
        }
        return view;
    }

    private static int width(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
    }

    /** The image's width once its load off the main thread has reached the view. */
    private static int widthOnceLoaded(View image, int placeholder) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, and drains the main looper each time so the posted
        // setImageBitmap can run.
        for (int wait = 0; wait < 100 && width(image) == placeholder; wait++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return width(image);
    }

    /** A fling across the view, from fromX to toX, handed on as a finger's touches are. */
    private static void fling(View view, int fromX, int toX) {
        // The three events span 40 ms at y 50. A fling from 300 to 100 moves 200 px left in that
        // time.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    /** Which image a radio dot shows, told apart by colour. */
    private static String dot(AlertDialog dialog, int id) {
        // Samples pixel (6, 6); only 0xffff9800 counts as radio_on.
        int color = ((BitmapDrawable) ((ImageView) dialog.findViewById(id)).getDrawable()).getBitmap().getPixel(6, 6);
        return color == 0xffff9800 ? "radio_on" : "radio";
    }

    private Cursor downloads() {
        return downloadManager().query(new DownloadManager.Query());
    }

    private DownloadManager downloadManager() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Acts on the latest AlertDialog, then drains the main looper so work posted by the click has
     * run before the assertions.
     */
    private AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void notificationCarriesMessageToNotifyActivity() {
        // open is not used here, so action stays 0. The default -9 shows up only if the extra is
        // missing.
        msg.link = APK;
        Notification notification = post();
        assertEquals("App", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotifyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0 App game 3 4 " + APK + " App", intent.getIntExtra("Action", -9) + " " + intent.getStringExtra("Name") + " "
                + intent.getStringExtra("Type") + " " + intent.getIntExtra("Cid", 0) + " " + intent.getIntExtra("Id", 0) + " "
                + intent.getStringExtra("Link") + " " + ((PushMessage) intent.getSerializableExtra("msg")).getTitle());
    }

    @Test
    public void webPushOpensBrowserWithButtonsAndMenu() {
        NotifyActivity activity = open(0, "http://127.0.0.1/page");
        ShadowWebView web = shadowOf(NotifyActivity.getWebView(activity));
        // The loaded URL carries #cid|id appended to the link, here #3|4.
        assertEquals("http://127.0.0.1/page#3|4", web.getLastLoadedUrl());
        web.pushEntryToHistory(web.getLastLoadedUrl());
        web.pushEntryToHistory("http://127.0.0.1/next");
        // The toolbar is child 1 of the content frame's first child. Its child 0 holds four
        // buttons, and its child 1 is the close button.
        View bar = child(activity.findViewById(android.R.id.content), 0, 1);
        for (int button = 0; button < 4; button++) {
            child(bar, 0, button).performClick();
        }
        // Back, forward and reload each ran once, and the fourth button started a share chooser.
        assertEquals("1 1 1", web.getGoBackInvocations() + " " + web.getGoForwardInvocations() + " " + web.getReloadInvocations());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("前进 后退 刷新 分享 关闭 关于", menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle() + " " + menu.getItem(2).getTitle()
                + " " + menu.getItem(3).getTitle() + " " + menu.getItem(4).getTitle() + " " + menu.getItem(5).getTitle());
        // Clicking the item with this id raises the reload count from 1 to 2.
        shadowOf(activity).clickMenuItem(1192195);
        assertEquals(2, web.getReloadInvocations());

        child(bar, 1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkDecidesBetweenBrowserAndClosing() {
        // Under action 0 an ftp link finishes the activity at once, while http links under actions
        // 1 and -1 still give it a web view.
        assertTrue(open(0, "ftp://127.0.0.1/page").isFinishing());
        assertNotNull(NotifyActivity.getWebView(open(1, "http://127.0.0.1/page")));
        assertNotNull(NotifyActivity.getWebView(open(-1, "http://127.0.0.1/page")));
    }

    @Test
    public void downloadPushAsksThenStartsDownloadOrCloses() {
        NotifyActivity activity = open(1, APK);
        assertEquals("是否下载安装App？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(DialogInterface.BUTTON_POSITIVE);
        Cursor cursor = downloads();
        assertTrue(cursor.moveToNext());
        // The positive button queued one download whose URI is the link plus #3|4.
        assertEquals(APK + "#3|4", cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertTrue(activity.isFinishing());

        activity = open(1, APK);
        click(DialogInterface.BUTTON_NEGATIVE);
        // The count is still 1 because the negative button queues nothing, and the first round's
        // download stays in the DownloadManager.
        assertEquals(1, downloads().getCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopDownloadPushRemovesThatDownloadOrCloses() {
        // One download matches the link plus #3|4; the other is unrelated.
        downloadManager().enqueue(new DownloadManager.Request(Uri.parse(APK + "#3|4")));
        downloadManager().enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other.apk")));
        NotifyActivity activity = open(2, APK);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, downloads().getCount());
        assertTrue(activity.isFinishing());

        activity = open(2, APK);
        // The positive button removes only the matching download. The title confirms this was the
        // stop dialog for App.
        assertEquals("停止下载App？", shadowOf(click(DialogInterface.BUTTON_POSITIVE)).getTitle());
        Cursor cursor = downloads();
        assertTrue(cursor.moveToNext());
        assertEquals("http://127.0.0.1/other.apk", cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertFalse(cursor.moveToNext());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appDetailShowsMessageScreenshotsAndIconAndButtonDownloads() throws Exception {
        // The images are 80 and 40 pixels wide, unlike the placeholders at 120 and 48, so a loaded
        // image can be told apart by its width.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", folder.newFile("shot.png"));
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", folder.newFile("icon.png"));
        // The handler waits on this latch for up to five seconds, holding the images back until
        // the placeholders are checked.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            File file = new File(folder.getRoot(), exchange.getRequestURI().getPath());
            byte[] body = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // Missing files get a 404 with no body. A length of -1 tells HttpServer there is no
            // body, whereas 0 would mean chunked.
            exchange.sendResponseHeaders(file.exists() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String images = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        msg.version = "1.0";
        msg.category = "益智";
        msg.size = "2M";
        msg.charge = "免费";
        msg.wapDesc = "<b>好玩</b>";
        msg.icon = images + "icon.png";
        msg.images = new String[] {images + "shot.png", images + "missing.png"};
        NotifyActivity activity = open(-1, APK);
        AlertDialog dialog = NotifyActivity.getDialog(activity);
        String text = shadowOf(dialog.getWindow().getDecorView()).innerText();
        for (String shown : new String[] {"名称:App", "版本:1.0", "类型:益智", "大小:2M", "是否收费:免费", "好玩"}) {
            assertTrue(shown, text.contains(shown));
        }
        // The dialog shows the placeholders while the images still load.
        assertEquals("120 48", width(dialog.findViewById(9991230)) + " " + width(NotifyActivity.getIconView(activity)));
        release.countDown();
        // The first screenshot goes from 120 to 80 wide, the missing one stays at 120, and the
        // icon goes from 48 to 40.
        assertEquals(80, widthOnceLoaded(dialog.findViewById(9991230), 120));
        assertEquals(120, width(dialog.findViewById(9991231)));
        assertEquals(40, widthOnceLoaded(NotifyActivity.getIconView(activity), 48));
        server.stop(0);

        View content = child(dialog.findViewById(android.R.id.content), 0);
        // A right-to-left fling selects the second screenshot's dot, and a left-to-right fling
        // returns to the first.
        fling(child(content, 1), 300, 100);
        assertEquals("radio radio_on", dot(dialog, 999990) + " " + dot(dialog, 999991));
        fling(child(content, 1), 100, 300);
        assertEquals("radio_on radio", dot(dialog, 999990) + " " + dot(dialog, 999991));

        View button = child(content, 2, 0);
        // A press and release on the button queues one download, closes the dialog and finishes
        // the activity.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(1, downloads().getCount());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void appDetailShowsInstallButtonOnHighDensityScreen() {
        msg.wapDesc = "";
        NotifyActivity activity = open(-1, APK);
        ShadowLooper.idleMainLooper();
        View content = child(NotifyActivity.getDialog(activity).findViewById(android.R.id.content), 0);
        // On an xhdpi screen, the row holding the install button must be at least as tall as the
        // button itself.
        assertTrue(child(content, 2).getHeight() >= child(content, 2, 0).getHeight());
    }

    @Test
    public void shareSendsTitleAndLinkWithoutQuery() {
        // The shared text must drop ?from=push but keep the rest of the link.
        NotifyActivity activity = open(0, "http://127.0.0.1/page?from=push");
        activity.share();
        // The chooser wraps the sent Intent in EXTRA_INTENT. Its subject is the page title, and
        // its text is the title, a newline and the link.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String title = NotifyActivity.getWebView(activity).getTitle();
        assertEquals(title, sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(title + "\nhttp://127.0.0.1/page", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
