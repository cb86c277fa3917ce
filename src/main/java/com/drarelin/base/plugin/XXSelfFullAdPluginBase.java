/*
 * Base for a self-promoted full-screen ad. init adds its own full-size RelativeLayout to the
 * caller's layout and forwards click, open and close events to an XXSelfADCallBackInterface.
 * setDelegate must be called before any event method, because those methods use m_delegate without
 * a null check. init stores the screen type, push app id and area, then calls initAd, which only
 * logs here.
 */
package com.drarelin.base.plugin;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

public class XXSelfFullAdPluginBase {

	protected Activity m_activity = null;
	protected RelativeLayout m_parentlayout;
	protected int m_screen_type;
	protected String m_pushAppid = "";
	protected XXSelfADCallBackInterface m_delegate = null;
	protected int m_gdt_area;
	private String TAGNAME = "XXSelfFullAdPluginBase";



	public void init(Activity context, int screen_type, String pushAppId,
					 RelativeLayout layout,int gdt_area) {
		
		Log.i(TAGNAME, TAGNAME + "init");
		m_activity = context;
		m_screen_type = screen_type;
		m_pushAppid = pushAppId;
		
		m_parentlayout = new RelativeLayout(m_activity);
		RelativeLayout.LayoutParams layoutParams_ad = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.addView(m_parentlayout, layoutParams_ad);
		
		m_gdt_area = gdt_area;
		
		// initAd runs after m_parentlayout is attached, so an override can add views to it.
		initAd();

	}
	
	public void updateScreenAndPushAppid(int screen_type,
			String pushAppId){
		m_screen_type = screen_type;
		m_pushAppid = pushAppId;
	}
	
	public void setDelegate(XXSelfADCallBackInterface delegate) {
		m_delegate = delegate;
	}
	
	// 初始化广告
	public void initAd() {
		Log.i(TAGNAME, TAGNAME + "initAd");
	}
	
	public void fullAdClick(){
		// Passes an empty string and a fixed title along with the stored screen type and push app
		// id.
		m_delegate.XXClickSelfAd(m_screen_type, "", "疯狂猜成语3", m_pushAppid);
	}
	
	public void fullOpenAdSucc(){
		m_delegate.XXOpenSelfAdSucc(m_screen_type);
	}
	
	public void fullAdClose(){
		m_delegate.XXCloseSelfAd(m_screen_type);
	}
	

	// 打开广告.
	public boolean openAd() {
		// Returns false in this class.
		return false;
	}

	public void goBack() {
	}
	
	


}
