/*
 * After register, listens for connectivity broadcasts and reports each one to a single listener as
 * network up or down. Every broadcast is passed on, so the listener may hear the same state
 * several times in a row.
 */
package com.torrobex.sdk.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener when the network comes up or goes down.
 */
public class NetworkMonitor extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean networkUp);
    }

    private final Context context;
    private final NetworkChangeListener listener;

    public NetworkMonitor(Context context, NetworkChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        // The receiver is registered on the context given to the constructor. CONNECTIVITY_ACTION
        // is a sticky broadcast, so an initial report typically arrives right after registering.
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure to read the network state is reported as down.
        boolean up = false;
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Only a connected network counts as up; one that is still connecting does not.
            up = info != null && info.isConnected();
        } catch (Exception e) {
            AppLogger.error(e);
        }
        listener.onNetworkChanged(up);
    }
}
