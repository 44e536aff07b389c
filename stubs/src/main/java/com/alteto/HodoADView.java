// Stand-in for the Hodo banner SDK: requestAD reports a banner, or a failure for an empty id.
package com.alteto;

import android.content.Context;
import android.widget.TextView;

import com.alteto.listener.HodoADListener;

public class HodoADView extends TextView {
    private HodoADListener mListener;

    public HodoADView(Context context) {
        super(context);
    }

    public void setListener(HodoADListener listener) {
        mListener = listener;
    }

    public void setBannerPositionType(int type) {
    }

    public void setBannerType(int type) {
    }

    public void setAutoRefresh(boolean autoRefresh) {
    }

    public void requestAD(String id) {
        if (id == null || id.length() == 0) {
            mListener.onFailed("no ad id");
        } else {
            setText("Hodo " + id);
            mListener.onGetBanner();
        }
    }
}
