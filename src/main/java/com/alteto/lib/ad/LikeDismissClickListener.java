/*
 * Dialog button listener for LikeCmd dialogs; any click just dismisses the dialog that raised it.
 */
package com.alteto.lib.ad;

import android.content.DialogInterface;

final class LikeDismissClickListener implements DialogInterface.OnClickListener {
	final LikeCmd command;
	LikeDismissClickListener(LikeCmd command) {
		this.command = command;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
