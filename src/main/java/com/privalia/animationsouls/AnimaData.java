package com.privalia.animationsouls;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide catalogue. SetContent creates and loads it. SetMain must already have run, because
 * LoadData posts to m_MainActivity.handler.
 */
public class AnimaData
{
	private Context m_Context;
	private static AnimaData s_singleton = null;
	public List<Anima> m_ArrayAnima = null;
	public List<Anima> m_SelectData = null;
	public List<Anima> m_SearchData = null;
	private Animes m_FragmentAnimes;
	private int m_TypeIndex= 0;
	/**
	 * Start-up sort index 2 is the update-time sort in ChangeSelectSort.
	 */
	private int m_SortIndex = 2;
	private Anima m_CurrentAnima;
	private List<String> m_Types;
	private boolean m_isLoading = false;
	private String m_Announce;
	private int m_AID;   
	private int m_Shop;  
	private MainActivity m_MainActivity;
    private int m_Adfrequency = 0;
    private int m_NowAdfrequency = 0;
    private boolean m_isTouch;
	/**
	 * May run before or after SetContent; either one creates the instance on demand.
	 */
	public static void SetMain(MainActivity temp)
	{
		if(s_singleton== null)
		{
			s_singleton = new AnimaData();
		}	
		s_singleton.m_MainActivity = temp;
	}
	
	public static void SetContent(Context Con,Animes temp)
	{	
 		if(s_singleton== null)
		{
			s_singleton = new AnimaData();
		}	
		s_singleton.m_Context = Con;
		s_singleton.m_FragmentAnimes = temp;
		// Each call replaces the lists, so references taken from earlier lists stop seeing later
		// loads.
		s_singleton.m_ArrayAnima = new ArrayList<Anima>();
		s_singleton.m_SelectData = new ArrayList<Anima>();	
		s_singleton.m_SearchData = new ArrayList<Anima>();	
		s_singleton.m_Types = new ArrayList<String>();
		s_singleton.LoadData();
	}
	public void ReLoadData()
	{		
		s_singleton.LoadData();
	}
	
	public static AnimaData Singleton()
	{		
		return s_singleton;
	}
	
	/**
	 * Synchronous reload of every list. m_isLoading turns true only after the whole list parses.
	 * On a JSON or date parse error the lists keep whatever was added and m_isLoading stays false.
	 */
	private void LoadData()
	{
 		m_isLoading = false;
		m_ArrayAnima.clear();
		m_SelectData.clear();	
		m_SearchData.clear();
		m_Types.clear();
		String url = m_Context.getResources().getString(R.string.AnimaHtml);		
		try 
		{							
			JSONObject jsonObject = new JSONObject(Html.GetHtmlData(m_Context.getString(R.string.AnimaAnnounce)));			
			final JSONArray jsonArray = new JSONArray(jsonObject.getString("Types"));
			int i = 0;
			for (i = 0; i < jsonArray.length(); i++) 
			{
				m_Types.add(jsonArray.get(i).toString());       
			}
			
			final JSONArray jsonArray1 = new JSONArray(jsonObject.getString("AIDS"));
			for (i = 0; i < jsonArray1.length(); i++) 
			{
				// Records every listed AID first, then saves once after the loop.
				FavoritesData.Singleton().SetRcordData(jsonArray1.getInt(i));
 			}
			FavoritesData.Singleton().SaveRecordData();   
			JSONObject jsonannounes = new JSONObject(jsonObject.getString("Announce"));			
			m_Announce = jsonannounes.getString("Content"); 
			m_AID = jsonannounes.getInt("ID"); 
			
			// Message 0 is posted as soon as the announcement is read, before the shop and anime
			// list are parsed.
			Message msg = new Message();					
			msg.what = 0;
			m_MainActivity.handler.sendMessage(msg);
			
			JSONObject jsonannounes1 = new JSONObject(jsonObject.getString("Shop"));			
			m_Shop = jsonannounes1.getInt("ID");
			
			m_Adfrequency = jsonObject.getInt("ad_frequency");
			// Each load restarts the ad countdown at the full frequency.
			m_NowAdfrequency = m_Adfrequency;
		 	
			final JSONArray jsonanimas = new JSONArray(Html.GetHtmlData(url));
			  
			for (i = 0; i < jsonanimas.length(); i++) 
			{
				JSONObject json = jsonanimas.getJSONObject(i);
				Anima temp = new Anima();
				// ID, Number and EndNumber arrive as strings. A non-numeric value throws
				// NumberFormatException, which is not caught here.
				temp.m_ID = Integer.parseInt(json.getString("ID"));
				temp.m_Name = json.getString("Name");
				temp.m_Picurl = json.getString("PicUrl");
				temp.m_Num =  Integer.parseInt(json.getString("Number"));
				temp.m_EndNum =  Integer.parseInt(json.getString("EndNumber"));
				temp.m_Tag = json.getString("Tag");
				temp.m_Type = json.getString("Type");
				
				String starttime = json.getString("UpdateTime");
				// Parsed in the device's default time zone. Example: 1500 minutes ago gives m_min
				// 1500, m_hour 25, m_day 1, m_year 0.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date1 = format.parse(starttime);
				Date date2 = new Date(System.currentTimeMillis());
				long diff = date2.getTime() - date1.getTime();
				if(diff>0)
				{				
					temp.m_min = (int)(diff /(1000*60));
					temp.m_hour = temp.m_min /60;
					temp.m_day = temp.m_hour /24;
					temp.m_year = temp.m_day /365;
				}			
				 				 
				temp.m_ClickRate = json.getInt("ClickRate");
				temp.m_Favorite = json.getInt("Favorite");
				temp.m_Recommend = json.getInt("Recommend");
				// The same object goes into all three lists, so changing one entry shows in each.
				m_ArrayAnima.add(temp);
				m_SelectData.add(temp);
				m_SearchData.add(temp);
 			}
			System.out.println("GetAnimatID "+   m_ArrayAnima.size());	
  			m_isLoading = true;
 			// Applies only the sort index; no type filter is reapplied after a load.
 			ChangeSelectSort();
		} 
		catch (JSONException e1) 
		{
			e1.printStackTrace();
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}			
	}
		
