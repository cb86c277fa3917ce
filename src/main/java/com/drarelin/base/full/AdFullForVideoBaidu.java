/*
 * Baidu interstitial plugin using the video pause-play size, sized by m_adlayoutParams and shown
 * inside m_parentlayout. Neither initAd nor openAd checks permissions. Every load, whether from
 * initAd, openAd, isFullSucc or a dismissal, passes the current layout width and height. Readiness
 * comes from the SDK's isAdReady. goBack destroys the object so that the next initAd recreates it.
 */
package com.drarelin.base.full;

import android.util.Log;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.drarelin.base.plugin.XXADPluginBase;

public class AdFullForVideoBaidu extends XXADPluginBase  implements InterstitialAdListener{

    private String TAGNAME = "AdFullForVideoBaidu";
    public InterstitialAd m_adView = null;
    @Override
    public void initAd() {
        // Logs the keys; no hasPerssions check follows, unlike AdFullBaidu.
        Log.i(TAGNAME,"开始创建 FullForVideo baidu 全屏 广告 "+ m_adinfo.m_key1+",k2="+ m_adinfo.m_key2);

        if(m_adView != null ) return;
        // 1. Create an interstitial ad object
        InterstitialAd.setAppSid(m_activity,this.m_adinfo.m_key1);
        // The video pause-play size type pairs with the width and height passed to each
        // loadAdForVideoApp call.
        m_adView = new InterstitialAd(m_activity, AdSize.InterstitialForVideoPausePlay, this.m_adinfo.m_key2);
        // 2. Set listener
        m_adView.setListener(this);
        // m_adlayoutParams must be non-null before initAd. Its values are read at each load, so
        // params of width 600 and height 500 give loadAdForVideoApp(600, 500), and a later change
        // to them applies on the next reload.
        m_adView.loadAdForVideoApp(m_adlayoutParams.width, m_adlayoutParams.height);

    }

    @Override
    public boolean openAd(){
        // The first call only creates and starts loading the ad, then reports false.
        if(m_adView==null){
            this.initAd();
            return false;
        }
        // 3. Display the interstitial ad in the parent layout
        if(m_adView.isAdReady()){
            // The cast requires m_parentlayout to be a RelativeLayout; any other type throws
            // ClassCastException.
            m_adView.showAdInParentForVideoApp(m_activity, (RelativeLayout) m_parentlayout);
            m_fullisSucc = false;
            Log.i(TAGNAME,"播放 FullForVideo baidu 全屏 广告 ");
        }else{
            Log.i(TAGNAME,"can't open FullForVideo baidu reload it");
            // A not-ready ad is reloaded with the current layout size, and the method still
            // returns true.
            m_adView.loadAdForVideoApp(m_adlayoutParams.width, m_adlayoutParams.height);
        }
        return true;
    }

    @Override
    public boolean isFullSucc() {
        // A missing object is not recreated here; openAd handles that.
        if(m_adView == null) return false;
        if(!m_adView.isAdReady()){
            if(m_activity!=null) {
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked because goBack may have cleared the field before this runs on
                        // the UI thread.
                        if(m_adView!= null)m_adView.loadAdForVideoApp(m_adlayoutParams.width, m_adlayoutParams.height);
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
        Log.i(TAGNAME, "FullForVideo baidu onAdClick");
        fullAdClick();
    }
    /**
     * 广告关闭时回调，并重新请求广告
     */
    @Override
    public void onAdDismissed() {
        Log.i(TAGNAME, "FullForVideo baidu onAdDismissed");
        fullAdClose();
        if(m_adView!= null){
            // Queues the next ad right after a close, using the layout size current at that
            // moment.
            m_adView.loadAdForVideoApp(m_adlayoutParams.width, m_adlayoutParams.height);
        }
    }
    @Override
    public void onAdFailed(String reason) {// 打印失败原因
        Log.i(TAGNAME, "FullForVideo baidu onAdFailed["+reason+"]");
        // The ad object is kept after a failure, so later reloads reuse it.
        fullOpenAdFailed(reason);
    }

    @Override
    public void onAdPresent() {
        Log.i(TAGNAME, "FullForVideo baidu onAdPresent");
        fullOpenAdSucc();
    }
    @Override
    public void onAdReady() {
        Log.i(TAGNAME, "FullForVideo baidu onAdReady");
        fullAdComplete();
    }

    @Override
    public void goBack() {
        if(m_adView!= null){
            m_adView.destroy();
            m_adView = null;
        }
    }
}
