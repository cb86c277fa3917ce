/*
 * Base class for wall-ad plugins. Init stores the activity, two keys and callback, then calls the
 * InitWallInfo hook. The other methods are empty hooks for subclasses, and isReady reports true
 * for any behavior by default.
 */
package com.drarelin.base.plugin;

import android.app.Activity;
import android.app.Application;

public class XXWallADPluginBase {

	protected String            m_key1;
	protected String            m_key2;
	protected Activity          m_activity = null;
	protected XXCallBackInterface m_callback = null;

	public void Init(Activity act, String key1, String key2, XXCallBackInterface callback){
		m_activity = act;
		m_key1 = key1;
		m_key2 = key2;
		m_callback = callback;
		InitWallInfo();
	}
	public void InitWallInfo() {
	}
	public void initWallInApp(Application application) {
	}
	public void onAppCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}
	public void DestoryAll() {
	}
	public void showWall(int behavior) {
	}
	public boolean isReady(int behavior) {
		return true;
	}
	public void WallUpdateScore() {
	}
}
