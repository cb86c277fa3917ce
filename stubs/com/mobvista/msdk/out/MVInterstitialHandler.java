// Stand-in for the Mobvista SDK (com.mobvista.msdk.out.MVInterstitialHandler, outside ad SDK): preload reports
// success on the main thread (failure before the SDK's init or without a unit_id); show puts a plain full-screen
// ad over the activity and reports it shown; its close button reports it closed.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import standin.ads.AdScreen;

public class MVInterstitialHandler {
    private final Context mContext;
    private final Object mUnitId;
    private InterstitialListener mListener = null;
    private boolean mReady = false;

    public MVInterstitialHandler(Context context, Map<String, Object> properties) {
        mContext = context;
        mUnitId = properties.get("unit_id");
    }

    public void setInterstitialListener(InterstitialListener listener) {
        mListener = listener;
    }

    public void preload() {
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (!MobVistaSDKFactory.getMobVistaSDK().isInitialized()) {
                    mListener.onInterstitialLoadFail("sdk not initialized");
                } else if (mUnitId == null || mUnitId.toString().isEmpty()) {
                    mListener.onInterstitialLoadFail("no unit_id");
                } else {
                    mReady = true;
                    mListener.onInterstitialLoadSuccess();
                }
            }
        });
    }

    public void show() {
        if (mListener == null) {
            return;
        }
        if (!mReady || !(mContext instanceof Activity)) {
            mListener.onInterstitialShowFail("not ready");
            return;
        }
        mReady = false;
        AdScreen screen = new AdScreen(mContext, 0xff8a3fd6, "Mobvista Interstitial " + mUnitId, new Runnable() {
            @Override
            public void run() {
                mListener.onInterstitialAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                mListener.onInterstitialClosed();
            }
        });
        screen.showOver((Activity) mContext);
        mListener.onInterstitialShowSuccess();
    }
}
