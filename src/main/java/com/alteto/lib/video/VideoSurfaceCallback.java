/*
 * Drives playback of the shared media player held by InterADVideo.interV from the video surface's
 * lifecycle. The first surface creation binds the player to the surface, rewinds and starts it,
 * sets the volume from musicOn, schedules the first action's buttons and marks the video as
 * played. Later creations only resume playback, and destroying the surface pauses it.
 */
package com.alteto.lib.video;

import android.view.SurfaceHolder;

import com.alteto.lib.util.ReLog;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final InterVideoPlayer interVideoPlayer;

    VideoSurfaceCallback(InterVideoPlayer interVideoPlayer) {
        this.interVideoPlayer = interVideoPlayer;
    }

    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        ReLog.w("InterVideoOlayer", "surfaceChanged");
    }

    public final void surfaceCreated(SurfaceHolder holder) {
        ReLog.w("InterVideoOlayer", "surfaceCreated isPlayed=" + interVideoPlayer.isPlayed);
        // isPlayed is set below, so a surface created again after the first one resumes playback
        // without rewinding or scheduling the buttons a second time.
        if(!interVideoPlayer.isPlayed) {
            if(InterADVideo.interV.getMediaPlayer() != null) {
                InterADVideo.interV.getMediaPlayer().setDisplay(holder);
                InterADVideo.interV.getMediaPlayer().seekTo(0);
                InterADVideo.interV.getMediaPlayer().start();
                if(interVideoPlayer.musicOn) {
                    InterADVideo.interV.getMediaPlayer().setVolume(1.0F, 1.0F);
                } else {
                    InterADVideo.interV.getMediaPlayer().setVolume(0.0F, 0.0F);
                }
                ReLog.d("InterVideoOlayer", "mediaPlayer start isPlayed=" + interVideoPlayer.isPlayed);
            }
            // Runs even when there is no media player. Position 0 is the first action in the
            // controller's list.
            InterADVideo.interV.getActionController().showButton(0);
            interVideoPlayer.isPlayed = true;
            interVideoPlayer.setOnVideoFinishThread();
        } else if(InterADVideo.interV.getMediaPlayer() != null) {
            InterADVideo.interV.getMediaPlayer().start();
        }
    }

    public final void surfaceDestroyed(SurfaceHolder holder) {
        ReLog.w("InterVideoOlayer", "surfaceDestroyed");
        try {
            if(InterADVideo.interV.getMediaPlayer() != null) {
                InterADVideo.interV.getMediaPlayer().pause();
            }
        } catch(Exception exception) { }
    }
}
