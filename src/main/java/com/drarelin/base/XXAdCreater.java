/*
 * Static helpers that place ad views inside a RelativeLayout from the settings in BaseADInfo.
 * createContainerLayout adds a wrap-content child layout to a parent. createLayoutParams can
 * compute a left margin that centres an ad of a given dp width across the screen, then passes that
 * margin to formatLayoutByADinfo, which picks margins and alignment rules from
 * m_ad_show_direction. createLayoutParamsBottomNosee gives params that lay a view out below the
 * parent's visible area.
 */
package com.drarelin.base;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarelin.base.plugin.BaseADInfo;

/**
 * <p>Description: 广告创建 辅助类 功能</p>
 */
public class XXAdCreater {
	static String TAGNAME = "XXAdCreater";
	/**
	 * <p>描述： 创建 容器 </p>
	 * @param m_activity
	 * @param adinfo
	 * @param m_parent
	 */
	public static RelativeLayout createContainerLayout(Activity m_activity,BaseADInfo adinfo,RelativeLayout m_parent){  
		// The new layout is wrap-content in both directions and is attached to m_parent before it
		// is returned.
		RelativeLayout  layout = new RelativeLayout( m_activity );  
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		
		m_parent.addView(layout, params);
		return layout;
	}
	/**
	 * <p>描述：创建容器里面的 view 的 params 参数 </p>
	 * @param adinfo
	 * @param ad_show_middle //广告宽度(dp)，非0时按屏幕宽度居中
	 * @param params1
	 */
	public static void createLayoutParams(BaseADInfo adinfo,int ad_show_middle,RelativeLayout.LayoutParams params1){
		
		// Results reach the caller only through params1, which is changed in place.
		RelativeLayout.LayoutParams params = params1;
		if( params1 == null ){
			params =new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int pos = 0;//位置信息;
		// A width of 0 skips centring and leaves pos at 0. For example, with a screen of 360 dp
		// and an ad of 320 dp, left_pos is (360 - 320) / 2 = 20 dp, which dip2px turns back into
		// pixels.
		if( ad_show_middle != 0 ){
			int screenWidthDp  = XXAndroidDevice.px2dip( XXAndroidDevice.getScreenWidth() );
			int screenWidthPx = XXAndroidDevice.getScreenWidth();
			int width = XXAndroidDevice.px2dip(  screenWidthPx  );
			int left_pos =(width - ad_show_middle) / 2;
			// An ad wider than the screen gives a negative result, which is clamped to 0.
			if( left_pos < 0 ){
				left_pos = 0 ;
			}
			Log.d(TAGNAME, "位置修正 postion reset screenWidthDp=" + screenWidthDp + ",screenWidthPx=" + screenWidthPx + ",left_pos=" + left_pos );
			pos = XXAndroidDevice.dip2px(left_pos);
			Log.d(TAGNAME, "位置修正2 postion reset screenWidthDp=" + screenWidthDp + ",screenWidthPx=" + screenWidthPx + ",left_pos=" + pos );
		}
		
		formatLayoutByADinfo(params, adinfo, pos);
	}
	/**
	 * <p>描述： 根据 广告 输出 参数 布局 </p>
	 */
	public static void formatLayoutByADinfo(RelativeLayout.LayoutParams params,BaseADInfo adinfo,int pos){
		Log.d(TAGNAME, "startAdAtPosition = " + adinfo.toString()  );
		// Direction 0 pins the view to the bottom, with a bottom margin of m_ad_y minus the ad
		// height for its show type; for example, m_ad_y 100 and height 50 give a margin of 50.
		if( (adinfo.m_ad_show_direction == 0) ){//广告放在 底部
			double adY = adinfo.m_ad_y;
			double adHeight = XXAndroidDevice.getAdHeight(adinfo.m_ad_show_type) ;
			double bottom = adY - adHeight;
			Log.d(TAGNAME, "startAdAtPosition =%f " 
					+XXAndroidDevice.getScreenHeight()
					+",ady=" + adinfo.m_ad_y 
					+",getAdHeight=" + XXAndroidDevice.getAdHeight(adinfo.m_ad_show_type) 
					+",bttom=" + bottom
					 );
			params.bottomMargin = (int) bottom;
			params.leftMargin =  pos;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE); 
		}else if(adinfo.m_ad_show_direction == 4){//头部居中
			params.leftMargin =  pos;
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}else if(adinfo.m_ad_show_direction == 5){//头部
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		}else{
			params.leftMargin =  pos;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}
	}
	/**
	 * <p>描述：创建 没有看起来的广告 </p>
	 * @return
	 */
	public static RelativeLayout.LayoutParams createLayoutParamsBottomNosee(){
		RelativeLayout.LayoutParams params = 	new RelativeLayout.LayoutParams(//完全不在布局里面看到
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A bottom margin of -2000 pushes the full-width view far below the parent's bottom edge,
		// so it is laid out but off screen.
		params.bottomMargin = -2000;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		return params;
	}
	
}
