package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import com.alteto.HodoADView;
import com.alteto.listener.HodoADListener;

import java.util.Map;

/**
 * Interstitial adapter built on a HodoADView, whose Hodo callbacks only toggle the view's
 * visibility.
 */
public class HODOInterstitial extends CustomEventInterstitial implements HodoADListener{
	public static final String PLACEMENT_ID_KEY = "placement_id";

	private HodoADView mInterstitial;
	private CustomEventInterstitialListener mInterstitialListener;
	

	@Override
	protected void loadInterstitial(Context context,
			CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		
		mInterstitialListener = customEventInterstitialListener;
		// A missing or empty placement id fails at once with a configuration error, and no view is
		// created.
		if(extrasAreValid(serverExtras))
		{
			String placementId = serverExtras.get(PLACEMENT_ID_KEY);
    	    System.out.println("Hodo Interstitial placementId = "+placementId);
    	    
    	    mInterstitial = new HodoADView(context);
    	    mInterstitial.setBannerType(5);
    	    mInterstitial.setAutoRefresh(false);
    	    mInterstitial.setListener(this);
    	    mInterstitial.requestAD(placementId);
		}
		else
			mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
	}

	@Override
	protected void showInterstitial() {
	}

	@Override
	protected void onInvalidate() {
		
	}

	@Override
	public void onBannerChange() {
		
	}

	@Override
	public void onFailed(String message) {
		// On failure the view is hidden; the listener from loadInterstitial is not called.
		mInterstitial.setVisibility(View.GONE);
	}

	@Override
	public void onGetBanner() {
		// Once a banner arrives the view is made visible.
		mInterstitial.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * True only when "placement_id" is present and non-empty.
	 */
	private boolean extrasAreValid(final Map<String, String> serverExtras) {
		final String vponId = serverExtras.get(PLACEMENT_ID_KEY);
		return (vponId != null && vponId.length() > 0);
	}

}
