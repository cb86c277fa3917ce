/*
 * Routes requests between a native game layer and the Android-side ad managers, payment flows,
 * notifications, dialogs and URL launching. Static Notify_ entry points, called from the native
 * side, mostly wrap their arguments in a Message and post it to the XXHandler built in
 * initActivity. Most of the real work therefore runs on that handler's thread, and tasks that
 * touch views are pushed on to the UI thread with runOnUiThread. Ads are tracked by numeric id in
 * m_ad_baseinfo_map under m_lock, and results flow back through AdShowSucc, AdShowFail and
 * AdShowRequest, which log analytics events and call the native side. initActivity must run before
 * any entry point that uses m_handler or m_main_activity, and calls back into native code are
 * dropped, or for some message types re-posted later, until Notify_cocosInitFinished sets
 * mcocosInitFinished.
 */
package com.drarelin.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.base.ad.ADBannerManager;
import com.drarelin.base.ad.ADFullManager;
import com.drarelin.base.ad.ADSplashManager;
import com.drarelin.base.ad.ADSuspensionManager;
import com.drarelin.base.ad.ADVideoManager;
import com.drarelin.base.ad.ADWallManager;
import com.drarelin.base.ad.ADWebPageManager;
import com.drarelin.base.ad.ADXXSelfManager;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.plugin.BaseADInfo;
import com.drarelin.base.plugin.PluginAction;
import com.drarelin.base.plugin.XXUtils;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every static entry point reaches the shared state through the eagerly created instance in
 * m_manager, so instance fields act as process-wide state.
 */
