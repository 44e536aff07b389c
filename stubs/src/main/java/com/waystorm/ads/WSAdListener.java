// Stand-in for the Waystorm ad SDK (an ad service that no registry serves): its ad listener.
package com.waystorm.ads;

public interface WSAdListener {
    void onReceived();
    void onFailedToReceive();
}
