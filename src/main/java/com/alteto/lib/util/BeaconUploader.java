package com.alteto.lib.util;

import com.alteto.lib.ad.Parameter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts the pending beacon JSON once on its own thread. Any failure is only printed, so
 * SaveData.jsonStr keeps its content for a later upload.
 */
final class BeaconUploader extends Thread {

	public final void run() {
		try {
			HttpPost post = new HttpPost(Parameter.collectBeaconUrl);
			ReLog.e(SaveData.TAG, "upload to:"+Parameter.collectBeaconUrl);
			ReLog.d(SaveData.TAG, "json="+SaveData.jsonStr);
			
			HttpEntity entity = new StringEntity(SaveData.jsonStr);
			post.setEntity(entity);

			HttpClient client = new DefaultHttpClient();

			HttpResponse respone = client.execute(post);

			int statusCode = respone.getStatusLine().getStatusCode();

			ReLog.d(SaveData.TAG, "statusCode:  " + statusCode);

			final String reStr = EntityUtils.toString(respone.getEntity(),
					"utf-8");

			ReLog.d(SaveData.TAG, "result:   " + reStr);

			// Cleared only after the response body has been read; an exception before this line
			// leaves the JSON in place.
			SaveData.jsonStr = "";

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
