package com.alteto.lib.util;

/**
 * The beacon JSON waiting to be sent to Parameter.collectBeaconUrl.
 */
public class SaveData {
	public static final String TAG = "SaveData";
	public static String jsonStr = "";

	public static void upload() {
		new BeaconUploader().start();
	}
}
