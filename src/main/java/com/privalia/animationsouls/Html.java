package com.privalia.animationsouls;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * GET requests to the app's server and the player's sites.
 */
public class Html
{
	/**
	 * The body of a GET, or "" when the request fails.
	 */
	public static String GetHtmlData(String url)
	{
		HttpClient client = new DefaultHttpClient();
		try
		{
			HttpResponse response = client.execute(new HttpGet(url));
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * The body stream of a GET through the given client, which the caller shuts down.
	 */
	public static InputStream GetHtmlInputStream(HttpClient client, String url) throws IOException
	{
		return client.execute(new HttpGet(url)).getEntity().getContent();
	}
}
