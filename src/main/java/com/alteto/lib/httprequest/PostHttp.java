package com.alteto.lib.httprequest;

import com.alteto.lib.util.ReLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A form POST of its params to url. It works on a copy of the caller's params; addParams keeps
 * one value per key.
 */
public class PostHttp {
	private final String url;
	private List params;

	public PostHttp(String url, List params) {
		this.url = url;
		this.params = params == null ? null : new ArrayList(params);
	}

	public void addParams(String key, String value) {
		if (params == null) {
			params = new ArrayList();
		}
		for (int i = params.size() - 1; i >= 0; i--) {
			if (((BasicNameValuePair) params.get(i)).getName().equals(key)) {
				params.remove(i);
			}
		}
		params.add(new BasicNameValuePair(key, value));
	}

	public List getParams() {
		return params;
	}

	/**
	 * The response body, or null when the request fails.
	 */
	public String requestStr() {
		try {
			return new String(request(), "utf-8");
		} catch (Exception e) {
			ReLog.e("PostHttp", "requestStr:" + e);
			return null;
		}
	}

	public InputStream requestInputStream() throws Exception {
		return new ByteArrayInputStream(request());
	}

	private byte[] request() throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			if (params != null) {
				post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			}
			HttpResponse response = client.execute(post);
			return EntityUtils.toByteArray(response.getEntity());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
