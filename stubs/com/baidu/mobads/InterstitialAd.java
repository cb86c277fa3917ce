// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.InterstitialAd, outside ad SDK): loading reports ready on
// the main thread (failed without an app sid); showing puts a plain full-screen ad over the activity, or into the
// given parent for the video pause-play size, and reports it presented; its close button reports it dismissed.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import standin.ads.AdScreen;

public class InterstitialAd {
    private final Context mContext;
    private final AdSize mSize;
    private final String mPlaceId;
    private InterstitialAdListener mListener = null;
    private boolean mReady = false;
    private AdScreen mScreen = null;

    public static void setAppSid(Context context, String appSid) {
        AdView.sAppSid = appSid;
    }

    public InterstitialAd(Context context, String placeId) {
        this(context, null, placeId);
    }

    public InterstitialAd(Context context, AdSize size, String placeId) {
        mContext = context;
        mSize = size;
        mPlaceId = placeId;
    }

    public void setListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (AdView.sAppSid == null || AdView.sAppSid.isEmpty()) {
                    mListener.onAdFailed("app sid not set");
                    return;
                }
                mReady = true;
                mListener.onAdReady();
            }
        });
    }

    /**
     * Width and height are ignored in this stub, which just loads a plain interstitial, unlike the
     * Baidu SDK, which requests the ad at that size for the video pause-play slot.
     */
    public void loadAdForVideoApp(int width, int height) {
        loadAd();
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void showAd(Activity activity) {
        if (present()) {
            mScreen.showOver(activity);
        }
    }

    public void showAdInParentForVideoApp(Activity activity, RelativeLayout parent) {
        if (present()) {
            mScreen.showIn(parent);
        }
    }

    private boolean present() {
        if (!mReady || mListener == null) {
            return false;
        }
        mReady = false;
        mScreen = new AdScreen(mContext, 0xff2f6fd6,
                "Baidu " + (mSize == null ? "Interstitial" : mSize) + " " + mPlaceId,
                new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onAdClick(InterstitialAd.this);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onAdDismissed();
                        }
                    }
                });
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdPresent();
                }
            }
        });
        return true;
    }

    public void destroy() {
        if (mScreen != null) {
            mScreen.remove();
        }
        mListener = null;
        mReady = false;
    }
}
