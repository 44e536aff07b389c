// Stand-in for the Vpon ad SDK: banner sizes.
package com.vpadn.ads;

/**
 * Only SMART_BANNER exists here; Vpon's class defines other banner sizes too.
 */
public class VpadnAdSize {
    public static final VpadnAdSize SMART_BANNER = new VpadnAdSize();
}
