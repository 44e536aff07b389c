/*
 * Drives a full-screen ad in two steps: loadInterstitial creates the SDK interstitial and starts
 * loading, and showInterstitial displays it once the stored listener has been told it loaded. Each
 * SDK callback (loaded, failed, shown, clicked, dismissed) is relayed one to one to the listener
 * saved during load.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.ad2iction.mobileads.Ad2ictionErrorCode;
import com.ad2iction.mobileads.Ad2ictionInterstitial;

import java.util.Map;

public class Ad2Interstitial extends CustomEventInterstitial implements
		Ad2ictionInterstitial.InterstitialAdListener {
	public static final String PLACEMENT_ID_KEY = "placement_id";
	/**
	 * Stays null until a valid load has run, and showInterstitial relies on it being set.
	 */
	private Ad2ictionInterstitial mInterstitial;
	private CustomEventInterstitialListener mInterstitialListener;

	@Override
	protected void loadInterstitial(final Context context,
			final CustomEventInterstitialListener customEventInterstitialListener,
			final Map<String, Object> localExtras,
			final Map<String, String> serverExtras) {
		mInterstitialListener = customEventInterstitialListener;

		if (extrasAreValid(serverExtras)) {
			final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
			System.out.println("AD2 Interstitial placementId = " + placementId);
			
			// Requires an Activity context; the cast fails with ClassCastException for any other
			// Context type.
			mInterstitial = new Ad2ictionInterstitial((Activity) context,placementId);
			mInterstitial.setInterstitialAdListener(this);
			mInterstitial.load();
		} else {
			mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}

	@Override
	protected void showInterstitial() {
		// Must follow a successful load; if the extras were invalid, the field was never assigned
		// and this call throws NullPointerException.
		mInterstitial.show();
	}

	@Override
	protected void onInvalidate() {
	}

	@Override
	public void onInterstitialLoaded(Ad2ictionInterstitial interstitial) {
		mInterstitialListener.onInterstitialLoaded();
	}

	@Override
	public void onInterstitialFailed(Ad2ictionInterstitial interstitial,
			Ad2ictionErrorCode errorCode) {
		// Whatever the SDK error, the listener sees NETWORK_NO_FILL.
		mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
	}

	@Override
	public void onInterstitialShown(Ad2ictionInterstitial interstitial) {
		mInterstitialListener.onInterstitialShown();
	}

	@Override
	public void onInterstitialClicked(Ad2ictionInterstitial interstitial) {
		mInterstitialListener.onInterstitialClicked();
	}

	@Override
	public void onInterstitialDismissed(Ad2ictionInterstitial interstitial) {
		mInterstitialListener.onInterstitialDismissed();
	}
	
	private boolean extrasAreValid(final Map<String, String> serverExtras) {
		final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
		return (placementId != null && placementId.length() > 0);
	}

}
