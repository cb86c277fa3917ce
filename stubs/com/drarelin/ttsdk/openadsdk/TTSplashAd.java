// Stand-in for the Toutiao (Pangle) ad SDK, repackaged as com.drarelin.ttsdk.openadsdk (outside SDK, not on Maven Central):
// a loaded splash: the picture with a "跳过 N" skip button. Once on screen -> onAdShow and a
// countdown of COUNTDOWN_SECONDS, ended by the skip button (onAdSkip) or by time (onAdTimeOver);
// a tap on the picture -> onAdClicked.
package com.drarelin.ttsdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import standin.ads.AdScreen;

public class TTSplashAd {
    static final int COUNTDOWN_SECONDS = 3;
    /**
     * Every splash here reports interaction type 3 (landing page) to onAdClicked and onAdShow,
     * whatever the ad, while the SDK reports each ad's own type.
     */
    private static final int INTERACTION_TYPE = 3;

    private final FrameLayout mView;
    private final TextView mSkip;
    private AdInteractionListener mListener;
    private int mLeft = COUNTDOWN_SECONDS;
    private boolean mEnded;

    TTSplashAd(Context context, Bitmap picture) {
        mView = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setImageBitmap(picture);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !mEnded) mListener.onAdClicked(v, INTERACTION_TYPE);
            }
        });
        mView.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mSkip = new TextView(context);
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(true);
            }
        });
        mView.addView(mSkip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        mListener = listener;
        AdNativeImpl.whenShown(mView, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(mView, INTERACTION_TYPE);
                tick();
            }
        });
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeft--;
            tick();
        }
    };

    private void tick() {
        if (mEnded) {
            return;
        }
        if (mLeft <= 0) {
            end(false);
            return;
        }
        mSkip.setText("跳过 " + mLeft);
        AdScreen.MAIN.postDelayed(mTick, 1000);
    }

    private void end(boolean skipped) {
        if (mEnded) {
            return;
        }
        mEnded = true;
        AdScreen.MAIN.removeCallbacks(mTick);
        if (mListener == null) {
            return;
        }
        if (skipped) {
            mListener.onAdSkip();
        } else {
            mListener.onAdTimeOver();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
