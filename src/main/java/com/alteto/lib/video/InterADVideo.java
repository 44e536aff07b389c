/*
 * Holds one video ad's MediaPlayer, settings and request parameters, and hands them to the
 * full-screen InterVideoPlayer activity. initVideoAd copies the shared ActionController template.
 * For type "youtube" the path is resolved through VideoSrc and MediaLoadListener; any other path
 * goes straight to setMedia, which prepares a MediaPlayer asynchronously. MediaPreparedListener
 * later sets isPrepare. playVideo checks connectivity and isPrepare, then posts PlayerStartTask to
 * the main looper to open the activity. The constructor stores the newest instance in the static
 * interV, and the activity and its helpers read it through getInterV.
 */
package com.alteto.lib.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;

import com.alteto.lib.ad.LikeCmd;
import com.alteto.lib.listener.InterVideoListener;
import com.alteto.lib.util.HodoDevice;
import com.alteto.lib.util.PublicBean;
import com.alteto.lib.util.ReLog;
import com.alteto.lib.xml.ActionController;
import com.alteto.lib.xml.ActionData;
import com.alteto.lib.xml.VideoTimmer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class InterADVideo {
	private static LikeCmd cmd;
	public static String carriername, countrycode, uid;
	public static String macaddress = "";
	public static String vid = "";
	public static final String mobileType = Build.MODEL,
			osversion = android.os.Build.VERSION.RELEASE;

	public static String latitude = "";
	public static String longitude = "";
	public static String networkstate = "";
	/**
	 * Static, so every instance shares it. The shown code only ever sets it to 0, and initVideoAd
	 * and InterVideoPlayer.onCreate act only while it is 0.
	 */
	private static int state = 0;
	MediaPlayer mediaPlayer;

	VideoTimmer videoTimmer;
	public static InterADVideo interV = null;

	public static InterADVideo getInterV() {
		return interV;
	}

	/**
	 * These values travel as the "display_mode" extra. InterVideoPlayer maps them to orientations
	 * and treats AUTO as the default.
	 */
	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 0;
	public static final int AUTO = 2;
	/**
	 * Holds BasicNameValuePair entries, at most one per key, as addParams and remove keep it. It
	 * is null until the first addParams, and destory sets it back to null.
	 */
	public List params = null;
	InterVideoListener listener;
	Handler handler;
	Context context;
	private ActionController actionController = null;
	int displayMode = AUTO;
	boolean mute = false;
	/**
	 * Written by TimerCallback and polled once a second by MediaPreparedListener's wait thread.
	 */
	boolean timerDone = false;
	boolean timerSucceeded = false;
	boolean isPrepare = false;
	/**
	 * Equals the case handled by PlayerStartHandler.
	 */
	final int startWhat = 1;
	String appid;
	int quitSecond;

	public InterADVideo(Context context, String appid) {
		// Handler() binds to the calling thread's Looper, so the constructor must run on a thread
		// that has one, such as the main thread.
		handler = new PlayerStartHandler(this);

		this.context = context;
		this.appid = appid;
		interV = this;
	}

	/**
	 * Replaces rather than duplicates. Adding key "a" twice leaves one pair holding the second
	 * value, placed at the end of the list.
	 */
	public void addParams(String key, String value) {
		if (params == null) {
			params = new ArrayList();
		}
		BasicNameValuePair p = new BasicNameValuePair(key, value);

		for (int i = 0; i < params.size(); i++) {
			BasicNameValuePair existing = (BasicNameValuePair) params.get(i);
			if (existing.getName().equals(key)) {
				params.remove(existing);
				// After a removal the next element shifts into slot i, so i is stepped back to
				// check that slot again.
				i--;
			}
		}
		params.add(p);
	}

	/**
	 * When a player exists it is stopped and released, and params are cleared. A player that is
	 * still preparing refuses stop, and is released all the same.
	 */
	public void destory() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
				ReLog.e("HodoOnceAd", "destory e:" + e);
			} finally {
				mediaPlayer.release();
				params = null;
			}
		}
	}

	public ActionController getActionController() {
		return actionController;
	}

	public ActionData getActionData() {
		return actionData;
	}

	public LikeCmd getCmd() {
		return cmd;
	}

	ActionData actionData;

	public InterVideoListener getListener() {
		return listener;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Returns a copy so callers can't change the stored list. While params is null, the ArrayList
	 * copy constructor throws NullPointerException.
	 */
	public List getParams() {
		return new ArrayList(params);
	}

	public int getState() {
		return state;
	}

	public VideoTimmer getVideoTimmer() {
		return videoTimmer;
	}

	public void initMediaPlayer(final Context activity, final String path,
			String type) {
		ReLog.d("HodoOnceAd", "initMediaPlayer");
		ReLog.w("HodoOnceAd", "path=" + path);
		ReLog.d("HodoOnceAd", "type=" + type);
		// Works on a copy, so changes made during playback don't touch the shared template.
		actionController = PublicBean.tmpAction.copy();
		actionData = actionController.getAction(0);

		// For "youtube" the path is a video id. Resolving it runs on VideoSrc's own thread, and
		// MediaLoadListener then calls setMedia.
		if (type.equals("youtube")) {
			VideoSrc src = new VideoSrc(path);
			src.setListener(new MediaLoadListener(this,activity));
			src.start();

		} else {
			setMedia(activity, path);
		}
	}

	public void initVideoAd(String path, String type, Integer dMode,
			Integer quitSec) {
		if (actionController != null) {
			// Stores the current controller back as the template, so the next initMediaPlayer
			// copies it.
			PublicBean.tmpAction = actionController;
		}

		if (state == 0) {
			initMediaPlayer(context, path, type);
			// The Integer arguments are unboxed here, so passing null throws. These values are
			// read only when the player activity launches.
			displayMode = dMode;
			quitSecond = quitSec;
		}
	}

	public boolean isPrepare() {
		return isPrepare;
	}

	public void perpareAD() {
		ReLog.d("HodoOnceAd", "perpareAD");
		ReLog.d("HodoOnceAd", "android.os.Build.VERSION.SDK_INT="
				+ android.os.Build.VERSION.SDK_INT);
		// Below API 14 nothing happens. Without a connection the listener gets onNoVideo.
		if (android.os.Build.VERSION.SDK_INT < 14) {
			ReLog.d("HodoOnceAd", "<14");
		} else {
			ReLog.d("HodoOnceAd",
					"haveInternet=" + HodoDevice.haveInternet(context));
			if (!HodoDevice.haveInternet(context)) {
				if (listener != null) {
					listener.onNoVideo();
				}
			} else {
				state = 0;
			}
		}

	}

	public void playVideo() {
		state = 0;
		ReLog.d("HodoOnceAd", "playVideo" + " isPrepare=" + isPrepare);
		// Returns silently when offline or not yet prepared.
		if ((!HodoDevice.haveInternet(context)) || (!isPrepare)) {
			return;
		}
		if (getMediaPlayer() != null) {
			ReLog.d("HodoOnceAd", "getMediaPlayer()!=null");

			// Posting to the main looper lets callers use this from any thread.
			Handler mainHandler = new Handler(context.getMainLooper());
			PlayerStartTask task = new PlayerStartTask(this);
			mainHandler.post(task);
		} else {
			ReLog.w("HodoOnceAd", "getMediaPlayer ==null");
		}

	}

	public void release() {
		ReLog.d("HodoOnceAd", "release");
		// Clears isPrepare so playVideo does nothing until a new prepare completes. mediaPlayer is
		// nulled as well, so getMediaPlayer returns null afterwards.
		isPrepare = false;

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void remove(String key) {
		if (params != null) {

			for (int i = 0; i < params.size(); i++) {
				BasicNameValuePair value = (BasicNameValuePair) params.get(i);
				if (value.getName().equals(key)) {
					params.remove(value);
					i--;
				}
			}
		}
	}

	public void sendrecv(Context activity, int type, String url) {
	}

	public void setActionController(ActionController actionController) {
		this.actionController = actionController;
	}

	public void setInterVideoListener(InterVideoListener listener) {
		this.listener = listener;
	}

	public void setMedia(Context context, String url) {
		ReLog.d("HodoOnceAd", "setMedia path=" + url);
		try {
			// Each call creates a new player. prepareAsync returns at once, and
			// MediaPreparedListener takes over later. Exceptions are only logged, and no listener
			// is told.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();

			mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this,context,url));
		} catch (Exception e) {
			ReLog.e("HodoOnceAd", "setAutoMedia  e" + e);
		}
		
	}

	public void setVideoMute(boolean isMute) {
		// Sent as the "is_mute" extra, which InterVideoPlayer inverts into musicOn.
		this.mute = isMute;
	}

}
