/*
 * Static holder for shared SDK settings and helpers: endpoint addresses, banner size,
 * video-tracking flags and counters. Its methods read device identifiers and network state, post
 * the SDK's notification, size banners from the screen and format a playback position. Every field
 * is public and static, so every caller in the process reads and changes the same values.
 */
package com.alteto.lib.ad;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.alteto.lib.util.ImageTools;
import com.alteto.lib.util.ReLog;

import java.io.IOException;

public class Parameter {
	public static final String TAG = "Parameter";
	public static final String sdk_version = "1.0.0";
	public static final int Max_Num = 8;
	public static boolean qwdwq = false;
	public static boolean isInRegion = false;
	public static int imageNum = 0;
	public static boolean isLog = true;
	public static double nextDistance = 0;
	public static boolean doRequest = true;
	/**
	 * Endpoints are plain static strings, so any code can reassign them at run time before a
	 * request is built.
	 */
	public static String requestADUrl_InsideTest = "http://ad3.adplatform.example/beacon_api/request.php";
	public static String requestADUrl = "http://www.shopsite.example/beacon_api/request.php";
	public static String collectBeaconUrl = "http://www.shopsite.example/beacon_api/parse_beacon.php";
	
	public static final String os = "android";
	public static final String sdkversion = "1.6.8";
	
	/**
	 * Both banner dimensions stay 0 until setBannerSize has run.
	 */
	public static int bannerWidth;
	public static int bannerHight;
	
	//用來存放Device螢幕寬
	public static DisplayMetrics metrics;
	
	public static int play_check_time = 4; 
	public static int check_time = 5;
	public static boolean isUploadVideoLog = false;
	public static int tempSeek = 0;
	public static String vid = "";
	public static String actionClick = "http://sdktest.adplatform.example/video_api/video_click.php";
	/**
	 * 產生通知出來
	 * @param context
	 */
	public static void sendNotification(Context context, String _title, String _text, Bitmap _iconBmp, Bitmap _bigBmp, Intent _intent){
		
		// FLAG_CANCEL_CURRENT with request code 1 drops any earlier pending intent of that code,
		// so a tap always opens the newest intent.
		PendingIntent pIntent = PendingIntent.getActivity(context.getApplicationContext(), 1, _intent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationManager notifManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The small icon is found by drawable name at run time through ImageTools, not through a
		// compiled resource ID.
		int hodoIcon = ImageTools.getDrawableInt(context.getApplicationContext(), "hodo_small");
	    Notification notify;
	    
	    Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
	    
	    builder.setSmallIcon(hodoIcon);
	    builder.setLargeIcon(ImageTools.zoomImage(_iconBmp, 64, 64));
	    builder.setContentTitle(_title);
	    builder.setContentText(_text);
	    builder.setContentIntent(pIntent);
	    builder.setAutoCancel(true);
	    // With no big picture, the expanded view shows the full text. With one, it shows the
	    // picture scaled to 450 by 250 and uses the text as the summary.
	    if(_bigBmp == null) {
	    	Notification.BigTextStyle style = new Notification.BigTextStyle();
	    	style.setBigContentTitle(_title);
	    	style.bigText(_text);
	    	builder.setStyle(style);
	    }
	    else if(_bigBmp != null) {
	    	Notification.BigPictureStyle style = new Notification.BigPictureStyle();
	    	style.setBigContentTitle(_title);
	    	style.bigPicture(ImageTools.zoomImage(_bigBmp, 450, 250));
	    	style.setSummaryText(_text);
	    	builder.setStyle(style);
	    }
	    notify = builder.build();
		
		// DEFAULT_ALL adds the default sound, vibration and lights.
		notify.defaults = Notification.DEFAULT_ALL;
	    // The notification ID is always 1, so each call replaces the previous notification instead
	    // of adding another.
	    notifManager.notify(1, notify);
	 
	}
	
	
	/**
	 * Google 推播廣告加上的 ID
	 * @param context
	 * @return
	 */
	public static String getAdvertisingId(Context context){
		// Stays empty if Play services are missing or need repair, if I/O fails, or if the library
		// rejects the call with IllegalStateException, which it throws on the main thread.
		String advertising_id = "";
		AdvertisingIdClient.Info adInfo;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			advertising_id = adInfo.getId();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		return advertising_id;
	}
	
	public static String getIMEI(Context context){
		// Any failure, such as a missing phone permission, is swallowed and leaves the empty
		// string.
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		return imei;
	}
	/**
	 * 取得手機MAC值
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context){
		String mac = "";
		try {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			mac = wifiInfo.getMacAddress();
		} catch (Exception e) {
		}
		return mac;
	}
	
	/**
	 * The SIM operator code is the MCC followed by the MNC, so the first three digits give the
	 * country code: 46692 gives 466 here. An empty or shorter code makes substring throw, and the
	 * catch returns the empty string.
	 */
	public static String getCountry(Context context){
		String country = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			country = tm.getSimOperator().substring(0, 3);
		} catch (Exception e) {
		}
		return country;
	}
	
