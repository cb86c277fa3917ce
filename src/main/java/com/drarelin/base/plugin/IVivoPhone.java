/*
 * A single call that initializes a phone SDK from an activity and an app id.
 */
package com.drarelin.base.plugin;

import android.app.Activity;

public interface IVivoPhone {
    void initSdk(Activity activity, String appId);
}
