// Stand-in for Google Analytics (an analytics service): its trackers keep every hit they were sent in hits.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new GoogleAnalytics();
        return sInstance;
    }

    /**
     * configResId is ignored here; Google Analytics reads the tracker's settings, such as its
     * tracking ID, from that XML resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(hits);
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
