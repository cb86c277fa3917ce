// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.rewardvideo.RewardVideoAd, outside ad SDK): load reports the
// video downloaded on the main thread (failed without an app sid); show puts a plain full-screen video over the
// activity that plays PLAY_SECONDS, then reports play completion; its close button reports the close with the
// share played (1.0 after completion, less when closed early).
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobad.video.XAdManager;
import standin.ads.AdScreen;

public class RewardVideoAd {
    static final int PLAY_SECONDS = 5;

    public interface RewardVideoAdListener {
        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);
    }

    private final Context mContext;
    private final String mPlaceId;
    private final RewardVideoAdListener mListener;
    private boolean mReady = false;
    private long mStart = 0;
    private boolean mCompleted = false;

    public RewardVideoAd(Context context, String placeId, RewardVideoAdListener listener, boolean useSurfaceView) {
        mContext = context;
        mPlaceId = placeId;
        mListener = listener;
    }

    public void load() {
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String sid = XAdManager.getInstance(mContext).getAppSid();
                if (sid == null || sid.isEmpty()) {
                    mListener.onAdFailed("app sid not set");
                    return;
                }
                mReady = true;
                mListener.onVideoDownloadSuccess();
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        if (!mReady || !(mContext instanceof Activity)) {
            return;
        }
        mReady = false;
        mCompleted = false;
        mStart = System.currentTimeMillis();
        final AdScreen screen = new AdScreen(mContext, 0xff2f6fd6, "Baidu Video " + mPlaceId, new Runnable() {
            @Override
            public void run() {
                mListener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                float played = mCompleted ? 1.0f
                        : Math.min(0.99f, (System.currentTimeMillis() - mStart) / (PLAY_SECONDS * 1000f));
                mListener.onAdClose(played);
            }
        });
        screen.showOver((Activity) mContext);
        mListener.onAdShow();
        screen.countDown(PLAY_SECONDS, new Runnable() {
            @Override
            public void run() {
                mCompleted = true;
                mListener.playCompletion();
            }
        });
    }
}
