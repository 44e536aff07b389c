/*
 * Creates a banner view, sets its application id from placement_id, and hands the view to the
 * listener at once. This happens before any ad has arrived and without registering an SDK
 * listener.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.waystorm.ads.WSAdBanner;

import java.util.Map;

public class WSABanner extends CustomEventBanner{

	public static final String PLACEMENT_ID_KEY = "placement_id";

	private CustomEventBannerListener mBannerListener;
    private WSAdBanner m_banner;
	@Override
	protected void loadBanner(Context context,
			CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		mBannerListener = customEventBannerListener;
		if(serverExtrasAreValid(serverExtras))
		{
			String placementId = serverExtras.get(PLACEMENT_ID_KEY);
    	    System.out.println("WSA placementId = "+placementId);
    	    
    	    m_banner = new WSAdBanner(context);
    	    m_banner.setApplicationId(placementId);
    	    // Loaded is reported before limitSizeInLandscapeOrientation is applied, so the
    	    // listener receives the view first and the setting follows.
    	    mBannerListener.onBannerLoaded(m_banner);
    	    m_banner.limitSizeInLandscapeOrientation(true);
		}
		else
			mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			
	}

	@Override
	protected void onInvalidate() {
	}

    /**
     * placement_id must be non-null and non-empty.
     */
    private boolean serverExtrasAreValid(Map<String, String> serverExtras) {
        final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
        return (placementId != null && placementId.length() > 0);
    }

}
