/*
 * Wraps a view-based banner as a custom event. loadBanner builds and configures the view, and the
 * view's listener callbacks, implemented here, pass load, failure, click, expand and collapse on
 * to the stored listener. The listener field is reassigned at the start of each load, so callbacks
 * reach the listener from the most recent load.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.ad2iction.mobileads.Ad2ictionErrorCode;
import com.ad2iction.mobileads.Ad2ictionView;

import java.util.Map;

public class Ad2Banner extends CustomEventBanner implements Ad2ictionView.BannerAdListener{

	public static final String PLACEMENT_ID_KEY = "placement_id";

	private CustomEventBannerListener mBannerListener;
    private Ad2ictionView m_Banner;
	@Override
	protected void loadBanner(Context context,
			CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		
		mBannerListener = customEventBannerListener;
		if(serverExtrasAreValid(serverExtras))
		{
			String placementId = serverExtras.get(PLACEMENT_ID_KEY);
    	    System.out.println("ad2d placementId = "+placementId);
    	    
    	    m_Banner =  new Ad2ictionView((Activity)context);
    	    m_Banner.setAdBannerId(placementId);
    	    m_Banner.setAdBannerSize("320x50");
    	    // Registering this object before loadAd lets the result come back through
    	    // onBannerLoaded or onBannerFailed below.
    	    m_Banner.setBannerAdListener(this);
    	    m_Banner.loadAd();
		}
		else
			mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
	}

	@Override
	protected void onInvalidate() {
	}

	@Override
	public void onBannerLoaded(Ad2ictionView ad2ictionView) {
		mBannerListener.onBannerLoaded(m_Banner);
		
	}

	@Override
	public void onBannerFailed(Ad2ictionView ad2ictionView, Ad2ictionErrorCode errorCode) {
		// Every SDK error code becomes NETWORK_NO_FILL, and the specific code is discarded.
		mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
	}

	@Override
	public void onBannerClicked(Ad2ictionView ad2ictionView) {
		mBannerListener.onBannerClicked();
		
	}

	@Override
	public void onBannerExpanded(Ad2ictionView ad2ictionView) {
		mBannerListener.onBannerExpanded();
		
	}

	@Override
	public void onBannerCollapsed(Ad2ictionView ad2ictionView) {
		mBannerListener.onBannerCollapsed();
		
	}

	
    /**
     * Valid only when placement_id is present and non-empty; a null map would throw
     * NullPointerException here.
     */
    private boolean serverExtrasAreValid(Map<String, String> serverExtras) {
        final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
        return (placementId != null && placementId.length() > 0);
    }

}
