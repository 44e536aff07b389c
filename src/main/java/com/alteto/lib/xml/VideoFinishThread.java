package com.alteto.lib.xml;

import com.alteto.lib.ad.Parameter;
import com.alteto.lib.httprequest.PostHttp;
import com.alteto.lib.util.ReLog;

/**
 * Reports the end of the video of one action, with the seconds played, to Parameter.actionClick.
 */
final class VideoFinishThread extends Thread {
	final ActionController controller;
	private final int level;
	private final int playTime;

	VideoFinishThread(ActionController actionController, int level, int playSec) {
		this.controller = actionController;
		this.level = level;
		this.playTime = playSec;
	}

	public void run() {
		ActionData actionData = controller.getAction(level);
		PostHttp poshttp = new PostHttp(Parameter.actionClick, controller.params);
		poshttp.addParams("actiontype", "video_finish");
		poshttp.addParams("adid", controller.adid);
		poshttp.addParams("actionid", actionData == null ? "" : actionData.getActionid());
		poshttp.addParams("bid", "0");
		poshttp.addParams("play_time", String.valueOf(playTime));
		ReLog.w("xmlAction", "result video_finish" + poshttp.requestStr());
	}
}
