/*
 * Builds a smart-size banner for the placement id, turns on auto refresh in the request, and
 * reports loaded or no-fill from the SDK callbacks implemented here. onInvalidate unhooks this
 * adapter and destroys the banner.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.vpadn.ads.VpadnAd;
import com.vpadn.ads.VpadnAdListener;
import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnAdSize;
import com.vpadn.ads.VpadnBanner;

import java.util.Map;

public class VponBanner extends CustomEventBanner implements VpadnAdListener{

	public static final String PLACEMENT_ID_KEY = "placement_id";

	private CustomEventBannerListener mBannerListener;
    private VpadnBanner vponbanner;
	@Override
	protected void loadBanner(Context context,
			CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		mBannerListener = customEventBannerListener;
		if(serverExtrasAreValid(serverExtras))
		{
			String placementId = serverExtras.get(PLACEMENT_ID_KEY);
    	    System.out.println("Vpon placementId = "+placementId);
    	    
    	    // The cast requires an Activity context; any other Context type throws
    	    // ClassCastException here.
    	    vponbanner = new VpadnBanner ((Activity)context,placementId , VpadnAdSize.SMART_BANNER, "TW");
    	    VpadnAdRequest adRequest = new VpadnAdRequest(); 
    	    // The request object carries the auto refresh setting; it is passed to loadAd and not
    	    // kept afterwards.
    	    adRequest.setEnableAutoRefresh(true);
    	    vponbanner.setAdListener(this);
    	    vponbanner.loadAd(adRequest);
		}
		else
			mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
	}

	/**
	 * MoPub is done with this banner: it stops refreshing and lets go of this adapter.
	 */
	@Override
	protected void onInvalidate() {
		// The null check covers an invalidate with no earlier valid load, when no banner was ever
		// created.
		if (vponbanner != null) {
			// The listener is cleared before destroy, so callbacks that arrive later are no longer
			// routed into this adapter.
			vponbanner.setAdListener(null);
			vponbanner.destroy();
		}
	}
	
	@Override
	public void onVpadnDismissScreen(VpadnAd ad) {
	}

	@Override
	public void onVpadnFailedToReceiveAd(VpadnAd ad,
			VpadnAdRequest.VpadnErrorCode errorCode) {
		mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
	}

	@Override
	public void onVpadnLeaveApplication(VpadnAd ad) {
		mBannerListener.onLeaveApplication();
	}

	@Override
	public void onVpadnPresentScreen(VpadnAd ad) {
	}

	@Override
	public void onVpadnReceiveAd(VpadnAd ad) {
		mBannerListener.onBannerLoaded(vponbanner);
	}
	

    private boolean serverExtrasAreValid(Map<String, String> serverExtras) {
        final String vponId = serverExtras.get(PLACEMENT_ID_KEY);
        return (vponId != null && vponId.length() > 0);
    }

}