	public void SetAnimesFragment(Animes temp)
	{
		m_FragmentAnimes = temp;
 	}
	 
	public int GetAnimatCount()
	{		
		return m_SelectData.size();
	}
	

	/**
	 * Returns "" when pos is past the end of m_SelectData.
	 */
	public String  GetAnimaPicUrl(int pos)
	{
		String temp = "" ;
		if(m_SelectData.size()>pos)
		{
			temp = m_SelectData.get(pos).m_Picurl;	
		}
		return temp ;
	}
	
	public String  GetAnimaName(int pos)
	{
		String temp = "" ;
		if(m_SelectData.size()>pos)
		{
			temp = m_SelectData.get(pos).m_Name;	
		}
		return temp ;
	}

	
	public String  GetAnimaNum(int pos)
	{
		String temp = "";
		if(m_SelectData.size()>pos)
		{		
			temp = Integer.toString(m_SelectData.get(pos).m_Num);
		}		
		return temp;
	}
	
	/**
	 * No bounds check, unlike the string getters above.
	 */
	public Anima  GetAnima(int pos)
	{
		return m_SelectData.get(pos);	 
	}
	
	public Anima  GetSearchAnima(int pos)
	{
		return m_SearchData.get(pos);	 
	}
	
	public int GetCount()
	{
		return m_SearchData.size();
 	}
	
	public String  GetAnimaClickNum(int pos)
	{
		String temp = "" ;
 		if(m_SelectData.size()>pos)
		{
			temp = Integer.toString(m_SelectData.get(pos).m_ClickRate);
		}		
		return temp;
	}
	
	/**
	 * Also sets m_CurrentAnima, which GetCurrentName, GetCurrentPicUrl and GetCurrectID read. An
	 * out-of-range pos returns -1 and leaves it unchanged.
	 */
	public int GetAnimatID(int pos)
	{	 
		int temp = -1;
		if(m_SelectData.size()>pos)
		{
			m_CurrentAnima = m_SelectData.get(pos);
			temp = m_CurrentAnima.m_ID;
		}
 		return temp;
	}
	
