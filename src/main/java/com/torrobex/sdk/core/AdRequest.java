/*
 * Holds the single process-wide loader and updater for the downloaded ad core, and buffers bridges
 * and tasks that arrive before init. getInstance creates the instance lazily. init builds the
 * loader on the application context, replays the buffered bridges and then the tasks in arrival
 * order, starts loading, and wires an update manager whose listener is the loader. After that,
 * attachBridge and enqueueTask forward directly. Every member is synchronized on the instance, so
 * buffering and replay cannot interleave.
 */
package com.torrobex.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torrobex.sdk.loader.AdSdkLoader;
import com.torrobex.sdk.store.DexUpdateStore;
import com.torrobex.sdk.utility.UpdateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The one core holder: the loader of the downloaded core, its update store and updater. Bridges and tasks handed on
 * before init wait here. getInstance does not touch the context (activities call it from their constructor).
 */
public class AdRequest {
    private static AdRequest instance;

    private AdSdkLoader loader;
    private UpdateManager updateManager;
    private final List<AdSdkLoader.ClassLoaderListener> waitingBridges = new ArrayList<AdSdkLoader.ClassLoaderListener>();
    private final List<AdSdkLoader.Task> waitingTasks = new ArrayList<AdSdkLoader.Task>();

    public static synchronized AdRequest getInstance(Context context) {
        if (instance == null) {
            instance = new AdRequest();
        }
        return instance;
    }

    public synchronized void init(Context context, boolean testMode) {
        // A second init is ignored, even one with a different testMode.
        if (loader != null) {
            return;
        }
        // The application context keeps the long-lived loader and updater from holding on to an
        // Activity.
        Context app = context.getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        loader = new AdSdkLoader(app, mainHandler);
        // Bridges are replayed before tasks, and both before loadSdk starts.
        for (AdSdkLoader.ClassLoaderListener bridge : waitingBridges) {
            loader.attachBridge(bridge);
        }
        for (AdSdkLoader.Task task : waitingTasks) {
            loader.enqueueTask(task);
        }
        // Once the loader exists, attachBridge and enqueueTask never reach these lists again, so
        // clearing them releases the buffered objects.
        waitingBridges.clear();
        waitingTasks.clear();
        loader.loadSdk();

        DexUpdateStore store = new DexUpdateStore(app);
        store.setTestMode(testMode);
        updateManager = new UpdateManager(app, store, mainHandler);
        // The loader is the updater's listener, so updates are reported straight to it.
        updateManager.setListener(loader);
        updateManager.start();
    }

    public synchronized void attachBridge(AdSdkLoader.ClassLoaderListener bridge) {
        if (loader != null) {
            loader.attachBridge(bridge);
        } else {
            waitingBridges.add(bridge);
        }
    }

    public synchronized void enqueueTask(AdSdkLoader.Task task) {
        if (loader != null) {
            loader.enqueueTask(task);
        } else {
            waitingTasks.add(task);
        }
    }

    public synchronized void onResume() {
        // Before init, updateManager is null and both resume and pause do nothing.
        if (updateManager != null) {
            updateManager.checkUpdate();
        }
    }

    public synchronized void onPause() {
        if (updateManager != null) {
            updateManager.cancelRetry();
        }
    }
}
