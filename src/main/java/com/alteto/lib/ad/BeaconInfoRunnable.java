/*
 * Runnable that sends the application's targetBeacon through sendBeaconInfo; the field is read
 * when run, not when built.
 */
package com.alteto.lib.ad;

final class BeaconInfoRunnable implements Runnable {
    final HodoAdApplication application;
    
    BeaconInfoRunnable( HodoAdApplication application ) {
        this.application = application;
    }

    @Override
    public final void run() {
    	application.sendBeaconInfo(application.targetBeacon);
    }
}
