package com.alteto.lib.xml;

import com.alteto.lib.ad.Parameter;
import com.alteto.lib.httprequest.PostHttp;
import com.alteto.lib.util.ReLog;

/**
 * Sends VideoTimmer's per-second samples and its video URL to Parameter.actionClick.
 */
final class UploadLogThread extends Thread {
	private final VideoTimmer timmer;

	UploadLogThread(VideoTimmer timmer) {
		this.timmer = timmer;
	}

	public void run() {
		PostHttp poshttp = new PostHttp(Parameter.actionClick, null);
		poshttp.addParams("actiontype", "video_log");
		poshttp.addParams("video_url", timmer.getVide_url());
		poshttp.addParams("log", timmer.result);
		ReLog.w("pingtest", "result video_log" + poshttp.requestStr());
	}
}
