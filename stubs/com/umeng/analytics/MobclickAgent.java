// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): records each event, error and session
// call in a list that tests can read, instead of sending them to Umeng's servers.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Every recorded call, as "event id label", "event id {k=v}", "error text", "resume", "pause". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void setDebugMode(boolean debug) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void onResume(Context context) {
        EVENTS.add("resume");
    }

    public static void onPause(Context context) {
        EVENTS.add("pause");
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add("event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        EVENTS.add("event " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        EVENTS.add("event " + eventId + " " + map + " " + value);
    }

    public static void reportError(Context context, String error) {
        EVENTS.add("error " + error);
    }
}
