// Stand-in for the MoPub SDK's interstitial: load reports loaded, show reports shown.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
    private final String mAdUnitId;
    private InterstitialAdListener mListener;
    private boolean mReady;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    /**
     * Answers at once on the caller's thread with no network request; MoPub's interstitial fetches
     * an ad and reports the result later.
     */
    public void load() {
        if (mAdUnitId == null || mAdUnitId.length() == 0) {
            mListener.onInterstitialFailed(this, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        mReady = true;
        mListener.onInterstitialLoaded(this);
    }

    public boolean isReady() {
        return mReady;
    }

    public boolean show() {
        if (!mReady) return false;
        mReady = false;
        mListener.onInterstitialShown(this);
        return true;
    }

    public void destroy() {
        mReady = false;
    }
}
