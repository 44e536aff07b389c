/*
 * Checks the app's data singletons (AnimaData, TopData, AnimaNumData, PlayData, FavoritesData)
 * against fixed expected values. Each test reaches its state through the Harness helpers:
 * startMain for the main screen, openTitle for one title's episode list, and next to move on to
 * the player. Harness.setUp runs before every test. The favourites test calls it a second time,
 * followed by FavoritesData.SetContent, and reads back what it wrote before. The expected names,
 * ids and counts come from the server's catalogue, so changing that catalogue means changing these
 * numbers.
 */
package com.privalia.animationsouls;

import static com.privalia.animationsouls.Harness.next;
import static com.privalia.animationsouls.Harness.openTitle;
import static com.privalia.animationsouls.Harness.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the jobs rest on, on the catalogue the stand-in server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @Test
    public void animaDataSortsByUpdateTimeAndFavouritesAndCountsAds() throws Exception {
        startMain();
        AnimaData data = AnimaData.Singleton();
        // Right after the main screen starts, the sort index is 2; the order checks below assume
        // that sort.
        assertEquals(2, data.GetSortIndex());
        assertEquals("機甲黎明", data.GetAnimaName(0));
        assertEquals("料理之神", data.GetAnimaName(6));
        assertEquals(0, data.GetTime(6));
        assertEquals(3, data.GetTime(0));
        // SetSelectSort(3) is followed by ChangeSelectSort before anything is read. After both,
        // position 0 holds the title with tab 2 and position 1 the one with tab 1, where before
        // position 0 held 機甲黎明.
        data.SetSelectSort(3);
        data.ChangeSelectSort();
        assertEquals("櫻花學園", data.GetAnimaName(0));
        assertEquals(2, data.GetTab(0));
        assertEquals("料理之神", data.GetAnimaName(1));
        assertEquals(1, data.GetTab(1));
        // CheckAd keeps state between calls: three calls in a row answer false, false, then true.
        assertEquals(false, data.CheckAd());
        assertEquals(false, data.CheckAd());
        assertEquals(true, data.CheckAd());
    }

    @Test
    public void topDataSplitsHotFromRankedAndPicksTheLargestUnit() throws Exception {
        startMain();
        TopData top = TopData.Singleton();
        assertEquals(5, top.GetHotData().length);
        assertEquals("星之旅人", top.GetHotData()[0].m_Name);
        assertEquals(2, top.GetTopData().length);
        assertEquals("魔法少女小茜", top.GetTopData()[0].m_Name);
        assertEquals(2, top.GetTime(0));
        assertEquals(3, top.GetTime(2));
        assertEquals(0, top.GetTime(3));
        assertEquals(1, top.GetYear(3));
        assertEquals(1, top.GetTime(5));
        assertEquals("interstitial-animationsouls", top.GetInterstitialID());
    }

    @Test
    public void animaNumDataReversesTheOrderAndListsEachSource() throws Exception {
        openTitle(startMain(), "星之旅人");
        AnimaNumData num = AnimaNumData.Singleton();
        assertEquals("[動漫雲分流, 光音速分流, 布林分流]", java.util.Arrays.toString(num.GetHash()));
        // GetAAID(0) gives 1001 in the server's order and 1003 once ChangeReverse has run.
        // Getindex(0) then gives 2, and GetRAAID(2) is also 1003, so Getindex maps a reversed
        // position back to the position that GetRAAID reads.
        assertEquals(1001, num.GetAAID(0));
        num.ChangeReverse();
        assertEquals(1003, num.GetAAID(0));
        assertEquals("3", num.GetNum(0));
        assertEquals(2, num.Getindex(0));
        assertEquals(1003, num.GetRAAID(num.Getindex(0)));
        num.SetIndex(2);
        assertEquals("布林", num.GetSource());
        assertFalse(num.CheckXuite());
        num.SetIndex(1);
        assertTrue(num.CheckXuite());

        // A title the server has no sources for, and an id it answers with a "not found" page.
        for (int id : new int[] {99, 0}) {
            Anima unknown = new Anima();
            unknown.m_ID = id;
            AnimaNumData.SetContent(RuntimeEnvironment.getApplication(), unknown);
            num.LoadNum();
            assertFalse(num.isLoadState());
        }
    }

    @Test
    public void playDataKeepsItsPartsInRange() throws Exception {
        NumActivity activity = openTitle(startMain(), "料理之神");
        NumActivityTest.episode(activity, 0).performClick();
        next(VideoPlayerActivity.class);
        PlayData play = PlayData.Singleton();
        assertEquals(2, play.GetSize());
        assertEquals(2, play.GetMapData().size());
        // The title has two parts. PreUrl fails at part 0, NextUrl moves to part 1 once and then
        // fails at the last part, and after SetPart(5), which is past both parts, the URL still
        // ends in 4001-1.mp4.
        assertFalse(play.PreUrl());
        assertTrue(play.NextUrl());
        assertFalse(play.NextUrl());
        assertEquals(1, play.GetCurrentPart());
        play.SetPart(5);
        assertTrue(play.GetUrl().endsWith("4001-1.mp4"));
        assertTrue(play.CheckNextNumber());
        assertFalse(play.CheckPreNumber());
        assertTrue(play.CheckPlayType());
    }

    @Test
    public void watchRecordsAndFavouritesSurviveARestart() throws Exception {
        startMain();
        FavoritesData favourites = FavoritesData.Singleton();
        assertFalse(favourites.CheckRcordData(3));
        favourites.RecordAll(3, 3002, 1, 42000L);
        favourites.AddFavorites(AnimaData.Singleton().m_ArrayAnima.get(AnimaData.Singleton().GetIndex(2)));

        // The second setUp together with SetContent acts as the restart; the record for 3 and the
        // favourite added above must both be read back after it.
        Harness.setUp();
        FavoritesData.SetContent(RuntimeEnvironment.getApplication());
        favourites = FavoritesData.Singleton();
        RecordData record = favourites.GetRecordData(3);
        assertEquals(3002, record.m_AAID);
        assertEquals(1, record.m_Part);
        assertEquals(42000L, record.m_time);
        favourites.SetCurrentRecord(3);
        assertEquals(3002, favourites.GetCurrentAAID());
        assertEquals(1, favourites.GetAnimatCount());
        assertEquals("櫻花學園", favourites.GetAnimaName(0));
        assertEquals(2, favourites.GetTab(0));
        // Nothing was stored under 99, and asking for it gives 0 rather than an error.
        assertEquals(0, favourites.GetAAID(99));
    }
}
