/*
 * Full-screen landscape activity that plays the current episode part, whose URL it gets from
 * PlayData, shows a VideoControllerView over it, and records the title, part and position in
 * FavoritesData. onCreate starts an asynchronous prepare, and onPrepared then hides the loading
 * view, starts playback and seeks to m_time. When a part completes, the player moves to the next
 * part, or else to the next episode. An episode change starts numrunable on a worker thread, which
 * reloads data and reports to handler on the main thread, and a successful reload ends in Play().
 * The position is saved in onPause and onDestroy, and the fields m_time, isPlay and the error
 * counters are shared by all these paths.
 */
package com.privalia.animationsouls;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * The activity is its own listener for surface, player and controller events, so the controller's
 * position, duration and pause calls go straight to the single MediaPlayer created in onCreate.
 */
public class VideoPlayerActivity extends ActionBarActivity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl,
MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener
,MediaPlayer.OnErrorListener{
    private SurfaceView videoSurface;
    private MediaPlayer player;
    private VideoControllerView controller;
    private LinearLayout m_LoadView;
    private TextView m_PlayText;

    /**
     * setVideoLayout sizes the surface only for ORIGIN and SCALE; with any other value it keeps
     * the current layout params and only records the mode.
     */
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;

    /**
     * Current layout mode, switched by stretch and reapplied on configuration and video size
     * changes.
     */
    private int mVideoLayout = VIDEO_LAYOUT_SCALE;
    /**
     * Surface size as last set by setVideoLayout.
     */
    private int mSurfaceHeight;
    private int mSurfaceWidth;
    /**
     * Video size in pixels, filled by mSizeChangedListener; zero until the player reports a size.
     */
    private int mVideoHeight;
    private int mVideoWidth;

    /**
     * Number of reloads numrunable may still retry. A load that checks out restores it to 3, so
     * each episode change has the whole budget.
     */
    private int m_ErrorCount = 3;
    /**
     * Code passed to SendError by runable: 1 to 3 from the error dialog choice, 4 when reloading
     * has run out of retries.
     */
    private int m_ErrorIndex = 0;

    /**
     * downloadRate takes the extra value of every onInfo event and loadRate the buffering percent;
     * both appear in m_PlayText and are reset to 0 by LoadVideo.
     */
    private int downloadRate = 0;
    private int loadRate = 0;

    /**
     * Position in milliseconds that onPrepared and onResume seek to; it is loaded from
     * FavoritesData on a matching title, set to 0 on every part change, and captured in onPause
     * and onDestroy.
     */
    private int m_time = 0;

    /**
     * True from onPrepared until a new part begins loading; onCompletion and onResume act only
     * while it is true, so a player that is still preparing is neither started nor advanced.
     */
    private boolean isPlay = false;

    /**
     * Registered in onCreate after controller exists, because the battery broadcast is sticky and
     * the first onReceive can arrive as soon as the receiver is registered.
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // Percent is level scaled to 100, e.g. level 45 of scale 50 gives 45*100/50 = 90,
                // shown as the label followed by "90%".
                controller.showBattery(getString(R.string.VIDEOPLAY_BATTERY)+(String.valueOf(level * 100 / scale)+"%"));
            }
        }
    };
    /**
     * Sizes the surface from the current display size, so it must run again after a rotation;
     * onConfigurationChanged and the size listener call it for that.
     */
    private void setVideoLayout(int layout) {

        ViewGroup.LayoutParams lp = videoSurface.getLayoutParams();

        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        // ORIGIN fits a 4:3 box: on a 1920x1080 display the unit is 1080/3 = 360, giving
        // 1440x1080; on 1080x1920 the unit is 1080/4 = 270, giving 1080x810.
        if (layout == VIDEO_LAYOUT_ORIGIN) {
            // fit a 4:3 frame into the display
            float awidth;
            if(width > height)
            {
                awidth = height / 3f;
                lp.width = (int) (4f * awidth);
                lp.height = height;
            }
            else
            {
                awidth = width / 4f;
                lp.width = width;
                lp.height = (int) (3f * awidth);
            }
        } else if (layout == VIDEO_LAYOUT_SCALE) {
            // SCALE fills the width and keeps the video's aspect ratio, e.g. a 1280x720 video on a
            // 1920-wide display gets height 720/1280*1920 = 1080.
            lp.width = width;
            lp.height = (int) (((float) mVideoHeight / (float) mVideoWidth) * (float)width);
        }
        // Records the size that was applied and the mode, so later calls and stretch work from the
        // layout now in use.
        mSurfaceHeight = lp.height;
        mSurfaceWidth = lp.width;
        videoSurface.setLayoutParams(lp);
        mVideoLayout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen awake while the activity is shown, and the fullscreen flag is set
        // before setContentView so the layout is measured without a status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);
        getSupportActionBar().hide();
        // Starts locked to landscape; rotate switches between a locked orientation and sensor
        // mode.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
        SurfaceHolder videoHolder = videoSurface.getHolder();
        // The player gets its display only in surfaceCreated, which comes after onCreate; the
        // asynchronous prepare started below does not wait for it.
        videoHolder.addCallback(this);
        player = new MediaPlayer();
        controller = new VideoControllerView(this);
        controller.SetVideoPlay(this);

        m_LoadView = (LinearLayout)findViewById(R.id.PlayState);
        m_PlayText = (TextView)findViewById(R.id.PlayTextView);

        // The controller reads and drives playback through this activity and attaches itself to
        // the video container.
        controller.setMediaPlayer(this);
        controller.setAnchorView((RelativeLayout) findViewById(R.id.video_container));
        // Matched by unregisterReceiver in onDestroy.
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        m_LoadView.setVisibility(View.VISIBLE);
        try {
            // resume the saved part and position when reopening the same title
            if(FavoritesData.Singleton().GetCurrentAAID() == AnimaNumData.Singleton().GetRAAID(PlayData.Singleton().GetCurrentNum()))
            {
                System.out.println("Part " + String.valueOf(FavoritesData.Singleton().GetCurrentPart()));
                PlayData.Singleton().SetPart(FavoritesData.Singleton().GetCurrentPart());
                // Saved position is not applied here; onPrepared seeks to it after start.
                m_time = (int)FavoritesData.Singleton().GetCurrentTime();
                player.setDataSource(PlayData.Singleton().GetUrl());
            }
            else
            {
                player.setDataSource(PlayData.Singleton().GetUrl());
            }
            // The title and part are stored after the data source is chosen, so the next launch
            // can compare its title against this one to decide whether to resume.
            FavoritesData.Singleton().SetCurrentAAID(AnimaNumData.Singleton().GetRAAID(PlayData.Singleton().GetCurrentNum()));
            FavoritesData.Singleton().SetCurrentPart(PlayData.Singleton().GetCurrentPart());

            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnInfoListener(this);
            player.setOnErrorListener(this);
            player.setOnVideoSizeChangedListener(mSizeChangedListener);
            // All listeners are set before prepareAsync, so the prepared, completion, info and
            // error events of this load reach this activity; the result arrives in onPrepared.
            player.prepareAsync();

            SetVideoVewName();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any touch shows the controller; returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        controller.show();
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        // Back asks for confirmation through the leave dialog instead of finishing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            ShowAlertDialogCode(AlertDialogCode.leave);
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    //--SurfaceHolder.Callback methods--
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        //required method
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //required method
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Seeking after start resumes from m_time, which is 0 for a freshly loaded part and the
        // saved position when onCreate found the same title.
        m_LoadView.setVisibility(View.GONE);
        player.start();
        player.seekTo(m_time);
        isPlay = true;
    }

    //--MediaController methods--
    @Override
    public boolean canPause() {
        // The controller may pause and seek both ways at any time.
        return true;
    }
    @Override
    public boolean canSeekBackward() {
        return true;
    }
    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        // Buffer percentage is reported as 0 at all times.
        return 0;
    }
    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }
    @Override
    public int getDuration() {
        return player.getDuration();
    }
    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }
    @Override
    public void pause() {
        player.pause();
    }
    @Override
    public void seekTo(int i) {
        player.seekTo(i);
    }
    @Override
    public void start() {
    }


    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void toggleFullScreen() {

    }

    /**
     * The display size has changed with the new configuration, so the current mode is applied
     * again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setVideoLayout(mVideoLayout);
    }

    /**
     * Sizes are read from the player rather than from the arguments, and layout runs only once
     * both are nonzero, since SCALE divides by the video width.
     */
    MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            if (mVideoWidth != 0 && mVideoHeight != 0) {

                setVideoLayout(mVideoLayout);
            }
        }
    };

    /**
     * Switches between free rotation and a lock on the current rotation.
     */
    public void rotate()
    {
        if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR)
        {
            // Maps the display rotation to an orientation: ROTATION_90 (1) gives (1+3)%4 = 0,
            // landscape; ROTATION_0 gives 3, portrait; ROTATION_180 gives 1, reverse portrait;
            // ROTATION_270 gives 2, reverse landscape.
            switch((getWindowManager().getDefaultDisplay().getRotation() + 3) % 4)
            {
                case 0:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case 1:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case 2:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case 3:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;

            }
        }
        else
        {
            // From any locked orientation, including the landscape set in onCreate, the first call
            // frees rotation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
    
    /**
     * Toggles between the 4:3 box and the aspect-fit width; any other mode is left unchanged.
     */
    public void stretch()
    {
        if(mVideoLayout == VIDEO_LAYOUT_ORIGIN)
        {
            mVideoLayout = VIDEO_LAYOUT_SCALE;
            setVideoLayout(mVideoLayout);
        }
        else if(mVideoLayout == VIDEO_LAYOUT_SCALE)
        {
            mVideoLayout = VIDEO_LAYOUT_ORIGIN;
            setVideoLayout(mVideoLayout);
        }
    }

    /**
     * Handles a dialog code: leave, error and the two manual episode jumps show dialogs, while
     * autonextnumber switches episode without asking.
     */
    public void ShowAlertDialogCode(AlertDialogCode code)
    {
        switch(code)
        {
            case leave:
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.Leave_Title);
                dialog.setCancelable(true);
                dialog.setPositiveButton(getString(R.string.Btn_Ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The ad is shown only when CheckSingleton reports that AnimaNumData is
                        // available.
                        if(AnimaNumData.CheckSingleton())
                        {
                            AnimaNumData.Singleton().ShowAd();
                        }
                        // The leave flag is cleared before finish, which in turn leads to
                        // onDestroy saving the position.
                        PlayData.Singleton().SetLeave(false);
                        finish();
                    }
                });
                dialog.setNegativeButton(getString(R.string.Btn_Clear), null);
                dialog.show();
                break;
            case error:
                final String errors[] = {getString(R.string.ErrorType1),getString(R.string.ErrorType2),getString(R.string.ErrorType3)};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ErrorTitle);
                builder.setSingleChoiceItems(errors, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // List positions 0 to 2 become codes 1 to 3; the code is set before the
                        // thread starts, so runable sends the chosen code.
                        m_ErrorIndex = which + 1;
                        dialog.dismiss();
                        // The report thread is started after finish, and it works only through
                        // PlayData, not the activity's views.
                        finish();
                        Thread thread = new Thread(runable);
                        thread.start();
                    }
                });
                builder.setNegativeButton(getString(R.string.Btn_Clear), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            // Advances the episode, reloads its data on a worker thread, and meanwhile stops
            // playback and shows the loading view.
            case autonextnumber:
                PlayData.Singleton().SetCurrentNum(PlayData.Singleton().GetCurrentNum()+1);
                Thread thread = new Thread(numrunable);
                thread.start();
                // The new episode only plays when numrunable's success message reaches handler,
                // which then calls Play.
                LoadVideo();
                break;
            case nextnumber:
                // Confirms the jump only when CheckNextNumber allows one; otherwise a toast says
                // there is no next episode.
                if(PlayData.Singleton().CheckNextNumber())
                {
                    final AlertDialog.Builder DIALOG = new AlertDialog.Builder(this);
                    DIALOG.setTitle(R.string.Go_NextNumber);
                    DIALOG.setCancelable(true);
                    DIALOG.setPositiveButton(getString(R.string.Btn_Ok),new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PlayData.Singleton().SetCurrentNum(PlayData.Singleton().GetCurrentNum() + 1);
                            Thread thread = new Thread(numrunable);
                            thread.start();
                            LoadVideo();
                        }
                    });
                    DIALOG.setNegativeButton(getString(R.string.Btn_Clear), null);
                    DIALOG.show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.No_NextNumber), Toast.LENGTH_SHORT).show();
                }
                break;
            case prenumber:
                if(PlayData.Singleton().CheckPreNumber())
                {
                    final AlertDialog.Builder DIALOG = new AlertDialog.Builder(this);
                    DIALOG.setTitle(R.string.Go_PreNumber);
                    DIALOG.setCancelable(true);
                    DIALOG.setPositiveButton(getString(R.string.Btn_Ok),new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Same flow as the next-episode dialog, with the episode number
                            // decreased by one.
                            PlayData.Singleton().SetCurrentNum(PlayData.Singleton().GetCurrentNum() - 1);
                            Thread thread = new Thread(numrunable);
                            thread.start();
                            LoadVideo();
                        }
                    });
                    DIALOG.setNegativeButton(getString(R.string.Btn_Clear), null);
                    DIALOG.show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.No_PreNumber), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Loads the current URL from the start, so onResume will not jump back to an old position. A
     * load that ends after onDestroy released the player plays nothing.
     */
    private void Play()
    {
        try {
            // Updates the title, then resets the player so a used player can accept a new data
            // source, and prepares the current URL from position 0.
            SetVideoVewName();
            m_time = 0;
            player.reset();
            player.setDataSource(PlayData.Singleton().GetUrl());
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
    }
    /**
     * Stops playback if it is running and shows the loading view with cleared rates; it does not
     * reset the player, which Play does later.
     */
    public void LoadVideo()
    {
        if(player.isPlaying())
        {
            player.stop();
        }
        downloadRate = 0;
        loadRate = 0;
        m_LoadView.setVisibility(View.VISIBLE);
    }
    /**
     * NextUrl returns whether a next part exists; if so, the new part is saved with time 0 and
     * loaded, and any exception is swallowed, so a failed load leaves the loading view shown.
     */
    public void NextPart()
    {
        try {
            if(PlayData.Singleton().NextUrl())
            {
                FavoritesData.Singleton().SetCurrentPart(PlayData.Singleton().GetCurrentPart());
                FavoritesData.Singleton().SetCurrentTime(0);
                FavoritesData.Singleton().SaveCurrent();
                SetVideoVewName();
                player.reset();
                m_time = 0;
                // Cleared so that onCompletion and onResume ignore the player until onPrepared
                // runs for the new part.
                isPlay = false;
                player.setDataSource(PlayData.Singleton().GetUrl());
                player.prepareAsync();
                m_LoadView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){};
    }

    /**
     * Mirrors NextPart, going back one part through PreUrl.
     */
    public void PrePart()
    {
        try {
            if(PlayData.Singleton().PreUrl())
            {
                FavoritesData.Singleton().SetCurrentPart(PlayData.Singleton().GetCurrentPart());
                FavoritesData.Singleton().SetCurrentTime(0);
                FavoritesData.Singleton().SaveCurrent();
                SetVideoVewName();
                player.reset();
                m_time = 0;
                isPlay = false;
                player.setDataSource(PlayData.Singleton().GetUrl());
                player.prepareAsync();
                m_LoadView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){};
    }

    /**
     * Shows the loading view, pauses, and displays the rates, e.g. downloadRate 120 and 45 percent
     * give the label followed by "120kb/s 45%".
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        m_LoadView.setVisibility(View.VISIBLE);
        if(player != null)
        {
            player.pause();
        }
        loadRate = percent;
        m_PlayText.setText(getString(R.string.PlayText) + " " + downloadRate +"kb/s" + " " +loadRate + "%");
    }

    /**
     * Acts only after a prepared part has played; it advances to the next part if NextUrl finds
     * one, and otherwise to the next episode.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            if(isPlay)
            {
                System.out.println("123 + onCompletion");
                if(PlayData.Singleton().NextUrl())
                {
                    FavoritesData.Singleton().SetCurrentPart(PlayData.Singleton().GetCurrentPart());
                    FavoritesData.Singleton().SetCurrentTime(0);
                    FavoritesData.Singleton().SaveCurrent();
                    SetVideoVewName();

                    player.reset();
                    player.setDataSource(PlayData.Singleton().GetUrl());
                    m_time = 0;
                    player.prepareAsync();
                    // Cleared after prepareAsync; the prepared callback is delivered on this same
                    // main thread, so it cannot run before this method returns and set isPlay back
                    // to true.
                    isPlay = false;
                    m_PlayText.setText(getString(R.string.PlayText));
                    m_LoadView.setVisibility(View.VISIBLE);
                }
                else
                {
                    // last part finished: move on to the next episode if there is one
                    if(PlayData.Singleton().CheckNextNumber())
                    {
                        // autonextnumber increments the episode number first, so the title set
                        // next already shows the new episode.
                        ShowAlertDialogCode(AlertDialogCode.autonextnumber);
                        SetVideoVewName();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), getString(R.string.No_NextNumber), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        catch (Exception e){};
    }

    /**
     * Runs on a worker thread; it reloads data and sends 1 when the data checks out, 2 to retry,
     * or 0 when the budget is spent, so with a budget of 3 a reload is tried at most four times.
     */
    Runnable numrunable = new Runnable() {
        @Override
        public void run() {
            PlayData.Singleton().ReLoadData();
            if(PlayData.Singleton().CheckData())
            {
                m_ErrorCount = 3;
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
            else {
                // retry until the error budget is used up
                if(m_ErrorCount <= 0)
                {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
                else
                {
                    // Budget 3 goes to 2, 1 and 0 over three failed tries, and a fourth failure at
                    // 0 sends 0.
                    m_ErrorCount--;
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }
    };


    /**
     * Created while the activity is being constructed on the main thread, so messages from worker
     * threads are handled on the main thread, where dialogs and views may be touched.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                //出错
                case 0:
                    //发出记录信息
                    m_ErrorIndex = 4;
                    // Shows the error choice dialog and sends error code 4 at once; if the user
                    // then picks an entry, a second report goes out with that code.
                    ShowAlertDialogCode(AlertDialogCode.error);
                    Thread th = new Thread(runable);
                    th.start();
                    break;
                    //刷新成功
                case 1:
                    // Playback restarts only when CheckLeaves allows it, with the new episode
                    // recorded from time 0.
                    if(PlayData.Singleton().CheckLeaves())
                    {
                        // The new episode is saved as the current title, part and time 0 before
                        // Play loads it.
                        FavoritesData.Singleton().SetCurrentAAID(AnimaNumData.Singleton().GetRAAID(PlayData.Singleton().GetCurrentNum()));
                        FavoritesData.Singleton().SetCurrentPart(PlayData.Singleton().GetCurrentPart());
                        FavoritesData.Singleton().SetCurrentTime(0L);
                        FavoritesData.Singleton().SaveCurrent();
                        Play();
                    }
                    break;
                // The retry runs numrunable again on a fresh thread, after the budget was already
                // decreased.
                case 2:
                    Thread thread = new Thread(numrunable);
                    thread.start();
                    break;
            }
        }
    };

    /**
     * Sends the current m_ErrorIndex off the main thread.
     */
    Runnable runable = new Runnable() {
        @Override
        public void run() {
            PlayData.Singleton().SendError(m_ErrorIndex);
        }
    };

    /**
     * Returning false means the error is not handled here, and MediaPlayer then calls
     * onCompletion, which advances only if isPlay is true.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Calls ErroLoad and then takes handler's success path, which replays the current episode from
     * 0 when CheckLeaves allows it.
     */
    private Runnable runnable = new Runnable()
    {
        @Override
        public void run() {
            PlayData.Singleton().ErroLoad();
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Every info event overwrites downloadRate with its extra value, before the cases below
        // check the event type.
        downloadRate = extra;
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            case 861:
                m_LoadView.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Buffering start pauses only a playing player and shows the loading view with
                // cleared rates.
                if (player != null&& player.isPlaying()) {
                    player.pause();
                    downloadRate = 0;
                    loadRate = 0;
                    m_PlayText.setText(getString(R.string.PlayText));
                    m_LoadView.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Buffering end starts the player even when it was not playing before buffering
                // began.
                if (player != null) {
                    player.start();
                    m_LoadView.setVisibility(View.GONE);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The position is captured before super.onDestroy and the player is released. SaveCurrent
        // then persists both the time and the part.
        m_time = player.getCurrentPosition();
        player.release();

        FavoritesData.Singleton().SetCurrentTime(m_time);
        FavoritesData.Singleton().SetCurrentPart(PlayData.Singleton().GetCurrentPart());
        // Matches the registration in onCreate; the position was read before release, because a
        // released player can no longer report it.
        unregisterReceiver(batteryInfoReceiver);
        super.onDestroy();
        FavoritesData.Singleton().SaveCurrent();
    }

    /**
     * Sets the controller title from the name, episode number, 1-based part and part count, e.g.
     * part index 1 of 3 shows "Part 2/3".
     */
    public void SetVideoVewName()
    {
        String name = AnimaNumData.Singleton().GetCurrentName();
        int num = AnimaNumData.Singleton().GetRNum(PlayData.Singleton().GetCurrentNum());
        // GetCurrentPart is 0-based.
        int part = PlayData.Singleton().GetCurrentPart()+1;
        int size = PlayData.Singleton().GetSize();
        controller.setFileName(String.format("%s 第%d集 Part %d/%d", name, num, part, size));
    }

    /**
     * Captures the position and saves it at once, so the resume point is stored even if the
     * activity is never destroyed normally.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(player != null)
        {
            // onResume seeks back to this value when playback resumes.
            m_time = player.getCurrentPosition();

            if(player.isPlaying())
            {
                player.pause();
            }
            FavoritesData.Singleton().SetCurrentTime(m_time);
            FavoritesData.Singleton().SaveCurrent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(player != null && isPlay)
        {
            // Restarts playback and seeks to the position saved in onPause. A player still
            // preparing starts, and seeks to the resume time set in onCreate, in onPrepared.
            player.start();
            player.seekTo(m_time);
        }
    }

    /**
     * Starts the player directly; the start() of the control interface has an empty body.
     */
    public void videoplay()
    {
        player.start();
    }
}
