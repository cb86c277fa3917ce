/*
 * Shows an AdsMogo banner in the caller's parent layout. The AdsMogoLayout is built on the first
 * openAD and kept afterwards. A ListenerMyAdsMogo bound to the layout reports requests, successes
 * and failures to the manager. CloseAd hides and detaches the layout but keeps the reference, so a
 * later openAD re-adds the same layout and listener instead of making new ones.
 */
package com.drarelin.base;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;

class AdMongoBannerLayout implements AdBaseLayout{

	
	private String 			TAGNAME 		= "AdMongoBannerLayout";	
	public BaseADInfo 	 	m_baseinfo 		= new BaseADInfo();
	public AdsMogoLayout  	m_admogo 		= null;
	public RelativeLayout	m_parent_layout = null; 
	Activity				m_activity;
	
	AdMongoBannerLayout(Activity act,BaseADInfo info,RelativeLayout layout)
	{
		Log.i(TAGNAME,"开始创建 mongo banner 广告了");	
		m_baseinfo 		= info;
		m_parent_layout = layout;	
		m_activity 		= act;
		Log.d(TAGNAME, "startMongoAdAtDirection 开启mongo  聚合 banner广告  "+info.m_key1);
	}
	
	@Override
	public void CloseAd() {			
		// Removal needs both the layout and the parent; otherwise the call does nothing.
		if (m_admogo != null && m_parent_layout != null && m_admogo != null)
		{
			m_admogo.setVisibility(View.GONE); 
			m_parent_layout.removeView(m_admogo);
			Log.i(TAGNAME,"关闭广告了,m_baseinfo="+m_baseinfo.m_ad_id);
		}	
	}

	@Override
	public void FirstShow() {		
		if (m_admogo == null)
		{
			Log.i(TAGNAME,"FirstShow   admogo empty");
		}
	}

	@Override
	public void HideAd(Boolean hide) {
		if (m_admogo != null)
		{
			if (hide)
			{
				m_admogo.setVisibility(View.GONE);
				Log.i(TAGNAME,"隐藏广告 hide="+hide);
			}
			else
			{
				m_admogo.setVisibility(View.VISIBLE);
				Log.i(TAGNAME,"显示广告 hide="+hide);
			}			
		}
	}

	@Override
	public BaseADInfo getAdInfo() {
		return m_baseinfo;
	}
	
	 	
	
	@Override
	public void openAD() {
		
		
		// Only the first call creates the layout. Later calls skip this block and reuse it.
		if (m_admogo == null)
		{
			m_admogo = new AdsMogoLayout(m_activity,m_baseinfo.m_key1);
			
			Log.d(TAGNAME, "AdMongoBannerLayout key= "+m_baseinfo.m_key1);
			AdsMogoListener listener;
			listener = new ListenerMyAdsMogo(m_admogo,m_baseinfo,this);
			m_admogo.setAdsMogoListener(listener);  
			m_admogo.setTag(m_baseinfo.m_ad_id);	       
	    }	    
	    m_admogo.setVisibility(View.VISIBLE);// CloseAd left it GONE
	    RelativeLayout.LayoutParams baiduBannerlp = XXAdCreater.createLayoutParams(m_baseinfo,0);
	    // The layout must not still be attached here, because Android rejects adding a view that
	    // already has a parent. CloseAd must therefore run between two openAD calls.
	    m_parent_layout.addView(m_admogo,baiduBannerlp);	
	}
	
	public void reOpenAd()
	{
		// This only restores visibility. It does not re-add a layout that CloseAd removed.
		if (m_admogo != null)
		{
			m_admogo.setVisibility(View.VISIBLE);
		}
	}
}
