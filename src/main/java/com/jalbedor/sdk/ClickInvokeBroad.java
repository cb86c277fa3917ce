/*
 * Receives the click broadcast and does nothing on its own.
 */
package com.jalbedor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for "clickad"; PopADActivity overrides onReceive.
 */
public class ClickInvokeBroad extends BroadcastReceiver {
	/**
	 * The empty body leaves all handling to subclasses.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
