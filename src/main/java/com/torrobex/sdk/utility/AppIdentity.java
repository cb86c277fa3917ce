/*
 * Resolves, once per process, the key the app is known by: the string meta-data CRYSTAL_ID from
 * the manifest, or else the package name. Only the first context passed to getInstance decides the
 * key; later contexts are ignored.
 */
package com.torrobex.sdk.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's key with the core's servers: the manifest meta-data CRYSTAL_ID, else the package name.
 */
public class AppIdentity {
    private static AppIdentity instance;
    private final String key;

    private AppIdentity(Context context) {
        String found = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // getString returns null when the value is not a string, e.g. a numeric
                // CRYSTAL_ID. In that case the key falls back to the package name.
                found = info.metaData.getString("CRYSTAL_ID");
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
        key = found != null ? found : context.getPackageName();
    }

    public static synchronized AppIdentity getInstance(Context context) {
        if (instance == null) {
            instance = new AppIdentity(context);
        }
        return instance;
    }

    public String getKey() {
        return key;
    }
}
