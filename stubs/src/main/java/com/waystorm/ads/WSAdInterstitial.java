// Stand-in for the Waystorm ad SDK: an interstitial that reports received on loadAd.
package com.waystorm.ads;

import android.content.Context;

public class WSAdInterstitial {
    private WSAdListener mListener;
    private boolean mShown;

    public WSAdInterstitial(Context context, String id) {
    }

    public void setWSAdListener(WSAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mListener.onReceived();
    }

    /**
     * Displays nothing here; Waystorm's show puts the ad on screen.
     */
    public void show() {
        mShown = true;
    }
}
