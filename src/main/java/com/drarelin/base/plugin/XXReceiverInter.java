/*
 * Receiver hook whose onReceivered does nothing unless a subclass overrides it.
 */
package com.drarelin.base.plugin;

import android.content.Context;
import android.content.Intent;

public class XXReceiverInter {

	public void onReceivered(Context context, Intent intent){
		
	}
}
