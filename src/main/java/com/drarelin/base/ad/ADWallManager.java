/*
 * Manages offer-wall ad plugins that are loaded by reflection from fixed class names, keeping at
 * most one instance per ad type in a cache. init must run first, because the UI-thread posts and
 * each plugin's Init use the stored activity. getAndCreateWallAd is the single path that creates,
 * initialises and caches a plugin, and InitWallInfo and createAdLayoutWall call it on the UI
 * thread. The lifecycle methods forward to every cached plugin. One shared callback object sends
 * coin gains and Mogo counts on to AndroidAdManager.
 */
package com.drarelin.base.ad;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.drarelin.base.AndroidAdManager;
import com.drarelin.base.XXAndroidDevice;
import com.drarelin.base.plugin.BaseADInfo;
import com.drarelin.base.plugin.XXCallBackInterface;
import com.drarelin.base.plugin.XXWallADPluginBase;

public class ADWallManager {
	static String TAGNAME = "ADWallManager";
	private Activity m_main_activity = null;
    /**
     * Cache keyed by ad type; only getAndCreateWallAd adds to it, and only after the plugin's Init
     * has run.
     */
    private SparseArray<XXWallADPluginBase> m_ads_map = new SparseArray<XXWallADPluginBase>();
	public ADWallManager()
	{
	}
	
	/**
	 * Builds a temporary Youmi wall instance just to run its application-level setup; it is not
	 * cached, and nothing happens if the class cannot be created.
	 */
	static public void initWallInApp(Application app)
	{
		XXWallADPluginBase wallad = createWallByName("com.drarelin.base.wall.AdWallYoumi");
		if( wallad != null )
		{
			wallad.initWallInApp(app);
		}
	}
	
	/**
	 * Class.forName throws rather than returning null, so the result is true exactly when the
	 * Youmi class loads or, failing that, the Mongo class loads. The second lookup catches only
	 * ClassNotFoundException.
	 */
	static public boolean isSuppuseWall()
	{
		boolean issuppose = false;
		try
		{
			if(  Class.forName("com.drarelin.base.wall.AdWallYoumi") != null )return true;
			if(  Class.forName("com.drarelin.base.wall.AdWallBaidu") != null )return true;
			if(  Class.forName("com.drarelin.base.wall.AdWallDmeng") != null )return true;
			if(  Class.forName("com.drarelin.base.wall.AdWallWanpu") != null )return true;
		} catch(ClassNotFoundException e)
		{
		} catch(NoClassDefFoundError e)
		{
		}
		
		try
		{
			if(  Class.forName("com.drarelin.base.wall.AdWallMongo") != null )return true;
		} catch(ClassNotFoundException e)
		{
		}
		
		// Reached only when neither lookup returned, so this is always false.
		return issuppose;
	}
	
	
	
