package com.alteto.lib.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * HodoCmd's commands under their other name; its helpers are the Like* classes.
 */
public class LikeCmd extends HodoCmd {
	public String actionJson;

	public LikeCmd(Context context) {
		super(context);
	}

	public Intent parseCmd(String cmd) {
		return parserCmd(cmd);
	}

	@Override
	Handler downloadHandler() {
		return new LikeDownloadMessageHandler(this, Looper.getMainLooper());
	}

	@Override
	DialogInterface.OnClickListener dismissListener() {
		return new LikeDismissClickListener(this);
	}

	@Override
	void notificationTask(String icon, String pic) {
		actionJson = notifyAction;
		new LikeNotificationTask(this).execute(icon, pic);
	}
}
