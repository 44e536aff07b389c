/*
 * Loads a full-screen ad for the placement id and relays the SDK's listener events to the stored
 * listener: receive becomes loaded, failure becomes no-fill, present becomes shown, dismiss
 * becomes dismissed, and leave-application is passed on as is. showInterstitial calls show on the
 * SDK object created during load.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.vpadn.ads.VpadnAd;
import com.vpadn.ads.VpadnAdListener;
import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnInterstitialAd;

import java.util.Map;

public class VponInterstitial extends CustomEventInterstitial implements VpadnAdListener{

	public static final String PLACEMENT_ID_KEY = "placement_id";

	private VpadnInterstitialAd mInterstitial;
	private CustomEventInterstitialListener mInterstitialListener;

	@Override
	protected void loadInterstitial(Context context,
			CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
	
		mInterstitialListener = customEventInterstitialListener;
		
		if(extrasAreValid(serverExtras)){
			
			String placementId = serverExtras.get(PLACEMENT_ID_KEY);
    	    System.out.println("Vpon Interstitial placementId = "+placementId);
    	    
    	    // Needs an Activity context; any other Context type throws ClassCastException at this
    	    // cast.
    	    mInterstitial = new VpadnInterstitialAd ((Activity)context, placementId, "TW");

			mInterstitial.setAdListener(this);
			
			// A fresh default request is used, and auto refresh is not set here as it is in the
			// banner.
			VpadnAdRequest adRequestMopub = new VpadnAdRequest();
			mInterstitial.loadAd(adRequestMopub);
		}else{
			mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}

	@Override
	protected void showInterstitial() {
		
		// Valid only after onVpadnReceiveAd; if no valid load has run, the field is null and this
		// call throws.
		mInterstitial.show();
		
	}

	@Override
	protected void onInvalidate() {
		
	}
	
	private boolean extrasAreValid(final Map<String, String> serverExtras) {
		final String vponId = serverExtras.get(PLACEMENT_ID_KEY);
		return (vponId != null && vponId.length() > 0);
	}

	@Override
	public void onVpadnDismissScreen(VpadnAd ad) {
		mInterstitialListener.onInterstitialDismissed();
	}

	@Override
	public void onVpadnFailedToReceiveAd(VpadnAd ad,VpadnAdRequest.VpadnErrorCode errorCode) {
		// The SDK error code is ignored, and any failure becomes NETWORK_NO_FILL.
		mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
	}

	@Override
	public void onVpadnLeaveApplication(VpadnAd ad) {
		mInterstitialListener.onLeaveApplication();
	}

	@Override
	public void onVpadnPresentScreen(VpadnAd ad) {
		mInterstitialListener.onInterstitialShown();
	}

	@Override
	public void onVpadnReceiveAd(VpadnAd ad) {
		mInterstitialListener.onInterstitialLoaded();
		
	}

}
