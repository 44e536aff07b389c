package com.alteto.lib.xml;

import com.alteto.lib.httprequest.PostHttp;
import com.alteto.lib.util.ReLog;

/**
 * Reports the end of a one-time video ad, with its longest second played, to the given URL.
 */
final class OnceVideoFinishThread extends Thread {
	final ActionController controller;
	private final String url;
	private final int playTime;

	OnceVideoFinishThread(ActionController actionController, String url, int playSec) {
		this.controller = actionController;
		this.url = url;
		this.playTime = playSec;
	}

	public void run() {
		PostHttp poshttp = new PostHttp(url, controller.params);
		poshttp.addParams("actiontype", "video_finish");
		poshttp.addParams("adid", controller.adid);
		poshttp.addParams("play_time", String.valueOf(playTime));
		ReLog.w("xmlAction", "result once video_finish" + poshttp.requestStr());
	}
}
