/*
 * Loads every adapter twice by its simple class name: first with serverExtras holding placement_id
 * "placement-42", then with an empty map. A fresh Printer per ad prints each callback prefixed
 * with the adapter's name. An interstitial is shown only when its Printer saw onInterstitialLoaded
 * before loadInterstitial returned, so a load reported later is never followed by a show. Every
 * listed class must exist in com.mopub.mobileads with a public no-argument constructor, or forName
 * and newInstance throw.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * MoPub's part for the adapters: it loads each banner and interstitial adapter by class name with a
 * placement_id, shows the interstitials, prints what each reported, then loads each without one.
 */
@RunWith(RobolectricTestRunner.class)
public class MoPubExample {
    static final String[] BANNERS = {"ADLocusBanner", "Ad2Banner", "HODOBanner", "VponBanner", "WSABanner"};
    static final String[] INTERSTITIALS = {"Ad2Interstitial", "HODOInterstitial", "VponInterstitial", "WSAInterstitial"};

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String placement : new String[] {"placement-42", null}) {
            // Every adapter in one pass shares this map, while each call gets its own empty
            // localExtras.
            Map<String, String> server = new HashMap<String, String>();
            if (placement != null) server.put("placement_id", placement);
            System.out.println(placement == null ? "== without placement_id" : "== with placement_id " + placement);
            for (String name : BANNERS) {
                // loadBanner is protected, so the call compiles only because this class sits in
                // the same package as CustomEventBanner.
                CustomEventBanner banner = (CustomEventBanner) Class.forName("com.mopub.mobileads." + name).newInstance();
                banner.loadBanner(activity, new Printer(name), new HashMap<String, Object>(), server);
            }
            for (String name : INTERSTITIALS) {
                CustomEventInterstitial ad = (CustomEventInterstitial) Class.forName("com.mopub.mobileads." + name).newInstance();
                Printer printer = new Printer(name);
                ad.loadInterstitial(activity, printer, new HashMap<String, Object>(), server);
                // This reads loaded immediately after the load call returns.
                if (printer.loaded) ad.showInterstitial();
            }
        }
    }

    static class Printer implements CustomEventBanner.CustomEventBannerListener, CustomEventInterstitial.CustomEventInterstitialListener {
        final String name;
        /**
         * Only onInterstitialLoaded sets it, and it is never reset; one Printer per ad keeps one
         * ad's result from reaching the next.
         */
        boolean loaded;

        Printer(String name) {
            this.name = name;
        }

        void say(String event) {
            System.out.println(name + ": " + event);
        }

        public void onBannerLoaded(View view) { say("banner loaded (" + view.getClass().getSimpleName() + ")"); }
        public void onBannerFailed(MoPubErrorCode code) { say("banner failed " + code); }
        public void onBannerClicked() { say("banner clicked"); }
        public void onBannerExpanded() { say("banner expanded"); }
        public void onBannerCollapsed() { say("banner collapsed"); }
        public void onLeaveApplication() { say("leave application"); }
        public void onInterstitialLoaded() { loaded = true; say("interstitial loaded"); }
        public void onInterstitialFailed(MoPubErrorCode code) { say("interstitial failed " + code); }
        public void onInterstitialShown() { say("interstitial shown"); }
        public void onInterstitialClicked() { say("interstitial clicked"); }
        public void onInterstitialDismissed() { say("interstitial dismissed"); }
    }
}
