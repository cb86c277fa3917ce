package com.jalbedor.sdk;

import android.content.Context;

/**
 * The splash ad kept by Ad.prepareSplashAd: found at once, its show and click reported, its link opened.
 */
public class SplashFullScreenAD {
	private Context mContext;

	public SplashFullScreenAD(Context context) {
		mContext = context;
	}

	public SplashADInfo getSplashAD(String lid) {
		return Ad.getSplashAd(mContext, lid);
	}

	public void sendSplashADShowLog(SplashADInfo info) {
		AdView.report(mContext, info.displayReportUrl);
	}

	public void clickSplashAD(SplashADInfo info) {
		AdView.report(mContext, info.clickReportUrl);
		SMADPage.open(mContext, info.link, info.pvid, info.lid, "splash");
	}
}
