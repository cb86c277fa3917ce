/*
 * Receives broadcasts but takes no action for any intent.
 */
package com.jalbedor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADBroad extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
}
}
