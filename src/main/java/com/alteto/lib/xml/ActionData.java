/*
 * Holds one parsed action and its ordered buttons, together with the delay and duration in seconds
 * that ActionController uses to time the button display.
 */
package com.alteto.lib.xml;

import java.util.List;
import java.util.Vector;

public class ActionData {
	String actionId;
	String exeStr;
	int buttonShowTime;
	int buttonStart;
	/**
	 * Stays false unless the parser finds auto_action, and only the value 1 sets it to true.
	 */
	boolean autoAction = false;
	public Vector buttonList = new Vector();
	/**
	 * ActionXmlParser never sets this, so parsed actions keep 0.
	 */
	int level;

	public void addButton(String img, String exeStr, String bid) {
		ButtonData b = new ButtonData(img, exeStr, bid);
		this.buttonList.add(b);
	}

	public String getActionid() {
		return actionId;
	}

	/**
	 * Returns the live Vector rather than a copy, so changes made through it change the action.
	 */
	public List getButtonDataList() {
		return this.buttonList;
	}

	public int getButtonShowTime() {
		return this.buttonShowTime;
	}

	public int getButtonStart() {
		return this.buttonStart;
	}

	public String getExeStr() {
		return exeStr;
	}

	public int getLevel() {
		return this.level;
	}

	public boolean isAuto_action() {
		return autoAction;
	}

	public void setActionid(String actionId) {
		this.actionId = actionId;
	}

	public void setAuto_action(boolean auto_action) {
		this.autoAction = auto_action;
	}

	public void setButtonShowTime(int buttonShowTime) {
		this.buttonShowTime = buttonShowTime;
	}

	public void setButtonStart(int buttonStart) {
		this.buttonStart = buttonStart;
	}

	public void setExeStr(String exeStr) {
		this.exeStr = exeStr;
	}

	public void setLevel(int level) {
		this.level = level;
	}

}
