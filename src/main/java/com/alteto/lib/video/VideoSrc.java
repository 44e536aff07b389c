/*
 * Turns a YouTube video id into a direct MP4 stream URL on a background thread. getVideoUrl
 * fetches the video info with PostHttp and parses the reply as a query string. It then splits
 * url_encoded_fmt_stream_map into per-format entries and keeps each video/mp4 entry of the five
 * listed qualities, with its signature appended. run hands the medium entry to the listener, and
 * any exception becomes onFailed.
 */
package com.alteto.lib.video;

import android.util.Log;

import com.alteto.lib.httprequest.PostHttp;
import com.alteto.lib.listener.VideoLoadListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class VideoSrc implements Runnable {
	String responseBody;
	PostHttp httpRequest;
	String infoUrl = "http://www.youtube.com/get_video_info";

	HashMap urlMap;

	VideoLoadListener listener;

	public final static String large = "large";
	public final static String hd1080 = "hd1080";
	public final static String hd720 = "hd720";
	public final static String medium = "medium";
	public final static String small = "small";

	public VideoSrc(String id) {
		setYoutubeId(id);
	}

	/**
	 * Values are URL-decoded; keys are not. A pair with no "=" or an empty value is dropped. Only
	 * the text up to a second "=" is kept, so "a=b=c" gives a→b, and a later duplicate key
	 * overwrites an earlier one.
	 */
	private static HashMap parseQuery(String query) {
		HashMap params = new HashMap();
		try {
			String[] a_Param = query.split("&");
			for (int i = 0; i < a_Param.length; i++) {
				String[] a_postParam = a_Param[i].split("=");
				if (a_postParam.length > 1)
					params.put(a_postParam[0],
							URLDecoder.decode(a_postParam[1], "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

	String requestUrl = "";

	public void getVideoUrl() {

		httpRequest = new PostHttp(requestUrl, null);
		responseBody = httpRequest.requestStr();
		HashMap qu = parseQuery(responseBody);

		String urlListStr = (String) qu.get("url_encoded_fmt_stream_map");
		// When the key is missing, this throws, and run reports onFailed.
		String[] qualities = urlListStr.split(",");

		HashMap tmp = new HashMap();

		for (int i = 0; i < qualities.length; i++) {
			HashMap urlInfo = parseQuery(qualities[i]);
			String type = (String) urlInfo.get("type");

			String quality = (String) urlInfo.get("quality");

			String[] typeStr = type.split(";");

			// Strips parameters from the type, so "video/mp4; codecs=x" becomes "video/mp4".
			if (typeStr.length > 1) {
				type = typeStr[0];
			}

			if (type.equals("video/mp4")
					&& (quality.equals(hd1080) || quality.equals(hd720)
							|| quality.equals(large) || quality.equals(medium) || quality
								.equals(small))) {

				String url = (String) urlInfo.get("url");
				String sig = (String) urlInfo.get("sig");
				url += "&signature=" + sig;

				// A later entry with the same quality overwrites the earlier one.
				tmp.put((String) urlInfo.get("quality"), url);
			}

		}
		urlMap = tmp;
	}

	public void run() {
		try {
			getVideoUrl();
			if (listener != null) {

				// Only the medium entry is used; when none was kept, onDone receives null.
				listener.onDone((String) urlMap.get(medium));
			}
		} catch (Exception e) {
			Log.e("youtube", "run:" + e);
			if (listener != null) {
				listener.onFailed();
			}
		}
	}

	public void setListener(VideoLoadListener listener) {
		this.listener = listener;
	}

	public void setYoutubeId(String id) {
		// The id is inserted without URL encoding.
		requestUrl = infoUrl + "?video_id=" + id + "&eurl=http://embed.example/";

	}

	public void start() {

		// Each call starts a new thread.
		Thread t = new Thread(this);
		t.start();
	}

}
