/*
 * Wraps an InMobi interstitial as one full-screen ad plugin on top of XXADPluginBase. initAd
 * starts the InMobi SDK once, builds the interstitial from the placement id in m_key2 and preloads
 * it. openAd shows the ad only when isFullSucc finds it ready and not due for a reload. The InMobi
 * callbacks report load, display and close to the base class through fullAdComplete,
 * fullOpenAdSucc, fullOpenAdFailed and fullAdClose. After each dismissal a timer starts the next
 * load, and m_isLoading keeps two loads from running at once.
 */
package com.drarelin.base.full;

import android.location.Location;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.drarelin.base.banner.AdBannerInmobi;
import com.drarelin.base.plugin.XXADPluginBase;
import com.drarelin.base.plugin.XXUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdFullInmobi extends XXADPluginBase implements InMobiInterstitial.InterstitialAdListener2 {
        private String TAGNAME = "AdFullInmobi";
    	public InMobiInterstitial m_adView= null;
    	
    	private Boolean m_IsDebug = false;
    	
    	/**
    	 * Set to true by every load() call here and cleared by onAdLoadFailed and
    	 * onAdLoadSucceeded, so isFullSucc and the post-dismiss timer never start a second load
    	 * while one is still pending.
    	 */
    	private Boolean m_isLoading = false;
    	
    	@Override
    	public void initAd() {
    		if(m_IsDebug)
    			 InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
    		if(m_adView==null){
    			// The flag is a static field on AdBannerInmobi, so the SDK init and location setup
    			// run once per process for whichever InMobi plugin reaches this first.
    			if( AdBannerInmobi.isInmobiInited==false ){
    				InMobiSdk.init(m_activity, m_adinfo.m_key1);
    				AdBannerInmobi.isInmobiInited = true;
    				
    				Location loc = XXUtils.getLocation();
    				if (loc != null) 
    				{
    					Log.d(TAGNAME, "inmobi full location 信息得到了...");
    					InMobiSdk.setLocation(loc);
    				}
    			}
				// m_key2 must parse as a long placement id. On a NumberFormatException m_adView
				// stays null, and the next openAd tries initAd again.
				try {
					m_adView = new InMobiInterstitial(m_activity, Long.parseLong(m_adinfo.m_key2), this);
				} catch (NumberFormatException e) {
					Log.d(TAGNAME, "inmobi full 广告初始化失败了 key=["+m_adinfo.m_key1 + "],m_baseinfo.m_key2 ["+m_adinfo.m_key2 +"]");
					return;
				}
    			
    			m_adView.load();	//预加载
    			m_isLoading = true;
                Log.d(TAGNAME,"开始创建 full inmobi 全屏 广告 " + m_adinfo.m_key1 + ",k2="+m_adinfo.m_key2);
    		}
    	}
    	
    	@Override
    	public boolean openAd()
    	{
    		super.openAd();
    	 
    		// Returns false only when there is no ad object yet. Otherwise it returns true whether
    		// or not show() ran.
    		if(m_adView ==null ){
    			initAd();
    			return false;
    		}
    		if(isFullSucc() )
    			m_adView.show();
    		else
    			Log.i(TAGNAME, "can't open inmobi reload it");
    		return true;
    	}
    	
    	@Override
    	public boolean isFullSucc()
    	{
    		if( m_adView != null ) {
    			if( ! m_adView.isReady())
    			{
    				Log.i(TAGNAME, "inmobo not ready...");
    			}
    			else
    			{
    				Log.i(TAGNAME, "inmobo is ready");
    				// A ready ad still counts as not available when the base class reports a
    				// timeout and no load is pending. In that case a fresh load starts and false
    				// is returned, so a stale creative is never shown.
    				if(isTimeOut()&& !m_isLoading)
    				{
    					m_adView.load();
    					m_isLoading = true;
    				}
    				else 	return true;	
    			}
    		}
    		return false;
    	}

		@Override
		public void onAdLoadFailed(InMobiInterstitial ad,
				InMobiAdRequestStatus status) {
			Log.d(TAGNAME, "Unable to load interstitial ad (error message: " +
					status.getMessage());
			fullOpenAdFailed("");
			m_isLoading = false;
		}

		@Override
		public void onAdReceived(InMobiInterstitial ad) {
			Log.d(TAGNAME, "onAdReceived");
		}

		@Override
		public void onAdLoadSucceeded(InMobiInterstitial ad) {
			Log.d(TAGNAME, "onAdLoadSuccessful");
			// Load success alone is not enough: only a ready ad is reported as complete, otherwise
			// m_fullisSucc is cleared.
			if( ad.isReady()) {
				fullAdComplete();
			}
			else{
				Log.d(TAGNAME, "onAdLoadSuccessful inMobiInterstitial not ready");
				m_fullisSucc = false;
			}
			
			m_isLoading = false;
		}

		@Override
		public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> map) {
			Log.d(TAGNAME, "onAdRewardActionCompleted " + map.size());
		}

		@Override
		public void onAdDisplayFailed(InMobiInterstitial ad) {
			Log.d(TAGNAME, "onAdDisplayFailed FAILED");
			fullOpenAdFailed("");
		}

		@Override
		public void onAdWillDisplay(InMobiInterstitial ad) {
			Log.d(TAGNAME, "onAdWillDisplay " + ad);
		}

		@Override
		public void onAdDisplayed(InMobiInterstitial ad) {
			Log.d(TAGNAME, "onAdDisplayed " + ad);
			fullOpenAdSucc();
		}

		@Override
		public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> map) {
			Log.d(TAGNAME, "onAdInteraction " + ad);
			
		}

		@Override
		public void onAdDismissed(InMobiInterstitial ad) {
			Log.d(TAGNAME, "onAdDismissed " + ad);
			fullAdClose();
			// Waits 2000 ms after the close before preloading the next ad. If a load is already
			// pending, the task does nothing.
			Timer timer = new Timer();				
			timer.schedule(new TimerTask()  
            { 
            	@Override
            	public void run()  { this.cancel();

				            if( m_adView == null){
				            	return;
				            }
    				        if( !m_isLoading){
    					        Log.i(TAGNAME, "inmobo not ready,start next ad load...");
					        	m_adView.load();
					        	m_isLoading = true;
    		                }
                } }, 2000 ); 	
		}

		@Override
		public void onUserLeftApplication(InMobiInterstitial ad) {
			Log.d(TAGNAME, "onUserWillLeaveApplication " + ad);
			
		}
    	
    }
