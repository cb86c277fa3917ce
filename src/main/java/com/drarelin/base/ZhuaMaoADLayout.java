/*
 * Wraps an EldatoLayout banner in its own RelativeLayout and attaches it to a parent layout
 * supplied at construction. openAD builds the container and ad view once, reporting the request to
 * AndroidAdManager, then makes the container visible and adds it to the parent. CloseAd hides the
 * container and detaches it, while HideAd and reOpenAd only toggle its visibility. The listener
 * reports impressions, and a failed impression also closes the ad.
 */
package com.drarelin.base;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.eldato.android.EldatoLayout;
import com.eldato.android.EldatoListener;

public class ZhuaMaoADLayout implements AdBaseLayout
{
	private String TAGNAME = "ZhuaMaoADLayout" ;
	public RelativeLayout 		m_Layout = null; 		
	public BaseADInfo  			m_baseinfo  = new BaseADInfo();
	public EldatoLayout  		m_adView  = null;
	public RelativeLayout 		m_parent_layout = null;
	public Boolean                   m_bFirst = true ;
	Activity      m_activity ;
	/**
	 * Only stores references; no views exist until openAD runs, so HideAd, reOpenAd and CloseAd do
	 * nothing before then.
	 */
	ZhuaMaoADLayout(Activity activity,BaseADInfo AdInfo,RelativeLayout parent_layout)
	{
		Log.i(TAGNAME, "开始创建 抓猫 banner 广告了") ;
		m_baseinfo = AdInfo ;
		m_parent_layout = parent_layout ;
		m_activity  = activity ;
		
	}
	
	@Override
	public void CloseAd() {
		// There is nothing to detach if openAD never built the container or no parent layout was
		// supplied.
		if (null == m_Layout || m_parent_layout == null )
		{
			return ;
		}
		
		if (null != m_Layout)
		{
			m_Layout.setVisibility(View.INVISIBLE) ;
		}

		m_parent_layout.removeView(m_Layout) ;
		Log.i(TAGNAME, "关闭广告了");
	}

	@Override
	public void FirstShow() {
		if (m_adView != null)
		{
			Log.d(TAGNAME, "zhuamao FirstShow" + m_baseinfo.toString()) ;
		}
		
		
	}

	@Override
	public void HideAd(Boolean bhide) {
		if (m_Layout != null)
		{
			if (bhide)
			{
				m_Layout.setVisibility(View.INVISIBLE) ;
				Log.i(TAGNAME, "隐藏广告 hide=" + bhide);
			}
			else
			{
				m_Layout.setVisibility(View.VISIBLE) ;
				Log.i(TAGNAME, "显示广告 hide=" + bhide);
				
			}
		}
	}

	

	@Override
	public BaseADInfo getAdInfo() {
		return m_baseinfo;
	}

	@Override
	public void openAD() {
		// The container and ad view are built only on the first call, so later calls reuse the
		// same EldatoLayout and listener and report no new request.
		if (m_Layout == null)
		{
			m_Layout = new RelativeLayout(m_activity) ;
			m_adView = new EldatoLayout(m_activity);
			m_adView.setEldatoListener(new EldatoListener() {
				
				public void onRequestAd() {
				}
				
				// Reports the failure with the "zmao" tag and then detaches the banner, so a later
				// openAD re-adds the existing container rather than building a new one.
				public void onimpressioinFailed() {
					AndroidAdManager.m_manager.AdShowFail(m_baseinfo,"zmao");
					CloseAd();
				}
				
				
				public void onImpressionAd() {
					AndroidAdManager.m_manager.AdShowSucc(m_baseinfo,"zmao");
				
				}
				
				public void onClickAd() {
				}
			}
			);
			Log.e("TAGNAME", "抓猫 广告 t1=" + XXAndroidDevice.px2dip(XXAndroidDevice.getScreenWidth()) + ",t2=" + XXAndroidDevice.getScreenWidth()) ;
			AndroidAdManager.m_manager.AdShowRequest(m_baseinfo,"zmao");	
			LayoutParams lmaobpr = XXAdCreater.createLayoutParams(m_baseinfo, 0);
			m_Layout.addView(m_adView,lmaobpr) ;
		}
		
		m_Layout.setVisibility(View.VISIBLE) ;// CloseAd left it INVISIBLE
		LayoutParams lmsbpr = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		m_parent_layout.addView(m_Layout,lmsbpr) ;
	}

	public  void  reOpenAd()
	{
		if (m_Layout != null)
		{
			m_Layout.setVisibility(View.VISIBLE) ;
		}
	}
	
}
