/*
 * Shows an interstitial ad from an external library when on Wi-Fi and falls back to this SDK's
 * PopAd otherwise. The constructor checks the network type once; on Wi-Fi it initialises the
 * library, creates the InterstitialAd and a random pvid. Callers are expected to construct, then
 * setAdVListener, then loadAdV, then showAd. Every public method swallows exceptions, so failures
 * are silent. showAd also falls back to PopAd when a non-empty adError value is stored, clearing
 * it so the next show tries the library ad again.
 */
package com.jalbedor.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.torrobex.sdk.I2WAPI;
import com.torrobex.sdk.InterstitialAd;
import com.jalbedor.sdk.PopAd.PopAdType;

import java.util.UUID;

public class VedioInterstitialAd {

	private InterstitialAd mInterstitialAd;
	private Context mContext;
	/**
	 * Random ID created per instance, and only on Wi-Fi, passed to the listener and to the request
	 * report.
	 */
	private String pvid;
	private String mAppid;
	private String mLid;
	private String netWorkType;
	private AdVListener mAdVListener;

	/**
	 * The network type is fixed here for the object's lifetime. If this throws, the exception is
	 * swallowed and later fields may stay null.
	 */
	public VedioInterstitialAd(Context context, String publisherId, String appId,String lid,boolean isFullScreen) {
		try {
			
				mAppid = appId;
				mLid = lid;
				mContext = context;
				netWorkType = Util.getConnectionType(context);
				if (netWorkType.equals("WIFI")) {
					if (isFullScreen) {
						I2WAPI.init(mContext, true);
					} else {
						I2WAPI.init(mContext);
					}
					I2WAPI.onActivityResume(mContext);
					I2WAPI.onActivityPause(mContext);
					mInterstitialAd = new InterstitialAd(mContext, "INTERSTITIAL_SPLASH");
					pvid = UUID.randomUUID().toString();
				}
		} catch (Exception e) {
		}
	}

	/**
	 * Set the listener before loadAdV, which passes mAdVListener on to the PopAd request. Only
	 * non-empty identifiers are pushed into the listener.
	 */
	public void setAdVListener(AdVListener adVListener) {
		try {
			mAdVListener = adVListener;
			if (mInterstitialAd != null) {
				adVListener.setInterstitialAd(mInterstitialAd);
			}
			if (!TextUtils.isEmpty(mAppid)) {
				adVListener.setmAppid(mAppid);
			}
			if (!TextUtils.isEmpty(mLid)) {
				adVListener.setmLid(mLid);
			}
			if (!TextUtils.isEmpty(pvid)) {
				adVListener.setPVID(pvid);
			}
			// Off Wi-Fi mInterstitialAd is null, so attaching the listener is limited to Wi-Fi.
			if (netWorkType.equals("WIFI")) {
				mInterstitialAd.setAdListener(adVListener);
			}
		} catch (Exception e) {
		}
	}

    /**
     * Requests a PopAd first regardless of network. On Wi-Fi it also loads the library ad and
     * reports the request only when appid, lid and pvid are all non-empty.
     */
    public void loadAdV() {
        try {
            prepareMyInterstitialAd(mContext, mAppid, mLid, mAdVListener);

            if (netWorkType.equals("WIFI")) {
                mInterstitialAd.loadAd();
                if (!TextUtils.isEmpty(mAppid) && !TextUtils.isEmpty(mLid)
                        && !TextUtils.isEmpty(pvid)) {
                    // 上报广告请求
                    URLUtils.reportAdV(mContext, "videorequest", "ad044", mAppid, mLid, pvid);
                }
            }
        } catch (Exception e) {
        }
    }

    public void showAd() {
        try {
            if (netWorkType.equals("WIFI")) {
                // Clearing the stored error before showing the fallback means it affects only this
                // one show.
                String adError = Util.getData(mContext, "error_text", "adError", "");
                if (!TextUtils.isEmpty(adError)) {
                    Util.saveData(mContext, "error_text", "adError", "");
                    // Without a listener nothing is shown, since the monitor forwards every event
                    // to it.
                    if (mAdVListener == null) {
                        System.out.println("没有设置监听");
                        return;
                    }
                    InterstitialADMonitor monitor = new InterstitialADMonitor(
                            mContext, PopAdType.FitSize, mAdVListener);

                    PopAd adPage = new PopAd(mContext, PopAdType.FitSize,
                            monitor);
                    adPage.showPopAD();
                } else {
                    mInterstitialAd.show();
                }
            } else {
                if (mAdVListener == null) {
                    System.out.println("没有设置监听");
                    return;
                }
                InterstitialADMonitor monitor = new InterstitialADMonitor(
                        mContext, PopAdType.FitSize, mAdVListener);

                PopAd adPage = new PopAd(mContext, PopAdType.FitSize,
                        monitor);
                adPage.showPopAD();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same decision as showAd(); the percentage size reaches only the library ad, and the PopAd
     * fallback always uses FitSize.
     */
    public void showAd(int percentWidth, int percentHeight) {
        try {
            if (netWorkType.equals("WIFI")) {
                String adError = Util.getData(mContext, "error_text", "adError", "");
                if (!TextUtils.isEmpty(adError)) {
                    Util.saveData(mContext, "error_text", "adError", "");
                    if (mAdVListener == null) {
                        System.out.println("没有设置监听");
                        return;
                    }
                    InterstitialADMonitor monitor = new InterstitialADMonitor(
                            mContext, PopAdType.FitSize, mAdVListener);

                    PopAd adPage = new PopAd(mContext, PopAdType.FitSize,
                            monitor);
                    adPage.showPopAD();
                } else {
                    mInterstitialAd.show(percentWidth, percentHeight);
                }
            } else {
                if (mAdVListener == null) {
                    System.out.println("没有设置监听");
                    return;
                }
                InterstitialADMonitor monitor = new InterstitialADMonitor(
                        mContext, PopAdType.FitSize, mAdVListener);

                PopAd adPage = new PopAd(mContext, PopAdType.FitSize,
                        monitor);
                adPage.showPopAD();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Failures are swallowed, so a failed request leaves loadAdV to continue with the library ad.
     */
    private void prepareMyInterstitialAd(Context context, String appid, String lid,
                                         AdVListener adVListener) {
        try {

            Ad.requestPopAD(context, appid, lid, true, PopAdType.FitSize, adVListener);
        } catch (Exception e) {
        }

    }

    /**
     * Forwards PopAd close, click and impression events to the listener, each with the argument 1;
     * the other three events are ignored.
     */
    public class InterstitialADMonitor implements PopADListener {
        Context context;
        PopAdType adType;
        AdVListener mAdVListener;

        public InterstitialADMonitor(Context context, PopAdType adType, AdVListener adVListener) {
            this.adType = adType;
            this.context = context;
            this.mAdVListener = adVListener;
        }

        @Override
        public void noAdFound() {
        }

        @Override
        public void adpageClosed() {
        }

        @Override
        public void popADClosed() {
            mAdVListener.onAdVInterstitialDismissed(1);
        }

        @Override
        public void popADClicked() {
            mAdVListener.onAdVClicked(1);
        }

        @Override
        public void popADImpression() {
            mAdVListener.onAdVImpression(1);
        }

        @Override
        public void networkNotAvailable() {
        }
    }

}
