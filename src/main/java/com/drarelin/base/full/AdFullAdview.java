/*
 * Interstitial ad plugin built on AdViewInstlManager. initAd creates the manager with key1 and
 * registers this class as its listener. openAd shows the ad only when the inherited m_fullisSucc
 * flag is set, and isFullSucc posts initAd to the UI thread whenever that flag is false. SDK
 * callbacks are forwarded to the base-class notifications. Both failure and close drop the
 * manager, so the next initAd builds a fresh one.
 */
package com.drarelin.base.full;

import android.util.Log;

import com.kuaiyou.loader.AdViewInstlManager;
import com.kuaiyou.loader.loaderInterface.AdViewInstlListener;
import com.drarelin.base.plugin.XXADPluginBase;

public class AdFullAdview  extends XXADPluginBase  implements AdViewInstlListener{

    private String TAGNAME = "AdFullAdview";
    public AdViewInstlManager m_adView = null;
    /**
     * Returned through getPerssions; initAd and openAd do nothing while hasPerssions() is false.
     */
    private static String[] PERMISSIONS = new String[]{
            "android.permission.INTERNET",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
    };

    @Override
    public String[] getPerssions(){
        return PERMISSIONS;
    }

    @Override
    public void initAd() {
        if(!hasPerssions()) return;
        // The manager is cleared only in onAdFailedReceived and onAdClosed, so a new one is built
        // only after a failure or a close.
        if(m_adView != null ) return;
        super.initAd();
        m_adView = new AdViewInstlManager(m_activity, this.m_adinfo.m_key1,true);
        m_adView.setOnAdViewListener(this);
    }
    @Override
    public boolean openAd(){
        if(!hasPerssions()) return false;
        // The first call with no manager only starts creation and reports false; the caller has to
        // try again later.
        if(m_adView==null){
            this.initAd();
            return false;
        }
        // isFullSucc also schedules initAd when not ready, but that is a no-op while m_adView is
        // non-null.
        if(isFullSucc()){
            m_adView.showInstl(m_activity);
            // Cleared after showing so the same ad is not reported as ready a second time.
            m_fullisSucc = false;
        }else{
            Log.i(TAGNAME,"can't open adview reload it");
        }
        // True is returned even when nothing was shown because the flag was false.
        return true;
    }
    @Override
    public boolean isFullSucc() {
        if(!m_fullisSucc){
            if(m_activity!=null){
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs later on the UI thread, not inline.
                        initAd();
                    }
                });
            }
        }
        return m_fullisSucc;
    }

    @Override
    public void onAdClicked() {
        fullAdClick();
        Log.i(TAGNAME,"adview full onAdClick ");
    }

    @Override
    public void onAdDisplayed() {
        Log.i(TAGNAME,"adview full onDisplayAd ");
        fullOpenAdSucc();
    }

    @Override
    public void onAdReady() {
        Log.i(TAGNAME,"adview full onAdReady");
        // Readiness is reported here; onAdReceived only logs.
        fullAdComplete();
    }

    @Override
    public void onAdReceived() {
        Log.i(TAGNAME,"adview full onAdReceived");
    }

    @Override
    public void onAdFailedReceived(String error) {
        fullOpenAdFailed(error);
        Log.i(TAGNAME,"adview full onAdFailed error="+error);
        // Dropped so the next initAd or openAd creates a new manager.
        m_adView = null;
    }

    @Override
    public void onAdClosed() {
        Log.i(TAGNAME, "adview full onAdDismissed");
        fullAdClose();
        m_adView = null;
    }

    @Override
    public void goBack() {

    }
}
