// Stand-in for the Alibaba feedback SDK's error callback (com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback).
package com.alibaba.sdk.android.feedback.util;

import android.content.Context;

public interface FeedbackErrorCallback {
    void onError(Context context, String errMsg, ErrorCode code);
}
