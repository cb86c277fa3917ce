/*
 * Shows a banner through AdViewBannerManager inside the plugin's parent layout and maps the SDK
 * listener callbacks onto the base plugin's success, failure and click reports. Both initAd and
 * openAd do nothing unless hasPerssions passes. openAd builds the manager once, and later calls
 * reuse it and only log until stopAd clears it. A failed receive or a close tears the banner down,
 * so the next openAd builds a fresh manager.
 */
package com.drarelin.base.banner;

import android.Manifest;
import android.util.Log;

import com.kuaiyou.loader.AdViewBannerManager;
import com.kuaiyou.loader.InitSDKManager;
import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;
import com.drarelin.base.plugin.XXADPluginBase;

public class AdBannerAdview extends XXADPluginBase implements AdViewBannerListener
{
    private static String[] PERMISSIONS = new String[]{
        Manifest.permission.INTERNET,    	
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    };
	private String TAGNAME = "AdBannerAdview";
	public  AdViewBannerManager m_adView = null;
	
	@Override
	public String[] getPerssions(){
		return PERMISSIONS;
	}
	@Override
	public void initAd(){
		if(!hasPerssions()) return;

		super.initAd();
		
		InitSDKManager.setDownloadNotificationEnable(true);
	}
	@Override
	public boolean IsSupposeClose(){
		return true;
	}
	@Override
	public boolean openAd(){
		if(!hasPerssions()) return false;
		
		super.openAd();

			if(m_adView == null){
				// Built only when no manager exists, using m_key1 as the slot key, auto-fill size
				// and a refresh time of 15, so repeated openAd calls reuse one banner.
				m_adView = new AdViewBannerManager(m_activity,m_adinfo.m_key1, AdViewBannerManager.BANNER_AUTO_FILL,false);
				m_adView.setRefreshTime(15);
				m_adView.setOpenAnim(true);
				m_adView.setOnAdViewListener(this);
				m_parentlayout.addView(m_adView.getAdViewLayout(),m_adlayoutParams);
				
			}else{
				Log.d(TAGNAME, "adview banner no need open key=["+ m_adinfo.m_key1 + "],m_baseinfo.m_key2 ["+ m_adinfo.m_key2 +"]");
			}
             
		return true;
	}
	
	@Override
	public int getAdWidth(){
		// No width is tracked for this banner, so 0 is always returned.
		return 0;
	}
	@Override
	public void stopAd(){
		super.stopAd();

		// 释放资源
		if(m_adView == null){
			Log.d(TAGNAME, "banner 广告关闭 调用CloseAd 失败  ....");
		}else{
			m_parentlayout.removeView(m_adView.getAdViewLayout());
			// Clearing the whole parent also drops any other view placed there, not just this
			// banner.
			m_parentlayout.removeAllViews();
			m_adView = null;
		}
	}
	@Override
	public void onAdClosed() {
		Log.i(TAGNAME, "adview banner onAdClose ");
		stopAd();
	}

	@Override
	public void onAdDisplayed() {
		Log.i(TAGNAME, "adview banner onDisplayAd ");
		// Success is reported here on display; onAdReceived only logs.
		bannerOpenAdSucc();
	}


	@Override
	public void onAdFailedReceived(String error) {
		Log.i(TAGNAME, "adview banner onAdFailed error="+error);
		
		bannerOpenAdFailed(error);
		stopAd();
	}


	@Override
	public void onAdClicked() {
		super.adClick();
		Log.i(TAGNAME, "adview banner onAdClick ");
	}


	@Override
	public void onAdReceived() {
		Log.i(TAGNAME, "adview banner onAdReady");
	}

}
