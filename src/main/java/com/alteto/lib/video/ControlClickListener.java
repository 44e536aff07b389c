/*
 * Passes a click to the player's handleControlClick and discards any exception it throws, so a
 * failure there does not escape the click callback.
 */
package com.alteto.lib.video;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {
    final InterVideoPlayer interVideoPlayer;

    ControlClickListener(InterVideoPlayer interVideoPlayer) {
        this.interVideoPlayer = interVideoPlayer;
    }

    public final void onClick(View view) {
        try {
            interVideoPlayer.handleControlClick();
        } catch(Exception exception) { }
    }
}
