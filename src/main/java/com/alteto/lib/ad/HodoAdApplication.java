package com.alteto.lib.ad;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.alteto.lib.httprequest.PostHttp;
import com.alteto.lib.util.ReLog;
import com.alteto.lib.util.SaveData;

import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.json.JSONObject;

/**
 * The calling app names this Application in its manifest. It watches for the ad beacons' region;
 * on entry it sends the beacon's info and asks Parameter.requestADUrl for an ad, whose command
 * ends in a notification and whose next_request seconds time the next request.
 */
public class HodoAdApplication extends Application implements BootstrapNotifier {
	static final String MY_ACTION = "MY_HODO_BEACON";
	static boolean stateBroadcastSent = false;
	private static HodoAdApplication instance;
	Region targetBeacon;
	boolean mainDetect = true;
	boolean canRequest = false;
	RegionBootstrap regionBootstrap;
	String lastLog = "";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerReceiver(new BeaconStateReceiver(this), new IntentFilter(MY_ACTION));
		regionBootstrap = new RegionBootstrap(this, new Region("hodo_region", null, null, null));
	}

	@Override
	public void didEnterRegion(Region region) {
		sendLog("enter " + region);
		targetBeacon = region;
		new Thread(new BeaconInfoRunnable(this)).start();
		if (!stateBroadcastSent) {
			stateBroadcastSent = true;
			sendBroadcast(new Intent(MY_ACTION).putExtra("STATE", "enable").setPackage(getPackageName()));
		}
	}

	@Override
	public void didExitRegion(Region region) {
		sendLog("exit " + region);
	}

	@Override
	public void didDetermineStateForRegion(int state, Region region) {
	}

	/**
	 * Queues the beacon's identifiers and the device's for upload to Parameter.collectBeaconUrl.
	 */
	void sendBeaconInfo(Region beacon) {
		try {
			JSONObject json = new JSONObject();
			json.put("uuid", String.valueOf(beacon.getId1()));
			json.put("major", String.valueOf(beacon.getId2()));
			json.put("minor", String.valueOf(beacon.getId3()));
			json.put("advertising_id", Parameter.getAdvertisingId(this));
			json.put("package", getPackageName());
			json.put("os", Parameter.os);
			json.put("sdkversion", Parameter.sdkversion);
			SaveData.jsonStr = json.toString();
			SaveData.upload();
		} catch (Exception e) {
			ReLog.e("HodoAdApplication", "sendBeaconInfo:" + e);
		}
	}

	static void startRequest() {
		instance.doRequest();
	}

	void stopMainDetect() {
		mainDetect = false;
	}

	void showNotification() {
		doRequest();
	}

	void clearRegionData() {
		targetBeacon = null;
	}

	/**
	 * Records the message and shows it in a toast while Parameter.isLog is set.
	 */
	void sendLog(String log) {
		lastLog = log;
		ReLog.d("HodoAdApplication", log);
		if (Parameter.isLog) {
			new ToastThread(this).start();
		}
	}

	/**
	 * Asks for an ad on a thread; its command runs and the next request is timed on the main
	 * thread.
	 */
	void doRequest() {
		if (!Parameter.doRequest) return;
		new Thread() {
			public void run() {
				PostHttp post = new PostHttp(Parameter.requestADUrl, null);
				post.addParams("advertising_id", Parameter.getAdvertisingId(HodoAdApplication.this));
				post.addParams("imei", Parameter.getIMEI(HodoAdApplication.this));
				post.addParams("mac", Parameter.getMacAddress(HodoAdApplication.this));
				post.addParams("country", Parameter.getCountry(HodoAdApplication.this));
				post.addParams("operator", Parameter.getOperatorName(HodoAdApplication.this));
				post.addParams("os", Parameter.os);
				post.addParams("sdkversion", Parameter.sdkversion);
				post.addParams("package", getPackageName());
				if (targetBeacon != null) {
					post.addParams("uuid", String.valueOf(targetBeacon.getId1()));
					post.addParams("major", String.valueOf(targetBeacon.getId2()));
					post.addParams("minor", String.valueOf(targetBeacon.getId3()));
				}
				final String result = post.requestStr();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						handleAd(result);
					}
				});
			}
		}.start();
	}

	private void handleAd(String result) {
		try {
			JSONObject json = new JSONObject(result);
			sendLog("ad " + json.optString("adid"));
			new HodoCmd(this).parserCmd(json.getJSONObject("cmd").toString());
			if (json.has("next_request")) {
				new TimeStamp(this).setTimer(json.getLong("next_request"));
			}
		} catch (Exception e) {
			ReLog.e("HodoAdApplication", "doRequest:" + e);
		}
	}
}
