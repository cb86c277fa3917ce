package com.torrobex.sdk;

import android.graphics.Rect;
import android.os.Looper;

/**
 * An ad of the core: what every listener callback receives.
 */
public abstract class Ad {
    /** The delay of the last load; 0 lets callbacks run inline on the main thread. */
    protected long delay = 0;

    protected boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public abstract int getAdId();

    public abstract String getEngageUrl();

    public abstract boolean hasVideoContent();

    public abstract void setSize(Rect size);

    public abstract Rect getSize();
}
