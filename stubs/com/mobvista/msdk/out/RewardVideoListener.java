// Stand-in for the Mobvista SDK (com.mobvista.msdk.out.RewardVideoListener, outside ad SDK).
package com.mobvista.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String msg);

    void onShowFail(String msg);

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onVideoAdClicked(String unitId);
}
