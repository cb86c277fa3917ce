/*
 * Pairs a splash ad with its callback, so AdHandler gets both from one message.
 */
package com.jalbedor.sdk;

/**
 * 描述：封装对象将广告和回调接口一起传回
 */

public class AdCallBackBean {
    public SplashADInfo splashAdInfo;
    public AdCallBack adCallBack;

}
