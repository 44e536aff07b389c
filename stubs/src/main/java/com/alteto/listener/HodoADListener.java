// Stand-in for the Hodo banner SDK (an ad service that no registry serves): its listener.
package com.alteto.listener;

public interface HodoADListener {
    void onGetBanner();
    void onFailed(String message);
    void onBannerChange();
}
