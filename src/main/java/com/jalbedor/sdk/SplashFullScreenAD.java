package com.jalbedor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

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
		report(info, info.displayReportUrl, "splash-shown");
	}

	public void clickSplashAD(final SplashADInfo info) {
		report(info, info.clickReportUrl, "splash-clicked");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				SMADPage.open(mContext, info.link, info.pvid, info.lid, "splash");
			}
		});
	}

	private void report(final SplashADInfo info, final String reportUrls, final String action) {
		new Thread(new Runnable() {
			public void run() {
				if (reportUrls != null) {
					for (String url : reportUrls.split("～")) {
						LogUtils.sendReportHttpRequest(mContext, url);
					}
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("action", action));
				params.add(new BasicNameValuePair("pvid", info.pvid));
				LogUtils.sendLogWithoutDeviceInfo(mContext, params);
			}
		}).start();
	}
}
