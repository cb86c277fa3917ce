// Stand-in for the InMobi SDK (com.inmobi.ads.InMobiNative, outside ad SDK): load() reports success on the main
// thread (failure before InMobiSdk.init or for a bad placement), from any calling thread; the loaded ad is a
// plain native ad (title and description name the placement, no icon, not an app download) whose primary view
// is a coloured view of the asked width; a tap on it, or reportAdClickAndOpenLandingPage, reports a click.
package com.inmobi.ads;

import android.graphics.Color;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import standin.ads.AdScreen;

public class InMobiNative {
    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);
    }

    private final Context mContext;
    private final long mPlacementId;
    private final NativeAdListener mListener;
    private volatile boolean mReady = false;
    private volatile boolean mDestroyed = false;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        mContext = context;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void load() {
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                InMobiAdRequestStatus error = InMobiAdRequestStatus.check(mPlacementId);
                if (error != null) {
                    mListener.onAdLoadFailed(InMobiNative.this, error);
                    return;
                }
                mReady = true;
                mListener.onAdLoadSucceeded(InMobiNative.this);
            }
        });
    }

    public boolean isReady() {
        return mReady && !mDestroyed;
    }

    /**
     * isAppDownload, getAdIconUrl, getAdLandingPageUrl and getAdRating give fixed values here
     * (false, null, null, 0f) for every ad, while the InMobi SDK returns the loaded ad's own data.
     */
    public boolean isAppDownload() {
        return false;
    }

    public String getAdIconUrl() {
        return null;
    }

    public String getAdTitle() {
        return mReady ? "InMobi Native " + mPlacementId : null;
    }

    public String getAdDescription() {
        return mReady ? "InMobi placement " + mPlacementId : null;
    }

    public String getAdCtaText() {
        return mReady ? "Open" : null;
    }

    public String getAdLandingPageUrl() {
        return null;
    }

    public float getAdRating() {
        return 0f;
    }

    /**
     * Only reports the click here; no landing page is opened, unlike the InMobi SDK.
     */
    public void reportAdClickAndOpenLandingPage() {
        if (mReady && !mDestroyed) {
            mListener.onAdClicked(this);
        }
    }

    /**
     * Builds a new TextView on every call and ignores convertView and parent; onAdImpressed fires
     * as soon as the view is built, each time, not when it is seen on screen.
     */
    public View getPrimaryViewOfWidth(View convertView, ViewGroup parent, int width) {
        if (!mReady || mDestroyed) {
            return null;
        }
        TextView view = new TextView(mContext);
        view.setText(getAdTitle());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xff1f8a70);
        view.setMinWidth(width);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportAdClickAndOpenLandingPage();
            }
        });
        mListener.onAdImpressed(this);
        return view;
    }

    public void destroy() {
        mDestroyed = true;
        mReady = false;
    }
}