	/**
	 * Only records the activity; later UI-thread posts and plugin Init calls depend on it.
	 */
	public void init(Activity activity,RelativeLayout main_layout)
	{
		Log.i(TAGNAME, "ADWallManager init...");
		m_main_activity = activity;
		
	}
	
	
	/**
	 * True if the type is cached, or if a new instance can be built for it. That probe instance is
	 * discarded without Init or caching, so a later getAndCreateWallAd builds another.
	 */
	public boolean isSupposeWall(int ntype)
	{	
		XXWallADPluginBase baseAD = m_ads_map.get(ntype);
		if( baseAD != null )return true;
		else
		{
			if( createWallAdPluginByType(ntype) == null )
			{
				Log.i(TAGNAME, "wall faile isSupposeWall ntype=" + ntype);
				return false;
			}
			return true;
		}
	}
	/**
	 * Maps a type constant to a plugin class name. For example, AD_SHOW_TYPE_WANPU loads
	 * AdWallWanpu. Unknown types fall through with wallbase still null.
	 */
	public XXWallADPluginBase createWallAdPluginByType(int ntype)
	{
		Log.i(TAGNAME,"createWallAdPluginByType, adtype = " + ntype );
		XXWallADPluginBase wallbase = null;
		if( ntype == BaseADInfo.AD_SHOW_TYPE_YOUMI )
		{
			Log.i(TAGNAME,"create wall youmi adtype=" + ntype);
			wallbase = createWallByName("com.drarelin.base.wall.AdWallYoumi");
		}else if( ntype == BaseADInfo.AD_SHOW_TYPE_MONGO )
		{
			Log.i(TAGNAME,"create wall mogo,adtype=" + ntype);
			wallbase = createWallByName("com.drarelin.base.wall.AdWallMongo");
		}else if( ntype == BaseADInfo.AD_SHOW_TYPE_BIDU )
		{
			Log.i(TAGNAME,"create wall newbd, adtype" + ntype);
			wallbase = createWallByName("com.drarelin.base.wall.AdWallBaidu");
		}else if (ntype == BaseADInfo.AD_SHOW_TYPE_ZHONGYI)
		{
			Log.i(TAGNAME,"create wall newbd, adtype" + ntype);
			wallbase = createWallByName("com.drarelin.base.wall.AdWallZhongyi");
		}else if( ntype == BaseADInfo.AD_SHOW_TYPE_DUOMENG )
		{
			wallbase = createWallByName("com.drarelin.base.wall.AdWallDmeng");
		}else if( ntype == BaseADInfo.AD_SHOW_TYPE_WANPU )
		{
			Log.i(TAGNAME,"create wall wanpu, adtype = " + ntype);
			wallbase = createWallByName("com.drarelin.base.wall.AdWallWanpu");
		}else if( ntype == BaseADInfo.AD_SHOW_TYPE_ZHANGKONG )
		{
			Log.i(TAGNAME, "create wall zhangkong, adtype = " + ntype);
			wallbase = createWallByName("com.drarelin.base.wall.AdWallZhangKong");
		}
		// Null here covers both an unrecognised type and a class that could not be instantiated.
		if( wallbase == null )
		{
			Log.i(TAGNAME,"getWallAdPluginByType faile 不认识的积分墙广告类型 ntype=" + ntype);
			return null;
		}else
		{
			return wallbase;
		}
	}
	
	/**
	 * Lookup-or-create. A second call for the same m_ad_type returns the cached instance without
	 * calling Init again, even if m_key1 or m_key2 differ.
	 */
	public XXWallADPluginBase getAndCreateWallAd(BaseADInfo baseinfo)
	{
		XXWallADPluginBase wallad = m_ads_map.get(baseinfo.m_ad_type);
		if( wallad != null )return wallad;
		
		wallad = createWallAdPluginByType(baseinfo.m_ad_type);
		
		if( wallad == null )
		{
			Log.i(TAGNAME,"wall getAndCreateWallAd faile ntype=" + baseinfo.toString());
			return null;
		}else
		{
			Log.i(TAGNAME, "ADWallManager getAndCreateWallAd, m_ad_type = " + baseinfo.m_ad_type );
			// Every plugin gets the same m_adwallcall, so coin and Mogo events from any wall type
			// reach one handler.
			wallad.Init(m_main_activity, baseinfo.m_key1, baseinfo.m_key2, m_adwallcall);
			m_ads_map.put(baseinfo.m_ad_type, wallad);
			return wallad;
		}
	}
	/**
	 * Instantiates through the no-arg constructor and returns null on access, instantiation or
	 * lookup failure. NoClassDefFoundError and a failed cast are not caught here and propagate to
	 * the caller.
	 */
	static XXWallADPluginBase createWallByName(String name){
		try {
			Class<?> classType = Class.forName(name);
			if( classType == null ){
				Log.i(TAGNAME,"name=" + name + " 不存在");
				return null;
			}else {
				Log.i(TAGNAME,"name=" + name + " 存在");
			}
            return (XXWallADPluginBase)classType.newInstance();
        } catch (IllegalAccessException e) {
        	return null;
        } catch (InstantiationException e) {
        	return null;
        } catch (ClassNotFoundException e) {
        	return null;
        }
	}

//****************************************************************************************
	
