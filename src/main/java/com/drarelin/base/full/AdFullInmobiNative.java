/*
 * Shows an InMobi native ad inside a custom full-screen overlay rather than a stock interstitial.
 * initAd starts the SDK once, inflates the overlay into m_parentlayout as hidden and starts
 * loading. onAdLoadSucceeded accepts only ready, non-download ads and reports them through
 * fullAdComplete. openAd consumes m_fullisSucc and calls refreshADView, which slides the overlay
 * in, places the ad's primary view next to the poster image and sizes the margins. Closing through
 * the button or a click destroys the native ad and loads a new one one second later, so each load
 * serves at most one display.
 */
package com.drarelin.base.full;

import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.adinmobi.sdk.R;
import com.androidquery.AQuery;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.banner.AdBannerInmobi;
import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.plugin.BaseADInfo;
import com.drarelin.base.plugin.XXADPluginBase;
import com.drarelin.base.plugin.XXUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AdFullInmobiNative extends XXADPluginBase implements InMobiNative.NativeAdListener {
        private String TAGNAME = "AdFullInmobiNative";
    	
    	private Boolean m_IsDebug = false;
    	
    	private InMobiNative m_nativeAD=null;
    	private RelativeLayout m_adLayout=null;
    	private AQuery m_AQuery=null;
    	/**
    	 * The ad view currently inserted into the poster's parent. It is tracked so it can be
    	 * removed before a new one is added or when the ad closes.
    	 */
    	private View m_now_view=null;
    	
    	
    	@Override
    	public void initAd() {
    		if(m_IsDebug) InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
    		
    		Log.d(TAGNAME, "广告：key1=" + m_adinfo.m_key1 + "  key2=" + m_adinfo.m_key2);
			
    		if( AdBannerInmobi.isInmobiInited==false ){
    			InMobiSdk.init(m_activity, m_adinfo.m_key1 );
    			AdBannerInmobi.isInmobiInited = true;
    			
    			Location loc = XXUtils.getLocation();
    			if (loc != null) 
    			{
    				Log.d(TAGNAME, "inmobi full location 信息得到了...");
    				InMobiSdk.setLocation(loc);
    			}
    		}
    		
    		// The overlay is inflated and attached only once. Later initAd calls only start a new
    		// load.
    		if(m_adLayout==null){
    			int layoutId=getLayoutByPackage();
    			m_adLayout = (RelativeLayout)View.inflate(m_activity, layoutId, null);
            	m_AQuery = new AQuery(m_adLayout);
				m_parentlayout.addView(m_adLayout);
				m_adLayout.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams parentLayputParams = (RelativeLayout.LayoutParams) m_adLayout.getLayoutParams();
				
				// topMargin is px2dip(140) minus 140. At density 2.0 that is (int)(140/2+0.5)=70,
				// giving -70. At density 1.0 it gives 140-140=0.
				parentLayputParams.topMargin = ( px2dip(140) ) - 140;
				m_adLayout.setLayoutParams(parentLayputParams);
				
    		}
    	
			loadNativeFullAD();
    	}
		
		@Override
    	public boolean openAd()
    	{
    		super.openAd();
    		Log.d(TAGNAME, "打开全屏广告！");
    		// The success flag is cleared before showing, so a second openAd shows nothing until
    		// another load succeeds.
    		if(m_fullisSucc ){
    			m_fullisSucc = false;
    			refreshADView();
    		}
    		return true;
    	}
    	
    	 public void refreshADView(){
    			m_adLayout.setVisibility(View.VISIBLE);
    			//动画
				Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,(float)0.0,Animation.RELATIVE_TO_SELF,(float)0.0, 
						Animation.RELATIVE_TO_SELF,(float)-1.0,Animation.RELATIVE_TO_SELF, (float)0.0); 	
    			animation.setDuration(1000); 
				m_adLayout.setAnimation(animation);
				animation.start();
				
				//设置自适应高宽
				double rate=2.5;
				View imageview = m_AQuery.id(R.id.img_poster).getView();
				imageview.setVisibility(View.INVISIBLE);
				// With rate 2.5 the poster gets a left margin of 45/2.5+7.5=25.5 dp and a right
				// margin of 45/2.5=18 dp, both passed to XXUtils.dip2px.
				double img_marketingtotal= 45.0/rate + 7.5;
				resetAdWidth(imageview,img_marketingtotal,45.0/rate);
				
				ViewGroup posterParent = (ViewGroup)imageview.getParent();
				if(posterParent!=null){
					if(m_now_view!=null){   //移除上次添加View
						posterParent.removeView(m_now_view);
						m_now_view = null;
					}
					// The primary view is requested at the poster's width plus dip2px(41). It is
					// inserted at child index 2 with the poster's layout params, so it takes the
					// poster's place while the poster itself stays invisible.
					m_now_view = m_nativeAD.getPrimaryViewOfWidth(posterParent, posterParent, imageview.getWidth()+XXUtils.dip2px(41));
					if (m_now_view != null) posterParent.addView(m_now_view,2,imageview.getLayoutParams());
				}
				m_AQuery.id(R.id.btn_close).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Log.i(TAGNAME, "refreshADView onClick btn_close");
						m_adLayout.setVisibility(View.INVISIBLE);
						fullAdClose();
					}});
				// A click handler is attached to img_di only when m_gdt_area is 0. It only logs.
				if(BaseADInfo.m_gdt_area == 0){
					m_AQuery.id(R.id.img_di).clicked(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Log.i(TAGNAME, "onClick img_di");
					}});
				}else{
					Log.i(TAGNAME, "区域配置不为0");
				}
				
				//设置自适应高宽
				View img_background = m_AQuery.id(R.id.img_background).getView();
				// Background margins are 40/2.5+4=20 dp on the left and 40/2.5=16 dp on the right.
				// The border below gets 35/2.5=14 dp on both sides.
				double img_background_len =40;
				double img_background_leftandrighttotal= img_background_len/rate + 4;
				resetAdWidth(img_background,img_background_leftandrighttotal,img_background_len/rate);
				
				View img_border = m_AQuery.id(R.id.img_border).getView();
				double img_b_len =35;
				 resetAdWidth(img_border, img_b_len/rate,img_b_len/rate);
				//设置自适应高宽，end
				
				fullOpenAdSucc();
    	 }
    	
    	public void loadNativeFullAD(){
    		// Each call builds a new InMobiNative, replacing any earlier reference. A non-numeric
    		// m_key2 throws here because nothing catches the exception. load() is posted to the
    		// main thread, and the callback ignores the 0,"",0 arguments.
    		m_nativeAD = new InMobiNative(m_activity, Long.parseLong(m_adinfo.m_key2), this);
    		PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack() {
    			@Override
    			public void callBackIntString(int type, String str) {
    				m_nativeAD.load();	
    	    	}}, 0,"",0);
    	}
    	
    	public int px2dip(double pxValue) {
    		if(m_activity==null)
    			return 0;
    		final float scale = m_activity.getResources()
    				.getDisplayMetrics().density;
    		// Divides by the screen density and adds 0.5 before truncating, which rounds to the
    		// nearest whole number. With no activity it returns 0.
    		return (int) (pxValue / scale + 0.5);
    	}
    	
    	public void resetAdWidth(View view,double left,double right){
    		RelativeLayout.LayoutParams parentLayputParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
    		parentLayputParams.leftMargin = XXUtils.dip2px(left);
    		parentLayputParams.rightMargin = XXUtils.dip2px(right);
    		view.setLayoutParams(parentLayputParams);
    	}
    	
    	private int getLayoutByPackage(){
    		String packagename = m_activity.getPackageName();
    		// Two listed package names use the inflated inmobifull layout. Every other package,
    		// including the third listed one, gets nativeinmobifull.
    		if(packagename.contains("com.kamitu.drawsth.standalone.free.android")){
    			return R.layout.inmobifull;
    		}else if(packagename.contains("com.drarelin.cy.kantu.android")){
    			return R.layout.inmobifull;
    		}else if(packagename.contains("com.drarelin.chengyu.three.android")){
    			return R.layout.nativeinmobifull;
    		}else{
    			return R.layout.nativeinmobifull;
    		}
    	}

		@Override
		public void onAdLoadSucceeded(InMobiNative nativeAd) {
			if (!nativeAd.isReady()) {
				Log.e(TAGNAME, "插屏广告没有准备好。。 ");
				fullOpenAdFailed("插屏广告没有准备好。。");
                return;
            }
			
			//判断广告类型
			if (nativeAd.isAppDownload()) {//下载
				Log.e(TAGNAME, "不支持下载类型的广告。。 ");
				fullOpenAdFailed("不支持下载类型的广告。。");
                loadNativeFullAD();
                return;
            }else{
    			Log.e(TAGNAME, "=onAdLoadSucceeded. ");
    			fullAdComplete();
    		}
			
		}

		@Override
		public void onAdLoadFailed(InMobiNative nativeAd,InMobiAdRequestStatus status) {
			Log.e(TAGNAME, "Failed to load ad. " + status.getMessage());
			fullOpenAdFailed("onAdLoadFailed");
		}

		@Override
		public void onAdFullScreenDismissed(InMobiNative nativeAd) {
			Log.e(TAGNAME, "=onAdFullScreenDismissed. ");	
		}

		@Override
		public void onAdFullScreenWillDisplay(InMobiNative nativeAd) {
			Log.e(TAGNAME, "=onAdFullScreenWillDisplay. ");	
		}

		@Override
		public void onAdFullScreenDisplayed(InMobiNative nativeAd) {
			Log.e(TAGNAME, "=onAdFullScreenDisplayed. ");	
		}

		@Override
		public void onUserWillLeaveApplication(InMobiNative nativeAd) {
			Log.e(TAGNAME, "=onUserWillLeaveApplication. ");
		}

		@Override
		public void onAdImpressed(InMobiNative nativeAd) {
			Log.e(TAGNAME, "=onAdImpressed. ");
		}

		@Override
		public void onAdClicked(InMobiNative nativeAd) {
			Log.e(TAGNAME, "=onAdClicked. ");
			// A click is treated as closing the overlay. That destroys this ad and schedules the
			// next load.
			fullAdClose();
		}

		@Override
		public void onMediaPlaybackComplete(InMobiNative nativeAd) {
			Log.e(TAGNAME, "=onMediaPlaybackComplete. ");
		}

		@Override
		public void onAdStatusChanged(InMobiNative nativeAd) {
			Log.e(TAGNAME, "=onAdStatusChanged.");
		}
		
		@Override
		public void fullAdClose()
		{
			// Calls the base close first, then tears down local state: hides the overlay, detaches
			// the inserted ad view, destroys the native ad and sets the reference to null.
			super.fullAdClose();
			
			if(m_adLayout!=null)
				m_adLayout.setVisibility(View.INVISIBLE);
			
			if(m_now_view!=null){   //移除上次添加View
				View imageview = m_AQuery.id(R.id.img_poster).getView();
				ViewGroup posterParent = (ViewGroup)imageview.getParent();
				posterParent.removeView(m_now_view);
				m_now_view = null;
			}
			if(m_nativeAD!=null){
				m_nativeAD.destroy();
				m_nativeAD=null;
			}
			// The next load starts 1000 ms after close, on the Timer's thread. loadNativeFullAD
			// itself posts load() to the main thread.
			Timer timer = new Timer();				
			timer.schedule(new TimerTask()  
            { 
            	@Override
            	public void run()  { this.cancel();
                                     loadNativeFullAD();
                } }, 1000 ); 						
		}
		
		@Override
		public void goBack() {
			// Back only hides the overlay. It does not report a close, destroy the ad or start a
			// reload.
			if(m_adLayout != null )
				m_adLayout.setVisibility(View.INVISIBLE);
			
			
		}
    	
    }
