/*
 * Drives the app end to end under Robolectric for the test classes. setUp starts StandInServers,
 * gives every shadow MediaPlayer a 60-second stream and clears the app's cached data instances, so
 * it must run before anything touches them. startMain, openTitle and nextTitle then build
 * activities in the order a user reaches them, and each blocks in waitFor until the main looper
 * has delivered the background load it depends on. The controllers they start are kept in main and
 * title so a test can drive their lifecycle later.
 */
package com.privalia.animationsouls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServers;

/**
 * Runs the app as a user does: the stand-in servers, MainActivity, and each activity it starts.
 * The app's singletons live as long as the process, so each test starts them afresh.
 */
class Harness {
    static void setUp() throws Exception {
        StandInServers.start();
        // The device's part: every stream the players open plays for a minute.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        for (Class<?> c : new Class<?>[] {AnimaData.class, TopData.class, FavoritesData.class, PlayData.class, AnimaNumData.class, AnimeAnalytics.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("s_singleton");
            f.setAccessible(true);
            // A class without s_singleton makes getDeclaredField throw NoSuchFieldException, which
            // fails setUp.
            f.set(null, null);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times with a 30 ms sleep, about nine seconds of real time for worker threads
     * and sockets. It idles and checks once more, then fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(30);
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static ActivityController<MainActivity> main;

    /** MainActivity with its Top tab and the catalogue loaded. */
    static MainActivity startMain() throws InterruptedException {
        Harness.main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = Harness.main.get();
        final LinearLayout rows = (LinearLayout) main.findViewById(R.id.toplayout);
        // Both conditions are needed: openTitle searches AnimaData's catalogue, not just the Top
        // rows.
        waitFor(() -> rows.getChildCount() > 0 && AnimaData.Singleton().isLaodingState());
        return main;
    }

    static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.viewpaper);
    }

    /** The next activity the app started, created as the system would. */
    static <T extends Activity> ActivityController<T> next(Class<T> type) throws InterruptedException {
        // A one-element array lets the lambda keep a found intent across polls, since captured
        // locals must be effectively final.
        final Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the short-circuit on intent[0]
        // stops later polls from consuming a second one.
        waitFor(() -> intent[0] != null || (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    /** Taps the title with this name in the Animes grid and opens its NumActivity with the episodes loaded. */
    static NumActivity openTitle(MainActivity main, String name) throws InterruptedException {
        pager(main).setCurrentItem(1);
        idle();
        GridView grid = (GridView) main.findViewById(R.id.animes_gridview);
        // Stays -1 if no name matches, and the last match wins on duplicates. The position is
        // passed as both position and id.
        int position = -1;
        for (int i = 0; i < AnimaData.Singleton().GetAnimatCount(); i++)
            if (AnimaData.Singleton().GetAnimaName(i).equals(name)) position = i;
        grid.performItemClick(null, position, position);
        return nextTitle();
    }

    static ActivityController<NumActivity> title;

    /** The NumActivity the app started, once its episodes loaded: its thread's message can't reach a later test. */
    static NumActivity nextTitle() throws InterruptedException {
        title = next(NumActivity.class);
        NumActivity num = title.get();
        final LinearLayout first = (LinearLayout) num.findViewById(R.id.Liner1);
        // Liner1 receives the first episode button, so a child there means the list was posted
        // back to the main thread.
        waitFor(() -> first.getChildCount() > 0);
        return num;
    }

    /** A back press as the device sends it: key down, then key up. */
    static void back(Activity activity) {
        // The framework's default back handling tracks the key down and acts on the key up, so a
        // lone ACTION_UP would do nothing.
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    }

    static List<String> told() throws Exception {
        return StandInServers.told();
    }

    /** Waits until the stand-in servers were told this. */
    static void waitForReport(String report) throws Exception {
        // Unlike waitFor, this never drains the looper. It sleeps up to 100 × 50 ms, about five
        // seconds, for a report sent from a background thread.
        for (int i = 0; i < 100 && !told().contains(report); i++) Thread.sleep(50);
        assertTrue(report + " not in " + told(), told().contains(report));
    }
}
