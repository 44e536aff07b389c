/*
 * Updates the player's timer label from messages that CountdownRunnable posts. A positive what
 * shows that number of seconds, and zero or a negative value shows X, which lets
 * CloseClickListener close the player.
 */
package com.alteto.lib.video;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
    final InterVideoPlayer interVideoPlayer;

    CountdownHandler(InterVideoPlayer interVideoPlayer) {
        this.interVideoPlayer = interVideoPlayer;
    }

    public final void handleMessage(Message message) {
        if(message.what > 0) {
            interVideoPlayer.timerText.setText(String.valueOf(message.what));
        } else {
            interVideoPlayer.timerText.setText("X");
        }
        super.handleMessage(message);
    }
}
