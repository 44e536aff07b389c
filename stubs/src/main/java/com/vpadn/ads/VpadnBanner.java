// Stand-in for the Vpon ad SDK: a banner view that reports a received ad on load, and again every
// 30 seconds while its request asked for auto refresh, until it is destroyed.
package com.vpadn.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class VpadnBanner extends TextView implements VpadnAd {
    static final long REFRESH_MILLIS = 30000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VpadnAdListener mListener;
    private Runnable mRefresh;

    public VpadnBanner(Activity activity, String bannerId, VpadnAdSize size, String platform) {
        super(activity);
        setText("Vpon " + bannerId);
    }

    public void setAdListener(VpadnAdListener listener) {
        mListener = listener;
    }

    /**
     * Reports a received ad at once, before any request goes out; Vpon's banner fetches the ad
     * over the network first.
     */
    public void loadAd(final VpadnAdRequest request) {
        mListener.onVpadnReceiveAd(this);
        if (request.isAutoRefresh()) {
            mRefresh = new Runnable() {
                public void run() {
                    loadAd(request);
                }
            };
            mHandler.postDelayed(mRefresh, REFRESH_MILLIS);
        }
    }

    public void destroy() {
        mHandler.removeCallbacks(mRefresh);
        mListener = null;
    }
}
