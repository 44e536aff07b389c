// Stand-in for the Vpon ad SDK: a banner view that reports a received ad on load.
package com.vpadn.ads;

import android.app.Activity;
import android.widget.TextView;

public class VpadnBanner extends TextView implements VpadnAd {
    private VpadnAdListener mListener;

    public VpadnBanner(Activity activity, String bannerId, VpadnAdSize size, String platform) {
        super(activity);
        setText("Vpon " + bannerId);
    }

    public void setAdListener(VpadnAdListener listener) {
        mListener = listener;
    }

    public void loadAd(VpadnAdRequest request) {
        mListener.onVpadnReceiveAd(this);
    }
}
