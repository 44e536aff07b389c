/*
 * Reports a click on the video for one action to Parameter.actionClick. It sends the controller's
 * params plus the action type, adid, action id, a bid of 0 and the play time the caller passed as
 * playSec.
 */
package com.alteto.lib.xml;

import com.alteto.lib.ad.Parameter;
import com.alteto.lib.httprequest.PostHttp;
import com.alteto.lib.util.ReLog;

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


			ReLog.d("xmlAction", "action id=" + actionData.getActionid());
			ReLog.d("xmlAction", "Parameter.actionClick=" + Parameter.actionClick);
			PostHttp poshttp = new PostHttp(Parameter.actionClick, controller.params);
			poshttp.addParams("actiontype", "video_click");
			poshttp.addParams("adid", controller.adid);
			poshttp.addParams("actionid", actionData.getActionid());
			poshttp.addParams("bid", "0");
			poshttp.addParams("play_time", String.valueOf(playTime));
			// The reply is only logged. Any failure, network errors included, is logged and
			// dropped, and the report is not retried.
			result = poshttp.requestStr();
			ReLog.d("xmlAction", "video_click getParams=" + poshttp.getParams());
			ReLog.w("xmlAction", "result video_click" + result);

		} catch(Exception exception) {
			ReLog.e("xmlAction", "video_click:" + exception);
		}
	}

}
