/*
 * Keeps one shared store of favorite Anima entries and of RecordData entries keyed by aid. Both
 * lists, plus a boolean flag, are saved with Java serialization to private app files. SetContent
 * must run first: it builds the single instance and loads the records, the favorites and the flag,
 * in that order. Favorites change through AddFavorites, DelFavorites and UpdateData, and each
 * change rewrites the whole favorites file. Records are updated either by aid through the Record*
 * methods, or by selecting one with SetCurrentRecord, editing it with the SetCurrent* methods and
 * writing it with SaveCurrent.
 */
package com.privalia.animationsouls;

import android.content.Context;
import android.content.res.Resources;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesData
{
	private Context			  m_Context	        = null;

	private List<Anima> m_ArrayAnima = null;
	
	private List<RecordData> m_RecordData = null;
	/**
	 * Stays null until SetContent runs, so Singleton and SetFragment need SetContent to have been
	 * called first.
	 */
	private static FavoritesData s_singleton = null;
	
	/**
	 * These three names are used both as directory names in CreateFile and as file names for
	 * openFileInput and openFileOutput.
	 */
	private final String m_FileName = "Favorites";
	private final String m_RecordName = "Records";
	private final String m_cloudsavename = "cloudsvae";
	
	/**
	 * Read from the file only by LoadCloudSave, and stays false when that read fails.
	 */
	private boolean m_cloudsave = false;

	
	/**
	 * LoadData sets m_isLoading to false before it reads, so a reload that fails for a reason
	 * other than a missing file leaves isLaodingState false while the old list is kept.
	 */
	public void ReLoadData()
	{
		LoadData();
	}
	
	public static void SetContent(Context context)
	{
		// Only the first call does any work; the Context passed on later calls is ignored.
		if(s_singleton == null)
		{
			System.out.println("SetContent");
			s_singleton = new FavoritesData();
			s_singleton.m_Context = context;
			s_singleton.m_ArrayAnima = new ArrayList<Anima>();
			s_singleton.m_RecordData = new ArrayList<RecordData>();
			s_singleton.m_isLoading = false;
			s_singleton.CreateFile();
			s_singleton.LoadRecordData();
			s_singleton.LoadData();
			s_singleton.LoadCloudSave();
		}
	}

	public static void SetFragment(Favorites fav)
	{
		// Throws a NullPointerException if SetContent has not run yet.
		s_singleton.m_Favorites = fav;
	}
	
	public static FavoritesData Singleton()
	{
		return s_singleton;
	}
	
	public FavoritesData() 
	{
	}
	
	private void CreateFile()
	{
		try
		{
			// Any exception here is swallowed, so a failed directory creation does not stop
			// loading.
			m_Context.getDir(m_RecordName, 0);
			m_Context.getDir(m_FileName, 0);
			m_Context.getDir(m_cloudsavename, 0);
		} catch (Exception e)
		{
		}
	}
	
	public void UpdateData()
	{

		// isUpdate marks a refresh in progress, so a nested call returns at once; CheckUpdate
		// exposes this flag.
		if(!isUpdate)
		{
			isUpdate = true;
			
			boolean isSave = false;
			
			Context context = m_Context;
			Resources res = context.getResources();
			String url = res.getString(R.string.AnimeFavorites);
			
			try 
			{			
				System.out.println("url ==>" + Html.GetHtmlData(url));
				JSONArray jsons = new JSONArray(Html.GetHtmlData(url));
				// Each JSON object's "ID" is compared with every favorite's m_ID. For example,
				// with favorites 5 and 9 and the array [{"ID":9,"Num":12}], favorite 9 gets m_Num
				// 12. The file is then saved once, and only if at least one item matched.
				for(int i = 0 ; i < jsons.length() ; ++i)
				{
					JSONObject json = jsons.getJSONObject(i);
					for(int z = 0 ; z < m_ArrayAnima.size() ; ++z)
					{
						if(m_ArrayAnima.get(z).m_ID == json.getInt("ID"))
						{
							m_ArrayAnima.get(z).m_Num = (json.getInt("Num"));
							isSave = true;
							break;
						}
					}
				}
				if(isSave)
					SaveData();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}	
			isUpdate = false;
		}
		

	}
	
	private void LoadCloudSave()
	{
		try
		{
			ObjectInputStream ois = null;
			FileInputStream streamIn = m_Context.openFileInput(m_cloudsavename);
			ois = new ObjectInputStream(streamIn);
			m_cloudsave = (Boolean)ois.readObject();
			streamIn.close();
		} catch (Exception e)
		{
		}
	}
	
	public void SetRecordData(int aid , int expired)
	{
		
	}
	
	private boolean isUpdate = false;
	
	public boolean CheckUpdate()
	{
		return isUpdate;
	}
	
	private void LoadRecordData()
	{
		try
		{
			ObjectInputStream ois = null;
			FileInputStream streamIn = m_Context.openFileInput(m_RecordName);
			ois = new ObjectInputStream(streamIn);
			// A successful read replaces the empty list created in SetContent; on any failure that
			// empty list stays.
			m_RecordData = (ArrayList<RecordData>)ois.readObject();
			streamIn.close();
		} catch (Exception e)
		{
		}
	}
	
	/**
	 * m_isLoading is true once the favorites file was read in full, or when there is no file yet
	 * (an empty list). On any other failure the previous list stays in place.
	 */
	private void LoadData()
	{
		try
		{	m_isLoading = false;
			ObjectInputStream ois = null;
			FileInputStream streamIn = m_Context.openFileInput(m_FileName);
			ois = new ObjectInputStream(streamIn);
			m_ArrayAnima = (ArrayList<Anima>)ois.readObject();
			streamIn.close();
			m_isLoading = true;
		} catch (FileNotFoundException e)
		{
			m_isLoading = true;
		} catch (Exception e)
		{
		}
	}
	
	public void SaveRecordData()
	{
		try
		{
			// MODE_PRIVATE replaces the file, so the whole list is rewritten on each save; a
			// failure is only printed.
			FileOutputStream fout = m_Context.openFileOutput(m_RecordName, Context.MODE_PRIVATE);
		    ObjectOutputStream oos = new ObjectOutputStream(fout);   
		    oos.writeObject(m_RecordData);   
	        fout.close();  
		} catch (Exception e )
		{
		    System.err.println("Unable to write log to file.");
		}
	}
	
	public void SaveData()
	{
		try
		{
			FileOutputStream fout = m_Context.openFileOutput(m_FileName,Context.MODE_PRIVATE);
		    ObjectOutputStream oos = new ObjectOutputStream(fout);   
		    oos.writeObject(m_ArrayAnima);   
	        fout.close();  
		} catch (Exception e )
		{
		    System.err.println("Unable to write log to file.");
		}
	}
	
	public void SetRcordData(int aid)
	{
		// The record is only added when no record with this aid exists yet, and it stays in memory
		// until a later save writes the list.
		if (CheckRcordData(aid)) 
		{
			RecordData data = new RecordData();
			data.m_AID  = aid;
			data.m_isRecord = 0;
			m_RecordData.add(data);
		}		
	}
	
	public int GetAAID(int aid)
	{
		// Returns 0 when there is no record for this aid.
		RecordData data =  GetRecordData(aid);
		if(data != null)
			return data.m_AAID;
		else
			return 0;
	}
	
	public RecordData GetRecordData(int aid)
	{
		RecordData data = null;
		for (int i = 0; i < m_RecordData.size(); i++)
		{
			data = m_RecordData.get(i);
			if (data.m_AID == aid) 
			{
				return data;
			}
		}
		return null;
	}
	
	/**
	 * The result is inverted: true means aid is NOT among the favorites.
	 */
	public boolean CheckFavorites(int aid)
	{
		for (int i = 0; i < m_ArrayAnima.size(); i++)
		{
			if (m_ArrayAnima.get(i).m_ID == aid)
			{
				return false;
			}
		}
		
		return true;
	}
	
	public void AddFavorites(Anima temp)
	{
		// Does not check for duplicates, so callers use CheckFavorites first.
		m_ArrayAnima.add(temp);
		if(m_Favorites != null)
			m_Favorites.SetGridView();
		SaveData();
	}

	/**
	 * Removes only the first entry with the same m_ID. The file is saved even when nothing was
	 * removed.
	 */
	public void DelFavorites(Anima temp)
	{
		for (int i = 0; i < m_ArrayAnima.size(); i++)
		{
			Anima data = m_ArrayAnima.get(i);
			if (data.m_ID == temp.m_ID)
			{
				m_ArrayAnima.remove(data);
				if(m_Favorites != null)
					m_Favorites.SetGridView();
				break;
			}
		}
		SaveData();
	}
	
	/**
	 * Also inverted: true means no record has this aid.
	 */
	public boolean CheckRcordData(int aid)
	{
		for (int i = 0; i < m_RecordData.size(); i++)
		{
			if (m_RecordData.get(i).m_AID == aid) 
			{
				return false;
			}
		}

		return true;
	}
	
	public boolean isLaodingState()
	{
		return m_isLoading;
	}
	
	public int GetAnimatID(int position)
	{
		// Also stores the entry in m_Current as a side effect. Every position getter throws
		// IndexOutOfBoundsException for a position outside the list.
		m_Current = m_ArrayAnima.get(position);
		return m_Current.m_ID;
	}
	
	public Anima GetCurrent(int position)
	{
		return m_ArrayAnima.get(position);
	}

	private Anima m_Current = null;
	private Favorites m_Favorites = null;
	private RecordData m_CurrentRecordData = null;
	
	public String GetAnimaName(int position)
	{
		return m_ArrayAnima.get(position).m_Name;
	}
	
	public String GetAnimaNum(int position)
	{
		return Integer.toString(m_ArrayAnima.get(position).m_Num);
	}
	
	public String GetAnimaClickNum(int position)
	{
		return Integer.toString(m_ArrayAnima.get(position).m_ClickRate);
	}
	
	public int GetTab(int position)
	{
		// The recommended flag wins over the finished check, so a recommended entry with m_Num
		// equal to m_EndNum still returns 1.
		if(m_ArrayAnima.get(position).m_Recommend == 1)
			return 1;
		else if(m_ArrayAnima.get(position).m_Num == m_ArrayAnima.get(position).m_EndNum)
			return 2;
		else
			return 0;
	}
	
	public int GetTime(int position)
	{
		// Returns the coarsest non-zero unit. For example, year 0, day 0 and hour 3 give 2, and
		// all of them at zero give 3.
		if(m_ArrayAnima.get(position).m_year > 0)
			return 0;
		else if(m_ArrayAnima.get(position).m_day > 0)
			return 1;
		else if(m_ArrayAnima.get(position).m_hour > 0)
			return 2;
		else
			return 3;
	}
	
	public String GetAnimaPicUrl(int position)
	{
		return m_ArrayAnima.get(position).m_Picurl;
	}
	
	public int GetDay(int position)
	{
		return m_ArrayAnima.get(position).m_day;
	}
	
	
	public int GetHour(int position)
	{
		return m_ArrayAnima.get(position).m_hour;
	}
	
	public int GetMin(int position)
	{
		return m_ArrayAnima.get(position).m_min;
	}
	
	public int GetYear(int position)
	{
		return m_ArrayAnima.get(position).m_year;
	}
	
	public int GetAnimatCount()
	{
		return m_ArrayAnima.size();
	}
	/**
	 * Set false at the start of each LoadData and true only after a full read or when the file is
	 * missing.
	 */
	private boolean m_isLoading = false;
	
	/**
	 * Only the first record with this aid is updated; when there is none, nothing changes and
	 * nothing is saved. The remove and add move that record to the end of the list before it is
	 * saved. The three methods below follow the same steps for a single field.
	 */
	public void RecordAll(int aid , int num , int part , long temp)
	{
		for(int i = 0 ; i < m_RecordData.size() ; ++i)
		{ 
			RecordData data = m_RecordData.get(i);
			if(data.m_AID == aid)
			{
				data.m_AAID = num;
				data.m_Part = part;
				data.m_time = temp;
				m_RecordData.remove(data);
				m_RecordData.add(data);
				SaveRecordData();
				break;
			}
		}
	}

	public void RecordNum(int aid , int num)
	{
		for(int i = 0 ; i < m_RecordData.size() ; ++i)
		{ 
			RecordData data = m_RecordData.get(i);
			if(data.m_AID == aid)
			{
				data.m_AAID = num;
				m_RecordData.remove(data);
				m_RecordData.add(data);
				SaveRecordData();
				break;
			}
		}
	}
	public void Recordpart(int aid ,int part)
	{
		for(int i = 0 ; i < m_RecordData.size() ; ++i)
		{ 
			RecordData data = m_RecordData.get(i);
			if(data.m_AID == aid)
			{
				data.m_Part = part;
				m_RecordData.remove(data);
				m_RecordData.add(data);
				SaveRecordData();
				break;
			}
		}
	}
	
	public void Recordtime(int aid ,long temp)
	{
		for(int i = 0 ; i < m_RecordData.size() ; ++i)
		{ 
			RecordData data = m_RecordData.get(i);
			if(data.m_AID == aid)
			{
				data.m_time = temp;
				m_RecordData.remove(data);
				m_RecordData.add(data);
				SaveRecordData();
				break;
			}
		}
	}
	
	/**
	 * Returns true when a record with this aid exists. Otherwise it appends a new record with only
	 * m_AID set and returns false, and that new record is not saved here.
	 */
	public boolean CheckReocrdData(int aid)
	{
		boolean ischeck = false;
		for(int i = 0 ; i < m_RecordData.size() ; ++i)
		{ 
			if(m_RecordData.get(i).m_AID == aid)
			{
				ischeck = true;
			}
		}
		if(!ischeck)
		{
			RecordData data = new RecordData();
			data.m_AID = aid;
			m_RecordData.add(data);
		}
		return ischeck;
	}
	
	public void SetCurrentRecord(int aid)
	{
		System.out.println("SetCurrentRecord  " + aid);
		for(int i = 0 ; i < m_RecordData.size() ; ++i)
		{ 
			RecordData data = m_RecordData.get(i);
			if(data.m_AID == aid)
			{
				System.out.println("SetCurrentRecord YES ");
				// Holds a reference to the element in the list, so the SetCurrent* methods change
				// that list entry directly. If no record matches, the previous selection stays.
				m_CurrentRecordData = data;
				return;
			}
		}
		System.out.println("SetCurrentRecord No");
	}
	
	public void SetCurrentAAID(int aaid)
	{
		if(m_CurrentRecordData != null)
		{
			m_CurrentRecordData.m_AAID = aaid;
		}
	}
	
	/**
	 * This getter and the two below return 0 when no record is selected.
	 */
	public int GetCurrentAAID()
	{
		if(m_CurrentRecordData != null)
			return m_CurrentRecordData.m_AAID;
		return 0;
	}
	
	public long GetCurrentTime()
	{
		if(m_CurrentRecordData != null)
			return m_CurrentRecordData.m_time;
		return 0;
	}
	
	public int GetCurrentPart()
	{
		if(m_CurrentRecordData != null)
			return m_CurrentRecordData.m_Part;
		return 0;
	}
	
	public void SetCurrentPart(int part)
	{
		if(m_CurrentRecordData != null)
		{
			System.out.println("SetCurrentRecord  " + part);
			m_CurrentRecordData.m_Part = part;
		}
		else
		{
			System.out.println("SetCurrentRecord  is null");
		}
	}
	
	/**
	 * Changes memory only; SaveCurrent is needed to write it to the file.
	 */
	public void SetCurrentTime(long temp)
	{
		if(m_CurrentRecordData != null)
		{
			m_CurrentRecordData.m_time = temp;
		}
	}
	
	public void SaveCurrent()
	{
		if(m_CurrentRecordData != null)
		{
			for(int i = 0 ; i < m_RecordData.size() ; ++i)
			{ 
				RecordData data = m_RecordData.get(i);
				// The selected record is matched by m_AID, swapped in at the end of the list and
				// saved. If it no longer matches any entry, nothing is written.
				if(data.m_AID == m_CurrentRecordData.m_AID)
				{
					m_RecordData.remove(data);
					m_RecordData.add(m_CurrentRecordData);
					SaveRecordData();
					return;
				}
			}
		}
	}
}
