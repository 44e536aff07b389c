/*
 * Exercises the per-title episode screen, NumActivity, against the catalogue StandInServers
 * serves. Each test starts from Harness.setUp's fresh state, opens a title through MainActivity's
 * grid with openTitle, then clicks episodes, the source spinner, menu items or the pairing dialog.
 * Results are read from the views, from the data singletons (AnimaNumData, PlayData,
 * FavoritesData, AnimaData), from the next activity the app started and from the servers' report
 * list. The pairing test also runs its own WebSocketClient as the other screen, so the relay must
 * accept connections.
 */
package com.privalia.animationsouls;

import static com.privalia.animationsouls.Harness.idle;
import static com.privalia.animationsouls.Harness.next;
import static com.privalia.animationsouls.Harness.openTitle;
import static com.privalia.animationsouls.Harness.startMain;
import static com.privalia.animationsouls.Harness.told;
import static com.privalia.animationsouls.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NumActivityTest {
    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    /**
     * Buttons are dealt round-robin over four columns, so index i is child i / 4 of column i % 4.
     * For example, index 4 is the second child of Liner1 and index 7 the second child of Liner4.
     */
    static Button episode(NumActivity num, int index) {
        int[] columns = {R.id.Liner1, R.id.Liner2, R.id.Liner3, R.id.Liner4};
        return (Button) ((LinearLayout) num.findViewById(columns[index % 4])).getChildAt(index / 4);
    }

    @Test
    public void numActivityShowsEpisodesSourcesOrderIntroAndFavourite() throws Exception {
        MainActivity main = startMain();
        // The record is written before the title opens, so the list is built with it. The checks
        // below expect the fifth button to carry a different text colour from the first.
        FavoritesData.Singleton().RecordNum(6, 6005);
        NumActivity num = openTitle(main, "魔法少女小茜");
        assertEquals("魔法少女小茜", num.getSupportActionBar().getTitle().toString());
        assertNotNull(((android.widget.ImageView) num.findViewById(R.id.iNumImage)).getDrawable());
        // Six episodes in four columns give 2, 2, 1 and 1 children, matching episode().
        int[] perColumn = {2, 2, 1, 1};
        int[] columns = {R.id.Liner1, R.id.Liner2, R.id.Liner3, R.id.Liner4};
        for (int c = 0; c < 4; c++) assertEquals(perColumn[c], ((LinearLayout) num.findViewById(columns[c])).getChildCount());
        assertEquals("1", episode(num, 0).getText().toString());
        assertEquals("5", episode(num, 4).getText().toString());
        assertEquals(Color.parseColor("#ff7a1001"), episode(num, 4).getCurrentTextColor());
        assertEquals(Color.parseColor("#FFA6A5A5"), episode(num, 0).getCurrentTextColor());
        assertEquals(1, ((Spinner) num.findViewById(R.id.sHash)).getAdapter().getCount());
        assertEquals("動漫雲分流", ((Spinner) num.findViewById(R.id.sHash)).getAdapter().getItem(0));

        Button reverse = (Button) num.findViewById(R.id.btn_Reverse);
        assertEquals("正序", reverse.getText().toString());
        // Reversing relabels the button and rebuilds the list, so index 0 now holds the last
        // episode, 6.
        reverse.performClick();
        assertEquals("倒序", reverse.getText().toString());
        assertEquals("6", episode(num, 0).getText().toString());

        // The content button hides the episode panel and shows the synopsis panel.
        num.findViewById(R.id.btn_content).performClick();
        assertEquals(View.VISIBLE, num.findViewById(R.id.LinearContent).getVisibility());
        assertEquals(View.GONE, num.findViewById(R.id.LinearNum).getVisibility());
        assertEquals("小茜的魔法日記。", ((TextView) num.findViewById(R.id.tContent)).getText().toString());

        // The title is already a favourite on opening, so menu item 1 toggles it off and back on.
        assertTrue(FavoritesData.Singleton().CheckFavorites(6));
        shadowOf(num).clickMenuItem(1);
        assertFalse(FavoritesData.Singleton().CheckFavorites(6));
        shadowOf(num).clickMenuItem(1);
        assertTrue(FavoritesData.Singleton().CheckFavorites(6));
    }

    @Test
    public void sourceSpinnerSwitchesTheEpisodeList() throws Exception {
        NumActivity num = openTitle(startMain(), "星之旅人");
        Spinner spinner = (Spinner) num.findViewById(R.id.sHash);
        // Three sources here. Idling after setSelection lets the selection callback switch
        // AnimaNumData before the source name and first episode id are checked.
        assertEquals(3, spinner.getAdapter().getCount());
        spinner.setSelection(1);
        idle();
        assertEquals("光音速", AnimaNumData.Singleton().GetSource());
        assertEquals(1101, AnimaNumData.Singleton().GetAAID(0));
    }

    @Test
    public void playingAnEpisodeLoadsItsPartsCountsAViewAndOpensThePlayer() throws Exception {
        NumActivity num = openTitle(startMain(), "料理之神");
        // The count is read before the click, so it can be compared after AnimaData reloads from
        // the servers.
        int clicks = AnimaNumData.Singleton().GetCurrentAnima().m_ClickRate;
        episode(num, 1).performClick();
        // The player starts only after the episode's parts were fetched, so PlayData already holds
        // both part URLs.
        VideoPlayerActivity player = next(VideoPlayerActivity.class).get();
        assertNotNull(player);
        assertEquals("[http://api.animationsouls.example/video/4002-1.mp4, http://api.animationsouls.example/video/4002-2.mp4]",
                java.util.Arrays.toString(PlayData.Singleton().GetPlayUrl()));
        // The click reports a view for episode 4002. After ReloadData, the title at GetIndex(4)
        // shows one more click than before.
        assertTrue(told().contains("view 4002"));
        AnimaData.Singleton().ReLoadData();
        assertEquals(clicks + 1, AnimaData.Singleton().m_ArrayAnima.get(AnimaData.Singleton().GetIndex(4)).m_ClickRate);
    }

    @Test
    public void episodeWithoutPartsShowsTheErrorAndReportsIt() throws Exception {
        NumActivity num = openTitle(startMain(), "深海迷城");
        // Cleared so the wait below is met only by a dialog from this click, not one left from an
        // earlier test.
        ShadowAlertDialog.reset();
        episode(num, 0).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("讀取錯誤", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(told().contains("error 5001 type 4"));
        // Besides the dialog and the report, the failed load must start no activity.
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    @Test
    public void leavingWithTheUpArrowWhileAnEpisodeLoadsOpensNoPlayer() throws Exception {
        NumActivity num = openTitle(startMain(), "料理之神");
        episode(num, 1).performClick();
        // Up finishes the screen while the episode thread still fetches. Joining it, for up to ten
        // seconds, and idling delivers its result, which must then start nothing.
        shadowOf(num).clickMenuItem(android.R.id.home);
        assertTrue(num.isFinishing());
        num.thread.join(10000);
        idle();
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    @Test
    public void eachSourceKindOpensItsPlayer() throws Exception {
        // One MainActivity serves every title here. Each next() call consumes the newest started
        // intent, so the players are checked in click order.
        MainActivity main = startMain();
        NumActivity num = openTitle(main, "星之旅人");
        Spinner spinner = (Spinner) num.findViewById(R.id.sHash);
        // Source 1 and source 2 of this title, a title with an m3u8 stream and one with flv
        // streams show which player each kind opens: FlyPlay only for the flv one. PlayData's URL
        // shows which stream was chosen.
        spinner.setSelection(1);
        idle();
        episode(num, 0).performClick();
        next(VideoPlayerActivity.class);
        assertEquals("http://api.animationsouls.example/video/X1101-xuite.mp4", PlayData.Singleton().GetUrl());
        spinner.setSelection(2);
        idle();
        episode(num, 2).performClick();
        next(VideoPlayerActivity.class);
        assertEquals("http://api.animationsouls.example/video/1203-portal.mp4", PlayData.Singleton().GetUrl());

        num = openTitle(main, "櫻花學園");
        episode(num, 0).performClick();
        next(VideoPlayerActivity.class);
        assertEquals("http://api.animationsouls.example/video/2001/index.m3u8", PlayData.Singleton().GetUrl());

        num = openTitle(main, "機甲黎明");
        episode(num, 0).performClick();
        next(FlyPlay.class);
        assertEquals("http://api.animationsouls.example/video/3001-1.flv", PlayData.Singleton().GetUrl());
    }

    @Test
    public void pairingSendsTheEpisodeToTheBigScreenAndSaysWhenTheSocketIsClosed() throws Exception {
        // ArrayBlockingQueue.add throws once four messages are waiting unread.
        final BlockingQueue<String> screen = new ArrayBlockingQueue<String>(4);
        // Acts as the big screen: on opening it sends pair code 4321 to the relay, and every
        // relayed message is queued for the assertions.
        WebSocketClient bigScreen = new WebSocketClient(new URI("ws://ws.relay.example:9300")) {
            public void onOpen(ServerHandshake handshake) { send("{\"pair\":\"4321\"}"); }
            public void onMessage(String message) { screen.add(message); }
            public void onClose(int code, String reason, boolean remote) { }
            public void onError(Exception ex) { }
        };
        // The relay must accept this socket within five seconds, or the test fails before the app
        // is involved.
        assertTrue(bigScreen.connectBlocking(5, TimeUnit.SECONDS));
        NumActivity num = openTitle(startMain(), "棒球英豪");
        // Menu item 2 opens the pairing dialog. Entering the same code 4321 and confirming makes
        // NumActivity open its own socket, fetched below by reflection.
        shadowOf(num).clickMenuItem(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("大螢幕觀看功能", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        WebSocketClient phone = phone(num);
        waitFor(phone::isOpen);

        // Index 7 is episode 8. With pairing on, the click sends a play command with the title and
        // the part list to the screen, then shows a toast.
        episode(num, 7).performClick();
        waitFor(() -> !screen.isEmpty());
        JSONObject json = new JSONObject(screen.poll());
        assertEquals("control:play", json.getString("command"));
        assertEquals("棒球英豪 第8集", json.getString("title"));
        assertEquals("Part 2", json.getJSONArray("source").getJSONObject(1).getString("title"));
        waitFor(() -> "已傳送到大螢幕".equals(ShadowToast.getTextOfLatestToast()));

        // After the phone side closes, the next click toasts that the connection is closed, and
        // the same client object becomes open again.
        phone.closeBlocking();
        episode(num, 6).performClick();
        waitFor(() -> "大螢幕連線已關閉".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(phone::isOpen);
        // The screen closes: so does its socket.
        Harness.title.pause().stop().destroy();
        waitFor(phone::isClosed);
        bigScreen.closeBlocking();
    }

    /**
     * Reads the private mWebSocketClient at the moment of the call, so call it after the pairing
     * step.
     */
    static WebSocketClient phone(NumActivity num) throws Exception {
        java.lang.reflect.Field f = NumActivity.class.getDeclaredField("mWebSocketClient");
        f.setAccessible(true);
        return (WebSocketClient) f.get(num);
    }
}
