package com.alteto.lib.listener;

/**
 * Result of a request made on a background thread.
 */
public interface HttpListener {
	void onDone(String data);

	void onFailed(String error);
}
