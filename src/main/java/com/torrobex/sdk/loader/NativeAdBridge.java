/*
 * Wraps a native-ad implementation class loaded reflectively. load resolves a static image helper
 * once for all instances, builds the implementation, drops its own references to the context and
 * placement id, and resolves the instance methods. Setters and view registration made before
 * resolution are deferred as tasks that call the same method again. Getters are never deferred.
 * setAutoControlVolume is optional: it is looked up through findOptionalMethod, and calls are
 * dropped while its name is in unsupportedMethods.
 */
package com.torrobex.sdk.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torrobex.sdk.NativeAd;
import com.torrobex.sdk.__AdListener;
import com.torrobex.sdk.utility.AppLogger;
import com.torrobex.sdk.core.AdRequest;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.util.List;

public class NativeAdBridge extends AdBridgeBase {
    private Context context = null;
    private String placementId = null;
    private Method setAdListenerMethod = null;
    private Method loadAdMethod = null;
    private Method registerViewMethod = null;
    private Method registerViewWithClickablesMethod = null;
    private Method setTouchListenerMethod = null;
    private Method unregisterViewMethod = null;
    private Method getAdTitleMethod = null;
    private Method getAdIconMethod = null;
    private Method getAdCallToActionMethod = null;
    private Method getAdBodyMethod = null;
    private Method setAutoControlVolumeMethod = null;
    private Method getVideoCoverPathMethod = null;

    /**
     * Static, so it is shared by every instance; the first successful load sets it.
     */
    private static Method downloadImageMethod = null;

