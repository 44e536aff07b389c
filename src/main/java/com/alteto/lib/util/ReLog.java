package com.alteto.lib.util;

import android.util.Log;

import com.alteto.lib.ad.Parameter;

/**
 * android.util.Log that writes only while Parameter.isLog is set.
 */
public class ReLog {
	public static void d(String tag, String msg) {
		if (Parameter.isLog) Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (Parameter.isLog) Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (Parameter.isLog) Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (Parameter.isLog) Log.w(tag, String.valueOf(msg));
	}
}
