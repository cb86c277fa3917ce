// Stand-in for the InMobi SDK (com.inmobi.ads.InMobiBanner, outside ad SDK): a plain banner view; load() reports
// success on the main thread (failure before InMobiSdk.init or for a bad placement); a tap reports an
// interaction.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import standin.ads.AdScreen;

/**
 * Extends TextView here, while the InMobi banner is a RelativeLayout, so it shows only its
 * placement text on a coloured background.
 */
public class InMobiBanner extends TextView {
    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    private final long mPlacementId;
    private BannerAdListener mListener = null;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        mPlacementId = placementId;
        setText("InMobi Banner " + placementId);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xff1f8a70);
        setMinHeight(50);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdInteraction(InMobiBanner.this, new HashMap<Object, Object>());
                }
            }
        });
    }

    public void setListener(BannerAdListener listener) {
        mListener = listener;
    }

    /**
     * No ad is fetched over the network: the result rests only on init and the placement id, so
     * no-fill or network failures never occur.
     */
    public void load() {
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                InMobiAdRequestStatus error = InMobiAdRequestStatus.check(mPlacementId);
                if (error != null) {
                    mListener.onAdLoadFailed(InMobiBanner.this, error);
                } else {
                    mListener.onAdLoadSucceeded(InMobiBanner.this);
                }
            }
        });
    }
}
