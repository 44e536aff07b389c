/*
 * Logs the event and calls finish on the shared player when the media player reports that playback
 * has completed.
 */
package com.alteto.lib.video;

import android.media.MediaPlayer;

import com.alteto.lib.util.ReLog;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final InterVideoPlayer interVideoPlayer;

    VideoCompletionListener(InterVideoPlayer interVideoPlayer) {
        this.interVideoPlayer = interVideoPlayer;
    }

    public final void onCompletion(MediaPlayer mediaPlayer) {
        ReLog.d("InterVideoOlayer", "onCompletion ");
        interVideoPlayer.finish();
    }
}
