/*
 * Manages web-page ad plugins, one per ad type, held in a HashMap cache. Only the Baidu type maps
 * to a plugin class. getAndCreateWebPage creates it by reflection, gives it full-size layout
 * params, the stored activity and the container, runs initAd, and caches it. openAd creates on
 * demand and opens; hideAll stops the cached plugins but keeps them; closeAd stops, destroys and
 * forgets them.
 */
package com.drarelin.base.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.drarelin.base.XXAdCreater;
import com.drarelin.base.plugin.BaseADInfo;
import com.drarelin.base.plugin.XXADPluginBase;

import java.util.HashMap;
import java.util.Map;

public class ADWebPageManager {
	private Activity m_main_activity = null;
	/**
	 * Container passed to every plugin through setDelegateAndKey; set only by init.
	 */
	private RelativeLayout m_parentLayput = null;
	String TAGNAME = "ADWebPageManager";
	//********************************网页广告**************************************
	@SuppressLint("UseSparseArrays")
	Map<Integer,XXADPluginBase> m_web_page_ads_map = new HashMap<Integer,XXADPluginBase>();
	
	public void init(Activity activity,RelativeLayout main_layout)
	{
		m_main_activity = activity;
		m_parentLayput = main_layout;
	}
	
	/**
	 * True when a plugin for baseinfo's type is cached or can be created now.
	 */
	public Boolean initWebPageAd( BaseADInfo baseinfo )
	{
		if( getAndCreateWebPage(m_main_activity,baseinfo,m_parentLayput) != null )
		{
			return true;
		}
		
		return false;
	}
	
	 public XXADPluginBase getAndCreateWebPage(final Activity activity,BaseADInfo baseinfo ,RelativeLayout parentLayout) {
			Log.i(TAGNAME," 创建webpage  baseinfo="+baseinfo.m_ad_type);
			XXADPluginBase webpagead = m_web_page_ads_map.get(baseinfo.m_ad_type);
			
			if( webpagead != null )return webpagead;
			// Any other type leaves webpagead null, so nothing is cached and the lookup repeats on
			// every call.
			if(  baseinfo.m_ad_type == BaseADInfo.AD_SHOW_TYPE_BIDU
			   ){
				webpagead = createWebPageByName("com.drarelin.base.webpage.AdWebpageBaidu");
			}
			
			if( webpagead != null ){
				Log.i(TAGNAME,"begin 创建 webpage  baseinfo=" + baseinfo.toString());
				// Params start as MATCH_PARENT in both directions, then are passed with baseinfo
				// and 0 to XXAdCreater.createLayoutParams before reaching the plugin.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				XXAdCreater.createLayoutParams(baseinfo, 0, layoutParams);
				
				webpagead.setDelegateAndKey(m_main_activity, m_parentLayput, baseinfo, null, layoutParams);
				webpagead.initAd();
				// Cached only after initAd, so a cached plugin has always been initialised.
				m_web_page_ads_map.put( baseinfo.m_ad_type, webpagead );
			}
			
			return webpagead;
	 }
	 
	 /**
	  * Same reflective creation as the wall manager, but this one also turns NoClassDefFoundError
	  * into null.
	  */
	 public  XXADPluginBase createWebPageByName(String name){
			try {
	            Class<?> classType = Class.forName(name);
	            if( classType == null ){
    				Log.i("XXADPluginManager","name=" + name + " 不存在");
    				return null;
    			}else {
    				Log.i("XXADPluginManager","name=" + name + " 存在");
    			}
	            return (XXADPluginBase)classType.newInstance();
	        } catch (IllegalAccessException e) {
	        	return null;
	        } catch (InstantiationException e) {
	        	return null;
	        } catch (ClassNotFoundException e) {
	        	return null;
	        } catch (NoClassDefFoundError e)
	        {
	        	return null;
	        }
		}
	 
	
	
//*********************************************************************************************************	
	public void openAd( BaseADInfo baseinfo )
	{
		// Creates and initialises the plugin first if needed, so openAd also works without an
		// earlier initWebPageAd.
		XXADPluginBase webpage = getAndCreateWebPage(m_main_activity,baseinfo,m_parentLayput);
		if( webpage == null )return;
		webpage.openAd();
	}
	
	
	/**
	 * Stops and then destroys every cached plugin and drops it from the cache, so a later openAd
	 * creates a new one. Always returns true.
	 */
	public boolean closeAd( )
	{
		Log.i(TAGNAME,"closeAd");
		for( Map.Entry<Integer,XXADPluginBase> entry : m_web_page_ads_map.entrySet() )
		{
			XXADPluginBase plguinbase = entry.getValue();
			if( plguinbase != null ){
				Log.i(TAGNAME,"closeAd by id:" + plguinbase.m_adinfo.m_ad_type );
				plguinbase.stopAd();
				plguinbase.Destory();
			}
		}
		// Cleared after the loop, because removing entries while iterating entrySet would throw
		// ConcurrentModificationException.
		m_web_page_ads_map.clear();
		
		return true;
	}
	
	/**
	 * Only stops each plugin; the cache is kept, so a later openAd reuses the same instances.
	 */
	public void hideAll() {
		for( Map.Entry<Integer,XXADPluginBase> entry : m_web_page_ads_map.entrySet() )
		{
			XXADPluginBase plguinbase = entry.getValue();
			if( plguinbase != null ){
				Log.i(TAGNAME,"hideAd by id:" + plguinbase.m_adinfo.m_ad_type );
				plguinbase.stopAd();
			}
		}
	}
}
