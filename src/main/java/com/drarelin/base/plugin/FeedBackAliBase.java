/*
 * Feedback setup and open calls that do nothing here; both methods simply return.
 */
package com.drarelin.base.plugin;

import android.app.Application;

//阿里百川反馈
public class FeedBackAliBase {

    public void initFeedBack(final Application application, String appKey, final String appSecret){
        return;
    }

    public void openFeedBack(){
        return;
    }
}
