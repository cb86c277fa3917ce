/*
 * Renders an InMobi native ad as a banner by filling an inflated layout (icon, title, description,
 * click button) with the ad's assets. initAd must run first: it inflates and hides the layout,
 * initializes the SDK unless AdBannerInmobi already did, creates the native ad and starts a load.
 * When a load is accepted, the assets are copied into m_now_banner_info and refreshADView shows
 * them and reports success. openAd only redisplays the last accepted ad, and stopAd just hides the
 * layout, keeping the ad for reuse. Ads that are app downloads are rejected and another load is
 * requested.
 */
package com.drarelin.base.banner;

import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.adinmobi.sdk.R;
import com.androidquery.AQuery;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.plugin.XXADPluginBase;
import com.drarelin.base.plugin.XXUtils;

public class AdBannerInmobiNative extends XXADPluginBase implements InMobiNative.NativeAdListener
{
	private String TAGNAME =  "AdBannerInmobiNative";
	private Boolean m_IsDebug=true;
	/**
	 * Snapshot of the last accepted ad; buttonTxt and landUrl are stored but refreshADView does
	 * not read them.
	 */
	static final class InmobiBannerInfo
	{
		String imageUrl;
		String title;
		String buttonTxt;
		String landUrl;
		String des;
	}

	private  InMobiNative m_nativeAD = null;
	private RelativeLayout m_adLayout=null;
	/**
	 * Null until the first accepted load; openAd and reTryOpenAD test it to decide whether there
	 * is anything to show or reload.
	 */
	private InmobiBannerInfo m_now_banner_info =null;

	private AQuery m_AQuery=null;

	public AdBannerInmobiNative() { super(); }

	@Override
	public void	initAd()
	{
		super.initAd();

		if (m_adLayout==null)
		{
			// Inflated only once, added to the parent with default layout params, and kept
			// invisible until refreshADView shows it.
			m_adLayout= (RelativeLayout)View.inflate(m_activity, R.layout.natlogobannerinmobi, null);
			m_AQuery=new AQuery(m_adLayout);
			m_parentlayout.addView(m_adLayout);
			m_adLayout.setVisibility(View.INVISIBLE);

			// The banner height is fixed at 60dp, converted to pixels for the base class's
			// m_iAdHeight.
			m_iAdHeight=XXUtils.dip2px(60.0);
			//此处固定高度
		}

		if (!AdBannerInmobi.isInmobiInited)
		{
			// Unlike AdBannerInmobi, the debug log level is set before init here, and only when
			// this class performs the init.
			if (m_IsDebug)
			{
				InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
			}
			InMobiSdk.init(m_activity, m_adinfo.m_key1);
			AdBannerInmobi.isInmobiInited=true;

			Location loc = XXUtils.getLocation();
			if (loc != null)
			{
				Log.d(TAGNAME,"inmobi full location 信息得到了...");
				InMobiSdk.setLocation(loc);
			}

		}

		if (m_nativeAD == null)
		{
			// Created only once; this object receives the load results through the
			// NativeAdListener methods below.
			m_nativeAD = new InMobiNative(m_activity, Long.parseLong(m_adinfo.m_key2), this);
			loadNativeBannerAD();
		}

	}


	@Override
	public boolean openAd()
	{
		Log.d(TAGNAME,"open inmobi banner native ad...");
		super.openAd();

		// openAd never starts a load itself; if nothing has been accepted yet it returns true
		// without showing anything, and the view appears later when onAdLoadSucceeded calls
		// refreshADView.
		if (m_now_banner_info !=null)
		{
			Log.d(TAGNAME,"open inmobi banner native ad refreshADView...");
			refreshADView();
		}

		return  true;
	}

