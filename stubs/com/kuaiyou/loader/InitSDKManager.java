// Stand-in for the AdView (kuaiyou) SDK (com.kuaiyou.loader.InitSDKManager, outside ad SDK): init and
// the download-notification switch do nothing.
package com.kuaiyou.loader;

import android.content.Context;

public class InitSDKManager {
    private static InitSDKManager sInstance = null;

    public static synchronized InitSDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new InitSDKManager();
        }
        return sInstance;
    }

    public void init(Context context, String appKey) {
    }

    public void init(Context context, String appKey, Object extra) {
    }

    public static void setDownloadNotificationEnable(boolean enable) {
    }
}
