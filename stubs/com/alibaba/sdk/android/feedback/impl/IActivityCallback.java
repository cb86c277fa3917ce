// Stand-in for the Alibaba feedback SDK's activity callback (com.alibaba.sdk.android.feedback.impl.IActivityCallback).
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;

public interface IActivityCallback {
    void onCreate(Activity activity);
}
