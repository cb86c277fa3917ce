/*
 * Posts video ad results to the AdVListener held in obj, on the handler's thread. what 0 calls
 * onAdVLoaded and what 1 calls onNoAdFound. Exceptions from the cast or the listener are
 * swallowed, and other what values do nothing.
 */
package com.xyz.sdk;

import android.os.Handler;
import android.os.Message;

public class AdVHandler extends Handler {

    @Override
    public void handleMessage(Message message) {
         /**
         * 判断哪个消息对象
         */
        super.handleMessage(message);
        switch (message.what){
            case 0:
               //视频广告加载成功
                try{
                    AdVListener adVListener = (AdVListener) message.obj;
                    if(adVListener != null){
                        adVListener.onAdVLoaded();
                    }
                }catch (Exception e){
                }
                break;
            case 1:
                //呈现失败 发生在加载广告后，展示前会调用
                try{
                    AdVListener adVListener = (AdVListener) message.obj;
                    if(adVListener != null){
                        adVListener.onNoAdFound();
                    }
                }catch (Exception e){
                }
                break;
        }
    }
}
