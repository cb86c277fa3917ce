/*
 * Adapts the SDK's VideoBD to the video plugin base, passing this as both listener arguments.
 * initAd initializes the SDK and builds VideoBD from m_key1 plus two ids split out of m_key2.
 * onReady marks a video playable, and openAd calls VideoShow. A close, or a failed fetch routed
 * through onClosed, destroys the view, clears readiness and schedules initAd while retries remain.
 * onSuccess resets the retries to 3.
 */
package com.drarelin.base.video;

import android.Manifest;
import android.util.Log;

import com.example.videosdk.VideoBD;
import com.example.videosdk.VideoEventListener;
import com.example.videosdk.VideoSdk;
import com.example.videosdk.Videolistener;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.plugin.XXVideoPluginBase;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.video.VideoAd;

public class AdVideoSnmi extends XXVideoPluginBase implements Videolistener,VideoEventListener {
    private String TAGNAME = "AdVideoSnmi";
    private VideoBD m_adView;
    private boolean m_bReady_ = false;
    /**
     * Remaining automatic rebuilds from onClosed. For example, three onFail calls in a row with no
     * onSuccess schedule initAd three times, then stop.
     */
    private int m_iRetry_times_ = 3;

    private static String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public String[] getPerssions() {
        return PERMISSIONS;
    }

    @Override
    public void initAd() {
        Log.i(TAGNAME, TAGNAME+"初始视频开始");
        if(!hasPerssions()) {
            return ;
        }

        super.initAd();

        VideoSdk.getInstance().init(m_activity);
        try {
            // key2 holds two ids separated by '|'
            String [] strkeys = m_key2.split("\\|");
            if(strkeys.length < 2) {
                Log.i(TAGNAME, TAGNAME+"初始视频失败 "+"因为key解析出错");
                // One id only: init stops without building a view, so m_adView keeps its previous
                // value.
                return ;
            }
            Log.i(TAGNAME, TAGNAME+"初始视频进入try key1 = " + m_key1 + ", key2 = "+strkeys[0]+", key3 = "+strkeys[1] );
            // Passes this for both listener parameters, so the on* callbacks below all report on
            // this view.
            m_adView = new VideoBD(m_activity, m_key1, strkeys[0], strkeys[1], this, this);
            Log.i(TAGNAME, TAGNAME+"初始视频成功 "+"key1:" +m_key1 +", key2="+m_key2);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAGNAME, TAGNAME+"初始视频异常");
        }
        Log.i(TAGNAME, TAGNAME+"初始视频结束");
    }

    @Override
    public boolean openAd() {
        Log.i(TAGNAME, TAGNAME+"初始化视频成功");
        if(!hasPerssions()) {
            return false;
        }
        // With no view, openAd starts a rebuild and reports failure; otherwise true means
        // VideoShow was called, not that m_bReady_ was set.
        if(m_adView == null) {
            initAd();
            return false;
        }
        m_adView.VideoShow();
        return true;
    }

    @Override
    public boolean IsReady() {
        if(m_bReady_) {
            Log.i(TAGNAME, TAGNAME+"化视频准备好了");
        } else {
            Log.i(TAGNAME, TAGNAME+"化视频准备没有好");
        }
        return m_bReady_;
    }

    @Override
    public void DestoryAll() {
        super.DestoryAll();

        if(m_adView != null) {
            // onDestroy() is called twice: once to test for null and again to destroy what it
            // returns.
            if(m_adView.onDestroy() != null) {
                m_adView.onDestroy().destroy();
            }
            m_adView = null;
        }
    }

    @Override
    public void onClick() {
        Log.i(TAGNAME, TAGNAME+"点击视频");
        videoClick();
    }

    @Override
    public void onClosed() {
        Log.i(TAGNAME, TAGNAME+"视频被关闭了");
        // Same release as DestoryAll, so after a close openAd sees a null view until the scheduled
        // initAd rebuilds it.
        if(m_adView != null) {
            if(m_adView.onDestroy() != null) {
                m_adView.onDestroy().destroy();
            }

            m_adView = null;
        }
        m_bReady_ = false;
        // Each close spends one retry; at 0 the view stays null until openAd calls initAd.
        if(m_iRetry_times_ > 0) {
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
    public void onError(String error) {
        Log.i(TAGNAME, TAGNAME+"视频错误, error="+error);
        // Only the reference is dropped, with no destroy call or retry; the next openAd calls
        // initAd to rebuild.
        m_adView = null;
    }

    @Override
    public void onImpression() {
        Log.i(TAGNAME, TAGNAME+"视频endCard展示");
    }

    @Override
    public void onPlayEnd() {
        Log.i(TAGNAME, TAGNAME+"视频有效播放完成");
        videoPlaySucc(true);
    }

    @Override
    public void onPlayStart() {
        Log.i(TAGNAME, TAGNAME+"视频开始播放");
        videoStart();
    }

    @Override
    public void onPlayStop() {
        Log.i(TAGNAME, TAGNAME+"视频关闭成功");
    }

    /**
     * 预加载视频成功
     */
    @Override
    public void onReady() {
        Log.i(TAGNAME, TAGNAME+"预加载视频成功");
        m_bReady_ = true;
    }

    /**
     * 获取视频广告失败时回调
     *
     * @param nativeErrorCode 错误码
     */
    @Override
    public void onFail(NativeErrorCode nativeErrorCode) {
        Log.i(TAGNAME, TAGNAME+"获取视频广告失败,err= "+nativeErrorCode.toString());
        m_bReady_ = false;
        // A failed fetch goes through the close path, so the view is destroyed and retried with
        // the same counter as a close.
        onClosed();
    }
    /**
     * 获取视频广告成功
     *
     * @param videoAd 视频广告
     */
    @Override
    public void onSuccess(VideoAd videoAd) {
        Log.i(TAGNAME, TAGNAME+"获取视频广告成功");
        // A fetch success restores the retry budget; readiness still waits for onReady.
        m_iRetry_times_ = 3;
    }
}
