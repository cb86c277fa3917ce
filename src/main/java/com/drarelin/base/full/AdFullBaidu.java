/*
 * Interstitial ad plugin built on the SDK's InterstitialAd. initAd registers key1 as the app id,
 * creates the ad with key2, and starts loading. Readiness comes from the SDK's isAdReady rather
 * than a stored flag. openAd and isFullSucc both trigger a reload when no ad is ready, and a
 * dismissed ad immediately loads the next one. goBack destroys the ad object so that initAd can
 * start over.
 */
package com.drarelin.base.full;

import android.util.Log;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.drarelin.base.plugin.XXADPluginBase;

public class AdFullBaidu extends XXADPluginBase  implements InterstitialAdListener{

    private String TAGNAME = "AdFullBaidu";
    public InterstitialAd m_adView = null;

    /**
     * A shorter list than the other plugins; hasPerssions gates initAd and openAd.
     */
    private static String[] PERMISSIONS = new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_COARSE_LOCATION",
    };

    @Override
    public String[] getPerssions(){
        return PERMISSIONS;
    }
    @Override
    public void initAd() {
        // Logged before the permission check, so refused attempts are logged too.
        Log.d(TAGNAME,"开始创建 full baidu 全屏 广告 "+ m_adinfo.m_key1+",k2="+ m_adinfo.m_key2);
        if(!hasPerssions()) return;
        if(m_adView != null ) return;
        // 1. Create an interstitial ad object
        InterstitialAd.setAppSid(m_activity,this.m_adinfo.m_key1);
        m_adView = new InterstitialAd(m_activity, this.m_adinfo.m_key2);
        // 2. Set listener
        m_adView.setListener(this);
        // Loading starts immediately; when it finishes, onAdReady reports completion.
        m_adView.loadAd();
    }

    @Override
    public boolean openAd(){
        if(!hasPerssions()) return false;
        // With no ad object this only creates one and reports false, so the caller must retry.
        if(m_adView==null){
            this.initAd();
            return false;
        }
        // 3. Display the interstitial ad in an activity
        if(m_adView.isAdReady()){
            m_adView.showAd(m_activity);
            m_fullisSucc = false;
        }else{
            // The not-ready path reloads and still returns true without showing anything.
            Log.i("InterstitialAd","can't open baidu reload it");
            m_adView.loadAd();
        }
        return true;
    }

    @Override
    public boolean isFullSucc() {
        // Unlike the ready check in AdFullAdview, a missing object is not recreated here; openAd
        // does that.
        if(m_adView == null) return false;
        if(!m_adView.isAdReady()){
            if(m_activity!=null) {
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because goBack may null the field before the posted
                        // runnable runs.
                        if(m_adView!= null)m_adView.loadAd();
                    }
                });
            }
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void onAdClick(InterstitialAd ad) {
        Log.i("InterstitialAd", "baidu2 onAdClick");
        fullAdClick();
    }
    /**
     * 广告关闭时回调，并重新请求广告
     */
    @Override
    public void onAdDismissed() {
        Log.i("InterstitialAd", "baidu2 onAdDismissed");
        fullAdClose();
        // Loading the next ad right after closing lets a later openAd find one ready.
        if(m_adView!= null){
            m_adView.loadAd();
        }
    }
    @Override
    public void onAdFailed(String reason) {// 打印失败原因
        Log.i("InterstitialAd", "baidu2 onAdFailed["+reason+"]");
        // The ad object is kept after a failure, so retries reuse it through loadAd.
        fullOpenAdFailed(reason);
    }

    @Override
    public void onAdPresent() {
        Log.i("InterstitialAd", "baidu2 onAdPresent");
        fullOpenAdSucc();
    }
    @Override
    public void onAdReady() {
        Log.i("InterstitialAd", "baidu2 onAdReady");
        fullAdComplete();
    }

    @Override
    public void goBack() {
        // Destroyed and nulled so that the next initAd builds a new object.
        if(m_adView!= null){
            m_adView.destroy();
            m_adView = null;
        }
    }
}
