// Stand-in for Google Analytics: a tracker adds each hit, with its screen name, to its GoogleAnalytics' hits.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> mHits;
    private String mScreenName;

    Tracker(List<Map<String, String>> hits) {
        mHits = hits;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        // Only keeps the hit in memory; Google Analytics queues hits and sends them to its
        // servers.
        Map<String, String> hit = new HashMap<String, String>(params);
        if (mScreenName != null) hit.put("screen", mScreenName);
        synchronized (mHits) {
            mHits.add(hit);
        }
    }
}
