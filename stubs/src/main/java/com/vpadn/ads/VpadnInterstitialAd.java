// Stand-in for the Vpon ad SDK: an interstitial that reports received on load, and presented then dismissed on show.
package com.vpadn.ads;

import android.app.Activity;

public class VpadnInterstitialAd implements VpadnAd {
    private VpadnAdListener mListener;

    public VpadnInterstitialAd(Activity activity, String bannerId, String platform) {
    }

    public void setAdListener(VpadnAdListener listener) {
        mListener = listener;
    }

    public void loadAd(VpadnAdRequest request) {
        mListener.onVpadnReceiveAd(this);
    }

    /**
     * Reports dismissal at once; Vpon's ad waits until the user closes it.
     */
    public void show() {
        mListener.onVpadnPresentScreen(this);
        mListener.onVpadnDismissScreen(this);
    }
}
