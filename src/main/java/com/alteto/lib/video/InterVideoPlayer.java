/*
 * Full-screen activity that plays the prepared ad video from InterADVideo's shared MediaPlayer.
 * onCreate reads mute, display mode and quit seconds from the intent, fixes the orientation and
 * builds a black root layout. If the ad is prepared, it sends message 10 to PlayerMessageHandler,
 * which builds the surface, buttons and countdown into this activity's fields; if not, it finishes
 * at once. switchMute and onConfigurationChanged then work on those fields. The back key is
 * swallowed, so the user leaves through the on-screen controls.
 */
package com.alteto.lib.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alteto.lib.ad.HodoCmd;
import com.alteto.lib.ad.Parameter;
import com.alteto.lib.listener.HttpListener;
import com.alteto.lib.util.ReLog;

import java.io.InputStream;
import java.util.Vector;

public class InterVideoPlayer extends Activity implements HttpListener {

	RelativeLayout contentLayout;

	private boolean isMute;
	private int displayMode;
	private int quitSecond;
	ImageButton muteButton;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	boolean isPlayed = false;
	DisplayMetrics metrics;

	/**
	 * The banner is bannerWidth wide, with a height kept at the 320:180 ratio.
	 */
	int bannerWidth;
	int bannerHeight;
	RelativeLayout rootLayout;
	LayoutParams bannerParams;
	LinearLayout buttonLayout;
	boolean buttonAdded = false;
	HodoCmd cmd;
public int orien;

	/**
	 * The inverse of the "is_mute" extra. It picks the mute button icon and tells switchMute which
	 * way to flip.
	 */
	boolean musicOn = false;

	TextView timerText;

	RelativeLayout.LayoutParams timerParams;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ReLog.i("InterVideoPlayer", "onCreate");
cmd = new HodoCmd(InterVideoPlayer.this);
		// Defaults to 3 when the extra is missing. countdownSec starts from this value.
		quitSecond = getIntent().getIntExtra("quitSecond", 3);
countdownSec = quitSecond;
		// Only logged: a null player does not stop onCreate here.
		if (InterADVideo.getInterV().getMediaPlayer() != null) {
			ReLog.d("InterVideoOlayer", "getMediaPlayer !=null");
		} else {
			ReLog.e("InterVideoOlayer", " getMediaPlayer==null");
		}

		displayMode = getIntent().getIntExtra("display_mode",
				InterADVideo.AUTO);
		ReLog.d("InterVideoOlayer", displayMode+"");
		if (displayMode == InterADVideo.LANDSCAPE) {
			// From Gingerbread on, sensor landscape allows both landscape directions. Older
			// releases fall back to fixed landscape.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else if (displayMode == InterADVideo.PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// Any other value, AUTO included, follows the sensor in all directions.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}

		isMute = getIntent().getBooleanExtra("is_mute", false);
		// For example, is_mute true gives musicOn false, so the mute icon shows and switchMute
		// turns the sound up first.
		musicOn = isMute ? false : true;

		ReLog.d("InterVideoOlayer", "isMusic=" + musicOn);
		rootLayout = new RelativeLayout(InterVideoPlayer.this);

		rootLayout.setBackgroundColor(Color.BLACK);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		setContentView(rootLayout);

		metrics = getResources().getDisplayMetrics();
		// Must run before Parameter.bannerWidth is read.
		Parameter.setBannerSize(InterVideoPlayer.this);

		bannerWidth = Parameter.bannerWidth;
		// Worked example: a bannerWidth of 640 gives 640 / 320 × 180 = 360, a 16:9 box.
		bannerHeight = (int) (((float) bannerWidth / 320) * 180);
		bannerParams = new LayoutParams(bannerWidth, bannerHeight);
		bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// When the state isn't 0, nothing is added, and the activity stays open on the empty black
		// layout.
		if (InterADVideo.getInterV().getState() == 0) {
			if (InterADVideo.getInterV().isPrepare()) {
				Message msg = new Message();
				msg.what = startWhat;
				// handler is a field initialiser, so it already exists before onCreate runs. The
				// what value of 10 matches the case in PlayerMessageHandler.
				handler.sendMessage(msg);
			} else {
				ReLog.w("InterVideoOlayer", "not play");
				finish();
			}
		}
	}

