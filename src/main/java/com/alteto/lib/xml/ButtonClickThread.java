package com.alteto.lib.xml;

import com.alteto.lib.ad.Parameter;
import com.alteto.lib.httprequest.PostHttp;
import com.alteto.lib.util.ReLog;

/**
 * Reports a click on an action button to Parameter.actionClick on its own thread.
 */
final class ButtonClickThread extends Thread {
	final ActionController controller;
	private final String actionId;
	private final String bid;

	ButtonClickThread(ActionController actionController, String actionId, String bid) {
		this.controller = actionController;
		this.actionId = actionId;
		this.bid = bid;
	}

	public void run() {
		PostHttp poshttp = new PostHttp(Parameter.actionClick, controller.params);
		poshttp.addParams("actiontype", "button_click");
		poshttp.addParams("adid", controller.adid);
		poshttp.addParams("actionid", actionId);
		poshttp.addParams("bid", bid);
		ReLog.w("xmlAction", "result button_click" + poshttp.requestStr());
	}
}
