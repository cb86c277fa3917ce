/*
 * Shows an AdMob medium-rectangle ad (IAB_MRECT), wrapped in its own RelativeLayout container
 * inside the caller's parent layout. openAD builds the container and the view, and binds a
 * ListenerAdmob that reports show success and failure under "gad". It then attaches everything and
 * loads the request. Unlike the banner layout, it sends no AdShowRequest before loading. CloseAd
 * and HideAd act on the container and do nothing before openAD runs.
 */
package com.drarelin.base;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

class AdgadRectLayout implements AdBaseLayout {
	
	static String TAGNAME 			= "AdgadRectLayout";	
	public BaseADInfo 		m_baseinfo 		= new BaseADInfo();
	public AdView 			m_adView 		= null;
	public RelativeLayout 	m_parent_layout = null; 
	public RelativeLayout	m_Layout;
	Activity				m_activity;
	AdgadRectLayout(Activity act,BaseADInfo ad_,RelativeLayout parent_layout_)
	{
		m_baseinfo 			= ad_;
		m_parent_layout 	= parent_layout_;
		m_activity 			= act;
	}

	@Override
	public void CloseAd() {
		if (m_Layout != null)
		{
			if (m_adView == null || m_parent_layout == null)
			{
				Log.d(TAGNAME,"gad 关闭广告，但是为什么关闭不了呢，猪猪猪猪猪");
				return;
			}
			// Destroying the view releases it. The next openAD makes a new container and view.
			m_adView.setVisibility(View.GONE);
			m_adView.destroy();
			// the ad view sits inside m_Layout, which is the child of the parent layout
			m_parent_layout.removeView(m_Layout);
			Log.d(TAGNAME,"gad 关掉了广告");
			
		}	
		else
		{
			Log.d(TAGNAME,"gad 关闭广告2，但是为什么关闭不了呢，猪猪猪猪猪");
		}	
	}

	@Override
	public void FirstShow() {
		// ListenerAdmob calls this when the first ad is received; here it has no effect.
		return;
	}

	@Override
	public void HideAd(Boolean hide) {
		if (m_Layout != null)
		{
			if (hide )
			{
				// GONE collapses the container's space in the parent.
				m_Layout.setVisibility(View.GONE);
			}else
			{
				m_Layout.setVisibility(View.VISIBLE);
				
			}
		}	
	}

	@Override
	public BaseADInfo getAdInfo() {
		return m_baseinfo;
	}

	@Override
	public void openAD() {
		m_Layout = new RelativeLayout(m_activity);
		
		RelativeLayout.LayoutParams baiduBannerlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	  
	    // m_key1 is used as the AdMob ad unit id.
	    m_adView = new AdView(m_activity,AdSize.IAB_MRECT,m_baseinfo.m_key1);
	    AdListener l= new ListenerAdmob(m_adView,m_baseinfo,this);
	    m_adView.setAdListener(l);
	    LayoutParams addlp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);		
		addlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		m_Layout.addView(m_adView,addlp);				
		Log.d(TAGNAME,"AdgadBannerLayout 开启admob 聚合 banner广告  "+m_baseinfo.m_key1);
		m_parent_layout.addView(m_Layout,baiduBannerlp);			
		AdRequest request =new AdRequest();
		// The ad id tag is set before loadAd, so it is present for every callback.
		m_adView.setTag(m_baseinfo.m_ad_id);				
		m_adView.loadAd(request);				 
	}

}
