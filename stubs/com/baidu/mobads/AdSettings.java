// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.AdSettings, outside ad SDK): keeps the https switch.
package com.baidu.mobads;

public class AdSettings {
    static boolean sSupportHttps = true;

    public static void setSupportHttps(boolean support) {
        sSupportHttps = support;
    }
}
