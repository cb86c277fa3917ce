// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.SplashAd, outside ad SDK): on creation it puts a plain
// splash view into the container and reports it presented on the main thread (failed without an app sid),
// reports a tap as a click, and after SHOW_SECONDS removes the view and reports it dismissed.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import standin.ads.AdScreen;

public class SplashAd {
    static final int SHOW_SECONDS = 5;

    public static void setAppSid(Context context, String appSid) {
        AdView.sAppSid = appSid;
    }

    public SplashAd(Context context, final ViewGroup container, final SplashAdListener listener,
                    String placeId, final boolean canClick) {
        final TextView view = new TextView(context);
        view.setText("Baidu Splash " + placeId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xff2f6fd6);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick) {
                    listener.onAdClick();
                }
            }
        });
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AdView.sAppSid == null || AdView.sAppSid.isEmpty()) {
                    listener.onAdFailed("app sid not set");
                    return;
                }
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdPresent();
                AdScreen.MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(view);
                        listener.onAdDismissed();
                    }
                }, SHOW_SECONDS * 1000L);
            }
        });
    }
}
