/*
 * Drives a single full-screen self-promotion ad plugin loaded by reflection. init places it in its
 * own RelativeLayout inside the main layout and registers this object as its delegate.
 * openXXSelfAd posts an update and an open to the UI thread. The plugin's close, show and click
 * callbacks become AndroidAdManager calls, using ad id 0 and ad type 233.
 */
package com.drarelin.base.ad;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.drarelin.base.AndroidAdManager;
import com.drarelin.base.plugin.BaseADInfo;
import com.drarelin.base.plugin.XXSelfADCallBackInterface;
import com.drarelin.base.plugin.XXSelfFullAdPluginBase;

public class ADXXSelfManager implements XXSelfADCallBackInterface {
	private static final String TAGNAME = "ADXXSelfManager";
	private XXSelfFullAdPluginBase m_xxself_ad = null;
	RelativeLayout m_parentLayput = null;
	Activity m_activity = null;
	/**
	 * Once the plugin exists, later calls only refresh m_activity. If creation fails, each later
	 * call retries, but the overlay layout is added to mainLayout only once because m_parentLayput
	 * is checked first.
	 */
	public void init(Activity activity, RelativeLayout mainLayout) 
	{
		m_activity = activity;
		if( m_xxself_ad == null ){
			if( m_parentLayput == null )
			{
				m_parentLayput = new RelativeLayout(activity);
				mainLayout.addView(m_parentLayput);
			}
			m_xxself_ad = createfullByName("com.drarelin.base.xxself.ADFullXXSelf");
			if( m_xxself_ad != null )
			{
				m_xxself_ad.init(activity, 0, "", m_parentLayput,AndroidAdManager.m_manager.m_gdt_area);
				m_xxself_ad.setDelegate(this);
			}
		}
	}
	
	/**
	 * Does nothing when the plugin was never created. The screen type and appid are pushed before
	 * openAd on the UI thread.
	 */
	public  void openXXSelfAd(final int screen_type, final String appid) {
		m_activity.runOnUiThread( new Runnable(){
			public void run(){
				if (m_xxself_ad != null ){
					m_xxself_ad.updateScreenAndPushAppid(screen_type,appid);
					m_xxself_ad.openAd();
				}
			}
		});
	}
	
	/**
	 * Returns null on lookup, access or instantiation failure, and also when a class the plugin
	 * depends on is missing.
	 */
	private  XXSelfFullAdPluginBase createfullByName(String name)
	{
		try {
            Class<?> classType = Class.forName(name);
            if( classType == null ){
				Log.i("ADXXSelfManager","name=" + name + " 不存在");
				return null;
			}else {
				Log.i("ADXXSelfManager","name=" + name + " 存在");
			}
            return (XXSelfFullAdPluginBase)classType.newInstance();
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

	@Override
	public void XXCloseSelfAd(int ad_show_type) {
		// Builds a BaseADInfo only to carry the fixed id and type. The close is reported to the
		// native side first, then passed to userCloseAD.
		BaseADInfo baseInfo = new BaseADInfo();
		baseInfo.m_ad_id = 0;
		baseInfo.m_ad_show_type = ad_show_type;
		baseInfo.m_ad_type = 233;
		AndroidAdManager.m_manager.GonativeADClose(baseInfo.m_ad_id, baseInfo.m_ad_show_type, baseInfo.m_ad_type);
		AndroidAdManager.m_manager.userCloseAD(baseInfo);
	}

	@Override
	public void XXOpenSelfAdSucc(int ad_show_type) {
		BaseADInfo baseInfo = new BaseADInfo();
		baseInfo.m_ad_id = 0;
		baseInfo.m_ad_show_type = ad_show_type;
		baseInfo.m_ad_type = 233;
		// Reports a successful show with the same fixed id and type, and 0 as the last argument.
		AndroidAdManager.m_manager.GonativeadShowSucc(baseInfo.m_ad_id, baseInfo.m_ad_show_type, baseInfo.m_ad_type, 0);
	}

	@Override
	public void XXClickSelfAd(int local_id, String appName, String pushAppid,String apkName) {
		// The click is reported by local_id, then the app name, pushed appid and apk name go to
		// Notify_downApps.
		AndroidAdManager.m_manager.GonativeADClick(local_id);
		AndroidAdManager.Notify_downApps(appName,pushAppid,apkName);
	}

	

}
