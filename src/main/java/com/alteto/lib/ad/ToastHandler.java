/*
 * Main-looper handler that shows the application's lastLog as a short toast for any message it
 * receives, whatever its code.
 */
package com.alteto.lib.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {
    final ToastThread thread;
    
    ToastHandler(ToastThread thread,Looper looper ) {
    	super( looper );
	    this.thread = thread;
    }
    /**
     * lastLog is read when the message is handled, not when it was sent, so a log written in
     * between is the one shown.
     */
    public final void handleMessage(Message msg){
    	Toast.makeText(thread.application.getApplicationContext(), 
	    			thread.application.lastLog, Toast.LENGTH_SHORT).show();
    }
}
