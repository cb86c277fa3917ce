/*
 * Drives a video interstitial SDK object through load, show and reload, and keeps m_fullisSucc as
 * the ready flag. initAd builds one ad view, sets its listener and starts a load. onAdVLoaded sets
 * the flag, while onNoAdFound and the dismiss callback clear it. openAd shows the ad only while
 * the flag is set. It clears the flag before showing, and after a dismiss the listener starts the
 * next load at once. While no ad view exists, openAd and isFullSucc post initAd to the main
 * thread.
 */
package com.drarelin.base.full;

import android.Manifest;
import android.util.Log;

import com.jalbedor.sdk.AdVListener;
import com.jalbedor.sdk.VedioInterstitialAd;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.plugin.XXADPluginBase;

//插屏广告
public class AdFullVSnmi extends XXADPluginBase{

    private	String TAGNAME = "AdFullVSnmi";

    /**
     * Created at most once by initAd. Null means setup has not happened yet.
     */
    VedioInterstitialAd m_adView = null;
    @Override
    public String[] getPerssions()
    {
        return PERMISSIONS;
    }
    private static String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public void initAd(){
        if( !hasPerssions() ){
            return ;
        }
        // An existing ad view makes this a no-op, so the listener is never attached twice.
        if(m_adView != null)
        {
            Log.i(TAGNAME, " initAd fail");

            return  ;
        }
        // The flag is cleared before loading, so readiness comes only from onAdVLoaded.
        m_fullisSucc = false;


        m_adView = new VedioInterstitialAd(m_activity
                , "INTERSTITIAL_SPLASH"
                ,m_adinfo.m_key1
                ,m_adinfo.m_key2
                ,false);

        m_adView.setAdVListener(new AdVListener(m_activity){
            // A click reports both a successful open and the click.
            public void onAdVClicked(int flag){
                fullOpenAdSucc();

                fullAdClick();

                Log.i(TAGNAME, " click pop ad flag="+flag);
            }
            public void onAdVImpression(int flag){
                Log.i(TAGNAME, " onAdVImpression flag="+flag);

            }
            public void onAdVLoaded()
            {
                Log.i(TAGNAME, " onAdVLoaded");
                m_fullisSucc = true;

            }

            public void onNoAdFound()
            {
                Log.i(TAGNAME, " onNoAdFound ");

                // No fill clears readiness and reports a failed open.
                m_fullisSucc = false;
                fullOpenAdFailed("");
            }
            public void onAdVInterstitialDismissed(int flag)
            {
                Log.i(TAGNAME, " onAdVInterstitialDismissed flag="+flag);
                // After a dismiss, open and close are reported, readiness is cleared and the next
                // ad starts loading.
                fullOpenAdSucc();
                fullAdClose();
                m_fullisSucc = false;

                m_adView.loadAdV();
            }
            public void onAdVInterstitialDisplayed(int flag)
            {
                Log.i(TAGNAME, " onAdVInterstitialDisplayed flag="+flag);
                // The display callback reports the open as successful.
                fullOpenAdSucc();
            }
            public void onAdVideoEnd(int flag){
                Log.i(TAGNAME, " onAdVideoEnd flag="+flag);

            }
            public void onAdVideoProgress(int current, int total, int flag) {
                Log.i(TAGNAME, " onAdVideoProgress current="+current);

            }
            public void onAdVideoStart(int flag) {
                Log.i(TAGNAME, " onAdVideoStart flag="+flag);
            }
        });
        Log.i(TAGNAME,"begin init full ad snmi"+m_adinfo.toString());

        m_adView.loadAdV();
    }


    @Override
    public boolean openAd(){

        Log.i(TAGNAME, " open full ad snmi");
        if (!hasPerssions()) {
            return false;
        }

        super.openAd();
        // An unready ad starts a new load and returns false. A ready ad has its flag cleared
        // before showAd, so a second openAd cannot show the same ad twice.
        if(m_adView != null) {
            if (!m_fullisSucc) {
                m_adView.loadAdV();
                return false;
            } else {
                Log.i(TAGNAME, " open full ad snmi succ");
                m_fullisSucc = false;
                m_adView.showAd();
                return true;
            }
        }

        // With no ad view yet, setup is posted to the main thread and this call returns false.
        if( m_activity != null ){
            PluginCallManagerBase.runInMain( m_activity,
                    new XXHandlerCallBack() {
                        @Override
                        public void callBackIntString(int what, String obj) {
                            initAd();
                        }
                    }, 0, "", 0);
        }

        return false;
    }

    @Override
    public void goBack(){

    }
    @Override
    public boolean isFullSucc(){
        // No ad view means setup is posted to the main thread and false is returned.
        if(m_adView == null)
        {
            Log.i(TAGNAME, " isFullSucc find adview is null");
            if( m_activity != null ){
                PluginCallManagerBase.runInMain( m_activity,
                        new XXHandlerCallBack() {
                            @Override
                            public void callBackIntString(int what, String obj) {
                                initAd();
                            }
                        }, 0, "", 0);
            }
            return false;
        }
        Log.i(TAGNAME, " isFullSucc find m_fullisSucc="+m_fullisSucc);
        // Not ready: a load is posted to the main thread and false is returned.
        if(!m_fullisSucc){

            if( m_activity != null ) {
                PluginCallManagerBase.runInMain( m_activity,
                        new XXHandlerCallBack() {
                            @Override
                            public void callBackIntString(int what, String obj) {
                                m_adView.loadAdV();
                            }
                        }, 0, "", 0);

            }
            return false ;
        }
        return m_fullisSucc ;
    }

}
