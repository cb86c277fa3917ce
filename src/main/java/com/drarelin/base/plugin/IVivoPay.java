/*
 * Contract for a payment channel covering SDK setup with an app id, callback init, a pay key,
 * placing an order, result delivery through onPayResult, and recovery of unfinished orders through
 * isHasUnFinishOrders, checkUnFinishOrder and checkOrders.
 */
package com.drarelin.base.plugin;

import android.app.Activity;
import android.app.Application;

public interface IVivoPay {
    void initSdk(Application application,String appId);
    void Init(Activity activity, XXCallBackInterface callback);
    void onPayResult(int code, String msg, Boolean pay_ok);
    Boolean checkUnFinishOrder();
    void setPayKey(String payKey);
    Boolean payOrder(Activity activity, String orderId, String tradeSubject, String tradeBody, String price,
                     int vbi_price, int iRandom, String strUrl, int iPayType, XXCallBackInterface callback);
    Boolean isHasUnFinishOrders();
    void checkOrders();
}
