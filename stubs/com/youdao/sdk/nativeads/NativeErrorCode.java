// Stand-in for the Youdao ad SDK's com.youdao.sdk.nativeads.NativeErrorCode (outside SDK, not in Maven Central).
package com.youdao.sdk.nativeads;

public enum NativeErrorCode {
    EMPTY_AD_UNIT_ID,
    VIDEO_NOT_READY
}
