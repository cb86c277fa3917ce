/*
 * Hooks for library loading, starting with an app key and channel, pausing and resuming; each body
 * only returns, so every call has no effect here.
 */
package com.drarelin.base.plugin;

import android.app.Activity;
import android.content.Context;

public class KTPlayBase {
    public void loadLib(){
        return;
    }

    public void KTPlayStart(Activity activity, final String strAppKey, final String strChannel) {
        return;
    }

    public void KTPlayPause(Context context){
        return;
    }

    public void KTPlayResume(Context context){
        return;
    }
}
