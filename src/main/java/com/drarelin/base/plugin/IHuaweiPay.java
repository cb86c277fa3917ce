/*
 * Contract for a payment channel covering agent setup and teardown, login, floating-window
 * control, the app id and pay key, placing orders, result delivery, and recovery of unfinished
 * orders through isHasUnFinishOrders, checkUnFinishOrder and checkOrders, using the same names as
 * AliPayBase.
 */
package com.drarelin.base.plugin;

import android.app.Activity;

// 华为支付
public interface IHuaweiPay {
    void initHMSAgent(Activity activity);
	
    void login(int ropertiesList);

    void hidefloat();

    void showfloat();

    void destroyHMSAgent();
    void Init(Activity activity, XXCallBackInterface payCallback);
    void onPayResult(int code, String msg, Boolean pay_ok);
    Boolean checkUnFinishOrder();
    void setAppID(String appId);
    void setPayKey(String payKey);
    Boolean checkHuaLogin();
    Boolean huaweiPayOrder(Activity activity, String tradeNo, String strProductName, String strProductDesc, String strPrice,
                           int iCoins, int iPayType, String strSubject, int iRandom, XXCallBackInterface callBack);
    Boolean isHasUnFinishOrders();
    void checkOrders();
}
