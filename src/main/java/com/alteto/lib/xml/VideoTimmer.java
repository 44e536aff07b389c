/*
 * Samples the playback position once a second on a background thread, from a MediaPlayer or a
 * VideoView, and appends each second to result. After check_time samples, unless marked as an
 * action, it tells the listener to time out or continue. After more than 30 samples or on an error
 * it stops and, if Parameter.isUploadVideoLog is set, starts an upload thread.
 */
package com.alteto.lib.xml;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.alteto.lib.ad.Parameter;
import com.alteto.lib.listener.TimmerListener;
import com.alteto.lib.util.ReLog;

public class VideoTimmer implements Runnable {
	MediaPlayer mediaPlayer;
	Context context;
	public TimmerListener timeerListener;
	/**
	 * Cleared by stop, reset, doFinish and the loop itself; start sets it again.
	 */
	boolean running = true;
	public String result = "";
	public String vide_url = "";
	/**
	 * Counts samples taken while not paused. It is compared with check_time and with the 30-sample
	 * limit.
	 */
	int secondsElapsed = 0;
	/**
	 * Highest position in whole seconds: positions 0, 5, 12 and 9 leave 12.
	 */
	public int maxSec = 0;
	private boolean isPause = false;
	private String playType = "";
	private boolean isAction = false;
	/**
	 * The most recently started thread. run compares itself with it so that older threads exit.
	 */
	private Thread thread;

	VideoView videoView;

	public VideoTimmer(Context context, MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
		this.context = context;

	}

	public VideoTimmer(Context context, VideoView videoView) {
		this.videoView = videoView;
		this.context = context;
	}

	/**
	 * Ends the loop after its current pass and, when uploads are enabled, hands this timer to an
	 * upload thread.
	 */
	public void doFinish() {
		ReLog.d("pingtest", "doFinish");
		running = false;
		if (Parameter.isUploadVideoLog) {
			new UploadLogThread(this).start();
		}
	}

	public String getPlayType() {

		return playType;
	}

	public String getVide_url() {
		return this.vide_url;
	}

	public void pause() {
		ReLog.d("pingtest", "pause");
		isPause = true;
	}

	/**
	 * Stops the current loop and sets the player for the next start. A thread still sleeping sees
	 * running false and exits.
	 */
	public void reset(MediaPlayer mediaPlayer) {
		running = false;
		this.mediaPlayer = mediaPlayer;

	}

	public void resume() {
		ReLog.d("pingtest", "resume");
		isPause = false;
	}

	@Override
	public void run() {
		// Keeps its last value across paused passes.
		int sec = 0;
		while (running) {
			try {
				Thread.sleep(1000);
				// A loop that reset stopped ends here, even when start has set running again.
				if (thread != Thread.currentThread()) {
					break;
				}
				if (!isPause) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							// Positions are cut down to whole seconds, so 12750 ms gives 12. A
							// player that is not playing records 0.
							sec = mediaPlayer.getCurrentPosition() / 1000;
						} else {
							sec = 0;
						}
					} else if (videoView != null) {
						if (videoView.isPlaying()) {
							sec = videoView.getCurrentPosition() / 1000;
						} else {
							sec = 0;
						}
					} else {
						// With neither source set, this pass records 0 and the loop ends.
						running = false;
						sec = 0;
					}
					if (sec > maxSec) {
						maxSec = sec;
					}

					ReLog.d("pingtest", "vsec=" + sec);
					secondsElapsed++;

					// For example, three passes at positions 0, 1 and 2 leave result as 0|1|2|.
					result += sec + "|";

					if (!isAction) {

						// Checked only on the pass where the count equals check_time, and a
						// check_time below 1 never matches. With check_time 5 and play_check_time
						// 3, a position of 2 on the fifth sample times out and ends the loop
						// without doFinish, while 3 or more continues.
						if (secondsElapsed == Parameter.check_time) {

							if (sec < Parameter.play_check_time) {
								if (timeerListener != null) {
									timeerListener.onTimeout();
								}
								running = false;
								break;
							} else {
								if (timeerListener != null) {
									ReLog.d("pingtest", "onContinue");
									timeerListener.onContinue();
								}
							}

						}
					} else {
						ReLog.d("pingtest", "is action continue!");
					}
				}
				// The count grows only on unpaused passes, so this fires once the 31st sample is
				// taken.
				if (secondsElapsed > 30) {
					ReLog.d("pingtest", "sec>30 doFinish");
					doFinish();
				}

			} catch (IllegalStateException e) {
				// An IllegalStateException from the player ends the loop through doFinish; any
				// other exception also clears running first.
				ReLog.e("pingtest", "IllegalStateException run:" + e);

				doFinish();
			} catch (Exception e) {
				running = false;
				ReLog.e("pingtest", "Exception run:" + e);
				doFinish();

			}

		}

	}

	/**
	 * While this is true, the check_time test is skipped, and only the sample limit, an error or
	 * stop ends the loop.
	 */
	public void setIsAction(boolean isAction) {
		this.isAction = isAction;

	}

	/**
	 * @param playType
	 *            the playType to set
	 */
	public void setPlayType(String playType) {
		this.playType = playType;
	}

	public void setTimmerListener(TimmerListener listener) {
		this.timeerListener = listener;
	}

	public void setVide_url(String vide_url) {
		this.vide_url = vide_url;
	}

	/**
	 * Resets the sample count and result but not maxSec. Each call starts a new thread, and only
	 * the newest thread goes on sampling.
	 */
	public void start() {
		secondsElapsed = 0;
		result = "";
		Thread th = new Thread(this);
		thread = th;
		running = true;
		th.start();

	}

	public void stop() {
		running = false;
		ReLog.i("pingtest", "stop");
	}
}
