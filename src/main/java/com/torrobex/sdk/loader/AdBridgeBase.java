/*
 * Base for proxies to a class inside the downloaded core, driven by reflection. A subclass
 * registers with AdRequest, which later calls bindClassLoader; the subclass's load then creates
 * impl and marks the bridge ready. The five common Ad methods are looked up once by
 * loadCommonMethods and called through invoke. invoke returns null when the method or impl is
 * missing or the call throws, and each getter maps that null to a default. destroy drops impl, so
 * later calls fall back to defaults.
 */
package com.torrobex.sdk.loader;

import android.content.Context;
import android.graphics.Rect;

import com.torrobex.sdk.core.AdRequest;
import com.torrobex.sdk.utility.AppLogger;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

/**
 * A bridge to an implementation class of the downloaded core. Until the core is bound it is not ready: calls that
 * must wait are queued as tasks, the others do nothing and answer defaults.
 */
public abstract class AdBridgeBase implements AdSdkLoader.ClassLoaderListener {
    protected Context context = null;
    protected String placementId = null;
    protected Object impl = null;

    private AdRequest request = null;
    private boolean ready = false;
    /**
     * Each of these stays null if its lookup fails. loadCommonMethods stops at the first missing
     * method, so the lookups after it stay null too.
     */
    private Method getAdIdMethod = null;
    private Method getEngageUrlMethod = null;
    private Method hasVideoContentMethod = null;
    private Method setSizeMethod = null;
    private Method getSizeMethod = null;

    protected void register(AdRequest request) {
        this.request = request;
        request.attachBridge(this);
    }

    protected abstract boolean load(DexClassLoader classLoader);

    @Override
    public void bindClassLoader(DexClassLoader classLoader) {
        // The boolean result of load is discarded, so a subclass signals success only through
        // setReady.
        load(classLoader);
    }

    protected void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    protected void loadCommonMethods(Class<?> implClass) {
        try {
            getAdIdMethod = implClass.getMethod("getAdId");
            getEngageUrlMethod = implClass.getMethod("getEngageUrl");
            hasVideoContentMethod = implClass.getMethod("hasVideoContent");
            setSizeMethod = implClass.getMethod("setSize", Rect.class);
            getSizeMethod = implClass.getMethod("getSize");
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    protected void postTask(AdSdkLoader.Task task) {
        // A task posted before register is dropped without notice.
        if (request != null) {
            request.enqueueTask(task);
        }
    }

    protected void invokeWithArgs(Method method, Object[] args) {
        invoke(method, args);
    }

    protected void invokeNoArgs(Method method) {
        invoke(method);
    }

    private Object invoke(Method method, Object... args) {
        // An unbound bridge or a failed lookup gives null instead of throwing, and each public
        // getter below turns that into its default.
        if (method == null || impl == null) {
            return null;
        }
        try {
            return method.invoke(impl, args);
        } catch (Exception e) {
            AppLogger.error(e);
            return null;
        }
    }

    public void destroy() {
        impl = null;
        setReady(false);
    }

    public int getAdId() {
        Object id = invoke(getAdIdMethod);
        // A null result, from an unbound bridge or a failed call, gives 0. Any other value is
        // unboxed as an Integer.
        return id == null ? 0 : (Integer) id;
    }

    public String getEngageUrl() {
        return (String) invoke(getEngageUrlMethod);
    }

    public boolean hasVideoContent() {
        // Boolean.TRUE.equals treats null, and any result other than true, as false.
        return Boolean.TRUE.equals(invoke(hasVideoContentMethod));
    }

    public void setSize(Rect size) {
        invoke(setSizeMethod, size);
    }

    public Rect getSize() {
        return (Rect) invoke(getSizeMethod);
    }
}
