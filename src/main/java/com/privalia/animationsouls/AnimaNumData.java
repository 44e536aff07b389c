package com.privalia.animationsouls;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimaNumData 
{
	private Context m_Context;
	private static AnimaNumData s_singleton = null;
	private List<AnimaNum> m_NumData = null;
	private int m_Index;
	private AnimaNum m_CurrentAnimaNum ;
	private Anima m_Current ;
	private boolean m_Reverse = true ;
	public String m_szContent ;
	private boolean m_EndLoading = false;
	public boolean m_Leave = false;
	public boolean m_isTouch = false;
	private int m_ID;
	public Activity m_Activity;
	public NumActivity m_NumActivity;
	public void SetNumActivity(NumActivity tempActivity)
	{	
  		m_NumActivity = tempActivity;
	}
	
	public void ShowAd()
	{
  		m_NumActivity.ShowInterstitial();
	}
	
	/**
	 * The first call fixes the Context. Later calls keep it and only reset state for the new
	 * anima.
	 */
	public static void SetContent(Context Con,Anima anima)
	{	 
 		if(s_singleton== null)
		{
			s_singleton = new AnimaNumData();
 			s_singleton.m_Context = Con;			
 			s_singleton.m_ID = anima.m_ID;
 			s_singleton.m_Current = anima;
			s_singleton.m_NumData = new ArrayList<AnimaNum>();	
			s_singleton.m_EndLoading = false;
			s_singleton.m_Reverse = true;		
			s_singleton.m_Index = 0;
		}
 		else
 		{
 			s_singleton.m_EndLoading = false;
			s_singleton.m_Reverse = true;		
			s_singleton.m_Index = 0;
 			s_singleton.m_NumData.clear();
 			s_singleton.m_ID = anima.m_ID;
 			s_singleton.m_Current = anima;
  		}
  	}
	
	public static AnimaNumData Singleton()
	{	
		return s_singleton;
	}
	
	public static boolean CheckSingleton()
	{
 		if(  s_singleton != null)
		{
			return true;
		}
		return false;
	}
	
	public void ReLoadData()
	{		
	
		s_singleton.LoadNum();
 	}
	
	public void SetActivity(Activity activity)
	{
  		m_Activity = activity;
	}
	
	/**
	 * Synchronous fetch. An empty response, one that is not a list or one with no sources returns
	 * with no sources and m_EndLoading false.
	 */
	public void LoadNum()
	{		
		m_Index = 0;
		m_EndLoading = false;
 		m_NumData.clear();
 		m_CurrentAnimaNum = null;
		
		String url = String.format( m_Context.getResources().getString(R.string.AnimaNumHtml),m_ID );		
 		try 
 		{
 			System.out.println("m_index"+ url);
 			String szjson = Html.GetHtmlData(url);
 			 
 			if(szjson.length() == 0)
 			{
 				return ;
 			}
 			// Keeps only the text from the first '[' to the last ']' before parsing.
 			szjson = szjson.substring(szjson.indexOf("["), szjson.lastIndexOf("]") + 1);
 			final JSONArray jsonArray = new JSONArray(szjson);
			for (int i = 0; i < jsonArray.length(); i++) 
			{
				JSONObject json = jsonArray.getJSONObject(i);	 
				AnimaNum animanum = new AnimaNum();
				animanum.m_AID = json.getInt("AID");
				animanum.m_Source = json.getString("Source");
  				final JSONArray jsonnum = new JSONArray(json.getString("episodeCount"));
  				for (int j = 0; j < jsonnum.length(); j++) 
  				{
  					JSONObject jsonb = jsonnum.getJSONObject(j);	 
  					animanum.SetNum(jsonb.getInt("AAID"), jsonb.getInt("Num"));
 				}		
  				m_NumData.add(animanum);
 			} 
			
			// A literal "null" body means no description, so content becomes "".
			String szcontent = Html.GetHtmlData(String.format( m_Context.getResources().getString(R.string.AnimaContent),m_ID ));	
			if("null".equals(szcontent))
			{
				m_szContent = "";
			}
			else
			{
				JSONObject json =new JSONObject(szcontent);	 
				m_szContent = json.getString("Content");
 			}
  			
			// Needs at least one parsed source; only then is the loading finished.
			m_CurrentAnimaNum = m_NumData.get(m_Index);				
 			m_EndLoading = true;
		}
 		catch (JSONException | IndexOutOfBoundsException e) 
 		{
 			e.printStackTrace();
		}
	}
	
	public void SetIndex(int index)
	{
		m_Index = index ;
		m_CurrentAnimaNum = m_NumData.get(m_Index);	
	}
	
	public int GetCount()
	{
 		return m_CurrentAnimaNum.GetSize();
 	}
	
	/**
	 * m_Reverse true reads in stored order; false reads from the end.
	 */
	public String GetNum(int pos)
	{
		if(  m_Reverse)
		{
			return Integer.toString(m_CurrentAnimaNum.GetNum(pos));
		}
		else
		{
			return Integer.toString(m_CurrentAnimaNum.GetUnNum(pos));
		}
 	}
	
	public int GetAAID(int pos)
	{
		if(  m_Reverse)
		{
			return m_CurrentAnimaNum.GetAAID(pos);
		}
		else
		{
  			return m_CurrentAnimaNum.GetUnAAid(pos);
		}
  	}
	
	public boolean GetReverse()
	{
		return  m_Reverse ;
	}
	
	public void ChangeReverse()
	{
		if(  !m_Reverse)
		{
			m_Reverse = true;
		}
		else
		{
			m_Reverse = false;
		}
 	}
	
	public boolean isLoadState()
	{
 		return m_EndLoading;
	}
	
	public String GetContent()
	{
		return m_szContent;
	}
	
	/**
	 * One label per source: the source name plus a fixed suffix.
	 */
	public String[] GetHash()
	{
		String[] arrayhash = new String[m_NumData.size()];
		for(int i =0 ;i< m_NumData.size();i++)
		{
			arrayhash[i] = String.format("%s%s",m_NumData.get(i).m_Source,"分流");
		}
 		return arrayhash;
	}
	
	/**
	 * Always stored order, regardless of m_Reverse.
	 */
	public int GetRAAID(int pos)
	{	
 		return m_CurrentAnimaNum.GetAAID(pos);
  	}
		
	public int GetRNum(int pos)
	{	
 		return m_CurrentAnimaNum.GetNum(pos);
  	}
	
	/**
	 * Maps a displayed position to a stored index. Example: 10 episodes, m_Reverse false, pos 2
	 * gives 7.
	 */
	public int Getindex(int pos)
	{
		if(!m_Reverse)
		{
			pos = m_CurrentAnimaNum.GetSize() - 1 - pos;
		}
		return pos;
	}
	
	public boolean CheckXuite()
	{
		if(m_CurrentAnimaNum.m_Source.equals("光音速"))
		{
			return true;
		}
		return false;
	}
	
	public String GetSource()
	{
		return m_CurrentAnimaNum.m_Source;
	}
	
	public void SetCurrentAnima(Anima anima)
	{
		m_Current = anima;
 	}
	
	public Anima GetCurrentAnima()
 	{
		return m_Current;
  	}
	
	public String GetCurrentName()
	{
		return m_Current.m_Name;
  	}
	
	public int GetCurrentID()
	{
		return m_Current.m_ID;
	}
	
	public String GetCurrentPicUrl()
	{
		return m_Current.m_Picurl;
	}
	
	public int GetCurrentAID()
	{
		return m_CurrentAnimaNum.m_AID;
 	}
	
	public void SetLeave(boolean state)
	{		
		m_Leave = state;
 	}
	
	public boolean GetLeave()
	{		
		return m_Leave;
 	}
	
	public boolean CheckTouch()
	{
		return m_isTouch;
	}
	
	public void SetTouch(boolean state)
	{
		m_isTouch = state;
	}
}
