package com.privalia.animationsouls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * VideoPlayerActivity's controller: title, battery, play/pause, a seek bar with position and
 * duration, and buttons for parts, episodes, rotate, stretch, problem report and close. show()
 * puts it over the anchor; it hides again after a few seconds.
 */
public class VideoControllerView extends FrameLayout {
    private static final int sDefaultTimeout = 3000;
    private MediaPlayerControl m_Player;
    private VideoPlayerActivity m_VideoPlay;
    private ViewGroup m_Anchor;
    private boolean m_Showing;
    private final TextView m_Title;
    private final TextView m_Battery;
    private final TextView m_Time;
    private final Button m_PauseButton;
    private final SeekBar m_Progress;

    public interface MediaPlayerControl {
        void start();
        void pause();
        int getDuration();
        int getCurrentPosition();
        void seekTo(int pos);
        boolean isPlaying();
        int getBufferPercentage();
        boolean canPause();
        boolean canSeekBackward();
        boolean canSeekForward();
        boolean isFullScreen();
        void toggleFullScreen();
    }

    private final Runnable m_Hide = new Runnable() {
        public void run() {
            hide();
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.argb(160, 0, 0, 0));
        LinearLayout top = row(root);
        m_Title = text(top);
        m_Battery = text(top);
        LinearLayout bar = row(root);
        m_PauseButton = button(bar, "", new OnClickListener() {
            public void onClick(View v) {
                doPauseResume();
            }
        });
        m_Progress = new SeekBar(context);
        m_Progress.setMax(1000);
        m_Progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && m_Player != null) {
                    m_Player.seekTo((int) ((long) m_Player.getDuration() * progress / 1000L));
                    setProgress();
                }
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        bar.addView(m_Progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        m_Time = text(bar);
        LinearLayout buttons = row(root);
        button(buttons, "上一段", new OnClickListener() {
            public void onClick(View v) {
                m_VideoPlay.PrePart();
            }
        });
        button(buttons, "下一段", new OnClickListener() {
            public void onClick(View v) {
                m_VideoPlay.NextPart();
            }
        });
        button(buttons, "上一集", new OnClickListener() {
            public void onClick(View v) {
                m_VideoPlay.ShowAlertDialogCode(AlertDialogCode.prenumber);
            }
        });
        button(buttons, "下一集", new OnClickListener() {
            public void onClick(View v) {
                m_VideoPlay.ShowAlertDialogCode(AlertDialogCode.nextnumber);
            }
        });
        // Two rows of four, so every button stays reachable in a narrow portrait window.
        buttons = row(root);
        button(buttons, "旋轉", new OnClickListener() {
            public void onClick(View v) {
                m_VideoPlay.rotate();
            }
        });
        button(buttons, "縮放", new OnClickListener() {
            public void onClick(View v) {
                m_VideoPlay.stretch();
            }
        });
        button(buttons, "回報", new OnClickListener() {
            public void onClick(View v) {
                m_VideoPlay.ShowAlertDialogCode(AlertDialogCode.error);
            }
        });
        button(buttons, "關閉", new OnClickListener() {
            public void onClick(View v) {
                m_VideoPlay.ShowAlertDialogCode(AlertDialogCode.leave);
            }
        });
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private LinearLayout row(LinearLayout parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        parent.addView(row);
        return row;
    }

    private TextView text(LinearLayout parent) {
        TextView t = new TextView(getContext());
        t.setTextColor(Color.WHITE);
        t.setPadding(8, 4, 8, 4);
        parent.addView(t);
        return t;
    }

    private Button button(LinearLayout parent, String label, OnClickListener listener) {
        Button b = new Button(getContext());
        b.setText(label);
        b.setOnClickListener(listener);
        parent.addView(b);
        return b;
    }

    public void SetVideoPlay(VideoPlayerActivity videoPlay) {
        m_VideoPlay = videoPlay;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        m_Player = player;
    }

    public void setAnchorView(ViewGroup view) {
        m_Anchor = view;
    }

    public void setFileName(String name) {
        m_Title.setText(name);
    }

    public void showBattery(String text) {
        m_Battery.setText(text);
    }

    public boolean isShowing() {
        return m_Showing;
    }

    public void show() {
        if (!m_Showing && m_Anchor != null) {
            m_Anchor.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            m_Showing = true;
        }
        setProgress();
        updatePausePlay();
        removeCallbacks(m_Hide);
        postDelayed(m_Hide, sDefaultTimeout);
    }

    public void hide() {
        if (m_Showing) {
            m_Anchor.removeView(this);
            m_Showing = false;
        }
    }

    private void setProgress() {
        int position = m_Player.getCurrentPosition();
        int duration = m_Player.getDuration();
        if (duration > 0) {
            m_Progress.setProgress((int) (1000L * position / duration));
        }
        m_Time.setText(stringForTime(position) + " / " + stringForTime(duration));
    }

    private String stringForTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    private void updatePausePlay() {
        m_PauseButton.setText(m_Player.isPlaying() ? "暫停" : "播放");
    }

    /**
     * Pauses through the control; resumes through the activity, whose start() does nothing.
     */
    private void doPauseResume() {
        if (m_Player.isPlaying()) {
            m_Player.pause();
        } else {
            m_VideoPlay.videoplay();
        }
        updatePausePlay();
        show();
    }
}