    /**
     * Not deferred: until some bridge has loaded, this silently does nothing.
     */
    public static void downloadAndDisplayImage(
            NativeAd.Image image, ImageView imageView) {
        if (downloadImageMethod != null) {
            try {
                downloadImageMethod.invoke(null, image, imageView);
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
    }

    /**
     * The fields are set before register because load reads both of them.
     */
    public NativeAdBridge(AdRequest request, Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;

        register(request);
    }

    @Override
    protected boolean load(DexClassLoader classLoader) {
        try {
            Class<?> uiClass = classLoader.loadClass("com.in2wow.sdk.NativeAdImpl");

            // Only the first instance to load performs this lookup; later instances reuse the
            // result.
            if (downloadImageMethod == null) {
                downloadImageMethod = uiClass.getMethod("downloadAndDisplayImage",
                        NativeAd.Image.class, ImageView.class);
            }

            // After the implementation is built, the context and placement id are cleared, so the
            // bridge holds no context; getVideoCoverPath takes one as a parameter instead.
            impl = uiClass.getConstructor(
                    Context.class, String.class).newInstance(context, placementId);

            // clear cache
            context = null;
            placementId = null;

            setAdListenerMethod = uiClass.getMethod("setAdListener", __AdListener.class);
            loadAdMethod = uiClass.getMethod("loadAd", long.class);
            registerViewMethod = uiClass.getMethod("registerViewForInteraction", View.class);
            registerViewWithClickablesMethod = uiClass.getMethod(
                    "registerViewForInteraction", View.class, List.class);
            setTouchListenerMethod = uiClass.getMethod(
                    "setOnTouchListener", View.OnTouchListener.class);
            unregisterViewMethod = uiClass.getMethod("unregisterView");
            getAdTitleMethod = uiClass.getMethod("getAdTitle");
            getAdIconMethod = uiClass.getMethod("getAdIcon");
            getAdCallToActionMethod = uiClass.getMethod("getAdCallToAction");
            getAdBodyMethod = uiClass.getMethod("getAdBody");
            // Unlike the getMethod lookups, which throw and abort load when a method is missing,
            // this goes through findOptionalMethod.
            setAutoControlVolumeMethod = findOptionalMethod(unsupportedMethods, uiClass, "setIsAutoControllVolume", boolean.class);
            getVideoCoverPathMethod = uiClass.getMethod("getVideoCoverPath", Context.class);

            loadCommonMethods(uiClass);

            setReady(true);
            return true;
        } catch (Exception e) {
            AppLogger.error(e);
        }
        return false;
    }

    /**
     * Returns an instance of the loaded NativeAdImpl class, the same type NativeMediaViewBridge
     * resolves setNativeAd against.
     */
    public Object getAdImpl() {
        return impl;
    }

    /**
     * Returns null before load or on any invocation failure, which is swallowed without logging.
     */
    public String getVideoCoverPath(Context context) {
        if (getVideoCoverPathMethod != null) {
            try {
                return (String) getVideoCoverPathMethod.invoke(impl, context);
            } catch (Exception e) {}
        }
        return null;
    }

    public synchronized void setAutoControlVolume(final boolean auto) {
        // Checked before the null test; otherwise an unsupported method, still null, would be
        // queued as a task.
        if (unsupportedMethods.contains("setIsAutoControllVolume")) {
            return;
        }

        if (setAutoControlVolumeMethod == null) {
            // Tagged, so repeated calls before load keep only the last value.
            postTask(new AdSdkLoader.Task("SET_AUTO_CONROLL_VOLUME") {
                public void run() {
                    setAutoControlVolume(auto);
                }
            });
            return;
        }

        invokeWithArgs(setAutoControlVolumeMethod, new Object[]{auto});
    }

    public synchronized void setAdListener(final __AdListener adListener) {
        if (setAdListenerMethod == null) {
            postTask(new AdSdkLoader.Task("SET_AD_LISTENER") {
                public void run() {
                    setAdListener(adListener);
                }
            });
            return;
        }

        invokeWithArgs(setAdListenerMethod, new Object[]{adListener});
    }

    public synchronized void loadAd(final long timeout) {
        if (loadAdMethod == null) {
            // Untagged, so every loadAd issued before load runs.
            postTask(new AdSdkLoader.Task() {
                public void run() {
                    loadAd(timeout);
                }
            });
            return;
        }

        invokeWithArgs(loadAdMethod, new Object[]{timeout});
    }

    public synchronized void registerView(final View view) {
        if (registerViewMethod == null) {
            // Tagged: if two views are registered before load, only the second is registered.
            postTask(new AdSdkLoader.Task("REGISTER_VIEW_FOR_INTERACTION") {
                public void run() {
                    registerView(view);
                }
            });
            return;
        }

        invokeWithArgs(registerViewMethod, new Object[]{view});
    }

    public synchronized void registerViewWithClickables(
            final View view, final List clickableViews) {
        if (registerViewWithClickablesMethod == null) {
            // Uses a tag separate from the single-view overload, so both overloads can be pending
            // at once.
            postTask(new AdSdkLoader.Task("REGISTER_VIEW_FOR_INTERACTION2") {
                public void run() {
                    registerViewWithClickables(view, clickableViews);
                }
            });
            return;
        }

        invokeWithArgs(registerViewWithClickablesMethod, new Object[]{view, clickableViews});
    }

    public synchronized void setTouchListener(final View.OnTouchListener l) {
        if (setTouchListenerMethod == null) {
            postTask(new AdSdkLoader.Task("SET_ON_TOUCH_LISTENER") {
                public void run() {
                    setTouchListener(l);
                }
            });
            return;
        }

        invokeWithArgs(setTouchListenerMethod, new Object[]{l});
    }

    public synchronized void unregisterView() {
        if (unregisterViewMethod == null) {
            postTask(new AdSdkLoader.Task("UNREGISTER_VIEW") {
                public void run() {
                    unregisterView();
                }
            });
            return;
        }
        invokeNoArgs(unregisterViewMethod);
    }

    /**
     * Getters are not deferred, since a value is needed now; the result before load comes from
     * invokeForResult with a null method.
     */
    public synchronized String getAdTitle() {
        return (String) invokeForResult(getAdTitleMethod);
    }

    public synchronized NativeAd.Image getAdIcon() {
        return (NativeAd.Image) invokeForResult(getAdIconMethod);
    }

    public synchronized String getAdCallToAction() {
        return (String) invokeForResult(getAdCallToActionMethod);
    }

    public synchronized String getAdBody() {
        return (String) invokeForResult(getAdBodyMethod);
    }
}
