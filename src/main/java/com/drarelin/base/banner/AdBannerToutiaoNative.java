/*
 * Shows a native banner ad inside the plugin's parent layout. openAd checks permissions, sets up
 * the SDK holder and native loader once, builds an ad slot and requests a native ad with this
 * object as listener. onNativeAdLoad inflates the banner layout, swaps it into the parent and
 * binds the first ad through setAdData. The SDK then reports show, click and download events back
 * through the listener methods, which call bannerOpenAdSucc and adClick and relabel the button.
 * mAdSlot acts as a request marker: openAd loads only while it is null, and stopAd or onError
 * clear it so a later openAd loads again.
 */
package com.drarelin.base.banner;

import android.Manifest;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.bumptech.glide.Glide;
import com.drarelin.base.plugin.BaseADInfo;
import com.drarelin.base.plugin.XXADCallBackInterface;
import com.drarelin.base.plugin.XXADPluginBase;
import com.drarelin.ttsdk.TTAdManagerHolder;
import com.drarelin.ttsdk.openadsdk.AdSlot;
import com.drarelin.ttsdk.openadsdk.TTAdDislike;
import com.drarelin.ttsdk.openadsdk.TTAdNative;
import com.drarelin.ttsdk.openadsdk.TTAppDownloadListener;
import com.drarelin.ttsdk.openadsdk.TTImage;
import com.drarelin.ttsdk.openadsdk.TTNativeAd;
import com.drarelin.ttsdkad.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class AdBannerToutiaoNative extends XXADPluginBase implements TTAdNative.NativeAdListener, TTNativeAd.AdInteractionListener, TTAdDislike.DislikeInteractionCallback {
    private String TAGNAME="AdBannerToutiaoNative";
    private static String[] PERMISSIONS_BACK = {Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.REQUEST_INSTALL_PACKAGES
    };
    /**
     * The array getPerssions hands to the base class; it is empty, unlike PERMISSIONS_BACK.
     */
    private static String[] PERMISSIONS = {};
    @Override
    public String[] getPerssions(){return  PERMISSIONS; };
    /**
     * Set when openAd starts a request and cleared by stopAd or onError; while it is non-null,
     * repeated openAd calls issue no new load.
     */
    private AdSlot mAdSlot;
    /**
     * Created on the first openAd, after the SDK holder is initialized with m_key1, and reused for
     * later requests.
     */
    private TTAdNative mTTAdNative;

    @Override
    public void setDelegateAndKey(Activity activity, RelativeLayout parentlayout, BaseADInfo adinfo, XXADCallBackInterface cb, RelativeLayout.LayoutParams params) {
        super.setDelegateAndKey(activity, parentlayout, adinfo, cb, params);
    }

    /**
     * Results arrive later on this object's NativeAdListener methods, onNativeAdLoad or onError.
     */
    private void loadBannerAd(AdSlot adSlot) {
        mTTAdNative.loadNativeAd(adSlot, this);
    }
    public boolean openAd() {
        Log.d(TAGNAME,"AdBannerToutiao toutiao create 广告了 key=["+m_adinfo.m_key1+"],m_baseinfo.m_key2 ["+m_adinfo.m_key2+"]");
        // Returns false before the base openAd runs, so no SDK setup or request happens without
        // permissions.
        if(!this.hasPerssions()){
            return false;
        }
        super.openAd();
        // The holder must be initialized with the app key before createAdNative can use it.
        if (mTTAdNative == null) {
            AQUtility.setDebug(false);
            TTAdManagerHolder.init(m_activity, m_adinfo.m_key1);
            mTTAdNative = TTAdManagerHolder.get().createAdNative(m_activity);
            TTAdManagerHolder.get().requestPermissionIfNecessary(m_activity);
        }
        if(mAdSlot==null){
            // 原生广告类型 1: banner
            mAdSlot = new AdSlot.Builder()
                    .setCodeId(m_adinfo.m_key2)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 90)
                    .setNativeAdType(1)
                    .build();
            loadBannerAd(mAdSlot);
        }

        return true;
    }

    @Override
    public void stopAd() {
                // Logs the current call stack first, showing which caller triggered the close.
                printTrack();
        super.stopAd();
        Log.d(TAGNAME,"toutiao 广告关闭 调用CloseAd");
        // No banner was inflated yet, or it was already removed; this returns before mAdSlot is
        // cleared.
        if(m_adLayout==null){
            return;
        }
        m_adLayout.setVisibility(View.INVISIBLE);
        m_parentlayout.removeView(m_adLayout);
        m_adLayout = null;
        // Clearing the slot lets the next openAd build a new one and load again.
        mAdSlot = null;
    }

    /**
     * Joins all stack frames of the current thread into one info log line, each as class.method()
     * line, with " <- " and a line break between frames.
     */
    public void printTrack() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if(trace == null)
        {
            System.out.println("无堆栈...");
            return;
        }
        StringBuffer sb = new StringBuffer();
        for(StackTraceElement element : trace){
            if(sb.length() >0)
            {
                sb.append(" <- ");
                sb.append(System.getProperty("line.separator"));
            }
            sb.append(MessageFormat.format("{0}.{1}() {2}"
                    , element.getClassName()
                    , element.getMethodName()
                    , element.getLineNumber()));
        }
        Log.i(TAGNAME,sb.toString());
    }
    /**
     * Binds one loaded ad into the inflated banner: text, an optional icon loaded with Glide,
     * download handling for download-type ads, and click registration.
     */
    private void setAdData(View adLayout,TTNativeAd ad) {
        TextView title = adLayout.findViewById(R.id.tv_native_ad_title);
        title.setText( ad.getTitle());
        TextView description = adLayout.findViewById(R.id.tv_native_ad_desc);
        description.setText( ad.getDescription());
        TTImage icon = ad.getIcon();
        // An absent or invalid icon leaves the icon view with its layout default.
        if (icon != null && icon.isValid()) {
            ImageView iconView=adLayout.findViewById(R.id.iv_native_icon);
            Glide.with(m_activity).load(icon.getImageUrl()).into(iconView);
        }

        int interactionType = ad.getInteractionType();
        // 4: 下载类广告
        switch (interactionType) {
            // Only type 4 gets the activity and mDownloadListener, so only those ads relabel the
            // button with download progress; every other type leaves the ad as is.
            case 4:
                ad.setActivityForDownloadApp(m_activity);
                ad.setDownloadListener(mDownloadListener);
                break;
            case 3:
                break;
            case 2:
                break;
            default:
                break;
        }

        View downloadView = adLayout.findViewById(R.id.img_download);
        downloadView.setVisibility(View.INVISIBLE);
        Button creativeButton = adLayout.findViewById(R.id.btn_banner);
        // Kept in a field so the download listener, which outlives this call, can relabel it.
        mCreativeButton = creativeButton;
        List<View> clickViewList = new ArrayList<View>();
        clickViewList.add(creativeButton);
        ArrayList<View> creativeViewList = new ArrayList<>();

        // The whole layout is registered with the SDK, the button is the only click view and the
        // creative list is empty; this object receives onAdClicked, onAdCreativeClick and
        // onAdShow.
        ad.registerViewForInteraction((ViewGroup) adLayout, clickViewList, creativeViewList, null, this);

    }
    /**
     * A click on dislikeView opens the ad's dislike dialog when the SDK gives one; the choice
     * comes back to onSelected or onCancel.
     */
    private void bindDislikeAction(TTNativeAd ad, View dislikeView) {
        final TTAdDislike ttAdDislike = ad.getDislikeDialog(m_activity);
        if (ttAdDislike != null)
            ttAdDislike.setDislikeInteractionCallback(this);
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null)
                    ttAdDislike.showDislikeDialog();
                return;
            }
        });
    }
    /**
     * Dropping the button reference makes later download callbacks skip relabeling.
     */
    public void Destory() {
        super.Destory();
        if(mCreativeButton!=null){
            mCreativeButton = null;
        }
    }
    @Override
    public boolean IsSupposeClose() {
        return true;
    }

    @Override
    public void onError(int code, String message) {
        Log.i(TAGNAME, "onError,load error : " + code + ", " + message);
        bannerOpenAdFailed("");
        mAdSlot = null;
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> ads) {
        // A load without an ad counts as a failed load, so the next openAd requests again.
        if (ads == null || ads.isEmpty() || ads.get(0) == null) {
            onError(0, "no ad");
            return;
        }
        // Inflated with attachToRoot false, so the parent only supplies layout params and the view
        // is added explicitly below.
        m_adLayout = LayoutInflater.from(m_activity).inflate(R.layout.native_ad_xx, m_parentlayout,false);
        if(m_adLayout==null){
            return;
        }
        if(mCreativeButton!=null){
            mCreativeButton = null;
        }
        // Clears every child, including any earlier banner, so only the new banner is shown.
        m_parentlayout.removeAllViews();
        m_parentlayout.addView(m_adLayout);
        setAdData(m_adLayout,ads.get(0));
    }
    /**
     * Each callback relabels mCreativeButton only while it is set; it is null after Destory or
     * while a new load is being bound.
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {

            if (mCreativeButton != null) {
                mCreativeButton.setText("开始下载");
            }
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                // An unknown or zero size would divide by zero, so it shows 0; otherwise integer
                // percent, e.g. 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载中 percent: 0");
                } else {
                    mCreativeButton.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                // Same guard and integer percent as in onDownloadActive, shown while paused.
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载暂停 percent: 0");
                } else {
                    mCreativeButton.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("重新下载");
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击打开");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            if (mCreativeButton != null) {
                mCreativeButton.setText("点击安装");
            }
        }
    };
    private  Button mCreativeButton;
    private View m_adLayout;
    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        if (ad != null) {
            Log.i(TAGNAME, "广告" + ad.getTitle() + "被点击");
        }
        Log.i(TAGNAME,"toutiao banner AD onADClicked");
        // Both click callbacks forward to adClick, so a button click and a general click are
        // reported the same way.
        adClick();
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        if (ad != null) {
            Log.i(TAGNAME, "广告" + ad.getTitle() + "被创意按钮被点击");
        }
        Log.i(TAGNAME,"toutiao banner AD onADClicked");
        adClick();
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        if (ad != null) {
            Log.i(TAGNAME, "广告" + ad.getTitle() + "展示");
        }
        Log.i(TAGNAME,"toutiao banner AD onAdShow");
        // Success is reported when the ad is shown, not when it loads.
        bannerOpenAdSucc();
    }

    @Override
    public void onSelected(int position, String value) {
        // A dislike choice removes the banner from the parent but leaves m_adLayout and mAdSlot
        // set.
        m_parentlayout.removeAllViews();
    }

    @Override
    public void onCancel() {
    }
}
