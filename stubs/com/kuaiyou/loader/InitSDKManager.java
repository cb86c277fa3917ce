// Stand-in for the AdView (kuaiyou) SDK (com.kuaiyou.loader.InitSDKManager, outside ad SDK): keeps the app key
// and the download-notification switch.
package com.kuaiyou.loader;

import android.content.Context;

public class InitSDKManager {
    private static InitSDKManager sInstance = null;
    private static boolean sDownloadNotification = false;
    private String mAppKey = null;

    public static synchronized InitSDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new InitSDKManager();
        }
        return sInstance;
    }

    public void init(Context context, String appKey) {
        mAppKey = appKey;
    }

    public void init(Context context, String appKey, Object extra) {
        mAppKey = appKey;
    }

    public static void setDownloadNotificationEnable(boolean enable) {
        sDownloadNotification = enable;
    }
}
