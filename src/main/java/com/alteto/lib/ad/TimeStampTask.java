/*
 * Timer task that moves work to the main thread when it fires: it posts message 3 to the
 * TimeStamp's handler and then cancels the timer.
 */
package com.alteto.lib.ad;

import android.os.Message;

import com.alteto.lib.util.ReLog;

import java.util.TimerTask;

final class TimeStampTask extends TimerTask {
    final TimeStamp stamp;
    
    TimeStampTask(TimeStamp stamp) {
        this.stamp = stamp;
    }
    
    @Override
    public final void run() {
        ReLog.d(TimeStamp.TAG, "time's up!!!");
        
        // The Timer thread is not the main thread, so the request goes through the handler instead
        // of being called directly.
        Message m = new Message();
        m.what = 3;
        stamp.handler.sendMessage(m);
        // The timer runs this one task, so its thread ends here.
        stamp.timer.cancel();
    }
}
