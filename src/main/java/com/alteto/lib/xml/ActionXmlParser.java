/*
 * Fetches an ad's action list from a server and parses it into an ActionController on a background
 * thread. start launches run, which removes any adid pair from params, posts the remaining pairs
 * to serverUrl and parses the reply stream. Parsing sets the controller's adid, writes the
 * playback check thresholds and the upload flag into Parameter, and builds one ActionData per
 * action element with its buttons. The listener receives onDone with the action count or onFailed,
 * so setParams and setListener must be called before start.
 */
package com.alteto.lib.xml;

import android.content.Context;
import android.util.Xml;

import com.alteto.lib.ad.Parameter;
import com.alteto.lib.httprequest.PostHttp;
import com.alteto.lib.listener.HttpListener;
import com.alteto.lib.util.ReLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionXmlParser implements Runnable {

	private XmlPullParser parser;

	private InputStream inputStream = null;

	HttpListener listener;

	/**
	 * remove edits this list in place, so the caller's list loses its adid pairs too.
	 */
	private List params = null;
	private ActionController controller;
	private String serverUrl;

	public ActionXmlParser(Context context, String serverUrl) {
		this.serverUrl = serverUrl;
		// Created once per parser, so a second run appends its actions to the same controller.
		controller = new ActionController();

	}

	/**
	 * 解析XML文件
	 */
	private void parseXml() {
		// Holds the action being built between its start and end tags; button tags attach to it.
		ActionData actionData = null;
		ReLog.d("VideoXml", "xmlParser");
		try {

			// The controller shares this params list. Each report then adds the adid back as its
			// own parameter.
			controller.setParams(params);

			parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(inputStream, "utf-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("HodoAD")) {
						ReLog.d("PostHttp",
								"parser adid="
										+ parser.getAttributeValue(null, "adid"));
						controller.setAdid(parser.getAttributeValue(null,
								"adid"));

						ReLog.d("PostHttp", "get adid=" + controller.getAdid());
						String play_check_time = parser.getAttributeValue(null,
								"play_check_time");
						String check_time = parser.getAttributeValue(null,
								"check_time");
						String isUploadVideoLog = parser.getAttributeValue(null,
								"isUploadVideoLog");

						// Integer.parseInt throws NumberFormatException on a missing or
						// non-numeric value. parseXml does not catch it, so it reaches run, which
						// calls onFailed, and the finally block still closes the stream.
						Parameter.play_check_time = Integer
								.parseInt(play_check_time);
						Parameter.check_time = Integer.parseInt(check_time);
						// A missing attribute throws NullPointerException. Each reply sets the flag:
						// "true" turns it on, any other value off.
						Parameter.isUploadVideoLog = isUploadVideoLog.equals("true");

					} else if (parser.getName().equals("action")) {
						actionData = new ActionData();
						actionData.setActionid(parser.getAttributeValue(null,
								"actionid"));
						actionData.setExeStr(parser.getAttributeValue(null,
								"exeStr"));

						actionData
								.setButtonShowTime(Integer
										.parseInt(parser.getAttributeValue(
												null, "buttonShowTime")));
						actionData.setButtonStart(Integer.parseInt(parser
								.getAttributeValue(null, "buttonStart")));
						// Looked up with an empty namespace instead of null, unlike the other
						// attributes. When it is absent, autoAction keeps its false default.
						String tempAutoAction = parser.getAttributeValue("",
								"auto_action");

						if (tempAutoAction != null) {
							if (tempAutoAction.equals("1")) {
								actionData.setAuto_action(true);
							} else {
								actionData.setAuto_action(false);
							}
						}

						ReLog.i("VideoXml",
								"action:"
										+ parser.getAttributeValue(null,
												"exeStr"));

					} else if (parser.getName().equals("button")) {

						String exeStr = parser.getAttributeValue(null, "exeStr");
						String bid = parser.getAttributeValue(null, "bid");
						String img = parser.getAttributeValue(null, "img");
						// A button before any action tag leaves actionData null and throws
						// NullPointerException. A button after an action's end tag but before the
						// next action joins that previous action, which is already in the list.
						actionData.addButton(img, exeStr, bid);

					}
					break;

				case XmlPullParser.END_TAG:
					// An action is added only at its end tag, so an action cut off by a parse
					// error is dropped while earlier actions stay.
					if (parser.getName().equals("action")) {
						controller.addActionData(actionData);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			// Parse and I/O errors are only logged, so run still reports onDone with whatever
			// actions were parsed.
			ReLog.d("VideoXml", "XmlPullParserException error:" + e);
		} catch (IOException e) {
			ReLog.d("VideoXml", "IOException error:" + e);
		} finally {
			try {
				ReLog.w("VideoXml", "xmls.close()");
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}

	public ActionController getActionController() {
		return controller;
	}

	public List getParams() {
		return params;
	}

	/**
	 * Removes every pair whose name equals key. The i-- keeps the index on the element that moved
	 * into the removed slot, so adjacent matches are not skipped.
	 */
	public void remove(String key) {
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				BasicNameValuePair pair = (BasicNameValuePair) params.get(i);
				if (pair.getName().equals(key)) {
					params.remove(pair);
					i--;
				}
			}
		}

	}

	@Override
	public void run() {
		ReLog.d("VideoXml", "serverURL:" + serverUrl);

		// Removes any adid pair before the request; parsing then sets the controller's adid from
		// the reply.
		remove("adid");

		ReLog.d("VideoXml", "params:" + params);

		try {
			PostHttp post = new PostHttp(serverUrl, params);
			// Exceptions from building the request, opening the stream, or a runtime error while
			// parsing all reach the catch below and go to onFailed.
			inputStream = post.requestInputStream();

			parseXml();
			if (listener != null) {
				listener.onDone("VideoXml get size="
						+ controller.getActionDataSize());
			}
		} catch (Exception e) {
			ReLog.e("VideoXml", " run getFile=" + e);

			if (listener != null) {
				listener.onFailed(e + "");
			}

		}
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(HttpListener listener) {
		this.listener = listener;
	}

	public void setParams(List params) {
		this.params = params;
	}

	/**
	 * Each call starts another thread on this same object, and those threads share the stream and
	 * controller fields.
	 */
	public void start() {
		new Thread(this).start();
	}

}
