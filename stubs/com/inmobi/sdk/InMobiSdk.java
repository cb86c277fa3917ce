// Stand-in for the InMobi SDK (com.inmobi.sdk.InMobiSdk, outside ad SDK): keeps the account id; the ad
// stand-ins refuse to load before init.
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;

public class InMobiSdk {
    public enum LogLevel {
        DEBUG
    }

    private static String sAccountId = null;

    public static void init(Context context, String accountId) {
        sAccountId = accountId;
    }

    public static boolean isInitialized() {
        return sAccountId != null && !sAccountId.isEmpty();
    }

    public static void setLocation(Location location) {
    }

    public static void setLogLevel(LogLevel level) {
    }
}
