/*
 * Wraps a third-party rewarded-video manager as a video plugin. initAd checks permissions,
 * initializes the SDK with m_key1 and builds a manager through requestAd. After that the SDK's
 * listener callbacks drive the state: onVideoReady lets openAd play. A close builds a new manager
 * at once, and a failed load builds one after a delay.
 */
package com.drarelin.base.video;

import android.Manifest;
import android.os.Handler;
import android.util.Log;

import com.kuaiyou.loader.AdViewVideoManager;
import com.kuaiyou.loader.InitSDKManager;
import com.kuaiyou.loader.loaderInterface.AdViewVideoListener;
import com.drarelin.base.plugin.XXVideoPluginBase;

/**
 * Rewarded video plugin. m_bReady_ is set only by onVideoReady and cleared by onVideoFinished
 * and onVideoClosed; m_bRequesting_ stops a second manager being built while a request is
 * outstanding.
 */
public class AdVideoAdView extends XXVideoPluginBase implements AdViewVideoListener {
    private final String TAGNAME = "AdVideoAdView";

    private boolean m_bReady_ = false;
    private boolean m_bRequesting_ = false;
    private AdViewVideoManager videoManager = null;

    /**
     * Returned by getPerssions; initAd and openAd both return early when hasPerssions() is false.
     */
    private static String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public String[] getPerssions() {
        return PERMISSIONS;
    }

    @Override
    public void initAd() {
        Log.i(TAGNAME, "AdVideoAdView初始化视频");
        if(!hasPerssions()) {
            return ;
        }

        super.initAd();
        // SDK initialization runs before requestAd builds the first manager with the same m_key1.
        InitSDKManager.getInstance().init(m_activity, m_key1);
        requestAd();
    }

    private void requestAd() {
        Log.i(TAGNAME, "AdVideoAdView请求广告");
        // While a request is outstanding, a repeat call does nothing, so the current manager is
        // not replaced by a second one.
        if(!m_bRequesting_) {
            Log.i(TAGNAME, "AdVideoAdView请求广告2");
            // Passes this as listener, so the on* callbacks below report this manager's progress;
            // the flag is set only after construction succeeds.
            videoManager = new AdViewVideoManager(m_activity, m_key1, m_key2, this, false);
            videoManager.setVideoOrientation(1);
            m_bRequesting_ = true;
        }
    }

    @Override
    public boolean openAd() {
        Log.i(TAGNAME, "AdVideoAdViewopenAd");
        if(!hasPerssions()) {
            return false;
        }
        // Without a ready video nothing plays and false is returned; readiness is not cleared here
        // but by onVideoFinished or onVideoClosed.
        if(m_bReady_) {
            Log.i(TAGNAME, "AdVideoAdViewplayVideo");
            videoManager.playVideo(m_activity);
        }
        return m_bReady_;
    }

    @Override
    public boolean IsReady() {
        return m_bReady_;
    }

    @Override
    public void onVideoClosed() {
        Log.i(TAGNAME, "AdVideoAdView广告被关闭");
        // The next manager built below has no video yet, even when this one was closed early.
        m_bReady_ = false;
        m_bRequesting_ = false;
        requestAd();
    }
    @Override
    public void onFailedReceivedVideo(String error) {
        Log.i(TAGNAME, "AdVideoAdView广告预加载失败"+", err="+error);
        Log.i(TAGNAME, "广告预加载失败"+",p1, p2="+ m_key1 +"/"+m_key2);
        // A load failure is reported to the base class through videoPlaySucc(false).
        videoPlaySucc(false);
        // Clearing the flag lets the delayed requestAd build a new manager; left set, that retry
        // would be skipped by the guard in requestAd.
        m_bRequesting_ = false;
        // The no-argument Handler posts to the current thread's Looper; the retry runs after 20 *
        // 5000 = 100000 ms, that is 100 seconds.
        Handler handler = new Handler();//android.os.Handler
        handler.postDelayed(new Runnable(){
                                public void run(){
                                    requestAd();
                                }
                            }, 20 * 5000);
    }

    @Override
    public void onPlayedError(String error) {
        Log.i(TAGNAME, "onPlayedError:"+error);
    }

    @Override
    public void onVideoFinished() {
        Log.i(TAGNAME, "AdVideoAdView广告播放结束");
        // No new request starts here; requestAd runs again only from onVideoClosed or the failure
        // retry.
        m_bReady_ = false;
        videoPlaySucc(true);
    }

    @Override
    public void onVideoStartPlayed() {
        Log.i(TAGNAME, "AdVideoAdView广告被开始播放");
        videoStart();
    }

    @Override
    public void onReceivedVideo(String video) {
        Log.i(TAGNAME, "AdVideoAdViewonReceivedVideo");
    }

    @Override
    public void onVideoReady() {
        Log.i(TAGNAME, "AdVideoAdView广告请求成功");
        // Success ends the request, so both flags flip together and a later close can build the
        // next manager.
        m_bReady_ = true;
        m_bRequesting_ = false;
    }
}
