/*
 * Plays one part of a numbered anime entry full screen with the Vitamio VideoView, loading each
 * part through a "cache:" URI built from the external storage directory and the URL that PlayData
 * currently points at. PlayData holds which part is current and moves between parts. FavoritesData
 * stores the GetRAAID value of the current number, the part and the position, so reopening the
 * same number resumes there. The media controller calls back into prePart, nextPart, rotate,
 * stretch and close, and the player's listeners drive the loading overlay, the move to the next
 * part on completion and a limited number of background retries on error.
 */
package com.privalia.animationsouls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.Log;
import io.vov.vitamio.widget.VideoView;

public class FlyPlay extends CustomVideoPlay implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * onCreate sets it, and ClearVideoView and onDestroy set it to null, which is why several
	 * callbacks check it first.
	 */
	private VideoView 			m_ViedeoView;//视频播放
	private TextView 			m_PlayText;//播放提示
	/**
	 * Loading overlay: shown while buffering, retrying or switching parts, and hidden once
	 * buffering ends.
	 */
	private LinearLayout		m_LoadView;//加载提示
	private CustomMediaController 	m_MediaControl;//定义一个控制条
    private int 				m_CurrentOrientation;
    /**
     * Position from getCurrentPosition: read on pause and when clearing, restored from
     * FavoritesData in onCreate, and sought to in onResume.
     */
    private long 				m_time;//播放视频的进度
	/**
	 * downloadRate comes from onInfo and loadRate from onBufferingUpdate; both feed the same
	 * status text and are reset to 0 before a reload.
	 */
	private int 				downloadRate;
	private int 				loadRate;
	private int 				m_ErrorCount=3;
	private int 				m_ErrorIndex=0;
	private LinearLayout 	 	m_AdLayout;
    private InterstitialAd          m_interstitial;
	/**
	 * While true, prePart and nextPart ignore requests; Play sets it back to false.
	 */
	private boolean 		m_changevideo = false;
	/**
	 *显示电池信息
	 */
	private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		@Override 
		public void onReceive(Context context, Intent intent) {
			if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) { 
				// Integer percentage from level and scale, with scale defaulting to 100 when the
				// extra is absent; e.g. level 45 of 100 gives 45, and 2 of 3 gives 200/3 = 66
				// because the division truncates.
				int level = intent.getIntExtra("level", 0);  
		        int scale = intent.getIntExtra("scale", 100);   
		        int percentage = level * 100 / scale;  
		        m_MediaControl.showBattery(getString(R.string.VIDEOPLAY_BATTERY)+String.valueOf(percentage)+"%");
			}  
		} 
	};
	/**
	 * Runs on the worker thread that onError starts: it calls PlayData.ErroLoad there, and posts
	 * message 1 only when CheckLeaves and CheckData both pass, because the view must be touched on
	 * the main thread.
	 */
	private Runnable runnable=new Runnable() {
		@Override
		public void run() {
			PlayData.Singleton().ErroLoad();		
			if(PlayData.Singleton().CheckLeaves()&&PlayData.Singleton().CheckData())
		    {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
		    }
		}
     };
	 
	 /**
	  * Created on the activity's main thread, so message 1 from the retry thread is handled there
	  * and can reload the view; other what values are ignored.
	  */
	 private Handler handler = new Handler() {  
		 @Override
		 public void handleMessage(Message msg) {  
                switch(msg.what){
                case 1://重新加载视频
                	if(PlayData.Singleton().CheckLeaves())
            		{
        				m_ViedeoView.setVideoURI(Uri.parse("cache:"+Environment.getExternalStorageDirectory()+":"+PlayData.Singleton().GetUrl()));
        				m_ViedeoView.requestFocus();
        			}	
                	break;
            }	
         }
     };
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            // If the Vitamio libraries are not ready, the method returns before any view or
            // receiver is set up and the fields stay null, which the null checks in the lifecycle
            // callbacks and onDestroy allow for.
            if (!LibsChecker.checkVitamioLibs(this))
                return;
            m_time = 0;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_fly_play);
            //隐藏actionbar部分
            getSupportActionBar().hide();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//首次开启为横屏
            m_LoadView = (LinearLayout)findViewById(R.id.PlayState);
            m_PlayText	= (TextView)findViewById(R.id.PlayTextView);
            m_ViedeoView = (VideoView) findViewById(R.id.pvedioview);
            m_AdLayout=(LinearLayout)findViewById(R.id.AdMob_Layout); 
            // The controller gets this activity as its callback target, so its buttons reach
            // prePart, nextPart, rotate, stretch and close.
            m_MediaControl = new CustomMediaController(this, this);
            m_ViedeoView.setMediaController(m_MediaControl);
            // Registered only after m_MediaControl exists, because the receiver writes to it and
            // onDestroy unregisters only when it is non-null.
            registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            m_ViedeoView.setBufferSize(1024*1024);
            m_ViedeoView.setOnInfoListener(this);
            m_ViedeoView.setOnCompletionListener(this);
            m_ViedeoView.setOnBufferingUpdateListener(this);
            m_ViedeoView.setOnErrorListener(this);
            m_ViedeoView.setBufferSize(1024*1024);
            // Resume case: when the stored id equals the id of the current number, the stored part
            // is set before the URI is built, so GetUrl returns that part's URL, and the stored
            // position is sought to.
            if(FavoritesData.Singleton().GetCurrentAAID()==AnimaNumData.Singleton().GetRAAID(PlayData.Singleton().GetCurrentNum()))
            {
            	PlayData.Singleton().SetPart(FavoritesData.Singleton().GetCurrentPart());
            	m_time =  FavoritesData.Singleton().GetCurrentTime();
            	m_ViedeoView.setVideoURI(Uri.parse("cache:"+Environment.getExternalStorageDirectory()+":"+PlayData.Singleton().GetUrl()));
            	m_ViedeoView.seekTo(m_time);
            }
            else
            {
            	m_ViedeoView.setVideoURI(Uri.parse("cache:"+Environment.getExternalStorageDirectory()+":"+PlayData.Singleton().GetUrl()));
    		    m_ViedeoView.requestFocus();
            }
            // Stored after the comparison above, so the next launch compares against this number
            // and part.
            FavoritesData.Singleton().SetCurrentAAID(AnimaNumData.Singleton().GetRAAID(PlayData.Singleton().GetCurrentNum()));
            FavoritesData.Singleton().SetCurrentPart(PlayData.Singleton().GetCurrentPart());
            SetVideoVewName();
        }catch(Exception e)
        {

        }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	public void SetVideoVewName()
	{
		String	AnimeName=AnimaNumData.Singleton().GetCurrentName();
		int  MeunNumber=AnimaNumData.Singleton().GetRNum(PlayData.Singleton().GetCurrentNum());
		// PlayData's part index starts at 0; e.g. index 0 of 3 parts shows as "Part 1/3".
		int PartNumber=PlayData.Singleton().GetCurrentPart()+1;
		int PartCount = PlayData.Singleton().GetSize();
		m_ViedeoView.setFileName(String.format("%s 第%d集 Part %d/%d", AnimeName,MeunNumber,PartNumber,PartCount));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void prePart() {
		if(!m_changevideo)
		{
			ShowAlertDialogCode(AlertDialogCode.prenumber);
		}
	}

	@Override
	public void nextPart() {
		if(!m_changevideo)
		{
			ShowAlertDialogCode(AlertDialogCode.nextnumber);
		}
	}

	@Override
	public void rotate() {
		// Toggles: from sensor mode it locks to the current rotation, otherwise it goes back to
		// sensor mode.
		if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_SENSOR)
		{
			// Maps the display rotation to an orientation: rotation 1 gives (1+3)%4 = 0,
			// landscape; rotation 0 gives 3, portrait; 2 gives 1, reverse portrait; 3 gives 2,
			// reverse landscape.
			switch((getWindowManager().getDefaultDisplay().getRotation()+3)%4)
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
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (m_ViedeoView != null) {
	        // Switches layout 1 to 2 in landscape and layout 2 to 1 otherwise; any other layout
	        // value is left unchanged.
	        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        	if(m_ViedeoView.getLayout()==1)
	        		m_ViedeoView.setVideoLayout(2, 0);
	        } else {
	        	if(m_ViedeoView.getLayout()==2)
	        		m_ViedeoView.setVideoLayout(1, 0);
	        }
	        m_CurrentOrientation = newConfig.orientation;
	    }
	}
	@Override
	public void preJump() {
		try
		{
			// The stored part, a zero position, the title and the URI are updated only when PreUrl
			// returns true, all taken from PlayData's current part.
			if(PlayData.Singleton().PreUrl())
			{
				FavoritesData.Singleton().SetCurrentPart(PlayData.Singleton().GetCurrentPart());
				FavoritesData.Singleton().SetCurrentTime(0);												
				SetVideoVewName();
				// The current stream is stopped before a new URI is set on the same view.
				m_ViedeoView.stopPlayback();
				m_ViedeoView.setVideoURI(Uri.parse("cache:"+Environment.getExternalStorageDirectory()+":"+PlayData.Singleton().GetUrl()));
				m_ViedeoView.requestFocus();
			}
		}
		catch(Exception e)
		{
			Log.d("prePart", e.getMessage());
		}
	}

	@Override
	public void nextJump() {
		Log.d("123","Prepart");
		try
		{
			if(PlayData.Singleton().NextUrl())
			{
				FavoritesData.Singleton().SetCurrentPart(PlayData.Singleton().GetCurrentPart());
				FavoritesData.Singleton().SetCurrentTime(0);
				FavoritesData.Singleton().SaveCurrent();
				SetVideoVewName();
				m_ViedeoView.stopPlayback();
				m_ViedeoView.setVideoURI(Uri.parse("cache:"+Environment.getExternalStorageDirectory()+":"+PlayData.Singleton().GetUrl()));
				m_ViedeoView.requestFocus();
			}
		}
		catch(Exception e)
		{
			Log.d("prePart", e.getMessage());
		}
	}

	@Override
	public void hideCView() {
	}

	@Override
	public void problem() {
		ShowAlertDialogCode(AlertDialogCode.error);
	}


	@Override
	protected void onPause() {
		super.onPause();
		if(m_ViedeoView!=null)
		{
			// The position is read before pausing and saved to FavoritesData, so both onResume and
			// a later launch can resume from it.
			m_time = m_ViedeoView.getCurrentPosition();
			if(m_ViedeoView.isPlaying())
			{
				m_ViedeoView.pause();
			}
			FavoritesData.Singleton().SetCurrentTime(m_time);
			FavoritesData.Singleton().SaveCurrent();
		}
	}
	public void SaveRcordData()
	{

	}
	@Override
	protected void onResume() {
		super.onResume();
		if(m_ViedeoView!=null)
		{
			// Seeks to the position saved in onPause, or on first start to the one onCreate took
			// from FavoritesData (0 otherwise).
			m_ViedeoView.seekTo(m_time);
		}
	}

	@Override
	public void close() {
		ShowAlertDialogCode(AlertDialogCode.leave);
	}

	@Override
	public void stretch() {
		// Toggles layouts 2 and 1 in the same way as onConfigurationChanged, then hides the
		// navigation bar again.
		if(m_ViedeoView.getLayout()==2)
			m_ViedeoView.setVideoLayout(1, 0);
		else if(m_ViedeoView.getLayout()==1)
			m_ViedeoView.setVideoLayout(2, 0);				
		m_ViedeoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// Buffering finished: restarts playback, which onBufferingUpdate paused, and hides the
		// overlay.
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:			
			if(m_ViedeoView!=null)
			{
				m_ViedeoView.start();
				m_LoadView.setVisibility(View.GONE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			if(m_ViedeoView!=null)
			{
				// extra is shown as kb/s next to the last buffer percent; e.g. 120 and 45 give the
				// PlayText string followed by "120kb/s 45%".
				downloadRate = extra;
				m_PlayText.setText(getString(R.string.PlayText)+" "+downloadRate+"kb/s "+loadRate+"%");
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Every buffering update shows the overlay and pauses the view until
			// MEDIA_INFO_BUFFERING_END starts it again.
			m_LoadView.setVisibility(View.VISIBLE);
			if(m_ViedeoView != null)
			{
				m_ViedeoView.pauseView();
			}			
		loadRate = percent;
		m_PlayText.setText(getString(R.string.PlayText)+" "+downloadRate+"kb/s "+loadRate+"%");
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		try
		{
			// When a part ends, the next part of the same number plays if NextUrl finds one;
			// otherwise CheckNextNumber decides between asking about the next number and a toast
			// saying there is none.
			if(PlayData.Singleton().NextUrl())
			{
				FavoritesData.Singleton().SetCurrentPart(PlayData.Singleton().GetCurrentPart());
				FavoritesData.Singleton().SetCurrentTime(0);
				FavoritesData.Singleton().SaveCurrent();
				SetVideoVewName();
				m_ViedeoView.stopPlayback();
				m_ViedeoView.setVideoURI(Uri.parse("cache:"+Environment.getExternalStorageDirectory()+":"+PlayData.Singleton().GetUrl()));
				m_ViedeoView.requestFocus();
				m_PlayText.setText(getString(R.string.PlayText)+" "+downloadRate+"kb/s "+loadRate+"%");
				m_LoadView.setVisibility(View.VISIBLE);
			}			
			else if(PlayData.Singleton().CheckNextNumber())
			{
				ShowAlertDialogCode(AlertDialogCode.autonextnumber);
				SetVideoVewName();
			}
			else
			{
				Toast.makeText(getApplicationContext(), getString(R.string.No_NextNumber), Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception e)
		{
			
		}		
	}
	@Override
	public void ClearVideoView()
	{
		try
		{
			// The position is saved before the view is stopped and dropped; finish sits outside
			// the try block, so the activity closes even if saving throws.
			m_time = m_ViedeoView.getCurrentPosition();
			FavoritesData.Singleton().SetCurrentTime(m_time);
			FavoritesData.Singleton().SaveCurrent();
			if(m_ViedeoView!=null)
			{
				m_ViedeoView.stopPlayback();
				m_ViedeoView.clearAnimation();
				m_ViedeoView = null;
			}			
		}
		catch(Exception ex)		
		{
			
		}
		finish();
	}
	@Override
	public void Play()
    {
    	// Clears the change flag so prePart and nextPart accept requests again, then loads
    	// PlayData's current URL.
    	m_changevideo = false;
		m_ViedeoView.setVideoURI(Uri.parse("cache:"+Environment.getExternalStorageDirectory()+":"+PlayData.Singleton().GetUrl()));
		m_ViedeoView.requestFocus();
		SetVideoVewName();
    }
	/**
	 * m_ErrorCount starts at 3, so the first three errors each start a background retry and show
	 * the loading view, the fourth shows the error dialog, and the count then drops to -1 so any
	 * later error is ignored. Every error is handled here, so the player shows no dialog of its own
	 * and does not go on to completion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(m_ErrorCount==0)
		{
			ShowAlertDialogCode(AlertDialogCode.error);
			m_ErrorCount=-1;
		}
		else if(m_ErrorCount>0)
		{
			m_ErrorCount--;	
			// The retry runs off the main thread; the rates are reset so the overlay restarts at
			// 0kb/s 0%.
			new Thread(runnable).start();				
			downloadRate = 0;
			loadRate = 0;
			m_PlayText.setText(getString(R.string.PlayText)+" "+downloadRate+"kb/s "+loadRate+"%");	
			m_LoadView.setVisibility(View.VISIBLE);							
		}
		return true;
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		// Get an Analytics tracker to report app starts and uncaught exceptions etc.  
		GoogleAnalytics.getInstance(this).reportActivityStart(this);		
		AnimeAnalytics.SetContext(this);
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		// Stop the analytics tracking  
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered only after m_MediaControl is created, so this check skips
		// unregistering when onCreate returned early.
		if(m_MediaControl!=null)
			unregisterReceiver(batteryInfoReceiver);
		FavoritesData.Singleton().SaveCurrent();
		if(m_ViedeoView!=null)
		{
			m_ViedeoView.stopPlayback();
			m_ViedeoView = null;
		}
	}
	@Override
	public void LoadVideo() {
		// Stops a playing stream and shows the overlay with the rates zeroed; no new URI is set
		// here.
		if(m_ViedeoView.isPlaying())
		{
			m_ViedeoView.stopPlayback();
		}
		downloadRate = 0;
		loadRate = 0;
		m_LoadView.setVisibility(View.VISIBLE);
	}
}
