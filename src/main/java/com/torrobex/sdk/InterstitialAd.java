/*
 * Wraps an interstitial ad around an InterstitialAdBridge, which does the loading and showing. It
 * turns the bridge's argument-free callbacks into calls on the public listener, and each of those
 * calls also receives this ad. The constructor builds a Handler on the context's main looper.
 * setAdListener installs an adapter on the bridge that, for every event, either calls the public
 * listener directly or posts the call to that handler. The choice depends on the delay last passed
 * to loadAd and on whether the event arrives on the main thread. Apart from listener and load
 * handling, the public methods forward straight to the bridge.
 */
package com.torrobex.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import com.torrobex.sdk.core.AdRequest;
import com.torrobex.sdk.loader.InterstitialAdBridge;
import com.torrobex.sdk.utility.AppLogger;

public class InterstitialAd extends Ad {
    /**
     * Callback set used by the bridge; its methods carry no Ad argument, so the adapter built in
     * setAdListener supplies InterstitialAd.this when relaying each event.
     */
    public interface __InterstitialAdListener {
        /**
         * Interstitial ad is loaded and ready to be displayed
         */
        void onAdLoaded();

        /**
         * Interstitial ad failed to load
         * @param error
         */
        void onError(AdError error);

        /**
         * Interstitial ad is displayed
         */
        void onInterstitialDisplayed();

        /**
         * Interstitial ad is dismissed
         */
        void onInterstitialDismissed();

        /**
         * When an interstitial is clicked
         */
        void onAdClicked();

        /**
         * Significant of a log impression
         */
        void onAdImpression();

        /**
         * Video ad mute event
         */
        public void onAdMute();

        /**
         * Video ad unmute event
         */
        public void onAdUnmute();

        /**
         * When the video ad is playing.
         */
        public void onVideoProgress(int pos, int dur);

        /**
         * When the video ad starts.
         */
        public void onVideoStart();

        /**
         * When the video ad is completed.
         */
        public void onVideoEnd();
    }

    /**
     * Public callback set for apps; every method receives the ad that raised the event, which is
     * this InterstitialAd whenever the call comes from the adapter in setAdListener or from
     * loadAd's early error path.
     */
    public interface InterstitialAdListener {
        /**
         * Interstitial ad is loaded and ready to be displayed
         */
        void onAdLoaded(Ad ad);

        /**
         * Interstitial ad failed to load
         * @param error
         */
        void onError(Ad ad, AdError error);

        /**
         * Interstitial ad is displayed
         */
        void onInterstitialDisplayed(Ad ad);

        /**
         * Interstitial ad is dismissed
         */
        void onInterstitialDismissed(Ad ad);

        /**
         * When an interstitial is clicked
         */
        void onAdClicked(Ad ad);

        /**
         * Significant of a log impression
         */
        void onAdImpression(Ad ad);

        /**
         * Ad mute event
         */
        public void onAdMute(Ad ad);

        /**
         * Ad unmute event
         */
        public void onAdUnmute(Ad ad);

        /**
         * Video start event
         */
        public void onVideoStart(Ad ad);

        /**
         * When the video ad is completed.
         */
        public void onVideoEnd(Ad ad);

        /**
         * When the video ad is playing.
         */
        public void onVideoProgress(Ad ad, int pos, int dur);
    }

    /**
     * Bound to the main looper of the constructor's context, so any listener call posted here runs
     * on the UI thread no matter which thread the bridge reported from.
     */
    private Handler handler = null;
    /**
     * Does all loading, showing and sizing work; assigned only in the constructor, and every
     * method here dereferences it without a null check.
     */
    private InterstitialAdBridge adDelegate = null;
    /**
     * Read by each adapter callback when the event fires and again inside posted Runnables, so
     * replacing the listener after an event is queued routes that event to the new listener.
     */
    private InterstitialAdListener listener = null;

    /**
     * Create an interstitial ad with a placement id
     * @param ctx
     * @param placementId
     */
    public InterstitialAd(Context ctx, String placementId) {
        this.handler =
            new Handler(ctx.getMainLooper());
        // The placement id given here is what the bridge loads; the bridge also receives the
        // request object returned by AdRequest.getInstance for this context.
        adDelegate = new InterstitialAdBridge(AdRequest.getInstance(ctx), ctx, placementId);
    }

