// Stand-in for the AdView (kuaiyou) SDK (com.kuaiyou.loader.AdViewInstlManager, outside ad SDK): on creation it
// loads and reports received and ready on the main thread (failed for an empty app key); showInstl puts a plain
// full-screen ad over the activity and reports it displayed; its close button reports it closed.
package com.kuaiyou.loader;

import android.app.Activity;
import android.content.Context;

import com.kuaiyou.loader.loaderInterface.AdViewInstlListener;

import standin.ads.AdScreen;

public class AdViewInstlManager {
    private final String mAppKey;
    private AdViewInstlListener mListener = null;
    private boolean mReady = false;

    public AdViewInstlManager(Context context, String appKey, boolean autoLoad) {
        mAppKey = appKey;
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (mAppKey == null || mAppKey.isEmpty()) {
                    mListener.onAdFailedReceived("empty app key");
                    return;
                }
                mListener.onAdReceived();
                mReady = true;
                mListener.onAdReady();
            }
        });
    }

    public void setOnAdViewListener(AdViewInstlListener listener) {
        mListener = listener;
    }

    public void showInstl(Activity activity) {
        if (!mReady || mListener == null) {
            return;
        }
        mReady = false;
        AdScreen screen = new AdScreen(activity, 0xffd6792f, "AdView Interstitial " + mAppKey, new Runnable() {
            @Override
            public void run() {
                mListener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                mListener.onAdClosed();
            }
        });
        screen.showOver(activity);
        mListener.onAdDisplayed();
    }
}
