/*
 * Robolectric tests that drive the ad library from its entry points: HodoCmd and LikeCmd commands,
 * the beacon callbacks on the application, TimeStamp's timer, VideoSrc, ActionXmlParser,
 * VideoTimmer and Parameter's helpers. StandInServers is started once for the class. Each test
 * checks what shows on the device (started intents, dialogs, toasts, notifications, view
 * visibility) as well as the report lines that told() returns. Work on other threads is awaited by
 * polling: waitFor idles the main looper between checks, while waitForReport only sleeps.
 * Parameter and SaveData keep static fields that these tests read and overwrite, so their values
 * carry from one test to the next.
 */
package com.alteto.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteto.lib.ad.HodoCmd;
import com.alteto.lib.ad.LikeCmd;
import com.alteto.lib.ad.Parameter;
import com.alteto.lib.ad.TimeStamp;
import com.alteto.lib.listener.HttpListener;
import com.alteto.lib.listener.TimmerListener;
import com.alteto.lib.listener.VideoLoadListener;
import com.alteto.lib.util.SaveData;
import com.alteto.lib.video.InterADVideo;
import com.alteto.lib.video.InterVideoPlayer;
import com.alteto.lib.video.VideoSrc;
import com.alteto.lib.xml.ActionController;
import com.alteto.lib.xml.ActionData;
import com.alteto.lib.xml.ActionXmlParser;
import com.alteto.lib.xml.ButtonData;
import com.alteto.lib.xml.VideoTimmer;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServers;

