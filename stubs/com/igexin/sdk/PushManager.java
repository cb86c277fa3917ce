// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): records the initialising context; no push service.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context m_context;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        m_context = context;
    }
}
