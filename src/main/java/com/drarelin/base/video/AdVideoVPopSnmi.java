/*
 * Shows a pop-up interstitial from the jalbedor SDK through a FitSize PopAd, with this object as
 * its PopADListener. initAd asks the SDK to prepare an interstitial and creates the PopAd only
 * when none is held. openAd shows it, asks for the next one to be prepared and reports whether
 * m_adView survived the call. IsReady counts an ad as loaded when the default SharedPreferences
 * hold a non-empty value other than "NULL" under "fitsize_page_key", and asks for another prepare
 * when they don't. noAdFound and networkNotAvailable destroy and drop the PopAd so the next call
 * rebuilds it.
 */
package com.drarelin.base.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalbedor.sdk.Ad;
import com.jalbedor.sdk.PopADListener;
import com.jalbedor.sdk.PopAd;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.plugin.XXVideoPluginBase;

//弹窗效果
public class AdVideoVPopSnmi extends XXVideoPluginBase implements PopADListener {
    //全屏、插屏都需要的权限
    private static String[] PERMISSIONS = {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_WIFI_STATE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    public String [] getPerssions(){return PERMISSIONS;}

    private String TAGNAME = "AdVideoVPopSnmi";
    /**
     * Cleared only by noAdFound and networkNotAvailable; while it is set, initAd returns before
     * preparing.
     */
    PopAd m_adView = null;

    @Override
    public void initAd() {

        Log.i(TAGNAME, "init full ad snmi");
        if (!hasPerssions()) {
            return;
        }

        super.initAd();

        if (m_adView != null) {
            return ;
        }

        // 缓存全屏开屏广告
        Ad.prepareInterstitialAd( m_activity, m_key1, m_key2);

        m_adView = new PopAd(m_activity, PopAd.PopAdType.FitSize, this);
    }

    @Override
    public boolean openAd() {
        Log.i(TAGNAME, "open full ad snmi");

        if (!hasPerssions()) {
            return false;
        }

        super.openAd();

        if (m_adView != null) {
            Log.i(TAGNAME, "open full ad snmi succ");
            // Cleared before showing; IsReady recomputes it from the stored preference.
            m_fullisSucc = false;
            m_adView.showPopAD();
            Ad.prepareInterstitialAd( m_activity, m_key1, m_key2);
            // showPopAD drops m_adView (noAdFound, networkNotAvailable) when it shows nothing.
            return m_adView != null;
        }
        // No PopAd exists: one is built now and false tells the caller nothing was shown.
        initAd();
        return false;
    }

    @Override
    public boolean IsReady(){
        if (m_adView == null) {
            // With no PopAd, initAd is scheduled on the main thread with delay 0 and the ad is
            // reported as not ready.
            PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack() {
                @Override
                public void callBackIntString(int result, String url) {
                    initAd();

                }
            }, 0, "",  0);
            return false;
        }

        // Readiness comes from the stored preference, not from the PopAd object.
        m_fullisSucc = isHavePopAd();
        Log.i(TAGNAME, "full ad is success :" + m_fullisSucc);
        if ( !m_fullisSucc) {
            Ad.prepareInterstitialAd( m_activity, m_key1, m_key2);
        }

        return m_fullisSucc;
    }

    /**
     * 判断是否已经加载过广告
     *
     * @return Boolean true:已加载过     false:没加载过
     */
    private Boolean isHavePopAd() {
        Boolean hasAd = false;
        String adcontent = getValue(this.m_activity, "fitsize_page_key");

        // An empty value, or "NULL" in any letter case such as "null", counts as no ad; any other
        // text counts as loaded.
        if (TextUtils.isEmpty(adcontent) || adcontent.equalsIgnoreCase("NULL")) {
            hasAd = false;
        } else {
            hasAd = true;
        }

        return hasAd;
    }

    /**
     * 读取默认SharedPreferences中保存的值，出错时返回空串
     */
    private String getValue(Context context, String keyid) {
        // Any exception while reading preferences yields an empty string, which isHavePopAd treats
        // as no ad.
        String val = "";
        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            val = sharedPrefs.getString(keyid,"");
        } catch (Exception e) {
            val = "";
        }
        return val;
    }

    /**
     * FITSIZE广告关闭
     */
    @Override
    public void adpageClosed() {
        Log.i(TAGNAME ,"adpageClosed");
    }

    /**
     * 网络不可用
     */
    @Override
    public void networkNotAvailable() {
        Log.i(TAGNAME ,"networkNotAvailable");
        m_fullisSucc = false;

        if (m_adView != null ) {
            m_adView.destory();
            m_adView = null;
        }
    }

    /**
     * 没有填充到广告
     */
    @Override
    public void noAdFound() {
        Log.i(TAGNAME, " noAdFound");
        m_fullisSucc = false;
        if (m_adView != null ) {
            m_adView.destory();
            m_adView = null;
        }
    }

    /**
     * Overrides the base teardown with an empty body, so the PopAd is not destroyed here.
     */
    @Override
    public void DestoryAll() {

    }

    /**
     * 弹窗广告点击事件
     */
    @Override
    public void popADClicked() {
        Log.i(TAGNAME, "click pop ad");
        videoClick();
    }

    /**
     * 弹窗广告关闭事件
     */
    @Override
    public void popADClosed() {
        Log.i(TAGNAME, "close popad");
        // Closing the pop-up is reported as a successful view whether or not it was clicked.
        videoPlaySucc(true);
    }

    @Override
    public void popADImpression() {
        Log.i(TAGNAME, " popADImpression");
        // Impression is the point where start is reported.
        videoStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
