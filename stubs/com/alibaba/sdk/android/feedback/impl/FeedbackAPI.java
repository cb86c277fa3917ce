// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI): records init,
// the back icon and each open (no feedback page or server); opening before init reports INIT_ERROR.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;

import org.json.JSONObject;

import java.util.concurrent.Callable;

public class FeedbackAPI {
    public static Application initApplication;
    public static String initAppKey;
    public static int openCount;
    public static int backIcon;
    static FeedbackErrorCallback sErrorCallback;

    public static void addErrorCallback(FeedbackErrorCallback cb) {
        sErrorCallback = cb;
    }

    public static void addLeaveCallback(Callable cb) {
    }

    public static void init(Application application, String appKey, String appSecret) {
        initApplication = application;
        initAppKey = appKey;
    }

    public static void setActivityCallback(IActivityCallback cb) {
    }

    public static void setAppExtInfo(JSONObject info) {
    }

    public static void setTranslucent(boolean translucent) {
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    public static void setHistoryTextSize(float size) {
    }

    public static void setTitleBarHeight(int height) {
    }

    public static void openFeedbackActivity() {
        if (initApplication == null) {
            if (sErrorCallback != null)
                sErrorCallback.onError(null, "not initialised", ErrorCode.INIT_ERROR);
            return;
        }
        openCount++;
    }
}
