// Stand-in for the Vpon ad SDK: an ad request.
package com.vpadn.ads;

public class VpadnAdRequest {
    public enum VpadnErrorCode { NO_FILL, NETWORK_ERROR }

    private boolean mAutoRefresh;

    public void setEnableAutoRefresh(boolean autoRefresh) {
        mAutoRefresh = autoRefresh;
    }

    boolean isAutoRefresh() {
        return mAutoRefresh;
    }
}
