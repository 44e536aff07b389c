/*
 * Main-looper handler for TimeStamp: message 3 makes the application run doRequest on the main
 * thread, and other codes are ignored.
 */
package com.alteto.lib.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alteto.lib.util.ReLog;

final class TimeStampHandler extends Handler {
    final TimeStamp stamp;
    
    TimeStampHandler(TimeStamp stamp,Looper looper ) {
        super( looper );
        this.stamp = stamp;
    }
    
    @Override
    public final void handleMessage(Message msg ) {
        switch ( msg.what ) { 
            // The cast holds only if the TimeStamp was built with the HodoAdApplication as its
            // context; any other context throws ClassCastException.
            case 3:
            	((HodoAdApplication)stamp.context).doRequest();
            	ReLog.d(TimeStamp.TAG, "doCheckTimeStamp");
	            break;
            default:
        }
	    super.handleMessage(msg);
    }
}
