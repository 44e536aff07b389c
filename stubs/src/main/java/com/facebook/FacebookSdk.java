// Stand-in for the Facebook SDK (a sign-in and analytics service): initialising only.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static boolean sInitialized;

    public static void sdkInitialize(Context context) {
        // Only sets a flag here, whereas the Facebook SDK reads its app ID from the manifest
        // metadata when initialised.
        sInitialized = true;
    }
}
