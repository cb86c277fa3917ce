/*
 * Stores payment keys through two setters. Init, order checks and result handling are empty, and
 * the methods returning Boolean always give false; WechatPayOrder also logs an error. Real payment
 * needs a subclass.
 */
package com.drarelin.base.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class WechatPayBase {
    protected String m_strAppKey = "";
    protected String m_strAppPrivateKey = "";
    protected String m_strAppPartner = "";
    protected String m_strPayAppKey = "";

    public void setAppKey(String key)
    {
        // Throws on a null key. An empty key leaves the previous value unchanged.
        if(key.length() > 0)
        {
            m_strAppKey = key;
            Log.d("WechatPay", "WechatPay key set");
        }
    }

    public void setAppPrivateKeyAndPartner(String key)
    {
        if(key.length() > 0)
        {
            // Expects "privateKey|partner", optionally followed by "|payAppKey". split takes a
            // regex, so the bar is escaped. With fewer than two parts nothing changes, and without
            // a third part m_strPayAppKey keeps its value.
            String[] keysDate = key.split("\\|");
            if (keysDate.length >= 2) {
                m_strAppPrivateKey = keysDate[0];
                m_strAppPartner = keysDate[1];
                if (keysDate.length >= 3) {
                    m_strPayAppKey = keysDate[2];
                }
            }
        }

    }

    public void Init(Activity context, XXSocialSdkInterface socialSdk, XXCallBackInterface callback){}
    public void checkOrders(){}
    public void onPayResult(int resCode, String crapOrderNo, Boolean isAdd){}
    public Boolean WechatPayOrder(Activity context, String productId, String subject, String body, String price, int coins, int payType, String receipt, int iUid, XXCallBackInterface callback) {
        Log.d("WechatPay", "weixin WechatPayBase pay order error");
        return false;
    }
    public void handleIntent(Intent intent, Object eventHandler){}
    public Boolean isHasUnFinishOrders() { return false;}
    public Boolean checkUnFinishOrder() { return false; }
}
