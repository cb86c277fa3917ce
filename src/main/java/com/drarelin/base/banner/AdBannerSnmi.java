/*
 * Shows a banner through the SDK's AdView in the parent layout and turns its listener callbacks
 * into the base plugin's success, failure, click and close handling. openAd creates the view once
 * from m_key2 and m_key1, sets the height field, and stopAd removes the view. reTryOpenAD parks
 * the current view as a backup and opens a fresh one. That backup stays in the layout until
 * stopAdBk or the next retry removes it.
 */
package com.drarelin.base.banner;

import android.Manifest;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalbedor.sdk.AdView;
import com.jalbedor.sdk.BannerListener;
import com.drarelin.base.plugin.BaseADInfo;
import com.drarelin.base.plugin.XXADCallBackInterface;
import com.drarelin.base.plugin.XXADPluginBase;
import com.drarelin.base.plugin.XXUtils;

public class AdBannerSnmi extends XXADPluginBase implements BannerListener
{
	private static String[] PERMISSIONS = new String[]{
        Manifest.permission.INTERNET,    	
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    
	private String TAGNAME = "AdBannerSnmi";
	public  AdView m_bannerAdView = null;
	public  AdView m_bannerAdViewbk = null;
	
	@Override
	public String[] getPerssions(){
		return PERMISSIONS;
	}

	@Override
	public boolean openAd(){
		Log.i(TAGNAME, "banner snmi: key1 = " + m_adinfo.m_key1 + "   key2 = " + m_adinfo.m_key2);

		if(!hasPerssions())
			return false;
		
		super.openAd();
		// adRequest runs on every openAd that passes the permission check, even when the view
		// already exists.
		adRequest();
		
		if(m_bannerAdView == null){
			m_bannerAdView = new AdView(m_adinfo.m_key2,m_activity, m_adinfo.m_key1, true, true, this); 
		 	m_parentlayout.addView(m_bannerAdView,m_adlayoutParams);
			m_bannerAdView.setAdspaceWidth(FrameLayout.LayoutParams.MATCH_PARENT);
			m_bannerAdView.setAdspaceHeight(FrameLayout.LayoutParams.MATCH_PARENT);
			
			// The height field is a fixed 65 dp converted to pixels; it is not read from the view
			// or from the layout params.
			m_iAdHeight = XXUtils.dip2px(65.0);
			Log.i(TAGNAME, "open banner snmi, init");
		}else{
			Log.i(TAGNAME, "open banner snmi,已经打开");
		}
		return true;
	}
	
	@Override
	public void stopAd(){
		super.stopAd();

		Log.i(TAGNAME, "stop banner snmi");
		if(m_bannerAdView == null){
			Log.d(TAGNAME, "广告关闭 调用CloseAd 失败  ....");
		}else{
			m_bannerAdView.setVisibility(View.INVISIBLE);
			m_parentlayout.removeView(m_bannerAdView);
			m_bannerAdView.destroyDrawingCache();
			m_bannerAdView = null;
		}
	}


	@Override
	public void adpageClosed() {
		Log.i(TAGNAME, "close banner page snmi");
	}


	@Override
	public void bannerClicked() {
		adClick();
		Log.i(TAGNAME, "click banner snmi");
	}


	@Override
	public void bannerClosed() {
		Log.i(TAGNAME, "close banner snmi");
		stopAd();
	}


	@Override
	public void bannerShown(String pvid) {
		Log.i(TAGNAME, "bannerShown,msg=" + pvid);
		bannerOpenAdSucc();
	}


	@Override
	public void noAdFound() {
		Log.i(TAGNAME, "no banner snmi");
		// When no ad is found, failure is reported with an empty reason, and any backup view from
		// reTryOpenAD is left as it is.
		bannerOpenAdFailed("");
	}
	
	@Override
	public void setDelegateAndKey(Activity activity, RelativeLayout parentlayout,BaseADInfo adinfo,XXADCallBackInterface cb,RelativeLayout.LayoutParams params){
		super.setDelegateAndKey(activity,parentlayout, adinfo, cb,params);

		// Adds only a log line to the base setup, showing 40 px converted to dp and the bottom
		// margin of the stored layout params.
		Log.d(TAGNAME, " setDelegateAndKey height dipValue="+ XXUtils.px2dip(40.0) + ",bt =" + m_adlayoutParams.bottomMargin);
	}
	
	@Override
	public void reTryOpenAD(){
		Log.d(TAGNAME, " reopen ad...");
		super.reTryOpenAD();
		stopAdBk();
		// Any older backup is removed first, so at most one backup exists; nulling the current
		// view makes openAd create a new one.
		m_bannerAdViewbk = m_bannerAdView;
		m_bannerAdView = null;
		openAd();
	}
	@Override
	public void stopAdBk(){
		if(m_bannerAdViewbk == null){
			return ;
		}

		Log.d(TAGNAME, " 关闭老的备用 adview");
		m_bannerAdViewbk.setVisibility(View.INVISIBLE);
		m_parentlayout.removeView(m_bannerAdViewbk);
		m_bannerAdViewbk.destroyDrawingCache();
		m_bannerAdViewbk = null;
	}
}
