/*
 * Listens for the application's own MY_ACTION broadcast and uses its STATE extra to switch beacon
 * work. An enable while mainDetect is set stops main detection, shows a notification and allows
 * requests. A disable while requests are allowed logs, disables regionBootstrap and blocks
 * requests. An enable after stateBroadcastSent logs, clears region data and restarts requests.
 */
package com.alteto.lib.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BeaconStateReceiver extends BroadcastReceiver {
    final HodoAdApplication application;
    
    BeaconStateReceiver( HodoAdApplication application ) {
        this.application = application;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent ) {
        if(HodoAdApplication.MY_ACTION.equals(intent.getAction())) {
        	
        	// Branches are tested in order, so an enable with mainDetect set never reaches the
        	// third branch, even when stateBroadcastSent is also true.
        	if( (intent.getStringExtra("STATE")).equals("enable") &&
        			application.mainDetect == true) {
        		application.stopMainDetect();
        		
        		application.showNotification();
	    		
	    		application.canRequest = true;
	    	}
        	else if( (intent.getStringExtra("STATE")).equals("disable") &&
            	application.canRequest == true) {
				
	    		application.sendLog("disable " + application.getApplicationContext().getPackageName());
	    		application.regionBootstrap.disable();
	    		application.canRequest = false;
    		}
	    	else if( (intent.getStringExtra("STATE")).equals("enable") &&
	    		HodoAdApplication.stateBroadcastSent == true) {
	    		application.sendLog("enable " + application.getApplicationContext().getPackageName());
	    		application.clearRegionData();
	    		HodoAdApplication.startRequest();
	    		application.canRequest = true;
	    	}
            
        }
    }
}
