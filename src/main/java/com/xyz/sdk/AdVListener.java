/*
 * Adapts the interstitial SDK's listener to abstract onAdV callbacks, passing 0 as the ad type.
 * Before forwarding a click or impression, it sends one report through URLUtils.reportAdV, but
 * only if the app id, lid and PVID are all non-empty. On a load error it checks for a FitSize pop
 * ad: if one exists it signals a load, otherwise onNoAdFound. Each forward is wrapped, so subclass
 * exceptions never reach the SDK.
 */
package com.xyz.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrobex.sdk.Ad;
import com.torrobex.sdk.AdError;
import com.torrobex.sdk.InterstitialAd;
import com.jalbedor.sdk.PopAd;
import com.jalbedor.sdk.PopADListener;
import com.jalbedor.sdk.URLUtils;
import com.jalbedor.sdk.Util;

public abstract class AdVListener implements InterstitialAd.InterstitialAdListener {

    /**
     * 广告展现
     *
     * @param adType
     */
    public abstract void onAdVImpression(int adType);

    /**
     * 广告点击
     *
     * @param adType
     */
    public abstract void onAdVClicked(int adType);

    /**
     * 广告加载成功
     */
    public abstract void onAdVLoaded();

    /**
     * 広告关闭
     *
     * @param adType
     */
    public abstract void onAdVInterstitialDismissed(int adType);

    /**
     * 廣告顯示
     *
     * @param adType
     */
    public abstract void onAdVInterstitialDisplayed(int adType);

    public abstract void onAdVideoEnd(int adType);

    public abstract void onAdVideoProgress(int totoalDuration, int currentPosition, int adType);

    public abstract void onAdVideoStart(int adType);

    //广告展现失败
    public abstract void onNoAdFound();

    private Context context;
    private InterstitialAd interstitialAd;
    public PopADListener mPopAdListener;

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    private String mLid;
    private String mAppid;
    /**
     * These flags are set after the first click or impression and never reset, so each listener
     * reports at most one of each.
     */
    private boolean isClicked;
    private boolean isImped;
    private String mPVID;

    public  String getmLid() {
        return mLid;
    }

    public void setmAppid(String mAppid) {
        this.mAppid = mAppid;
    }

    public void setmLid(String mLid) {
        this.mLid = mLid;
    }

    public void setPVID(String mPVID) {
        this.mPVID = mPVID;
    }

    private boolean isOk;

    public AdVListener(Context context) {
        this.context = context;

    }

    @Override
    public void onAdClicked(Ad ad) {
        try {
            getMetaData();
            // isClicked is set even when a field is empty and no report goes out, so a later click
            // stays unreported.
            if(!isClicked) { // 防止同一广告多次上报
                if (!TextUtils.isEmpty(mAppid) && !TextUtils.isEmpty(mLid) && !TextUtils.isEmpty(mPVID)) {
                    URLUtils.reportAdV(context, "videoclick", "ad044", mAppid, mLid, mPVID);
                }
                isClicked = true;
            }
            // The subclass hears every click, not just the first.
            onAdVClicked(0);
        }catch (Exception e)
        {

        }
    }

    /**
     * 获取渠道号
     */
    private String getMetaData() {
        // Returns CRYSTAL_ID from the app's manifest metadata. It returns null when the metadata
        // or key is absent or the lookup throws.
        String appData = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = ai.metaData;
                String key = "CRYSTAL_ID";
                if (metaData != null) {
                    appData = metaData.getString(key);
                }
            }
        } catch (Exception e) {
        }
        return appData;
    }

    @Override
    public void onAdImpression(Ad ad) {
        try {


                getMetaData();
                if (!isImped) { // 防止同一广告多次上报
                    if (!TextUtils.isEmpty(mAppid) && !TextUtils.isEmpty(mLid) && !TextUtils.isEmpty(mPVID)) {
                        URLUtils.reportAdV(context, "videoshow", "ad044", mAppid, mLid, mPVID);
                    }
                    isImped = true;
                }
                onAdVImpression(0);
        }catch (Exception e)
        {

        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            onAdVLoaded();
        }catch (Exception e)
        {

        }
    }

    @Override
    public void onAdMute(Ad ad) {

    }

    @Override
    public void onAdUnmute(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError error) {
        //广告加载失败
        try {
            // A null error makes this throw, and the method then returns with no callback.
            System.out.println(error.getErrorMessage());
        }catch (Exception e)
        {
            return;
        }
        try {
            // With a FitSize pop ad available, the failure reaches the subclass as a load.
            // Non-empty error text is then saved under "error_text"/"adError".
            boolean isHavePopAd = Util.isHaveAd(context, PopAd.PopAdType.FitSize);
            if (!isHavePopAd) {
                onNoAdFound();
            } else {
                onAdVLoaded();
                String errorText = error.getErrorMessage();
                if (!TextUtils.isEmpty(errorText)) {
                    Util.saveData(context, "error_text", "adError", errorText);
                }
            }
        }catch (Exception e)
        {

        }

    }

    /**
     * 插页广告被关闭时回调
     *
     * @param ad
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {  // 广告关闭
        try {
            // The field still holds the destroyed ad afterwards.
            if (interstitialAd != null) {
                interstitialAd.destroy();

            }
            onAdVInterstitialDismissed(0);
        }catch (Exception e)
        {

        }
    }

    /**
     * 当广告调用show()函数显示后被回调
     *
     * @param ad
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        try {
            onAdVInterstitialDisplayed(0);
        }catch (Exception e)
        {

        }

    }

    @Override
    public void onVideoEnd(Ad ad) {
        try {
            onAdVideoEnd(0);
        }catch (Exception e)
        {

        }

    }

    @Override
    public void onVideoProgress(Ad ad, int totoalDuration, int currentPosition) {
        try {
            // The SDK's duration and position go first, and the ad type 0 goes last.
            onAdVideoProgress(totoalDuration, currentPosition, 0);
        }catch (Exception e)
        {

        }

    }

    @Override
    public void onVideoStart(Ad ad) {

        try {
            onAdVideoStart(0);
        }catch (Exception e)
        {

        }

    }
}
