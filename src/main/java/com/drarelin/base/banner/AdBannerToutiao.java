/*
 * Loads a banner through the TTAdNative SDK object and places its view in the plugin's parent
 * layout, reporting show, error and click events to the base plugin. openAd sets up the SDK once.
 * It then builds an AdSlot from m_key2 and starts a load only when no slot is held, so mAdSlot
 * marks a request in flight or a banner in use. onBannerAdLoad adds the view and hooks up the
 * interaction and download listeners; success is reported later, from onAdShow. Clearing mAdSlot
 * in stopAd or onError lets the next openAd request again.
 */
package com.drarelin.base.banner;

import android.Manifest;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.util.AQUtility;
import com.drarelin.base.plugin.BaseADInfo;
import com.drarelin.base.plugin.XXADCallBackInterface;
import com.drarelin.base.plugin.XXADPluginBase;
import com.drarelin.ttsdk.TTAdManagerHolder;
import com.drarelin.ttsdk.openadsdk.AdSlot;
import com.drarelin.ttsdk.openadsdk.TTAdNative;
import com.drarelin.ttsdk.openadsdk.TTAppDownloadListener;
import com.drarelin.ttsdk.openadsdk.TTBannerAd;

import java.text.MessageFormat;

public class AdBannerToutiao extends XXADPluginBase implements TTAdNative.BannerAdListener,TTAppDownloadListener,TTBannerAd.AdInteractionListener
{

    private static String[] PERMISSIONS_BACK = new String[]{
    	Manifest.permission.INTERNET,    	
    	Manifest.permission.READ_PHONE_STATE,
    	Manifest.permission.ACCESS_NETWORK_STATE,
    	Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_WIFI_STATE,
      Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.REQUEST_INSTALL_PACKAGES
    };
	/**
	 * Empty, so getPerssions hands back no permissions to check.
	 */
	private static String[] PERMISSIONS = new String[0];

	private String TAGNAME = "AdBannerToutiao";
	/**
	 * Created on the first openAd and kept for the life of this plugin.
	 */
	private TTAdNative mTTAdNative;
	private AdSlot mAdSlot;
	/**
	 * Non-null only after a load that returned a view; stopAd uses it to tell whether anything
	 * must be removed.
	 */
	private View mBannerView;
	@Override
	public String[] getPerssions(){
		return PERMISSIONS;
	}

	
	@Override
	public void setDelegateAndKey(Activity activity, RelativeLayout parentlayout,BaseADInfo adinfo,XXADCallBackInterface cb,RelativeLayout.LayoutParams params){
		Log.d(TAGNAME, "toutiao banner setDelegateAndKey");
		super.setDelegateAndKey(activity,parentlayout, adinfo, cb,params);
	}
	private void loadBannerAd(AdSlot adSlot) {
		Log.d(TAGNAME, "toutiao banner loadBannerAd");
        mTTAdNative.loadBannerAd(adSlot, this);

	}
	@Override
	public boolean openAd(){
		Log.d(TAGNAME, "AdBannerToutiao toutiao create 广告了 key=["+ m_adinfo.m_key1 + "],m_baseinfo.m_key2 ["+ m_adinfo.m_key2 +"]");
		if(!hasPerssions()) return false;
		
		super.openAd();

		if(mTTAdNative == null){
			AQUtility.setDebug(false);
			// SDK setup runs once per plugin, keyed by m_key1; later openAd calls skip it.
			TTAdManagerHolder.init(m_activity,m_adinfo.m_key1);
	        //创建TTAdNative对象，用于调用广告请求接口
	        mTTAdNative = TTAdManagerHolder.get().createAdNative(m_activity);
	        TTAdManagerHolder.get().requestPermissionIfNecessary(m_activity);
		}

        if(mAdSlot == null){
        	
			// The slot asks for images at 600 by 90 and allows deep links; the load result arrives
			// in onBannerAdLoad or onError.
			mAdSlot = new AdSlot.Builder()
					.setCodeId(m_adinfo.m_key2)
					.setSupportDeepLink(true)
	                .setImageAcceptedSize(600, 90)
	                .build();
	        loadBannerAd(mAdSlot);
        }
        

		return true;
	}
	@Override
	public boolean IsSupposeClose(){
		return true;
	}
	
