/*
 * Builds the playback screen on the main thread when InterVideoPlayer sends message 10. It sizes a
 * content layout, adds a SurfaceView whose VideoSurfaceCallback handles the surface, and sets
 * error and completion listeners on the shared MediaPlayer. It also adds the action buttons from
 * the ActionController, a mute button, a tappable countdown text with its thread, and then tells
 * the ad listener that play has begun. Every view it creates is stored in the activity's fields,
 * where switchMute and onConfigurationChanged use them later.
 */
package com.alteto.lib.video;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.media.MediaPlayer;

import com.alteto.lib.ad.Parameter;
import com.alteto.lib.util.ReLog;

final class PlayerMessageHandler extends Handler
{
    final InterVideoPlayer player;

    PlayerMessageHandler(InterVideoPlayer player) {
        this.player = player;
    }
    
    @Override
	public final void handleMessage( Message msg )
    {
		switch (msg.what)
		{
			case 10:
				ReLog.d( "InterVideoOlayer" , "init" );
					
				player.contentLayout = new RelativeLayout(player);
				player.contentLayout.setBackgroundColor(Color.TRANSPARENT);
						
				// Height above width means portrait, which uses onCreate's banner box. For
				// example, 720×1280 gets the banner, while 1280×720 fills the screen.
				if (player.metrics.heightPixels > player.metrics.widthPixels) {
					player.rootLayout.addView(player.contentLayout, player.bannerParams);
				} else {
					LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					player.rootLayout.addView(player.contentLayout, lp);
				}
						
				player.surfaceView = new SurfaceView(player);
				
				player.surfaceHolder = player.surfaceView.getHolder();
				// Push buffers are needed for video output on older Android releases; later ones
				// set the type themselves.
				player.surfaceHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
				player.surfaceHolder.addCallback(new VideoSurfaceCallback(player));
						
				InterADVideo.getInterV().getMediaPlayer().setOnErrorListener(new VideoErrorListener(player));

				// setOnVideoFinishThread can later replace this listener with one that also
				// reports the seconds played.
				InterADVideo.getInterV().getMediaPlayer().setOnCompletionListener(new VideoCompletionListener(player));

				player.contentLayout.addView(player.surfaceView);
				player.surfaceView.setOnClickListener(new FinishClickListener(player));
						
				MediaPlayer mp = InterADVideo.getInterV().getMediaPlayer();
						
				// Built only once per activity, so a repeated message 10 adds no second button
				// column.
				if (player.buttonLayout == null) {
					player.buttonLayout = InterADVideo.getInterV().getActionController().getButtonView(player, 0, player.cmd, mp);
							
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Parameter.bannerHight, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);

					player.contentLayout.addView(player.buttonLayout, lp);
				}
				player.buttonAdded = true;
						
				player.muteButton = new ImageButton(player);
						
				// Sizes are in dp scaled by density. At density 2.0 the button is 70 px square
				// with 10 px margins.
				LayoutParams muteButton_init = new LayoutParams((int)(35 * player.metrics.density), (int)(35 * player.metrics.density));
				muteButton_init.setMargins((int)(5 * player.metrics.density),
						(int)(5 * player.metrics.density),
						(int)(5 * player.metrics.density),
						(int)(5 * player.metrics.density));
				muteButton_init.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				muteButton_init.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						
				// The countdown text sits bottom-left, with a wider 15 dp left margin.
				player.timerParams = new LayoutParams((int)(35 * player.metrics.density), (int)(35 * player.metrics.density));
				player.timerParams.setMargins((int)(15 * player.metrics.density),
						(int)(5 * player.metrics.density),
						(int)(5 * player.metrics.density),
						(int)(5 * player.metrics.density));
				player.timerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				player.timerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				if( !player.musicOn ){
					player.muteButton.setBackgroundDrawable(player.loadDrawable("/mute.png"));
				}
				else
				{
					player.muteButton.setBackgroundDrawable(player.loadDrawable("/speaker.png"));
				}
						
				player.muteButton.setOnClickListener(new ControlClickListener(player));

				// The countdown runs on its own thread, not on the main thread.
				Thread thread = new Thread(new CountdownRunnable(player));
				thread.start();
						
				player.timerText = new TextView(player);
				player.timerText.setTextSize(30);
				player.timerText.setBackgroundColor(Color.TRANSPARENT);
				// Tapping the countdown text closes the ad through CloseClickListener.
				player.timerText.setOnClickListener(new CloseClickListener(player));
						
				player.contentLayout.addView(player.timerText, player.timerParams);
						
				player.mHandler = new CountdownHandler(player);
						
				// Added last, so RelativeLayout draws it above the surface.
				player.contentLayout.addView(player.muteButton, muteButton_init);
						
				if (InterADVideo.getInterV().getListener() != null)
					InterADVideo.getInterV().getListener().onPlayVideo();
						
				break;
			default:
				break;
		}
		super.handleMessage(msg);
    }
}
