/*
 * Popup interstitial plugin built on the SDK's PopAd. initAd asks Ad.prepareInterstitialAd to
 * prepare content with key1 and key2, then creates a FitSize PopAd with this class as listener.
 * Readiness is judged from a value the SDK saves in default SharedPreferences, not from a
 * callback. openAd shows the popup and immediately prepares the next one. When the network is
 * unavailable or no ad is found, the PopAd is destroyed, so isFullSucc posts initAd on the main
 * thread to rebuild it.
 */
package com.drarelin.base.full;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalbedor.sdk.Ad;
import com.jalbedor.sdk.PopADListener;
import com.jalbedor.sdk.PopAd;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.plugin.XXADPluginBase;

public class AdFullSnmi extends XXADPluginBase implements PopADListener {

    private String TAGNAME = "AdFullSnmi";
    /**
     * Null before the first initAd, and after networkNotAvailable, noAdFound or goBack.
     */
    PopAd m_adView = null;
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
        // Preparation and creation happen only when no PopAd exists; otherwise the call does
        // nothing.
        if(m_adView != null ){
            return;
        }else{
            Ad.prepareInterstitialAd(m_activity, m_adinfo.m_key1, m_adinfo.m_key2);
        }
       m_adView =  new PopAd(m_activity,PopAd.PopAdType.FitSize, this);
        Log.i(TAGNAME,"init full ad snmi");
    }



    @Override
    public boolean openAd() {
        if(!hasPerssions()) return false;
        super.openAd();
        Log.i(TAGNAME,"open full ad snmi");
        // Shows whenever a PopAd exists, without consulting isFullSucc here.
        if(m_adView!=null){
            Log.i(TAGNAME,"open full ad snmi succ");
            m_fullisSucc = false;
            m_adView.showPopAD();
            // Requests the next ad right away so the stored preference can become non-empty before
            // the next check.
            Ad.prepareInterstitialAd(m_activity, m_adinfo.m_key1, m_adinfo.m_key2);
            return true;
        }else{
           // With no PopAd, this starts creation and returns false.
           this.initAd();
        }
        return false;
    }

    @Override
    public boolean isFullSucc() {
        if(m_adView == null) {
            // The callback ignores its int and string arguments; it only runs initAd on the main
            // thread.
            PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack() {
                @Override
                public void callBackIntString(int i, String s) {
                    initAd();
                }
            },0, "",0);
            return false;
        }

        // The preference-based result is stored in m_fullisSucc, overwriting any earlier value.
        m_fullisSucc = isHavePopAd();
        Log.i(TAGNAME,"full ad is success :" + m_fullisSucc);
        if(!m_fullisSucc){
            // When nothing is ready, preparation is requested so a later poll can succeed.
            Ad.prepareInterstitialAd(m_activity, m_adinfo.m_key1, m_adinfo.m_key2);
            return false;
        }
        return m_fullisSucc;
    }

    // 根据SDK保存的弹窗数据判断是否有可展示的广告
    private Boolean isHavePopAd() {
        Boolean res = false;
        String popDescription ="";

        // Empty, "NULL" or "null" give false, and any other stored text gives true.
        popDescription = this.getValue(m_activity,"fitsize_page_key");

        if(!TextUtils.isEmpty(popDescription) && popDescription.equalsIgnoreCase("NULL") == false){
            res = true;
        }
        return res;
    }

    private String getValue(Context context,String key) {
        String res = "";
        try{
            // Any exception, such as a non-String value stored under the key, falls back to an
            // empty string, which means not ready.
            res = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        }catch (Exception e){
            return res;
        }

        return res;
    }
    /**
     * 弹窗关闭
     */
    @Override
    public void	adpageClosed(){
        // Only logs; the close is reported to the base class through popADClosed.
        Log.i(TAGNAME,"adpageClosed");
    }

    /**
     * 网络不可用
     */
    @Override
    public void networkNotAvailable(){
        Log.i(TAGNAME,"networkNotAvailable");
        // Reported with an empty reason. Destroying the PopAd makes the next isFullSucc rebuild
        // it.
        fullOpenAdFailed("");
        m_fullisSucc = false;
        if(m_adView!=null){
            m_adView.destory();
            m_adView = null;
        }
    }

    /**
     * 广告找不到
     */
    @Override
    public void noAdFound(){
        Log.i(TAGNAME," noAdFound");
        // Same teardown as networkNotAvailable, so both failures recover through the same rebuild
        // path.
        fullOpenAdFailed("");
        m_fullisSucc = false;
        if(m_adView!=null){
            m_adView.destory();
            m_adView = null;
        }
    }


    /**
     * 点击了弹窗广告
     */
    @Override
    public void popADClicked() {
        fullAdClick();
        Log.i(TAGNAME,"click pop ad");
    }
    /**
     * 弹窗广告关闭
     */
    @Override
    public void popADClosed() {
        Log.i(TAGNAME,"close popad");
        fullAdClose();
    }


    /**
     * 弹窗广告展示成功
     */
    @Override
    public void popADImpression() {
        Log.i(TAGNAME," popADImpression");
        fullOpenAdSucc();
    }
    @Override
    public void goBack() {
        // Destroys and clears the PopAd; the next initAd prepares and creates a new one.
        if(m_adView!=null){
            m_adView.destory();
            m_adView = null;
        }
    }

   
}
