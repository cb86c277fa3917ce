/*
 * Loads and shows rewarded videos through the ttsdk TTAdNative API, with this object acting as the
 * load, interaction and download listener. initAd creates the TTAdNative once from m_key1, then
 * requests a reward video for code m_key2. onRewardVideoAdLoad stores the ad and sets m_bReady_,
 * which IsReady returns. openAd shows the stored ad or, when none is held, starts a load and
 * returns false. Show, bar-click and completion callbacks forward to videoStart, videoClick and
 * videoPlaySucc, and a verified reward clears readiness and schedules a limited number of delayed
 * reloads.
 */
package com.drarelin.base.video;

import android.util.Log;

import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.plugin.XXVideoPluginBase;
import com.drarelin.ttsdk.TTAdManagerHolder;
import com.drarelin.ttsdk.ToutiaoUtils;
import com.drarelin.ttsdk.openadsdk.AdSlot;
import com.drarelin.ttsdk.openadsdk.TTAdManager;
import com.drarelin.ttsdk.openadsdk.TTAdNative;
import com.drarelin.ttsdk.openadsdk.TTAppDownloadListener;
import com.drarelin.ttsdk.openadsdk.TTRewardVideoAd;

public class AdVideoToutiao extends XXVideoPluginBase  implements
        TTAdNative.RewardVideoAdListener,
        TTRewardVideoAd.RewardAdInteractionListener, TTAppDownloadListener {
    private static String TAGNAME = "AdVideoToutiao";
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;

    private static String [] PERMISSIONS_BACK = {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_WIFI_STATE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static String [] PERMISSIONS = {
            };


    /**
     * Set by a successful load and cleared by an error or a verified reward; openAd checks
     * mttRewardVideoAd instead of this flag.
     */
    private boolean m_bReady_ = false;
    /**
     * Reload budget for verified rewards, restored to 3 by every successful load.
     */
    private int     m_iRetry_times_ = 3;

    @Override
    public String[] getPerssions(){return PERMISSIONS;}

    /**
     * Requests two ads sized to the full screen with a reward of 3 "金币"; the outcome arrives in
     * onRewardVideoAdLoad or onError on this object.
     */
    private void loadAd(String codeId, int orientation) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(ToutiaoUtils.getScreenWidth(m_activity), ToutiaoUtils.getScreenHeight(m_activity))
                .setRewardName("金币")
                .setRewardAmount(3)
                .setOrientation(orientation)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, this);
    }


    @Override
    public void initAd() {
        Log.i(TAGNAME, TAGNAME+"初始视频进入try" + " key1 = "+m_key1+", key2 = "+m_key2);

        if (!hasPerssions()) {
            return;
        }

        super.initAd();

        // The SDK is initialised and the native loader created only on the first call; later calls
        // only issue a new load request.
        if (mTTAdNative == null) {
            TTAdManagerHolder.init(m_activity, m_key1);
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(m_activity);
            mTTAdNative = ttAdManager.createAdNative(m_activity);
        }

        // Passes m_key2 as the code id and orientation value 1.
        loadAd(m_key2,1);

        Log.i(TAGNAME, TAGNAME+"初始视频结束");
    }

    @Override
    public boolean openAd() {
        Log.i(TAGNAME, TAGNAME+" openAd");
        if (!hasPerssions()) {
            return false;
        }

        // No ad held: a load starts now, and this call reports that nothing was shown.
        if (mttRewardVideoAd == null) {
            initAd();
            return false;
        }
        //在获取到广告后展示
        mttRewardVideoAd.showRewardVideoAd(m_activity);

        Log.i(TAGNAME, TAGNAME+"初始化视频成功");

        return true;
    }

    @Override
    public boolean IsReady() {
        if (m_bReady_)
            Log.i(TAGNAME, TAGNAME+"化视频准备好了");
        else
            Log.i(TAGNAME, TAGNAME+"化视频准备没有好");

        return m_bReady_;
    }

    /**
     * Shared reset, called from onError; onAdClose only logs, so after a normal close the shown ad
     * object stays held until an error or a new load replaces it.
     */
    private void onAdClosed() {
        Log.i(TAGNAME, TAGNAME+"广告被关闭");
        mttRewardVideoAd = null;
        m_bReady_ = false;
    }

    @Override
    public void onError(int code, String message) {
        Log.i(TAGNAME, TAGNAME+"获取视频错误, code="+code+",message="+message);
        onAdClosed();
    }

    @Override
    public void onRewardVideoCached() {
        Log.i(TAGNAME, "onRewardVideoCached");
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Log.i(TAGNAME, TAGNAME+"获取视频广告成功");
        m_iRetry_times_=3;
        m_bReady_ = true;
        this.mttRewardVideoAd = ad;
        // This object receives the ad's interaction and download events, which drive the video*
        // reports below.
        this.mttRewardVideoAd.setRewardAdInteractionListener(this);

        this.mttRewardVideoAd.setDownloadListener(this);
    }

    @Override
    public void onVideoError() {
        Log.i(TAGNAME, TAGNAME+"onVideoError");
    }

    @Override
    public void onAdShow() {
        Log.i(TAGNAME, TAGNAME+"视频开始播放");
        videoStart();
    }

    @Override
    public void onAdVideoBarClick() {
        Log.i(TAGNAME, TAGNAME+"点击视频");
        videoClick();
    }

    @Override
    public void onAdClose() {
        Log.i(TAGNAME, TAGNAME+"视频被关闭了");
    }

    @Override
    public void onVideoComplete() {
        // Success is reported when playback completes, independent of the reward check in
        // onRewardVerify.
        videoPlaySucc(true);
    }

    @Override
    public void onSkippedVideo() {}

    //rewardVerify: 是否有效
    //rewardAmount: 奖励的数量
    //rewardName: 奖励的名称
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        Log.i(TAGNAME, TAGNAME+"视频关闭成功");

        // An unverified reward changes nothing, so readiness and the retry budget stay as they
        // were.
        if (!rewardVerify) {
            return ;
        }

        m_bReady_ = false;

        // 下一条又出来广告
        if (m_iRetry_times_ > 0 ) {
            m_iRetry_times_--;
            PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack() {
                @Override
                public void callBackIntString(int result, String url) {
                    initAd();
                }
            }, 0, "",  30000);
        }
    }


    /**
     * Download progress events are accepted and ignored.
     */
    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) { }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) { }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) { }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) { }

    @Override
    public void onIdle() { }

    @Override
    public void onInstalled(String fileName, String appName) { }
}
