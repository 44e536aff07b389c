package com.alteto.lib.video;

import android.media.MediaPlayer;

import com.alteto.lib.util.ReLog;

/**
 * Logs the media player's error code and calls finish on the player. Returning false tells
 * MediaPlayer the error was not handled, so it then calls the completion listener if one is set.
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final InterVideoPlayer interVideoPlayer;

    VideoErrorListener(InterVideoPlayer interVideoPlayer) {
        this.interVideoPlayer = interVideoPlayer;
    }

    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        ReLog.e("InterVideoOlayer", "onError " + what);
        interVideoPlayer.finish();
        return false;
    }
}
