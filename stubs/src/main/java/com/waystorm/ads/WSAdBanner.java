// Stand-in for the Waystorm ad SDK: a banner view.
package com.waystorm.ads;

import android.content.Context;
import android.widget.TextView;

public class WSAdBanner extends TextView {
    public WSAdBanner(Context context) {
        super(context);
    }

    public void setApplicationId(String id) {
        setText("Waystorm " + id);
    }

    public void limitSizeInLandscapeOrientation(boolean limit) {
    }
}
