package com.alteto.lib.xml;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.alteto.lib.ad.HodoCmd;
import com.alteto.lib.ad.Parameter;
import com.alteto.lib.util.ReLog;

final class ButtonClickListener implements View.OnClickListener {
	private final ButtonData buttonData;
	private final MediaPlayer player;
	final ActionController controller;
	private final ActionData actionData;
	private final HodoCmd cmd;

	ButtonClickListener(ActionController actionController, HodoCmd hodoCmd,
			ButtonData buttonData, ActionData actionData, MediaPlayer player) {
		this.controller = actionController;
		this.cmd = hodoCmd;
		this.buttonData = buttonData;
		this.actionData = actionData;
		this.player = player;
	}

	/**
	 * Runs the button's command (starting the page of a url command), reports the click on a
	 * background thread, then saves the playback position in milliseconds to Parameter.tempSeek.
	 */
	public void onClick(View view) {
		ReLog.d("hasclick", "button");
		Intent intent = cmd.parserCmd(buttonData.getClicExeStr());
		if (intent.getAction() != null) {
			view.getContext().startActivity(intent);
		}
		controller.button_click(actionData.getActionid(), buttonData.getBid());

		// The player is null when the buttons were built through the getButtonView overload
		// without a MediaPlayer.
		if (player != null) {
			try {

				Parameter.tempSeek = player.getCurrentPosition();
			} catch (IllegalStateException e) {
				// A player in an invalid state stores 0.
				Parameter.tempSeek = 0;
			}

		}
	}
}
