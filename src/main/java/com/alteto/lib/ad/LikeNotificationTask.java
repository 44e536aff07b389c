/*
 * Background task that fetches two images for a LikeCmd and then posts a notification.
 * doInBackground stores the icon from the first URL and the big picture from the second on the
 * command. onPostExecute, on the UI thread, sends them with an intent built by a fresh LikeCmd
 * from actionJson.
 */
package com.alteto.lib.ad;

import android.os.AsyncTask;

import com.alteto.lib.util.ImageTools;

final class LikeNotificationTask extends AsyncTask<String, Integer, Integer> {
	final LikeCmd command;
	
	LikeNotificationTask(LikeCmd command) {
		this.command = command;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		
		Integer result = params.length;
		// At least two URLs are required; with fewer, params[1] throws.
		command.iconBitmap = ImageTools.getBitmapFromURL(params[0]);
		command.picBitmap = ImageTools.getBitmapFromURL(params[1]);
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		LikeCmd cmd = new LikeCmd( command.context );
		
		
		Parameter.sendNotification(command.context, command.notifyTitle,
		command.notifyMessage,
		command.iconBitmap ,
		command.picBitmap,
		cmd.parseCmd(command.actionJson)
		);
		
		super.onPostExecute(result);
	}
}
