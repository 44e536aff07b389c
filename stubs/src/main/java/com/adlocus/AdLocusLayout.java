// Stand-in for the AdLocus ad SDK (an ad service that no registry serves): a banner layout.
package com.adlocus;

import android.app.Activity;
import android.widget.TextView;

public class AdLocusLayout extends TextView {
    public AdLocusLayout(Activity activity, int type, String id, int refresh) {
        super(activity);
        setText("AdLocus " + id);
    }

    public void setTransitionAnimation(int animation) {
    }
}
