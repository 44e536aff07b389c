/*
 * Thread whose only work is to post one empty message to a main-looper ToastHandler, which then
 * toasts the application's lastLog.
 */
package com.alteto.lib.ad;

import android.os.Looper;
import android.os.Message;

final class ToastThread extends Thread {
	final HodoAdApplication application;
	ToastThread(HodoAdApplication application){
		this.application = application;
	}
	public final void run(){
		// 因為跑thread在背景上所以需要一個handler才可以call Toast
		ToastHandler mHandler = new ToastHandler(this, Looper.getMainLooper());
		Message m = mHandler.obtainMessage();
		m.sendToTarget();
	}
}
