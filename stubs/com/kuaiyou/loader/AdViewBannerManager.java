// Stand-in for the AdView (kuaiyou) SDK (com.kuaiyou.loader.AdViewBannerManager, outside ad SDK): its layout is a
// plain banner view; once a listener is set it reports received and displayed on the main thread (failed for an
// empty app key); a tap reports a click.
package com.kuaiyou.loader;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;

import standin.ads.AdScreen;

public class AdViewBannerManager {
    public static int BANNER_AUTO_FILL = 0;

    private final String mAppKey;
    private final TextView mLayout;
    private AdViewBannerListener mListener = null;

    public AdViewBannerManager(Context context, String appKey, int size, boolean canClose) {
        mAppKey = appKey;
        mLayout = new TextView(context);
        mLayout.setText("AdView Banner " + appKey);
        mLayout.setGravity(Gravity.CENTER);
        mLayout.setTextColor(Color.WHITE);
        mLayout.setBackgroundColor(0xffd6792f);
        mLayout.setMinHeight(50);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked();
                }
            }
        });
    }

    public void setRefreshTime(int seconds) {
    }

    public void setOpenAnim(boolean anim) {
    }

    public void setOnAdViewListener(AdViewBannerListener listener) {
        mListener = listener;
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (mAppKey == null || mAppKey.isEmpty()) {
                    mListener.onAdFailedReceived("empty app key");
                    return;
                }
                mListener.onAdReceived();
                mListener.onAdDisplayed();
            }
        });
    }

    public View getAdViewLayout() {
        return mLayout;
    }
}
