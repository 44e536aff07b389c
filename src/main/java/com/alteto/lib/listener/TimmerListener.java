package com.alteto.lib.listener;

/**
 * VideoTimmer's check: the video played far enough (continue) or not (timeout).
 */
public interface TimmerListener {
	void onContinue();

	void onTimeout();
}
