// Stand-in for the Toutiao (Pangle) ad SDK, repackaged as com.drarelin.ttsdk.openadsdk (outside SDK, not on Maven Central):
// the loader behind TTAdNative. It serves every request from this machine: the creative is a plain
// solid-colour picture of the requested size, kept as a PNG file in the app's cache folder, and each
// listener is called on the main thread.
package com.drarelin.ttsdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.ads.AdScreen;

class AdNativeImpl implements TTAdNative {
    static final int ERROR_NO_APP_ID = 40001;
    static final int ERROR_NO_CODE_ID = 40002;
    static final int ERROR_NATIVE_TYPE = 40003;
    static final int ERROR_CREATIVE = 40004;

    private static final int COLOR = 0xFF3F8EFC;

    private final Context mContext;
    private final String mAppId;

    AdNativeImpl(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    /** On the main thread: refuses a request without an app id or code id through onError, else runs load. */
    private void serve(final AdSlot slot, final ErrorListener listener, final Runnable load) {
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAppId)) {
                    listener.onError(ERROR_NO_APP_ID, "app id is empty");
                } else if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                } else {
                    load.run();
                }
            }
        });
    }

    @Override
    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        serve(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onBannerAdLoad(new TTBannerAd(mContext, picture(slot, 600, 90)));
            }
        });
    }

    @Override
    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        serve(slot, listener, new Runnable() {
            @Override
            public void run() {
                if (slot.getNativeAdType() != 1 && slot.getNativeAdType() != 2) {
                    listener.onError(ERROR_NATIVE_TYPE, "native ad type not set");
                    return;
                }
                TTImage image = imageFile(slot, 600, 300);
                TTImage icon = imageFile(null, 64, 64);
                if (image == null || icon == null) {
                    listener.onError(ERROR_CREATIVE, "creative not stored");
                    return;
                }
                List<TTNativeAd> ads = new ArrayList<TTNativeAd>();
                for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                    ads.add(new TTNativeAd("广告 " + slot.getCodeId(),
                            "图片宽 " + image.getWidth() + " px", icon,
                            TTAdSdk.NO_CREATIVE.contains(slot.getCodeId()) ? null : image));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    @Override
    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        serve(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onInteractionAdLoad(new TTInteractionAd(picture(slot, 600, 900)));
            }
        });
    }

    /** Answers at once, well inside the caller's timeout. */
    @Override
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        serve(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(TTAdSdk.NO_CREATIVE.contains(slot.getCodeId()) ? null
                        : new TTSplashAd(mContext, picture(slot, 1080, 1920)));
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        serve(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(picture(slot, 1080, 1920),
                        slot.getRewardName(), slot.getRewardAmount()));
                listener.onRewardVideoCached();
            }
        });
    }

    /** The requested size, or the default for a side the slot leaves at 0; at most 1080 px. */
    private static int side(int asked, int fallback) {
        return Math.min(asked > 0 ? asked : fallback, 1080);
    }

    static Bitmap picture(AdSlot slot, int defaultWidth, int defaultHeight) {
        int width = side(slot == null ? 0 : slot.getImgAcceptedWidth(), defaultWidth);
        int height = side(slot == null ? 0 : slot.getImgAcceptedHeight(), defaultHeight);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLOR);
        return bitmap;
    }

    /** The picture stored as a PNG file in the cache folder; null when it cannot be written. */
    private TTImage imageFile(AdSlot slot, int defaultWidth, int defaultHeight) {
        Bitmap bitmap = picture(slot, defaultWidth, defaultHeight);
        File file = new File(mContext.getCacheDir(),
                "ttad_" + bitmap.getWidth() + "x" + bitmap.getHeight() + ".png");
        if (!file.isFile()) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                file.delete();
                return null;
            } finally {
                try {
                    if (out != null) out.close();
                } catch (Exception ignored) {
                }
            }
        }
        return new TTImage(bitmap.getWidth(), bitmap.getHeight(), file.getAbsolutePath());
    }

    /** Runs the impression on the main thread once the view is on screen (attached to a window). */
    static void whenShown(final View view, final Runnable impression) {
        if (view.isAttachedToWindow()) {
            AdScreen.MAIN.post(impression);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                AdScreen.MAIN.post(impression);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
