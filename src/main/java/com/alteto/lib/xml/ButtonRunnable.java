/*
 * Toggles the controller's button column on the controller's handler. The first run shows the
 * column and posts itself again showTime seconds later, and the next run hides it. remove sets a
 * flag that makes later runs do nothing, without taking the runnable off the handler.
 */
package com.alteto.lib.xml;

import android.view.View;

import com.alteto.lib.util.ReLog;

public class ButtonRunnable implements Runnable {
	private boolean isRemoved = false;
	ActionController controller;

	public ButtonRunnable(ActionController controller) {
		ReLog.w("SVideoActivity", "ButtonRunnable creat");
		this.controller = controller;
	}

	public void remove() {
		isRemoved = true;
		ReLog.d("SVideoActivity", "remove isReMove" + isRemoved);
	}

	@Override
	public void run() {
		ReLog.d("SVideoActivity", "isReMove=" + isRemoved);
		if (!isRemoved) {
			ReLog.d("SVideoActivity", "showButton run");
			// Does nothing until a button view has been built.
			if (controller.buttonLayout != null) {
				if (!controller.isShowButton) {
					ReLog.d("SVideoActivity", "show button");
					controller.buttonLayout.setVisibility(View.VISIBLE);
					controller.isShowButton = true;
					controller.handler.postDelayed(this, controller.showTime * 1000);
					ReLog.d("SVideoActivity", "showTime="+controller.showTime);
				} else {
					ReLog.d("SVideoActivity", "disable button");
					controller.buttonLayout.setVisibility(View.GONE);
					// Clears any pending post of this runnable, which ends the show/hide cycle.
					controller.handler.removeCallbacks(this);
				}
			}

		}

	}
}
