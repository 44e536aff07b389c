// Stand-in for the Facebook SDK: the sign-in callback manager.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false in this stub; the Facebook SDK's manager passes the result to
                    // the callback registered for that request code.
                    return false;
                }
            };
        }
    }
}