	final int startWhat = 10;

	Handler mHandler;
	/**
	 * Created during construction on the main thread, so its messages run there.
	 */
	Handler handler = new PlayerMessageHandler(InterVideoPlayer.this);
	int defaultBannerHeight = 180;
	Vector items = null;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ReLog.i("InterVideoOlayer", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);

		if (contentLayout != null) {

			ReLog.d("sufe", "onConfigurationChanged" + newConfig.orientation);

			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				ReLog.d("sufe", "aaaa");
				bannerParams = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
			} else {
				ReLog.d("sufe", "bbbb");
				bannerWidth = Parameter.bannerWidth;
				bannerHeight = (int) (((float) bannerWidth / 320) * 180);
				bannerParams = new LayoutParams(bannerWidth, bannerHeight);
			}
			bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			contentLayout.setLayoutParams(bannerParams);
		}
	}

	/**
	 * Finish callbacks, the finish report and release run only when isPlayed is set. Errors
	 * are logged, and super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {

		ReLog.i("InterVideoOlayer", "onDestroy");

		if (isPlayed) {
			try {
				if (InterADVideo.getInterV().getListener() != null)
					InterADVideo.getInterV().getListener().onVideoFinish();
				if (InterADVideo.getInterV().getVideoTimmer() != null) {
					InterADVideo
							.getInterV()
							.getActionController()
							.once_video_finish(
									InterADVideo.getInterV().getVideoTimmer().maxSec,
									Parameter.actionClick);
					InterADVideo.getInterV().getVideoTimmer().doFinish();
				}
				InterADVideo.getInterV().release();
			} catch (Exception e) {
				ReLog.i("InterVideoOlayer", "onDestroy e:" + e);
			}
		}
		super.onDestroy();
	}

	public void onDone(String responseJson) {
		// Passes the server reply to this activity's HodoCmd.
		cmd.parserCmd(responseJson);

	}

	public void onFailed(String errorMessage) {

		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it can't close the ad. Other keys behave as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		ReLog.i("InterVideoOlayer", "onResume");
		super.onResume();
	}

	void switchMute() {
		// Flips musicOn, swaps the icon and sets both channels to full or zero volume. It needs
		// muteButton and the player, so it only works after message 10 and before release.
		if (!musicOn) {
			musicOn = true;
			muteButton.setBackgroundDrawable(loadDrawable("/speaker.png"));
			InterADVideo.getInterV().getMediaPlayer().setVolume(1.0f, 1.0f);
		} else {
			musicOn = false;
			muteButton.setBackgroundDrawable(loadDrawable("/mute.png"));
			InterADVideo.getInterV().getMediaPlayer().setVolume(0f, 0f);
		}
	}

	/**
	 * Loads an icon from the classpath next to this class, not from Android resources. A missing
	 * file gives a null stream. The stream is closed once read.
	 */
	final BitmapDrawable loadDrawable(String drawableName) {
		BitmapDrawable drawable = null;
		// A name that starts with a slash is looked up from the classpath root.
		InputStream stream = this.getClass().getResourceAsStream(drawableName);
		try {
			drawable = new BitmapDrawable(stream);
		} finally {
			try {
				// Close errors, including those from a null stream, are ignored by the empty
				// catch.
				stream.close();
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	int countdownSec;


	/**
	 * The mute button.
	 */
	void handleControlClick() {
		switchMute();
	}

	/**
	 * Reports video_finish with the seconds played when the video ends, then ends the player.
	 */
	void setOnVideoFinishThread() {
		final MediaPlayer mp = InterADVideo.getInterV().getMediaPlayer();
		// With no player, no completion listener is set.
		if (mp == null) return;
		final VideoCompletionListener done = new VideoCompletionListener(this);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				// getCurrentPosition is in milliseconds, and integer division gives whole seconds:
				// 15800 ms is reported as 15.
				InterADVideo.getInterV().getActionController().video_finish(0, player.getCurrentPosition() / 1000);
				done.onCompletion(player);
			}
		});
	}
}
