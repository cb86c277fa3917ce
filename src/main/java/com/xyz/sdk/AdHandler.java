/*
 * Delivers splash ad request results on the handler's thread. what 0 carries an AdCallBack and
 * calls adFailed. what 1 carries an AdCallBackBean, whose callback gets the bean's SplashADInfo
 * through adSuccess. Other what values are ignored.
 */
package com.xyz.sdk;

import android.os.Handler;
import android.os.Message;

import com.jalbedor.sdk.AdCallBack;
import com.jalbedor.sdk.AdCallBackBean;
import com.jalbedor.sdk.SplashADInfo;

public class AdHandler extends Handler {

    @Override
    public void handleMessage(Message message) {
         /**
         * 判断哪个消息对象
         */
        super.handleMessage(message);
        switch (message.what){
            case 0:
                /**
                 * 请求广告失败
                 */
                AdCallBack adCallBackFailed = (AdCallBack) message.obj;
                if(adCallBackFailed != null)
                {
                    adCallBackFailed.adFailed();
                }
                break;
            case 1:
                /**
                 * 请求广告成功
                 */
                AdCallBackBean adCallBackBean = (AdCallBackBean) message.obj;
                if(adCallBackBean != null) {
                    AdCallBack adCallBackSuccess = adCallBackBean.adCallBack;
                    if(adCallBackSuccess != null){
                        // The splash info may be null; it is passed on unchecked.
                        SplashADInfo splashInfo = adCallBackBean.splashAdInfo;
                        adCallBackSuccess.adSuccess(splashInfo);
                    }
                }
                break;
        }
    }
}
