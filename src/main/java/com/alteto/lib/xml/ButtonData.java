/*
 * Holds one overlay button's image source, the command string run on click and the id sent in
 * click reports. The constructor overwrites the empty defaults with the parsed attributes, which
 * can be null.
 */
package com.alteto.lib.xml;

public class ButtonData {
	String imgSrc = "";
	String clickExeStr = "";
	String bid = "";

	public ButtonData(String img, String exeStr, String bid) {
		this.imgSrc = img;
		this.clickExeStr = exeStr;
		this.bid = bid;
	}

	public String getBid() {
		return this.bid;
	}

	public String getClicExeStr() {
		return this.clickExeStr;
	}

	public String getImgSrc() {
		return this.imgSrc;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setClicExeStr(String clickExeStr) {
		this.clickExeStr = clickExeStr;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

}
