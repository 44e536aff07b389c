/*
 * Schedules one delayed doRequest on the HodoAdApplication. setTimer starts a Timer whose task,
 * after the given number of seconds, posts message 3 to a handler on the main looper. The handler
 * casts context to that application.
 */
package com.alteto.lib.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alteto.lib.util.ReLog;

import java.util.Timer;

public class TimeStamp {
	static String TAG = "TimeStamp";
	
	Context context;
	Handler handler = new TimeStampHandler(this, Looper.getMainLooper());
	Timer timer;
	
	public TimeStamp(Context context){		
		this.context = context;
	}
	
	public void setTimer(Long nextRequestSecond){
		// Converts seconds to the milliseconds that Timer expects, e.g. 30 becomes 30000; a null
		// argument throws while unboxing.
		long arg = nextRequestSecond * 1000;
		timer = new Timer();
		timer.schedule( new TimeStampTask(this), arg );
		ReLog.d(TAG, "Has setTimeStamp, nextRequestSecond=" + nextRequestSecond);
	}
}
