/*
 * Connects VideoSrc's result to InterADVideo. A resolved stream URL goes to setMedia, and a
 * failure sends onNoVideo when a listener is set. Both callbacks run on VideoSrc's background
 * thread.
 */
package com.alteto.lib.video;

import android.content.Context;

import com.alteto.lib.listener.VideoLoadListener;

final class MediaLoadListener implements VideoLoadListener
{

    final InterADVideo video;
    
    private final Context appContext;

    MediaLoadListener(InterADVideo video, Context context) {
        this.video = video;
        this.appContext = context;
    }
    
    @Override
    public final void onDone(String result) {
        video.setMedia(appContext, result);
    }

    @Override
    public final void onFailed()
    {
    	if ( video.listener != null )
        {
          video.listener.onNoVideo();
        }
    }
}