	public static String getOperatorName(Context context){
		String operator = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Returns the MNC that follows the first three digits: 46692 gives 92. It may be two
			// or three digits long.
			operator = tm.getSimOperator().substring(3);
		} catch (Exception e) {
		}
		return operator;
	}
	
	public static boolean haveInternet(Context context){
		
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
        		Context.CONNECTIVITY_SERVICE);
		
        // No active network, or one that is not connected, gives false; otherwise the result
        // follows isAvailable.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
        	return false;
        }
        else if ( info.isAvailable() ){
        	return true;
        }
        else{
        	return false;
        }
	}
	
	
	public static int getBarHeight(Context context){
		
		 int result = 0;
		 // getIdentifier returns 0 when the platform has no resource of that name, so the result
		 // then stays 0.
		 int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

		 if (resourceId > 0) {
		      result = context.getResources().getDimensionPixelSize(resourceId);
		 }
			    
		return result;
	}
	
	public static int getScreenWidth(DisplayMetrics dm){
		// 取得手機螢幕長與寬
		int user_screen_width = dm.widthPixels;
		// The shorter side is returned as the portrait width: 1920 by 1080 gives 1080.
		int user_screen_height = dm.heightPixels;

		// 取最小的值當成直向模式時的寬
		int currentScreenWidth = user_screen_width > user_screen_height ? user_screen_height
				: user_screen_width;
		return currentScreenWidth;
	}
	
	/**
	 * 設定banner size
	 */
	public static void setBannerSize(Context c){
		metrics = c.getResources().getDisplayMetrics();
		
		ReLog.d(TAG, "user_screen_width=" + metrics.widthPixels);
		ReLog.d(TAG, "user_screen_height=" + metrics.heightPixels);
		
		
		// 取最小的值當成直向模式時的寬
		int currentScreenWidth = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels+2
				: metrics.heightPixels;
		// The banner keeps a 320 by 50 ratio at the portrait width. For 720x1280 the width side is
		// shorter, so it becomes 722, and the height is (722/320)*50 = 112.8, cast to 112. For
		// 1280x720 the width is 720 and the height is 112.5, cast to 112.
		int bannerBaseWidth = 320;
		int bannerBaseHeight = 50;
		//設定畫面banner的寬高
		bannerWidth = currentScreenWidth;
		bannerHight = (int)((currentScreenWidth / (float)bannerBaseWidth) * bannerBaseHeight);
		
		
	}
	
	public static String seek2Str(long position){
		// Converts milliseconds to whole seconds and adds minutes and hours as prefixes only when
		// they are non-zero: 3725000 gives 1時2分5秒, and 0 gives 0秒.
		int sec = (int)position/1000;
		int second = sec%60;
		int min = (sec/60)%60;
		int hour = ((sec/60)/60)%60;
		String time = "";
		time += second + "秒";
		if(min > 0) time = min + "分" + time;
		if(hour > 0) time = hour + "時" + time;
		
		return time;
	}
	
}
