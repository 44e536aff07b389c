/*
 * Hosts the app's main screen: six action bar tabs and six fragment pages in a ViewPager, kept in
 * step both ways so that tab position i shows fragment i. onCreate sets up the SDKs, the image
 * loader and the tabs, then fills the fragment list, swapping in any pages the FragmentManager
 * restored, and passes page 2 to FavoritesData. Selecting a tab moves the pager, and swiping the
 * pager selects the matching tab and records the index in m_index, which onKeyDown uses to send
 * the back key to the Animes or Shop page. A main-thread handler shows AnimaData's announcement in
 * a dialog when asked.
 */
package com.privalia.animationsouls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity implements ActionBar.TabListener, TopAnime.OnFragmentInteractionListener, Animes.OnFragmentInteractionListener,
	Favorites.OnFragmentInteractionListener,Shop.OnFragmentInteractionListener,
	Serch.OnFragmentInteractionListener, Other.OnFragmentInteractionListener,Hot_Anima.OnFragmentInteractionListener
{
	private ViewPager  m_Pager;//分页分面容器
	private ArrayList<Fragment> m_Fragments = null;//定义Fragment碎片集合
	private ArrayList<ActionBar.Tab> 		m_Tabs = null;
	private ActionBar 			m_ActionBar = null;
	private Context 			m_Context;
	private int					m_index = 0;
	/**
	 * Created on the main thread; for what 0 it shows the announcement only when
	 * AnimaData.CheckAnnounce is true, and it ignores other values.
	 */
	Handler handler = new Handler() {  
	      @Override
	      public void handleMessage(Message msg) {  
	             switch(msg.what){
	             case 0://检查公告
	             	if(AnimaData.Singleton().CheckAnnounce())
	         		{
	             		ShowAnnounce();
	         		}
	             	break;	             	
	         	}
	      }
	};
	
    @Override	
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The Facebook SDK is set up before the layout is inflated and before onResume calls
    	// AppEventsLogger.
    	FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_main);
    	FavoritesData.SetContent(this);
	    // One ImageLoader setup for the app: worker threads at NORM_PRIORITY - 2 (5 - 2 = 3), disk
	    // cache files named by MD5, the newest requests served first, and one in-memory size per
	    // image.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
	            .threadPriority(Thread.NORM_PRIORITY - 2)
	            .denyCacheImageMultipleSizesInMemory()
	            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
	            .tasksProcessingOrder(QueueProcessingType.LIFO)
	            .writeDebugLogs()
	            .build();
	    ImageLoader.getInstance().init(config);
    	
		m_ActionBar = getSupportActionBar();//获取ActionBar
		m_ActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);//设置actionBar的模式
		m_ActionBar.setDisplayUseLogoEnabled(false);
		m_ActionBar.setDisplayShowTitleEnabled(false);
		m_ActionBar.setDisplayShowHomeEnabled(false);

    	// The order of the addTab calls sets each tab's position, and it must match the order of
    	// m_Fragments below, because onTabSelected and onPageSelected use the same index for both.
    	m_Tabs = new ArrayList<ActionBar.Tab>();
    	ActionBar.Tab ttopnew = m_ActionBar.newTab();
        ttopnew.setIcon(R.drawable.tabbar_top);
        ttopnew.setTabListener(this);
        m_Tabs.add(ttopnew);//添加Tab标签
        // The first tab added becomes selected and fires onTabSelected while m_Pager is still
        // null, which is why that method checks it.
        m_ActionBar.addTab(ttopnew);
    	
    	
    	ActionBar.Tab tanimes = m_ActionBar.newTab();
        tanimes.setIcon(R.drawable.tabbar_soul);
        tanimes.setTabListener(this); 
        //将标签添加到Tabs好重用
        m_Tabs.add(tanimes);
        m_ActionBar.addTab(tanimes);    
    	
    	ActionBar.Tab tlike = m_ActionBar.newTab();
        tlike.setIcon(R.drawable.tabbar_favorites);
        tlike.setTabListener(this);  
        m_Tabs.add(tlike);
        m_ActionBar.addTab(tlike);    
    	
     	ActionBar.Tab tshop = m_ActionBar.newTab();
        tshop.setIcon(R.drawable.tabbar_shop);
        tshop.setTabListener(this);
        m_Tabs.add(tshop);
        m_ActionBar.addTab(tshop); 

        ActionBar.Tab tAnnounce = m_ActionBar.newTab();
        tAnnounce.setIcon(R.drawable.tabbar_announce);
        tAnnounce.setTabListener(this);
        m_Tabs.add(tAnnounce);
        m_ActionBar.addTab(tAnnounce); 

     	ActionBar.Tab tother = m_ActionBar.newTab();
        tother.setIcon(R.drawable.tabbar_other);
        tother.setTabListener(this);
        m_Tabs.add(tother);
        m_ActionBar.addTab(tother);
        
    	m_Pager = (ViewPager)findViewById(R.id.viewpaper);//找到viewpaper
    	m_Fragments = new ArrayList<Fragment>();//创建Fragment碎片
    	
    	Fragment topnew = TopAnime.newInstance("Topnew","Topnew");
    	Fragment animes=Animes.newInstance("animes","animes");
    	Fragment faverites=Favorites.newInstance("faverites","faverites");
    	Fragment shop = Shop.newInstance("shop", "shop");
    	// The fifth tab carries the announce icon, but its page is a Serch fragment.
    	Fragment announce = Serch.newInstance("announce", "announce");
    	Fragment other=Other.newInstance("other","other");
    	m_Fragments.add(topnew);
    	m_Fragments.add(animes);
    	m_Fragments.add(faverites);
    	m_Fragments.add(shop);
    	m_Fragments.add(announce);
    	m_Fragments.add(other);
    	// After a restore the FragmentManager already holds the pages, under the pager's tags, and
    	// the pager shows those; they take the new instances' places.
    	for(int i = 0; i < m_Fragments.size(); i++)
    	{
    		Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpaper + ":" + i);
    		if(restored != null)
    			m_Fragments.set(i, restored);
    	}
    	// The cast holds because page 2 is always a Favorites.
    	FavoritesData.SetFragment((Favorites)m_Fragments.get(2));
    	// Called only for its side effect; the returned instance is not kept.
    	AnimaData.Singleton();
    	AnimaData.SetMain(this);
    	// The adapter reads m_Fragments directly, so it serves the restored pages swapped in
    	// above.
    	m_Pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),m_Fragments));//将Fragments碎片添加到viewpaper中
    	m_Pager.setOnPageChangeListener(new MyPageScrollEvent());//设置滑动事件
    	// Starts on page 0, which matches the first tab that was selected automatically.
    	m_Pager.setCurrentItem(0);//设置当前按钮
    	m_Context = getApplicationContext();//获取应用程序的Context上下文
    }
    

    
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		
		private ArrayList<Fragment> fragmentsList;// Fragment碎片
		
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * Keeps the caller's list by reference rather than copying it.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it holds no fragment under that position's
			// tag, and it returns the i-th entry of the shared list.
			return fragmentsList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}
	}
	
	/**
	 * 页卡切换监听
	 */
	class MyPageScrollEvent implements ViewPager.OnPageChangeListener{

		private final static String TAG = "MyPageScrollEvent";
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
		
		}

		@Override
		public void onPageSelected(int index) {	
			//与换页按钮绑定
			m_index = index;
			// Selecting the tab fires onTabSelected, whose setCurrentItem names the page already
			// shown, so onPageSelected does not run again and the two listeners do not loop.
			m_ActionBar.selectTab(m_ActionBar.getTabAt(index));
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,FragmentTransaction fragmentTransaction) {
		if(m_Pager!=null){
			RecordAction(tab.getPosition());
        	m_Pager.setCurrentItem(tab.getPosition());//设置当前选中的Item
        }	
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,FragmentTransaction fragmentTransaction) {
		//不执行操作
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,FragmentTransaction fragmentTransaction) {
		//不执行操作
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    	System.out.println("Keycode "+m_index);
    		// On the back key the Animes and Shop pages are told first; the Shop page keeps the key
    		// while its page can go back.
    		switch(m_index)
    		{
    		// The casts rely on pages 1 and 3 being Animes and Shop, as filled in onCreate; on
    		// page 1 the Animes page is told of the back key and default handling still runs.
    		case 1:
	    		if(keyCode == KeyEvent.KEYCODE_BACK)
	        	{
	        		((Animes)m_Fragments.get(m_index)).myOnKeyDown(keyCode);
	        		return super.onKeyDown(keyCode, event);
	        	}
    			break;
    		case 3:
	    		if(keyCode == KeyEvent.KEYCODE_BACK)
	        	{
	        		if(((Shop)m_Fragments.get(m_index)).myOnKeyDown(keyCode))
	        		{
	        			return super.onKeyDown(keyCode, event);
	        		}
	        		// Returning true consumes the back key, so the activity stays open.
	        		return true;
	        	}
    			break;
    		default:
    			// Other pages keep the default key handling.
    			return super.onKeyDown(keyCode, event);
    		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override  
    public void onBackPressed(){
		super.onBackPressed();
    }
	
	public void RecordAction(int index)
	{
		switch(index)
		{
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		}
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
		
	}
	
	public void ShowAnnounce()
	{	
		android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);  
        dialog.setPositiveButton(R.string.Btn_Ok, new DialogInterface.OnClickListener() {  
            @Override
            public void onClick(DialogInterface dialog, int which) {               
                dialog.dismiss();
            }  
        }); 
        dialog.setTitle(R.string.Announce_Title);       
        dialog.setMessage(AnimaData.Singleton().GetAnnounce());
        // Not cancelable, so only the OK button closes it.
        dialog.setCancelable(false);
        dialog.show();
	}
   
	@Override
	public void onResume() {
		super.onResume();

        // Call the 'activateApp' method to log an app event for use in analytics and advertising reporting.  Do so in
        // the onResume methods of the primary Activities that an app may be launched into.
        AppEventsLogger.activateApp(this);
	}
	@Override
	protected void onStart()
	{
		System.out.println("onStart");
		super.onStart();
		// Get an Analytics tracker to report app starts and uncaught exceptions etc.  
		GoogleAnalytics.getInstance(this).reportActivityStart(this);		
		AnimeAnalytics.SetContext(this);
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		// Stop the analytics tracking  
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
    @Override
    protected void onPause() {
        super.onPause();

        // Call the 'deactivateApp' method to log an app event for use in analytics and advertising
        // reporting.  Do so in the onPause methods of the primary Activities that an app may be launched into.
        AppEventsLogger.deactivateApp(this);
    }
}
