/*
 * Counts the player's countdownSec down once a second on a background thread and posts each value
 * to the player's handler, so the label changes on the handler's thread.
 */
package com.alteto.lib.video;

import android.os.Message;

import com.alteto.lib.util.ReLog;

final class CountdownRunnable implements Runnable {
    final InterVideoPlayer interVideoPlayer;

    CountdownRunnable(InterVideoPlayer interVideoPlayer) {
        this.interVideoPlayer = interVideoPlayer;
    }

    public final void run() {
        Message message;
        // With countdownSec at 3, messages 3, 2, 1 and 0 go out about a second apart, and the loop
        // stops when the count reaches -1. An exception in the sleep skips that step's decrement,
        // so the same value is tried again.
        while(interVideoPlayer.countdownSec  >= 0) {
            try {
                Thread.sleep(1000L);
                message = new Message();
                message.what = interVideoPlayer.countdownSec ;
                interVideoPlayer.mHandler.sendMessage(message);
                ReLog.d("ADVIEW", "sec=" + interVideoPlayer.countdownSec);
                interVideoPlayer.countdownSec --;
            } catch(Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
