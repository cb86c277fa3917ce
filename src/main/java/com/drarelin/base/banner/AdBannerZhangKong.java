/*
 * Shows a banner from com.zk.bannersdk in a container from createParentLayout, which is added to
 * the parent layout. openAd builds the container and AdView on first use, passing both keys, and
 * the listener forwards success, failure and clicks to the base class. stopAd destroys both the
 * view and the container, and reTryOpenAD rebuilds them from scratch.
 */
package com.drarelin.base.banner;

import android.util.Log;
import android.view.ViewGroup;

import com.drarelin.base.plugin.XXADPluginBase;
import com.zk.bannersdk.AdView;
import com.zk.bannersdk.listener.AdListener;

public class AdBannerZhangKong extends XXADPluginBase
{
	private String TAGNAME =  "AdBannerZhangKong";
	public AdView m_adView =null;
	public ViewGroup m_ad_layout=null;
	/**
	 * -1 means the current AdView has not succeeded yet and 0 means it has; the value is reset to
	 * -1 whenever a new AdView is built.
	 */
	private int lastResStatus=-1;

	public AdBannerZhangKong() { super(); }

	@Override
	public void HideAd(Boolean hide)
	{
		super.HideAd(hide);
	}

	@Override
	public boolean openAd()
	{
		super.openAd();

		 Log.d(TAGNAME,"openAd 掌控 banner 广告了 key=["+m_adinfo.m_key1+"],m_baseinfo.m_key2 ["+m_adinfo.m_key2+"]");

		if (m_ad_layout==null)
		{
			m_ad_layout= createParentLayout(m_activity);
			m_ad_layout.setLayoutParams(m_adlayoutParams);
			m_parentlayout.addView(m_ad_layout);
		}


		 if (m_adView==null)
		 {
			lastResStatus=-1;
			m_adView = new AdView(m_activity, m_adinfo.m_key1, m_adinfo.m_key2);
			m_adView.setAdListener(new AdListener() {
				@Override
				public void onSucess() {
					Log.i(TAGNAME, "onAdShow ");
					lastResStatus=0;
					bannerOpenAdSucc();
				}

				@Override
				public void onFail(String err) {
					Log.i(TAGNAME, "zhangkong onAdFailed:" + err);
					// A failure after a success is only logged and the shown banner stays. A
					// failure before any success reports and calls stopAd, so the next openAd
					// rebuilds.
					if ( lastResStatus<0 )
					{
						bannerOpenAdFailed(err);
						//置空
						stopAd();
					}
				}

				@Override
				public void onClick() {
					Log.i(TAGNAME, "zhangkong onAdClick ");
					adClick();
				}
			});

			m_ad_layout.addView(m_adView);
			Log.d(TAGNAME,"开始创建 掌控 banner 广告了 key=["+m_adinfo.m_key1+"],m_baseinfo.m_key2 ["+m_adinfo.m_key2+"]");
		 }

		return true;
	}

	@Override
	 public void reTryOpenAD()
	{
		super.reTryOpenAD();

		 // Stopping first guarantees openAd creates a fresh container and AdView.
		 stopAd();
		 openAd();
	}
	@Override
	 public  void stopAd()
	{
		super.stopAd();

		if (m_adView==null)
		{
			Log.d(TAGNAME,  "zhangkong banner 广告关闭 调用CloseAd 失败  ....");
		}
		else
		{
			m_ad_layout.removeView(m_adView);

			m_adView.destroyView();
			m_adView.destroyDrawingCache();
			m_adView=null;

			m_parentlayout.removeView(m_ad_layout);
			m_ad_layout.destroyDrawingCache();
			m_ad_layout=null;

			Log.d(TAGNAME,"删除 zhangkong adview");
		}

	}
}