	/**
	 * Indexes m_ArrayAnima in load order, not the filtered or sorted m_SelectData.
	 */
	public int GetID(int pos)
	{	
		int temp = -1;
 		if(m_ArrayAnima.size()>pos)
		{
 			m_CurrentAnima = m_ArrayAnima.get(pos);
			temp = m_CurrentAnima.m_ID;
		}
 		return temp;
	}
	
	/**
	 * An unknown AID returns 0, the same as a match on the first entry.
	 */
	public int GetIndex(int AID)
	{	
		for(int i= 0;i<m_ArrayAnima.size();i++)
		{
			if(m_ArrayAnima.get(i).m_ID== AID)
			{
				return i;
			}
		}

 		return 0;
	}
	
	
	/**
	 * m_CurrentAnima is null until GetAnimatID or GetID selects an entry.
	 */
	public String GetCurrentName()
	{
		return m_CurrentAnima.m_Name;
	}
	
	public String GetCurrentPicUrl()
	{
		return m_CurrentAnima.m_Picurl;
	}
	
	public boolean isLaodingState()
	{
		return m_isLoading;
	}
		
	/**
	 * True once per new announcement ID, which is then stored. The stored default is 0, so an ID
	 * of 0 never counts as new.
	 */
	public boolean CheckAnnounce()
	{
		SharedPreferences settings = m_Context.getSharedPreferences("Date", 0);
		if(m_AID != settings.getInt("Announce", 0))
		{
			SharedPreferences.Editor sharedPreferencesEditor = settings.edit();
			sharedPreferencesEditor.putInt("Announce", m_AID);
			sharedPreferencesEditor.commit();
			return true;
		}
		return false;
	}
	
	public String GetAnnounce()
 	{
		return m_Announce;
	}
		
	/**
	 * Sorts m_SelectData in place.
	 */
	public void GetClickRateSort()
	{
		Comparator comp = new SortClicRateComparator();   
	    Collections.sort(m_SelectData, comp);   
	}
	
	public void GetTimeRateSort()
	{
		Comparator comp = new SortTimeComparator();   
	    Collections.sort(m_SelectData, comp);  
	}
	
	public void GetFavoriteRateSort()
	{
		Comparator comp = new SortFavoriteComparator();   
	    Collections.sort(m_SelectData, comp);  
	}
	
	public void SetSelectSort(int Index)
	{
		m_SortIndex = Index;
	}
	
	public void SetTypeSort(int Index)
	{
		m_TypeIndex = Index;
	}
	
	/**
	 * 0 is click rate, 1 is recommended only in load order, 2 is update time, 3 is favorites.
	 * Other values leave m_SelectData as it is. Every case rebuilds from m_ArrayAnima, discarding
	 * any type filter or search.
	 */
	public void ChangeSelectSort()
	{
		switch(m_SortIndex)
		{
		case 0:
			m_SelectData.clear();		
			for(int i = 0 ; i<m_ArrayAnima.size();i++)
			{
				m_SelectData.add(m_ArrayAnima.get(i));
			}	
			GetClickRateSort();
 			break;
			
		case 1:
			m_SelectData.clear();
			for(int i = 0 ; i<m_ArrayAnima.size();i++)
			{
				if(m_ArrayAnima.get(i).m_Recommend == 1)
				{
					m_SelectData.add(m_ArrayAnima.get(i));
				}
			}	
  			break;
			
		case 2:
			m_SelectData.clear();
			for(int i = 0 ; i<m_ArrayAnima.size();i++)
			{
				m_SelectData.add(m_ArrayAnima.get(i));
			}				
			GetTimeRateSort();
			break;
			
		case 3:
			m_SelectData.clear();
			for(int i = 0 ; i<m_ArrayAnima.size();i++)
			{
				m_SelectData.add(m_ArrayAnima.get(i));
			}
			GetFavoriteRateSort();
			break; 
		}	
	}
	 
	/**
	 * Keeps entries whose m_Type contains the selected type name as a substring, in load order
	 * with no sort. m_TypeIndex must lie within m_Types.
	 */
	public void ChangeSelectType()
	{
		m_SelectData.clear();
		for(int i = 0 ; i<m_ArrayAnima.size();i++)
		{
			if(m_ArrayAnima.get(i).m_Type.indexOf(m_Types.get(m_TypeIndex)) >-1 )
			{			
				m_SelectData.add(m_ArrayAnima.get(i));
			} 
		}	
 	}
	 
