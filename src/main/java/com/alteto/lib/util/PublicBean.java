package com.alteto.lib.util;

import com.alteto.lib.video.InterADVideo;
import com.alteto.lib.xml.ActionController;

/**
 * The actions of the ad being prepared, and the video ad being shown.
 */
public class PublicBean {
	public static ActionController tmpAction;
	public static InterADVideo crazyVideo;
}
