package com.privalia.animationsouls;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnimeAnalytics 
{
 	private static AnimeAnalytics s_singleton = null;
 	private Tracker m_Tracker;
 	/**
 	 * Each call builds a new tracker that replaces the previous one. Call it before the instance
 	 * methods, which use m_Tracker.
 	 */
 	public static void SetContext(Activity A)
 	{
 		if( s_singleton== null)
 		{	
 			s_singleton  = new AnimeAnalytics();
  		}
 	    
 		
 		s_singleton.m_Tracker = GoogleAnalytics.getInstance(A).newTracker(R.xml.global_track);
 	}
 	
 	public static AnimeAnalytics Singleton()
 	{		
 		return s_singleton;
 	}
  	
 	public void setScreenName(String name)
 	{
  		m_Tracker.setScreenName(name);
 		m_Tracker.send(new HitBuilders.AppViewBuilder().build());
 	}
 	
 	/**
 	 * Builds its own tracker on every call, so it works without SetContext.
 	 */
 	public static void setEvent(Activity A,String category,String action,String label,long value)
 	{
 		Tracker tracker = GoogleAnalytics.getInstance(A).newTracker(R.xml.global_track);
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).
        		 setAction(action).setLabel(label) .setValue(value).build()); 		
 	}
 	
 	public void setEvent(String category,String action,String label,long value)
 	{
 		m_Tracker.send(new HitBuilders.EventBuilder().setCategory(category).
       		 setAction(action).setLabel(label) .setValue(value).build());
 	}
}
