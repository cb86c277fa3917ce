package com.drarelin.base.full;

import android.Manifest;
import android.util.Log;

import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.plugin.XXADPluginBase;
import com.drarelin.ttsdk.TTAdManagerHolder;
import com.drarelin.ttsdk.openadsdk.AdSlot;
import com.drarelin.ttsdk.openadsdk.TTAdNative;
import com.drarelin.ttsdk.openadsdk.TTAppDownloadListener;
import com.drarelin.ttsdk.openadsdk.TTInteractionAd;

/**
 * Interstitial plugin on the Toutiao SDK wrapper. It receives its own load, show and download
 * callbacks.
 */
public class AdFullToutiao extends XXADPluginBase implements
        TTAdNative.InteractionAdListener, TTInteractionAd.AdInteractionListener, TTAppDownloadListener{
    private String TAGNAME="AdFullToutiao";
    private static String[] PERMISSIONS_BACK ={
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION

    };

    private static String[] PERMISSIONS=new String[0];  //new not need perssions
    public String[] getPerssions()
    {
        return PERMISSIONS;
    }
    private TTAdNative mTTAdNative;
    private TTInteractionAd mttInteractionAd; //插屏广告对象
    private AdSlot mAdSlot;         //插屏广告位ID声明类

    /**
     * 请求广告
     */
    private void loadInteractionAd() {
        Log.d(TAGNAME,"创建广告, loadInteractionAd");
        // A non-null mAdSlot means a request is already pending or loaded, so repeated calls don't
        // stack requests. onError and onAdDismiss clear it to allow a new load.
        if (mAdSlot != null) {
            Log.d(TAGNAME,"创建广告, loadInteractionAd，已有");
            return;
        }
        //创建广告请求参数AdSlot
        mAdSlot = new AdSlot.Builder()
                .setCodeId(m_adinfo.m_key2)         //请求广告位ID
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 900)  //期望的广告图片尺寸
                .build();

        //请求广告
        mTTAdNative.loadInteractionAd(mAdSlot, this);
    }

    @Override
    public void initAd() {
        Log.d(TAGNAME, "toutiao 开始创建 toutiao 全屏 广告  key=[" + m_adinfo.m_key1 + "],m_baseinfo.m_key2 [" + m_adinfo.m_key2 + "]");

        if(!hasPerssions())
        {
            return;
        }

        // The SDK holder and the native object are created only once per plugin.
        if(mTTAdNative==null) {
            TTAdManagerHolder.init(m_activity,m_adinfo.m_key1);
            //创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = TTAdManagerHolder.get().createAdNative(m_activity);
            TTAdManagerHolder.get().requestPermissionIfNecessary(m_activity);
        }
        loadInteractionAd();
    }

    @Override
    public boolean openAd() {
        Log.d(TAGNAME,"toutiao  open ad " );
        if(!hasPerssions())
        {
            return false;
        }
        super.openAd();

        //在获取到广告后展示
        if (mttInteractionAd == null) {
            // Without a loaded ad, this starts a load (a no-op if one is pending) and reports
            // failure for this call.
            loadInteractionAd();
            return false;
        }
        mttInteractionAd.showInteractionAd(m_activity);

        return true;
    }

    @Override
    public boolean isFullSucc() {
        // When the ad is not ready, a load is posted to the main thread. This call still returns
        // the current flag.
        if(m_fullisSucc==false)
        {
            PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack(){
                @Override
                public void callBackIntString(int returncode, String data) {
                    loadInteractionAd();
                }
            },0,"",0);
        }
        return m_fullisSucc;
    }

    @Override
    public void onIdle() {
        Log.d(TAGNAME,"toutiao  点击开始下载");
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d(TAGNAME,"toutiao  下载中");
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d(TAGNAME,"toutiao 下载暂停");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d(TAGNAME,"toutiao 下载失败");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Log.d(TAGNAME,"toutiao 下载完成");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        Log.d(TAGNAME,"toutiao 安装完成");
    }

    //-----------------------toutiao about -------------
    @Override
    public void onError(int code, String message) {
        Log.d(TAGNAME,"toutiao onError code: " + code + "  message: " + message);
        fullOpenAdFailed("toutiao fail");
        // Clearing the slot lets the next loadInteractionAd send a new request.
        mAdSlot=null;
    }

    @Override
    public void onInteractionAdLoad(TTInteractionAd ad) {
        Log.i(TAGNAME,"toutiao Intertistial AD  ReadyToShow");
        mttInteractionAd = ad;
        fullAdComplete();
        mttInteractionAd.setAdInteractionListener(this);
        //（可选）设置下载类广告的下载监听，4 为下载类广告
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(this);
        }
    }

    @Override
    public void onAdClicked() {
        Log.i(TAGNAME,"toutiao  Intertistial AD onAdClicked");
        fullAdClick();
    }

    @Override
    public void onAdShow() {
        Log.d(TAGNAME, "被展示");
        Log.i(TAGNAME,"toutiao Intertistial AD onAdShow");
        fullOpenAdSucc();
    }

    @Override
    public void onAdDismiss() {
        Log.d(TAGNAME,"toutiao onAdDismiss 插屏广告消失");
        fullAdClose();
        // Both fields are cleared so the next open requests a fresh ad instead of reusing the
        // dismissed one.
        mAdSlot=null;
        mttInteractionAd=null;
    }
}
