package com.alteto.lib.listener;

/**
 * Life of an interstitial video ad: no video, prepared, playing, finished.
 */
public interface InterVideoListener {
	void onNoVideo();

	void onPrepare();

	void onPlayVideo();

	void onVideoFinish();
}
