// Stand-in for the Toutiao (Pangle) ad SDK, repackaged as com.drarelin.ttsdk.openadsdk (outside SDK, not on Maven Central):
// a loaded banner: a plain picture view that reports its impression once on screen and its clicks.
package com.drarelin.ttsdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class TTBannerAd {
    /** Interaction type 3: the click opens a landing page. */
    private static final int INTERACTION_TYPE = 3;

    private final ImageView mView;

    TTBannerAd(Context context, Bitmap picture) {
        mView = new ImageView(context);
        mView.setImageBitmap(picture);
        mView.setAdjustViewBounds(true);
    }

    public View getBannerView() {
        return mView;
    }

    /** The stand-in serves one creative, so there is nothing to rotate. */
    public void setSlideIntervalTime(int ms) {
    }

    public void setBannerInteractionListener(final AdInteractionListener listener) {
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, INTERACTION_TYPE);
            }
        });
        AdNativeImpl.whenShown(mView, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(mView, INTERACTION_TYPE);
            }
        });
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