/**
 * The application is AdSdkExample.DemoApplication. The beacon test casts it to BootstrapNotifier
 * and sends it broadcasts, so that test depends on this setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdSdkExample.DemoApplication.class)
public class AdSdkTest {
    static final String AD = "http://sdktest.adplatform.example";

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before any test, so all tests share the same servers and the same growing list
        // behind told().
        StandInServers.start();
    }

    /**
     * Polls up to 200 rounds with a 50 ms real sleep each, about ten seconds in all. Before each
     * check it runs the main-looper tasks already due, so callbacks posted from other threads get
     * delivered. idle() never moves the looper clock, so delayed posts need idleFor, as the video
     * test uses.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Matches by prefix over everything told() holds, so a line left by an earlier test also
     * counts. It tries 100 times at 50 ms, about five seconds, and never idles the main looper.
     */
    static void waitForReport(String prefix) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (String r : StandInServers.told()) if (r.startsWith(prefix)) return;
            Thread.sleep(50);
        }
        throw new AssertionError("no report " + prefix + " in " + StandInServers.told());
    }

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void videoAdCommandPlaysTheAdWithTimedButtonsAndReports() throws Exception {
        // Must equal the data source the player opens, or the registered media info does not
        // apply. The info gives the clip a 6000 ms duration, which the six-second advance further
        // down relies on.
        String video = AD + "/video_api/ad-t1.mp4";
        // The device's part: the ad's video, which takes 300 ms to prepare (on the looper's clock).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(6000, 300));
        new HodoCmd(activity()).parserCmd("{\"type\":\"video\",\"xml\":\"" + AD + "/video_api/action.php\",\"appid\":\"t1\",\"quit_second\":1}");
        Intent[] started = new Intent[1];
        // The ad shows once its video has played play_check_time (1 s) at the timer's check: the
        // main looper, and its clock, go on meanwhile.
        for (int i = 0; i < 200 && started[0] == null; i++) {
            // Each round moves the looper clock 100 ms, so the 300 ms preparation and the timer's
            // delayed checks can run, then sleeps 50 ms of real time for other threads. If 200
            // rounds start nothing, started[0] stays null and the assertion below throws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(InterVideoPlayer.class.getName(), started[0].getComponent().getClassName());
        assertEquals(1, started[0].getIntExtra("quitSecond", 0));

        ActivityController<InterVideoPlayer> controller = Robolectric.buildActivity(InterVideoPlayer.class, started[0]).setup();
        InterVideoPlayer player = controller.get();
        SurfaceView surface = AdSdkExample.find(player.getWindow().getDecorView(), SurfaceView.class);
        // The fake surface holder creates no surface by itself, so each registered callback's
        // surfaceCreated is called by hand.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            c.surfaceCreated(surface.getHolder());
        ViewGroup content = (ViewGroup) surface.getParent();
        // The surface's parent holds the button row at index 1, the countdown at 2 and the mute
        // view at 3. These lookups and casts break if the player's child order changes.
        ViewGroup buttons = (ViewGroup) content.getChildAt(1);
        assertEquals(View.GONE, buttons.getVisibility());
        // The row appears after one second of looper time, the same button start of 1 that the
        // parser test reads from this XML.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(2, buttons.getChildCount());

        // The first button opens a dialog and yields a button_click report for action A0 and
        // button B1. The second starts a view intent for the shop page.
        buttons.getChildAt(0).performClick();
        assertEquals("好康", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        waitForReport("button_click Vt1 A0 B1");
        buttons.getChildAt(1).performClick();
        assertEquals(AD + "/shop.html", shadowOf(player).getNextStartedActivity().getDataString());

        View mute = content.getChildAt(3);
        android.graphics.drawable.Drawable speaker = mute.getBackground();
        mute.performClick();
        // Compared by identity, so the tap must leave a different Drawable object as the
        // background.
        assertFalse(speaker == mute.getBackground());

        TextView countdown = (TextView) content.getChildAt(2);
        // A tap while the countdown still runs leaves the player open. waitFor then polls until
        // the countdown text reads X.
        countdown.performClick();
        assertFalse(player.isFinishing());
        waitFor(() -> "X".contentEquals(countdown.getText()));

        // Six seconds of looper time reach the end of the 6000 ms clip: the button row hides, the
        // player finishes, and a video_finish report for A0 follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, buttons.getVisibility());
        assertTrue(player.isFinishing());
        waitForReport("video_finish Vt1 A0 0 ");
        // Tearing the player down yields a second video_finish line with empty fields, plus a
        // video_log line naming the clip URL.
        controller.pause().stop().destroy();
        waitForReport("video_finish Vt1   ");
        waitForReport("video_log " + video);

        // A new ad replaces this one, with no media yet, when the old player's surface comes back.
        new InterADVideo(player, "t2");
        // Runs the surface callbacks again after InterADVideo took over with no media. The test
        // passes as long as this throws nothing.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            c.surfaceCreated(surface.getHolder());
    }

    @Test
    public void dialogDownloadPageAndNotificationCommands() throws Exception {
        Activity activity = activity();
        new HodoCmd(activity).parserCmd("{\"type\":\"dialog\",\"title\":\"標題\",\"message\":\"內容\"}");
        assertEquals("標題", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismissal is checked only after idling, so any looper work the click left pending
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The download reports through two toasts, one at the start and one with the saved path
        // when it ends. The file lands in the external storage download folder, named after the
        // URL's last path segment.
        new HodoCmd(activity).parserCmd("{\"type\":\"download\",\"url\":\"" + AD + "/img/coupon.png\"}");
        waitFor(() -> ShadowToast.showedToast("下載完成..\n路徑:/download/coupon.png"));
        assertTrue(ShadowToast.showedToast("下載中..."));
        assertTrue(new File(new File(Environment.getExternalStorageDirectory(), "download"), "coupon.png").length() > 0);

        // For a url command parserCmd returns the intent, so its action and data are checked
        // directly.
        Intent page = new HodoCmd(activity).parserCmd("{\"type\":\"url\",\"url\":\"" + AD + "/shop.html\"}");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(AD + "/shop.html", page.getDataString());

        // The nested url action becomes the notification's content intent, whose saved intent
        // carries the shop URL. waitFor is used because the notification need not exist when
        // parseCmd returns.
        new LikeCmd(activity).parseCmd("{\"type\":\"notification\",\"title\":\"通知\",\"message\":\"訊息\",\"icon\":\"" + AD
                + "/img/i.png\",\"pic\":\"\",\"action\":{\"type\":\"url\",\"url\":\"" + AD + "/shop.html\"}}");
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("通知", shadowOf(n).getContentTitle().toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AD + "/shop.html", tap.getDataString());
    }

    @Test
    public void beaconEntrySendsItsInfoAndEndsInTheAdsNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ((BootstrapNotifier) app).didEnterRegion(new Region("shop", Identifier.parse("11111111-2222-3333-4444-555555555555"),
                Identifier.fromInt(3), Identifier.fromInt(9)));
        // Entering the region, with 3 and 9 as major and minor, leads to four results, each
        // awaited in turn: a notification, a beacon report whose JSON carries uuid, major and
        // minor as strings, an ad request for the uuid, and an ad toast.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals("附近好康", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
        waitForReport("beacon {\"uuid\":\"11111111-2222-3333-4444-555555555555\",\"major\":\"3\",\"minor\":\"9\"");
        waitForReport("ad request 11111111-2222-3333-4444-555555555555");
        waitFor(() -> ShadowToast.showedToast("ad AD100"));

        // A second enable asks again; a disable stops the region monitoring.
        app.sendBroadcast(new Intent("MY_HODO_BEACON").putExtra("STATE", "enable").setPackage(app.getPackageName()));
        // setPackage keeps the broadcast inside this app. Enable answers with a toast naming the
        // package, and no disable toast appears before the disable broadcast.
        waitFor(() -> ShadowToast.showedToast("enable " + app.getPackageName()));
        assertFalse(ShadowToast.showedToast("disable " + app.getPackageName()));
        app.sendBroadcast(new Intent("MY_HODO_BEACON").putExtra("STATE", "disable").setPackage(app.getPackageName()));
        waitFor(() -> ShadowToast.showedToast("disable " + app.getPackageName()));

        // The collect server fails: the beacon stays queued for a later upload.
        String collect = Parameter.collectBeaconUrl;
        // The collect URL is swapped for a failing page and jsonStr is set by hand. After a fixed
        // one-second wait the queued JSON is unchanged, so a failed upload keeps it.
        Parameter.collectBeaconUrl = AD + "/no-such-page";
        SaveData.jsonStr = "{\"uuid\":\"u\"}";
        SaveData.upload();
        Thread.sleep(1000);
        // Restored before the assertion so later tests get the original URL even when the check
        // fails.
        Parameter.collectBeaconUrl = collect;
        assertEquals("{\"uuid\":\"u\"}", SaveData.jsonStr);
    }

    @Test
    public void timeStampRequestsAgainWhenItsTimeIsUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int before = count("ad request");
        // A one-second timer. After 1.3 s of real time, the test waits for the number of ad
        // request lines to rise above the count taken before.
        new TimeStamp(app).setTimer(1L);
        Thread.sleep(1300);
        // count throws a checked exception, which a BooleanSupplier cannot, so the lambda turns
        // any failure into false and keeps polling.
        waitFor(() -> {
            try {
                return count("ad request") > before;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * Counts the told() lines that start with the prefix. Callers compare before-and-after counts
     * because earlier tests may have sent the same kind of line.
     */
    static int count(String prefix) throws Exception {
        int n = 0;
        for (String r : StandInServers.told()) if (r.startsWith(prefix)) n++;
        return n;
    }

    @Test
    public void videoSrcPicksTheMediumMp4WithItsSignature() throws Exception {
        final String[] result = new String[2];
        VideoLoadListener listener = new VideoLoadListener() {
            public void onDone(String url) { result[0] = url; }
            public void onFailed() { result[1] = "failed"; }
        };
        VideoSrc src = new VideoSrc("yt42");
        src.setListener(listener);
        // run executes on the test thread, so the listener has fired by the time it returns. The
        // medium mp4 URL comes back with &signature= and its value appended.
        src.run();
        assertEquals(AD + "/yt/yt42-medium.mp4&signature=S1", result[0]);

        VideoSrc noMap = new VideoSrc("x");
        // The private infoUrl field is set by reflection to a failing page, so renaming that field
        // breaks this test. With that page the listener hears onFailed.
        java.lang.reflect.Field infoUrl = VideoSrc.class.getDeclaredField("infoUrl");
        infoUrl.setAccessible(true);
        infoUrl.set(noMap, AD + "/no-such-page");
        noMap.setYoutubeId("x");
        noMap.setListener(listener);
        noMap.run();
        assertEquals("failed", result[1]);
    }

    @Test
    public void actionXmlParserReadsTheAdAndItsActions() throws Exception {
        final String[] done = new String[2];
        HttpListener listener = new HttpListener() {
            public void onDone(String data) { done[0] = data; }
            public void onFailed(String error) { done[1] = error; }
        };
        // Parsing runs on the test thread, and onDone's message gives the number of actions read.
        // It also sets the Parameter statics checked below, and they stay set for later tests.
        ActionXmlParser parser = new ActionXmlParser(activity(), AD + "/video_api/action.php");
        parser.setListener(listener);
        parser.run();
        assertEquals("VideoXml get size=1", done[0]);
        ActionController controller = parser.getActionController();
        assertEquals("V", controller.getAdid());
        assertEquals(1, Parameter.play_check_time);
        assertEquals(2, Parameter.check_time);
        assertTrue(Parameter.isUploadVideoLog);
        ActionData action = controller.getAction(0);
        assertEquals("A0", action.getActionid());
        assertEquals(1, action.getButtonStart());
        assertEquals(4, action.getButtonShowTime());
        assertTrue(action.isAuto_action());
        assertTrue(action.getExeStr().contains("\"type\":\"play\""));
        ButtonData button = (ButtonData) controller.getButtonList(0).get(1);
        assertEquals("B2", button.getBid());
        assertEquals(AD + "/img/b2.png", button.getImgSrc());
        // Only one action was read, so index 1 gives null rather than throwing.
        assertNull(controller.getAction(1));

        // Not XML: the parse error is logged and no action is read.
        ActionXmlParser notXml = new ActionXmlParser(activity(), AD + "/no-such-page");
        notXml.setListener(listener);
        notXml.run();
        assertEquals("VideoXml get size=0", done[0]);
        // No server: the listener hears the failure.
        ActionXmlParser noServer = new ActionXmlParser(activity(), "http://unknown.adplatform.example/action.php");
        noServer.setListener(listener);
        noServer.run();
        assertNotNull(done[1]);
    }

    @Test
    public void videoTimmerContinuesOnlyWhenTheVideoPlayedLongEnough() throws Exception {
        String url = AD + "/video_api/timmer.mp4";
        // A 60000 ms clip that prepares with no delay, so playback never ends during the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Set explicitly because the parser test leaves other values in these shared statics.
        Parameter.play_check_time = 2;
        Parameter.check_time = 1;
        Parameter.isUploadVideoLog = false;
        // Copy-on-write because the listener may be called from another thread while waitFor reads
        // the list.
        final List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<String>();
        TimmerListener listener = new TimmerListener() {
            public void onContinue() { heard.add("continue"); }
            public void onTimeout() { heard.add("timeout"); }
        };
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(url);
        player.prepare();
        VideoTimmer stopped = new VideoTimmer(activity(), player);
        stopped.setTimmerListener(listener);
        // The player is prepared but never started, so this first timer reports timeout.
        stopped.start();
        waitFor(() -> heard.size() == 1);
        assertEquals("timeout", heard.get(0));

        player.start();
        // Moving the system clock five seconds while the player plays moves its position. The
        // second timer therefore sees at least 5 s played, reports continue and leaves maxSec at 5
        // or more.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        VideoTimmer playing = new VideoTimmer(activity(), player);
        playing.setTimmerListener(listener);
        playing.start();
        waitFor(() -> heard.size() == 2);
        playing.stop();
        assertEquals("continue", heard.get(1));
        assertTrue(playing.maxSec >= 5);

        // Reset and started again at once: the old loop ends, the new one alone samples.
        player.pause();
        // start, reset and start in a row must leave a single sampling loop. With the player
        // paused, that loop reports timeout and a result of 0|.
        playing.start();
        playing.reset(player);
        playing.start();
        waitFor(() -> heard.size() == 3);
        // The extra 300 ms gives a leftover loop time to add an event before the third one is
        // checked.
        Thread.sleep(300);
        assertEquals("timeout", heard.get(2));
        assertEquals("0|", playing.result);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void parameterFormatsSeekTimesAndSizesTheBanner() {
        // seek2Str takes milliseconds and leaves out zero larger units. 3723000 ms is 3723 s,
        // which is 1 hour, 2 minutes and 3 seconds.
        assertEquals("5秒", Parameter.seek2Str(5000));
        assertEquals("1時2分3秒", Parameter.seek2Str(3723000));
        // The banner size depends on the w360dp mdpi screen set by the qualifiers above.
        Parameter.setBannerSize(activity());
        assertEquals(362, Parameter.bannerWidth);
        assertEquals(56, Parameter.bannerHight);
    }
}
