/*
 * Holds one ad's action list, parsed from server XML, together with the timed button overlay for
 * an action. getButtonView builds a hidden vertical column of image buttons for one action.
 * showButton then schedules a ButtonRunnable that shows the column after the action's start delay
 * and hides it after its show time, using the layout, handler and time fields set here. Click and
 * finish reports run on separate threads, which read adid and params from this object.
 */
package com.alteto.lib.xml;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alteto.lib.ad.HodoCmd;
import com.alteto.lib.ad.Parameter;
import com.alteto.lib.util.ButtonImageView;
import com.alteto.lib.util.ReLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ActionController implements Cloneable {
	private final String videoFinishKey = "video_finish";
	private final String videoClickKey = "video_click";
	private final String buttonClickKey = "button_click";
	/**
	 * Index of the current action. copy carries it over, and getNextAction looks one past it.
	 */
	int nowPosition = 0;
	public String adid;
	/**
	 * Set by every getButtonView call and read by ButtonRunnable, so a later call replaces the
	 * layout that the runnable toggles.
	 */
	public LinearLayout buttonLayout;
	/**
	 * Toggled by ButtonRunnable: false means its next run shows the buttons, true means it hides
	 * them. showButton does not reset it.
	 */
	public boolean isShowButton = false;
	/**
	 * Name/value pairs sent with every report. They are shared by reference, copies included.
	 */
	public List params = null;
	public List actionData = new ArrayList();
	/**
	 * Seconds the buttons stay visible and seconds before they appear, both copied from the action
	 * by showButton.
	 */
	public int showTime;
	public int starttime;
	public Handler handler;
	public ButtonRunnable runnable;

	public void addActionData(ActionData tempData) {
		this.actionData.add(tempData);
	}

	public void button_click(String actionid, String bid) {
		new ButtonClickThread(this, actionid, bid).start();
	}

	/**
	 * The action list goes into a new ArrayList, so adding an action to one controller does not
	 * change the other. The ActionData entries and the params list are still shared, and the
	 * layout, handler and display flag are not copied.
	 */
	public ActionController copy() {

		ActionController controller = new ActionController();
		List actionList = new ArrayList(actionData);
		controller.setNow_position(nowPosition);
		controller.setActionData(actionList);
		controller.setAdid(adid);
		controller.setParams(params);
		return controller;
	}

	/**
	 * Returns null for a position at or past the end of the list. A negative position throws from
	 * List.get.
	 */
	public ActionData getAction(int position) {
		ActionData tempData = null;
		if (position < this.actionData.size()) {
			tempData = (ActionData) actionData.get(position);
		}
		return tempData;
	}

	public List getActionData() {
		return actionData;
	}

	public int getActionDataSize() {
		return this.actionData.size();
	}

	/**
	 * Unlike getAction, this has no range check, so an index out of range throws.
	 */
	public String getActionStr(int position) {
		ActionData tempData = (ActionData) actionData.get(position);
		return tempData.getExeStr();
	}

	public String getAdid() {
		return adid;
	}

	public Vector getButtonList(int position) {
		ActionData tempData = (ActionData) actionData.get(position);
		return tempData.buttonList;
	}

	/**
	 * Returns zero for any position at or past the end of the list.
	 */
	public int getButtonSize(int position) {
		int size = 0;
		if (position < this.actionData.size()) {
			ActionData tempData = (ActionData) actionData.get(position);
			size = tempData.buttonList.size();
		}
		return size;
	}

	public LinearLayout getButtonView(Context context, int position,
			HodoCmd cmd) {
		return getButtonView(context, position, cmd, null);

	}

	/**
	 * Each button gets a bannerHight-by-bannerHight slot and a listener bound to this controller,
	 * the command parser, its ButtonData, the action and the optional player. The layout starts
	 * GONE and is also stored in buttonLayout for ButtonRunnable. A position out of range gives an
	 * empty layout.
	 */
	public LinearLayout getButtonView(Context context, int position,
			HodoCmd cmd, MediaPlayer mediaPlayer) {
		buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);

		ViewGroup.LayoutParams btnLayout = new ViewGroup.LayoutParams(
				Parameter.bannerHight, Parameter.bannerHight);
		if (position < actionData.size()) {
			ActionData tempData = (ActionData) actionData.get(position);

			for (int i = 0; i < getButtonSize(position); i++) {

				ButtonImageView b = new ButtonImageView(context);
				ButtonData tempButtonData = (ButtonData) getButtonList(position)
						.elementAt(i);
				b.setImageDrawable(tempButtonData.getImgSrc());

				b.setOnClickListener(new ButtonClickListener(this, cmd,
						tempButtonData, tempData, mediaPlayer));

				this.buttonLayout.addView(b, btnLayout);

			}

		}
		buttonLayout.setVisibility(View.GONE);
		return buttonLayout;
	}

	/**
	 * Returns null when the current action is the last one or the list is empty.
	 */
	public ActionData getNextAction() {
		ActionData tempData = null;
		if (nowPosition + 1 < actionData.size()) {
			tempData = (ActionData) actionData.get(nowPosition + 1);
		}
		return tempData;
	}

	public int getNowClick() {
		return this.nowPosition;
	}

	public int getNow_position() {
		return nowPosition;
	}

	public List getParams() {
		return params;
	}

	/**
	 * Starts the report on a new thread and returns at once, without waiting for the result.
	 */
	public void once_video_finish(int level, String actionid) {
		new OnceVideoFinishThread(this, actionid, level).start();
	}

	public void setActionData(List actionData) {
		this.actionData = actionData;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public void setNowClick(int nowClick) {
		this.nowPosition = nowClick;
	}

	public void setNow_position(int now_position) {
		this.nowPosition = now_position;
	}

	public void setParams(List params) {
		this.params = params;
	}

	/**
	 * Each call makes a new Handler bound to the calling thread's looper, so the caller needs a
	 * looper. With buttonStart 5, the first run comes about 5000 ms later.
	 */
	public void showButton(int position) {
		if (position < actionData.size()) {
			ActionData data = (ActionData) actionData.get(position);
			starttime = data.getButtonStart();
			showTime = data.getButtonShowTime();
			handler = new Handler();
			runnable = new ButtonRunnable(this);
			handler.postDelayed(runnable, starttime * 1000);
		}
	}

	/**
	 * level indexes the action list directly and throws when out of range. VideoClickThread
	 * reports the click with bid 0.
	 */
	public void video_click(int level, int playSec) {
		ActionData actionData = (ActionData) this.actionData.get(level);
		ReLog.d("xmlAction", "video_click");
		new VideoClickThread(this, actionData, playSec).start();
	}

	public void video_finish(int level, int playSec) {
		new VideoFinishThread(this, level, playSec).start();
	}
}
