/*
 * Tests the two video players, VideoPlayerActivity and FlyPlay, from an episode click through
 * playback, part and episode changes, watch-record resume, problem reports and leaving. play()
 * opens a title and episode through Harness and returns the started player. Its private fields
 * (player, controller, mVideoLayout, m_ErrorCount) are then read or set by reflection. Harness
 * gives every shadow MediaPlayer a 60-second length, so idling the main looper for 61 seconds runs
 * a part to its end. Controls are found by their visible text or tag, and dialogs are answered
 * through ShadowAlertDialog.
 */
package com.privalia.animationsouls;

import static com.privalia.animationsouls.Harness.idle;
import static com.privalia.animationsouls.Harness.next;
import static com.privalia.animationsouls.Harness.openTitle;
import static com.privalia.animationsouls.Harness.startMain;
import static com.privalia.animationsouls.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mopub.mobileads.MoPubInterstitial;

import io.vov.vitamio.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class. An inherited field
     * throws NoSuchFieldException, which is why errorCount takes the declaring class.
     */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Depth-first search that returns the first TextView, Buttons included, whose whole text
     * equals the string, or null when none does.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The player plays the part whose URL ends so, once PlayData's reload on its thread is done. */
    static boolean playing(MediaPlayer player, String urlEnd) {
        try {
            // While PlayData reloads, GetUrl throws IndexOutOfBoundsException. Catching it lets
            // waitFor keep polling instead of failing.
            return PlayData.Singleton().GetUrl().endsWith(urlEnd) && player.isPlaying();
        } catch (IndexOutOfBoundsException reloading) {
            return false;
        }
    }

    static void ok() {
        // Idling afterwards lets work posted by the dialog's handler run before the next
        // assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The player class's retry budget, m_ErrorCount. */
    static java.lang.reflect.Field errorCount(Class<?> type) throws Exception {
        // FlyPlay's counter is set through CustomVideoPlay.class, where it is declared, so the
        // caller names the declaring class.
        java.lang.reflect.Field f = type.getDeclaredField("m_ErrorCount");
        f.setAccessible(true);
        return f;
    }

    /**
     * Kept from play(), so later steps can click other episodes on the same NumActivity or read
     * its fields.
     */
    private NumActivity num;

    /**
     * The episode is a button index, so 0 is the first episode. The extra idle runs work the new
     * player posted while being set up.
     */
    private ActivityController<VideoPlayerActivity> play(String title, int episode) throws Exception {
        num = openTitle(startMain(), title);
        NumActivityTest.episode(num, episode).performClick();
        ActivityController<VideoPlayerActivity> controller = next(VideoPlayerActivity.class);
        idle();
        return controller;
    }

    @Test
    public void videoPlayerControllerPlaysPausesSeeksAndSwitchesParts() throws Exception {
        ActivityController<VideoPlayerActivity> activityController = play("料理之神", 0);
        VideoPlayerActivity activity = activityController.get();
        MediaPlayer player = (MediaPlayer) field(activity, "player");
        assertTrue(player.isPlaying());
        // A touch shows the controller, labelled with title, episode and "Part i/n".
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        VideoControllerView controller = (VideoControllerView) field(activity, "controller");
        assertTrue(controller.isShowing());
        assertNotNull(withText(controller, "料理之神 第1集 Part 1/2"));

        withText(controller, "暫停").performClick();
        assertFalse(player.isPlaying());
        withText(controller, "播放").performClick();
        assertTrue(player.isPlaying());
        SeekBar seek = com.alteto.lib.AdSdkExample.find(controller, SeekBar.class);
        // Progress 500 lands at 30000 ms of the 60000 ms stream, a 1000-step bar: 500 / 1000 ×
        // 60000 = 30000.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 500, true);
        idle();
        assertEquals(30000, player.getCurrentPosition());

        // Next part moves PlayData to the second of the two URLs and relabels the title; previous
        // part returns to index 0.
        withText(controller, "下一段").performClick();
        assertEquals("http://api.animationsouls.example/video/4001-2.mp4", PlayData.Singleton().GetUrl());
        assertNotNull(withText(controller, "料理之神 第1集 Part 2/2"));
        withText(controller, "上一段").performClick();
        assertEquals(0, PlayData.Singleton().GetCurrentPart());

        // The battery label is level / scale: 45 / 50 shows 90%.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        idle();
        assertNotNull(withText(controller, "電量 90%"));

        withText(controller, "旋轉").performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        // The device turns: the player handles it in place and keeps following the sensor.
        RuntimeEnvironment.setQualifiers("+land");
        // After rotate selects SCREEN_ORIENTATION_SENSOR, a landscape change keeps the same
        // instance, so the activity takes the change itself. A second press leaves sensor mode.
        activityController.configurationChange();
        assertSame(activity, activityController.get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        withText(controller, "旋轉").performClick();
        assertFalse(ActivityInfo.SCREEN_ORIENTATION_SENSOR == activity.getRequestedOrientation());
        // The layout starts at VIDEO_LAYOUT_SCALE, and one press of the zoom button moves it to
        // VIDEO_LAYOUT_ORIGIN.
        int layout = (Integer) field(activity, "mVideoLayout");
        withText(controller, "縮放").performClick();
        assertEquals(VideoPlayerActivity.VIDEO_LAYOUT_ORIGIN, (int) (Integer) field(activity, "mVideoLayout"));
        assertEquals(VideoPlayerActivity.VIDEO_LAYOUT_SCALE, layout);

        // Four seconds without a touch hide the controller.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(controller.isShowing());
    }

    @Test
    public void videoPlayerMovesThroughPartsAndEpisodes() throws Exception {
        VideoPlayerActivity activity = play("料理之神", 0).get();
        MediaPlayer player = (MediaPlayer) field(activity, "player");
        // Each 61-second idle outlasts a part. The first moves from part 0 to part 1. The second
        // ends the episode's last part and loads episode 4002 at part 0, which FavoritesData
        // records as current.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, PlayData.Singleton().GetCurrentPart());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> playing(player, "4002-1.mp4"));
        assertEquals(4002, FavoritesData.Singleton().GetCurrentAAID());
        assertEquals(0, FavoritesData.Singleton().GetCurrentPart());

        activity.ShowAlertDialogCode(AlertDialogCode.nextnumber);
        assertEquals("前往下一集？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Earlier loads used up retries: one that checks out gives the next change all of them.
        errorCount(VideoPlayerActivity.class).setInt(activity, 1);
        ok();
        waitFor(() -> playing(player, "4003-1.mp4"));
        assertEquals(4003, FavoritesData.Singleton().GetCurrentAAID());
        // 3 is the budget restored after the successful load of 4003. The previous-episode dialog
        // then returns to 4002.
        assertEquals(3, errorCount(VideoPlayerActivity.class).getInt(activity));
        activity.ShowAlertDialogCode(AlertDialogCode.prenumber);
        ok();
        waitFor(() -> playing(player, "4002-1.mp4"));
    }

    @Test
    public void videoPlayerResumesTheWatchRecordAndLeavesWithTheInterstitial() throws Exception {
        ActivityController<VideoPlayerActivity> controller = play("棒球英豪", 2);
        VideoPlayerActivity activity = controller.get();
        // NextPart moves to part 1 before the seek, so the record to resume is part 1 at 25000 ms
        // or later.
        activity.NextPart();
        idle();
        MediaPlayer first = (MediaPlayer) field(activity, "player");
        first.seekTo(25000);
        // Back only asks for confirmation; the activity finishes once the positive button is
        // pressed.
        Harness.back(activity);
        assertFalse(activity.isFinishing());
        assertEquals("確定離開播放？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ok();
        assertTrue(activity.isFinishing());
        // The interstitial held by NumActivity is read by reflection and is not ready when the
        // player finishes.
        MoPubInterstitial interstitial = (MoPubInterstitial) field(num, "mInterstitial");
        assertFalse(interstitial.isReady());
        // Destroying the player releases its MediaPlayer, which the shadow reports as END.
        controller.pause().stop().destroy();
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // The device's part: a player refuses start and seek while it still prepares.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Clicking the same episode again must resume from the record, part 1 at 25000 ms or
        // later, even though the emulated player rejects start and seek until prepared.
        NumActivityTest.episode(num, 2).performClick();
        VideoPlayerActivity again = next(VideoPlayerActivity.class).get();
        idle();
        assertEquals(1, PlayData.Singleton().GetCurrentPart());
        assertTrue(((MediaPlayer) field(again, "player")).getCurrentPosition() >= 25000);
    }

    @Test
    public void videoPlayerReportsTheChosenProblem() throws Exception {
        VideoPlayerActivity activity = play("料理之神", 1).get();
        activity.ShowAlertDialogCode(AlertDialogCode.error);
        // In these tests, problem items 0 and 2 report types 1 and 3, and choosing one finishes
        // the player. The report arrives from another thread, hence waitForReport.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(activity.isFinishing());
        Harness.waitForReport("error 4002 type 3");
    }

    @Test
    public void flyPlayRunsTheSameJobsThroughItsMediaController() throws Exception {
        num = openTitle(startMain(), "機甲黎明");
        // The title's record is part 2 of episode 2; episode 1 is recorded from its own part.
        FavoritesData.Singleton().RecordAll(3, 3002, 1, 42000L);
        NumActivityTest.episode(num, 0).performClick();
        FlyPlay fly = next(FlyPlay.class).get();
        idle();
        assertEquals(0, FavoritesData.Singleton().GetCurrentPart());
        VideoView video = (VideoView) fly.findViewById(R.id.pvedioview);
        // FlyPlay hands the VideoView a URI that prefixes the stream URL with "cache:" and the
        // external storage directory.
        assertEquals(Uri.parse("cache:" + Environment.getExternalStorageDirectory() + ":http://api.animationsouls.example/video/3001-1.flv"), video.getVideoURI());
        assertTrue(video.isPlaying());
        CustomMediaController controller = (CustomMediaController) field(fly, "m_MediaControl");
        assertEquals("機甲黎明 第1集 Part 1/2", controller.getFileName().toString());

        // Tagged controls: nextJump and preJump change part within the episode, while nextPart and
        // prePart change episode after a confirmation dialog.
        controller.findViewWithTag("nextJump").performClick();
        assertEquals("機甲黎明 第1集 Part 2/2", controller.getFileName().toString());
        controller.findViewWithTag("preJump").performClick();
        assertEquals(0, PlayData.Singleton().GetCurrentPart());

        controller.findViewWithTag("nextPart").performClick();
        // Set to 1 before confirming, so the successful load of 3002 shows the budget restored to
        // 3.
        errorCount(CustomVideoPlay.class).setInt(fly, 1);
        ok();
        waitFor(() -> video.getVideoURI() != null && video.getVideoURI().toString().endsWith("3002-1.flv"));
        assertEquals(3, errorCount(CustomVideoPlay.class).getInt(fly));
        assertEquals("機甲黎明 第2集 Part 1/2", controller.getFileName().toString());
        controller.findViewWithTag("prePart").performClick();
        ok();
        waitFor(() -> video.getVideoURI() != null && video.getVideoURI().toString().endsWith("3001-1.flv"));

        controller.findViewWithTag("stretch").performClick();
        // stretch sets the VideoView layout to 2 and rotate follows the sensor. The broadcast of
        // 30 out of 100 shows 30%.
        assertEquals(2, video.getLayout());
        controller.findViewWithTag("rotate").performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, fly.getRequestedOrientation());
        fly.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 100));
        idle();
        assertNotNull(withText(controller, "電量 30%"));

        // onCompletion is called directly. The first call moves to part 1; the second, at the last
        // part, goes on to episode 3002.
        fly.onCompletion(null);
        assertEquals(1, PlayData.Singleton().GetCurrentPart());
        fly.onCompletion(null);
        waitFor(() -> video.getVideoURI() != null && video.getVideoURI().toString().endsWith("3002-1.flv"));
        // A stream error while retries remain: FlyPlay retries it, and the player adds nothing.
        assertTrue(fly.onError(null, 1, 0));
        // The retry hides the PlayState view once the stream is playing again.
        waitFor(() -> fly.findViewById(R.id.PlayState).getVisibility() == View.GONE);

        // Back and the close control both show the leave confirmation without finishing. Choosing
        // item 0 from the problem list finishes FlyPlay and reports type 1 for 3002.
        Harness.back(fly);
        assertFalse(fly.isFinishing());
        assertEquals("確定離開播放？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        controller.findViewWithTag("close").performClick();
        assertEquals("確定離開播放？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        controller.findViewWithTag("problem").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(fly.isFinishing());
        Harness.waitForReport("error 3002 type 1");
    }
}
