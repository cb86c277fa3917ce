/*
 * Shows an InMobi banner inside the plugin's parent layout and passes its load results to the base
 * class. openAd initializes the SDK at most once per process, using a static flag shared with
 * AdBannerInmobiNative. It then builds the banner from the numeric placement in m_key2, attaches
 * it with this object as listener, and requests a load. stopAd detaches and drops the view, so the
 * next openAd builds a fresh one. Only the load success and failure callbacks reach the base
 * class; the rest just log.
 */
package com.drarelin.base.banner;

import android.location.Location;
import android.util.Log;
import android.view.View;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;
import com.drarelin.base.plugin.XXADPluginBase;
import com.drarelin.base.plugin.XXUtils;

import java.util.Map;

public class AdBannerInmobi extends XXADPluginBase implements InMobiBanner.BannerAdListener
{
	private String TAGNAME =  "AdBannerInmobi";
	public InMobiBanner m_adView = null;
	private Boolean m_IsDebug=false;
	/**
	 * Static and shared with AdBannerInmobiNative, so whichever class initializes first sets it
	 * and the other skips SDK init.
	 */
	static public Boolean isInmobiInited = false;

	public AdBannerInmobi() { super(); }
	@Override
	public boolean openAd()
	{
		super.openAd();

		if (m_adView!=null)
		{
			Log.d(TAGNAME, "已经创建 inmobi banner 广告了  什么都不用做");
		}
		else
		{
			if (isInmobiInited != true)
			{
				// m_key1 is the key given to SDK init, while m_key2 is the banner placement, so
				// init must precede constructing the banner.
				InMobiSdk.init(m_activity, m_adinfo.m_key1);
				isInmobiInited = true;

				Location loc = XXUtils.getLocation();
				if (loc != null)
				{
					Log.d(TAGNAME, "inmobi full location 信息得到了...");
					InMobiSdk.setLocation(loc);
				}
			}

			try
			{
				// The placement must parse as a decimal long, e.g. "1234" becomes 1234L. A
				// non-numeric, empty or null value throws, openAd returns false and m_adView stays
				// null, so the next call tries creation again without re-initializing the SDK.
				long placementId = Long.parseLong(m_adinfo.m_key2);
				m_adView = new InMobiBanner(m_activity, placementId);
			}
			catch(NumberFormatException e)
			{
				Log.d(TAGNAME, "inmobi banner 广告创建失败了 key=[" + m_adinfo.m_key1 + "],m_baseinfo.m_key2 [" + m_adinfo.m_key2 + "]");
				return false;
			}

			if (m_IsDebug)
			{
				InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
			}

			m_adView.setListener(this);
			m_parentlayout.addView(m_adView,m_adlayoutParams);

			Log.d(TAGNAME,"开始创建 inmobi banner 广告了 key=["+m_adinfo.m_key1+"],m_baseinfo.m_key2 ["+m_adinfo.m_key2+"]");
		}

		// Runs on every openAd, including when the view already exists, so repeated calls reload
		// the same banner instead of adding another.
		m_adView.load();

		return true;
	}

	@Override
	public void stopAd() {
		super.stopAd();

		Log.d(TAGNAME, "inmbo 广告关闭 调用CloseAd");

		if (m_adView!=null)
		{
			m_adView.setVisibility(View.INVISIBLE);

			m_parentlayout.removeView(m_adView);

			// Clearing the field sends the next openAd through the creation branch again; the
			// static init flag stays set.
			m_adView=null;
		}
	}

	@Override
	 public void onAdLoadSucceeded(final InMobiBanner ad)
	{
		Log.d(TAGNAME,"inmobi open succ");
		bannerOpenAdSucc();
	}

	@Override
	 public void onAdLoadFailed(final InMobiBanner inMobiBanner, final InMobiAdRequestStatus inMobiAdRequestStatus) {
		// The base class gets a fixed reason; the SDK status code and message only go to the log.
		bannerOpenAdFailed("no ad");
		//Failed
		Log.d(TAGNAME,"inmobi open fail ," + inMobiAdRequestStatus.getStatusCode() + "," + inMobiAdRequestStatus.getMessage());
	}

	@Override
	public  void onAdDisplayed(final InMobiBanner inMobiBanner) {
		Log.d(TAGNAME,"inmobi onAdDisplayed");
	}

	@Override
	public void onAdDismissed(final InMobiBanner inMobiBanner) {
		Log.d(TAGNAME,"inmobi onAdDismissed");
	}

	@Override
	public  void onAdInteraction(final InMobiBanner inMobiBanner, final Map<Object, Object> map) {
		Log.d(TAGNAME,"inmobi onAdInteraction");
	}

	@Override
	public  void onUserLeftApplication(final InMobiBanner inMobiBanner) {
		Log.d(TAGNAME,"inmobi onUserLeftApplication");
	}

	@Override
	public void onAdRewardActionCompleted(final InMobiBanner inMobiBanner, final Map<Object, Object> map) {

		Log.d(TAGNAME,"inmobi onAdRewardActionCompleted");
	}
}
