// Stand-in for the Toutiao (Pangle) ad SDK, repackaged as com.drarelin.ttsdk.openadsdk (outside SDK, not on Maven Central):
// the ad manager handed out after init.
package com.drarelin.ttsdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);

    void requestPermissionIfNecessary(Context context);
}
