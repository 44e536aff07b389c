package com.privalia.animationsouls;

import java.io.Serializable;

public class Anima implements Serializable
{
	public int m_ID;
	public String m_Name;
	public String m_Picurl;
	public int m_Num;
	public int m_EndNum;
	public String m_Tag;
	public String m_Type;
	/**
	 * Elapsed time since UpdateTime, each a running total; all four stay 0 when UpdateTime is not
	 * in the past.
	 */
	public int m_min = 0;
	public int m_hour = 0;
	public int m_day = 0;
	public int m_year = 0;
	public int m_ClickRate;
	public int m_Favorite;
	public int m_Recommend;
}
