// Stand-in for Google Play services ads (an ad service): declared only.
package com.google.android.gms.ads;

/**
 * Empty here; Google's InterstitialAd loads and shows full-screen ads.
 */
public class InterstitialAd {
}
