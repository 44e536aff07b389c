package com.alteto.lib.xml;

import com.alteto.lib.ad.Parameter;
import com.alteto.lib.httprequest.PostHttp;
import com.alteto.lib.util.ReLog;

/**
 * Reports a click on the video itself to Parameter.actionClick on its own thread.
 */
final class VideoClickThread extends Thread {
	private final ActionData actionData;
	final ActionController controller;
	private final int playTime;

	VideoClickThread(ActionController actionController,
			ActionData actionData, int playSec) {
		this.controller = actionController;
		this.actionData = actionData;
		this.playTime = playSec;
	}

	public void run() {
		String result;
		try {


			ReLog.d("xmlAction", (new StringBuilder("action id=")).append(actionData.getActionid()).toString());
			ReLog.d("xmlAction", (new StringBuilder("Parameter.actionClick=")).append(Parameter.actionClick).toString());
			// The controller's shared params go first, then the click fields are added. bid is
			// always "0" because no button was clicked.
			PostHttp poshttp = new PostHttp(Parameter.actionClick, controller.params);
			poshttp.addParams("actiontype", "video_click");
			poshttp.addParams("adid", controller.adid);
			poshttp.addParams("actionid", actionData.getActionid());
			poshttp.addParams("bid", "0");
			poshttp.addParams("play_time", (new StringBuilder()).append(playTime).toString());
			result = poshttp.requestStr();
			ReLog.d("xmlAction", (new StringBuilder("video_click getParams=")).append(poshttp.getParams()).toString());
			ReLog.w("xmlAction", (new StringBuilder("result video_click")).append(result).toString());

		} catch(Exception exception) {
			ReLog.e("xmlAction", (new StringBuilder("video_click:")).append(exception).toString());
		}
	}

}
