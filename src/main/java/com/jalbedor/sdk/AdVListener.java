/*
 * Turns the interstitial SDK's callbacks into the abstract onAdV* methods, calling most of them
 * with flag 0 inside a try that swallows exceptions. On the first click and the first impression
 * of each instance, it also reports a video event through URLUtils once the app id, lid and pvid
 * have been set. A load error falls back on a FitSize pop ad: if Util.isHaveAd finds one, the app
 * is told loading succeeded and the error text is saved; otherwise onNoAdFound is called. On
 * dismissal it destroys the ad passed to setInterstitialAd.
 */
package com.jalbedor.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torrobex.sdk.Ad;
import com.torrobex.sdk.AdError;
import com.torrobex.sdk.InterstitialAd;

public abstract class AdVListener implements InterstitialAd.InterstitialAdListener {

	/**
	 * load complete
	 * 
	 */
	public abstract void onAdVLoaded();

	/**
	 * no ad found
	 * 
	 */
	public abstract void onNoAdFound();

	/**
	 * onAdVClicked
	 * 
	 */
	public abstract void onAdVClicked(int flag);

	/**
	 * ad impression
	 * 
	 */
	public abstract void onAdVImpression(int flag);

	/**
	 * onInterstitialDisplayed
	 * 
	 */
	public abstract void onAdVInterstitialDisplayed(int flag);

	/**
	 * onInterstitialDismissed
	 * 
	 */
	public abstract void onAdVInterstitialDismissed(int flag);

	/**
	 * onVideoStart
	 * 
	 */
	public abstract void onAdVideoStart(int flag);

	/**
	 * onVideoEnd
	 * 
	 */
	public abstract void onAdVideoEnd(int flag);

	/**
	 * onVideoProgress
	 *
	 */
	public abstract void onAdVideoProgress(int current, int total, int flag);

	private Context context;

	/**
	 * These flags make each report fire at most once per listener, while onAdVClicked and
	 * onAdVImpression still run on every event.
	 */
	private boolean isClicked;
	private boolean isImped;
	private boolean isOk;
	private String mLid;
	private String mAppid;

	private String mPVID;

	public PopADListener mPopAdListener;
	private InterstitialAd interstitialAd;

	public InterstitialAd getInterstitialAd() {
		return interstitialAd;
	}

	public void setInterstitialAd(InterstitialAd interstitialAd) {
		this.interstitialAd = interstitialAd;
	}

	public String getmLid() {
		return mLid;
	}

	public void setmAppid(String mAppid) {
		this.mAppid = mAppid;
	}

	public void setmLid(String mLid) {
		this.mLid = mLid;
	}

	public void setPVID(String pvid) {
		this.mPVID = pvid;
	}

	public AdVListener(Context context) {
		this.context = context;
	}

	/**
	 * Reads the "CRYSTAL_ID" string from the manifest meta-data. It returns null on any exception,
	 * including when the app has no meta-data bundle.
	 */
	private String getMetaData() {
		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				return applicationInfo.metaData.getString("CRYSTAL_ID");
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public void onAdLoaded(Ad ad) {
		try {
			onAdVLoaded();
		} catch (Exception e) {
		}
	}

	@Override
	public void onError(Ad ad, AdError error) {
		try {
			System.out.println(error.getErrorMessage());
			// The error is only shown to the app as onNoAdFound when no fallback pop ad is
			// available.
			boolean haveAd = Util.isHaveAd(context, PopAd.PopAdType.FitSize);
			if (!haveAd) {
				onNoAdFound();
			} else {
				onAdVLoaded();
				String errormessage = error.getErrorMessage();
				if (!TextUtils.isEmpty(errormessage)) {
					Util.saveData(context, "error_text", "adError", errormessage);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onAdClicked(Ad ad) {
		try {
			getMetaData();
			if (!isClicked) {
				// The report needs all three ids to be non-empty. The flag is set even when they
				// are not, so that click is never reported later.
				if (!TextUtils.isEmpty(mAppid) && !TextUtils.isEmpty(mLid) && !TextUtils.isEmpty(mPVID)) {
					URLUtils.reportAdV(context, "videoclick", "ad044", mAppid, mLid, mPVID);
				}
				isClicked = true;
			}
			onAdVClicked(0);
		} catch (Exception e) {
		}
	}

	@Override
	public void onAdUnmute(Ad ad) {
	}

	@Override
	public void onAdMute(Ad ad) {

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		try {
			onAdVInterstitialDisplayed(0);
		} catch (Exception e) {
		}
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		try {
			if (interstitialAd != null) {
				// Frees the SDK ad before telling the app. Without an earlier setInterstitialAd
				// call, nothing is destroyed.
				interstitialAd.destroy();
			}

			onAdVInterstitialDismissed(0);
		} catch (Exception e) {
		}
	}

	@Override
	public void onAdImpression(Ad ad) {
		try {
			getMetaData();
			if (!isImped) {
				if (!TextUtils.isEmpty(mAppid) && !TextUtils.isEmpty(mLid) && !TextUtils.isEmpty(mPVID)) {
					URLUtils.reportAdV(context, "videoshow", "ad044", mAppid, mLid, mPVID);
				}
				isImped = true;
			}
			onAdVImpression(0);
		} catch (Exception e) {
		}
	}

	@Override
	public void onVideoStart(Ad ad) {
		try {
			onAdVideoStart(0);
		} catch (Exception e) {
		}
	}

	@Override
	public void onVideoEnd(Ad ad) {
		try {
			onAdVideoEnd(0);
		} catch (Exception e) {
		}
	}

	@Override
	public void onVideoProgress(Ad ad, int current, int total) {
		try {
			// Passes the SDK's progress values through unchanged and adds flag 0.
			onAdVideoProgress(current, total, 0);
		} catch (Exception e) {
		}
	}
}
