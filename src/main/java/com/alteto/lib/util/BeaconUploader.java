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
 * Posts the pending beacon JSON once on its own thread. Any failure, or an answer other than 200,
 * is only printed, so SaveData.jsonStr keeps its content for a later upload.
 */
final class BeaconUploader extends Thread {

	public final void run() {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(Parameter.collectBeaconUrl);
			ReLog.e(SaveData.TAG, "upload to:"+Parameter.collectBeaconUrl);
			ReLog.d(SaveData.TAG, "json="+SaveData.jsonStr);
			
			HttpEntity entity = new StringEntity(SaveData.jsonStr, "utf-8");
			post.setEntity(entity);

			HttpResponse respone = client.execute(post);

			int statusCode = respone.getStatusLine().getStatusCode();

			ReLog.d(SaveData.TAG, "statusCode:  " + statusCode);

			final String reStr = EntityUtils.toString(respone.getEntity(),
					"utf-8");

			ReLog.d(SaveData.TAG, "result:   " + reStr);

			// Cleared only after a 200 answer's body has been read; an exception before this line
			// leaves the JSON in place.
			if (statusCode == 200) {
				SaveData.jsonStr = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
