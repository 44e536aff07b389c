/*
 * Dialog button listener that closes the dialog for any button, whatever the index passed in.
 */
package com.alteto.lib.ad;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final HodoCmd command;
    
    DismissClickListener(HodoCmd command) {
	    this.command = command;
    }
    
    @Override
    public final void onClick( DialogInterface dialog, int which ) {
	    dialog.dismiss();
    }
}
