/*
 * Robolectric tests for the MoPub custom-event adapters. Each adapter is loaded against a plain
 * Activity, with a Recorder acting as both the banner and the interstitial listener. The tests
 * then compare the Recorder's ordered lists of event names and delivered views. Network callbacks
 * are called straight on the adapters, mostly with null arguments, to play the networks' part.
 * setUp makes a fresh Activity and Recorder before each test, so both lists start empty.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private Activity activity;
    private Recorder recorder;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recorder = new Recorder();
    }

    /**
     * Server extras holding only placement_id. The configuration test passes an empty id and also
     * a map without the key.
     */
    static Map<String, String> placement(String id) {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("placement_id", id);
        return extras;
    }

    /**
     * Both load overloads pass an empty local-extras map, so only the server extras shape the
     * outcome.
     */
    private void load(CustomEventBanner banner, Map<String, String> extras) {
        banner.loadBanner(activity, recorder, new HashMap<String, Object>(), extras);
    }

    private void load(CustomEventInterstitial ad, Map<String, String> extras) {
        ad.loadInterstitial(activity, recorder, new HashMap<String, Object>(), extras);
    }

    @Test
    public void everyBannerHandsMoPubItsNetworksView() {
        // Each adapter delivers one view, in array order, and the simple class names tie each
        // adapter to its network's view.
        CustomEventBanner[] banners = {new ADLocusBanner(), new Ad2Banner(), new HODOBanner(), new VponBanner(), new WSABanner()};
        for (CustomEventBanner banner : banners) load(banner, placement("p1"));
        assertEquals(5, recorder.views.size());
        assertEquals("[AdLocusLayout, Ad2ictionView, HodoADView, VpadnBanner, WSAdBanner]", recorder.viewNames().toString());
    }

    @Test
    public void bannerEventsAreRelayed() {
        Ad2Banner ad2 = new Ad2Banner();
        load(ad2, placement("p1"));
        // Null arguments are enough here, because the assertions only look at what reaches the
        // Recorder.
        ad2.onBannerClicked(null);
        ad2.onBannerExpanded(null);
        ad2.onBannerCollapsed(null);
        VponBanner vpon = new VponBanner();
        load(vpon, placement("p1"));
        vpon.onVpadnLeaveApplication(null);
        HODOBanner hodo = new HODOBanner();
        hodo.loadBanner(activity, recorder, new HashMap<String, Object>(), placement("p1"));
        hodo.onFailed("no fill");
        vpon.onVpadnFailedToReceiveAd(null, null);
        // The HODOBanner failure maps to INTERNAL_ERROR and the VponBanner failure to
        // NETWORK_NO_FILL. All adapters share one Recorder, so the list also proves call order.
        assertEquals("[clicked, expanded, collapsed, leave, failed INTERNAL_ERROR, failed NETWORK_NO_FILL]", recorder.events.toString());
    }

    @Test
    public void vponBannerStopsRefreshingOnceInvalidated() {
        VponBanner vpon = new VponBanner();
        load(vpon, placement("p1"));
        // Thirty seconds of looper time make the Vpon banner deliver a second view. After
        // onInvalidate, ninety more seconds add none.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, recorder.views.size());
        vpon.onInvalidate();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(90, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, recorder.views.size());
    }

    @Test
    public void interstitialEventsAreRelayed() {
        Ad2Interstitial ad2 = new Ad2Interstitial();
        load(ad2, placement("p1"));
        ad2.showInterstitial();
        ad2.onInterstitialClicked(null);
        VponInterstitial vpon = new VponInterstitial();
        load(vpon, placement("p1"));
        vpon.onVpadnLeaveApplication(null);
        vpon.showInterstitial();
        WSAInterstitial wsa = new WSAInterstitial();
        load(wsa, placement("p1"));
        wsa.onFailedToReceive();
        // Each show yields shown and then dismissed right away. WSAInterstitial reports loaded
        // before its failure.
        assertEquals("[loaded, shown, dismissed, clicked, loaded, leave, shown, dismissed, loaded, failed NETWORK_NO_FILL]", recorder.events.toString());
    }

    @Test
    public void hodoInterstitialReportsItsBannerAndShowsItOverTheActivity() throws Exception {
        HODOInterstitial hodo = new HODOInterstitial();
        load(hodo, placement("p1"));
        hodo.showInterstitial();
        // The shown interstitial puts a HodoADView into the activity's own window.
        assertNotNull(com.alteto.lib.AdSdkExample.find(activity.getWindow().getDecorView(), com.alteto.HodoADView.class));
        hodo.onFailed("no fill");
        assertEquals("[loaded, shown, failed INTERNAL_ERROR]", recorder.events.toString());
    }

    @Test
    public void missingOrEmptyPlacementIsAConfigurationError() {
        Map<String, String> empty = placement("");
        Map<String, String> none = new HashMap<String, String>();
        for (Map<String, String> extras : java.util.Arrays.asList(empty, none)) {
            for (CustomEventBanner b : new CustomEventBanner[] {new ADLocusBanner(), new Ad2Banner(), new HODOBanner(), new VponBanner(), new WSABanner()})
                load(b, extras);
            for (CustomEventInterstitial i : new CustomEventInterstitial[] {new Ad2Interstitial(), new HODOInterstitial(), new VponInterstitial(), new WSAInterstitial()})
                load(i, extras);
        }
        // Nine adapters times two bad extras give 18 configuration errors, and none of them
        // delivers a view.
        assertEquals(Collections.nCopies(18, "failed ADAPTER_CONFIGURATION_ERROR"), recorder.events);
        assertTrue(recorder.views.isEmpty());
    }

    /**
     * Records calls in arrival order. Failures carry their error code, banner loads keep the view
     * itself, and both click callbacks write the same name.
     */
    static class Recorder implements CustomEventBanner.CustomEventBannerListener, CustomEventInterstitial.CustomEventInterstitialListener {
        final List<String> events = new ArrayList<String>();
        final List<View> views = new ArrayList<View>();

        List<String> viewNames() {
            List<String> names = new ArrayList<String>();
            for (View v : views) names.add(v.getClass().getSimpleName());
            return names;
        }

        public void onBannerLoaded(View view) { views.add(view); }
        public void onBannerFailed(MoPubErrorCode code) { events.add("failed " + code); }
        public void onBannerClicked() { events.add("clicked"); }
        public void onBannerExpanded() { events.add("expanded"); }
        public void onBannerCollapsed() { events.add("collapsed"); }
        public void onLeaveApplication() { events.add("leave"); }
        public void onInterstitialLoaded() { events.add("loaded"); }
        public void onInterstitialFailed(MoPubErrorCode code) { events.add("failed " + code); }
        public void onInterstitialShown() { events.add("shown"); }
        public void onInterstitialClicked() { events.add("clicked"); }
        public void onInterstitialDismissed() { events.add("dismissed"); }
    }
}
