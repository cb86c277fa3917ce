/*
 * Handles AdsMogo callbacks for one ad record, feeding both AndroidAdManager.m_manager and Umeng
 * analytics. onRequestAd and onReceiveAd store the name of the serving network in m_last_adname
 * and report the request and the success under that name. A total failure is reported under "all".
 * Click and dialog-close events go to MobclickAgent with a label made of the view name, an
 * underscore and the network name. When the user closes an ad, a yes/no dialog must be confirmed
 * before ads are disabled on the layout.
 */
package com.drarelin.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.umeng.analytics.MobclickAgent;

class ListenerMyAdsMogo implements AdsMogoListener {
	private AdsMogoLayout	m_layout;
	private BaseADInfo 		m_basead_info;
	private String			TAGNAME 		= "MyAdsMogoListener";
	/**
	 * Holds the network name from the latest request or receive. It stays empty until the first
	 * onRequestAd, so events before that get a label ending in the underscore.
	 */
	private String			m_last_adname 	= new String("");
	/**
	 * Ensures manager.firstShow runs only for the first ad this listener receives.
	 */
	private boolean			m_isFirst 		= true;
	private AdBaseLayout	m_base_ad 		= null;
	ListenerMyAdsMogo(AdsMogoLayout layout,BaseADInfo ad,AdBaseLayout basead)
	{
		Log.d(TAGNAME, "开启mongo广告 监听器 ");
		m_layout 		= layout;
		m_basead_info 	= ad;
		m_base_ad 		= basead;
	}
	
	@Override
	public Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum adsMogoCustomEventPlatformEnum) {
		Log.d(TAGNAME,"广告"+m_basead_info.m_ad_id+" 返回 getCustomEvemtPlatformAdapterClass ");
		// Returning null supplies no custom adapter class for any platform.
		return null;
	}

	@Override
	public void onClickAd(String arg0) {
		Log.d(TAGNAME,"广告"+m_basead_info.m_ad_id+"  点击 onClickAd "+arg0+",m_viewname="+m_basead_info.m_viewname);  
		
		// This label uses the name passed to this callback, not m_last_adname.
		MobclickAgent.onEvent(AndroidAdManager.m_manager.m_main_activity, "adc",m_basead_info.m_viewname+"_"+arg0);
	}

	@Override
	public boolean onCloseAd() {
		Log.d(TAGNAME,"广告"+m_basead_info.m_ad_id+" onCloseAd 是否关闭,m_viewname="+m_basead_info.m_viewname);
		Log.d(TAGNAME,"-=onCloseAd=-");	
			
		AlertDialog alertDialog = new AlertDialog.Builder(AndroidAdManager.m_manager.m_main_activity).create();  
	    alertDialog.setMessage("是否关闭广告？");  
	    alertDialog.setButton("是", new DialogInterface.OnClickListener() {  
	           @Override  
	           public void onClick(DialogInterface dialog, int which) {  
	        	   dialog.dismiss();
	        	   // Ads are disabled and the manager is told only after the user confirms, and
	        	   // only if the layout exists. Choosing no leaves everything running.
	        	   if (m_layout != null) 
	        	   {
	        		   m_layout.setADEnable(false);
	        		   AndroidAdManager.m_manager.userCloseAD(m_basead_info);	        		   
	        	   }
	        	 
	           }  
	     });  
	    alertDialog.setButton2("否", new android.content.DialogInterface.OnClickListener() {  
	           @Override  
	           public void onClick(DialogInterface dialog, int which) {  
	           dialog.dismiss();
	         }  
	    });  
		alertDialog.show();
		// The dialog is shown asynchronously, so this returns true before the user has answered.
		return true;
	}

	@Override
	public void onCloseMogoDialog() {
		Log.d(TAGNAME,"广告"+m_basead_info.m_ad_id+" onCloseAd 是否关闭,m_viewname="+m_basead_info.m_viewname);
		MobclickAgent.onEvent(AndroidAdManager.m_manager.m_main_activity, "cad",m_basead_info.m_viewname+"_"+m_last_adname);
	}
	@Override
	public void onFailedReceiveAd() {		
		Log.d(TAGNAME,"广告"+m_basead_info.m_ad_id+" 所有广告都失败了 m_last_adname="+m_last_adname+",m_viewname="+m_basead_info.m_viewname);
		AndroidAdManager.m_manager.AdShowFail(m_basead_info,"all");
	}

	@Override
	public void onRealClickAd() {
		Log.d(TAGNAME,"广告"+m_basead_info.m_ad_id+" onRealClickAd 点击了广告 m_last_adname="+m_last_adname+",m_viewname="+m_basead_info.m_viewname);
		MobclickAgent.onEvent(AndroidAdManager.m_manager.m_main_activity, "radc",m_basead_info.m_viewname+"_"+m_last_adname);
	}

	@Override
	public void onReceiveAd(ViewGroup arg0, String show_name) {
		Log.d(TAGNAME,"广告"+m_basead_info.m_ad_id+" 接收成功了 ["+show_name+"],m_viewname="+m_basead_info.m_viewname);
		m_last_adname = show_name;
		
		if (m_isFirst)
		{		
			AndroidAdManager.m_manager.firstShow(m_basead_info);
			m_isFirst = false;
		}
		AndroidAdManager.m_manager.AdShowSucc(m_basead_info,show_name);		
	}

	@Override
	public void onRequestAd(String arg0) {
		Log.d(TAGNAME,"广告"+m_basead_info.m_ad_id+" 开始请求数据 "+arg0+",m_viewname="+m_basead_info.m_viewname);
		m_last_adname = arg0;		
		// A new request resets the record's status to 0 before the manager is notified.
		m_basead_info.m_ad_status = 0;
		
		//广告开启请求
		AndroidAdManager.m_manager.AdShowRequest(m_basead_info, arg0);
	}

}
