/*
 * Drives the ad SDK end to end on Robolectric's main looper. It alternates idling the looper with
 * short real sleeps, so the SDK's background threads get wall-clock time while posted work and
 * media timers advance. Robolectric records activity starts without launching them, so the example
 * builds InterVideoPlayer itself from the intent HodoCmd started. It also hands the player its
 * surface by calling the surface callbacks. Buttons are found by their child position in the
 * player's layout, so reordering that layout breaks the taps. The beacon step calls the
 * application's didEnterRegion directly and then polls for the notification it posts.
 */
package com.alteto.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteto.lib.ad.HodoAdApplication;
import com.alteto.lib.ad.HodoCmd;
import com.alteto.lib.video.InterVideoPlayer;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.BeaconService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServers;

/**
 * A calling app's part for the ad SDK: it names HodoAdApplication as its Application, runs a video
 * ad command, plays the ad in InterVideoPlayer, taps its action buttons (a dialog, a page) and the
 * mute button, lets the ad finish, then enters a beacon region and waits for the ad's notification.
 * The device's part (the media file, the surface, the beacon) is played here too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdSdkExample.DemoApplication.class)
public class AdSdkExample {
    static final String VIDEO = "http://sdktest.adplatform.example/video_api/ad-demo.mp4";

    /**
     * Runs at most 200 rounds of idling plus a 50 ms sleep, about 10 s of real time. On timeout it
     * returns without error, so it is the caller's next read that fails, such as get(0) on an
     * empty notification list.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void run() throws Exception {
        StandInServers.start();
        // The device's part: the ad's video, which takes 300 ms to prepare (on the looper's clock).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(8000, 300));
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        new HodoCmd(app).parserCmd("{\"type\":\"video\",\"xml\":\"http://sdktest.adplatform.example/video_api/action.php\","
                + "\"appid\":\"demo\",\"display_mode\":1,\"quit_second\":3}");
        Intent[] started = new Intent[1];
        // The ad shows once its video has played long enough at the ad's check; the looper goes on.
        for (int i = 0; i < 200 && started[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        System.out.println("Started: " + started[0].getComponent().getClassName() + " " + started[0].getExtras());
        ActivityController<InterVideoPlayer> controller = Robolectric.buildActivity(InterVideoPlayer.class, started[0]).setup();
        InterVideoPlayer player = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView surface = find(player.getWindow().getDecorView(), SurfaceView.class);
        // Robolectric never creates the surface by itself, so every callback the player registered
        // on the fake holder is told here.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            c.surfaceCreated(surface.getHolder());
        // One second of looper time is enough to cover the 300 ms preparation, so playback has
        // begun before the buttons are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The surface's parent holds the player's controls by position: child 1 is the group of
        // action buttons, child 2 the countdown text and child 3 the mute button.
        ViewGroup buttons = (ViewGroup) surface.getParent();
        View actions = buttons.getChildAt(1);
        System.out.println("Action buttons shown: " + (actions.getVisibility() == View.VISIBLE) + ", " + ((ViewGroup) actions).getChildCount());
        ((ViewGroup) actions).getChildAt(0).performClick();
        System.out.println("Dialog: " + (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null));
        ((ViewGroup) actions).getChildAt(1).performClick();
        System.out.println("Page: " + shadowOf(player).getNextStartedActivity().getDataString());
        buttons.getChildAt(3).performClick();
        final TextView countdown = (TextView) buttons.getChildAt(2);
        // getText returns a CharSequence, so contentEquals is used instead of equals.
        waitFor(() -> "X".contentEquals(countdown.getText()));
        System.out.println("Countdown: " + countdown.getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        System.out.println("Finished: " + player.isFinishing());
        controller.pause().stop().destroy();
        // The real sleep gives any background work from the ad's end time to run, because idling
        // the looper does not wait for other threads.
        Thread.sleep(1500);

        HodoAdApplication application = (HodoAdApplication) RuntimeEnvironment.getApplication();
        // A Region is built from a unique name, a UUID identifier and two integer identifiers,
        // here 1 and 7.
        application.didEnterRegion(new Region("shop", Identifier.parse("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6"),
                Identifier.fromInt(1), Identifier.fromInt(7)));
        NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        System.out.println("Notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
        Thread.sleep(500);
        System.out.println("The ad servers were told: " + StandInServers.told());
    }

    /**
     * The calling app's Application: HodoAdApplication, on a host whose beacon service can't be
     * bound (the beacon is a device; this example plays it through the BootstrapNotifier calls).
     */
    public static class DemoApplication extends HodoAdApplication {
        @Override
        public void onCreate() {
            // This has to come before super.onCreate() so that any bind to BeaconService made
            // there already finds the component unbindable.
            shadowOf(this).declareComponentUnbindable(new ComponentName(this, BeaconService.class));
            super.onCreate();
        }
    }

    /**
     * Searches depth first, parent before children and in child order, and returns the first view
     * of the given type, which can be v itself; it returns null when none matches.
     */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
