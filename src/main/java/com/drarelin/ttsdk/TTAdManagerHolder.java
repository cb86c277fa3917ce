package com.drarelin.ttsdk;

import android.content.Context;

import com.drarelin.ttsdk.openadsdk.TTAdConfig;
import com.drarelin.ttsdk.openadsdk.TTAdManager;
import com.drarelin.ttsdk.openadsdk.TTAdSdk;

/**
 * Holds the ad SDK for the whole process. The SDK is set up once, with the app id of the first
 * call; later calls of init keep it as it is.
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static synchronized void init(Context context, String appId) {
        if (sInit) {
            return;
        }
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                .appId(appId)
                .build());
        sInit = true;
    }
}
