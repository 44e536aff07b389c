package com.alteto.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageTools {
	/**
	 * Downloads and decodes a picture; null when the URL is missing or the download fails.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		if (src == null || src.length() == 0) return null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
			InputStream input = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} catch (Exception e) {
			ReLog.e("ImageTools", "getBitmapFromURL:" + e);
			return null;
		}
	}

	/**
	 * The id of the app's drawable with this name, 0 when there is none.
	 */
	public static int getDrawableInt(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static Bitmap zoomImage(Bitmap bitmap, int width, int height) {
		if (bitmap == null) return null;
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
