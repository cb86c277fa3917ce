/*
 * Keeps at most one banner plugin per ad type, creating it by class name on the first open and
 * reusing it with new ad info after that. init must run first, because creation and the refresh
 * timer use the activity, the overlay and the main-thread handler it sets. While any banner is
 * kept, a check repeats every REFRESH_CHECK_MS and reopens visible banners that are past the
 * shared interval, with only one check pending at a time. Plugins report back through the callback
 * methods, which forward the banner events to AndroidAdManager; the full-screen callbacks do
 * nothing here.
 */
package com.drarelin.base.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarelin.base.AndroidAdManager;
import com.drarelin.base.XXAdCreater;
import com.drarelin.base.XXAndroidDevice;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.plugin.BaseADInfo;
import com.drarelin.base.plugin.XXADCallBackInterface;
import com.drarelin.base.plugin.XXADPluginBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 所有banner广告的管理器: creates the banner plugin of an ad type by class name, keeps it, opens,
 * hides, closes and refreshes it, and reports its results to AndroidAdManager.
 */
public class ADBannerManager implements XXADCallBackInterface
{
	private static final String TAGNAME = "ADBannerManager";
	// How often the shown banners are checked for a refresh.
	private static final long REFRESH_CHECK_MS = 5000;

	/**
	 * Keyed by ad type, not ad id. Hide and close search the values by the plugin's current ad id,
	 * so a type holds one banner whatever id opened it last.
	 */
	@SuppressLint("UseSparseArrays")Map<Integer,XXADPluginBase> m_banner_ads_map = new HashMap<Integer,XXADPluginBase>();
	private Activity m_main_activity = null;
	private RelativeLayout m_parentLayput = null;
	/**
	 * A main-looper handler, so the refresh check runs on the UI thread whichever thread called
	 * init.
	 */
	private Handler m_handler = null;
	/**
	 * True while a check is pending, so checks never pile up.
	 */
	private boolean m_refresh_posted = false;

