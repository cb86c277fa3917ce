/*
 * Splash plugin built on the SplashAd SDK. initAd passes the permission check, then inflates the
 * splash layout once into m_parentlayout and hides it along with its skip view. It also binds the
 * ad container and fills in the app logo and name. openAd shows the layout and creates the
 * SplashAd once, using key1 as the app sid and passing key2 to the constructor. Listener events
 * report show, close, failure or click to the delegate, and the show, dismiss and failure events
 * also clear the SplashAd reference.
 */
package com.drarelin.base.splash;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.drarelin.base.plugin.XXSplashADBase;
import com.drarelin.base.plugin.XXUtils;

public class AdSplashBaidu extends XXSplashADBase implements SplashAdListener {
    private String TAGNAME = "AdSplashBaidu";
    /**
     * Replaces the base list; hasPerssions checks these before initAd and openAd proceed.
     */
    private static String[] PERMISSIONS = new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_COARSE_LOCATION"
    };
    private RelativeLayout m_adLayout = null;
    private ViewGroup m_container;

    private ImageView m_iconview = null;
    private TextView m_iconText = null;

    private SplashAd m_splashAD;
    public AdSplashBaidu() {
    }
    public String[] getPerssions(){
        return PERMISSIONS;
    }

    /**
     * The keys are logged before the permission check, so they appear even when setup stops there.
     */
    public void initAd() {
        Log.d(TAGNAME,"baidu splash 广告：key1="+m_adinfo.m_key1 +"  key2="+ m_adinfo.m_key2);
        if(!hasPerssions()){
            return;
        }
        int ad_id = XXUtils.GetResourceId(m_activity, "gdt_splash", "layout");
        if (m_adLayout == null){
            m_adLayout = (RelativeLayout)View.inflate(m_activity, ad_id, null);

            m_adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAGNAME,"m_adLayout onClick");
                }
            });
            m_parentlayout.addView(m_adLayout);
        }
        // The layout stays hidden until openAd. The skip view is hidden too, because this plugin
        // runs no countdown.
        m_adLayout.setVisibility(View.INVISIBLE);
        int skip_id = XXUtils.GetResourceId(m_activity, "skip_view", "id");
        m_adLayout.findViewById(skip_id).setVisibility(View.INVISIBLE);

        int container_id = XXUtils.GetResourceId(m_activity, "splash_container", "id");
        m_container = m_adLayout.findViewById(container_id);

        int log_id = XXUtils.GetResourceId(m_activity, "app_logo", "id");
        LinearLayout logo_layout = m_adLayout.findViewById(log_id);
        m_iconview = logo_layout.findViewById(XXUtils.GetResourceId(m_activity, "app_icon", "id"));
        m_iconText = logo_layout.findViewById(XXUtils.GetResourceId(m_activity, "text_name", "id"));
        Drawable icon = XXUtils.getAppIcon(m_activity);
        if(icon != null){
            m_iconview.setImageDrawable(icon);
        }
        String app_name = XXUtils.getAppName(m_activity);
        if(app_name.length() > 0){
            m_iconText.setText(app_name+"加载中...");
        }else{
            m_iconText.setText("正在加载数据，请稍候...");
        }

    }

    public boolean openAd(){
        if(!hasPerssions()){
            return false;
        }
        super.openAd();
        Log.d(TAGNAME,"打开baidu splash 广告！");
        m_adLayout.setVisibility(View.VISIBLE);

        // While a SplashAd reference is held, further openAd calls only show the layout. The
        // reference is cleared on show, dismiss and failure, so the next openAd builds a new
        // SplashAd.
        if(m_splashAD == null){
            AdSettings.setSupportHttps(false);
            SplashAd.setAppSid(m_activity,m_adinfo.m_key1);
            // The container bound in initAd receives the ad, and this object receives its listener
            // events.
            m_splashAD = new SplashAd(m_activity, m_container, this,m_adinfo.m_key2, true);
        }

        return true;
    }

    /**
     * A dismiss hides the layout and reports a close, which marks the splash finished.
     */
    @Override
    public void onAdDismissed() {
        Log.i(TAGNAME,"baidu splash SplashAD Dismissed");
        m_adLayout.setVisibility(View.INVISIBLE);
        SplashClose("baidu");
        m_splashAD = null;
    }

    @Override
    public void onAdFailed(String reason) {
        Log.i(TAGNAME,"baidu SplashAD onAdFailed, reason=" + reason);
        // On failure the layout is hidden, as on dismiss. The message carries a "baidu_fail="
        // prefix.
        m_adLayout.setVisibility(View.INVISIBLE);
        SplashFailed("baidu_fail="+reason);
        m_splashAD = null;
    }

    /**
     * Reports the show and clears m_isFinished, but leaves the layout visible.
     */
    @Override
    public void onAdPresent() {
        Log.i(TAGNAME,"baidu SplashAD onAdPresent");
        SplashShow("baidu");
        m_splashAD = null;
    }

    /**
     * A click is forwarded with the same tag string and does not change m_isFinished.
     */
    @Override
    public void onAdClick() {
        Log.i(TAGNAME,"baidu SplashAD onAdClick");
        SplashClick("baidu");
    }
}
