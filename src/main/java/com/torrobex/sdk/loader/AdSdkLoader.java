/*
 * Loads an optional code jar from the app's private "sdkpatch" directory into a DexClassLoader.
 * The jar is rejected and deleted if the version it reports is below the configured minimum;
 * otherwise the loader is handed to waiting bridges. A bridge that attaches after the load binds
 * at once; one that attaches earlier is held by weak reference until loadSdk succeeds. Work that
 * needs the loader is queued with enqueueTask and posted to the main handler after every waiting
 * bridge has been bound. loadSdk and attachBridge are synchronized, so a bridge either sees the
 * loader or is queued before notifyBridges walks the list.
 */
package com.torrobex.sdk.loader;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.torrobex.sdk.config.DebugFlags;
import com.torrobex.sdk.config.SdkConfig;
import com.torrobex.sdk.utility.AppLogger;
import com.torrobex.sdk.utility.UpdateManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Raw types are needed for the untyped new WeakReference(bridge) in attachBridge.
 */
@SuppressWarnings({ "rawtypes", "unchecked"})
public class AdSdkLoader implements UpdateManager.UpdateListener {
    private Context context = null;
    private Handler handler = null;
    // Null until a load passes the version check. Once it is set, loadSdk returns early, so a jar
    // replaced later is not reloaded by this instance.
    private DexClassLoader classLoader = null;
    // Weak references keep a bridge that its owner has dropped from being held here; cleared
    // entries are skipped when notifying.
    private List<WeakReference<ClassLoaderListener>> pendingBridges = null;
    private List<Task> pendingTasks = null;

    // A deferred action with an optional tag; a tagged task replaces an earlier queued task with
    // the same tag, while an untagged (null) task is always appended.
    public abstract static class Task implements Runnable {
        public final String tag;

        public Task() {
            this.tag = null;
        }

        public Task(String tag) {
            this.tag = tag;
        }
    }

    public interface ClassLoaderListener {
        public abstract void bindClassLoader(DexClassLoader classLoader);
    }

    // Used as DexClassLoader's output directory for optimized code.
    private File getDexDir() {
        return context.getDir("dex", 0);
    }

    // While this file is absent, loadSdk does nothing and can simply be called again later.
    private File getSdkJarFile() {
        return new File(context.getDir("sdkpatch", 0), "sdk.jar");
    }

    // constructor
    public AdSdkLoader(Context context, Handler mainHandler) {
        this.context = context;
        // Queued tasks are posted to this handler, so they run on its thread rather than inside
        // loadSdk.
        this.handler = mainHandler;
        this.pendingBridges = new LinkedList<WeakReference<ClassLoaderListener>>();
        this.pendingTasks = new LinkedList<Task>();
    }

    public synchronized void loadSdk() {
        if (!getSdkJarFile().exists()) {
            return;
        }

        // Makes repeated calls, such as one from onSdkUpdated, no-ops once loaded.
        if (classLoader != null) {
            return;
        }

        try {
            // The app's class loader is the parent, so types the jar shares with the app resolve
            // to the app's own classes.
            classLoader = new DexClassLoader(getSdkJarFile().getAbsolutePath(),
                    getDexDir().getAbsolutePath(), null, context.getClassLoader());

            // getSdkVersion yields 0 on any failure, so a jar without the API class fails whenever
            // the minimum is above 0; e.g. minimum 5 with version 4 drops the loader and deletes
            // the jar.
            int current = getSdkVersion(classLoader);
            if (current < SdkConfig.minCoreVersion) {
                classLoader = null;
                getSdkJarFile().delete();
                AppLogger.warn("not support %d, %d ", current, SdkConfig.minCoreVersion);
                return;
            }

            AppLogger.warn("get %d ", current);

            notifyBridges();
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    // Calls a static getVersion() reflectively; catching Throwable turns a missing class or
    // method, a wrong return type or a null result into 0.
    public int getSdkVersion(DexClassLoader classLoader) {
        int version = 0;
        try {
            Class<?> apiClass = classLoader.loadClass("com.in2wow.sdk.I2WSDKAPI");
            Method getVersionMethod = apiClass.getMethod("getVersion");
            version = (Integer) getVersionMethod.invoke(null);
        } catch (Throwable t) {}
        return version;
    }

    // Null bridges are ignored.
    public synchronized void attachBridge(ClassLoaderListener bridge) {
        if (null == bridge) {
            return;
        }

        if (classLoader != null) {
            bridge.bindClassLoader(classLoader);
        } else {
            pendingBridges.add(new WeakReference(bridge));
        }
    }

    // Runs under loadSdk's lock; a bridge that throws is logged and the rest are still bound.
    // Clearing the list afterwards means later bridges take attachBridge's direct path. Tasks run
    // last so they find bridges already bound.
    private void notifyBridges() {
        for (WeakReference<ClassLoaderListener> ref : pendingBridges) {
            try {
                if (ref.get() != null) {
                    ref.get().bindClassLoader(classLoader);
                }
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
        pendingBridges.clear();
        runPendingTasks();
    }

    // UpdateManager.UpdateListener
    @Override
    public void onSdkUpdated() {
        // Handle toast on the main thread
        Handler handler = new Handler(context.getMainLooper());
        // A new Handler on the main looper, not the stored field, so loadSdk and the Toast both
        // run on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadSdk();
                if (DebugFlags.debug) {
                    Toast.makeText(context,"SDK Core updated", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // The tagged task is appended at the end, so it runs after the others; e.g. [A tag X, B] plus
    // C tag X becomes [B, C].
    public void enqueueTask(Task task) {
        if (pendingTasks != null) {
            // consolidate identical requests with same tag
            if (task.tag != null) {
                Iterator<Task> iterator = pendingTasks.iterator();
                while (iterator.hasNext()) {
                    Task pending = iterator.next();
                    if (pending.tag == task.tag) {
                        // Leaving the loop right after removing through the list keeps the
                        // iterator from being advanced after the change.
                        pendingTasks.remove(pending);
                        break;
                    }
                }
            }
            pendingTasks.add(task);
        }
    }

    // Tasks are posted in queue order and then cleared; with a null handler they stay queued.
    private void runPendingTasks() {
        if (handler != null) {
            for (Task task : pendingTasks) {
                handler.post(task);
            }
            pendingTasks.clear();
        }
    }
}
