/*
 * Declares an empty class with no members, so it neither loads nor shows anything.
 */
package com.mopub.mobileads;

public class ADLocusInterstitial {
}
