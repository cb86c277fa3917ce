/*
 * Shows a video interstitial through VedioInterstitialAd from the jalbedor SDK, with m_fullisSucc
 * as the loaded flag. initAd builds the ad once with placement "INTERSTITIAL_SPLASH" and both
 * keys, attaches an anonymous AdVListener and starts a load. onAdVLoaded sets the flag and
 * onNoAdFound clears it. openAd shows only when the flag is set, clearing it first; otherwise it
 * loads again, or schedules initAd when no ad object exists. Dismissal reports success, clears the
 * flag and loads again, so one object serves repeated shows, and IsReady applies the same
 * rebuild-or-reload steps before returning the flag.
 */
package com.drarelin.base.video;

import android.util.Log;

import com.jalbedor.sdk.AdVListener;
import com.jalbedor.sdk.VedioInterstitialAd;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.plugin.XXVideoPluginBase;

public class AdVideoVSnmi extends XXVideoPluginBase {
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

    private String TAGNAME = "AdVideoVSnmi";
    /**
     * Created once by initAd and never set back to null in this class, so after the first build
     * every path reloads this same object.
     */
    VedioInterstitialAd m_adView = null;

    @Override
    public void initAd() {
        if (!hasPerssions()) {
            return;
        }

        super.initAd();

        // A held ad is not an error here; the call simply keeps the existing object and its load
        // state.
        if (m_adView != null) {
            Log.i(TAGNAME, " initAd fail");
            return;
        }

        // The callbacks write the outer m_fullisSucc and call the base video* reports, so they act
        // on this plugin's state.
        AdVListener listener = new AdVListener(this.m_activity) {
            @Override
            public void onAdVLoaded() {
                Log.i(TAGNAME, " onAdVLoaded");
                m_fullisSucc = true;
            }

            @Override
            public void onNoAdFound() {
                Log.i(TAGNAME, " onNoAdFound ");
                m_fullisSucc = false;
            }

            @Override
            public void onAdVClicked(int flag) {
                // A click reports start before the click, so a click arriving first still has a
                // start recorded.
                videoStart();
                videoClick();
                Log.i(TAGNAME, " click pop ad flag=" + flag);
            }

            @Override
            public void onAdVInterstitialDismissed(int flag) {
                Log.i(TAGNAME, " onAdVInterstitialDismissed flag=" + flag);
                videoStart();
                videoPlaySucc(true);
                // Cleared and reloaded right after dismissal, so the next openAd shows only once
                // onAdVLoaded fires again.
                m_fullisSucc = false;
                m_adView.loadAdV();

            }

            @Override
            public void onAdVInterstitialDisplayed(int flag) {
                Log.i(TAGNAME, " onAdVInterstitialDisplayed flag=" + flag);
                videoStart();
            }

            @Override
            public void onAdVImpression(int flag) {
                Log.i(TAGNAME, " onAdVImpression flag=" + flag);
            }

            @Override
            public void onAdVideoEnd(int flag) {
                Log.i(TAGNAME, " onAdVideoEnd flag=" + flag);
            }

            @Override
            public void onAdVideoProgress(int current, int total, int flag) {
                Log.i(TAGNAME, " onAdVideoProgress current=" + current);
            }

            @Override
            public void onAdVideoStart(int flag) {
                Log.i(TAGNAME, " onAdVideoStart flag=" + flag);
            }
        };
        // Cleared before the new load so an earlier true value cannot outlive the new ad object.
        m_fullisSucc = false;

        m_adView = new VedioInterstitialAd(m_activity, "INTERSTITIAL_SPLASH", m_key1, m_key2, false);

        //设置监听加载插屏广告
        m_adView.setAdVListener(listener);
        //调用加载插屏广告
        Log.i(TAGNAME, "begin init full ad snmi");
        m_adView.loadAdV();
    }

    @Override
    public boolean openAd() {
        Log.i(TAGNAME, " open full ad snmi");
        if (!hasPerssions()) {
            return false;
        }

        super.openAd();

        if (m_adView != null) {
            // Not loaded yet: another load starts and the caller learns nothing was shown.
            if (!m_fullisSucc) {
                m_adView.loadAdV();
                return false;
            }

            Log.i(TAGNAME, " open full ad snmi succ");
            // Cleared before showing, so a second openAd before the next load finishes cannot show
            // the same ad again.
            m_fullisSucc = false;
            m_adView.showAd();

            return true;
        }

        // Without an activity no rebuild is scheduled and false is still returned.
        if (m_activity != null) {
            PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack() {
                @Override
                public void callBackIntString(int result, String url) {

                    initAd();
                }
            }, 0, "",  0);
        }

        return false;
    }

    @Override
    public boolean IsReady() {
        // No ad object: initAd is scheduled on the main thread with delay 0 and false is returned.
        if (m_adView == null) {
            Log.i(TAGNAME, " isFullSucc find adview is null");

            if (m_activity != null) {
                PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack() {
                    @Override
                    public void callBackIntString(int result, String url) {
                        initAd();

                    }
                }, 0, "", 0);
            }

            return false;
        }
        Log.i(TAGNAME, " isFullSucc find m_fullisSucc=" + m_fullisSucc);

        // Ad held but not loaded: a reload is scheduled on the main thread and false is returned.
        if (!m_fullisSucc) {
            if (m_activity != null) {
                PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack() {
                    @Override
                    public void callBackIntString(int result, String url) {
                        m_adView.loadAdV();
                    }
                }, 0, "", 0);
            }
            return false;
        }

        // Reached only when the flag is set, so this returns true.
        return m_fullisSucc;
    }
}
