// Stand-in for the InMobi SDK (com.inmobi.ads.InMobiInterstitial, outside ad SDK): load() reports success on the
// main thread (failure before InMobiSdk.init or for a bad placement), from any calling thread; show() puts a
// plain full-screen ad over the activity and reports it displayed; its close button reports it dismissed.
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.ads.AdScreen;

public class InMobiInterstitial {
    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }

    private final Context mContext;
    private final long mPlacementId;
    private final InterstitialAdListener2 mListener;
    private volatile boolean mReady = false;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        mContext = context;
        mPlacementId = placementId;
        mListener = listener;
    }

    /**
     * Nothing is fetched over the network here; any load after init with a positive placement id
     * succeeds, so no-fill is never reported.
     */
    public void load() {
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                InMobiAdRequestStatus error = InMobiAdRequestStatus.check(mPlacementId);
                if (error != null) {
                    mListener.onAdLoadFailed(InMobiInterstitial.this, error);
                    return;
                }
                mListener.onAdReceived(InMobiInterstitial.this);
                mReady = true;
                mListener.onAdLoadSucceeded(InMobiInterstitial.this);
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * The full-screen ad is a plain coloured AdScreen; onAdRewardActionCompleted and
     * onUserLeftApplication are never called, unlike the InMobi SDK.
     */
    public void show() {
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!mReady || !(mContext instanceof Activity)) {
                    mListener.onAdDisplayFailed(InMobiInterstitial.this);
                    return;
                }
                mReady = false;
                mListener.onAdWillDisplay(InMobiInterstitial.this);
                String text = "InMobi Interstitial " + mPlacementId;
                AdScreen screen = new AdScreen(mContext, 0xff1f8a70, text, new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdInteraction(InMobiInterstitial.this, new HashMap<Object, Object>());
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdDismissed(InMobiInterstitial.this);
                    }
                });
                screen.showOver((Activity) mContext);
                mListener.onAdDisplayed(InMobiInterstitial.this);
            }
        });
    }
}
