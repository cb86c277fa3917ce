// Stand-in for the AdView (kuaiyou) SDK (com.kuaiyou.loader.AdViewSpreadManager, outside ad SDK): once a listener
// is set it puts a plain splash view into the container and reports received and displayed on the main thread
// (failed for an empty app key), reports a tap as a click, and after SHOW_SECONDS removes the view and reports it
// closed.
package com.kuaiyou.loader;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;

import standin.ads.AdScreen;

public class AdViewSpreadManager {
    static final int SHOW_SECONDS = 5;

    private final String mAppKey;
    private final ViewGroup mContainer;
    private final TextView mView;
    private AdViewSpreadListener mListener = null;

    public AdViewSpreadManager(Context context, String appKey, ViewGroup container) {
        mAppKey = appKey;
        mContainer = container;
        mView = new TextView(context);
        mView.setText("AdView Splash " + appKey);
        mView.setGravity(Gravity.CENTER);
        mView.setTextColor(Color.WHITE);
        mView.setBackgroundColor(0xffd6792f);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked();
                }
            }
        });
    }

    public void setBackgroundColor(int color) {
        mContainer.setBackgroundColor(color);
    }

    public void setSpreadNotifyType(int type) {
    }

    public void setOnAdViewListener(AdViewSpreadListener listener) {
        mListener = listener;
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mAppKey == null || mAppKey.isEmpty()) {
                    mListener.onAdFailedReceived("empty app key");
                    return;
                }
                mContainer.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mListener.onAdReceived();
                mListener.onAdDisplayed();
                AdScreen.MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdSpreadPrepareClosed();
                        mContainer.removeView(mView);
                        mListener.onAdClosed();
                    }
                }, SHOW_SECONDS * 1000L);
            }
        });
    }
}
