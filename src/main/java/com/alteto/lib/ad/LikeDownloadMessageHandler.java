/*
 * Shows the same download toasts as DownloadMessageHandler, keyed on codes 0, 1 and 2, but for a
 * LikeCmd.
 */
package com.alteto.lib.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

final class LikeDownloadMessageHandler extends Handler {
	final LikeCmd command;
	
	/**
	 * The looper passed in decides which thread shows the toasts, so it must belong to a thread
	 * that runs a message loop.
	 */
	LikeDownloadMessageHandler(LikeCmd command, Looper looper) {
		super(looper);
		this.command = command;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Toast.makeText(command.context, "下載中...", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(command.context, "下載完成..\n路徑:/download/" + command.targetUrl, Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(command.context, "下載完成...", Toast.LENGTH_LONG).show();
			break;
		}
		super.handleMessage(msg);
	}
}
