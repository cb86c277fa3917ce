/*
 * Wraps the loaded media-view class NativeAdImpl$MediaView, which is built inside the given
 * RelativeLayout. load resolves NativeAdImpl only to name the parameter type of setNativeAd,
 * builds the view, releases the container and resolves the control methods. Each control method
 * invokes on mediaView and logs failures; before load it defers itself as a tagged or untagged
 * task. isMute and isFullScreen return defaults instead of deferring. Play and stop share one tag,
 * and so do mute and unmute, so only the latest command of each kind stays queued.
 */
package com.torrobex.sdk.loader;

import android.view.View;
import android.widget.RelativeLayout;

import com.torrobex.sdk.NativeAd;
import com.torrobex.sdk.utility.AppLogger;
import com.torrobex.sdk.core.AdRequest;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

public class NativeMediaViewBridge extends ViewBridgeBase {
    private RelativeLayout container = null;

    /**
     * Null until load; the Method fields, not this, are checked to decide whether to defer.
     */
    private Object mediaView = null;
    private Method setNativeAdMethod = null;
    private Method playMethod = null;
    private Method stopMethod = null;
    private Method muteMethod = null;
    private Method unmuteMethod = null;
    private Method isMuteMethod = null;
    private Method setAutoplayMethod = null;
    private Method setFullScreenModeMethod = null;
    private Method isFullScreenMethod = null;
    private Method setTouchListenerMethod = null;
    private Method onWindowVisibilityChangedMethod = null;
    private Method destroyMethod = null;
    private Method setTouchEffectMethod = null;

    public NativeMediaViewBridge(AdRequest request, RelativeLayout container) {
        this.container = container;

        register(request);
    }

    @Override
    protected boolean load(DexClassLoader classLoader) {
        try {
            // Taken from the same loader, so the parameter type used in the setNativeAd lookup is
            // that loader's own NativeAdImpl.
            Class<?> nativeAdClass = classLoader.loadClass("com.in2wow.sdk.NativeAdImpl");
            // The $ form is the binary name of the nested MediaView class.
            Class<?> uiClass = classLoader.loadClass("com.in2wow.sdk.NativeAdImpl$MediaView");
            mediaView = uiClass.getConstructor(
                    RelativeLayout.class).newInstance(container);

            // Once the view is built, the container is no longer needed and is released.
            container = null;

            setNativeAdMethod = uiClass.getMethod("setNativeAd", nativeAdClass);
            playMethod = uiClass.getMethod("play");
            stopMethod = uiClass.getMethod("stop");
            muteMethod = uiClass.getMethod("mute");
            unmuteMethod = uiClass.getMethod("unmute");
            isMuteMethod = uiClass.getMethod("isMute");
            setAutoplayMethod = uiClass.getMethod("setAutoplay", boolean.class);
            setFullScreenModeMethod = uiClass.getMethod("setFullScreenMode",
                    NativeAd.FullScreenMode.class);
            isFullScreenMethod = uiClass.getMethod("isFullScreen");
            setTouchListenerMethod = uiClass.getMethod("setTouchListener",
                    android.view.View.OnTouchListener.class);
            // Integer.TYPE selects the int parameter, the same as int.class used for
            // setTouchEffect.
            onWindowVisibilityChangedMethod = uiClass.getMethod(
                    "onWindowVisibilityChanged", Integer.TYPE);
            destroyMethod  = uiClass.getMethod("destroy");
            setTouchEffectMethod = uiClass.getMethod("setTouchEffect", int.class);

            return true;
        } catch (Exception e) {
            AppLogger.error(e);
        }
        return false;
    }

