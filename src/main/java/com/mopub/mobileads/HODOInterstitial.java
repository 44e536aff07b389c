/*
 * Keeps the loading Context alongside the view so that showInterstitial can later attach the view
 * to that same screen. Before the request, loading configures the view with a fixed type and turns
 * auto refresh off.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.alteto.HodoADView;
import com.alteto.listener.HodoADListener;

import java.util.Map;

/**
 * Interstitial adapter built on a HodoADView: it reports loaded or failed from the Hodo callbacks
 * and shows the view over the activity that loaded it.
 */
public class HODOInterstitial extends CustomEventInterstitial implements HodoADListener{
	public static final String PLACEMENT_ID_KEY = "placement_id";

	private HodoADView mInterstitial;
	private CustomEventInterstitialListener mInterstitialListener;
	/**
	 * Saved on every load, even when the extras are invalid; showInterstitial casts it to
	 * Activity.
	 */
	private Context mContext;

	@Override
	protected void loadInterstitial(Context context,
			CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		
		mInterstitialListener = customEventInterstitialListener;
		mContext = context;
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
		((Activity) mContext).addContentView(mInterstitial, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Shown is reported by this method itself, right after attaching, not from an SDK
		// callback.
		mInterstitialListener.onInterstitialShown();
	}

	@Override
	protected void onInvalidate() {
		
	}

	@Override
	public void onBannerChange() {
		
	}

	@Override
	public void onFailed(String message) {
		// The message string is discarded, and every failure becomes INTERNAL_ERROR.
		mInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
	}

	@Override
	public void onGetBanner() {
		// Loaded fires when the view receives its ad; showInterstitial should not run before this.
		mInterstitialListener.onInterstitialLoaded();
	}
	
	
	private boolean extrasAreValid(final Map<String, String> serverExtras) {
		final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
		return (placementId != null && placementId.length() > 0);
	}

}
