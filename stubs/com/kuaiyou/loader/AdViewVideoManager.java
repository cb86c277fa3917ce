// Stand-in for the AdView (kuaiyou) SDK (com.kuaiyou.loader.AdViewVideoManager, outside ad SDK): on creation it
// loads and reports the video received and ready on the main thread (failed for an empty app key or position);
// playVideo puts a plain full-screen video over the activity, reports it started, and after PLAY_SECONDS reports
// it finished; its close button reports it closed (finished or not).
package com.kuaiyou.loader;

import android.app.Activity;
import android.content.Context;

import com.kuaiyou.loader.loaderInterface.AdViewVideoListener;

import standin.ads.AdScreen;

public class AdViewVideoManager {
    static final int PLAY_SECONDS = 5;

    private final String mAppKey;
    private final String mPosId;
    private final AdViewVideoListener mListener;
    private boolean mReady = false;

    public AdViewVideoManager(Context context, String appKey, String posId, AdViewVideoListener listener,
                              boolean autoPlay) {
        mAppKey = appKey;
        mPosId = posId;
        mListener = listener;
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mAppKey == null || mAppKey.isEmpty() || mPosId == null || mPosId.isEmpty()) {
                    mListener.onFailedReceivedVideo("empty app key or position id");
                    return;
                }
                mListener.onReceivedVideo(mPosId);
                mReady = true;
                mListener.onVideoReady();
            }
        });
    }

    public void setVideoOrientation(int orientation) {
    }

    public void playVideo(Context context) {
        if (!mReady || !(context instanceof Activity)) {
            mListener.onPlayedError("video not ready");
            return;
        }
        mReady = false;
        AdScreen screen = new AdScreen(context, 0xffd6792f, "AdView Video " + mPosId, new Runnable() {
            @Override
            public void run() {
            }
        }, new Runnable() {
            @Override
            public void run() {
                mListener.onVideoClosed();
            }
        });
        screen.showOver((Activity) context);
        mListener.onVideoStartPlayed();
        screen.countDown(PLAY_SECONDS, new Runnable() {
            @Override
            public void run() {
                mListener.onVideoFinished();
            }
        });
    }
}
