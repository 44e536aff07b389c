package com.alteto.lib.util;

import android.content.Context;

import com.alteto.lib.ad.Parameter;

public class HodoDevice {
	public static boolean haveInternet(Context context) {
		return Parameter.haveInternet(context);
	}
}
