/*
 * Opens MainActivity after starting the servers, then polls the main looper until the ranked list
 * has rows and TopData exists. It waits a further 1.5 s and idles once more before reading the
 * action bar, any showing dialog, the hot titles and each ranked row's four text views. Native
 * graphics mode and the fixed 400x720 dp qualifiers let the decor view be laid out and really
 * drawn into a bitmap, which is saved as a PNG.
 */
package com.privalia.animationsouls;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServers;

/**
 * The app's start: the stand-in servers, then MainActivity in its host, Robolectric, as a user
 * opens it. It prints what the screen shows and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServers.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout rows = (LinearLayout) main.findViewById(R.id.toplayout);
        // The loop gives at most 200 rounds of 50 ms, about 10 s. On timeout it falls through
        // quietly, and a TopData that is still null then throws when the hot titles are listed.
        for (int i = 0; i < 200 && (rows.getChildCount() == 0 || TopData.Singleton() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The extra real wait lets work still running after the first rows appear post its
        // results, and the next idle then runs them.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        ActionBar bar = main.getSupportActionBar();
        System.out.println("Tabs: " + bar.getTabCount() + ", selected " + bar.getSelectedNavigationIndex());
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        System.out.println("Hot titles:");
        for (Anima a : TopData.Singleton().GetHotData()) System.out.println("  " + a.m_Name + " (" + a.m_ClickRate + ")");
        System.out.println("Ranked rows:");
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("  " + text(row, R.id.toptname) + " | " + text(row, R.id.toptnum) + " | "
                    + text(row, R.id.topclickrate2) + " | " + text(row, R.id.toptupatetime));
        }
        View window = main.getWindow().getDecorView();
        // createBitmap throws when either size is 0, so the decor view must already have been laid
        // out with a size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and opening it fails when the target
        // folder does not exist. PNG is lossless, so the quality argument of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