	public void init( Activity activity,RelativeLayout parentLayput )
	{
		m_main_activity = activity;
		m_parentLayput = parentLayput;
		m_handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * <p>描述：加壳的方式 创建 view </p>
	 */
	private XXADPluginBase createBannerByName(String name,String icon_name){
		try
		{
			// getPlugin ignores the icon name and returns null for a missing class.
			Class<?> plugin_class = PluginCallManagerBase.getPlugin( m_main_activity, icon_name,name,true);
			if( plugin_class == null ){
				Log.i(TAGNAME, "name=" + name +" 不存在");
				return null;
			}
			// Needs a public no-argument constructor; a failure to access or instantiate returns
			// null, the same as a missing class.
			return (XXADPluginBase)plugin_class.newInstance();
		} catch (IllegalAccessException ex)
		{
			return null;
		} catch (InstantiationException ex)
		{
			return null;
		} catch (NoClassDefFoundError ex)
		{
			return null;
		}
	}

	/**
	 * A new banner plugin of the ad type, bound to the overlay and kept; null when the type has no
	 * plugin. openBannerAd calls it only when none is kept.
	 */
	private XXADPluginBase getAndCreateBannerAd(BaseADInfo adinfo ){
		XXADPluginBase plugin = null;
		switch (adinfo.m_ad_type) {
			case BaseADInfo.AD_SHOW_TYPE_BIDU:
				plugin = createBannerByName("com.drarelin.base.banner.AdBannerBaidu",null);
				break;
			case BaseADInfo.AD_SHOW_TYPE_INMO:
				plugin = createBannerByName("com.drarelin.base.banner.AdBannerInmobi",null);
				break;
			case BaseADInfo.AD_SHOW_TYPE_INMO_NATIVE:
				plugin = createBannerByName("com.drarelin.base.banner.AdBannerInmobiNative",null);
				break;
			case BaseADInfo.AD_SHOW_TYPE_SNMI:
				plugin = createBannerByName("com.drarelin.base.banner.AdBannerSnmi","nrsnmi.png");
				break;
			case BaseADInfo.AD_SHOW_TYPE_ADVIEW:
				plugin = createBannerByName("com.drarelin.base.banner.AdBannerAdview",null);
				break;
			case BaseADInfo.AD_SHOW_TYPE_TOUTIAO:
			// Both types share one plugin class, but each is its own map key and so gets its own
			// instance.
			case BaseADInfo.AD_SHOW_TYPE_TOUTIAO_2019:
				plugin = createBannerByName("com.drarelin.base.banner.AdBannerToutiao",null);
				break;
			case BaseADInfo.AD_SHOW_TYPE_TOUTIAO_NATIVE:
				plugin = createBannerByName("com.drarelin.base.banner.AdBannerToutiaoNative",null);
				break;
			case BaseADInfo.AD_SHOW_TYPE_ZHANGKONG:
				plugin = createBannerByName("com.drarelin.base.banner.AdBannerZhangKong",null);
				break;
			default:
				break;
		}
		if( plugin == null ){
			Log.i(TAGNAME, "create error banner " + adinfo.toString());
			return null;
		}
		// Full width at the ad's own height; XXAdCreater then sets the position from adinfo.
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		XXAdCreater.createLayoutParams(adinfo,0,params);
		plugin.setDelegateAndKey(m_main_activity,m_parentLayput,adinfo,this,params );
		plugin.initAd();
		// Kept only after initAd returns, so an exception from initAd leaves nothing in the map.
		m_banner_ads_map.put( adinfo.m_ad_type, plugin );
		return plugin;
	}

	/**
	 * Opens the banner of adinfo (hidden when adinfo is hidden). A type with no plugin is reported
	 * as a failure, so the engine can try another.
	 */
	public void openBannerAd( BaseADInfo adinfo )
	{
		// A kept plugin is reused with the new info instead of being created again.
		XXADPluginBase plugin = m_banner_ads_map.get( adinfo.m_ad_type );
		if( plugin != null ){
			plugin.resetAdInfo(adinfo);
		}else{
			plugin = getAndCreateBannerAd(adinfo);
		}
		if( plugin == null ){
			AndroidAdManager.m_manager.AdShowFail(adinfo);
			return;
		}
		// openAd runs even for hidden info, so the plugin loads while staying invisible.
		plugin.HideAd(adinfo.m_hiding);
		plugin.openAd();
		// Starts the refresh loop if no check is pending.
		postRefreshCheck();
	}

	private void postRefreshCheck()
	{
		if( m_refresh_posted ){
			return;
		}
		m_refresh_posted = true;
		m_handler.postDelayed(m_refresh_check, REFRESH_CHECK_MS);
	}

	/**
	 * Reopens each banner whose ad has been up longer than BaseADInfo.m_ad_interval seconds, while
	 * any banner is kept.
	 */
	private final Runnable m_refresh_check = new Runnable() {
		@Override
		public void run() {
			// Cleared first so that postRefreshCheck at the end can post again.
			m_refresh_posted = false;
			// An empty map ends the loop; the next open or unhide starts it again.
			if( m_banner_ads_map.isEmpty() ){
				return;
			}
			for (XXADPluginBase plugin : m_banner_ads_map.values()) {
				// Skips hidden banners and plugins without info; a reopen happens up to
				// REFRESH_CHECK_MS after the interval runs out.
				if( plugin.m_adinfo != null && !plugin.m_adinfo.m_hiding
						&& plugin.bannerNeedReopen(BaseADInfo.m_ad_interval) ){
					Log.i(TAGNAME, "banner refresh " + plugin.m_adinfo.toString());
					plugin.reTryOpenAD();
				}
			}
			postRefreshCheck();
		}
	};

	public int getAdHeightByAdType(int adtype)
	{
		XXADPluginBase plugin = m_banner_ads_map.get(adtype);
		if( plugin == null ){
			// Returns 0 for a type with no kept plugin.
			return 0;
		}
		return plugin.getNowAdHeight();
	}

	/**
	 * 1: the refresh interval of the banners in seconds; other types are only logged.
	 */
	public void setAndroidPara(int settype, String sdata)
	{
		Log.i(TAGNAME, "setAndroidPara settype=" + settype + ",sdata=" + sdata);
		if( settype == 1 ){
			// sdata must be an integer string; otherwise parseInt throws NumberFormatException to
			// the caller.
			BaseADInfo.setAdInterval(Integer.parseInt(sdata));
		}
	}

	public void setAdPara(int adtype, int value)
	{
		Log.i(TAGNAME, "setAdPara adtype=" + adtype + ",value=" + value);
	}

	public void setAllAdHide()
	{
		// Hides every kept banner without stopping it.
		for (XXADPluginBase plugin : m_banner_ads_map.values()) {
			plugin.HideAd(true);
		}
	}

	public void setAdHide(int ad_id, boolean hide, int ad_show_type)
	{
		for (XXADPluginBase plugin : m_banner_ads_map.values()) {
			if( plugin.m_adinfo != null && plugin.m_adinfo.m_ad_id == ad_id ){
				plugin.HideAd(hide);
			}
		}
		// Does nothing while a check is already pending.
		if( !hide ){
			postRefreshCheck();
		}
	}

	/**
	 * Stops the banner with that id; destroy also removes it, so the next open creates it anew.
	 */
	public void closeBannerAd(int ad_id, boolean destroy)
	{
		// Keys are collected first and removed after the loop, because removing while iterating
		// the entry set would throw ConcurrentModificationException.
		List<Integer> removed = new ArrayList<Integer>();
		for (Entry<Integer, XXADPluginBase> entry : m_banner_ads_map.entrySet()) {
			XXADPluginBase plugin = entry.getValue();
			if( plugin.m_adinfo == null || plugin.m_adinfo.m_ad_id != ad_id ){
				continue;
			}
			Log.i(TAGNAME, "close banner " + plugin.m_adinfo.toString());
			plugin.stopAd();
			// Without destroy, the stopped plugin stays in the map, hidden, and the next open of
			// its type reuses it.
			if( destroy ){
				plugin.Destory();
				removed.add(entry.getKey());
			}else{
				plugin.HideAd(true);
			}
		}
		for (Integer key : removed) {
			m_banner_ads_map.remove(key);
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onExit() {
		for (XXADPluginBase plugin : m_banner_ads_map.values()) {
			plugin.DestoryAll();
		}
	}

	@Override
	public void onEventDuration(String id, String name, int duration) {
		XXAndroidDevice.onEvent(id, name, duration);
	}

	@Override
	public void XXAdRequest( XXADPluginBase pbase ){
		AndroidAdManager.m_manager.AdShowRequest( pbase.m_adinfo, pbase.getADName());
	}

	@Override
	public void XXBannerDidReceive(XXADPluginBase pbase) {
		Log.i(TAGNAME, "banner show succ " + pbase.m_adinfo.toString());
		AndroidAdManager.m_manager.AdShowSucc(pbase.m_adinfo, pbase.getADName());
		// Success is always reported, but the native side is told a banner is up only when it is
		// visible.
		if( !pbase.m_adinfo.m_hiding ){
			AndroidAdManager.m_manager.GonativeNotifyBannerSucces(pbase.m_adinfo.m_ad_id);
		}
	}

	@Override
	public void XXBannerFailToReceive(XXADPluginBase pbase, String error_str) {
		Log.i(TAGNAME, "banner fail " + pbase.m_adinfo.toString() + ",error=" + error_str);
		// Reported the same way as a type with no plugin in openBannerAd.
		AndroidAdManager.m_manager.AdShowFail(pbase.m_adinfo);
	}

	@Override
	public void XXBannerClick(XXADPluginBase pbase) {
		AndroidAdManager.m_manager.GonativeADClick(pbase.m_adinfo.m_ad_id);
	}

	@Override
	public void XXBannerDidClose(XXADPluginBase pbase) {
		AndroidAdManager.m_manager.userCloseAD(pbase.m_adinfo);
	}

	@Override
	public void XXBannerSetFocus() {
	}

	@Override
	public void XXBannerDelete(XXADPluginBase pbase) {
	}

	@Override
	public void XXBannerDidStart(XXADPluginBase pbase) {
	}

	@Override
	public void XXFullShowSucc(XXADPluginBase pbase) {
	}

	@Override
	public void XXFullClosed(XXADPluginBase pbase) {
	}

	@Override
	public void XXFullFailedReceive(XXADPluginBase pbase, String reason) {
	}

	@Override
	public void XXFullClick(XXADPluginBase pbase) {
	}
}
