/*
 * Calls finish on the shared InterVideoPlayer when clicked, but only once its timer label reads X,
 * which CountdownHandler writes when the count reaches zero or below.
 */
package com.alteto.lib.video;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final InterVideoPlayer interVideoPlayer;

    CloseClickListener(InterVideoPlayer interVideoPlayer) {
        this.interVideoPlayer = interVideoPlayer;
    }

    public final void onClick(View view) {
        if(interVideoPlayer.timerText.getText().equals("X")) {
            interVideoPlayer.finish();
        }
    }
}
