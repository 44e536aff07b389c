// Stand-in for the Ad2iction ad SDK: a banner view that reports loaded on loadAd.
package com.ad2iction.mobileads;

import android.app.Activity;
import android.widget.TextView;

public class Ad2ictionView extends TextView {
    private BannerAdListener mListener;

    public interface BannerAdListener {
        void onBannerLoaded(Ad2ictionView banner);
        void onBannerFailed(Ad2ictionView banner, Ad2ictionErrorCode errorCode);
        void onBannerClicked(Ad2ictionView banner);
        void onBannerExpanded(Ad2ictionView banner);
        void onBannerCollapsed(Ad2ictionView banner);
    }

    public Ad2ictionView(Activity activity) {
        super(activity);
    }

    public void setAdBannerId(String id) {
        setText("Ad2iction " + id);
    }

    public void setAdBannerSize(String size) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mListener.onBannerLoaded(this);
    }
}
