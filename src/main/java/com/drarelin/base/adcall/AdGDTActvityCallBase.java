/*
 * Supplies empty activity-lifecycle and init hooks for a subclass to override; every method here
 * does nothing, and isInitSucc reports false until overridden.
 */
package com.drarelin.base.adcall;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

public class AdGDTActvityCallBase {

	public void onCreateBefore(Bundle savedInstanceState,Activity activity) {
		return;
	}

	public void onCreateAfter(Bundle savedInstanceState) {
		 
	}

	public void onDestroy() {
	}
	public void onInit(Context context){};
	public void onPause() {
	}
	public void onResume() {
	}
	public void onStop() {
	}
	/**
	 * Reports not initialised by default, whatever context is given.
	 */
	public boolean isInitSucc(Context context){return false;};
	public void onBackPressed() {
	}
	public void onConfigurationChanged(Configuration newConfig){};
}
