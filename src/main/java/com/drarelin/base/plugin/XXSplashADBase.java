/*
 * Base class for splash-ad plugins, holding the host activity, the ad info, the result delegate
 * and the layouts. setDelegateAndKey has to run first: it stores these and attaches a full-size
 * RelativeLayout into the supplied host layout. Subclasses override getPerssions, initAd and
 * openAd. Their SDK callbacks go through SplashShow, SplashClose, SplashReceive, SplashFailed and
 * SplashClick, which update m_isFinished and forward m_adinfo plus a message to the delegate.
 * Destory detaches the layout and drops the delegate, so later callbacks only change the flag.
 */
package com.drarelin.base.plugin;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class XXSplashADBase {

	protected  Activity m_activity = null;
	protected  SplashCaInterface m_delegate = null;
	protected  String TAGNAME = "XXADPluginBase";
	protected  RelativeLayout m_parentlayout = null;
	protected  RelativeLayout m_ll = null;
	protected  long  		m_openad_time = 0;
	public 	   BaseADInfo    m_adinfo = null;
	/**
	 * Set true by close, failure and Destory, and false by show and receive; a click leaves it
	 * unchanged.
	 */
	public boolean m_isFinished = false;
	/**
	 * The default list logs a warning so that subclasses replace it; hasPerssions checks whatever
	 * this returns.
	 */
	public String[] getPerssions(){
		String[] perssions = new String[] { "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.ACCESS_COARSE_LOCATION"
		};
		Log.i(TAGNAME,"⚠️⚠️⚠️⚠️⚠️⚠️⚠️⚠️【警告]必须覆盖XXSplashADBase.getPermissions方法");
		return perssions;
	}
	/**
	 * Returns true only on the main thread, and only when the activity allows permission requests
	 * and accepts the list from getPerssions. m_activity must implement IAndroidActivityBase or
	 * the cast throws ClassCastException, and it must already be set by setDelegateAndKey.
	 */
	public  boolean hasPerssions(){
		boolean mainThread = Looper.getMainLooper() == Looper.myLooper();
		if(!mainThread){
			return false;
		}
		IAndroidActivityBase act = (IAndroidActivityBase)m_activity;
		if(!act.getCanRequestPermission()){
			return false;
		}
		if(!act.checkPermission(getPerssions())){
			return false;
		}
		return  true;
	}
	/**
	 * ll must be non-null because the new child layout is added to it right away; that child
	 * becomes m_parentlayout, where subclasses put their ad views.
	 */
	public void setDelegateAndKey(Activity activity, BaseADInfo adinfo,  SplashCaInterface delegate, RelativeLayout ll){
		m_activity = activity;
		m_adinfo = adinfo;
		m_delegate = delegate;
		m_ll  = ll;
		m_parentlayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams ll_params_layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		m_ll.addView(m_parentlayout,ll_params_layout);
		// seconds, compared against in isTimeout
		m_openad_time = System.currentTimeMillis()/1000;
	}
	public void initAd(){

	}
	/**
	 * m_adinfo must be set, since its toString is logged. Clearing m_delegate first means any SDK
	 * callback arriving afterwards reaches no delegate.
	 */
	public void Destory(){
		m_isFinished = true;
		XXUtils.LogD("XXADPluginManager","splash destory ad=" +m_adinfo.toString());

		m_delegate = null;
		if (m_ll != null && m_parentlayout != null) {
			m_ll.removeView(m_parentlayout);
		}
		m_ll = null;
		m_parentlayout = null;
	}
	protected void SplashShow(String msg){
		m_isFinished = false;
		if(m_delegate != null){
			m_delegate.SplashShow(m_adinfo,msg);
		}
	}
	protected void SplashClose(String msg){
		m_isFinished = true;
		if(m_delegate != null){
			m_delegate.SplashClose(m_adinfo,msg);
		}
	}
	protected void SplashReceive(String msg){
		m_isFinished = false;
		if(m_delegate != null){
			m_delegate.SplashReceive(m_adinfo,msg);
		}
	}
	protected void SplashFailed(String msg){
		m_isFinished = true;
		if(m_delegate != null){
			m_delegate.SplashFailed(m_adinfo,msg);
		}
	}
	protected void SplashClick(String msg){
		if(m_delegate != null){
			m_delegate.SplashClicked(m_adinfo,msg);
		}
	}

	public boolean openAd(){
		return false;
	}
	public boolean gocheckTimeout(){
		return  false;
	}
	public void stopAd(){};
	/**
	 * Example: opened at second 1000 with timeout 5, so second 1005 gives 5, which is not over,
	 * and second 1006 gives 6, which is. An open time below 1 means setDelegateAndKey never ran,
	 * so it never times out.
	 */
	protected boolean isTimeout(int timeout) {
		if(m_openad_time < 1){
			return false;
		}
		long dis_time = System.currentTimeMillis() / 1000 - m_openad_time;
		if(dis_time <= timeout){
			return false;
		}
		return true;
	}
	public boolean checkTimeout(int nextID) {
		return false;
	}
	void reportUmengStat(String label) {
	}
}
