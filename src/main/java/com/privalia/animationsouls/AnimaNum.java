package com.privalia.animationsouls;

import java.util.ArrayList;
import java.util.List;

public class AnimaNum 
{
	public int m_AID = 0;
	public String m_Source = "";
	/**
	 * One episode entry: its AAID and episode number.
	 */
	public class ANum
	{
		public int m_AAID;
		public int m_Num;
	}
	public List<ANum> m_Num = new ArrayList<ANum>();

	public void SetNum(int aaid,int num)
	{
		ANum anum = new ANum(); 
		anum.m_AAID = aaid;
		anum.m_Num = num;
		m_Num.add(anum);
	}

	public int GetAAID(int Index)
	{
		return m_Num.get(Index).m_AAID;
	}

	public int Getnum(int Index)
	{
		return m_Num.get(Index).m_Num;
	}
	
	public String GetSource()
	{
		return m_Source;
	}
	
	public int GetAID()
	{
		return m_AID;
	}
	
	/**
	 * Counts from the end. Example: size 5 and Index 0 reads element 4.
	 */
	public int GetUnAAid(int Index)
	{	
		return m_Num.get(m_Num.size() - (Index+1)).m_AAID;
	}
	
	public int GetUnNum(int Index)
	{
		return m_Num.get(m_Num.size() - (Index+1)).m_Num;
	}
	
	public int GetNum(int Index)
	{
		return m_Num.get(Index).m_Num;
	}
	
	public int GetSize()
	{
 		return m_Num.size();
	}

}
