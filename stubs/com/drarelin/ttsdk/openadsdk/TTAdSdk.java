// Stand-in for the Toutiao (Pangle) ad SDK, repackaged as com.drarelin.ttsdk.openadsdk (outside SDK, not on Maven Central):
// the SDK entry point: init once, then hand out the ad manager.
package com.drarelin.ttsdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TTAdSdk {
    /**
     * Code ids the stand-in has no creative for, as the SDK may answer: a splash load succeeds with no ad, a
     * native ad comes without pictures. Tests add to it.
     */
    public static final Set<String> NO_CREATIVE = Collections.synchronizedSet(new HashSet<String>());

    private static TTAdManager sManager;

    public static synchronized void init(Context context, final TTAdConfig config) {
        sManager = new TTAdManager() {
            @Override
            public TTAdNative createAdNative(Context ctx) {
                return new AdNativeImpl(ctx, config.getAppId());
            }

            @Override
            public void requestPermissionIfNecessary(Context ctx) {
                // The stand-in reads no device data, so it has no permission to ask for.
            }
        };
    }

    /** Null until init has run. */
    public static synchronized TTAdManager getAdManager() {
        return sManager;
    }
}
