/*
 * Writes formatted debug and warning messages and exceptions to the Android log under one shared
 * tag, dropping every call while DebugFlags.enabled is false.
 */
package com.torrobex.sdk.utility;

import android.util.Log;

import com.torrobex.sdk.config.DebugFlags;

public class AppLogger {

    /**
     * Static, so one setTag call changes the tag for every later log line in the process.
     */
    private static String tag = "<tag unset>";

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void debug(String fmt, Object... params) {
        if (!DebugFlags.enabled) {
            return;
        }

        Log.d(tag, String.format(fmt, params));
    }

    public static void warn(String fmt, Object... params) {
        if (!DebugFlags.enabled) {
            return;
        }

        Log.w(tag, String.format(fmt, params));
    }

    public static void error(Throwable ex) {
        if (!DebugFlags.enabled) {
            return;
        }

        Log.e(tag, ex.toString(), ex);
    }
}
