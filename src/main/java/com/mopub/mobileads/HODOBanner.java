/*
 * Requests a banner view by placement id and reports it loaded only when the view's onGetBanner
 * callback fires, or failed when onFailed fires.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.alteto.HodoADView;
import com.alteto.listener.HodoADListener;

import java.util.Map;

public class HODOBanner extends CustomEventBanner implements HodoADListener{

	public static final String PLACEMENT_ID_KEY = "placement_id";

	private CustomEventBannerListener mBannerListener;
    private HodoADView hodoAd;
	@Override
	protected void loadBanner(Context context,
			CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		mBannerListener = customEventBannerListener;
		if(serverExtrasAreValid(serverExtras))
		{
			String hodoid = serverExtras.get(PLACEMENT_ID_KEY);
    	    System.out.println("HODO placementId = "+hodoid);
    	    hodoAd = new HodoADView(context);
    	    // The listener is set before requestAD, so the outcome of the request comes back
    	    // through the callbacks in this class.
    	    hodoAd.setListener(this);
    	    hodoAd.setBannerPositionType(8);
    	    hodoAd.requestAD(hodoid);
		}
		else
			mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			
	}

	@Override
	protected void onInvalidate() {
	}

	@Override
	public void onBannerChange() {
	}

	@Override
	public void onFailed(String message) {
		// The failure message is dropped and mapped to INTERNAL_ERROR, unlike the no-fill code
		// that the other adapters report.
		mBannerListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
	}

	@Override
	public void onGetBanner() {
		mBannerListener.onBannerLoaded(hodoAd);
	}

	
    private boolean serverExtrasAreValid(Map<String, String> serverExtras) {
        final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
        return (placementId != null && placementId.length() > 0);
    }

}
