/*
 * Requests a native ad from the Toutiao SDK, wraps its first image in a non-cancelable dialog, and
 * reports load, show, click and close events to the base plugin. initAd sets up the SDK objects
 * once and calls loadInteractionAd. That request ends in onNativeAdLoad or onError. onNativeAdLoad
 * builds the dialog through showAd, and loadAdImage calls fullAdComplete once the picture is
 * ready. openAd shows the dialog only while m_fullisSucc is true. mAdSlot stays non-null while a
 * request is pending or an ad is held. onError and onDismiss clear it, so the next openAd or
 * isFullSucc starts a fresh request.
 */
package com.drarelin.base.full;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.plugin.XXADPluginBase;
import com.drarelin.ttsdk.TTAdManagerHolder;
import com.drarelin.ttsdk.openadsdk.AdSlot;
import com.drarelin.ttsdk.openadsdk.TTAdDislike;
import com.drarelin.ttsdk.openadsdk.TTAdNative;
import com.drarelin.ttsdk.openadsdk.TTImage;
import com.drarelin.ttsdk.openadsdk.TTNativeAd;
import com.drarelin.ttsdkad.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

//插屏广告
public class AdFullToutiaoNative extends XXADPluginBase  implements TTAdDislike.DislikeInteractionCallback,
                                                                    TTNativeAd.AdInteractionListener, TTAdNative.NativeAdListener {

    private	String TAGNAME = "AdFullToutiaoNative";

    /**
     * Created once in initAd. loadInteractionAd uses it without a null check, so initAd must run
     * first.
     */
    private  TTAdNative mTTAdNative;
    /**
     * Acts as the request guard: non-null blocks new loads and null allows one.
     */
    private AdSlot mAdSlot;
    /**
     * Stays null until an ad has loaded. openAd takes null to mean it must start a load instead of
     * showing.
     */
    private Dialog mAdDialog;
    private ImageView mAdImageView;
    private ViewGroup mRootView;
    private RequestManager mRequestManager;

    private ImageView mCloseImageView;
    private TextView mDislikeView;



    @Override
    public String[] getPerssions()
    {
        return PERMISSIONS;
    }
    /**
     * getPerssions returns this empty array.
     */
    private static String[] PERMISSIONS ={};
    private static String[] PERMISSIONS_BACK = {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Returns at once while mAdSlot is set, so repeated calls from openAd and isFullSucc never
     * start a second request for the same slot.
     */
    private void loadInteractionAd() {
        Log.d(TAGNAME, "创建广告, loadInteractionAd");
        if(mAdSlot != null){
            Log.d(TAGNAME, "创建广告, loadInteractionAd，已有");
            return ;
        }
        // Asks for a 600x900 image from the second ad key. The result arrives through the
        // NativeAdListener methods of this class.
        mAdSlot = new AdSlot.Builder()
                .setCodeId(m_adinfo.m_key2)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 900)
                .setNativeAdType(2) //请求原生广告时候，请务必调用该方法，设置参数为TYPE_BANNER或TYPE_INTERACTION_AD
                .build();

        //加载广告
        mTTAdNative.loadNativeAd(mAdSlot, this);
    }

    /**
     * Checks permissions first. SDK and Glide setup runs only while mTTAdNative is null, so later
     * calls only retry the load.
     */
    public void initAd(){
        Log.d(TAGNAME, "toutiao 开始创建 toutiao 全屏 广告  key=[" + m_adinfo.m_key1
                + "],m_baseinfo.m_key2 [" + m_adinfo.m_key2 + "]");
        if( !hasPerssions() ){
            return ;
        }
        if(mTTAdNative == null ) {
            mRequestManager = Glide.with(m_activity);
            // The holder is initialised with the first ad key before createAdNative is called on
            // it.
            TTAdManagerHolder.init(m_activity,m_adinfo.m_key1);
            mTTAdNative = TTAdManagerHolder.get().createAdNative(m_activity);
            TTAdManagerHolder.get().requestPermissionIfNecessary(m_activity);
        }
        loadInteractionAd();
    }

    @Override
    public boolean openAd(){
        Log.i(TAGNAME, "toutiao Intertistial openAd");
        if (!hasPerssions()) {
            return false;
        }

        // The base openAd runs before the readiness checks, even when this call ends up returning
        // false.
        super.openAd();
        // No dialog means no ad is held yet, so a load is started and the caller is told nothing
        // was shown.
        if( mAdDialog == null ){
            loadInteractionAd();
            return false;
        }
        if(m_fullisSucc) {
            mAdDialog.show();
            return true;
        }
        return false;
    }


    @Override
    public boolean isFullSucc(){
        if(!m_fullisSucc){
            // The load is posted to the main thread. The mAdSlot guard keeps repeated polling to a
            // single pending request.
            PluginCallManagerBase.runInMain( m_activity,
                    new XXHandlerCallBack() {
                        @Override
                        public void callBackIntString(int what, String obj) {
                            loadInteractionAd();
                        }
                    }, 0, "", 0);
        }
        return m_fullisSucc ;
    }


    //展示广告
    private void showAd(TTNativeAd  ad) {
        Log.i(TAGNAME, "toutiao Intertistial showAd");

        // Cancelling is turned off, so the dialog closes only through the close icon, the dislike
        // choice or an ad click. Each of these ends in onDismiss.
        mAdDialog = new Dialog(m_activity, R.style.native_insert_dialog);
        mAdDialog.setCancelable(false);
        mAdDialog.setContentView(R.layout.native_insert_ad_layout);

        mRootView = mAdDialog.findViewById(R.id.native_insert_ad_root);
        mAdImageView = mAdDialog.findViewById(R.id.native_insert_ad_img);

        //设置图片宽度
        DisplayMetrics dm = m_activity.getResources().getDisplayMetrics();
        // If there are no display metrics, width stays 0 and every size bound set below is 0.
        int width = 0;
        if (dm != null) {
            width = dm.widthPixels;
        }
        // A third of the screen width: 1080 px gives a 360 px minimum square.
        int widthThird = width / 3;
        mAdImageView.setMaxWidth(width);
        mAdImageView.setMinimumWidth(widthThird);
        mAdImageView.setMinimumHeight(widthThird);

        mCloseImageView = mAdDialog.findViewById(R.id.native_insert_close_icon_img);
        mDislikeView = mAdDialog.findViewById(R.id.native_insert_dislike_text);
        ImageView adLogo = mAdDialog.findViewById(R.id.native_insert_ad_logo);
        // The SDK logo bitmap is compressed to PNG bytes so Glide can load it. Any failure here is
        // swallowed, leaving the logo empty while the ad still shows.
        ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
        try {
            ad.getAdLogo().compress(Bitmap.CompressFormat.PNG, 100, imageStream);
            mRequestManager.load(imageStream.toByteArray()).asBitmap().into(adLogo);
        } catch (Exception e) {
        } finally {
            try {
                imageStream.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // The handlers are bound before the image loads. The ad counts as ready only when the
        // image arrives, so the views are already wired by then.
        bindCloseAction();
        bindDislikeAction(ad);
        bindViewInteraction(ad);
        loadAdImage(ad);
    }


    private void bindCloseAction() {
        // Closing hides the dialog and then resets state through onDismiss, so the next open
        // triggers a new request.
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAGNAME, "toutiao Intertistial click close");
                mAdDialog.dismiss();
                onDismiss();
            }
        });
    }

    //绑定视图交互
    private void bindViewInteraction(TTNativeAd ad) {
        // The picture is both the click view and the creative view. The SDK routes its clicks to
        // onAdClicked or onAdCreativeClick on this object.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mAdImageView);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(mAdImageView);
        ad.registerViewForInteraction(mRootView, clickViews, creativeViews, mDislikeView, this);

    }


    //绑定dislike事件
    private void bindDislikeAction(TTNativeAd ad) {
        // The SDK may return no dislike dialog. Both the callback setup and the click handler
        // check for null.
        final TTAdDislike ttAdDislike = ad.getDislikeDialog(m_activity);

        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(this);
        }
        mDislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
        //屏蔽用户使用
        mDislikeView.setVisibility(View.INVISIBLE);
    }


    /**
     * Clearing mAdSlot allows the next request, and clearing mAdDialog makes openAd load again
     * instead of showing a stale dialog.
     */
    private void onDismiss() {
        Log.d(TAGNAME, "toutiao onAdDismiss 插屏广告消失");
        fullAdClose();
        mAdSlot = null;
        mAdDialog = null;
    }

    private void loadAdImage(TTNativeAd ad) {
        // First request: the image is loaded straight into the view when the first entry is valid.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                mRequestManager
                        .load(image.getImageUrl())
                        .into(mAdImageView);
            }
        }

        // Without a first image the ad can never become ready, so it counts as a failed load.
        if (ad.getImageList() == null || ad.getImageList().isEmpty() || ad.getImageList().get(0) == null) {
            onError(0, "no image");
            return;
        }
        // Second request of the same URL into a custom target, so readiness is signalled only when
        // the drawable actually arrives.
        TTImage image = ad.getImageList().get(0);
        int width = image.getWidth();
        String url = image.getImageUrl();
        mRequestManager.load(url)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // The null check guards against a callback that arrives when no image view
                        // exists.
                        if (mAdImageView != null) {
                            mAdImageView.setImageDrawable(resource);
                            Log.d(TAGNAME, "toutiao loadInteractionAd IMG Ready");

                            fullAdComplete();
                        }
                    }
                });
    }


    /**
     * 当dislike弹出时，这里是否在相关view广告关闭的回调，点击了item后弹出的view被移除
     */
    @Override
    public void onSelected(int position, String value) {
        // Choosing a dislike reason closes the ad the same way as the close icon.
        mAdDialog.dismiss();
        onDismiss();
        Log.i(TAGNAME, "toutiao Intertistial click dislick");
    }

    /**
     * Cancelling the dislike dialog leaves the ad on screen.
     */
    @Override
    public void onCancel() {

    }



    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
        if (ttNativeAd != null) {
            Log.d(TAGNAME, "广告" + ttNativeAd.getTitle() + "被点击");
        }
        // A click closes the dialog, reports the click first and then the close through onDismiss.
        mAdDialog.dismiss();
        Log.i(TAGNAME, "toutiao  Intertistial AD onAdClicked");

        fullAdClick();
        onDismiss();
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        if (ttNativeAd != null) {
            Log.d(TAGNAME, "广告" + ttNativeAd.getTitle() + "被创意按钮被点击");
        }
        // Creative clicks follow the same path as ordinary clicks.
        mAdDialog.dismiss();
        Log.i(TAGNAME, "toutiao  Intertistial AD onAdClicked Creative");

        fullAdClick();
        onDismiss();
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        if (ttNativeAd != null) {
            Log.d(TAGNAME, "广告" + ttNativeAd.getTitle() + "展示");
        }

        Log.i(TAGNAME, "toutiao Intertistial AD onAdShow");

        // Reached when the SDK reports the ad as shown after openAd displays the dialog.
        fullOpenAdSucc();
    }



    @Override
    public void onError(int code, String message) {
        // Also reached with code 0 from onNativeAdLoad and loadAdImage when no usable ad or image
        // exists.
        Log.d(TAGNAME, "toutiao onError code: " + code + "  message: " + message);

        fullOpenAdFailed("toutiao fail");
        // Clearing the guard lets the next openAd or isFullSucc start a new request.
        mAdSlot = null;
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> ads) {
        // Only the first ad in the list is used. A load without one counts as a failed load.
        if (ads == null || ads.isEmpty() || ads.get(0) == null) {
            onError(0, "no ad");
            return;
        }

        Log.i(TAGNAME, "toutiao Intertistial AD  onNativeAdLoad");
        // Any further ads in the list are ignored.
        showAd(ads.get(0));

    }

}
