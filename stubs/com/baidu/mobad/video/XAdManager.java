// Stand-in for the Baidu Mobads SDK (com.baidu.mobad.video.XAdManager, outside ad SDK): keeps the app sid that
// the rewarded video ads load with.
package com.baidu.mobad.video;

import android.content.Context;

public class XAdManager {
    private static XAdManager sInstance = null;
    private String mAppSid = null;

    public static synchronized XAdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XAdManager();
        }
        return sInstance;
    }

    public void setAppSid(String appSid) {
        mAppSid = appSid;
    }

    public String getAppSid() {
        return mAppSid;
    }
}
