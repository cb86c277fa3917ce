/*
 * Wraps a Mobvista interstitial as a full-screen ad plugin. initAd builds the handler from an
 * "appid|appkey" pair in m_key1 and the unit id in m_key2, then preloads. The listener callbacks
 * pass results to the base class. Any load failure, show failure or close sets the handler to
 * null, so the next initAd rebuilds the handler and preloads again. isFullSucc also starts that
 * rebuild on the UI thread whenever no ad is ready.
 */
package com.drarelin.base.full;

import android.util.Log;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.drarelin.base.plugin.XXADPluginBase;

import java.util.HashMap;
import java.util.Map;

public class AdFullVista extends XXADPluginBase implements InterstitialListener{
	 private String TAGNAME = "AdFull_VISTA";

	    private MVInterstitialHandler mInterstitialHandler;

	    @Override
	    public void initAd() {
	        if (mInterstitialHandler == null) {
	            super.initAd();
	            // split takes a regex, so the pipe is escaped. For "123|abc", appid is "123" and
	            // appkey is "abc". Parts beyond the second are ignored, and fewer than two parts
	            // abort without a handler.
	            String[] appidAppkkey = m_adinfo.m_key1.split("\\|");
	            if(appidAppkkey.length < 2){
	            	Log.i(TAGNAME, TAGNAME+"初始全屏失败 因为key解析出错");
	            	return;
	            }
	            String appid = appidAppkkey[0];
	            String appkey = appidAppkkey[1];
	            //获取SDK入口
	            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
	            //Map参数集合
	            Map<String, String> map = sdk.getMVConfigurationMap(appid, appkey);
	            sdk.init(map, m_activity);
	            //广告请求参数集合
	            HashMap<String, Object> properties = new HashMap<>();
	            properties.put("unit_id", m_adinfo.m_key2);
	           
	            //实列化全屏handler
	            mInterstitialHandler = new MVInterstitialHandler(m_activity, properties);
	            //初始化好后一定要设置广告事件监听器
	            mInterstitialHandler.setInterstitialListener(this);
	            //请求广告
	            mInterstitialHandler.preload();
	        }

	    }

	    @Override
	    public boolean openAd() {
	    	// Returns false when it had to build the handler, and true otherwise, even if nothing
	    	// was shown.
	    	if(mInterstitialHandler == null)
	    	{
	    		initAd();
	    	}
	    	else
	    	{
	    		if(isFullSucc())
	    		{
			        mInterstitialHandler.show();
			        // Clearing the flag after show means one preload serves one display.
			        m_fullisSucc = false;
	    		}
	    		else
	    			Log.i("InterstitialAd", "can't open adview reload it");
	    		
	    		return true;
	    	}
	        return false;
	    }

	    @Override
	    public boolean isFullSucc() {
	        
	    	// Has a side effect: when no ad is ready, it queues initAd on the UI thread. initAd
	    	// does nothing while a handler exists, so this only matters after a callback has
	    	// cleared the handler.
	    	if( m_fullisSucc==false && m_activity != null )
	    	{
	    		m_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initAd();
					}
				});
	    	}
	    	
	    	return m_fullisSucc;
	    }
	    //广告事件监听器接口
	    

		@Override
		public void onInterstitialShowSuccess() {
			Log.i(TAGNAME, "adview full onDisplayAd ");
	    	fullOpenAdSucc();
		}

		@Override
		public void onInterstitialShowFail(String msg) {
			fullOpenAdFailed(msg);
	    	Log.i(TAGNAME, "adview full onAdFailed e="+msg);
	    	// Clearing the handler makes the next initAd or isFullSucc create a new handler and
	    	// preload again.
	    	mInterstitialHandler = null;
		}

		@Override
		public void onInterstitialLoadSuccess() {
			Log.i(TAGNAME, "adview full onAdReady");
			fullAdComplete();
		}

		@Override
		public void onInterstitialLoadFail(String msg) {
			fullOpenAdFailed(msg);
	    	Log.i(TAGNAME, "adview full onAdFailed e="+msg);
	    	mInterstitialHandler = null;
		}

		@Override
		public void onInterstitialClosed() {
			Log.i(TAGNAME, "adview full onAdDismissed");
	    	fullAdClose();
	    	// Dropping the handler after close forces a fresh handler and preload for the next
	    	// display.
	    	mInterstitialHandler = null;
		}

		@Override
		public void onInterstitialAdClick() {
			fullAdClick();
			Log.i(TAGNAME, "adview full onAdClick ");
		}
	    
}
