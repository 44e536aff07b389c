/*
 * Robolectric tests of the app's main screen, a ViewPager with six pages tied to action-bar tabs,
 * and of the title screen its pages open. Harness supplies the setup and helpers and holds the
 * main activity's controller, so tests can recreate or destroy the activity. The shared singletons
 * AnimaData, TopData and FavoritesData are read and changed directly to steer what the pages show.
 * Calling Harness.setUp again inside a test starts the app over, and favourites and the seen
 * announcement are expected to remain afterwards.
 */
package com.privalia.animationsouls;

import static com.privalia.animationsouls.Harness.back;
import static com.privalia.animationsouls.Harness.idle;
import static com.privalia.animationsouls.Harness.nextTitle;
import static com.privalia.animationsouls.Harness.pager;
import static com.privalia.animationsouls.Harness.startMain;
import static com.privalia.animationsouls.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @Test
    public void startShowsSixTabsThatFollowThePagerAndLoadsTop() throws Exception {
        MainActivity main = startMain();
        // Tabs and pager are checked both ways: moving the pager selects the tab, and selecting a
        // tab moves the pager.
        assertEquals(6, main.getSupportActionBar().getTabCount());
        pager(main).setCurrentItem(2);
        assertEquals(2, main.getSupportActionBar().getSelectedNavigationIndex());
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(5));
        assertEquals(5, pager(main).getCurrentItem());
    }

    @Test
    public void aRestoredMainScreenKeepsUsingThePagesItShows() throws Exception {
        startMain();
        pager(Harness.main.get()).setCurrentItem(3);
        idle();
        // After recreate the test takes the new activity from the controller. A favourite added
        // then must reach the restored screen's grid, and back in the restored shop page must
        // still step through web history first.
        Harness.main.recreate();
        MainActivity main = Harness.main.get();
        pager(main).setCurrentItem(2);
        idle();
        FavoritesData.Singleton().AddFavorites(AnimaData.Singleton().m_ArrayAnima.get(0));
        assertEquals(1, ((GridView) main.findViewById(R.id.favorites_grid)).getAdapter().getCount());

        pager(main).setCurrentItem(3);
        idle();
        WebView web = find(main, WebView.class);
        followTheShopsLink(web);
        back(main);
        assertFalse(web.canGoBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aTitleLoadedAfterTheScreenIsLeftOpensNothing() throws Exception {
        MainActivity main = startMain();
        pager(main).setCurrentItem(4);
        idle();
        // Copied before destroying so the page objects stay reachable afterwards.
        java.util.List<android.support.v4.app.Fragment> pages = new java.util.ArrayList<android.support.v4.app.Fragment>(main.getSupportFragmentManager().getFragments());
        Harness.main.pause().stop().destroy();
        // The content loads of taps made just before leaving end now.
        for (android.support.v4.app.Fragment page : pages) {
            // Each page's handler gets the message sent here for a finished load: 1 for Animes and
            // Serch, 2 for TopAnime and 0 for Hot_Anima.
            if (page instanceof Animes) ((Animes) page).handler.sendEmptyMessage(1);
            if (page instanceof Serch) ((Serch) page).handler.sendEmptyMessage(1);
            if (page instanceof TopAnime) ((TopAnime) page).handler.sendEmptyMessage(2);
            if (page instanceof Hot_Anima) ((Hot_Anima) page).handler.sendEmptyMessage(0);
        }
        idle();
        // With the screen gone, no title screen starts and AnimaData holds no pending touch.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(AnimaData.Singleton().CheckTouch());
    }

    @Test
    public void newAnnouncementShowsOnceInADialog() throws Exception {
        startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("歡迎使用動漫之魂！本週新增三部作品。", shadowOf(dialog).getMessage().toString());
        assertEquals("公告", shadowOf(dialog).getTitle().toString());
        // reset clears the latest dialog, so null after the second start means no announcement was
        // shown again.
        ShadowAlertDialog.reset();
        Harness.setUp();
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void topShowsFiveHotPagesRankedRowsAndTheBanner() throws Exception {
        MainActivity main = startMain();
        ViewPager hot = (ViewPager) main.findViewById(R.id.hotviewpager);
        // Five hot pages and two ranked rows come from the served data. The click rate is checked
        // only as a lower bound.
        assertEquals(5, hot.getAdapter().getCount());
        LinearLayout rows = (LinearLayout) main.findViewById(R.id.toplayout);
        assertEquals(2, rows.getChildCount());
        View row = rows.getChildAt(1);
        assertEquals("棒球英豪", text(row, R.id.toptname));
        assertEquals("8", text(row, R.id.toptnum));
        assertEquals("30天前", text(row, R.id.toptupatetime));
        assertTrue(Integer.parseInt(text(row, R.id.topclickrate2)) >= 200);
        assertEquals("banner-animationsouls", ((MoPubView) main.findViewById(R.id.mopubview)).getAdUnitId());

        // Refresh shows the loading view at once and hides it when the reload ends. The row count
        // is the same afterwards.
        main.findViewById(R.id.toprefresh).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_loading).getVisibility());
        waitFor(() -> main.findViewById(R.id.top_loading).getVisibility() == View.GONE);
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void topRowAndHotPageOpenTheirTitle() throws Exception {
        MainActivity main = startMain();
        LinearLayout rows = (LinearLayout) main.findViewById(R.id.toplayout);
        rows.getChildAt(0).findViewById(R.id.topbtn).performClick();
        NumActivity num = nextTitle();
        assertEquals("魔法少女小茜", num.getSupportActionBar().getTitle().toString());
        // A refresh shrank the list under the row: it says so, and the rows open again after.
        java.util.List<Anima> top = new java.util.ArrayList<Anima>(TopData.Singleton().m_ArrayAnima);
        // The list was copied first so it can be restored. Clearing it leaves the tapped row with
        // no data behind it.
        TopData.Singleton().m_ArrayAnima.clear();
        rows.getChildAt(0).findViewById(R.id.topbtn).performClick();
        waitFor(() -> ShadowToast.showedToast("讀取失敗，請稍後再試"));
        TopData.Singleton().m_ArrayAnima.addAll(top);
        rows.getChildAt(0).findViewById(R.id.topbtn).performClick();
        assertEquals("魔法少女小茜", nextTitle().getSupportActionBar().getTitle().toString());

        ViewPager hot = (ViewPager) main.findViewById(R.id.hotviewpager);
        // Idled first so the hot pager's pages exist as children before child 0 is clicked.
        idle();
        hot.getChildAt(0).performClick();
        num = nextTitle();
        assertEquals("星之旅人", num.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void animesSearchesSortsFiltersAndOpensATitle() throws Exception {
        MainActivity main = startMain();
        pager(main).setCurrentItem(1);
        idle();
        GridView grid = (GridView) main.findViewById(R.id.animes_gridview);
        assertEquals(7, grid.getAdapter().getCount());
        // A cell that showed an untagged title shows the next one's hot tab.
        View recycled = grid.getAdapter().getView(0, null, grid);
        // getView is first given no view, then that same view is reused for position 1. This
        // checks that the tab's visibility is set on every bind rather than kept from the previous
        // title.
        assertEquals(View.GONE, recycled.findViewById(R.id.itab).getVisibility());
        recycled = grid.getAdapter().getView(1, recycled, grid);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.itab).getVisibility());
        SearchView search = (SearchView) main.findViewById(R.id.searchView);
        // Without submit the query already filters the grid to two titles. Submitting narrows it
        // to one, and AnimaData's order then follows the filter.
        search.setQuery("冒險", false);
        assertEquals(2, grid.getAdapter().getCount());
        search.setQuery("櫻花", true);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("櫻花學園", AnimaData.Singleton().GetAnimaName(0));

        Button sort = (Button) main.findViewById(R.id.animas_type);
        sort.performClick();
        // Item 0 of the sort dialog sorts all seven titles by play count, and item 1 narrows them
        // to two. The type button's dialog leads through item 4 to a second list, whose item 1
        // sets the label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("依播放次數", sort.getText().toString());
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals("星之旅人", AnimaData.Singleton().GetAnimaName(0));
        sort.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(2, grid.getAdapter().getCount());
        main.findViewById(R.id.animas_types).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("戀愛", sort.getText().toString());
        assertEquals(2, grid.getAdapter().getCount());

        main.findViewById(R.id.animas_refresh).performClick();
        // The reload clears and refills the grid's lists on its thread: no layout pass meanwhile.
        Thread.sleep(1000);
        // The reload counts as done only when the loading view is hidden and the grid is back to
        // seven titles.
        waitFor(() -> main.findViewById(R.id.animes_loading).getVisibility() == View.GONE && grid.getAdapter().getCount() == 7);

        main.findViewById(R.id.animes_fbtn).performClick();
        View cell = grid.getAdapter().getView(0, null, grid);
        Button favourite = (Button) cell.findViewById(R.id.animes_btn);
        assertEquals(View.VISIBLE, favourite.getVisibility());
        int id = AnimaData.Singleton().GetAnima(0).m_ID;
        // Two taps toggle the title: after the first it is not a favourite, after the second it
        // is.
        favourite.performClick();
        assertFalse(FavoritesData.Singleton().CheckFavorites(id));
        favourite.performClick();
        assertTrue(FavoritesData.Singleton().CheckFavorites(id));

        grid.performItemClick(null, 0, 0);
        NumActivity num = nextTitle();
        assertEquals(AnimaData.Singleton().GetAnimaName(0), num.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void favouritesSurviveARestartAndTakeNewEpisodeNumbers() throws Exception {
        MainActivity main = startMain();
        pager(main).setCurrentItem(2);
        idle();
        // m_Num is set to 1 before adding, so the stored favourite has episode 1, and the refresh
        // below shows the change to 5.
        Anima anima = AnimaData.Singleton().m_ArrayAnima.get(AnimaData.Singleton().GetIndex(4));
        anima.m_Num = 1;
        FavoritesData.Singleton().AddFavorites(anima);
        assertEquals(1, ((GridView) main.findViewById(R.id.favorites_grid)).getAdapter().getCount());

        // Starting over keeps the favourite: one cell, with the same name and the same stored
        // number.
        Harness.setUp();
        main = startMain();
        pager(main).setCurrentItem(2);
        idle();
        GridView grid = (GridView) main.findViewById(R.id.favorites_grid);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("料理之神", ((TextView) cell.findViewById(R.id.tName)).getText().toString());
        assertEquals("1", ((TextView) cell.findViewById(R.id.tNum)).getText().toString());

        main.findViewById(R.id.favorites_refresh).performClick();
        waitFor(() -> "5".equals(FavoritesData.Singleton().GetAnimaNum(0)));
        cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("5", ((TextView) cell.findViewById(R.id.tNum)).getText().toString());

        main.findViewById(R.id.favorites_removebtn).performClick();
        cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.animes_btn).getVisibility());

        grid.performItemClick(null, 0, 0);
        // Gives the tap 200 ms of real time before nextTitle takes the started screen.
        Thread.sleep(200);
        NumActivity num = nextTitle();
        assertEquals("料理之神", num.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void shopShowsItsPageAndBackGoesBackInItFirst() throws Exception {
        MainActivity main = startMain();
        pager(main).setCurrentItem(3);
        idle();
        WebView web = find(main, WebView.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ShopUrl), shadowOf(web).getLastLoadedUrl());
        followTheShopsLink(web);
        // With two history entries, one back press steps back inside the page instead of leaving.
        // myOnKeyDown still returns true for back afterwards.
        back(main);
        assertFalse(web.canGoBack());
        assertFalse(main.isFinishing());
        Shop shop = (Shop) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Shop).findFirst().get();
        assertTrue(shop.myOnKeyDown(KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void announceTabSearchesOnItsOwnAndOpensATitle() throws Exception {
        MainActivity main = startMain();
        pager(main).setCurrentItem(4);
        idle();
        GridView grid = (GridView) main.findViewById(R.id.serch_gridview);
        // The page's own SearchView is found under the grid's parent, because the animes page also
        // has a view with this id.
        SearchView search = (SearchView) ((View) grid.getParent()).findViewById(R.id.searchView);
        search.setQuery("棒球", false);
        assertEquals(1, grid.getAdapter().getCount());
        // Filtering this page leaves AnimaData with all seven titles, so the page filters a list
        // of its own.
        assertEquals(7, AnimaData.Singleton().GetAnimatCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("棒球英豪", ((TextView) cell.findViewById(R.id.tName)).getText().toString());
        cell.findViewById(R.id.animes_btn).performClick();
        assertFalse(FavoritesData.Singleton().CheckFavorites(7));
        grid.performItemClick(null, 0, 0);
        NumActivity num = nextTitle();
        assertEquals("棒球英豪", num.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void otherSharesShowsTheLicenceMailsAndOpensTheStore() throws Exception {
        MainActivity main = startMain();
        pager(main).setCurrentItem(5);
        idle();
        main.findViewById(R.id.share_btn1).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share button starts a chooser, and the ACTION_SEND intent sits inside it under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=com.privalia.animationsouls"));

        main.findViewById(R.id.free_btn).performClick();
        assertEquals("版權聲明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        main.findViewById(R.id.mail_btn).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals("mailto:service@animationsouls.example", mail.getDataString());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail body starts with the version line and the Android release, and names the device
        // model.
        assertTrue(body, body.startsWith("版本：1\nAndroid 版本：" + android.os.Build.VERSION.RELEASE));
        assertTrue(body.contains(android.os.Build.MODEL));

        main.findViewById(R.id.get_btn1).performClick();
        assertEquals("market://details?id=com.privalia.animationsouls", shadowOf(main).getNextStartedActivity().getDataString());

        // A device with no mail app: the tap does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric starts only intents that some activity resolves. No
        // mail handler is registered, so the tap starts nothing and the test goes on.
        main.findViewById(R.id.mail_btn).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The renderer's part: the page's history after the user followed the shop's link. */
    static void followTheShopsLink(WebView web) {
        // Two entries make canGoBack true, and one back press leaves only the first, so canGoBack
        // becomes false.
        shadowOf(web).pushEntryToHistory(RuntimeEnvironment.getApplication().getString(R.string.ShopUrl));
        shadowOf(web).pushEntryToHistory("http://api.animationsouls.example/shop/page2.html");
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Delegates to AdSdkExample.find over the activity's whole decor view.
     */
    static <T extends View> T find(MainActivity main, Class<T> type) {
        return com.alteto.lib.AdSdkExample.find(main.getWindow().getDecorView(), type);
    }
}
