/*
 * Builds a layout view for the placement id in the server extras and hands it straight back to the
 * banner listener.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.adlocus.AdLocusLayout;

import java.util.Map;

public class ADLocusBanner extends CustomEventBanner {
    public static final String PLACEMENT_ID_KEY = "placement_id";
    private CustomEventBannerListener mBannerListener;
    private AdLocusLayout m_banner;
    @Override
    protected void loadBanner(Context context,
            CustomEventBannerListener customEventBannerListener,
            Map<String, Object> localExtras,
            Map<String, String> serverExtras) {
        mBannerListener = customEventBannerListener;
        // A missing or empty placement_id skips creating the view and reports an adapter
        // configuration error instead.
        if(serverExtrasAreValid(serverExtras)){
        	String placementId = serverExtras.get(PLACEMENT_ID_KEY);
    	    System.out.println("ADLocus placementId = "+placementId);
    	     // The cast needs an Activity context; any other Context type throws
    	     // ClassCastException here.
    	     m_banner = new AdLocusLayout((Activity)context,0,placementId,-1); 
    	     m_banner.setTransitionAnimation(8);
    	 	
        	// Success is reported synchronously, right after construction, without waiting for any
        	// callback from the layout.
        	mBannerListener.onBannerLoaded(m_banner);
        	
        } else {
            mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }

    }
    
    @Override
    protected void onInvalidate() {
    }

    private boolean serverExtrasAreValid(Map<String, String> serverExtras) {
        final String adlocusId = serverExtras.get(PLACEMENT_ID_KEY);
        return (adlocusId != null && adlocusId.length() > 0);
    }

   }
