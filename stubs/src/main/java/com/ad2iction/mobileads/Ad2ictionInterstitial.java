// Stand-in for the Ad2iction ad SDK: an interstitial that reports loaded on load, and shown then dismissed on show.
package com.ad2iction.mobileads;

import android.app.Activity;

public class Ad2ictionInterstitial {
    private InterstitialAdListener mListener;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(Ad2ictionInterstitial interstitial);
        void onInterstitialFailed(Ad2ictionInterstitial interstitial, Ad2ictionErrorCode errorCode);
        void onInterstitialShown(Ad2ictionInterstitial interstitial);
        void onInterstitialClicked(Ad2ictionInterstitial interstitial);
        void onInterstitialDismissed(Ad2ictionInterstitial interstitial);
    }

    public Ad2ictionInterstitial(Activity activity, String id) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        mListener.onInterstitialLoaded(this);
    }

    public void show() {
        mListener.onInterstitialShown(this);
        mListener.onInterstitialDismissed(this);
    }
}
