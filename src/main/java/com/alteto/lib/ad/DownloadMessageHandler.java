/*
 * Turns download progress codes into long toasts on the command's context. A what of 0 says a
 * download is running. A what of 1 reports completion with a path made of /download/ followed by
 * the command's targetUrl. A what of 2 reports plain completion, and any other code shows nothing.
 */
package com.alteto.lib.ad;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DownloadMessageHandler extends Handler {
    final HodoCmd command;
    
    DownloadMessageHandler(HodoCmd command) {
	    this.command = command;
    }
    
    @Override
    public final void handleMessage( Message msg ) {
	    switch ( msg.what ) {
		    case 0:
	            Toast.makeText(command.context, "下載中...", Toast.LENGTH_LONG).show();
	            break;
            case 1:
            	Toast.makeText(command.context, "下載完成..\n路徑:/download/" + command.targetUrl,
		                Toast.LENGTH_LONG).show();
                break;
            case 2:
	            Toast.makeText(command.context, "下載完成...", Toast.LENGTH_LONG).show();
                break;
            default:
            	break;
	    }
	    super.handleMessage(msg);
    }
}
