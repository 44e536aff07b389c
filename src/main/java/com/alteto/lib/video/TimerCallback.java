package com.alteto.lib.video;

import com.alteto.lib.listener.TimmerListener;
import com.alteto.lib.util.ReLog;

/**
 * Passes the VideoTimmer result to the waiting thread of MediaPreparedListener. Continue marks
 * success, timeout marks failure, and both end the wait.
 */
final class TimerCallback implements TimmerListener
{

    final MediaPreparedListener owner;

    TimerCallback(MediaPreparedListener owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onContinue() {
        ReLog.i("HodoOnceAd", "onContinue onPrepare");
        owner.video.timerDone = true;
        owner.video.timerSucceeded = true;
    }

    @Override
    public final void onTimeout() {
        ReLog.e("HodoOnceAd", "onTimeout release");
        owner.video.timerDone = true;
        owner.video.timerSucceeded = false;
    }
}
