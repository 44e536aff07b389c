// Stand-in for the Vpon ad SDK (an ad service that no registry serves): any Vpon ad.
package com.vpadn.ads;

public interface VpadnAd {
}
