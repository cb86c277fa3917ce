/*
 * Callback that AdHandler calls when a splash ad request fails or succeeds.
 */
package com.jalbedor.sdk;

/**
 * 描述：类似handler的回调
 */

public interface AdCallBack {
    public void adFailed();
    public void adSuccess(SplashADInfo ad);

}
