// Stand-in for the InMobi SDK (com.inmobi.sdk.InMobiSdk, outside ad SDK): keeps the account id, location and log
// level; the ad stand-ins refuse to load before init.
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;

public class InMobiSdk {
    public enum LogLevel {
        NONE, ERROR, DEBUG
    }

    private static String sAccountId = null;
    private static Location sLocation = null;
    private static LogLevel sLogLevel = LogLevel.NONE;

    public static void init(Context context, String accountId) {
        sAccountId = accountId;
    }

    public static boolean isInitialized() {
        return sAccountId != null && !sAccountId.isEmpty();
    }

    public static void setLocation(Location location) {
        sLocation = location;
    }

    public static void setLogLevel(LogLevel level) {
        sLogLevel = level;
    }
}
