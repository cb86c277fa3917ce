// Stand-in for the Toutiao (Pangle) ad SDK, repackaged as com.drarelin.ttsdk.openadsdk (outside SDK, not on Maven Central):
// a loaded rewarded video, played as a full-screen dialog with the picture and a countdown of
// PLAY_SECONDS: shown -> onAdShow; played to the end -> onVideoComplete and onRewardVerify(true,
// the slot's amount and name), then the close button appears; closed before the end -> onSkippedVideo;
// any close -> onAdClose; a tap on the bar -> onAdVideoBarClick.
package com.drarelin.ttsdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import standin.ads.AdScreen;

/**
 * Shows a still picture for PLAY_SECONDS in a full-screen dialog instead of playing a video; the
 * reward is always reported as verified (true) on the device, and onVideoError is never called,
 * because no playback can fail.
 */
public class TTRewardVideoAd {
    static final int PLAY_SECONDS = 5;

    private final Bitmap mPicture;
    private final String mRewardName;
    private final int mRewardAmount;
    private RewardAdInteractionListener mListener;

    TTRewardVideoAd(Bitmap picture, String rewardName, int rewardAmount) {
        mPicture = picture;
        mRewardName = rewardName;
        mRewardAmount = rewardAmount;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * The download listener is ignored here, so no app-download progress callbacks ever arrive,
     * unlike the SDK, which reports download ads' progress through it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(mPicture);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView counter = new TextView(activity);
        root.addView(counter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        TextView bar = new TextView(activity);
        bar.setText("了解详情");
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onAdVideoBarClick();
            }
        });
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog.setContentView(root);

        final int[] left = {PLAY_SECONDS};
        final boolean[] complete = {false};
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (left[0] > 0) {
                    counter.setText(left[0] + "s");
                    left[0]--;
                    AdScreen.MAIN.postDelayed(this, 1000);
                    return;
                }
                complete[0] = true;
                counter.setText("关闭");
                counter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                if (mListener != null) {
                    mListener.onVideoComplete();
                    mListener.onRewardVerify(true, mRewardAmount, mRewardName);
                }
            }
        };
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (mListener != null) mListener.onAdShow();
                tick.run();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                AdScreen.MAIN.removeCallbacks(tick);
                if (mListener == null) return;
                if (!complete[0]) mListener.onSkippedVideo();
                mListener.onAdClose();
            }
        });
        dialog.show();
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