    public void setTouchEffect(final int effect) {
        if (setTouchEffectMethod == null) {
            postTask(new AdSdkLoader.Task("setTouchEffectMediaView") {
                public void run() {
                    setTouchEffect(effect);
                }
            });
            return;
        }
        try {
            setTouchEffectMethod.invoke(mediaView, effect);
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    /**
     * The argument must be an instance of the loaded NativeAdImpl; any other object makes invoke
     * throw, and the exception is logged.
     */
    public synchronized void setNativeAd(final Object nativeAd) {
        if (setNativeAdMethod == null) {
            postTask(new AdSdkLoader.Task("SET_NATIVE_AD") {
                public void run() {
                    setNativeAd(nativeAd);
                }
            });
            return;
        }

        try {
            setNativeAdMethod.invoke(mediaView, nativeAd);
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    public synchronized void play() {
        if (playMethod == null) {
            // This tag is shared with stop: play then stop before load leaves only stop queued.
            postTask(new AdSdkLoader.Task("PLAYBACK_CONTROL") {
                public void run() {
                    play();
                }
            });
            return;
        }

        try {
            playMethod.invoke(mediaView);
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    public synchronized void stop() {
        if (stopMethod == null) {
            postTask(new AdSdkLoader.Task("PLAYBACK_CONTROL") {
                public void run() {
                    stop();
                }
            });
            return;
        }

        try {
            stopMethod.invoke(mediaView);
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    public synchronized void mute() {
        if (muteMethod == null) {
            // This tag is shared with unmute: mute then unmute before load leaves only unmute
            // queued.
            postTask(new AdSdkLoader.Task("VOLUME_CONTROL") {
                public void run() {
                    mute();
                }
            });
            return;
        }

        try {
            muteMethod.invoke(mediaView);
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    public synchronized void unmute() {
        if (unmuteMethod == null) {
            postTask(new AdSdkLoader.Task("VOLUME_CONTROL") {
                public void run() {
                    unmute();
                }
            });
            return;
        }

        try {
            unmuteMethod.invoke(mediaView);
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    /**
     * Reports muted (true) when the method is not resolved or the call fails.
     */
    public synchronized boolean isMute() {
        try {
            if (isMuteMethod != null) {
                return (Boolean) isMuteMethod.invoke(mediaView);
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
        return true;
    }

    public synchronized void destroy() {
        if (destroyMethod == null) {
            // Untagged, so every destroy requested before load is queued.
            postTask(new AdSdkLoader.Task() {
                public void run() {
                    destroy();
                }
            });
            return;
        }
        try {
            destroyMethod.invoke(mediaView);
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    public synchronized void setTouchListener(final View.OnTouchListener l) {
        if (setTouchListenerMethod == null) {
            postTask(new AdSdkLoader.Task("SET_TOUCH_LISTENER") {
                @Override
                public void run() {
                    setTouchListener(l);
                }
            });
            return;
        }

        try {
            setTouchListenerMethod.invoke(mediaView, l);
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    public synchronized void setAutoplay(final boolean autoplay) {
        if (setAutoplayMethod == null) {
            postTask(new AdSdkLoader.Task("SET_AUTOPLAY") {
                @Override
                public void run() {
                    setAutoplay(autoplay);
                }
            });
            return;
        }
        try {
            setAutoplayMethod.invoke(mediaView, autoplay);
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    public synchronized void setFullScreenMode(final NativeAd.FullScreenMode mode) {
        if (setFullScreenModeMethod == null) {
            postTask(new AdSdkLoader.Task("SET_FULLSCREEN_MODE") {
                @Override
                public void run() {
                    setFullScreenMode(mode);
                }
            });
            return;
        }
        try {
            setFullScreenModeMethod.invoke(mediaView, mode);
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    /**
     * Returns false when the method is not resolved or the call fails; unlike isMute, errors are
     * not logged.
     */
    public synchronized boolean isFullScreen() {
        try {
            if (isFullScreenMethod != null) {
                return (Boolean) isFullScreenMethod.invoke(mediaView);
            }
        } catch (Exception e) {}

        return false;
    }

    public synchronized void onWindowVisibilityChanged(final int visibility) {
        if (onWindowVisibilityChangedMethod == null) {
            // Tagged, so only the most recent visibility value before load is delivered.
            postTask(new AdSdkLoader.Task("ON_WINDOW_VISIBILITY_CHANGED") {
                @Override
                public void run() {
                    onWindowVisibilityChanged(visibility);
                }
            });
            return;
        }

        try {
            onWindowVisibilityChangedMethod.invoke(mediaView, visibility);
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }
}
