/*
 * Relays AdMob ad events for one ad record to AndroidAdManager.m_manager under the tag "gad". A
 * failure becomes AdShowFail and each received ad becomes AdShowSucc. The first received ad also
 * triggers the owning layout's FirstShow. The other callbacks only log.
 */
package com.drarelin.base;

import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

class ListenerAdmob implements AdListener{
	private AdView			m_ad_layout;
	private BaseADInfo 		m_basead_info;
	private AdBaseLayout	m_base_ad = null;
	private String 			TAGNAME = "AndroidAdManager";
	/**
	 * Cleared after the first onReceiveAd, so FirstShow runs once per listener even when the ad
	 * refreshes.
	 */
	private Boolean 		m_isFirstShow = true;
	
	ListenerAdmob(AdView layout,BaseADInfo ad,AdBaseLayout basead)
	{
		m_ad_layout 	= layout;
		m_basead_info	= ad;
		m_base_ad 		= basead;
	}

	@Override
	public void onDismissScreen(Ad adview) {
		Log.d(TAGNAME,"广告"+m_basead_info.m_ad_id+",m_viewname="+m_basead_info.m_viewname+" onDismissScreen"+m_ad_layout.toString());
	}

	@Override
	public void onFailedToReceiveAd(Ad adview, AdRequest.ErrorCode e) {
		AndroidAdManager.m_manager.AdShowFail(m_basead_info,"gad");
		Log.d(TAGNAME,"广告"+m_basead_info.m_ad_id+",m_viewname="+m_basead_info.m_viewname+" onFailedToReceiveAd,e="+e);
	}

	@Override
	public void onLeaveApplication(Ad adview) {
		Log.d(TAGNAME,"广告"+m_basead_info.m_ad_id+",m_viewname="+m_basead_info.m_viewname+" onLeaveApplication");
	}

	@Override
	public void onPresentScreen(Ad adview) {
		Log.d(TAGNAME,"广告"+m_basead_info.m_ad_id+",m_viewname="+m_basead_info.m_viewname+" onPresentScreen");
	}

	@Override
	public void onReceiveAd(Ad adview) {
		Log.d(TAGNAME,"广告"+m_basead_info.m_ad_id+",m_viewname="+m_basead_info.m_viewname+" onReceiveAd");
		
		if (m_isFirstShow)
		{
			// The owner may be null. The first-show flag is still cleared, so later ads do not try
			// again.
			if (m_base_ad != null)
			{
				m_base_ad.FirstShow();
			}
			m_isFirstShow = false;	
		}			
		AndroidAdManager.m_manager.AdShowSucc(m_basead_info,"gad");
	}

}
