package com.alteto.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * An action button whose picture is downloaded off the UI thread.
 */
public class ButtonImageView extends ImageView {
	public ButtonImageView(Context context) {
		super(context);
	}

	public void setImageDrawable(final String url) {
		new Thread() {
			public void run() {
				final Bitmap bitmap = ImageTools.getBitmapFromURL(url);
				if (bitmap != null) {
					post(new Runnable() {
						public void run() {
							setImageBitmap(bitmap);
						}
					});
				}
			}
		}.start();
	}
}