public class AndroidAdManager
{
	/**
	 * Created at class load, so static callers never see a null manager, but its m_handler and
	 * m_main_activity stay null until initActivity runs.
	 */
	public static AndroidAdManager m_manager = new AndroidAdManager();
	public static String[] AD_BASE_PERMISSIONS_BACK = {
			android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.ACCESS_COARSE_LOCATION};
		public static String[] AD_BASE_PERMISSIONS = {
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
		/**
		 * Public type codes passed to the native side as the first argument of nativeNotifyResult;
		 * ANDROID_NOTIFY_CLICKGOBACK is sent before each queued payment and NATIVIE_MSG_OPENURL
		 * tags data posted by openUrlNotify.
		 */
		public static int NATIVIE_MSG_SHARE = 1;
		public static int NATIVIE_MSG_LOGIN = 2;
		public static int NATIVIE_MSG_LOGOUT = 3;
		public static int ANDROID_NOTIFY_CLICKGOBACK = 5;
		public static int NATIVIE_MSG_FULL_SUCC = 1000;
		public static int NATIVIE_MSG_BANNER_SUCC = 1001;
		public static int NATIVIE_MSG_NOTIFY_CALLBACK = 20001;
		public static int NATIVIE_MSG_OPENURL = 20002;
		/**
		 * Private Message.what codes for m_handler; XXHandler compares msg.what against each in
		 * turn, so codes must stay distinct and a code with no branch there is silently ignored.
		 */
		private static int MESSAGE_START_AD = 0;
		private static int MESSAGE_CLOSE_AD = 1;
		private static int MESSAGE_HIDE_AD = 2;
		private static int MESSAGE_UNHIDE_AD = 3;
		private static int MESSAGE_CLOSE_ACTIVITY = 4;
		private static int MESSAGE_REOPEN_AD = 5;
		private static int MESSAGE_PLAY_VUNGLE_VEDIO = 6;
		private static int MESSAGE_INIT_WALL_AD = 7;
		private static int MESSAGE_DOWN_URL_OPEN = 8;
		private static int MESSAGE_OPEN_URL = 9;
		private static int MESSAGE_DELAY_INIT = 10;
		private static int MESSAGE_ALI_PLAY = 11;
		private static int MESSAGE_INIT_FULL_AD = 12;
		private static int MESSAGE_DOWN_APPS = 13;
		private static int MESSAGE_PAY_BY_TYPE = 14;
		private static int MESSAGE_SET_MMPAY_INFO = 15;
		private static int MESSAGE_MM_INIT = 16;
		private static int MESSAGE_CHECK_WECHAT_ALI_PAY = 17;
		private static int MESSAGE_CHECK_UNFINISH_WECHAT_ALIPAY = 18;
		
		/**
		 * Codes for messages that are delayed, or re-posted by XXHandler until the native side
		 * reports that it has finished initialising.
		 */
		private static int MESSAGE_DELAY_REPORT_CLIENT_ID = 51;
		private static int MESSAGE_DELAY_REPORT_GETUI_DATA = 52;
		private static int MESSAGE_DELAY_NOTIFY_DATA = 53;
		private static int MESSAGE_DELAY_REOPEN_AD = 55;		
		
		private static int MESSAGE_EMPTY = 100;
	
		/**
		 * Time in milliseconds of the last back press that showed the exit toast; because it
		 * starts at 0, the first press always shows the toast instead of exiting.
		 */
		private static double mExitTime = 0;
		
		/**
		 * The only systype value Notify_Call3String acts on; any other value is ignored.
		 */
		private static int Notify_Call3String_MMPAY = 100;
		
		/**
		 * Next ad id to hand out; Notify_StartAd post-increments it, so the first new ad gets 399,
		 * the next 400, and every id stays positive, which closeAd relies on when removing map
		 * entries.
		 */
		public static int m_cur_ad_num = 399;

		private static int m_fail_times = 0;

		static String TAGNAME = "AndroidAdManager";		
		static String ADMOGONANE = "ADMOGO";
		/**
		 * Set by initActivity; several static entry points dereference it directly, so they may
		 * only be called after initActivity.
		 */
		public XXAndroidActivityBase  m_main_activity  = null;

			/**
			 * Each sub-manager receives the activity and m_parentLayput in initActivity; openAd
			 * picks one by the ad's show type.
			 */
			private ADBannerManager	m_adbanner_manager	 = new ADBannerManager();
			private ADFullManager	m_adfull_manager	 = new ADFullManager();
			private ADWallManager	m_adwall_manager	 = new ADWallManager();
			private ADVideoManager	m_advideo_manager	 = new ADVideoManager();
			private ADSuspensionManager 	m_adsuspensiton_manager   = new ADSuspensionManager();
			private ADWebPageManager  m_adwebpage_manager   = new ADWebPageManager();
			private ADXXSelfManager m_adxxself_manager     = new ADXXSelfManager();
			private ADSplashManager m_splash_manager  = new ADSplashManager();
			
			/**
			 * Set true by initActivity; SendGeTuiData and SendGeTuiCid refuse to post anything
			 * while it is false.
			 */
			public Boolean	m_init_succ = false;
			/**
			 * Full-screen RelativeLayout created once by initParentLayer and shared with every
			 * sub-manager as the parent for ad views.
			 */
			public RelativeLayout m_parentLayput = null;
            /**
             * Set only by Notify_cocosInitFinished; every Gonative wrapper returns early while it
             * is false, and the delayed-report handler branches keep re-posting their messages
             * until it turns true.
             */
            boolean mcocosInitFinished = false;
			
			/**
			 * Written by Notify_PayCoin when the activity asks for delayed payment init and
			 * consumed by MMInitFinish; a second delayed request before MMInitFinish replaces the
			 * first.
			 */
			private XXPurchaseInfo  m_delay_purchaseinfo = null;//移动短信支付，等init完毕后再发起
			
		/**
		 * Set through setAndroidPara type 3; onBackKeyDown caps positive values at 1000 ms before
		 * using them as the exit delay.
		 */
		private int m_exit_ad_type = -1;//-1表示不展示退出广告，0表示展示后直接退出，大于0表示展示后延时该毫秒数退出
		/**
		 * Set through setAndroidPara type 4 and copied into the static BaseADInfo.m_gdt_area by
		 * openAd before each ad is routed.
		 */
		public int   m_gdt_area = 0;
		/**
		 * Maps ad id to its current BaseADInfo; every read and write in this class happens between
		 * m_lock.lock and m_lock.unlock.
		 */
		private SparseArray<BaseADInfo> m_ad_baseinfo_map  = new SparseArray<BaseADInfo>();
		private Lock m_lock = new ReentrantLock();
		/**
		 * Created in initActivity; while it is null the Notify_ methods that check it log and
		 * return 0, false or nothing.
		 */
		private Handler m_handler = null;


		public static AndroidAdManager getManager()
		{
			return m_manager;
		}

		/**
		 * Reads the ad type under the lock and releases it before asking the banner manager, so
		 * that call runs unlocked; an unknown id yields 0.
		 */
		public int getBannerAdHeightByBannerid( int bannerid)
		{
			m_lock.lock();
			BaseADInfo adinfo = m_ad_baseinfo_map.get(bannerid);
			if(adinfo == null)
			{
				m_lock.unlock();
				return 0;
			}
			int adtype  = adinfo.m_ad_type;
			m_lock.unlock();
			
			return m_adbanner_manager.getAdHeightByAdType(adtype);
		}
		
		public void initActivity(XXAndroidActivityBase activity)
		{
			Log.i(TAGNAME, "initActivityinitActivityinitActivity initActivity onPresentScreen");

			m_main_activity = activity;
			// Set before the handler exists, so SendGeTuiCid can still see m_init_succ true while
			// m_handler is null during this method.
			m_init_succ = true;
            
			XXAndroidDevice.init(m_main_activity);
			// The Handler binds to the Looper of the thread calling initActivity, and every posted
			// message later runs on that thread.
			m_handler = new XXHandler();
			// Queues a second initadLayer call one second later; initParentLayer creates the
			// layout only when it is null, so that second run only repeats
			// XXAndroidDevice.initOtherData.
			Message msg = new Message();
			msg.what = MESSAGE_DELAY_INIT;
			m_handler.sendMessageDelayed(msg, 1000);
			
			XXUtils.LogD(TAGNAME, "initActivity start");
			
			PluginCallManagerBase.init(activity);
			// Must precede the sub-manager init calls so that m_parentLayput is already non-null
			// when it is handed to them.
			initadLayer();
			m_adbanner_manager.init(m_main_activity, m_parentLayput);
			m_adfull_manager.init(m_main_activity,  m_parentLayput);
			m_adwall_manager.init(m_main_activity,  m_parentLayput);
			m_advideo_manager.init(m_main_activity, m_parentLayput);
			m_adsuspensiton_manager.init(m_main_activity, m_parentLayput);
			m_adwebpage_manager.init(m_main_activity, m_parentLayput);
			m_adxxself_manager.init(m_main_activity, m_parentLayput);
			m_splash_manager.init(m_main_activity, m_parentLayput);	
		}
		
		static void Notify_onBackKeyDown()
		{
			// Posts rather than calling onBackKeyDown directly, so the exit logic runs on the
			// handler thread; m_handler must already exist.
			Message msg = new Message();
			msg.what = MESSAGE_CLOSE_ACTIVITY;
			m_manager.m_handler.sendMessage(msg);
		}
		
		public ADSplashManager getSplashManager( )
		{
			return m_splash_manager;
		}
		
		public void userCloseAD(BaseADInfo adinfo)
		{
			// The native side is told of the close first; only banners are then also removed from
			// view and from m_ad_baseinfo_map through closeAd.
			GonativeADClose(adinfo.m_ad_id,adinfo.m_ad_show_type, adinfo.m_ad_type);
			if(adinfo.m_ad_show_type == BaseADInfo.AD_SCREEN_TYPE_BANNER) {
				closeAd(BaseADInfo.AD_SCREEN_TYPE_BANNER, adinfo.m_ad_id);
			}
		}
		
		public void userHideAD(BaseADInfo adinfo)
		{
			// Only the native side is notified; the ad view and its map entry stay as they are.
			GonativeADClose(adinfo.m_ad_id,adinfo.m_ad_show_type, adinfo.m_ad_type);
		}		
		
		void alipayFinish(XXPurchaseInfo purchaseinfo, int nret)
		{
			// The price string is parsed with Double.parseDouble, so m_price must hold decimal
			// text or a NumberFormatException is thrown; the result is dropped before
			// mcocosInitFinished.
			GonativeAliPayFinish(nret, Double.parseDouble(purchaseinfo.m_price), purchaseinfo.m_pay_succ_get_coins, purchaseinfo.m_pay_type, purchaseinfo.m_pay_receipt);
		}
		
		public void AdShowSucc(BaseADInfo adinfo, String adname)
		{
			if(adinfo == null) {
				return;
			}
			
			// doSucc updates the BaseADInfo state before any reporting.
			adinfo.doSucc();
			if(!adinfo.m_hiding ) {
				//当超时了，重试过后，用户看到了，这时候应该不管它超时，通知到cocos成功
				AndroidAdManager.m_manager.GonativeadShowSucc(adinfo.m_ad_id, adinfo.m_ad_show_type, adinfo.m_ad_type, adinfo.m_cur_retry_times);
			}

			// The analytics label is viewname_adname, with _h appended for ads that were loaded
			// hidden; for viewname "main" and adname "x" a hidden ad logs "main_x_h".
			if(adinfo.m_hiding) {
				MobclickAgent.onEvent(AndroidAdManager.m_manager.m_main_activity, "ads", adinfo.m_viewname + "_" +adname + "_h");
			}else {
				MobclickAgent.onEvent(AndroidAdManager.m_manager.m_main_activity, "ads", adinfo.m_viewname + "_"+adname);
			}
			
			// Banners also send an ad-time statistic of type 0, the same type AdShowRequest sends.
			if(adinfo.m_ad_show_type == BaseADInfo.AD_SCREEN_TYPE_BANNER) {
				goStatisticsADTime(0, "adst", adname);
			}			
		}
		
		public void AdShowFail(BaseADInfo adinfo)
		{
			if(adinfo == null) {
				return;
			}
			XXUtils.LogD("TAGNAME", "AdShowFail 广告失败 " + adinfo.toString()+",adname="+adinfo.adName());
			adinfo.doFail();
			// The old visibility is kept before the ad is forced into the hidden state, so that
			// only an ad the user could see reports failure to the native side, and any later
			// AdShowSucc on this same object is not reported as a visible success.
			boolean wasHiding = adinfo.m_hiding;
			adinfo.m_hiding = true;
			if(!wasHiding){    
				//用户可见的广告失败了，通知cocos
				AndroidAdManager.m_manager.GonativeadShowFail(adinfo.m_ad_id, adinfo.m_ad_show_type, adinfo.m_ad_type, adinfo.m_cur_retry_times);
			}
 
			
			if(wasHiding) {				
				// Hidden failures are labelled _auto once the hidden try count has reached a
				// positive maximum, for example m_h_try_num 3 with m_h_max_try 3; with m_h_max_try
				// 0 they are always labelled _h.
				if(adinfo.m_h_try_num >= adinfo.m_h_max_try && adinfo.m_h_max_try > 0) {
					MobclickAgent.onEvent(AndroidAdManager.m_manager.m_main_activity,"adf",adinfo.m_viewname  + "_" + adinfo.adName()+"_auto");
				}else {
					MobclickAgent.onEvent(AndroidAdManager.m_manager.m_main_activity,"adf",adinfo.m_viewname + "_" + adinfo.adName()+"_h");
				}
			}
			else
				MobclickAgent.onEvent(AndroidAdManager.m_manager.m_main_activity,"adf",adinfo.m_viewname  + "_" + adinfo.adName());
			
			 
			// Banner failures send the ad-time statistic with type 1, while successes and requests
			// use type 0.
			if(adinfo.m_ad_show_type == BaseADInfo.AD_SCREEN_TYPE_BANNER) {
				goStatisticsADTime(1, "adst", adinfo.adName());
			}		
		}	

		
		public void AdShowRequest(BaseADInfo adinfo, String adname)
		{
			if(adinfo == null) {
				return;
			}
			// doRequest updates the BaseADInfo state; the analytics event name is "adr", labelled
			// like AdShowSucc.
			adinfo.doRequest();
			
			if(adinfo.m_hiding)
				MobclickAgent.onEvent(AndroidAdManager.m_manager.m_main_activity,"adr",adinfo.m_viewname+"_"+adname+"_h");
			else
				MobclickAgent.onEvent(AndroidAdManager.m_manager.m_main_activity,"adr",adinfo.m_viewname+"_"+adname);
			
			if(adinfo.m_ad_show_type == BaseADInfo.AD_SCREEN_TYPE_BANNER) {
				goStatisticsADTime(0, "adst", adname);
			}
		}	
		
		void onBackKeyDown()
		{
			if(m_main_activity == null)
			{
				XXUtils.LogD("TAGNAME", "onBackKeyDown mExitTime="+mExitTime+",m_main_activity is empty");
				return;
			}
			
			// Two presses within 2000 ms exit: a press at 10000 ms records mExitTime, a press at
			// 11500 ms (difference 1500) exits, while a press at 13000 ms only shows the toast
			// again.
			if (System.currentTimeMillis() - mExitTime > 2000) {

				XXUtils.LogD("TAGNAME", "再按一次退出程序 onBackKeyDown mExitTime=" + mExitTime + " toast");

				// A "cn" country code gets the Chinese toast text; any other code gets the English
				// one.
				if (XXAndroidDevice.getCountryCode().equalsIgnoreCase("cn")) {
					Toast.makeText(m_main_activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(m_main_activity, "Click again quit this app", Toast.LENGTH_SHORT).show();
				}

				mExitTime = System.currentTimeMillis();
			} else {
				XXUtils.LogD("TAGNAME", "finish ....mExitTime=" + mExitTime);
				
				// A value of -1 exits at once without any exit ad.
				if(m_exit_ad_type == -1)
				{
					XXAndroidDevice.onEvent("qad", "fail2");
					Cleanup();
				}else if(m_exit_ad_type == 0) {
					XXAndroidDevice.onEvent("qad", "succ2");
					m_adfull_manager.showOneFullAd();
					Cleanup();
				}else {
					// Positive delays are capped, so 5000 becomes 1000 ms, while 400 stays 400.
					if(m_exit_ad_type > 1000)
						m_exit_ad_type = 1000;
						
					
					// The app exits after the delay only if a full-screen ad was actually shown;
					// otherwise it exits immediately.
					if(m_adfull_manager.showOneFullAd()) {
						XXAndroidDevice.onEvent("qad", "succ1");
						(new Handler()).postDelayed(new Runnable() {
							// new Handler() binds to the current thread's Looper; onBackKeyDown
							// runs from XXHandler, so the delayed Cleanup runs on that same
							// thread.
							@Override
							public void run() {
								// 延时m_exit_ad_type毫秒退出应用
								Cleanup();
							}
						}, m_exit_ad_type);
					}else {
						XXAndroidDevice.onEvent("qad", "fail1");
						Cleanup();
					}						
				}
			}			
		}
		
		public void Cleanup()
		{
			// Sub-managers shut down first, then the native side is told (only once it is
			// initialised), and the activity is finished last; m_main_activity must be non-null.
			onExit();
			GonativeGameExit(0);
			m_main_activity.finish();
		}
		
	     public static void Notify_Call3String(final int systype,final String csKey1, final String csKey2, final String csKey3)
	     {
	    	 // Only the MM pay type is handled; csKey1 and csKey2 reach SetMMPayParaInfo on the
	    	 // handler thread, and csKey3 is not used.
	    	 if(systype ==Notify_Call3String_MMPAY) {
	    		 MsgObject msgObject = new MsgObject();
	    		 msgObject.m_skey1 = csKey1;
	    		 msgObject.m_skey2 = csKey2;
	    		 Message msg = new Message();
	    		 msg.what = MESSAGE_SET_MMPAY_INFO;
	    		 msg.obj = msgObject;
	    		 m_manager.m_handler.sendMessage(msg);
	    	 }
	     }
	     
	     public static void checkWechatAndAliPay()
	     {
		 // Handled on the handler thread as CheckWechatAndAliPay(false).
		 Message msg = new Message();
		 msg.what = MESSAGE_CHECK_WECHAT_ALI_PAY;
		 m_manager.m_handler.sendMessage(msg);
	     }
	     
	     public static void checkWechatAndAliUnFinishOrder()
	     {
		 // Handled on the handler thread as CheckWechatAndAliPay(true), the unfinished-order
		 // variant.
		 Message msg = new Message();
		 msg.what = MESSAGE_CHECK_UNFINISH_WECHAT_ALIPAY;
		 m_manager.m_handler.sendMessage(msg);
	     }
	     
	     public static void Notify_PayCoin(String spaytype, String productid, String title, String body, String price, int coin, String receipt, int payoutlimit )
	     {
			// Matching is case-insensitive; the null check comes first so the later
			// equalsIgnoreCase calls never run on null.
			int paytype = XXPurchaseInfo.PAY_BY_ALIPAY;
			// Null, empty, "ali" and "main" select PAY_BY_ALIPAY, and so does any unrecognised
			// string through the final else.
			if(spaytype == null || spaytype.equalsIgnoreCase("ali") || spaytype.length() == 0 || spaytype.equalsIgnoreCase("main")) {//使用支付宝
				paytype = XXPurchaseInfo.PAY_BY_ALIPAY;
				XXUtils.LogD("TAGNAME", "这次是支付宝 spaytype="+spaytype+",productid="+productid);				}

			else if(spaytype.equalsIgnoreCase("mm"))  //移动短信计费
			{
				paytype = XXPurchaseInfo.PAY_BY_MM;
				XXUtils.LogD("TAGNAME", "这次是移动短信支付 spaytype="+spaytype+",productid="+productid);
				// When the activity needs delayed init, the purchase is parked in
				// m_delay_purchaseinfo, MM init is queued, and payment resumes only when
				// MMInitFinish is called.
				if(m_manager.m_main_activity.need_delay_paymm())//判断是否需要延迟init，init完毕后再发起支付
				{
					m_manager.m_delay_purchaseinfo = new XXPurchaseInfo(productid, title,  body,  price,  coin, paytype, receipt, payoutlimit);
					Message msg = new Message();
					msg.what = MESSAGE_MM_INIT;
					m_manager.m_handler.sendMessage(msg);  
					return;
				}
			}            
	        else if(spaytype.equalsIgnoreCase("aibei"))  //aibei
	        {
	        		paytype = XXPurchaseInfo.PAY_BY_AIBEI;
					XXUtils.LogD("TAGNAME", "这次是爱贝短信支付 spaytype="+spaytype+",productid="+productid);
			}      
			else if(spaytype.equalsIgnoreCase("wechat"))
			{
					paytype = XXPurchaseInfo.PAY_BY_WECHAT;
					XXUtils.LogD("TAGNAME", "这次是微信支付 spaytype="+spaytype+",productid="+productid);
			}
			else if(spaytype.equalsIgnoreCase("huawei"))
			{
					paytype = XXPurchaseInfo.PAY_BY_HUAWEI;
					XXUtils.LogD("TAGNAME", "这次是华为支付 spaytype="+spaytype+",productid="+productid);
			}
			else if(spaytype.equalsIgnoreCase("google"))
			{
					paytype = XXPurchaseInfo.PAY_BY_GOOGLE;
					XXUtils.LogD(TAGNAME, "这次是google支付 spaytype="+spaytype+", productid="+productid);
			}          
			else {
				paytype = XXPurchaseInfo.PAY_BY_ALIPAY;
				XXUtils.LogD("TAGNAME", "这是什么支付 spaytype="+spaytype+",productid="+productid);
			}

		  	// Only the PAY_BY_ALIPAY choice, explicit or defaulted, goes through this availability
		  	// check; the other types are paid directly.
		  	if(paytype ==  XXPurchaseInfo.PAY_BY_ALIPAY ) {
		  		ArrayList<String> items = new ArrayList<String>();
		  		
		  
		  		// Each supported feature code adds one option label to the list; the list size
		  		// decides between the chooser dialog and automatic selection.
		  		if(   XXAndroidDevice.isSupposeFun(9) == 1)
		     			items.add("微信支付");
		  		if(   XXAndroidDevice.isSupposeFun(5) == 1)
		     			items.add("支付宝");
		  		
		  			if(   XXAndroidDevice.isSupposeFun(10) == 1)
	     			items.add("google pay");		  			
		  			
		  			// On the "huawei" channel with Huawei pay supported, the list is replaced by a
		  			// single option, which skips the chooser.
		  			if("huawei".equals(XXUtils.getUmengChannel()) && XXAndroidDevice.isSupposeFun(XXPurchaseInfo.PAY_BY_HUAWEI) == 1)
		    			{
	                items = new ArrayList<String>();
	                items.add("huawei pay");
	            	}         
		     		// The vivo check runs after the huawei one, so if both match, the list ends up
		     		// holding only the vivo option.
		     		if("vivo".equals(XXUtils.getUmengChannel()) && XXAndroidDevice.isSupposeFun(XXPurchaseInfo.PAY_BY_VIVO) == 1)
		     		{
	                items = new ArrayList<String>();
	                items.add("vivo pay");
		     		}
		  			
		  				
		     		
		     		// With two or more options the user chooses; one or zero options leads to
		     		// automatic selection below.
		     		if(items.size() > 1) {
		     			/*用户选择支付模式*/
		     			final String productid1 = productid;
			     		final String title1 = title;
			     		final String body1 = body;
			     		final String price1 = price;
			     		final int    coin1 = coin;
			     		final String receipt1 = receipt;
			     		final int    payoutlimit1= payoutlimit;
			     		
		     			m_manager.m_main_activity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								// The chooser always shows these two labels, whatever the items
								// list holds.
								String []PAYTYPES = {
										"微信支付", "支付宝"
								};
								
								Dialog dialog = new AlertDialog.Builder(AndroidAdManager.m_manager.m_main_activity)
				                .setTitle("请选择支付方式")
				                .setItems(PAYTYPES, new DialogInterface.OnClickListener()
				                {
				                    public void onClick(DialogInterface dialog, int which)
				                    {
				                    	// Index 0 maps to PAY_BY_WECHAT and index 1 to
				                    	// PAY_BY_ALIPAY; any other index would leave the type as
				                    	// 0.
				                    	int  paytype = 0;
				                    	if(which == 0){
				                    		paytype = XXPurchaseInfo.PAY_BY_WECHAT;
				                    	}else if(which == 1)
				                    		paytype = XXPurchaseInfo.PAY_BY_ALIPAY;
				                    	payCoins(paytype,  productid1,  title1,  body1,  price1,  coin1, receipt1, payoutlimit1);
				                    }
				                }).create();
								// Cancelling reports result -2 through alipayFinish as a
								// PAY_BY_ALIPAY purchase with payout limit -1, which also parses
								// the price string.
								dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										XXPurchaseInfo purchaseinfo = new XXPurchaseInfo(productid1, title1,  body1,  price1,  coin1, XXPurchaseInfo.PAY_BY_ALIPAY, receipt1, -1);
										m_manager.alipayFinish(purchaseinfo, -2);
									}
									
								});
								// A touch outside the dialog does not dismiss it; the back key can
								// still cancel it and trigger the -2 report.
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
							}
						});
							// The payment continues from the dialog callbacks, so the direct
							// payCoins call below must not run.
							return;
		     		}else {
	     			// With one or no options the type is picked by priority: Huawei, then vivo,
	     			// then feature code 10, 9 and 5; if none is supported, PAY_BY_ALIPAY stays.
	     			if(   XXAndroidDevice.isSupposeFun(XXPurchaseInfo.PAY_BY_HUAWEI) == 1)
	     				paytype = XXPurchaseInfo.PAY_BY_HUAWEI;
	     			else if(   XXAndroidDevice.isSupposeFun(XXPurchaseInfo.PAY_BY_VIVO) == 1)
	     				paytype = XXPurchaseInfo.PAY_BY_VIVO;	     				
		     		else if( XXAndroidDevice.isSupposeFun(10) == 1)
	     				paytype = XXPurchaseInfo.PAY_BY_GOOGLE;
		     		else if( XXAndroidDevice.isSupposeFun(9) == 1)
	     				paytype = XXPurchaseInfo.PAY_BY_WECHAT;
		     		else if(   XXAndroidDevice.isSupposeFun(5) == 1)
		     			paytype = XXPurchaseInfo.PAY_BY_ALIPAY;	     			
	     		}		  	   		
		  	}
		     		
     			// All non-dialog paths end here, queuing the purchase for the handler thread.
     			payCoins(paytype , productid,  title,  body,  price,  coin, receipt, payoutlimit);
	     }
	     
    	public static void payCoins(int paytype, String productid, String title, String body, String price, int coin, String receipt, int payoutlimit)
    	{

    		// Wraps the purchase and posts it; on the handler thread the native side is first sent
    		// ANDROID_NOTIFY_CLICKGOBACK, then the order goes to the activity method for its pay
    		// type.
    		XXPurchaseInfo  purchaseInfo = new XXPurchaseInfo(productid, title, body, price, coin, paytype, receipt, payoutlimit);
    		Message msg = new Message();
    		msg.what = MESSAGE_PAY_BY_TYPE;
    		msg.obj = purchaseInfo;
    		m_manager.m_handler.sendMessage(msg);
    	}
			//创建messagebox
		public static void Notify_MessageBox(final String stitle,final String sbody,final String sbt1,final String sbt2,final int tagid)
		{
			// Runs on the UI thread; a non-empty sbt2 adds a negative button reporting button id
			// 1, otherwise only the positive button exists and reports 0; sbt2 must be non-null.
			m_manager.m_main_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					if(sbt2.length()>0)
					{
						AlertDialog AD= new AlertDialog.Builder(AndroidAdManager.m_manager.m_main_activity).setTitle(stitle).setMessage(sbody).setPositiveButton(sbt1,
						       	new DialogInterface.OnClickListener()
						       	{
						 	            @Override
										public void onClick(DialogInterface dialog,int which)
										{
											AndroidAdManager.m_manager.GonativeMessageBoxResult(tagid,0);
							 	        }
							       	}).setNegativeButton(sbt2, new DialogInterface.OnClickListener()
							       	{
								            @Override
											public void onClick(DialogInterface dialog,int which)
											{
												AndroidAdManager.m_manager.GonativeMessageBoxResult(tagid,1);
								            }
									}).create();
						// Not cancelable, so the native side always gets its result from a button
						// press.
						AD.setCancelable(false);
						AD.show();
					}
					else
					{
						AlertDialog AD= new AlertDialog.Builder(AndroidAdManager.m_manager.m_main_activity).setTitle(stitle).setMessage(sbody).setPositiveButton(sbt1,
						       	new DialogInterface.OnClickListener()
						       	{
						 	            @Override
										public void onClick(DialogInterface dialog,int which)
										{
											AndroidAdManager.m_manager.GonativeMessageBoxResult(tagid,0);
							 	        }
							       	}).create();
						AD.setCancelable(false);
						AD.show();
					}
				}
			});
		}	     
	     
	     public static void MMInitFinish()
	     {
	    	 // A no-op when no purchase is parked; otherwise the parked purchase is queued as a
	    	 // normal payment and the slot is cleared so it runs once.
	    	 if(m_manager.m_delay_purchaseinfo == null)
	    		 return;
    		 Message msg = new Message();
    		 msg.what = MESSAGE_PAY_BY_TYPE;
    		 msg.obj = m_manager.m_delay_purchaseinfo;
    		 m_manager.m_handler.sendMessage(msg);
    		 m_manager.m_delay_purchaseinfo = null;
    		 
	     } 

	public void GameResume(){
		// Only the wall, video, full-screen and banner managers receive lifecycle forwarding.
		m_adwall_manager.onResume();
		m_advideo_manager.onResume();
		m_adfull_manager.onResume();
		m_adbanner_manager.onResume();	
	}
	public void GamePause(){
		m_adwall_manager.onPause();
		m_advideo_manager.onPause();
		m_adfull_manager.onPause();
		m_adbanner_manager.onPause();	
	}
	 
	     public static int Notify_downFile(String file_url, String file_name, String file_appid )
	     {
	    	 // Returns 1 when a message is queued and 0 when the handler does not exist yet.
	    	 int ret=0;
	    	 if(m_manager.m_handler == null)
	    	{
	    	  	XXUtils.LogD(TAGNAME, "Notify_downFile handle empty");
	    	 	return ret;
	    	 }
	    	 
	    	 // An empty URL with a non-empty appid goes down the app-download path; both strings
	    	 // must be non-null because isEmpty is called on them.
	    	 if( file_url.isEmpty() && !file_appid.isEmpty()) //下载appid
	    	 {
	    		 ret = Notify_downApps( file_url,  file_name, file_appid);
	    		 return ret;
	    	 }
	    			 
	         // The handler opens only m_downUrl through openUrl for this message type; m_filename
	         // is carried along but not read there.
	         DownloadInfo downinfo = new DownloadInfo();
	         downinfo.m_downUrl = file_url;
	         downinfo.m_filename = file_name;
	    	 Message msg = new Message();
	    	 msg.what = MESSAGE_DOWN_URL_OPEN;
	    	 msg.obj = downinfo;
	    	 m_manager.m_handler.sendMessage(msg);
	    	 ret = 1;
	    	 return ret; 	    	 
	    	 
	     }
	     
	     public static  int Notify_GetLocationPos(){
	    	 int ret=0; 
	    	 // m_handler serves only as a readiness flag here; CheckLocalPostion is called
	    	 // directly on the caller's thread.
	    	 if(m_manager.m_handler == null){
	    	  	XXUtils.LogD(TAGNAME, "Notify_GetLocationPos handle empty");
	    	 }else{
	    		 m_manager.m_main_activity.CheckLocalPostion() ;
	    		 ret = 1;
	    	 }
	    	 return ret; 	    	 	    	 
	     }	 
	     
	     public static int Notify_downApps( String file_url, String file_name, String file_appid )
	     {
	    	 int ret=0;
	    	 // On the handler thread, a non-empty appid opens the store page, an empty one goes to
	    	 // downAppByUrl, and a null appid drops the request.
	    	 if(m_manager.m_handler == null)
	    	{
	    	  	XXUtils.LogD(TAGNAME, "Notify_downApps handle empty");
	    	 	return ret;
	    	 }

    		  XXUtils.LogD(TAGNAME, "Notify_downApps surl="+file_url+",sname="+file_name+",appid="+file_appid);

			DownloadInfo downinfo = new DownloadInfo();
			downinfo.m_downUrl = file_url;
			downinfo.m_filename = file_name;
			downinfo.m_appid = file_appid;
			Message msg = new Message();
			msg.what = MESSAGE_DOWN_APPS;
			msg.obj = downinfo;
			m_manager.m_handler.sendMessage(msg);
	    	ret = 1;
	    	return ret;
	     }	    
	     
	     public static void  Notify_gotoComment(final String appid) 
	     {
	    	 m_manager.m_main_activity.runOnUiThread(new Runnable()
				{
				
					public void run() {
			        	 // Tries the market: scheme first; if no activity handles it, falls back
			        	 // to the equivalent web address, and that second startActivity has no
			        	 // catch.
			        	 try { 
			        		 Intent intent = new Intent("android.intent.action.VIEW"); 
			        		 intent.setData(Uri.parse("market://details?id="+appid ));
			        		 m_manager.m_main_activity.startActivity(intent); 
			        	 } 
			        	 catch (ActivityNotFoundException ex) { 
			        		 Intent intent = new Intent("android.intent.action.VIEW"); 
			        		 intent.setData(Uri.parse("https://market.android.com/details?id="+ appid )); 
			        		 m_manager.m_main_activity.startActivity(intent); 
			        	 } 					
					}
				});      	 	 
	     }
	     
	     public static void Notify_cocosInitFinished()
	     {
	    	 XXUtils.LogD(TAGNAME, "Notify_cocosInitFinished 初始化完毕");
	    	 // From here on the Gonative wrappers forward their calls and the re-posted delayed
	    	 // messages get delivered.
	    	 m_manager.mcocosInitFinished = true;
	     }

	     
	     public static void Notify_OpenNotify(final String skey,final String title,final String body,final String toolkey, final int toolnum, final int delaysec, final int repeattype)
	     {
	    	 // Returns silently before initActivity; otherwise createNotify runs on the UI thread
	    	 // with the arguments captured as finals.
	    	 if(m_manager == null || m_manager.m_main_activity == null)
	    		 return;
	    	 
	    	 m_manager.m_main_activity.runOnUiThread(new Runnable()
				{
					
					public void run() {
			        	 XXUtils.LogD(TAGNAME, "Notify_OpenNotify 消息通知 title="+title+",body="+body+",toolnum="+toolnum+",skey="+skey+",delaysec="+delaysec);
			        	 m_manager.m_main_activity.createNotify(skey,title, body,toolkey, toolnum, delaysec, repeattype);
					}
				});         	 
	    	 
	     }
	     
	    public static void   Notify_cancelNotify(final String  skey)
	    {
	    	 // Same guard as Notify_OpenNotify; cancelNotify runs on the UI thread.
	    	 if(m_manager == null || m_manager.m_main_activity == null)
	    		 return;
	    	 
	    	 m_manager.m_main_activity.runOnUiThread(new Runnable()
				{
					
					public void run() {
			        	 XXUtils.LogD(TAGNAME, "Notify_cancelNotify skey="+skey);
			        	 m_manager.m_main_activity.cancelNotify(skey);
					}
				});         	 
	    	 
	    }
	     
	     public static int Notify_OpenUrl(String url_name)
	     {
	    	 // Returns 1 once queued; the handler calls openUrl, which moves the actual launch
	    	 // onto the UI thread.
	    	 int ret=0;
	    	 if(m_manager.m_handler == null)
	    	{
	    	  	XXUtils.LogD(TAGNAME, "Notify_OpenUrl handle empty");
	    	 	return ret;
	    	 }
	    	 
	    	Message msg = new Message();
	        msg.what=MESSAGE_OPEN_URL;
	        msg.obj=url_name;
	        m_manager.m_handler.sendMessage(msg);
	    	ret = 1;
	    	return ret;
	     }
	     
	     public static boolean Notify_OpenApp(String appid,String para)
	     {
	    	 if(m_manager.m_main_activity == null)
	    		 return false;
	    	 
	         try
	         {	         
	             Intent i;
	             // A non-empty para targets StartupActivity inside package appid explicitly; an
	             // empty one uses the package's launch intent.
	             if(para.length() > 0)
	             {
	            	 i = new Intent(Intent.ACTION_MAIN);
	            	 i.setComponent(new ComponentName(appid, "com.drarelin.base.StartupActivity"));
	             } 
	             else
	            	i = m_manager.m_main_activity.getPackageManager().getLaunchIntentForPackage(appid);
	             // A null launch intent for a missing package, a null para, or a failed start all
	             // end in the catch, and the method returns false.
	             i.putExtra("para", para);
	             m_manager.m_main_activity.startActivity(i);
	             return true;
	         } catch (Exception e) {
	             e.printStackTrace();
	         }
	         return false;
	     }
	     
	     public static synchronized int Notify_StartAd(BaseADInfo adinfo,boolean isreopen)
	     {

            // Reopened ads keep the id they already had; fresh ones take the next counter value,
            // and synchronized keeps that increment atomic across callers.
            if(!isreopen)			
				adinfo.m_ad_id = m_cur_ad_num++;

			Log.i(TAGNAME, "Notify_StartAd adtype="+adinfo.m_ad_type+", key1="+adinfo.m_key1+",key2="+adinfo.m_key2+",isreopen="+isreopen);

    		// The map entry is written before the message is posted, because openAd drops any ad
    		// whose id is no longer in the map.
    		AndroidAdManager.m_manager.m_lock.lock();
    		AndroidAdManager.m_manager.m_ad_baseinfo_map.put(adinfo.m_ad_id, adinfo);
    		AndroidAdManager.m_manager.m_lock.unlock();
    		
			Message msg = new Message();
			msg.what= MESSAGE_START_AD;
			msg.obj = adinfo;
			m_manager.m_handler.sendMessage(msg);				
			

			// The returned id is what the native side later passes to close, hide, unhide and
			// reopen calls.
			return adinfo.m_ad_id;
	     }
	     
	     
	    public static int setAndroidPara(final int settype, final String sdata)
	    {
	    	 // The change is applied later on the UI thread, so the return value of 1 only means
	    	 // it was queued; a non-numeric sdata for types 3, 4 or 5 throws inside that runnable.
	    	 m_manager.m_main_activity.runOnUiThread(new Runnable()
				{
					public void run() {
						
						switch (settype)
						{

							case 1 :
							{

								AndroidAdManager.m_manager.m_adbanner_manager.setAndroidPara(settype, sdata);
								break;

							}case 2 :
							{
								
								AndroidAdManager.m_manager.m_adbanner_manager.setAndroidPara(settype, sdata);
								break;
							}case 3:{
								
								
								AndroidAdManager.m_manager.m_exit_ad_type = Integer.parseInt(sdata);

								break;
							}case 4:{
								m_manager.m_gdt_area = Integer.parseInt(sdata);
								break;
							}case 5:{
								
								BaseADInfo.setSplashInterval(Integer.parseInt(sdata));
								break;
							}case 6:{
							// On the "googleplay" channel the plugin flag is always cleared;
							// elsewhere "1" clears it, and any other value sets it and initialises
							// the plugin's WeChat pay.
							if("googleplay".equals(XXUtils.getUmengChannel())){
								PluginCallManagerBase.m_useSvPlugin = false;
							}else{
									if(sdata.equalsIgnoreCase("1")){
										PluginCallManagerBase.m_useSvPlugin = false;
									}else{
										PluginCallManagerBase.m_useSvPlugin = true;
										PluginAction.initWechatPay(m_manager.m_main_activity);
									}
								}
								break;
							}
							default:
								break;
						}					
					}
				});    		

	    	return 1;
	    }
	     
	     public static int Notify_reOpenAd(int ad_id,int adtype, String key1, String key2)
	     {
	    	 int ret=0;
	    	 if(m_manager.m_handler == null)
	    	{
	    	  	XXUtils.LogD(TAGNAME, "m_handler empty Notify_reOpenAd adtype="+adtype+", key1="+key1+",key2="+key2);
	    	 	return ret;
	    	 }
	    	 
	    		// The lock is taken around the lookup and released on each return path below.
	    		AndroidAdManager.m_manager.m_lock.lock();
	    		BaseADInfo oldadinfo = AndroidAdManager.m_manager.m_ad_baseinfo_map.get(ad_id);
	    		
	    		XXUtils.LogD(TAGNAME,"reopen ad, and close old adid ="+ad_id);
	    		if(oldadinfo != null) {
	    			XXUtils.LogD(TAGNAME,"Notify_reOpenAd ad"+oldadinfo.toString()+" begin reopen");
	    			// An ad that has already succeeded is left alone and 0 is returned.
	    			if(oldadinfo.m_ad_status == BaseADInfo.AD_STATUS_SUCC) {
	    				XXUtils.LogD(TAGNAME,"Notify_reOpenAd adtype="+adtype+", key1="+key1+",key2="+key2+",can't find old ad,adid="+ad_id+" have succ?");
	    				AndroidAdManager.m_manager.m_lock.unlock();
	    				return 0;
	    			}
	    			
	    			// An adtype of AD_SHOW_TYPE_NONE replaces nothing; for banners it schedules
	    			// reopenADDelay with the ad id in arg1 after 120000 ms.
	    			if(adtype == BaseADInfo.AD_SHOW_TYPE_NONE) {
	    				//banner需要2分钟后再请求
	    				if(oldadinfo.m_ad_show_type == BaseADInfo.AD_SCREEN_TYPE_BANNER) {
	    					Message msg = new Message();
	    					msg.what = MESSAGE_DELAY_REOPEN_AD;
	    					msg.arg1 = ad_id;
	    					m_manager.m_handler.sendMessageDelayed(msg, 120000);
	    				}
	    				XXUtils.LogD(TAGNAME,"Notify_reOpenAd find adtype zero,ad="+oldadinfo.toString());
	    				AndroidAdManager.m_manager.m_lock.unlock();
	    				return 0;
	    			}
	    			
	    			oldadinfo.m_hiding = true;//这儿只要是reopen过的，都是hiding的
	    			// The replacement copies placement and timing fields and raises the retry
	    			// count by one, so an old count of 2 becomes 3; m_viewname and the hidden-try
	    			// fields are not copied.
	    			BaseADInfo newadinfo = new BaseADInfo();
	    			newadinfo.m_ad_show_type = oldadinfo.m_ad_show_type;
	    			newadinfo.m_ad_show_direction =oldadinfo.m_ad_show_direction;
	    			newadinfo.m_ad_x = oldadinfo.m_ad_x;
	    			newadinfo.m_ad_y = oldadinfo.m_ad_y;
	    			newadinfo.m_timeout_times = oldadinfo.m_timeout_times;
	    			newadinfo.m_adctype = oldadinfo.m_adctype;
	    			newadinfo.m_bttype = oldadinfo.m_bttype;
	    			newadinfo.m_ad_id = ad_id;
	    			newadinfo.m_ad_type = adtype;
	    			newadinfo.m_key1 = key1;
	    			newadinfo.m_key2 = key2;
	    			newadinfo.m_cur_retry_times = oldadinfo.m_cur_retry_times+1;
	
	    			newadinfo.m_hiding = false;//表示用户是不是可见,不是加载
	    			// Overwriting the entry under the same id makes closeAd and later reopen calls
	    			// act on the new object.
	    			AndroidAdManager.m_manager.m_ad_baseinfo_map.put(newadinfo.m_ad_id, newadinfo);
	    			// The lock is released before Notify_StartAd, which takes it again itself.
	    			AndroidAdManager.m_manager.m_lock.unlock();
	    			// isreopen true keeps the shared ad id instead of drawing a new one.
	    			ret = Notify_StartAd(newadinfo,true);
	    		}else {
	    			XXUtils.LogD(TAGNAME,"Notify_reOpenAd adtype="+adtype+", key1="+key1+",key2="+key2+",can't find old ad,adid="+ad_id);
	    			AndroidAdManager.m_manager.m_lock.unlock();
	    			return 0;
			}
	    	return ret;
	     }

	     public static int Notify_StartAdByDirection(int adfulltype,int adshowtype,int adtype,String key1, String key2, String viewname,int htrytimes, int adctype)
	     {
	    	 int ret=0;
	    	 if(m_manager.m_handler == null)
	    	{
	    	  	XXUtils.LogD(TAGNAME, "Notify_StartAdByDirection error adtype="+adtype+", key1="+key1+",key2="+key2);
	    	 	return ret;
	    	 }
	    	 
	    	 XXUtils.LogD(TAGNAME, "Notify_StartAdByDirection adtype="+adtype+", key1="+key1+",key2="+key2+",adfulltype"+adfulltype+",htrytimes="+htrytimes);
	    	 
        	// Builds a user-visible ad with no explicit position (-1, -1) and zero hidden tries so
        	// far; the return is the new ad id, or 0 when the handler does not exist yet.
        	BaseADInfo 	adinfo = new BaseADInfo();
   	        adinfo.m_ad_show_type = adfulltype;
	        adinfo.m_ad_type = adtype;
	        adinfo.m_key1 = key1;
	        adinfo.m_key2 = key2;

			adinfo.m_ad_x = -1;
			adinfo.m_ad_y = -1;

			adinfo.m_ad_show_direction = adshowtype;
			adinfo.m_viewname = viewname;
			adinfo.m_h_max_try = htrytimes;
			adinfo.m_h_try_num = 0;
			adinfo.m_adctype = adctype;
			
			adinfo.m_hiding = false; //启动，用户可见

			return Notify_StartAd(adinfo,false);
	     }	     
	     
	     //查询全屏、视频、墙类广告是否已准备好，其他类型返回1
		public static int Notify_AdIsReady(int adfulltype, int adtype, String key1)
		{
			// Other show types skip every branch and keep the default of 1; a missing handler
			// gives 0.
			int nret = 1;
			if(m_manager.m_handler == null)
			{
				XXUtils.LogD(TAGNAME, "Notify_InitWallAd");
				return 0;
			}
				
			if(adfulltype == BaseADInfo.AD_SCREEN_TYPE_FULL_SCREEN)
			{
				nret = m_manager.m_adfull_manager.isFullAdReady(adtype);
			}else if(adfulltype == BaseADInfo.AD_SCREEN_TYPE_VIDEO){
				nret = m_manager.m_advideo_manager.canPlayVideo(adtype);
			}
			else if(adfulltype == BaseADInfo.AD_SCREEN_TYPE_WALL)
			{
				nret = m_manager.m_adwall_manager.isWallReady(adtype);
			}			
			return nret;
	
		}
		
		//初始化banner参数，key1是参数类型，key2是值
		public static int Notify_InitPara(String key1, String key2, String key3)
		{
			// Always returns 0; key1 must be integer text, an empty key2 becomes 0, and key3 is
			// only logged.
			int ret=0;

			if(m_manager.m_adbanner_manager == null)
			{
				XXUtils.LogD(TAGNAME, "Notify_InitPara error key1="+key1+", key2="+key2+",key3="+key3);
				return ret;
			}

			Log.i(TAGNAME, " Notify_InitPara  key1="+key1 +",key2="+key2);
			int adtype = Integer.parseInt(key1);
			int key2int = 0;
			if(!key2.isEmpty())
				 key2int = Integer.parseInt(key2);

			m_manager.m_adbanner_manager.setAdPara(adtype,key2int);
			return ret;
		}		     

	    public static int Notify_InitAd(int adfulltype,int adshowtype,int adtype,String key1, String key2,String viewname)
	     {
	    	 int ret=0;
	    	 if(m_manager.m_handler == null)
	    	{
	    	  	XXUtils.LogD(TAGNAME, "Notify_InitAd error adtype="+adtype+", key1="+key1+",key2="+key2);
	    	 	return ret;
	    	 }
	    	 
	    	 
	    	 //如果当前平台不支持墙，则返回-1
				if(adfulltype == BaseADInfo.AD_SCREEN_TYPE_WALL && !m_manager.m_adwall_manager.isSupposeWall(adtype))
					return -1;
					
					 XXUtils.LogD(TAGNAME, "Notify_InitAd adtype="+adtype+", key1="+key1+",key2="+key2+",adfulltype"+adfulltype);
					 // The ad is created hidden, so openAd runs its preload path instead of
					 // showing it; the new id is returned.
					 BaseADInfo			adinfo = new BaseADInfo();
				  	adinfo.m_ad_show_type = adfulltype;
				    adinfo.m_ad_type = adtype;
				    adinfo.m_key1 = key1;
				    adinfo.m_key2 = key2;
					adinfo.m_ad_show_direction = adshowtype;
					adinfo.m_viewname = viewname;
					adinfo.m_ad_x = -1;
					adinfo.m_ad_y = -1;
					adinfo.m_hiding = true;
					
					return Notify_StartAd(adinfo,false);
	     }
		 public static void Notify_sendMusicData(String purl,String surl,String pKey, String suid,String sMusicid,int nType)
		 {
			 // Passed straight through to XXAndroidDevice on the caller's thread, like the other
			 // send and share methods below.
			 XXAndroidDevice.sendMusicData(purl,surl,pKey,suid,sMusicid,nType);
		 }

		 public static void Notify_sendWebDataReq(String purl,String surl,String pKey, String suid,int sizetype)
		 {
			 XXAndroidDevice.sendWebDataReq(purl,surl,pKey,suid,sizetype);
		 }
		 
		 public static void Notify_sendSpecialWebDataReq(String purl,String surl,String pKey, String suid,int sizetype)
		 {
			 XXAndroidDevice.sendSpecialWebDataReq(purl,surl,pKey,suid,sizetype);
		 }
		 

		 
		 public static void Notify_shareTextData(String sdata,int sharetype)
		 {
			 XXAndroidDevice.shareTextData(sdata,sharetype);
		 }
		    
	     public static void Notify_CloseAd(int ad_show_tpe, int ad_id)
	     {
	    	 if(m_manager.m_handler == null)
	    	{
	    	  	XXUtils.LogD(TAGNAME, "Notify_CloseAd");
	    	 	return;
	    	 }
	    	 		 
	    	XXUtils.LogD(TAGNAME,"Notify_CloseAd banner ad:"+ad_id+",adfulltype="+ad_show_tpe);
		 
			// The id travels boxed in obj and the show type in arg1; the handler unboxes it and
			// calls closeAd.
			Message msg = new Message();
			msg.what= MESSAGE_CLOSE_AD;
			msg.obj = ad_id;
			msg.arg1 = ad_show_tpe;
			m_manager.m_handler.sendMessage(msg);
	     }
	     
	    public static void Notify_HideAd(int ad_show_tpe, int ad_id)
	     {
	    	 if(m_manager.m_handler == null)
	    		 return;

			// The handler hides every banner and suspension ad, whatever id and show type are
			// passed.
			Message msg = new Message();
			msg.what= MESSAGE_HIDE_AD;
			msg.obj = ad_id;
			msg.arg1 = ad_show_tpe;
			m_manager.m_handler.sendMessage(msg);
	     }
	     
	    public static void Notify_UnHideAd(int ad_show_tpe, int ad_id)
	     {
	    	 if(m_manager.m_handler == null)
	    		 return;
	    	XXUtils.LogD(TAGNAME, "Notify_UnHideAd1");
	    	
			// The handler unhides only the given banner id, and only while the activity allows
			// permission requests.
			Message msg = new Message();
			msg.what= MESSAGE_UNHIDE_AD;
			msg.obj = ad_id;
			msg.arg1 = ad_show_tpe;
			m_manager.m_handler.sendMessage(msg);
	    	 
	     }
	     
	     //打开别人的跳转链接，用此方法来处理
	     public static boolean openUrlNotify(String skey1, String skey2)
	     {
	    		// The skeys go to nativeNotifyResult with flag NATIVIE_MSG_OPENURL; until the
	    		// native side is ready, the handler re-posts the message every 500 ms.
	    		if(m_manager.m_handler == null)
	    			return false;
		    	 XXUtils.LogD(TAGNAME, "openUrlNotify "+skey1+","+skey2);
		    	 Message msg = new Message();
		    	 msg.what = MESSAGE_DELAY_NOTIFY_DATA;
		    	 MsgObject msgobj = new MsgObject();
		    	 msgobj.m_flag = NATIVIE_MSG_OPENURL;
		    	 msgobj.m_skey1 = skey1;
		    	 msgobj.m_skey2 = skey2;
		    	 msg.obj = msgobj;
		    	 m_manager.m_handler.sendMessage(msg);
		    	 return true;
	     }
	     
	     public void onExit()
	     {
	    	 // Same four managers as the pause and resume forwarding; called first by Cleanup.
	    	 m_adbanner_manager.onExit();
	    	 m_adfull_manager.onExit();
	    	 m_advideo_manager.onExit();
	    	 m_adwall_manager.onExit();
	     }
	     
	     int GonativeadShowFail(int ad_id, int ad_show_tpe,int ad_type, int cur_retry_times)
	     {
			 // Like every Gonative wrapper, this drops the call and returns 0 before
			 // mcocosInitFinished; nothing is queued for later.
			 if(!m_manager.mcocosInitFinished)
				 return 0;			 

	    	 XXUtils.LogD(TAGNAME, "GonativeadShowFail");	    	 
	    	 return nativeadShowFail(ad_id, ad_show_tpe,ad_type,cur_retry_times);
	     }
	     
	     public int GonativeadShowSucc(int ad_id, int ad_show_tpe,int ad_type, int cur_retry_times)
	     {
			 if(!m_manager.mcocosInitFinished)
				 return 0;						
	    	 XXUtils.LogD(TAGNAME, "GonativeadShowSucc");		    	 
	    	 return nativeadShowSucc(ad_id, ad_show_tpe,ad_type,cur_retry_times);		    
	     }			    
	     
	     int GonativeGameExit(int ntype)
	     {
			 if(!m_manager.mcocosInitFinished)
				 return 0;
	    	 XXUtils.LogD(TAGNAME, "GonativeGameExit");		    	 
	    	 return nativeGameExit(ntype);		    
	     }
	     
	     public int GonativeADClose(int ad_id, int ad_show_tpe,int ad_type)
	     { 
			 if(!m_manager.mcocosInitFinished)
				 return 0;
	    	 XXUtils.LogD(TAGNAME, "GonativeADClose full ad_id="+ad_id+",ad_showtype="+",ad_type="+ad_type);		    	 
	    	 return nativeADClose(ad_id,ad_show_tpe,ad_type);		    
	     }
	     
	     public int GonativeADClick(int ad_id)
	     {
			 if(!m_manager.mcocosInitFinished)
				 return 0;
	    	 XXUtils.LogD(TAGNAME, "GonativeADClick");		    	 
	    	 return nativeADClick(ad_id);		    
	     }

	     int GonativeAliPayFinish(int nret, double price, int last_money, int spaytype, String ssaleid)
	     {
			 if(!m_manager.mcocosInitFinished)
				 return 0;
	    	 XXUtils.LogD(TAGNAME, "GonativeAliPayFinish");		    	 
	    	 return nativeAliPayFinish(nret, price, last_money,spaytype,ssaleid);
	     }
	     
	     public int GonativeMogoWallAdNum(int adtype)
	     {
			 if(!m_manager.mcocosInitFinished)
				 return 0;
	    	 XXUtils.LogD(TAGNAME, "GonativeMogoWallAdNum");		    	 
	    	 return nativeMogoWallAdNum(adtype);
	     }

		int GonativeGeTuiData(String data)
		{
			if(! m_manager.mcocosInitFinished )
				return 0;

			XXUtils.LogD(TAGNAME, "GonativeGeTuiData");
			return nativeGeTuiData(data);
		}

		int GonativeGeTuiGetCid(String cid) {

			if (!m_manager.mcocosInitFinished)
				return 0;

			XXUtils.LogD(TAGNAME, "GonativeGeTuiGetCid");
			return nativeGeTuiGetCid(cid);
		}

		public int GonativeGainCoin(int ad_appid, int ad_show_tpe, String sdata, int nret){
			if (!m_manager.mcocosInitFinished)
				return 0;

			XXUtils.LogD(TAGNAME, "GonativeGainCoin");
			return nativeGainCoin(ad_appid, ad_show_tpe, sdata, nret);
		}
		
		public  int GonativeonVungleAdStart()
		{
			if(!m_manager.mcocosInitFinished)
				return 0;
	    	 XXUtils.LogD(TAGNAME, "GonativeonVungleAdStart");		    	 
	    	 return onVungleAdStart();
		}
		
	    public  int GonativeonVungleAdEnd()
		{
			if(!m_manager.mcocosInitFinished)
				return 0;
	    	 XXUtils.LogD(TAGNAME, "GonativeonVungleAdEnd");		    	 
	    	 return onVungleAdEnd();
		}
		
	    public int GonativeonVungleView(double watched ,double totalTime)
		{
			if(!m_manager.mcocosInitFinished)
				return 0;
	    	 XXUtils.LogD(TAGNAME, "GonativeonVungleView");		    	 
	    	 return onVungleView(watched,totalTime);
		}

	     
		int GonativeInitFinish()
		{
			if(!m_manager.mcocosInitFinished)
				return 0;
			XXUtils.LogD(TAGNAME, "GonativeInitFinish");
			return nativeInitFinish();		    
		}
		
		void GonativeMessageBoxResult(int tagid,int buttonid)
		{
			if(!m_manager.mcocosInitFinished)
				return;
			XXUtils.LogD(TAGNAME, "GonativeMessageBoxResult");
			nativeMessageBoxResult(tagid,buttonid);		    
		}
		
		void GonativeAvatarGetFinish(final String path)
		{
			if(!m_manager.mcocosInitFinished)
			{
				XXUtils.LogD(TAGNAME, "GonativeAvatarGetFinish path="+path);
				return;
			}

			XXUtils.LogD(TAGNAME, "GonativeAvatarGetFinish");
			nativeAvatarGetFinish(path);
			
		}		
		
		void GonativeLocalPosUpdate(final int flag,final double latitude,final double longitude)
		{
			if(!m_manager.mcocosInitFinished)
			{
				XXUtils.LogD(TAGNAME, "GonativeLocalPosUpdate flag="+flag+",la="+latitude+",lo="+longitude);
				return;
			}

			XXUtils.LogD(TAGNAME, "GonativeLocalPosUpdate");
			nativeLocalPosUpdate(flag,latitude,longitude);  
		}			
		
		public  int GonativeNotifyResult(final int type,final String sKey1,final String sKey2,final String sKey3)
		{
			// Unlike most wrappers, this returns -1 rather than 0 when the native side is not
			// ready.
			if(!m_manager.mcocosInitFinished)
			{
				XXUtils.LogD(TAGNAME, "GonativeNotifyResult type="+type+",skey1="+sKey1+",skey2="+sKey2+",sKey3="+sKey3);
				return -1;
			}

			XXUtils.LogD(TAGNAME, "succ GonativeNotifyResult type="+type+",skey1="+sKey1+",skey2="+sKey2+",sKey3="+sKey3);
			return nativeNotifyResult(type,sKey1,sKey2,sKey3);
		}

		public void GonativeNotifyBannerSucces(int bannerid )
		{
			if(!m_manager.mcocosInitFinished)
			return ;
			// The native call happens before the log line, so the log means the call returned.
			nativeNotifyBannerSuccess(bannerid);
			XXUtils.LogD(TAGNAME, "succ banner id:"+bannerid);
		}
		
		public void GonativeNotifyGetPasteBoardContent(final String pbContent)
		{
			if(!m_manager.mcocosInitFinished)	{
				XXUtils.LogD(TAGNAME, "GonativeNotifyGetPasteBoardContent"+" pbContent="+pbContent);
				return;
			}
			 nativeNotifyGetPasteBoardContent(pbContent);
		}

		void GonativeTellDownloadPercent(final double persent)
		{
			if(!m_manager.mcocosInitFinished)	{
				XXUtils.LogD(TAGNAME, "GonativeTellDownloadPercent percent="+persent);
				return;
			}
			XXUtils.LogD(TAGNAME, "nativeTellDownloadPercent");
			 nativeTellDownloadPercent(persent);			
		}		
		public int  GonativeNotifyIntResult(int type,int nKey1,int nKey2,int nKey3)
		{
			if(!m_manager.mcocosInitFinished)
			{
				XXUtils.LogD(TAGNAME, "GonativeNotifyIntResult error type="+type+",nkey1="+nKey1+",nkey2="+nKey2+",nKey3="+nKey3);
				return -1;
			}

			XXUtils.LogD(TAGNAME, "GonativeNotifyIntResult succ type="+type+",nkey1="+nKey1+",nkey2="+nKey2+",nKey3="+nKey3);
			// The ints are sent as decimal strings through the string variant, so nKey1 5 arrives
			// as "5".
			return nativeNotifyResult(type,""+nKey1,""+nKey2,""+nKey3);
		}
	     
		//加个延迟机制，cocos未初始化完毕时延迟发送
	    public void goNotify(int ntype, String skey1, String skey2)
	    {
			// When ready, nativeNotifyResult is called directly with an empty third key; otherwise
			// the data waits 1500 ms, and after that the handler re-posts it every 500 ms until
			// ready.
			if(m_manager.mcocosInitFinished)
			{
				XXUtils.LogD(TAGNAME, "goNotify ... ntype="+ntype+",skey1="+skey1+",skey2=["+skey2+"] send it");
				m_manager.nativeNotifyResult(ntype,skey1,skey2,"");
			}else {
				MsgObject obj = new MsgObject();
				obj.m_flag = ntype;
				obj.m_skey1 = skey1;
				obj.m_skey2 = skey2;
		    	 Message msg = new Message();
		    	 msg.what = MESSAGE_DELAY_NOTIFY_DATA;
		    	 msg.obj =obj;
		    	 m_manager.m_handler.sendMessageDelayed(msg, 1500);
				XXUtils.LogD(TAGNAME, "goNotify ... ntype="+ntype+",skey1="+skey1+",skey2=["+skey2+"] delay send it,msg.what="+msg.what);
			}
	    }
	    
	    public void goStatisticsADTime(int type, String keyvalue, String keyname){
			// Statistics are dropped, not delayed, while the native side is not ready; callers use
			// type 0 for requests and successes and 1 for failures.
			if(!m_manager.mcocosInitFinished) {
			    	 XXUtils.LogD(TAGNAME, "statistics ad time fail, cocos in not init finished");	
			}else {
				XXUtils.LogD(TAGNAME, "statistics ad time");
				nativeStatisticsADTime(type, keyvalue, keyname);
			}
		}

		public   static int openXXSelfAd(int ad_type, String show_para)
		{
			// The self-ad manager does the work and the method always returns -1.
			m_manager.m_adxxself_manager.openXXSelfAd(ad_type, show_para);
			return -1;
		}	
		     
		/**
		 * JNI entry points implemented on the native side; most are reached through the Gonative
		 * wrappers, while nativeNotifyResult is also called directly from goNotify and XXHandler.
		 */
		public native int nativeadShowFail(int ad_id, int ad_show_tpe,int ad_type,int cur_retry_times);
		public native int nativeadShowSucc(int ad_id, int ad_show_tpe,int ad_type,int cur_retry_times);
		public native int nativeADClose(int ad_id, int ad_show_tpe,int ad_type);
		public native int nativeADClick(int ad_id);
		public native int nativeAliPayFinish(int nret, double price, int last_money, int pay_type, String strReceiptId);
		public native int nativeMogoWallAdNum(int adtype);
		public native int nativeGeTuiGetCid(String cid);
		public native int nativeGeTuiData(String data);
		public native int nativeGainCoin(int ad_id, int ad_gain_coin, String adname, int showtype);
		public native int nativeInitFinish();
		public native int nativeGameExit(int ntype);
		public native void nativeLocalPosUpdate(int ntype,double latitude,double longitude);
		public native int nativeNotifyResult(int type,String sKey1,String sKey2,String sKey3);
		public native int nativeNotifyBannerSuccess(int bannerid);
		public native int nativeIsSupportPay(int paytype);
		public native void nativeTellDownloadPercent(double percent);
		public native void nativeNotifyGetPasteBoardContent(String pbContent);
		public native void nativeAvatarGetFinish(String path);
		public native int  nativeMessageBoxResult(int tagid,int buttonid);
		public native void nativeJoinQQ();
		public native int onVungleAdStart();
		public native int onVungleAdEnd();
		public native int onVungleView(double watched ,double totalTime);	
		public native void nativeStatisticsADTime(int type, String keyvalue, String keyname);
	    /**
	     * A static nested handler that reaches all state through m_manager; any exception from a
	     * branch is caught, logged and reported with MobclickAgent.reportError, so the handler
	     * keeps serving later messages.
	     */
	    static class XXHandler extends Handler
	    {
	          @Override  
	          public void handleMessage(Message msg)
	          {
					try {
							if(msg.what==MESSAGE_START_AD){
								// Start requests are dropped, not retried, while the activity
								// disallows permission requests.
								if (AndroidAdManager.m_manager.m_main_activity.getCanRequestPermission() == false)
									return;

								if(msg.obj == null)
									return;

								BaseADInfo adinfo = (BaseADInfo)msg.obj;
								AndroidAdManager.m_manager.openAd(adinfo);
					        }else if(msg.what==MESSAGE_CLOSE_AD){
					        	// obj carries the boxed ad id and arg1 the show type, as posted by
					        	// Notify_CloseAd.
					        	int ad_id = (Integer)msg.obj;
					        	int fulltype = msg.arg1;
					    		AndroidAdManager.m_manager.closeAd(fulltype,ad_id);
					        }else if(msg.what==MESSAGE_HIDE_AD){
					        	// The id and show type are ignored; every banner and suspension ad
					        	// is hidden.
					        	AndroidAdManager.m_manager.m_adbanner_manager.setAllAdHide();
					        	AndroidAdManager.m_manager.m_adsuspensiton_manager.hideAll();
							}else if(msg.what==MESSAGE_UNHIDE_AD){

								if (AndroidAdManager.m_manager.m_main_activity.getCanRequestPermission() == false)
									return;
					        	int ad_id = (Integer)msg.obj;
					        	int ad_show_type = msg.arg1;
					        	AndroidAdManager.m_manager.m_adbanner_manager.setAdHide(ad_id, false,ad_show_type);
					        }else if(msg.what==MESSAGE_INIT_FULL_AD){

								if (AndroidAdManager.m_manager.m_main_activity.getCanRequestPermission() == false)
									return;

								if (msg.obj == null)
									return;

								BaseADInfo adinfo = (BaseADInfo) msg.obj;
								AndroidAdManager.m_manager.m_adfull_manager.InitFullAd(adinfo);
								
					        }else if(msg.what==MESSAGE_CLOSE_ACTIVITY){
								AndroidAdManager.m_manager.onBackKeyDown();
					        }else if(MESSAGE_DELAY_REPORT_GETUI_DATA == msg.what) {
					        	if(AndroidAdManager.m_manager.mcocosInitFinished) {
						        	String sdata = (String)msg.obj;
						        	AndroidAdManager.m_manager.GonativeGeTuiData(sdata); 
					        	}else {
									Message msg2 = new Message();
					        		msg2.what = msg.what;
					        		msg2.obj = msg.obj;
							    	m_manager.m_handler.sendMessageDelayed(msg2, 1000);	
					        	}    		    					        	
					        }else if(MESSAGE_DELAY_NOTIFY_DATA == msg.what) {

					        	// Notify data is re-posted every 500 ms until ready; msg.obj must
					        	// be a MsgObject.
					        	if(AndroidAdManager.m_manager.mcocosInitFinished) {
						        	MsgObject msgobj = (MsgObject)msg.obj;
									AndroidAdManager.m_manager.nativeNotifyResult(msgobj.m_flag,msgobj.m_skey1,msgobj.m_skey2,"");		
					        	}else {
									Message msg2 = new Message();
					        		msg2.what = msg.what;
					        		msg2.obj = msg.obj;
							    	m_manager.m_handler.sendMessageDelayed(msg2, 500);	
					        	}    		    					        	
					        }else if(msg.what==MESSAGE_DELAY_REPORT_CLIENT_ID) {
					        	
					        	// Client ids are re-posted every 2000 ms until ready, then
					        	// forwarded once.
					        	if(AndroidAdManager.m_manager.mcocosInitFinished) {
						        	XXUtils.LogD(TAGNAME, "cocos 初始化完毕，发送cid="+msg.obj);
						        	String sdata = (String)msg.obj;
						        	AndroidAdManager.m_manager.GonativeGeTuiGetCid(sdata); 
					        	}else {
									Message msg2 = new Message();
					        		msg2.what = msg.what;
					        		msg2.obj = msg.obj;
							    	m_manager.m_handler.sendMessageDelayed(msg2, 2000);	
					        	}    		    					        	
					        }else if(msg.what == MESSAGE_PLAY_VUNGLE_VEDIO){

								if (AndroidAdManager.m_manager.m_main_activity.getCanRequestPermission() == false)
									return;

					        	AndroidAdManager.m_manager.m_advideo_manager.openAd();
					        }else if(msg.what == MESSAGE_SET_MMPAY_INFO) {
					        	if(msg.obj == null)
					        		return;
					        	MsgObject msginfo = (MsgObject)msg.obj;
					        	AndroidAdManager.m_manager.m_main_activity.SetMMPayParaInfo(msginfo.m_skey1, msginfo.m_skey2);
					        }else if(msg.what == MESSAGE_DOWN_URL_OPEN){
					        	if(msg.obj == null)
					        		return;
					        	// Only the URL is used; the file name is not read on this path.
					        	DownloadInfo downinfo = (DownloadInfo)msg.obj;
					        	AndroidAdManager.m_manager.openUrl(downinfo.m_downUrl);        	
					        }else if(msg.what == MESSAGE_DOWN_APPS ){
					        	
					        	if(msg.obj == null)
					        		return;
					        	DownloadInfo downinfo = (DownloadInfo)msg.obj;
					        	// A null appid drops the request; an empty one downloads by URL
					        	// and any other value opens the store page.
					        	if(downinfo.m_appid == null)
					        		return;
								if(downinfo.m_appid.isEmpty())
						        {
						        	XXUtils.LogD(TAGNAME, "downAppByUrl sname="+downinfo.m_filename+",surl="+downinfo.m_downUrl);
						        	AndroidAdManager.m_manager.downAppByUrl( downinfo.m_filename,downinfo.m_downUrl);
						        	
						        }else
						        {
						        	XXUtils.LogD(TAGNAME, "downAppByAppid m_appid="+downinfo.m_appid);
						        	AndroidAdManager.m_manager.downApp(downinfo.m_appid);
						        	
						        }
					        }else if(MESSAGE_ALI_PLAY == msg.what){
					        	if(msg.obj == null)
					        		return;
					        	
					        	XXPurchaseInfo  purchaseinfo = (XXPurchaseInfo)msg.obj;
					            AndroidAdManager.m_manager.m_main_activity.AliPayOrder(purchaseinfo);
					        }else  if(MESSAGE_PAY_BY_TYPE == msg.what){
					        	if(msg.obj == null)
					        		return;
					        	// The native side is notified before the order starts; if it is
					        	// not ready yet, this notification is dropped while the order
					        	// still proceeds.
					        	AndroidAdManager.m_manager.GonativeNotifyResult(ANDROID_NOTIFY_CLICKGOBACK, "0", "1", "");
					        	
					        	XXPurchaseInfo  purchaseinfo = (XXPurchaseInfo)msg.obj;
					        	if( purchaseinfo.m_pay_type == XXPurchaseInfo.PAY_BY_ALIPAY)
					        		AndroidAdManager.m_manager.m_main_activity.AliPayOrder(purchaseinfo);
					        	else if( purchaseinfo.m_pay_type == XXPurchaseInfo.PAY_BY_AIBEI)
					        		AndroidAdManager.m_manager.m_main_activity.AIBEIPayOrder(purchaseinfo);
    					        else if( purchaseinfo.m_pay_type == XXPurchaseInfo.PAY_BY_MM)
    					        	AndroidAdManager.m_manager.m_main_activity.MMPayOrder(purchaseinfo);
    					        else if(purchaseinfo.m_pay_type == XXPurchaseInfo.PAY_BY_WECHAT)
    					        	AndroidAdManager.m_manager.m_main_activity.WechatPayOrder(purchaseinfo);
    					        else if(purchaseinfo.m_pay_type == XXPurchaseInfo.PAY_BY_HUAWEI)
    					        	AndroidAdManager.m_manager.m_main_activity.HuaweiPayOrder(purchaseinfo);
    					        else if(purchaseinfo.m_pay_type == XXPurchaseInfo.PAY_BY_VIVO)
    					        	AndroidAdManager.m_manager.m_main_activity.VivoPayOrder(purchaseinfo);
					        }else  if(MESSAGE_MM_INIT == msg.what){
					        	// The activity initialises MM pay; the parked purchase waits for
					        	// MMInitFinish.
					        	AndroidAdManager.m_manager.m_main_activity.InitMMPay();
					        }else if(msg.what == MESSAGE_INIT_WALL_AD){
					        	BaseADInfo adinfo = (BaseADInfo)msg.obj;
					        	getManager().m_adwall_manager.InitWallInfo(adinfo);        	
					        }else if(msg.what == MESSAGE_OPEN_URL){
					        	String url_name= (String)msg.obj;
								AndroidAdManager.m_manager.openUrl(url_name);
					        }else if( msg.what == MESSAGE_DELAY_INIT){
								// Second run of initadLayer, queued by initActivity one second
								// after start.
								AndroidAdManager.m_manager.initadLayer();
					        }else if( msg.what == MESSAGE_CHECK_WECHAT_ALI_PAY){
							AndroidAdManager.m_manager.m_main_activity.CheckWechatAndAliPay(false);
						}else if( msg.what == MESSAGE_CHECK_UNFINISH_WECHAT_ALIPAY){
							AndroidAdManager.m_manager.m_main_activity.CheckWechatAndAliPay(true);
						}else if(MESSAGE_DELAY_REOPEN_AD == msg.what) {
							// arg1 carries the ad id set by Notify_reOpenAd's banner branch.
							AndroidAdManager.m_manager.reopenADDelay(msg.arg1);
					        }
				}catch (Exception e) {
					Log.e(AndroidAdManager.TAGNAME, "Exception AndroidAdManager handleMessage"+e.toString());
					MobclickAgent.reportError(m_manager.m_main_activity, "r3");
				}

	          }
	     }
	     
	     
	     public Boolean  reopenADDelay(int ad_id)
	     {
	    	 Boolean ret = false;
	    	    
	    	 // Runs 120 seconds after a banner reopen with type NONE; the lock covers only the
	    	 // lookup and the checks.
	    	 m_lock.lock();
	 		BaseADInfo adinfo = m_ad_baseinfo_map.get(ad_id);
	 		XXUtils.LogD(TAGNAME,"reopenADDelay ad, and close old adid ="+ad_id);
    		// The ad may have been closed during the wait, in which case nothing is reported.
    		if(adinfo == null) {
    			XXUtils.LogD(TAGNAME,"reopenADDelay can't find old ad,adid="+ad_id);
    			m_lock.unlock();
    			return ret;
    		}
    		
			// Hidden ads are skipped, so only an ad the user could see is reported again.
			if(adinfo.m_hiding) {
    			XXUtils.LogD(TAGNAME,"reopenADDelay find adid="+ad_id+" is hide,ad="+adinfo.toString());
    			m_lock.unlock();
				return ret;				
			}
    		
    		XXUtils.LogD(TAGNAME,"reopenADDelay succ ad="+adinfo.toString());
    		m_lock.unlock();
    		
    		//cur_retry_times=0时，直接加载方式也当做失败通知cocos
    		adinfo.m_cur_retry_times = 0;
    		// The failure is reported with a zeroed retry count; the call is dropped if the native
    		// side is not ready.
    		GonativeadShowFail(adinfo.m_ad_id, adinfo.m_ad_show_type, adinfo.m_ad_type,adinfo.m_cur_retry_times);
 		    return true;
	     }
	        
	    void closeAd(int  ad_show_tpe, int aid_id)
	    {
	    	XXUtils.LogD(TAGNAME,"准备关闭banner 广告 "+aid_id + ",fulltype="+ ad_show_tpe);	    	
	    	// Full-screen ads go to the full manager; any other show type closes the banner and
	    	// also calls the suspension manager's closeAd.
	    	if(ad_show_tpe == BaseADInfo.AD_SCREEN_TYPE_FULL_SCREEN)
	    	{
	    		m_adfull_manager.closeAd(aid_id,false);
	    	}else{
	    		m_adbanner_manager.closeBannerAd(aid_id, true);
	    		m_adsuspensiton_manager.closeAd();
			}    

			// Only positive ids are removed from the map; ids from m_cur_ad_num start at 399, so
			// every issued id qualifies.
			if (aid_id > 0)
			{
	    		AndroidAdManager.m_manager.m_lock.lock();
	    		AndroidAdManager.m_manager.m_ad_baseinfo_map.remove(aid_id);
	    		AndroidAdManager.m_manager.m_lock.unlock();
			}
	    }
	    
	public void openUrl(final String surl)
	{
		if (m_main_activity == null)
			return;

		XXUtils.LogD(TAGNAME, "openUrl  " + surl);

		// The VIEW intent is started on the UI thread; the method returns before the launch
		// happens.
		m_manager.m_main_activity.runOnUiThread(new Runnable() {

			public void run() {
				Intent in = new Intent("android.intent.action.VIEW", Uri.parse(surl));
				m_main_activity.startActivity(in);
			}
		});
	}
	     
	     public void downApp(String appid)
	     {
	    	 if(m_main_activity == null) {
	 			return;
	 		}

	 		 // Starts the store page directly on the calling thread, which is the handler thread
	 		 // when reached from XXHandler.
	 		 Intent intent = new Intent("android.intent.action.VIEW"); 
			 intent.setData(Uri.parse("market://details?id="+appid ));
			 m_main_activity.startActivity(intent); 
	     }
	     
	     
	     public void downAppByUrl(String sname, String surl)
	     {
	    	 if(m_main_activity == null) {
	  			return;
	  		}
	  	
	         // The suffix check is case-sensitive, so "a.apk" is downloaded by the activity while
	         // "a.APK" is opened as a plain URL.
	         if(surl.endsWith(".apk"))
	         {
	        	 m_main_activity.downAppByUrl(sname, surl);		//.apk交给activity下载
	         }
	         else
	        	 openUrl(surl);
	     }
	     
	     
	    private void initParentLayer()
	    {

	    	// Created only once and added on top of the existing content as a full-size overlay;
	    	// later calls leave it as it is.
	    	if(m_parentLayput == null) {
	    		m_parentLayput = new RelativeLayout(m_main_activity);
				RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);	
				m_main_activity.addContentView(m_parentLayput,relativeParams);
			   }
	    	}
	        public void initadLayer()
	        {   
	        	// The layout step is idempotent, while initOtherData runs on every call, which
	        	// happens twice at startup.
	        	initParentLayer();
	     		XXAndroidDevice.initOtherData();
			}

	 public void openAd(BaseADInfo adinfo)
	 {

	 	m_lock.lock();
	 	// An ad closed between posting and handling has no map entry and is dropped; the check is
	 	// only for some entry under that id.
	 	BaseADInfo tmpinfo =  m_ad_baseinfo_map.get(adinfo.m_ad_id);
	    	if(tmpinfo ==null)
	    		{
	    		m_lock.unlock();
	    		return;
	    		}
	    	else
	    		m_lock.unlock();
	    			
			// The shared area value is copied into the static BaseADInfo field before any manager
			// reads it.
			BaseADInfo.m_gdt_area = m_manager.m_gdt_area;
			// Every ad type except banners follows the same rule: a hidden ad is preloaded and a
			// visible one is shown.
			if(adinfo.m_ad_show_type == BaseADInfo.AD_SCREEN_TYPE_WALL ) { //墙处理
				if(adinfo.m_hiding) {
	  				m_adwall_manager.InitWallInfo(adinfo);
				}else {
	  				m_adwall_manager.createAdLayoutWall(adinfo);
				}
			}else if( adinfo.m_ad_show_type == BaseADInfo.AD_SCREEN_TYPE_FULL_SCREEN) {
				if(adinfo.m_hiding) {
					Log.i(TAGNAME,  "full 开始初始化,adinfo="+adinfo.toString());
					m_manager.m_adfull_manager.InitFullAd(adinfo);
				}
				else
				{
					Log.i(TAGNAME,  "full 开始展示了,adinfo="+adinfo.toString());
	  				m_adfull_manager.showFullAd(adinfo);	
				}
			}else if(adinfo.m_ad_show_type == BaseADInfo.AD_SCREEN_TYPE_VIDEO){
				if(adinfo.m_hiding) {
					Log.i(TAGNAME,  "video 开始初始化,adinfo="+adinfo.toString());
					m_manager.m_advideo_manager.initVideo(adinfo.m_ad_type,adinfo.m_key1, adinfo.m_key2);
				}
				else {
					Log.i(TAGNAME,  "video 开始展示了,adinfo="+adinfo.toString());
	  				m_advideo_manager.openAd();
				}
			}else if(adinfo.m_ad_show_type == BaseADInfo.AD_SCREEN_TYPE_BANNER){
				// Banners ignore m_hiding and are always opened.
				Log.i(TAGNAME,  "banner 开始展示了,adinfo="+adinfo.toString());
				m_adbanner_manager.openBannerAd(adinfo);
			}  else if(adinfo.m_ad_show_type == BaseADInfo.AD_SCREEN_TYPE_SPLASH){
			
				if(adinfo.m_hiding)
				{
					// For hidden splash ads the show direction is used as a slot number from 0 to
					// 9; slot 10 and above are ignored.
					if(adinfo.m_ad_show_direction >= 10)
						return ;

					//把开屏广告配置保存到splash里
					SharedPreferences sp = m_main_activity.getSharedPreferences("splash", Context.MODE_PRIVATE);  
					SharedPreferences.Editor editor = sp.edit();	
					// Slot 0 starts a new set of values: all ten atime values are zeroed first, so
					// sending slots 0 and 1 leaves atime2 to atime9 at 0; the key1 and key2
					// entries are not cleared.
					if(adinfo.m_ad_show_direction == 0)
					{
						for(int xx = 0; xx < 10; xx++)
							editor.putLong("atime"+xx, 0);				
					}
					
					editor.putLong("atime"+adinfo.m_ad_show_direction, adinfo.m_ad_type);	
					editor.putString("key1"+adinfo.m_ad_show_direction, adinfo.m_key1);
					editor.putString("key2"+adinfo.m_ad_show_direction, adinfo.m_key2);
					// commit writes synchronously, so the values are on disk before the handler
					// moves on.
					editor.commit();
				}
				else
					{
					// A visible splash request is only logged here.
					Log.i(TAGNAME,  "splash ad 开始show了,adinfo="+adinfo.toString());
					}
			}else if(adinfo.m_ad_show_type == BaseADInfo.AD_SCREEN_TYPE_SUSPENSION){
				
				if(adinfo.m_hiding)
				{
					Log.i(TAGNAME,  "icon ad 开始init了,adinfo="+adinfo.toString());
					m_adsuspensiton_manager.initSuspensionAd(adinfo);
				}
				else
					{
					Log.i(TAGNAME,  "icon ad 开始展示了,adinfo="+adinfo.toString());
					m_adsuspensiton_manager.openAd(adinfo);
					}
			}else if(adinfo.m_ad_show_type == BaseADInfo.AD_SCREEN_TYPE_WEB_PAGE){
				
				if(adinfo.m_hiding)
				{
					Log.i(TAGNAME,  "webpage ad 开始init了,adinfo="+adinfo.toString());
					m_adwebpage_manager.initWebPageAd(adinfo);
				}
				else
					{
					Log.i(TAGNAME,  "webpage ad 开始展示了,adinfo="+adinfo.toString());
					m_adwebpage_manager.openAd(adinfo);
					}
			}else //error
			{
				// An unknown show type is reported as a failure through the normal failure path.
				AdShowFail(adinfo);
			}

	     }
	     
	    public void SendGeTuiData(String sdata)
	    {
	    	 // Data is accepted only after both init flags are set and is then delivered after
	    	 // 4000 ms; otherwise it is logged and dropped.
	    	 if(m_init_succ && mcocosInitFinished)	    	 	
	    	 {
	            Message msg = new Message();
	            msg.what=MESSAGE_DELAY_REPORT_GETUI_DATA;
	            msg.obj=sdata;
		        m_manager.m_handler.sendMessageDelayed(msg, 4000);
		        return;
	    	 }	    	 
    		 Log.i(TAGNAME,  "系统还没启动，忽略这种消息");    	 
	    }
	     
	    public void SendGeTuiCid( String sCid)
	    {
	    	 // Unlike SendGeTuiData, this needs only init and the handler; the handler then
	    	 // retries every 2000 ms until the native side is ready.
	    	 if(m_init_succ && m_manager != null && m_manager.m_handler != null)
	    	 {
		    	 Message msg = new Message();
		    	 msg.what = MESSAGE_DELAY_REPORT_CLIENT_ID;
		    	 msg.obj = sCid;
		    	 m_manager.m_handler.sendMessageDelayed(msg, 1000);
		    	 Log.i(TAGNAME,  "SendGeTuiCid 发送消息 sdata="+sCid); 
		    	 return;
	    		 
	    	 }
	    	 Log.i(TAGNAME,  "系统还没启动，忽略这种消息");
	    }
}
