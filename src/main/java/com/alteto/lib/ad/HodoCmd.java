package com.alteto.lib.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.alteto.lib.util.PublicBean;
import com.alteto.lib.util.ReLog;
import com.alteto.lib.video.InterADVideo;
import com.alteto.lib.xml.ActionController;
import com.alteto.lib.xml.ActionXmlParser;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Runs an ad command. A command is a JSON object whose "type" is one of:
 * url {url}: the Intent that opens the page is returned;
 * download {url}: the file is saved under the download folder;
 * dialog {title, message}: a dialog with one button;
 * notification {title, message, icon, pic, action}: a notification whose tap runs the action command;
 * video {xml, appid, display_mode, quit_second, mute}: a video ad whose action XML is fetched from xml;
 * play {src, video_type}: action 0's command, which prepares and plays the video.
 * Every other kind returns an empty Intent.
 */
public class HodoCmd {
	public Context context;
	public String targetUrl;
	public String notifyTitle;
	public String notifyMessage;
	public String notifyAction;
	public Bitmap iconBitmap;
	public Bitmap picBitmap;
	public ActionController actionController;
	public InterADVideo interV;
	private int displayMode;
	private int quitSecond;

	public HodoCmd(Context context) {
		this.context = context;
	}

	public Intent parserCmd(String cmd) {
		Intent intent = new Intent();
		try {
			JSONObject json = new JSONObject(cmd);
			String type = json.getString("type");
			ReLog.d("HodoCmd", "type=" + type);
			if (type.equals("url")) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.getString("url")));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if (type.equals("download")) {
				download(json.getString("url"));
			} else if (type.equals("dialog")) {
				new AlertDialog.Builder(context).setTitle(json.optString("title"))
						.setMessage(json.optString("message"))
						.setPositiveButton("OK", dismissListener()).show();
			} else if (type.equals("notification")) {
				notifyTitle = json.getString("title");
				notifyMessage = json.getString("message");
				notifyAction = json.getJSONObject("action").toString();
				notificationTask(json.optString("icon"), json.optString("pic"));
			} else if (type.equals("video")) {
				interV = new InterADVideo(context, json.optString("appid"));
				interV.setVideoMute(json.optBoolean("mute"));
				interV.setInterVideoListener(new OnceAdVideoListener(this));
				interV.addParams("appid", json.optString("appid"));
				displayMode = json.optInt("display_mode", InterADVideo.AUTO);
				quitSecond = json.optInt("quit_second", 3);
				ActionXmlParser parser = new ActionXmlParser(context, json.getString("xml"));
				parser.setParams(interV.getParams());
				parser.setListener(new ActionResponseListener(this, parser));
				parser.start();
			} else if (type.equals("play")) {
				PublicBean.tmpAction = actionController;
				interV.perpareAD();
				interV.initVideoAd(json.getString("src"), json.optString("video_type", "mp4"), displayMode, quitSecond);
			}
		} catch (Exception e) {
			ReLog.e("HodoCmd", "parserCmd:" + e);
		}
		return intent;
	}

	/**
	 * Saves url's file under the download folder on a thread; the handler tells the user that it
	 * started and where it was saved. A failure is only logged.
	 */
	void download(final String url) {
		targetUrl = url.substring(url.lastIndexOf('/') + 1);
		final Handler handler = downloadHandler();
		handler.sendEmptyMessage(0);
		new Thread() {
			public void run() {
				try {
					File dir = new File(Environment.getExternalStorageDirectory(), "download");
					dir.mkdirs();
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(new File(dir, targetUrl));
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					ReLog.e("HodoCmd", "download:" + e);
				}
			}
		}.start();
	}

	Handler downloadHandler() {
		return new DownloadMessageHandler(this);
	}

	DialogInterface.OnClickListener dismissListener() {
		return new DismissClickListener(this);
	}

	void notificationTask(String icon, String pic) {
		new NotificationImageTask(this).execute(icon, pic);
	}
}
