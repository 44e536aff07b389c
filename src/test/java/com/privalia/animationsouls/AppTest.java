package com.privalia.animationsouls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void startShowsSixTabsAndTheTopTitles() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(6, main.getSupportActionBar().getTabCount());
        final LinearLayout rows = (LinearLayout) main.findViewById(R.id.toplayout);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(2, rows.getChildCount());
        assertEquals("魔法少女小茜", ((TextView) rows.getChildAt(0).findViewById(R.id.toptname)).getText().toString());
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpaper);
        pager.setCurrentItem(2);
        assertEquals(2, main.getSupportActionBar().getSelectedNavigationIndex());
    }
}
