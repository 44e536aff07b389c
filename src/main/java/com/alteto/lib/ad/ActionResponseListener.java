/*
 * Handles the reply to an action request: once the request is done, it takes the action controller
 * built by the parser and stores it on the command. If the controller holds at least one action,
 * it is passed to the command's interV and the first action string is run through parserCmd.
 */
package com.alteto.lib.ad;

import com.alteto.lib.listener.HttpListener;
import com.alteto.lib.util.ReLog;
import com.alteto.lib.xml.ActionXmlParser;

final class ActionResponseListener implements HttpListener {
    private final ActionXmlParser parser;
    final HodoCmd command;
    
    ActionResponseListener(HodoCmd command, ActionXmlParser parser) {
	    this.command = command;
	    this.parser = parser;
    }
    
    @Override
    public final void onFailed(String error) {
    
    }
    
    @Override
    public final void onDone(String data) {
    
	    // The data argument is never read, and the controller is stored even when it is empty.
	    command.actionController = parser.getActionController();
	    ReLog.d("CrazyADVideo", "1");
	    if (command.actionController.getActionDataSize() > 0) {
	    	ReLog.d("CrazyADVideo", "2");
		    command.interV.setActionController(command.actionController);
	    	ReLog.d("CrazyADVideo", "3");
		    command.parserCmd(command.actionController.getActionStr(0));
	    	ReLog.d("CrazyADVideo", "4");
	    }
    }
}
