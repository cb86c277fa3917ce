package com.torrobex.sdk;

import android.content.Context;

import com.torrobex.sdk.core.AdRequest;

/**
 * The app's entry to the core: init loads the downloaded core (if any) and starts its updater; resume checks for an
 * update, pause drops a pending retry.
 */
public class I2WAPI {

    public static void init(Context context) {
        init(context, false);
    }

    public static void init(Context context, boolean testMode) {
        AdRequest.getInstance(context).init(context, testMode);
    }

    public static void onActivityResume(Context context) {
        AdRequest.getInstance(context).onResume();
    }

    public static void onActivityPause(Context context) {
        AdRequest.getInstance(context).onPause();
    }
}
