/*
 * Wraps an interstitial implementation class loaded reflectively from the dynamic loader. load
 * builds the implementation with the context and placement id, resolves each method by exact
 * signature, then marks the bridge ready. Listener, load and auto-close calls made before their
 * Method is resolved are deferred as AdSdkLoader tasks that call the same method again later.
 * show, showWithSize and close are not deferred. The context is kept after load because close
 * passes it to the implementation, and it is dropped only once close runs.
 */
package com.torrobex.sdk.loader;

import android.content.Context;

import com.torrobex.sdk.InterstitialAd;
import com.torrobex.sdk.utility.AppLogger;
import com.torrobex.sdk.core.AdRequest;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

public class InterstitialAdBridge extends AdBridgeBase {
    private Method adLoadMethod = null;
    private Method showMethod = null;
    private Method showSizedMethod = null;
    private Method setAdListenerMethod = null;
    private Method destroyMethod = null;
    private Method setAutoCloseMethod = null;
    private Method closeMethod = null;

    /**
     * The fields are set before register because load reads both of them.
     */
    public InterstitialAdBridge(AdRequest request, Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        register(request);
    }

    /**
     * Returns true only when the constructor and every lookup succeed; any failure is logged,
     * returns false and leaves setReady uncalled.
     */
    @Override
    protected boolean load(DexClassLoader classLoader) {
        try {
            Class<?> uiClass = classLoader.loadClass("com.in2wow.sdk.InterstitialAdImpl");

            impl = uiClass.getConstructor(Context.class, String.class).newInstance(context, placementId);

            // clear cache (the context stays for close)
            placementId = null;

            // getMethod matches parameter types exactly, and the listener type must be the app's
            // class, which the jar sees through its parent loader.
            setAdListenerMethod = uiClass.getMethod("setAdListener", InterstitialAd.__InterstitialAdListener.class);
            adLoadMethod = uiClass.getMethod("loadAd", long.class);
            showMethod = uiClass.getMethod("show");
            // Integer.TYPE is int.class, selecting the two-int overload of show.
            showSizedMethod = uiClass.getMethod("show", Integer.TYPE, Integer.TYPE);
            destroyMethod = uiClass.getMethod("destroy");
            closeMethod = uiClass.getMethod("close", Context.class);
            setAutoCloseMethod = uiClass.getMethod("setAutoCloseWhenEngaged", boolean.class);

            loadCommonMethods(uiClass);

            setReady(true);
            return true;
        } catch (Exception e) {
            AppLogger.error(e);
        }
        return false;
    }

    public synchronized void setAdListener(final InterstitialAd.__InterstitialAdListener adListener) {
        if (setAdListenerMethod == null) {
            // The tag collapses repeated calls made before load, so only the most recent listener
            // is set.
            postTask(new AdSdkLoader.Task("SET_INTERSTITIAL_AD_LISTENER") {
                public void run() {
                    setAdListener(adListener);
                }
            });
            return;
        }

        invokeWithArgs(setAdListenerMethod, new Object[]{adListener});
    }

    public synchronized void loadAd(final long timeout) {
        if (adLoadMethod == null) {
            // Untagged, so every loadAd made before load is queued and each one runs.
            postTask(new AdSdkLoader.Task() {
                public void run() {
                    loadAd(timeout);
                }
            });
            return;
        }

        invokeWithArgs(adLoadMethod, new Object[]{timeout});
    }

    public synchronized void setAutoCloseWhenEngaged(final boolean auto) {
        if (setAutoCloseMethod == null) {
            postTask(new AdSdkLoader.Task() {
                public void run() {
                    setAutoCloseWhenEngaged(auto);
                }
            });
            return;
        }

        invokeWithArgs(setAutoCloseMethod, new Object[] {auto});
    }

    /**
     * Not deferred, so the result before load depends on invokeNoArgs with a null method.
     */
    public synchronized void show() {
        invokeNoArgs(showMethod);
    }

    public synchronized void showWithSize(int width, int height) {
        invokeWithArgs(showSizedMethod, new Object[] {width, height});
    }

    @Override
    public synchronized void destroy() {
        invokeNoArgs(destroyMethod);
        try {
            // A failure in the base cleanup is logged and does not propagate after the
            // implementation has been destroyed.
            super.destroy();
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    public synchronized void close() {
        invokeWithArgs(closeMethod, new Object[] {context});
        // Cleared after use, so a second close passes null.
        context = null;
    }
}