	public void  InitWallInfo( final BaseADInfo baseinfo ){
		// Creation is posted to the UI thread, and the created plugin is discarded; only its cache
		// side effect matters.
		m_main_activity.runOnUiThread(new Runnable(){
		    public void run(){
		    	getAndCreateWallAd(baseinfo); // 确保广告被初始化
		    }
		});
	}
			
	
	
	
	/**
	 * Pauses every cached plugin in key order; keys come from the array itself, so get finds each
	 * one.
	 */
	public void onPause() {
		int size = m_ads_map.size();
		for( int i = 0 ;i < size ; ++i )
		{
			int adid = m_ads_map.keyAt(i);
			XXWallADPluginBase wallbase = m_ads_map.get(adid);
			if( wallbase == null )
			{
				Log.d(TAGNAME, "close ad can't find id=" + adid);
			}
			else wallbase.onPause();
		}
	}
	public void onResume() {
		int size = m_ads_map.size();
		for( int i = 0 ;i < size ; ++i )
		{
			int adid = m_ads_map.keyAt(i);
			XXWallADPluginBase wallbase = m_ads_map.get(adid);
			if( wallbase == null )
			{
				Log.d(TAGNAME, "close ad can't find id=" + adid);
			}
			else wallbase.onResume();
		}
	}
	/**
	 * Calls DestoryAll on every cached plugin but leaves the cache intact.
	 */
	public void onExit() {
		int size = m_ads_map.size();
		for( int i = 0 ;i < size ; ++i )
		{
			int adid = m_ads_map.keyAt(i);
			XXWallADPluginBase wallbase = m_ads_map.get(adid);
			if( wallbase == null )
			{
				Log.d(TAGNAME, "close ad can't find id=" + adid);
			}
			else wallbase.DestoryAll();
		}
	}
	
	
	
	
	/**
	 * On the UI thread, gets or creates the plugin, records a "wallad" event with the ad name,
	 * then shows the wall using m_ad_show_direction. It returns early if no plugin can be made.
	 */
	public void createAdLayoutWall( final BaseADInfo baseinfo )
	{
		m_main_activity.runOnUiThread(new Runnable(){
			 public void run(){
				 XXWallADPluginBase wallad = getAndCreateWallAd(baseinfo);
				 if( wallad == null ){
					 Log.i(TAGNAME, "InitWallInfo Init wallInfo " + baseinfo.toString());
					 return;
				 }
				 Log.i(TAGNAME, "createAdLayout wall show," + baseinfo.toString());
				 XXAndroidDevice.onEvent("wallad", baseinfo.adName());
				 wallad.showWall(baseinfo.m_ad_show_direction);
			 }
		});
	}
	
	public void onAppCreate()
	{
	}
	
	
	private XXCallBackInterface m_adwallcall = new XXCallBackInterface(){
		@Override
		public void callbackHandler(int nothing, boolean succ, int adtype,
				String errorcode, String placementId, String message)
		{
		}

		// Logs the gain, records it as a "wallad" event with the amount, and returns whatever
		// GonativeGainCoin returns.
		@Override
		public int GainCoinSucc(int gaincoin, String type, int adtype) {
			Log.i(TAGNAME,"GainCoinSucc gaincoin=" + gaincoin + ",type=" + type + ",adtype=" + adtype );
			XXAndroidDevice.onEvent("wallad", BaseADInfo.adName(adtype), gaincoin);
			return AndroidAdManager.m_manager.GonativeGainCoin(3, gaincoin, "", -1);
		}

		@Override
		public int MogoInitSucc(int mongonum) {
			Log.i(TAGNAME,"MogoInitSucc mogonum=" + mongonum );
			// Passes the Mogo count straight to the native side and returns its result.
			return AndroidAdManager.m_manager.GonativeMogoWallAdNum(mongonum);
		}
	};
	
	//-------------------------------是否广告已经准备好 --------------------------------
	public int isWallReady(int ntype) {
		// Returns 1 or 0 rather than a boolean. Uncached types always give 0, because nothing is
		// created here. For a cached type, only Youmi asks the plugin via isReady(0); any other
		// cached type counts as ready.
		XXWallADPluginBase wallad = m_ads_map.get(ntype);
		if( wallad != null ){
			if( ntype != BaseADInfo.AD_SHOW_TYPE_YOUMI )
				return 1;
			else{
				return wallad.isReady(0) ? 1 : 0;
			}
		}
		else
			Log.i(TAGNAME, "createAdLayout wall can't find type=" + ntype + ",not suppose");
		return 0;
	}
}
