// Stand-in for Vitamio (a video renderer that no registry serves): its native libraries are always there.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
    /**
     * Always true here; Vitamio's checker may start its library setup and return false.
     */
    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
