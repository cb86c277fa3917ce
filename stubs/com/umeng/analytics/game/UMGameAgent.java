// Stand-in for the Umeng game analytics SDK (com.umeng.analytics.game.UMGameAgent): records the init call.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {
    public static void init(Context context) {
        MobclickAgent.EVENTS.add("game init " + context.getPackageName());
    }
}