	@Override
	public void stopAd()
	{
		Log.d(TAGNAME, "inmobi native 广告关闭 调用CloseAd");

		// Does not call super.stopAd and keeps both the native ad and m_now_banner_info, so a
		// later openAd can show the same ad again.
		if (m_adLayout!=null)
		{
			m_adLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void loadNativeBannerAD()
	{
		if (m_nativeAD!=null)
		{
			// The load goes through PluginCallManagerBase.runInMain; the callback ignores the 0,
			// "" and 0 arguments and only calls load.
			PluginCallManagerBase.runInMain(m_activity,new XXHandlerCallBack() {
				@Override
				public  void callBackIntString(int iValue,String kString)
				{
					m_nativeAD.load();
				}
			},0,"",0);
		}

	}

	public void refreshADView()
	{
		// Reached when initAd has not inflated the layout; the failure is reported instead of
		// touching null views. The other branch needs m_now_banner_info set, which every caller
		// ensures.
		if (m_adLayout==null)
		{
			Log.d(TAGNAME, "banner 原生广告加载失败 m_adLayout is null");
			bannerOpenAdFailed( TAGNAME+" fail!");
		}
		else
		{
		    Log.d(TAGNAME, "native refresh banner 广告！");
			m_adLayout.setVisibility(View.VISIBLE);

			// Views are looked up by resource name at run time, so the layout must define
			// img_banner, text_name, text_desc and btn_banner. AQuery's image(url, false, true)
			// skips the memory cache but uses the file cache.
			m_AQuery.id(XXUtils.GetResourceId(m_activity, "img_banner", "id")).image(m_now_banner_info.imageUrl, false, true);
			m_AQuery.id(XXUtils.GetResourceId(m_activity, "text_name", "id")).text(m_now_banner_info.title);
			m_AQuery.id(XXUtils.GetResourceId(m_activity, "text_desc", "id")).text(m_now_banner_info.des);
            // The button's listener is replaced on each refresh. A click reports to the SDK and
            // opens the landing page, then notifies the base class through adClick.
            m_AQuery.id(XXUtils.GetResourceId(m_activity, "btn_banner", "id")).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_nativeAD.reportAdClickAndOpenLandingPage();
                    adClick();
                }
            });
			Log.d(TAGNAME, "native refresh banner222 广告！");
			bannerOpenAdSucc();
		}
	}

	@Override
	 public void reTryOpenAD()
	{
		Log.d(TAGNAME,"inmobi native reopen banner广告！");
		super.reTryOpenAD();
		// Requests a new load only when an ad was accepted before; otherwise nothing is done
		// beyond the base retry.
		if (m_now_banner_info!=null)
		{
			loadNativeBannerAD();
		}
	}

	@Override
	public void onAdLoadSucceeded(InMobiNative inMobiNative) {
		// An ad that is not ready is reported as a failure, and no new load is requested.
		if (inMobiNative.isReady()==false)
		{
			Log.e(TAGNAME, "banner广告没有准备好。。 ");
			bannerOpenAdFailed("banner广告没有准备好。。");
		}
		else
		{
			// A download-type ad counts as a failure and a new load starts at once; the previously
			// accepted info is left in place.
			if (inMobiNative.isAppDownload())
			{
				Log.e(TAGNAME, "不支持下载类型的广告。。 ");
				bannerOpenAdFailed("不支持下载类型的广告。。");
				loadNativeBannerAD();
			}
			else
			{
				Log.e(TAGNAME, "=onAdLoadSucceeded. ");
				m_now_banner_info = new InmobiBannerInfo();
				m_now_banner_info.imageUrl =inMobiNative.getAdIconUrl();
				m_now_banner_info.title =inMobiNative.getAdTitle();
				m_now_banner_info.buttonTxt =inMobiNative.getAdCtaText();
				m_now_banner_info.landUrl =inMobiNative.getAdLandingPageUrl();
				m_now_banner_info.des =inMobiNative.getAdDescription();

				Log.e(TAGNAME, "isDownload:" + inMobiNative.isAppDownload());
				Log.e(TAGNAME, "title:" + inMobiNative.getAdTitle());
				Log.e(TAGNAME, "icon:" + inMobiNative.getAdIconUrl());
				Log.e(TAGNAME, "clickTxt:" + inMobiNative.getAdCtaText());
				Log.e(TAGNAME, "rate:" + inMobiNative.getAdRating());
				Log.e(TAGNAME, "pop url:" + inMobiNative.getAdLandingPageUrl());

				refreshADView();
			}
		}

	}

	@Override
	public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
		//Failed to load ad.
		Log.e(TAGNAME, "Failed to load ad. "+inMobiAdRequestStatus.getMessage());
		// A failed load is reported with a fixed reason and no reload is started here.
		bannerOpenAdFailed( "onAdLoadFailed");
	}

	@Override
	public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
		//onAdFullScreenDismissed
		Log.e(TAGNAME, "=onAdFullScreenDismissed. ");
	}

	@Override
	public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
		Log.e(TAGNAME, "=onAdFullScreenWillDisplay. ");
	}

	@Override
	public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
		Log.e(TAGNAME, "=onAdFullScreenDisplayed. ");
	}

	@Override
	public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
		Log.e(TAGNAME, "=onUserWillLeaveApplication. ");
	}

	@Override
	public void onAdImpressed(InMobiNative inMobiNative) {
		Log.e(TAGNAME, "=onAdImpressed. ");
	}

	@Override
	public void onAdClicked(InMobiNative inMobiNative) {
		Log.e(TAGNAME, "=onAdClicked. ");

	}

	@Override
	public void onMediaPlaybackComplete(InMobiNative inMobiNative) {
		Log.e(TAGNAME, "=onMediaPlaybackComplete. ");

	}

	@Override
	public void onAdStatusChanged(InMobiNative inMobiNative) {
		Log.e(TAGNAME, "=onAdStatusChanged.");

	}
}
