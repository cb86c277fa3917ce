/*
 * Init, pause and resume hooks that are empty here, so subclasses supply the behaviour.
 */
package com.drarelin.base.plugin;

import android.app.Activity;

public class TDBaseSDK {

    public void init(Activity context, String appid, String channelId) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