    /**
     * Set interstitial ad event listener
     * @param listener
     */
    public void setAdListener(InterstitialAdListener listener) {
        // Stored before the null check because the adapter's callbacks read this field, not the
        // parameter, so they see whatever value is current.
        this.listener = listener;

        // Passing null detaches the adapter from the bridge, so no further events are relayed
        // until a non-null listener is set again.
        if(listener == null) {
            adDelegate.setAdListener(null);
            return;
        }

        // A fresh adapter is installed on each non-null call, and all eleven of its methods follow
        // one pattern. Each drops the event if the listener is null, or calls inline when delay is
        // zero and the thread is the main one. Otherwise it posts the call to the handler. In
        // every case, an exception thrown by the app's code is logged rather than passed back to
        // the bridge.
        adDelegate.setAdListener(new __InterstitialAdListener() {
            @Override
            public void onError(final AdError error) {
                // The field is re-read here rather than captured, so once destroy or
                // setAdListener(null) has cleared it, events are silently dropped.
                if(InterstitialAd.this.listener == null) {
                    return;
                }

                // Inline delivery needs both conditions. After loadAd(0), an error raised on the
                // main thread reaches the app before this method returns. With a nonzero delay, or
                // an event raised on a worker thread, the call is queued and runs later on the
                // main looper.
                if(InterstitialAd.this.delay == 0 && isMainThread()) {
                    try {
                        // An exception thrown by the app's listener is logged through
                        // AppLogger.error and swallowed, so the bridge's own processing carries
                        // on.
                        InterstitialAd.this.listener.onError(InterstitialAd.this, error);
                    }
                    catch(Exception e) {
                        AppLogger.error(e);
                    }
                }
                else {
                    // error is final so the Runnable can capture it, while the listener field is
                    // looked up only when the Runnable actually runs.
                    InterstitialAd.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InterstitialAd.this.listener.onError(InterstitialAd.this, error);
                            }
                            catch(Exception e) {
                                AppLogger.error(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdLoaded() {
                if(InterstitialAd.this.listener == null) {
                    return;
                }

                // Same routing as onError; for example, loadAd(500) leaves delay at 500, so even
                // an onAdLoaded raised on the main thread is posted rather than called inline.
                if(InterstitialAd.this.delay == 0 && isMainThread()) {
                    try {
                        InterstitialAd.this.listener.onAdLoaded(InterstitialAd.this);
                    }
                    catch(Exception e) {
                        AppLogger.error(e);
                    }
                }
                else {
                    InterstitialAd.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InterstitialAd.this.listener.onAdLoaded(InterstitialAd.this);
                            }
                            catch(Exception e) {
                                AppLogger.error(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onInterstitialDisplayed() {
                if(InterstitialAd.this.listener == null) {
                    return;
                }

                // Display, dismissal, click and impression events below all use the same delay and
                // thread test, so their order as seen by the app follows the order in which they
                // were handed to the handler.
                if(InterstitialAd.this.delay == 0 && isMainThread()) {
                    try {
                        InterstitialAd.this.listener.onInterstitialDisplayed(InterstitialAd.this);
                    }
                    catch(Exception e) {
                        AppLogger.error(e);
                    }
                }
                else {
                    InterstitialAd.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InterstitialAd.this.listener.onInterstitialDisplayed(InterstitialAd.this);
                            }
                            catch(Exception e) {
                                AppLogger.error(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onInterstitialDismissed() {
                if(InterstitialAd.this.listener == null) {
                    return;
                }

                if(InterstitialAd.this.delay == 0 && isMainThread()) {
                    try {
                        InterstitialAd.this.listener.onInterstitialDismissed(InterstitialAd.this);
                    }
                    catch(Exception e) {
                        AppLogger.error(e);
                    }
                }
                else {
                    InterstitialAd.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InterstitialAd.this.listener.onInterstitialDismissed(InterstitialAd.this);
                            }
                            catch(Exception e) {
                                AppLogger.error(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdClicked() {
                if(InterstitialAd.this.listener == null) {
                    return;
                }

                if(InterstitialAd.this.delay == 0 && isMainThread()) {
                    try {
                        InterstitialAd.this.listener.onAdClicked(InterstitialAd.this);
                    }
                    catch(Exception e) {
                        AppLogger.error(e);
                    }
                }
                else {
                    InterstitialAd.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InterstitialAd.this.listener.onAdClicked(InterstitialAd.this);
                            }
                            catch(Exception e) {
                                AppLogger.error(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdImpression() {
                if(InterstitialAd.this.listener == null) {
                    return;
                }

                if(InterstitialAd.this.delay == 0 && isMainThread()) {
                    try {
                        InterstitialAd.this.listener.onAdImpression(InterstitialAd.this);
                    }
                    catch(Exception e) {
                        AppLogger.error(e);
                    }
                }
                else {
                    InterstitialAd.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InterstitialAd.this.listener.onAdImpression(InterstitialAd.this);
                            }
                            catch(Exception e) {
                                AppLogger.error(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdMute() {
                if(InterstitialAd.this.listener == null) {
                    return;
                }

                // Mute and unmute carry no state of their own here; the app only learns the change
                // through these calls.
                if(InterstitialAd.this.delay == 0 && isMainThread()) {
                    try {
                        InterstitialAd.this.listener.onAdMute(InterstitialAd.this);
                    }
                    catch(Exception e) {
                        AppLogger.error(e);
                    }
                }
                else {
                    InterstitialAd.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InterstitialAd.this.listener.onAdMute(InterstitialAd.this);
                            }
                            catch(Exception e) {
                                AppLogger.error(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdUnmute() {
                if(InterstitialAd.this.listener == null) {
                    return;
                }

                if(InterstitialAd.this.delay == 0 && isMainThread()) {
                    try {
                        InterstitialAd.this.listener.onAdUnmute(InterstitialAd.this);
                    }
                    catch(Exception e) {
                        AppLogger.error(e);
                    }
                }
                else {
                    InterstitialAd.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InterstitialAd.this.listener.onAdUnmute(InterstitialAd.this);
                            }
                            catch(Exception e) {
                                AppLogger.error(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onVideoStart() {
                if(InterstitialAd.this.listener == null) {
                    return;
                }

                if(InterstitialAd.this.delay == 0 && isMainThread()) {
                    try {
                        InterstitialAd.this.listener.onVideoStart(InterstitialAd.this);
                    }
                    catch(Exception e) {
                        AppLogger.error(e);
                    }
                }
                else {
                    InterstitialAd.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InterstitialAd.this.listener.onVideoStart(InterstitialAd.this);
                            }
                            catch(Exception e) {
                                AppLogger.error(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onVideoEnd() {
                if(InterstitialAd.this.listener == null) {
                    return;
                }

                if(InterstitialAd.this.delay == 0 && isMainThread()) {
                    try {
                        InterstitialAd.this.listener.onVideoEnd(InterstitialAd.this);
                    }
                    catch(Exception e) {
                        AppLogger.error(e);
                    }
                }
                else {
                    InterstitialAd.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InterstitialAd.this.listener.onVideoEnd(InterstitialAd.this);
                            }
                            catch(Exception e) {
                                AppLogger.error(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onVideoProgress(final int pos, final int dur) {
                if(InterstitialAd.this.listener == null) {
                    return;
                }

                // pos and dur are final so each posted Runnable delivers the values of its own
                // event, even when later progress events are queued before it runs.
                if(InterstitialAd.this.delay == 0 && isMainThread()) {
                    try {
                        InterstitialAd.this.listener.onVideoProgress(InterstitialAd.this, pos, dur);
                    }
                    catch(Exception e) {
                        AppLogger.error(e);
                    }
                }
                else {
                    InterstitialAd.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InterstitialAd.this.listener.onVideoProgress(InterstitialAd.this, pos, dur);
                            }
                            catch(Exception e) {
                                AppLogger.error(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Load a interstitial ad.
     */
    public void loadAd() {
        // Zero delay means this load goes through the readiness check in loadAd(long).
        loadAd(0L);
    }

    public void loadAd(long delay) {
        // Stored first because every adapter callback consults it, until the next loadAd, to
        // choose inline versus posted delivery.
        this.delay = delay;
        // Only an immediate load is refused when the bridge is not ready. For example, loadAd(0)
        // on a not-ready bridge reports SDK_INIT_NOT_READY_ERROR and returns, while loadAd(1000)
        // skips the check and goes to the bridge.
        if(this.delay == 0L && !adDelegate.isReady()) {
            // Copied to a local so the null test and the call use the same reference even if the
            // field changes in between.
            InterstitialAdListener listener = this.listener;
            if(listener != null) {
                // Called directly on the caller's thread, outside the handler and without the
                // adapter's try/catch, so an exception from the listener propagates out of loadAd.
                listener.onError(this, AdError.SDK_INIT_NOT_READY_ERROR);
            }
            return;
        }

        adDelegate.loadAd(delay);
    }

    /**
     * Display an interstitial.
     */
    public void show() {
        adDelegate.show();
    }

    /**
     * Set whether the interstitial closes automatically when the user engages.
     * @param autoclose
     */
    public void setAutoCloseWhenEngaged(boolean autoclose) {
        adDelegate.setAutoCloseWhenEngaged(autoclose);
    }

    /**
     * Display an interstitial with requested size.
     * @param adWidth
     * @param adHeight
     */
    public void show(int adWidth, int adHeight) {
        // Width and height go to the bridge's showWithSize unchanged, with no validation here.
        adDelegate.showWithSize(adWidth, adHeight);
    }

    public void destroy() {
        // The bridge is destroyed before the listener is cleared. The adapter stays installed on
        // the bridge, but any callback arriving afterwards finds a null listener and returns
        // early.
        adDelegate.destroy();
        listener = null;
    }

    public void close() {
        adDelegate.close();
    }

    /**
     * These Ad accessors answer from the bridge on every call, so their values reflect the
     * bridge's current state rather than anything cached in this class.
     */
    @Override
    public int getAdId() {
        return adDelegate.getAdId();
    }

    @Override
    public String getEngageUrl() {
        return adDelegate.getEngageUrl();
    }

    @Override
    public boolean hasVideoContent() {
        return adDelegate.hasVideoContent();
    }

    @Override
    public void setSize(Rect size) {
        adDelegate.setSize(size);
    }

    @Override
    public Rect getSize() {
        return adDelegate.getSize();
    }
}
