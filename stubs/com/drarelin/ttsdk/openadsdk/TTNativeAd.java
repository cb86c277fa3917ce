// Stand-in for the Toutiao (Pangle) ad SDK, repackaged as com.drarelin.ttsdk.openadsdk (outside SDK, not on Maven Central):
// a loaded native ad: its texts and pictures; the caller draws it, and the views it registers
// report the impression (once on screen) and the clicks.
package com.drarelin.ttsdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    /** Interaction type 3: the click opens a landing page (4 would be an app download). */
    private static final int INTERACTION_TYPE = 3;

    private final String mTitle;
    private final String mDescription;
    private final TTImage mIcon;
    private final TTImage mImage;

    TTNativeAd(String title, String description, TTImage icon, TTImage image) {
        mTitle = title;
        mDescription = description;
        mIcon = icon;
        mImage = image;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public TTImage getIcon() {
        return mIcon;
    }

    public List<TTImage> getImageList() {
        return mImage == null ? Collections.<TTImage>emptyList() : Collections.singletonList(mImage);
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    /** The stand-in's ads carry no logo picture. */
    public Bitmap getAdLogo() {
        return null;
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike(activity);
    }

    /**
     * Clicks on clickViews report onAdClicked, on creativeViews onAdCreativeClick (a view in both
     * lists counts as creative). The impression is reported once the container is on screen.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           List<View> creativeViews, View dislikeView,
                                           final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAdClicked(view, TTNativeAd.this);
                    }
                });
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAdCreativeClick(view, TTNativeAd.this);
                    }
                });
            }
        }
        AdNativeImpl.whenShown(container, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
