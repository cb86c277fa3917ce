package com.torrobex.sdk.config;

public class DebugFlags {
    /** AppLogger writes only when set. */
    public static boolean enabled = false;
    /** Shows a toast when a new core is loaded. */
    public static boolean debug = false;
    /** Where the updater finds "[TEST/]&lt;app key&gt;.json" (the core's update server). */
    public static String baseUrl = "http://update.adsdk.example/sdkcore";
}
