/*
 * Payment entry points for placing an order and for initializing, which do nothing here and always
 * return false, so callers see failure unless a subclass overrides them.
 */
package com.drarelin.base.plugin;

import android.content.Context;

//爱贝支付
public class AiBeiPayBase {

    public Boolean AIBEIPayOrder(Context context, String productId, String productName, String productDesc,
                                  String price, int payType, int coins, XXCallBackInterface callback, String strUserId, String strTradeNo) {
        return false;
    }

    public boolean initAibei(Context context){
        return false;
    }
}
