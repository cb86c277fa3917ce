// Stand-in for the Mobvista SDK (com.mobvista.msdk.out.MVRewardVideoHandler, outside ad SDK): load reports success
// on the main thread (failure before the SDK's init or without a unit id); show puts a plain full-screen video
// over the activity that plays PLAY_SECONDS; its close button reports the close, complete (reward 1 of the given
// reward id) only when the play ran to the end.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.content.Context;

import standin.ads.AdScreen;

public class MVRewardVideoHandler {
    static final int PLAY_SECONDS = 5;

    private final Context mContext;
    private final String mUnitId;
    private RewardVideoListener mListener = null;
    private boolean mReady = false;
    private boolean mCompleted = false;

    public MVRewardVideoHandler(Context context, String unitId) {
        mContext = context;
        mUnitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (!MobVistaSDKFactory.getMobVistaSDK().isInitialized()) {
                    mListener.onVideoLoadFail("sdk not initialized");
                } else if (mUnitId == null || mUnitId.isEmpty()) {
                    mListener.onVideoLoadFail("no unit id");
                } else {
                    mReady = true;
                    mListener.onVideoLoadSuccess(mUnitId);
                }
            }
        });
    }

    public void show(final String rewardId, String userId) {
        if (mListener == null) {
            return;
        }
        if (!mReady || !(mContext instanceof Activity)) {
            mListener.onShowFail("not ready");
            return;
        }
        mReady = false;
        mCompleted = false;
        AdScreen screen = new AdScreen(mContext, 0xff8a3fd6, "Mobvista Video " + mUnitId, new Runnable() {
            @Override
            public void run() {
                mListener.onVideoAdClicked(mUnitId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mListener.onAdClose(mCompleted, rewardId, mCompleted ? 1f : 0f);
            }
        });
        screen.showOver((Activity) mContext);
        mListener.onAdShow();
        screen.countDown(PLAY_SECONDS, new Runnable() {
            @Override
            public void run() {
                mCompleted = true;
            }
        });
    }
}
