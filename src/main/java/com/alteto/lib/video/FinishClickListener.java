/*
 * Calls finish on the shared player for any click, without the countdown-label check that
 * CloseClickListener makes.
 */
package com.alteto.lib.video;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final InterVideoPlayer interVideoPlayer;

    FinishClickListener(InterVideoPlayer interVideoPlayer) {
        this.interVideoPlayer = interVideoPlayer;
    }

    public final void onClick(View view) {
        interVideoPlayer.finish();
    }
}
