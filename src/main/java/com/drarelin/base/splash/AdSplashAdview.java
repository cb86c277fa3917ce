/*
 * Splash plugin built on AdViewSpreadManager. initAd passes the permission check, initializes the
 * SDK with key1, and inflates the splash layout once into m_parentlayout, hidden. It then binds
 * the skip text, ad container and logo views. openAd shows the layout, creates the spread manager
 * on the container with this object as listener, and starts a countdown on the skip text. Listener
 * events map onto the base Splash* methods, which notify the delegate.
 */
package com.drarelin.base.splash;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kuaiyou.loader.AdViewSpreadManager;
import com.kuaiyou.loader.InitSDKManager;
import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.plugin.XXSplashADBase;
import com.drarelin.base.plugin.XXUtils;

public class AdSplashAdview extends XXSplashADBase implements AdViewSpreadListener {
	private String TAGNAME = "AdSplashAdview";
	private static final String SKIP_TEXT = "点击跳过 %d";
	/**
	 * Replaces the base list; hasPerssions checks these before initAd and openAd proceed.
	 */
	private static String[] PERMISSIONS = new String[]{
			"android.permission.INTERNET",
			"android.permission.READ_PHONE_STATE",
			"android.permission.ACCESS_NETWORK_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.ACCESS_WIFI_STATE",
			"android.permission.ACCESS_COARSE_LOCATION",
	};
	private RelativeLayout  m_adLayout = null;

	private TextView m_skipView;
	private ViewGroup m_container;
	/**
	 * Countdown value shown in the skip text. openAd shows it first and updateTime then lowers it
	 * by one each tick.
	 */
	private int m_lefttime = 5;
	private ImageView m_iconview = null;
	private TextView m_iconText = null;

	private AdViewSpreadManager adSpreadBIDView = null;
	public AdSplashAdview() {
	}
	public String[] getPerssions(){
		return PERMISSIONS;
	}
	/**
	 * Returns without creating any views when the permission check fails. openAd uses m_adLayout
	 * and m_skipView, so initAd must have run past this check before it.
	 */
	public void  initAd() {
		if(!hasPerssions()){
			return;
		}
		super.initAd();
		InitSDKManager.getInstance().init(m_activity,m_adinfo.m_key1,null);
		InitSDKManager.setDownloadNotificationEnable(true);
		int ad_id = XXUtils.GetResourceId(m_activity, "adview_splash", "layout");
		// The layout is inflated and attached only once; later calls reuse it and look up its
		// child views again.
		if (m_adLayout == null){
			m_adLayout = (RelativeLayout)View.inflate(m_activity, ad_id, null);
			m_adLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.i(TAGNAME,"m_adLayout onClick");
				}
			});
			m_parentlayout.addView(m_adLayout);
		}
		m_adLayout.setVisibility(View.INVISIBLE);
		int skip_id = XXUtils.GetResourceId(m_activity, "skip_view", "id");
		int container_id = XXUtils.GetResourceId(m_activity, "splash_container", "id");
		m_skipView = m_adLayout.findViewById(skip_id);
		m_container = m_adLayout.findViewById(container_id);
		m_skipView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		int log_id = XXUtils.GetResourceId(m_activity, "app_logo", "id");
		LinearLayout logo_layout = m_adLayout.findViewById(log_id);
		m_iconview = logo_layout.findViewById(XXUtils.GetResourceId(m_activity, "app_icon", "id"));
		m_iconText = logo_layout.findViewById(XXUtils.GetResourceId(m_activity, "text_name", "id"));
		Drawable icon = XXUtils.getAppIcon(m_activity);
		if(icon != null){
			m_iconview.setImageDrawable(icon);
		}
		String app_name = XXUtils.getAppName(m_activity);
		// An empty app name falls back to a generic loading message instead of the name plus
		// suffix.
		if(app_name.length() > 0){
			m_iconText.setText(app_name+"加载中...");
		}else{
			m_iconText.setText("正在加载数据，请稍候...");
		}
	}
	/**
	 * The manager renders into m_container, which initAd looked up; registering this object routes
	 * the SDK events to the listener methods below.
	 */
	private void requestSpreadAd() {
		adSpreadBIDView = new AdViewSpreadManager(m_activity, m_adinfo.m_key1, m_container);

		adSpreadBIDView.setBackgroundColor(Color.WHITE);
		adSpreadBIDView.setSpreadNotifyType(1);

		adSpreadBIDView.setOnAdViewListener(this);
	}
	public boolean openAd(){
		if(!hasPerssions()){
			return false;
		}
		super.openAd();
		m_adLayout.setVisibility(View.VISIBLE);
		this.requestSpreadAd();

		// Shows the starting value before the first tick changes it.
		m_skipView.setText(String.format(SKIP_TEXT, m_lefttime));
		updateTime();
		Log.d(TAGNAME,"adview splash 广告了"+ m_adinfo .toString());
		return true;
	}

	/**
	 * Each tick callback displays the current value and calls updateTime again, so with a start of
	 * 5 the text goes 5, 4, 3, 2, 1, 0. When the decrement reaches -1, a callback with an empty
	 * body is posted instead, which ends the chain.
	 */
	public void updateTime() {
		m_lefttime =  m_lefttime - 1;
		if(m_lefttime < 0){
			Log.i(TAGNAME,"ad show succ, clear it ..");
			PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack() {
				@Override
				public void callBackIntString(int what, String str) {
				}
			},0,"",0);
		}else {
			PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack() {
				@Override
				public void callBackIntString(int what, String str) {
					m_skipView.setText(String.format(SKIP_TEXT, m_lefttime));
					Log.i(TAGNAME,"ad time tick m_lefttime="+ m_lefttime);
					updateTime();
				}
			},0,"",1000);
		}

	}

	/**
	 * Custom notifications are ignored.
	 */
	@Override
	public void onAdNotifyCustomCallback(int adEvent, int extValue) {
	}

	/**
	 * Both close events report SplashClose with an empty message, which marks the splash finished.
	 */
	@Override
	public void onAdClosed() {
		Log.d(TAGNAME,"splash onAdClose");
		SplashClose("");
	}

	@Override
	public void onAdClosedByUser() {
		Log.d(TAGNAME,"splash onAdClosedByUser");
		SplashClose("");
	}

	@Override
	public void onAdReceived() {
		Log.d(TAGNAME," splash onAdRecieved");
		SplashReceive("");
	}

	/**
	 * The SDK's error text is passed on unchanged as the failure message.
	 */
	@Override
	public void onAdFailedReceived(String error) {

		Log.d(TAGNAME,error+" splash onAdFailed");
		SplashFailed(error);
	}

	@Override
	public void onAdClicked() {
		SplashClick("");
		Log.d(TAGNAME," onAdClicked");
	}

	/**
	 * Only logged; the delegate is not told about this event.
	 */
	@Override
	public void onAdSpreadPrepareClosed() {
		Log.d(TAGNAME," onAdSpreadPrepareClosed");
	}

	@Override
	public void onAdDisplayed() {
		Log.d(TAGNAME," splash onAdDisplay");
		SplashShow("");
	}


}
