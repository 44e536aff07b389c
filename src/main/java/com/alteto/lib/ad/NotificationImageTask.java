/*
 * Fetches a notification's images for a HodoCmd in the background, then posts the notification on
 * the UI thread. The icon comes from the first URL and the big picture from the second. Both are
 * kept on the command until onPostExecute passes them, with the notify title and message, to
 * Parameter.sendNotification.
 */
package com.alteto.lib.ad;

import android.os.AsyncTask;

import com.alteto.lib.util.ImageTools;

final class NotificationImageTask extends AsyncTask<String, Integer, Integer> {
    final HodoCmd command;
    
    NotificationImageTask(HodoCmd command) {
	    this.command = command;
    }
    
    @Override
    protected final Integer doInBackground(String... params) {
    
	    // The count of URLs is returned only so that onPostExecute receives a value.
	    Integer result = params.length;
	    command.iconBitmap = ImageTools.getBitmapFromURL(params[0]);
	    command.picBitmap = ImageTools.getBitmapFromURL(params[1]);
	    return result;
    }
    
    @Override
    protected final void onPostExecute(Integer result) {
	    // A separate HodoCmd on the same context turns notifyAction into the intent that a tap
	    // opens.
	    HodoCmd cmd = new HodoCmd( command.context );
	    
	    Parameter.sendNotification(command.context, command.notifyTitle, command.notifyMessage,
			    command.iconBitmap, command.picBitmap, cmd.parserCmd(command.notifyAction));
	    super.onPostExecute(result);
    }
}
