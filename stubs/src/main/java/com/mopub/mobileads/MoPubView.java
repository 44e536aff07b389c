// Stand-in for the MoPub SDK's banner view: it keeps its ad unit and shows a plain "AD" box once loaded.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MoPubView extends TextView {
    private String mAdUnitId;

    public MoPubView(Context context) {
        this(context, null);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /**
     * Fetches nothing and just paints the unit id; MoPub's loadAd requests an ad over the network.
     */
    public void loadAd() {
        setBackgroundColor(Color.rgb(255, 220, 120));
        setText("AD " + mAdUnitId);
    }

    public void destroy() {
        setText("");
    }
}
