/*
 * Video callbacks for a one-off ad: every event is logged at error level. Only onPrepare acts on
 * its event, starting playback on the command's interV as soon as the video is ready.
 */
package com.alteto.lib.ad;

import com.alteto.lib.listener.InterVideoListener;
import com.alteto.lib.util.ReLog;

final class OnceAdVideoListener implements InterVideoListener {
    final HodoCmd command;
    
    OnceAdVideoListener(HodoCmd command) {
	    this.command = command;
    }
    
    @Override
    public final void onNoVideo() {
	    ReLog.e("HodoOnceAd", "onNoVideo");
    }
    
    @Override
    public final void onPlayVideo() {
	    ReLog.e("HodoOnceAd", "onPlayVideo");
    }
    
    @Override
    public final void onPrepare() {
	    ReLog.e("HodoOnceAd", "onPrepare");
	    command.interV.playVideo();
    }
    
    @Override
    public final void onVideoFinish() {
	    ReLog.e("HodoOnceAd", "onVideoFinish");
    }
}
