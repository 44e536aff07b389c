package com.alteto.lib.video;

import android.content.Context;
import android.media.MediaPlayer;

import com.alteto.lib.util.ReLog;
import com.alteto.lib.xml.VideoTimmer;

/**
 * Runs once the media is prepared. Starts silent playback and a VideoTimmer, then waits on its own
 * thread for the timer's result before marking the ad ready.
 */
final class MediaPreparedListener implements MediaPlayer.OnPreparedListener
{
    final InterADVideo video;
    
    private final Context appContext;
    
    private final String mediaUrl;

    MediaPreparedListener(InterADVideo video, Context context, String url) {
        this.video = video;
        this.appContext = context;
        this.mediaUrl = url;
    }
    
    @Override
    public final void onPrepared( MediaPlayer player )
    {
    	ReLog.d( "HodoOnceAd" , "MediaPlayer onPrepared" );
    	// Volume 0 while the timer runs.
    	player.setVolume( 0f , 0f );
    	player.start();
    	
    	video.videoTimmer = new VideoTimmer( appContext , player );
    	
    	video.videoTimmer.setVide_url( mediaUrl );
    	video.videoTimmer.setTimmerListener( new TimerCallback(this));
    	video.videoTimmer.start();
    	
    	// The main thread is not held: a thread of its own waits for the timer's result.
    	new Thread() {
    		public void run() {
    			// block until the timer reports either continue or timeout
    			while( !video.timerDone ){
    				try {
    					ReLog.i( "HodoOnceAd" , "wait" );
    					Thread.sleep( 1000 );
    				} catch ( Exception e ) {
    				}
    			}

    			// Only a continue result marks the ad prepared. A timeout stops and releases the
    			// player. The loop above checks once per second, so the result shows up to a second
    			// late.
    			if( video.timerSucceeded ){
    				ReLog.i( "HodoOnceAd" , "videoOnPrepare" );
    				video.isPrepare = true;
    				if ( video.listener != null ){
    					video.listener.onPrepare();
    				}
    			}else{
    				try {
    					video.mediaPlayer.stop();
    					video.mediaPlayer.release();
    				} catch ( Exception e ) {
    				}
    				if ( video.listener != null )
    				   video.listener.onNoVideo();
    			}
    		}
    	}.start();
    }
}
