/*
 * Manages full-screen ads, with at most one plugin per ad type cached in m_full_ads_map under
 * BaseADInfo.m_ad_type. init must run first: it stores the activity and adds a match-parent host
 * layout, and every plugin is later given that layout. getAndCreateFullAd either returns a cached
 * plugin or loads its class by reflection, configures it, calls initAd and caches it; InitFullAd
 * and showFullAd both go through it. As the plugins' callback, the manager forwards full-screen
 * events to statistics via XXAndroidDevice.onEventSingleMap and to AndroidAdManager.m_manager,
 * while the banner callbacks have empty bodies.
 */
package com.drarelin.base.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ADFullManager implements XXADCallBackInterface
{  
	/**
	 * Keyed by ad type, so a second plugin of the same type is never created; HashMap iteration
	 * order is unspecified, which also decides which ad showOneFullAd picks.
	 */
	@SuppressLint("UseSparseArrays")Map<Integer,XXADPluginBase> m_full_ads_map = new  HashMap<Integer,XXADPluginBase>();
	/**
	 * Toggled only by MogoFullAdCanPlay to alternate its answers.
	 */
	private boolean m_full_ad_need_check_other = false;
	private Activity m_main_activity = null;
	private RelativeLayout m_parentLayput = null;
	public void init( Activity activity,RelativeLayout parentLayput )
	{
		m_main_activity = activity;
		// Plugins are hosted in this new full-size layout, not directly in the passed parent.
		m_parentLayput = new RelativeLayout(m_main_activity); 
		RelativeLayout.LayoutParams params =  
				new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		parentLayput.addView(m_parentLayput, params);
	}
	public boolean showOneFullAd(  )
	{
		// Opens the first cached plugin whose isFullSucc is true and returns true; an empty map or
		// no ready plugin gives false.
		Set<Entry<Integer, XXADPluginBase>> entrySet = m_full_ads_map.entrySet();
		for (Entry<Integer, XXADPluginBase> entry : entrySet) {
			XXADPluginBase plugin = entry.getValue();
			if( plugin != null ){
				if( plugin.isFullSucc() ){
					plugin.openAd();//弹出
					return true;
				}
			}
		}
		return false;
	}
	public int isFullAdReady(  int adtype )
	{ 
		// The int key is autoboxed. The result is 1 only when a plugin for this type exists and is
		// ready; otherwise it is 0.
		XXADPluginBase plugin = m_full_ads_map.get(adtype);
		if( plugin != null ){
			int ret = 0 ;
			if( plugin.isFullSucc() ){
				ret = 1;
			} 
			Log.i("ADFullManager", "full " +"isFullAdReady " + ret);
			return ret;
		}
		Log.i("ADFullManager", "can't find ad full " +"isFullAdReady " + adtype);
		return 0;
	}
	public boolean NoMogoisFullAdReady(  )
	{
		Set<Entry<Integer, XXADPluginBase>> entrySet = m_full_ads_map.entrySet();
		for (Entry<Integer, XXADPluginBase> entry : entrySet) {
			XXADPluginBase plugin = entry.getValue();
			if( plugin != null ){
				// True if any cached plugin that is not of type AD_SHOW_TYPE_MONGO is ready.
				if( (BaseADInfo.AD_SHOW_TYPE_MONGO != plugin.m_adinfo.m_ad_type) && (plugin.isFullSucc()) ){
					return true;
				}
			}
		}
		return false;
	}
	public Boolean MogoFullAdCanPlay() {

		// Trace: with the flag false, the call returns true and sets it. On the next call, if
		// another ad is ready, it returns false and clears the flag; otherwise it returns true
		// again. While another ad stays ready, the answers alternate true, false, true.
		if( m_full_ad_need_check_other ){
			if( true == NoMogoisFullAdReady()){
				Log.i("ADFullManager", "mogo " +"全屏广告 未准备好了");
				m_full_ad_need_check_other = false;
				return false;
			}
		}
		Log.i("ADFullManager", "mogo " +"全屏广告 准备好了");
		m_full_ad_need_check_other = true;
		return true;
	}
	/**
	 * Calls goBack on every cached plugin and returns true regardless.
	 */
	public boolean closeAd(int ad_id,boolean destroy)
	{ 
		Set<Entry<Integer, XXADPluginBase>> entrySet = m_full_ads_map.entrySet();
		for (Entry<Integer, XXADPluginBase> entry : entrySet) {
			XXADPluginBase plugin = entry.getValue();
			if( plugin != null ){
				Log.i("ADFullManager", "full " +"close ad =" + plugin.m_adinfo.toString());
				plugin.goBack();
			}
		}
		return true;
	}
	/**
	 * <p>描述：加壳的方式 创建 view </p>
	 * @param name
	 * @param icon_name
	 * @return
	 */
	private XXADPluginBase createfullByName(String name,String icon_name){
		try
		{
			Class<?> plugin_class =PluginCallManagerBase.getPlugin( m_main_activity, icon_name,name,true);
			// A null class means no plugin exists under that name, and null is returned.
			if( plugin_class == null ){
				Log.i("XXADPluginManager", "name=" + name +" 不存在");
				return null;
			}else{
				Log.i("XXADPluginManager", "name=" + name +" 存在");
			}
			// Needs a public no-argument constructor; access, instantiation and
			// NoClassDefFoundError failures give null, while a wrong class type throws
			// ClassCastException.
			XXADPluginBase baseplugin =(XXADPluginBase)plugin_class.newInstance();
			return baseplugin;
		} catch (IllegalAccessException ex)
		{
			return null;
		}  catch (InstantiationException ex)
		{
			return null;
		}catch (NoClassDefFoundError ex)
		{
			return null;
		}
	}
	/**
	 * <p>描述：根据广告的 参数  获得 全屏广告  可能创建  可能已经创建过了   </p>
	 * @param adinfo
	 * @return
	 */
	public XXADPluginBase getAndCreateFullAd(BaseADInfo adinfo ){

		// A cache hit returns the existing plugin without applying the new adinfo; InitFullAd sets
		// that afterwards.
		XXADPluginBase plugin = m_full_ads_map.get( adinfo.m_ad_type ); 
		if( plugin != null ){
			return plugin;
		}
		
		// Each ad type maps to one class name, and some also pass an icon file name. GADONLY and
		// ADMOB_MEDIATION share AdFullGad, TOUTIAO and TOUTIAO_2019 share AdFullToutiao, and an
		// unlisted type leaves plugin null.
		switch (adinfo.m_ad_type) {
			case BaseADInfo.AD_SHOW_TYPE_GADONLY: {
				plugin = createfullByName("com.drarelin.base.full.AdFullGad",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_MONGO: {
				plugin = createfullByName("com.drarelin.base.full.AdFullMogo",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_VISTA:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullVista",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_NY:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullNy",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_NY_NATIVE:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullNativeNy",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_GDTONG:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullGdt","nrgdt.png");
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_BIDU:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullBaidu",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_ZHANGKONG:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullZhangkong",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_SNMI_SPFULL:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullSpSnmi","nrsnmi.png");
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_SNMI_VFULL:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullVSnmi","nrsnmi.png");
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_FACEBOOK:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullFb",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_ANWO:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullAnwo",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_LIANX:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullLianx",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_MOPAN:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullMopan",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_YUMI:  {//遇米
				plugin = createfullByName("com.drarelin.base.full.AdFullYumi",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_YUMI_NORMAL:  {//遇米
				plugin = createfullByName("com.drarelin.base.full.AdFullYumiNormal",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_WANDOUJIA:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullWdj", null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_ONEWAY: {
				plugin = createfullByName("com.drarelin.base.full.AdFullOneway", null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_INMO_NATIVE: {
				plugin = createfullByName("com.drarelin.base.full.AdFullInmobiNative", null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_INMO: {
				plugin = createfullByName("com.drarelin.base.full.AdFullInmobi", null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_TAD_API:  {
				plugin = createfullByName("com.drarelin.base.full.ADFullTadApi",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_BIDU_FULL_FOR_VIDEO: {
				plugin = createfullByName("com.drarelin.base.full.AdFullForVideoBaidu", null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_ZUOYIAPI:  {
				plugin = createfullByName("com.drarelin.base.full.ADFullZuoyiApi",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_GDTONG_NATIVE:  {
				plugin = createfullByName("com.drarelin.base.full.ADFullGDTNative","nrgdt.png");
				break;
			}

			case BaseADInfo.AD_SHOW_TYPE_SNMI:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullSnmi","nrsnmi.png");
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_ADVIEW:{
				plugin = createfullByName("com.drarelin.base.full.AdFullAdview",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_MOBFOX:  {
				plugin = createfullByName("com.drarelin.base.full.AdFullMobFox",null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_G360: {
				plugin = createfullByName("com.drarelin.base.full.AdFullQihoo", null);
				break;
			}
			//=====华丽的分割线=====
			case BaseADInfo.AD_SHOW_TYPE_TOUTIAO: {
				plugin = createfullByName("com.drarelin.base.full.AdFullToutiao", null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_VIVO: {
				plugin = createfullByName("com.drarelin.base.full.AdFullVivo", null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_TOUTIAO_NATIVE: {
				plugin = createfullByName("com.drarelin.base.full.AdFullToutiaoNative", null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_TOUTIAO_2019: {
				plugin = createfullByName("com.drarelin.base.full.AdFullToutiao", null);
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_GDT_NATIVE_V2: {
				plugin = createfullByName("com.drarelin.base.full.ADFullGDTNativeV2", "nrgdt.png");
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_GDT_V2: {
				plugin = createfullByName("com.drarelin.base.full.AdFullGdtV2", "nrgdt.png");
				break;
			}
			case BaseADInfo.AD_SHOW_TYPE_ADMOB_MEDIATION:{
				plugin = createfullByName("com.drarelin.base.full.AdFullGad",null);
				break;
			}
			default:
				break;
		}
		// A failed creation is not cached, so a later call tries again.
		if( plugin == null ){
			Log.i("ADFullManager", "create error full ！  什么情况......" + adinfo.toString());
			return null; 
		}
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// A width of 0 means no centring margin, so only the rules for m_ad_show_direction are
		// added to these match-parent params.
		XXAdCreater.createLayoutParams(adinfo,0,params);//这样服务端来动态  更改
		// The plugin gets its activity, host layout, info, callback and params before initAd, and
		// is cached only after initAd returns.
		plugin.setDelegateAndKey(m_main_activity,m_parentLayput,adinfo,this,params );
		plugin.initAd();  
		m_full_ads_map.put( adinfo.m_ad_type, plugin );
		return plugin;
	}
	
	/**
	 * <p>描述：初始化全屏广告 </p>
	 * @param adinfo
	 * @return
	 */
	public Boolean InitFullAd(BaseADInfo adinfo )
	{
		Boolean success = false;
		// Returns false if init has not run.
		if( m_main_activity == null ){
			return success;
		}
		Log.i("ADFullManager", "full "  + adinfo.toString() );
		XXADPluginBase base_plugin = this.getAndCreateFullAd(adinfo);
		if( base_plugin == null ){
			return success;
		} 
		
		// Overwrites the info even on a cache hit, so the cached plugin uses the latest settings.
		base_plugin.m_adinfo = adinfo;
		return true;
	}
	/**
	 * <p>描述：显示全屏广告 </p>
	 * @param adinfo
	 */
	public void showFullAd( BaseADInfo adinfo )
	{
		
		// Creates the plugin on demand if needed and opens it at once; it may not have finished
		// loading yet.
		XXADPluginBase full = this.getAndCreateFullAd(adinfo);

		if (full != null) {
			full.openAd();//弹出
		} else {
			Log.i("ADFullManager", "error full ！  什么情况......" + adinfo.m_key1);
		}
	}
	
	/**
	 * The lifecycle hooks and onEventDuration have empty bodies.
	 */
	public void onResume() { 

	}
	public void onPause() { 
	}
	public void onExit() {
	}
	
	public void onEventDuration(String id, String name, int duration) {
	}

	public void XXAdRequest( XXADPluginBase pbase ){
		// The "_f" suffix on the ad name marks the request as full-screen for AndroidAdManager; a
		// "req" event is also recorded.
		AndroidAdManager.m_manager.AdShowRequest( pbase.m_adinfo, pbase.m_adinfo.adName() + "_f");//表示是 全屏
		XXAndroidDevice.onEventSingleMap("fullad", "req", pbase.getADName());
	}
	
	/**
	 * <p>描述： banner意愿返回 </p>
	 * @param pbase
	 */
	public void XXBannerInitFinish( XXADPluginBase pbase ){
		// Despite its banner name, this records a "show" event in the fullad category.
		XXAndroidDevice.onEventSingleMap("fullad", "show", pbase.getADName());
	}

	public void XXFullShowSucc(XXADPluginBase pbase) {
		XXAndroidDevice.onEventSingleMap("fullad", "show2", pbase.getADName());
		Log.i("ADFullManager", "full ad show succ " + pbase.m_adinfo.toString());

		// Reports success to AndroidAdManager with the plugin name plus "_f".
		AndroidAdManager.m_manager.GonativeNotifyResult(
				AndroidAdManager.NATIVIE_MSG_FULL_SUCC, pbase.getADName()
						+ "_f", "", "");
	}

	public void XXFullClosed(XXADPluginBase pbase) {
		Log.i("ADFullManager", "XXFullClosed " + " g full ad show succ "+ pbase.m_adinfo.toString());
		// Passes the closed ad's info to AndroidAdManager.userCloseAD.
		AndroidAdManager.m_manager.userCloseAD(pbase.m_adinfo);
	}
	
	public void XXFullFailedReceive( XXADPluginBase pbase,String reason){
		// Records only a "fail" event.
		XXAndroidDevice.onEventSingleMap("fullad", "fail", pbase.getADName());
	}

	/**
	 * <p>描述： 全屏广告被点击 的通知 </p>
	 * @param pbase
	 */
	public void XXFullClick( XXADPluginBase pbase ){
		//添加广告点击统计
		XXAndroidDevice.onEventSingleMap("fullad", "click", pbase.getADName());

		//Android异步回调请求
		AndroidAdManager.m_manager.GonativeADClick(pbase.m_adinfo.m_ad_id);
	}

	/**
	 * The banner callbacks below have empty bodies, so banner events from plugins are ignored
	 * here.
	 */
	@Override
	public void XXBannerClick(XXADPluginBase plugin_base) {

	}

	@Override
	public void XXBannerSetFocus() {

	}

	@Override
	public void XXBannerDelete(XXADPluginBase plugin_base) {

	}

	@Override
	public void XXBannerDidStart(XXADPluginBase plugin_base) {

	}

	@Override
	public void XXBannerDidClose(XXADPluginBase plugin_base) {

	}

	@Override
	public void XXBannerFailToReceive(XXADPluginBase plugin_base,
			String error_str) {

	}

	@Override
	public void XXBannerDidReceive(XXADPluginBase plugin_base) {
		
	}
	
}