	public int GetSortIndex()
	{
	   return m_SortIndex;
 	}
	
	public int GetTypeIndex()
	{
	   return m_TypeIndex;
 	}
	
	public String[] GetTypes()
	{
		String[] arraytype = new String[m_Types.size()];
		for(int i =0 ;i< m_Types.size();i++)
		{
			arraytype[i] = m_Types.get(i);
		}
		return arraytype;
	}
	
	/**
	 * Recommended (1) takes precedence over finished (2, m_Num equal to m_EndNum); otherwise 0.
	 */
	public int GetTab(int position)
	{
		int tab =0;
 		if( m_SelectData.get(position).m_Recommend == 1) 
		{
			tab =1;
		}
		else if( m_SelectData.get(position).m_Num == m_SelectData.get(position).m_EndNum)
		{
			tab = 2;
		}		
		return tab;
	}
	
	public int GetSearchTab(int position)
	{
		int tab =0;
		if( m_SearchData.get(position).m_Recommend == 1) 
		{
			tab =1;
		}
		else if( m_SearchData.get(position).m_Num == m_SearchData.get(position).m_EndNum)
		{
			tab = 2;
		}		
		return tab;
	}
	
	/**
	 * Picks the coarsest non-zero unit: 0 years, 1 days, 2 hours, 3 under an hour. Example: 1500
	 * minutes gives m_day 1, so 1.
	 */
	public int GetTime(int position)
	{
		int tab =3;
 		if( m_SelectData.get(position).m_year > 0) 
		{
			tab =0;
		}
		else if( m_SelectData.get(position).m_day > 0)
		{
			tab = 1;
		}	
		else if( m_SelectData.get(position).m_hour > 0)
		{
			tab = 2;
		}	
		return tab;
	}
	
	public int GetSearchTime(int position)
	{
		int tab =3;
 		if( m_SearchData.get(position).m_year > 0) 
		{
			tab =0;
		}
		else if( m_SearchData.get(position).m_day > 0)
		{
			tab = 1;
		}	
		else if( m_SearchData.get(position).m_hour > 0)
		{
			tab = 2;
		}	
		return tab;
	}
	
	public int GetDay(int position)
	{
		return m_SelectData.get(position).m_day;
	}
	
	public int GetHour(int position)
	{
		return m_SelectData.get(position).m_hour;
	}
	
	public int GetMin(int position)
	{
		return m_SelectData.get(position).m_min;
	}
	
	public int GetYear(int position)
	{
		return m_SelectData.get(position).m_year;
	}
	
	public int GetCurrectID()
	{
		return m_CurrentAnima.m_ID;
	}
		
	public Anima GetCurrect(int pos)
	{
		return m_SelectData.get(pos);
 	}
	
	/**
	 * Case-insensitive substring match on the name, then the tag; each entry is added at most
	 * once. An empty string matches every entry. Results go to m_SelectData, or to m_SearchData
	 * for the Announce tab's SeachSearchAnima.
	 */
	public void SeachAnima(String SearchName)
	{
		SeachAnima(SearchName, m_SelectData);
	}

	public void SeachSearchAnima(String SearchName)
	{
		SeachAnima(SearchName, m_SearchData);
	}

	private void SeachAnima(String SearchName, List<Anima> result)
	{
		result.clear();	
		for(int i = 0 ; i<m_ArrayAnima.size();i++)
		{
			 Anima tempanima = m_ArrayAnima.get(i);
			  if(tempanima.m_Name.toLowerCase().indexOf(SearchName.toLowerCase()) >-1 )
			  {			 
				   result.add(tempanima);
			  } 
			  else if(tempanima.m_Tag.toLowerCase().indexOf(SearchName.toLowerCase()) >-1)
			  {
				  result.add(tempanima);
			  }
		}	
	}
	
	/**
	 * Counts down and returns true on every m_Adfrequency-th call. Example: frequency 3 gives
	 * false, false, true. A frequency of 0 or less returns true on every call.
	 */
	public boolean CheckAd()
 	{	
		m_NowAdfrequency--;
		if(m_NowAdfrequency <=0)
		{
			m_NowAdfrequency = m_Adfrequency;
 			
			return true;
 		}
		else
		{
			return false;
		}
	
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
