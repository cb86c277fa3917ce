/*
 * Adapts the SDK's RewardVideoAd to the video plugin base. The first initAd sets the app id from
 * m_key1 and creates the ad with m_key2 through loadAd; every call then requests a load. The
 * listener created in loadAd passes show, click and completion to the base class. After a download
 * failure, a close or a request failure, it schedules initAd on the main thread. A shared retry
 * counter, reset to 3 by each successful download, limits these reloads.
 */
package com.drarelin.base.video;

import android.Manifest;
import android.util.Log;

import com.baidu.mobad.video.XAdManager;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.plugin.XXVideoPluginBase;

public class AdVideoBaidu extends XXVideoPluginBase {
    private static String TAGNAME = "AdVideoBaidu";
    private RewardVideoAd mRewardVideoAd;
    /**
     * Written by the callbacks, but IsReady does not read it; it asks mRewardVideoAd.isReady()
     * instead.
     */
    private boolean m_bReady_ = false;
    /**
     * Remaining automatic reloads; each scheduled initAd decrements it. For example, three
     * failures in a row with no download use 3, 2, 1, after which no reload is scheduled.
     */
    private int m_iRetry_times_ = 3;

    private static String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public String[] getPerssions() {
        return PERMISSIONS;
    }

    private void loadAd() {
        // Called only from initAd when mRewardVideoAd is null; the trailing false is passed
        // straight to the SDK constructor.
        mRewardVideoAd = new RewardVideoAd(m_activity, m_key2, new RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onVideoDownloadSuccess() {
                // 视频文件下载成功，可以播放了
                Log.i(TAGNAME, "AdVideoBaidu:onVideoDownloadSuccess,isReady="+mRewardVideoAd.isReady());
                // A successful download restores the full retry budget, so later closes can reload
                // again.
                m_iRetry_times_ = 3;
                m_bReady_ = true;
            }

            @Override
            public void onVideoDownloadFailed() {
                // 视频下载失败
                Log.i(TAGNAME, "AdVideoBaidu:onVideoDownloadFailed");
                // Drops the ad object first, so the scheduled initAd goes through loadAd and
                // creates a new one instead of reloading this one.
                onAdClosed();
                if (m_iRetry_times_ > 0) {
                    --m_iRetry_times_;
                    // Schedules initAd through PluginCallManagerBase.runInMain with 3000 as the
                    // last argument, a tenth of the 30000 used by the close and failure paths; the
                    // callback ignores its int and string.
                    PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack() {
                        @Override
                        public void callBackIntString(int iInt, String str) {
                            initAd();
                        }
                    }, 0, "", 3000);
                }
            }

            @Override
            public void playCompletion() {
                // 播放完成
                Log.i(TAGNAME, "AdVideoBaidu:playCompletion");
                videoPlaySucc(true);
            }

            @Override
            public void onAdShow() {
                // 视频开始播放时的展现回调
                Log.i(TAGNAME, "AdVideoBaidu:onAdShow");
                videoStart();
            }

            @Override
            public void onAdClick() {
                // 视频的点击回调
                Log.i(TAGNAME, "AdVideoBaidu:onAdClick");
                videoClick();
            }

            @Override
            public void onAdClose(float playScale) {
                // 视频被关闭时回调，playScale：0~1，只有=1时才能算视频播放完成
                Log.i(TAGNAME, "AdVideoBaidu:onAdClose, playScale="+playScale);
                // The shown ad is used up whatever playScale is, so every close leads to a reload.
                m_bReady_ = false;
                // A close also spends a retry. Here mRewardVideoAd is kept, so the scheduled
                // initAd calls load on the same object.
                if (m_iRetry_times_ > 0) {
                    --m_iRetry_times_;
                    PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack() {
                        @Override
                        public void callBackIntString(int iInt, String str) {
                            initAd();
                        }
                    }, 0, "", 30000);
                }
            }

            @Override
            public void onAdFailed(String reason) {
                // 广告请求失败的回调
                Log.i(TAGNAME, "AdVideoBaidu:onAdFailed, reason=" + reason);
                // Out of retries: the ad object is dropped, so the next openAd or IsReady call
                // creates one again through initAd.
                if (m_iRetry_times_ <= 0) {
                    onAdClosed();
                } else {
                    --m_iRetry_times_;
                    PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack() {
                        @Override
                        public void callBackIntString(int iInt, String str) {
                            initAd();
                        }
                    }, 0, "", 30000);
                }
            }
        },false);
    }

    @Override
    public void initAd() {
        if(!hasPerssions()) {
            return ;
        }

        super.initAd();

        Log.i(TAGNAME, TAGNAME+"初始视频进入try key1 = " + m_key1 + ", key2 = "+m_key2 );
        // Runs on the first call, or after onAdClosed nulled the ad: it sets the app id, then
        // creates the ad. Later calls reuse the object and only request a new load.
        if(mRewardVideoAd == null) {
            XAdManager.getInstance(m_activity).setAppSid(m_key1);
            loadAd();
        }
        mRewardVideoAd.load();
        Log.i(TAGNAME, TAGNAME+"初始视频结束");
    }

    @Override
    public boolean openAd() {
        if(!hasPerssions()) {
            return false;
        }

        // With no ad object, this starts a load and reports failure; otherwise true means show()
        // was called, not that a video had finished downloading.
        if(mRewardVideoAd == null) {
            initAd();
            return false;
        } else {
            mRewardVideoAd.show();
        }
        Log.i(TAGNAME, TAGNAME+"初始化视频成功");

        return true;
    }

    @Override
    public boolean IsReady() {
        // Asking for readiness can itself start loading: a null ad object triggers initAd and
        // reports not ready.
        if(mRewardVideoAd == null) {
            initAd();
            return false;
        }
        if(mRewardVideoAd.isReady()) {
            return true;
        }

        return false;
    }

    private void onAdClosed() {
        Log.i(TAGNAME, TAGNAME+"广告被关闭");
        // Nulling here is what makes the next initAd take the loadAd branch.
        mRewardVideoAd = null;
        m_bReady_ = false;
    }
}
