/*
 * Shows a Baidu banner ad inside a caller-supplied RelativeLayout and reports its lifecycle to
 * AndroidAdManager.m_manager. The constructor only stores the activity, ad record and parent
 * layout. Nothing is created until openAD builds the AdView, sets the app credentials, attaches a
 * listener and adds the view to the parent. The listener turns show and failure callbacks into
 * AdShowSucc and AdShowFail under the tag "sbaidu". HideAd, FirstShow and CloseAd act only on the
 * view that openAD made, and do nothing before it runs.
 */
package com.drarelin.base;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

class ADBaiduLayout implements AdBaseLayout{

	private String 			TAGNAME 		= "ADBaiduLayout";	
	public BaseADInfo 	 	m_baseinfo 		= new BaseADInfo();	
	public AdView  			m_adView 		= null;
	public RelativeLayout	m_parent_layout = null; 
	public Boolean			m_bFirst 		= true;
	Activity				m_activity;
	
	ADBaiduLayout(Activity act,BaseADInfo info,RelativeLayout layout)
	{
		Log.i(TAGNAME,"开始创建 百度 banner 广告了 ad="+info.toString());
		m_baseinfo = info;
		m_parent_layout = layout;
		m_activity	= act;
	}
		
	@Override
	public void CloseAd() {
		Log.i(TAGNAME,"baidu 关闭广告了 CloseAd");	
		// Both references must exist. Before openAD, or after an earlier close, there is no view
		// to remove, so the call does nothing.
		if (m_parent_layout != null && m_adView != null)
		{
			// The listener is cleared first, so later callbacks from this detached view no longer
			// reach the manager.
			m_adView.setListener(null);
			m_parent_layout.removeView(m_adView);
			// With the reference nulled, HideAd and FirstShow do nothing until openAD builds a new
			// view.
			m_adView = null;
			Log.i(TAGNAME,"baidu 关闭广告了 CloseAd 有病呀，为什么关不掉");
		}		
	}

	@Override
	public void FirstShow() {
		if (m_adView != null)
		{
			// Passing through INVISIBLE makes the following VISIBLE a real state change, even when
			// the view is already visible.
			m_adView.setVisibility(View.INVISIBLE);
			m_adView.setVisibility(View.VISIBLE);
			Log.d(TAGNAME,"baidu FirstShow"+m_baseinfo.toString());
		}
	}

	@Override
	public void HideAd(Boolean hide) {
		if (m_adView != null)
		{
			if (hide)
			{
				m_adView.setVisibility(View.INVISIBLE);
				Log.i(TAGNAME,"隐藏广告 hide="+hide);
			}
			else
			{
				m_adView.setVisibility(View.VISIBLE);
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
		Log.i(TAGNAME,"开始创建 百度 banner 广告了  openAD ");	
		// The global keyword settings are applied before the AdView exists.
		AdSettings.setKey(new String[] { "baidu", "中 国 " });
		m_adView = new AdView(m_activity,AdSize.Banner, null);
		// m_key1 and m_key2 from the ad record are passed as the app id and app secret for this
		// activity.
		AdView.setAppSid(m_activity, m_baseinfo.m_key1);		
		AdView.setAppSec(m_activity,m_baseinfo.m_key2);
		Log.i(TAGNAME,"开始创建 百度 banner 广告了 key=["+m_baseinfo.m_key1+"],m_baseinfo.m_key2 ["+m_baseinfo.m_key2+"]");
		AdViewListener listener = new AdViewListener() {  
	        //成功得到广告后的通知  
	        public void onAdReady(AdView adView) {  
	            Log.w("baidu", "onAdReady " + adView);  
	        }  
	       public void onAdSwitch() {  
	            Log.w("baidu", "onAdSwitch");  
	        }  
	        public void onAdShow(JSONObject info) {  
	            Log.w("baidu", "onAdShow " + info.toString());  
	            // Every shown ad is reported as a success, not only the first.
	            AndroidAdManager.m_manager.AdShowSucc(m_baseinfo,"sbaidu");
	        }  
	        public void onAdClick(JSONObject info) {  
	            Log.w("baidu", "onAdClick " + info.toString());  
	        }  
	        //当广告失败，没得到广告 的通知  
	        public void onAdFailed(String reason) {  
	            Log.w("baidu", "onAdFailed " + reason);  
	            AndroidAdManager.m_manager.AdShowFail(m_baseinfo,"sbaidu");
	        }  
	        
	      public void onVideoStart() {  
	            Log.w("baidu", "onVideoStart");  
	        }  
	          public void onVideoFinish() {  
	              Log.w("baidu", "onVideoFinish");  
	         }  
	          public void onVideoClickAd() {  
	            Log.w("", "onVideoFinish");  
	          }  
	          public void onVideoClickClose() {  
	           Log.w("", "onVideoFinish");  
	          }  
	          public void onVideoClickReplay() {  
	            Log.w("", "onVideoFinish");  
	          }  
	          public void onVideoError() {  
	           Log.w("", "onVideoFinish");  
	          }  
	          
	    };  
	    m_adView.setListener(listener);  
	    // The manager is told of the request before the view is added to the parent.
	    AndroidAdManager.m_manager.AdShowRequest(m_baseinfo,"sbaidu");
	    Log.e("baidu","baidu gggggggggggg t1="+XXAndroidDevice.px2dip(XXAndroidDevice.getScreenWidth()) + ",t2="+XXAndroidDevice.getScreenWidth());	
	    	    	    
	    // Position and size come from the ad record through createLayoutParams. m_parent_layout
	    // must already be non-null when this runs.
	    RelativeLayout.LayoutParams baiduBannerlp = XXAdCreater.createLayoutParams(m_baseinfo,0);
	    m_parent_layout.addView(m_adView,baiduBannerlp);	    
	}

}