	@Override
	public void stopAd(){
		super.stopAd();

		Log.d(TAGNAME, "toutiao 广告关闭 调用CloseAd");

             // With no banner view, mAdSlot is left as it is, so a load that is still pending
             // keeps openAd from starting another.
             if (mBannerView == null){
            	 return;
             }
 			
 			mBannerView.setVisibility(View.INVISIBLE);
 			m_parentlayout.removeView(mBannerView);
            mBannerView = null;
            mAdSlot = null;// 下次打开时重新请求广告
            
	}
	/**
	 * Logs the current thread's stack, one frame per line in the form class.method() line, joined
	 * by " <- " and the system line separator.
	 */
	public void printTrack() {
		StackTraceElement[] stackArray = Thread.currentThread().getStackTrace();
		if(stackArray == null){
			System.out.println("无堆栈...");
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (StackTraceElement element : stackArray) {
			if(sb.length() > 0){
				sb.append(" <- ");
				sb.append(System.getProperty("line.separator"));
			}
			
			sb.append(MessageFormat.format("{0}.{1}() {2}", 
				element.getClassName(), 
				element.getMethodName(), 
				element.getLineNumber()));
		}
               
		Log.i(TAGNAME, sb.toString());
	}


	@Override
	public void onIdle() {
		Log.i(TAGNAME, "toutiao banner : onIdle");
	}

	@Override
	public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
		Log.i(TAGNAME, "toutiao banner : onDownloadActive");
	}

	@Override
	public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
		Log.i(TAGNAME, "toutiao banner : onDownloadPaused");
	}

	@Override
	public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
		Log.i(TAGNAME, "toutiao banner : onDownloadFailed");
	}

	@Override
	public void onInstalled(String fileName, String appName) {
		Log.i(TAGNAME, "toutiao banner : onInstalled");
	}

	@Override
	public void onDownloadFinished(long totalBytes, String fileName, String appName) {
		Log.i(TAGNAME, "toutiao banner : onDownloadFinished");
	}

	@Override
	public void onError(int code, String msg) {
		Log.i(TAGNAME, "onError,load error : " + code + ", " + msg);
		// Failure is reported with an empty reason; the code and message are only logged.
		bannerOpenAdFailed("");
		mAdSlot = null;// 下次打开时重新请求广告
	}

	private void bindDownloadListener( TTBannerAd ad) {
			ad.setDownloadListener(this);
	}

	@Override
	public void onBannerAdLoad(TTBannerAd ad) {
		Log.i(TAGNAME, "toutiao banner AD onBannerAdLoad.1");
		// A load without an ad or banner view counts as a failed load, so openAd requests again.
		// The return after Destory leaves mAdSlot set; the plugin is dropped then.
		if( ad == null){
			onError(0, "no ad");
			return;
		}
		Log.i(TAGNAME, "toutiao banner AD onBannerAdLoad.2");
		mBannerView = ad.getBannerView();
		if(mBannerView == null){
			onError(0, "no banner view");
			return;
		}
		Log.i(TAGNAME, "toutiao banner AD onBannerAdLoad.3");
		if( m_parentlayout == null){
			return;
		}
		
		ad.setSlideIntervalTime(30 * 1000);
		// Any views already in the parent are cleared before adding, so only this banner is left
		// there; the slide interval above is 30 * 1000 = 30000.
		m_parentlayout.removeAllViews();
		m_parentlayout.addView(mBannerView, m_adlayoutParams);
		//设置广告互动监听回调
		ad.setBannerInteractionListener(this);
		// Listeners are attached only after the view is in the layout, so a load that returns
		// early gets none.
		bindDownloadListener(ad);
		
	}

	@Override
	public void onAdClicked(View view, int type) {
		Log.i(TAGNAME, "toutiao banner AD onADClicked");
		adClick();
	}

	@Override
	public void onAdShow(View view, int type) {
		Log.i(TAGNAME, "toutiao banner AD onAdShow");
		// This, not onBannerAdLoad, is the only place success is reported.
		bannerOpenAdSucc();
	}

}
