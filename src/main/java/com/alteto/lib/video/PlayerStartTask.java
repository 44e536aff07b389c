/*
 * The Runnable that playVideo posts to the main looper. It opens InterVideoPlayer with the mute,
 * display mode and quit-second extras.
 */
package com.alteto.lib.video;

import android.content.Intent;

import com.alteto.lib.util.PublicBean;

final class PlayerStartTask implements Runnable
{
    final InterADVideo video;

    PlayerStartTask(InterADVideo video) {
        this.video = video;
    }
    
	public final void run()
	{
		Intent it = new Intent( video.context , InterVideoPlayer.class );
		// Lets a non-Activity context, such as an application context, start the activity.
		it.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		it.putExtra( "is_mute" , video.mute );
		it.putExtra( "display_mode" , video.displayMode );
		it.putExtra( "quitSecond" , video.quitSecond );
		PublicBean.crazyVideo = video;
		video.context.startActivity( it );
	}
}
