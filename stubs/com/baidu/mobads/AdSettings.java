// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.AdSettings, outside ad SDK): ignores the https switch.
package com.baidu.mobads;

public class AdSettings {
    public static void setSupportHttps(boolean support) {
    }
}
