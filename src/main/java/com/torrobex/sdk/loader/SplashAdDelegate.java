/*
 * Forwards the hosting activity's lifecycle calls by name to a splash screen object created from
 * the downloaded core. The constructor registers with AdRequest. When the class loader arrives,
 * load builds the named class with this activity as its only constructor argument and marks the
 * bridge ready. Each forwarded call looks up the method on impl at call time, so a method the core
 * lacks is logged and skipped rather than crashing. onDestroy forwards first and then drops impl.
 */
package com.torrobex.sdk.loader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torrobex.sdk.I2WAdEventDelegate;
import com.torrobex.sdk.core.AdRequest;
import com.torrobex.sdk.utility.AppLogger;

import dalvik.system.DexClassLoader;

/**
 * Hands SplashAdActivity's lifecycle to the core's splash screen class once it is bound. Unbound, the screen shows
 * nothing of its own and Back closes it.
 */
public class SplashAdDelegate extends AdBridgeBase {
    private final Activity activity;
    private final String implClassName;

    public SplashAdDelegate(AdRequest request, Activity activity, String implClassName) {
        this.activity = activity;
        this.implClassName = implClassName;
        // register runs after both fields are set, since binding may call load, which reads them.
        register(request);
    }

    @Override
    protected boolean load(DexClassLoader classLoader) {
        try {
            Class<?> implClass = classLoader.loadClass(implClassName);
            // The core class must have a public constructor that takes an Activity. Without one,
            // the bridge stays not ready and impl stays null.
            impl = implClass.getConstructor(Activity.class).newInstance(activity);
            setReady(true);
            return true;
        } catch (Exception e) {
            AppLogger.error(e);
        }
        return false;
    }

    /** Calls the bound screen's method of that name; null when unbound or when it fails. */
    private Object call(String name, Class<?>[] types, Object... args) {
        if (impl == null) {
            return null;
        }
        try {
            // getMethod finds only public methods, including inherited ones. The lookup is
            // repeated on every call rather than cached.
            return impl.getClass().getMethod(name, types).invoke(impl, args);
        } catch (Exception e) {
            AppLogger.error(e);
            return null;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        call("onCreate", new Class<?>[]{Bundle.class}, savedInstanceState);
    }

    public void onResume() {
        call("onResume", new Class<?>[0]);
    }

    public void onPause() {
        call("onPause", new Class<?>[0]);
    }

    public void onStop() {
        call("onStop", new Class<?>[0]);
    }

    public void onDestroy() {
        call("onDestroy", new Class<?>[0]);
        // destroy clears impl after the screen's own onDestroy has run, so any later call does
        // nothing.
        destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        call("onSaveInstanceState", new Class<?>[]{Bundle.class}, outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        call("onConfigurationChanged", new Class<?>[]{Configuration.class}, newConfig);
    }

    public void onBackPressed() {
        // With no bound screen, nothing else handles Back, so the activity finishes here. Once a
        // screen is bound, finishing is left to it.
        if (impl == null) {
            activity.finish();
            return;
        }
        call("onBackPressed", new Class<?>[0]);
    }

    public void onNewIntent(Intent intent) {
        call("onNewIntent", new Class<?>[]{Intent.class}, intent);
    }

    public I2WAdEventDelegate getMultiOfferDelegate() {
        // Returns null when the bridge is unbound or the call fails.
        return (I2WAdEventDelegate) call("getMultiOfferDelegate", new Class<?>[0]);
    }
}
