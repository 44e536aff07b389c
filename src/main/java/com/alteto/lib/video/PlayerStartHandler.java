/*
 * Starts InterVideoPlayer when sent message 1, passing mute, display mode and quit seconds as
 * extras. Unlike PlayerStartTask it sets no FLAG_ACTIVITY_NEW_TASK, so the stored context must be
 * an Activity.
 */
package com.alteto.lib.video;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alteto.lib.util.PublicBean;

final class PlayerStartHandler extends Handler
{
    final InterADVideo video;

    PlayerStartHandler(InterADVideo video) {
        this.video = video;
    }
    
	@Override
	public final void handleMessage( Message msg )
	{
		switch ( msg.what )
		{
			case 1:

				Intent it = new Intent( video.context , InterVideoPlayer.class );
				it.putExtra( "is_mute" , video.mute );
				it.putExtra( "display_mode" , video.displayMode );
				it.putExtra( "quitSecond" , video.quitSecond );
				PublicBean.crazyVideo = video;
				video.context.startActivity( it );
				break;
			default:
				break;
		}
		super.handleMessage( msg );
	}
}
