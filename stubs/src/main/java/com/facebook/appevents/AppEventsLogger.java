// Stand-in for the Facebook SDK's app events (an analytics service): it counts activations.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    private static int sActive;

    public static void activateApp(Context context) {
        // Only counts calls here; the Facebook SDK logs an app activation event.
        sActive++;
    }

    public static void deactivateApp(Context context) {
        sActive--;
    }
}
