/*
 * Loads a full-screen ad for the placement id and maps the SDK's two result callbacks to loaded
 * and no-fill. showInterstitial displays the object created during load. Only the receive and fail
 * callbacks are implemented, so no shown, clicked or dismissed event is passed on.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.waystorm.ads.WSAdInterstitial;
import com.waystorm.ads.WSAdListener;

import java.util.Map;

public class WSAInterstitial extends CustomEventInterstitial implements WSAdListener{
	public static final String PLACEMENT_ID_KEY = "placement_id";
	private WSAdInterstitial mInterstitial;
	private CustomEventInterstitialListener mInterstitialListener;

	@Override
	protected void loadInterstitial(Context context,
			CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras,
			Map<String, String> serverExtras) {
		mInterstitialListener = customEventInterstitialListener;

        if (extrasAreValid(serverExtras)) {
            final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
            System.out.println("WSA Interstitial placementId = "+placementId);
            
            mInterstitial = new WSAdInterstitial(context, placementId);
            // Setting this object as the listener before loadAd routes the result to onReceived or
            // onFailedToReceive.
            mInterstitial.setWSAdListener(this);
            mInterstitial.loadAd();
        } else {
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
	}

	@Override
	protected void showInterstitial() {
		// Requires an earlier valid load; otherwise the field is null and this call throws
		// NullPointerException.
		mInterstitial.show();
	}

	@Override
	protected void onInvalidate() {
	}

	@Override
	public void onFailedToReceive() {
		// This callback carries no error detail, so every failure is reported as NETWORK_NO_FILL.
		mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
	}
	
	@Override
	public void onReceived() {
		mInterstitialListener.onInterstitialLoaded();
	}
	private boolean extrasAreValid(final Map<String, String> serverExtras) {
		final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
		return (placementId != null && placementId.length() > 0);
	}

}
