// Stand-in for the Alibaba feedback SDK's error code type (com.alibaba.sdk.android.feedback.util.ErrorCode).
package com.alibaba.sdk.android.feedback.util;

public enum ErrorCode {
    INIT_ERROR
}
