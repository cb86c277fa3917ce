// Stand-in for the Youdao ad SDK's com.youdao.sdk.video.YouDaoVideo (outside SDK, not in Maven Central): loadAd
// "loads" a video for the ad unit and reports success and ready on the main thread; play() shows a plain black view
// over the activity for PLAY_MS, reporting start and impression, then end and closed.
package com.youdao.sdk.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.RequestParameters;

public class YouDaoVideo {
    public static final long PLAY_MS = 1000;

    public interface YouDaoVideoListener {
        void onSuccess(VideoAd videoAd);
        void onFail(NativeErrorCode nativeErrorCode);
    }

    public interface YouDaoVideoEventListener {
        void onReady(VideoAd videoAd);
        void onPlayStop(VideoAd videoAd);
        void onPlayStart(VideoAd videoAd);
        void onPlayEnd(VideoAd videoAd, String url);
        void onImpression(VideoAd videoAd);
        void onError(VideoAd videoAd, NativeErrorCode nativeErrorCode);
        void onClosed(VideoAd videoAd);
        void onClick(VideoAd videoAd);
    }

    private final String adUnitId;
    private final Context context;
    private final YouDaoVideoListener listener;
    private YouDaoVideoEventListener eventListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoAd videoAd;
    private FrameLayout playerView;

    public YouDaoVideo(String adUnitId, String placement, Context context, YouDaoVideoListener listener) {
        this.adUnitId = adUnitId;
        this.context = context;
        this.listener = listener;
    }

    public void setmYouDaoVideoEventListener(YouDaoVideoEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void loadAd(RequestParameters parameters) {
        handler.post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onFail(NativeErrorCode.EMPTY_AD_UNIT_ID);
                    return;
                }
                videoAd = new VideoAd();
                listener.onSuccess(videoAd);
                if (eventListener != null) {
                    eventListener.onReady(videoAd);
                }
            }
        });
    }

    public boolean isReady() {
        return videoAd != null && playerView == null;
    }

    public void play() {
        if (!isReady()) {
            if (eventListener != null) {
                eventListener.onError(videoAd, NativeErrorCode.VIDEO_NOT_READY);
            }
            return;
        }
        final VideoAd playing = videoAd;
        playerView = new FrameLayout(context);
        playerView.setBackgroundColor(Color.BLACK);
        if (context instanceof Activity) {
            ((Activity) context).addContentView(playerView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        eventListener.onPlayStart(playing);
        eventListener.onImpression(playing);
        handler.postDelayed(new Runnable() {
            public void run() {
                if (playerView == null) {
                    return;
                }
                eventListener.onPlayEnd(playing, "");
                removePlayer();
                videoAd = null;
                eventListener.onClosed(playing);
            }
        }, PLAY_MS);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removePlayer();
        videoAd = null;
    }

    private void removePlayer() {
        if (playerView != null && playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        playerView = null;
    }
}
