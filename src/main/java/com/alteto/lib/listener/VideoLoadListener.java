package com.alteto.lib.listener;

/**
 * A resolved video stream URL, or the failure to resolve one.
 */
public interface VideoLoadListener {
	void onDone(String url);

	void onFailed();
}
