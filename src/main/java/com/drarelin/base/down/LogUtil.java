/*
 * Package-local logging helpers that forward to android.util.Log only when the public m_needlog
 * flag is set; it starts off.
 */
package com.drarelin.base.down;

import android.util.Log;

public class LogUtil {
    public static boolean m_needlog = false;

    static void d(String key, String value) {
        if (m_needlog) {
            Log.d(key, value);
        }
    }

    static void i(String key, String value) {
        if (m_needlog) {
            Log.i(key, value);
        }
    }

    static void e(String key, String value) {
        if (m_needlog) {
            Log.e(key, value);
        }
    }
}
