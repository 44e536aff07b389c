// Stand-in for Vitamio's VideoView (a video renderer): it keeps the URI, position, playing state and
// layout, decodes nothing, and drives its listeners as the player would: a new URI buffers to 100%
// and then reports the end of buffering. Its MediaController sits at its bottom.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

/**
 * A FrameLayout that decodes nothing, whereas Vitamio's VideoView is a SurfaceView that renders
 * the video.
 */
public class VideoView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaController mController;
    private MediaPlayer.OnInfoListener mInfoListener;
    private MediaPlayer.OnBufferingUpdateListener mBufferingListener;
    private MediaPlayer.OnCompletionListener mCompletionListener;
    private MediaPlayer.OnErrorListener mErrorListener;
    private Uri mUri;
    private long mPosition;
    private boolean mPlaying;
    private int mLayout = 1;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setMediaController(MediaController controller) {
        mController = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Ignored here; Vitamio passes the size to its player's buffer.
     */
    public void setBufferSize(int size) {
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mInfoListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        mBufferingListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mErrorListener = l;
    }

    public void setVideoURI(final Uri uri) {
        mUri = uri;
        mPosition = 0;
        mPlaying = false;
        mHandler.post(new Runnable() {
            public void run() {
                if (mUri != uri) return;
                if (mBufferingListener != null) mBufferingListener.onBufferingUpdate(null, 100);
                if (mInfoListener != null) mInfoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            }
        });
    }

    public Uri getVideoURI() {
        return mUri;
    }

    public void setFileName(String name) {
        if (mController != null) mController.setFileName(name);
    }

    public void start() {
        mPlaying = mUri != null;
    }

    public void pause() {
        mPlaying = false;
    }

    public void pauseView() {
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void seekTo(long position) {
        mPosition = position;
    }

    /**
     * Stays where seekTo left it, since nothing plays; Vitamio's reports the playback position.
     */
    public long getCurrentPosition() {
        return mPosition;
    }

    public void stopPlayback() {
        mPlaying = false;
        mUri = null;
    }

    public int getLayout() {
        return mLayout;
    }

    /**
     * The aspect ratio is ignored here; Vitamio's scales the video surface by it.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        mLayout = layout;
    }
}
