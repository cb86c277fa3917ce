/*
 * Persists the core updater's last check time and last applied updated_time in private shared
 * preferences. testMode lives in memory only, so it resets with each new instance.
 */
package com.torrobex.sdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The updater's state, in the prefs file "torrobex_dex_update".
 */
public class DexUpdateStore {
    /**
     * Six hours: 6 × 60 × 60 × 1000 = 21,600,000 ms.
     */
    static final long CHECK_INTERVAL_MS = 6 * 60 * 60 * 1000L;

    private final SharedPreferences prefs;
    private boolean testMode = false;

    public DexUpdateStore(Context context) {
        prefs = context.getSharedPreferences("torrobex_dex_update", Context.MODE_PRIVATE);
    }

    public long getCheckIntervalMs() {
        return CHECK_INTERVAL_MS;
    }

    /**
     * Returns 0 when no check has ever been saved.
     */
    public long getLastCheckTimeMs() {
        return prefs.getLong("last_check_time", 0);
    }

    public void setLastCheckTime(long time) {
        // apply writes to disk asynchronously, but the new value is visible to reads in this
        // process at once.
        prefs.edit().putLong("last_check_time", time).apply();
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public long getUpdatedTime() {
        return prefs.getLong("updated_time", 0);
    }

    /** Keeps the update info's updated_time, so the same core is not fetched again. */
    public void saveUpdate(JSONObject update) {
        if (update != null) {
            // A missing updated_time is stored as 0, which reads the same as never updated.
            prefs.edit().putLong("updated_time", update.optLong("updated_time", 0)).apply();
        }
    }
}
