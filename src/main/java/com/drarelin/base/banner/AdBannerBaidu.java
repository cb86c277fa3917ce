/*
 * Shows a banner-size SDK AdView in the plugin's parent layout and reports its show, failure and
 * click events to the base plugin. openAd sets the app id from m_key1 and creates a view for slot
 * m_key2 only when none exists. reTryOpenAD keeps the current view as a backup while a new one
 * loads. onAdFailed then either reports failure or swaps the backup back in, and stopAdBk discards
 * the backup.
 */
package com.drarelin.base.banner;

import android.Manifest;
import android.util.Log;
import android.view.View;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.drarelin.base.plugin.XXADPluginBase;

import org.json.JSONObject;

public class AdBannerBaidu extends XXADPluginBase implements AdViewListener
{
	public static String APP_KEY = "";
	
    private static String[] PERMISSIONS = new String[]{
        Manifest.permission.INTERNET,    	
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_WIFI_STATE,
    };
	private String TAGNAME = "AdBannerBaidu";
	public  AdView m_adView = null;
	public  AdView m_adViewbk = null;
	
	@Override
	public String[] getPerssions(){
		return PERMISSIONS;
	}
	@Override
	public boolean openAd(){
		if(!hasPerssions()) return false;
		
		super.openAd();

			if(m_adView == null){
				// Static, so it holds the m_key1 of the latest view created by any instance.
				APP_KEY = m_adinfo.m_key1;
				AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);
				AdView.setAppSid(m_activity, m_adinfo.m_key1);

					
				m_adView = new AdView(m_activity, AdSize.Banner, m_adinfo.m_key2);
				m_adView.setListener(this);
				Log.d(TAGNAME, "bidu 开始创建banner 广告了 key=["+ m_adinfo.m_key1 + "],m_baseinfo.m_key2 ["+ m_adinfo.m_key2 +"]");
				m_parentlayout.addView(m_adView,m_adlayoutParams);
				// The height comes from the layout params passed in, not from measuring the view.
				m_iAdHeight = m_adlayoutParams.height;
			}

		return true;
	}
	
	@Override
	public int getAdWidth(){
		if(m_adView == null){
			return 0;
		}
		return m_adView.getLayoutParams().width;
	}
	@Override
	public void stopAd(){
		super.stopAd();

		if(m_adView == null){
			Log.d(TAGNAME, "bidu 广告关闭 调用CloseAd 失败  ....");
		}else{
             
			m_adView.setVisibility(View.INVISIBLE);
			m_parentlayout.removeView(m_adView);
			m_adView.destroy();
			m_adView = null;
			Log.d(TAGNAME, "删除 bidu adview");
		}
	}
	@Override
	public void reTryOpenAD(){
		super.reTryOpenAD();
		stopAdBk();
		// Any older backup is destroyed first, so at most one backup view exists; clearing
		// m_adView makes openAd build a new one.
		m_adViewbk = m_adView;
		m_adView = null;
		openAd();
	}
	@Override
	public void stopAdBk(){
		if(m_adViewbk == null){
			return ;
		}

		Log.d(TAGNAME, " 关闭老的备用 adview");
		m_adViewbk.setVisibility(View.INVISIBLE);
		m_parentlayout.removeView(m_adViewbk);
		m_adViewbk.destroy();
		m_adViewbk = null;
	}
	@Override
	public void onAdSwitch() {
		Log.i(TAGNAME, "onAdSwitch ");
	}

	@Override
	public void onAdShow(JSONObject info) {
		Log.i(TAGNAME, "onAdShow "+ info.toString());
		bannerOpenAdSucc();
		
	}

	@Override
	public void onAdReady(AdView adView) {
		Log.i(TAGNAME, "onAdReady "+ adView);
	}

	@Override
	public void onAdFailed(String reason) {
		Log.i(TAGNAME, "bidu onAdFailed ["+reason+"]");
		// Example: after reTryOpenAD, m_adViewbk holds the old view and m_adView the new one. If
		// the new one fails, it is removed, the old view becomes current again and success is
		// reported, since the old view was never taken off the parent.
		if(m_adViewbk == null || m_adView == null){
			bannerOpenAdFailed(reason);
		}else{
			// 新广告加载失败，恢复备用的旧广告
			m_parentlayout.removeView(m_adView);
			m_adView = m_adViewbk;
			m_adViewbk = null;
			bannerOpenAdSucc();
		}
	}

	@Override
	public void onAdClick(JSONObject info) {
		Log.i(TAGNAME, "bidu onAdClick "+ info.toString());
		adClick();
	}

	@Override
	public void onAdClose(JSONObject info) {
		Log.i(TAGNAME, "onAdClose");
		stopAd();
		// stopAd has just cleared m_adView, so this always takes the failure branch and reports an
		// empty reason.
		onAdFailed("");
	}
	@Override
	public void Destory(){
		if(m_adView != null)
			m_adView.destroy();
		super.Destory();
	}
	@Override
	public boolean IsSupposeClose(){
		return true;
	}

}
