/*
 * Hosts the game's Cocos2d-x activity and ties it to Android services: runtime and install-package
 * permissions, a loading overlay with splash timing, alarm-driven local notifications, coin gifts
 * carried by those notifications, cached device ids, a one-shot location lookup and payment
 * plugins. onCreate sets up the window, initializes PluginAction and XXAndroidDevice, builds the
 * overlay and its Handler, then posts delayed messages that later remove the overlay and run
 * initDelay. createNotify stores pending gold in the "addgold" preferences, and checkGoldGift
 * reads it on create and resume, together with the one-shot "notify" preferences read by
 * doCheckWakeUpPreferences. Payment methods fetch their plugin lazily from PluginAction into
 * static fields and report results through AndroidAdManager.m_manager.alipayFinish, using -1 when
 * no plugin is available or, for some, when the start call returns false.
 */
package com.drarelin.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.down.DownloadBack;
import com.drarelin.base.plugin.AliPayBase;
import com.drarelin.base.plugin.IAndroidActivityBase;
import com.drarelin.base.plugin.IHuaweiPay;
import com.drarelin.base.plugin.IVivoPay;
import com.drarelin.base.plugin.PermissionUtil;
import com.drarelin.base.plugin.PluginAction;
import com.drarelin.base.plugin.WechatPayBase;
import com.drarelin.base.plugin.XXCallBackInterface;
import com.drarelin.base.plugin.XXUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class XXAndroidActivityBase extends Cocos2dxActivity implements IAndroidActivityBase
{
    private static String TAGNAME = "xiaoxianbase";

    static {
    	// Runs once when the class loads, before any instance exists, so whatever
    	// PluginAction.loadLib prepares is done before onCreate calls into PluginAction.
    	PluginAction.loadLib();
    }

    /**
     * Declared before the two Boolean fields that copy its value, and Java runs field initializers
     * in declaration order, so both of those also start as false.
     */
    private Boolean m_mongo_wall_inited = false;

    public static int m_icon_id;

    private Context m_mogo_context = null;

    /**
     * Set by checkAndRequestPermission when the install-packages permission is wanted but not
     * granted. It is cleared after the prompt is shown or when a permission result arrives.
     */
    private Boolean m_needShowInstallPermissionSettings = m_mongo_wall_inited;
    
    /**
     * Stays false until InitMMPay sets it. need_delay_paymm reads it.
     */
    public Boolean m_mminit_succ = m_mongo_wall_inited;

    /**
     * Tag values that cancelNotify and createNotify map to the coin, week and cydg alarm actions.
     */
    private static final String PREGOLDID = "100";
    private static final String PREJUSTNOTIFY = "101";
    private static final String PRE_CYDG_NOTIFY="102";
    /**
     * Guards reads and writes of m_device_id and m_device_id_api26. The SharedPreferences access
     * in those methods happens outside the lock.
     */
    private Lock m_lock = new ReentrantLock();
    private String m_device_id = new String("");
    private String m_device_id_api26 = new String("");
    /**
     * Compared with popkey in createNotify. A match with a positive count stores a pending coin
     * gift.
     */
    private static String ADDCOIN = "gold";
    private DownloadBack m_download_back = null;
    /**
     * Payment plugins are kept in static fields, so once fetched from PluginAction they are reused
     * by every later order and by later instances of this activity.
     */
    private static IHuaweiPay m_huawei_pay_base = null;
    public static  WechatPayBase m_wechat_pay_base = null;
    private static IVivoPay m_vivo_pay_base = null;
    
    private static RelativeLayout m_loading_layout= null;
    /**
     * Message ids handled by the Handler built in initScreen. CLOSE_SPLASH_MSG_ID polls for
     * overlay removal, and INIT_DELAY_MSG_ID runs initDelay.
     */
    private static int CLOSE_SPLASH_MSG_ID = 9801;
    private static int INIT_DELAY_MSG_ID = 9802;
    /**
     * Created in initScreen, so it stays null until onCreate has called initScreen. onCreate posts
     * to it right after that call.
     */
    private static Handler mHandler;

    private ProgressDialog mProgressDialog = null;
    private LocationManager m_locationManager = null;

    @Override
    public boolean checkAndRequestPermission(String[] wanted, boolean need_return)
    {
        // An empty request counts as already satisfied.
        if (wanted.length==0) return true;
        List<String> requestList=new ArrayList<String>();
        for(String permission:wanted){
        	// From Android O the install permission is not a runtime grant. It is checked through
        	// canRequestPackageInstalls and, when missing, only marked for a settings prompt
        	// rather than added to requestList. On older releases it goes through the normal check
        	// below.
        	if(permission.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES) && Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
        		if(!getPackageManager().canRequestPackageInstalls()){
        			// need_return false forces the prompt. With need_return true, the stored flag
        			// from getCanRequestPermission must allow it.
        			if(!need_return||getCanRequestPermission()) m_needShowInstallPermissionSettings=true;
        		}
        		continue;
        	}
        	// Below Android M, checkSelfPermission reports every permission as granted, so
        	// requestList stays empty there.
        	if (checkSelfPermission(this, permission) == false) requestList.add(permission);
        }
        // All runtime permissions are granted here. The result is true unless an install-settings
        // prompt is pending; in that case the prompt is shown (throttled), the flag is cleared,
        // and false is returned so the caller waits.
        if(requestList.size()==0){
        	if(m_needShowInstallPermissionSettings){
        		// prompt at most once every 24 seconds
        		int cur_time=(int)(System.currentTimeMillis()/1000);
        		// With the last prompt at 1000 s, a call at 1010 s skips the dialog because 10 is
        		// not over 24. A call at 1025 s shows it and stores 1025. The pending flag is
        		// cleared either way.
        		if(cur_time-m_lastOpenPermissionSettingsTime>24){
        			m_lastOpenPermissionSettingsTime=cur_time;
        			openInstallPermissionSettings();
        		}
        		m_needShowInstallPermissionSettings=false;
        		return false;
        	}
            return true;
        }
        // Runtime requests exist only from Android M. They run when need_return is false or the
        // stored flag allows them. The same timestamp throttles these requests and the install
        // prompt, so one can suppress the other within 24 seconds.
        if((Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)&&((!need_return)||getCanRequestPermission())){
	        int cur_time=(int)(System.currentTimeMillis()/1000);
    		if(cur_time-m_lastOpenPermissionSettingsTime>24){
    			m_lastOpenPermissionSettingsTime=cur_time;
	            String[] strArr= new String[requestList.size()];
	            requestList.toArray(strArr);
	            // Request code 1000 is the value onRequestPermissionsResult checks, and the result
	            // arrives there asynchronously.
	            requestPermissions(strArr, 1000);
	        }
        }
        // False means some permission is still missing or its prompt is pending. The caller has to
        // call again later to learn whether it was granted.
        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkPermission(String[] wanted)
    {
        // Same check as checkAndRequestPermission, without requesting or prompting. It returns
        // true only when every listed permission is granted.
        if (wanted.length==0) return true;
        List<String> requestList=new ArrayList<String>();
        for(String permission:wanted){
            if (checkSelfPermission(this, permission) == false) requestList.add(permission);
        }
        if(requestList.size()==0) return true;
        return false;
    }

    public void setCanRequestPermission(boolean can)
    {
        // Stored as 1 or 0 under "can_request" in the private "permission_info" file. commit
        // writes synchronously, so getCanRequestPermission sees the new value at once.
        SharedPreferences preferences = getSharedPreferences("permission_info",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("can_request", (can?1:0));
        editor.commit();
    }

    @Override
    public boolean getCanRequestPermission()
    {
        SharedPreferences preferences = getSharedPreferences("permission_info",Context.MODE_PRIVATE);
        // A missing key reads as 0, so requests stay disallowed until
        // setCanRequestPermission(true) has run.
        int can_request=preferences.getInt("can_request", 0);
        boolean request_flag=(can_request==1);
        XXUtils.LogD(TAGNAME, "getCanRequestPermission, canRequest="+(request_flag?1:0));
        return request_flag;
    }


    private boolean hasAllPermissionsGranted(int[] grantResults)
    {
        // An empty array has no denied entry and therefore counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls Context.checkSelfPermission through reflection, so the method is resolved only at run
     * time on Android M and later. Before M, and whenever reflection throws, the permission is
     * treated as granted.
     */
    public static boolean checkSelfPermission(Context context, String permission)
    {
        boolean flag=true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Method method = Context.class.getMethod("checkSelfPermission", new Class[]{String.class});
                int value=(Integer) method.invoke(context, permission);
                if(value==PackageManager.PERMISSION_GRANTED) flag=true;
                else flag=false; 
            }
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1000 with nothing denied leads to the install-settings dialog only if that
        // prompt is pending. Any denial, or any other request code, shows the settings dialog
        // listing the permissions named in the result, with the install permission appended when
        // pending.
        if (requestCode == 1000 && hasAllPermissionsGranted(grantResults)) {
        	if(m_needShowInstallPermissionSettings){
        		openPermissionSettings("安装应用权限");
            }
        }else{
            String permissionName=PermissionUtil.getAllPermissionName(permissions);
            if(m_needShowInstallPermissionSettings) permissionName=permissionName+", 安装应用权限";
            openPermissionSettings(permissionName);
        }
        // Cleared in every branch, so a pending install prompt is shown at most once per
        // permission round.
        m_needShowInstallPermissionSettings=false;
    }

    protected void openPermissionSettings(final String permissionName)
    {
        final String alertText="应用缺少必要的权限！请在\"设置-权限\"中，打开所需要的权限("+permissionName+")。";
        // The dialog is built inside the callback handed to PluginCallManagerBase.runInMain. The
        // callback ignores the 0, "" and 0 arguments passed along with it.
        PluginCallManagerBase.runInMain(this, new XXHandlerCallBack() {
            @Override
            public void callBackIntString(int val, String text) {
                AlertDialog alertDialog = new AlertDialog.Builder(XXAndroidActivityBase.this)
                        .setTitle("提示")
                        .setMessage(alertText)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                XXAndroidActivityBase.this.startActivity(intent);
                            }
                        }).create();
                // Not cancelable, so back or an outside tap cannot dismiss it. The only button
                // opens this app's details page in system settings.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }, 0, "", 0);
    }

	/**
	 * Seconds since the epoch of the last permission request or install prompt. It is static, so
	 * the 24-second throttle spans activity instances, and it starts at 0, which lets the first
	 * call through.
	 */
	private static int m_lastOpenPermissionSettingsTime=0;
    protected void openInstallPermissionSettings()
    {
    	// The per-app unknown-sources screen exists only from Android O, matching the SDK check in
    	// checkAndRequestPermission.
    	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) return;
        final String alertText="应用缺少必要的权限(安装应用)！请去设置中开启权限。";
        PluginCallManagerBase.runInMain(this, new XXHandlerCallBack() {
            @Override
            public void callBackIntString(int val, String text) {
                AlertDialog alertDialog = new AlertDialog.Builder(XXAndroidActivityBase.this)
                        .setTitle("提示")
                        .setMessage(alertText)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.O)
							@Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the install-unknown-apps screen scoped to this package
                                // through the package: URI.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                XXAndroidActivityBase.this.startActivity(intent);
                            }
                        }).create();
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }, 0, "", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen and immersive flags are set before super.onCreate creates the Cocos2d-x
        // views. onWindowFocusChanged reapplies them.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        super.onCreate(savedInstanceState);
        
        // PluginAction and XXAndroidDevice are initialized first because later steps in this
        // method, such as the config reads and onEvent, call into them.
        PluginAction.Init(this);
        XXAndroidDevice.init(this);
        
        XXUtils.LogD(TAGNAME, "oncreate init screen.");
        // initScreen must run before the two sendEmptyMessageDelayed calls below, since it is what
        // creates mHandler.
        initScreen();
        XXUtils.LogD(TAGNAME, "begin connect connected service");
        AndroidAdManager.m_manager.initActivity(this);
        // The overlay check first runs after 2000 ms and then repeats every 300 ms. initDelay runs
        // after 500 ms, so SDK setup happens after onCreate has returned.
        mHandler.sendEmptyMessageDelayed(CLOSE_SPLASH_MSG_ID, 2000L);
        mHandler.sendEmptyMessageDelayed(INIT_DELAY_MSG_ID, 500L);
        AndroidAdManager.m_manager.getSplashManager().goShowSplashs();
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        int gold = 0;
        if (bundle != null) {
            // getInt returns 0 when "gold" is absent.
            gold = bundle.getInt("gold");
            XXUtils.LogD(TAGNAME, "init gold:" + gold);
            String skey = bundle.getString("key");
            if (skey == null)
                skey = "";

            // A missing "type" reads as 0, which is not 100. A launch bundle without that key is
            // therefore forwarded as notification type 0 and its gold is dropped. Only type 100
            // keeps the gold, for example gold 50 reaches checkGoldGift(50).
            int notifytype = bundle.getInt("type");
            if (notifytype != 100) {
                AndroidAdManager.m_manager.goNotify(AndroidAdManager.NATIVIE_MSG_NOTIFY_CALLBACK, "" + notifytype, skey);
                gold = 0;
            }
        } else {
            // Without extras, any wake-up data stored in the "notify" preferences is used instead,
            // and that data is consumed by the read.
            gold = doCheckWakeUpPreferences();
        }
        checkGoldGift(gold);
        XXAndroidDevice.onEvent("notify_start gold");
        XXUtils.LogD(TAGNAME, "onCreate(Bundle savedInstanceState) gold=" + gold);
        // When the activity is recreated from saved state, XXAndroidDevice restores from the
        // intent only if no gold is being granted.
        if (savedInstanceState != null) {
            if (gold <= 0) {
                XXAndroidDevice.onSavedInstanceState(getIntent());
            }
        }

        // Statistics init runs only when the config key is non-empty. A missing channel falls back
        // to a fixed literal.
        String app_id = XXAndroidDevice.getDrarelinColonConf("TDGA_APP_ID");
        if(app_id!=null&&!app_id.isEmpty()){
            String channel_id = XXAndroidDevice.getDrarelinColonConf("UMENG_CHANNEL");
        	PluginAction.initTalkingData(this, app_id, channel_id==null?"unkonwcn":channel_id);
        }
        // Handles a URL on the launch intent. URLs on later intents arrive through onNewIntent.
        checkOpenUrl(getIntent());
    }

    /**
     * Forwards the data URI's host plus its encoded path with the query appended. For example,
     * host h, path /a/b and query x=1 send h and "/a/b?x=1". An intent without data does nothing.
     */
    void checkOpenUrl(Intent intent) {
        if (intent != null) {
            String scheme_name = intent.getScheme();

            Uri uri = intent.getData();
            if (uri != null) {

                String host = uri.getHost();
                String dataString = uri.getEncodedPath();
                String query = uri.getQuery();
                if (query != null && query.length() > 0)
                    dataString = dataString + "?" + query;
                AndroidAdManager.openUrlNotify(host, dataString);
            }
        }
    }

    /**
     * Runs from the Handler 500 ms after onCreate.
     */
    void initDelay() {
        XXUtils.LogD(TAGNAME, "initializing sdk...");
        PushManager.getInstance().initialize(this.getApplicationContext());

        XXUtils.LogD(TAGNAME, "开始更新友盟信息,oncreate ....");
        // These PendingIntents use request code 0, FLAG_UPDATE_CURRENT and a package-scoped
        // action, so they match alarms created the same way and cancel removes them. Extras take
        // no part in that match.
        PendingIntent sender = PendingIntent.getService(this, 0, new Intent(getNotifyService()).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        alarmManager.cancel(sender);

        PendingIntent senderweek = PendingIntent.getService(this, 0, new Intent(getNotifyServiceWeek()).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManagerweek = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        alarmManagerweek.cancel(senderweek);

        // Clears any shown notification that was posted with id 0.
        NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(0);
        }


        UMGameAgent.init(this);

        MobclickAgent.setDebugMode(false);
        // A return within 60000 ms of leaving counts as the same analytics session.
        MobclickAgent.setSessionContinueMillis(60000);

    }

    /**
     * Runs on the UI thread because requestLocationUpdates with a listener delivers on the calling
     * thread's looper. Failure paths report status 2 with zero coordinates.
     */
    void CheckLocalPostion() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    m_locationManager = (LocationManager) XXAndroidActivityBase.this.getSystemService(Context.LOCATION_SERVICE);
                    if (m_locationManager == null || m_locationListener == null) {
                        XXAndroidDevice.onEvent("CheckLocalPostion find null");

                        AndroidAdManager.m_manager.GonativeLocalPosUpdate(2, 0.0, 0.0);
                        return;
                    }

                    Criteria cri = new Criteria();
                    cri.setAccuracy(Criteria.ACCURACY_FINE);
                    cri.setAltitudeRequired(false);
                    cri.setBearingRequired(false);
                    cri.setCostAllowed(true);
                    cri.setPowerRequirement(Criteria.POWER_LOW);

                    // With enabledOnly true, getBestProvider returns null when no enabled provider
                    // fits the criteria, and GPS is then tried as a fallback.
                    String locationProvider = m_locationManager.getBestProvider(cri, true);

                    if (locationProvider == null) {
                        locationProvider = LocationManager.GPS_PROVIDER;
                    }

                    String[] wants={Manifest.permission.ACCESS_COARSE_LOCATION};
        			// need_return is false, so the permission request is made regardless of the
        			// stored can-request flag. Updates start only if coarse location is already
        			// granted; otherwise this call only triggers the request, and the caller must
        			// call CheckLocalPostion again.
        			if(XXAndroidActivityBase.this.checkAndRequestPermission(wants, false))
        			{
        				// Updates are requested at most every 2000 ms or 10 m. The listener
        				// removes itself on the first callback, so one result is reported per
        				// lookup.
        				m_locationManager.requestLocationUpdates(locationProvider, 2000, 10, m_locationListener);
        			}
                } catch (Exception ex) {
                    XXAndroidDevice.onEvent("CheckLocalPostion find Exception e=" + ex.toString());
                    AndroidAdManager.m_manager.GonativeLocalPosUpdate(2, 0.0, 0.0);
                }
            }
        });
    }

    /**
     * Each handled callback unregisters the listener so a lookup yields one result. A fix reports
     * status 0 with its coordinates, and a disabled provider reports status 0 with zeros.
     */
    private final LocationListener m_locationListener = new LocationListener() {

        public void onLocationChanged(Location location) {
            m_locationManager.removeUpdates(m_locationListener);
            AndroidAdManager.m_manager.GonativeLocalPosUpdate(0, location.getLatitude(), location.getLongitude());
        }

        public void onProviderDisabled(String provider) {
            m_locationManager.removeUpdates(m_locationListener);
            AndroidAdManager.m_manager.GonativeLocalPosUpdate(0, 0.0, 0.0);
        }

        public void onProviderEnabled(String provider) {

        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

     public void requestFocus() {
         // mFrameLayout is the root layout inherited from Cocos2dxActivity.
         mFrameLayout.requestFocus();
     }

    public void noticeNativeDownloadPercent(int n64, double dPercent) {
        AndroidAdManager.m_manager.GonativeTellDownloadPercent(dPercent);
    }

    public void downAppByUrl(String sname, String surl) {
        XXUtils.LogD(TAGNAME, "downAppByUrl sname=" + sname + ",surl=" + surl);
        // One DownloadBack lives until downAppByUrlFinish clears it. While it exists, further
        // calls reuse it with its first url and name and only call onGotoDown again.
        if (m_download_back == null) {
            m_download_back = new DownloadBack(this, surl, sname);
        }
        m_download_back.onGotoDown();
    }

    public void downAppByUrlFinish() {
        // Lets the next downAppByUrl create a fresh DownloadBack. onResume and onStop skip their
        // download calls while this is null.
        m_download_back = null;
    }

    /**
     * Grants a coin gift that is either passed in or stored by createNotify. Stored gold is used
     * only when gold is 0 and the stored atime is set and already past. With atime 1000 and now
     * 1200, agold is read; with atime 0, or with now 900, nothing stored is used.
     */
    void checkGoldGift(int gold) {
        SharedPreferences preferences = getSharedPreferences("addgold", Context.MODE_PRIVATE);
        long addtime = preferences.getLong("atime", 0);
        long curtime = System.currentTimeMillis() / 1000;
        if (curtime > addtime && addtime > 0 && gold == 0) {
            gold = preferences.getInt("agold", 0);
            XXUtils.LogD(TAGNAME, "因为时间到了，所以要赠送金币:" + gold + ",addtime=" + addtime + ",curtime=" + curtime);
        } else {
            XXUtils.LogD(TAGNAME, "因为时间没到，所以不要赠送金币:" + gold + ",addtime=" + addtime + ",curtime=" + curtime);
        }
        XXAndroidDevice.onEvent("notify_start gold");
        // Before the engine finishes init, the gold is handed over through setInitGold. Afterwards
        // it is added directly through GonativeGainCoin.
        if (gold > 0) {
            if (!AndroidAdManager.m_manager.mcocosInitFinished)
                XXAndroidDevice.setInitGold(gold);
            else {
                AndroidAdManager.m_manager.GonativeGainCoin(-1, gold, "", -1);
            }
            // Clearing agold and atime after any grant, including one passed in from a launch
            // bundle, stops the same stored gift from being paid again on the next resume.
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("agold", 0);
            edit.putLong("atime", 0);
            edit.commit();
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // A relaunch that reuses this activity delivers its URL here rather than through onCreate.
        checkOpenUrl(newIntent);
        XXAndroidDevice.onNewIntent(newIntent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Immersive flags are reapplied on regaining focus because the system can clear them
            // while another window, such as a dialog, held focus.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * These action strings must match the ones used when the alarms were scheduled, since
     * cancelling relies on equal intents.
     */
    private static String getNotifyService() {
        return "android.intent.normal." + XXAndroidDevice.getAppid();
    }

    private static String getNotifyServiceWeek() {
        return "android.intent.week." + XXAndroidDevice.getAppid();
    }

    public void startUmengWallExchange(String otype) {
    	 // An empty otype, or one ending in "0", is logged. Anything else, such as "11", returns
    	 // silently. Neither case starts anything.
    	 if(otype.length()!=0&&otype.endsWith("0")==false){
    		 return ;
    	 }
    	XXUtils.LogD(TAGNAME, "startUmengWallExchange slot=" + otype+" skip");
    }


    private void initScreen()
    {
		// Builds the loading overlay: a background stretched to fill and a logo centered at its
		// natural size. addContentView places it above the existing content, so it covers the GL
		// view until removed.
		m_loading_layout = new RelativeLayout(this);
		ImageView bg_iv = new ImageView(this);
		bg_iv.setImageDrawable(getResources().getDrawable(com.drarelin.lib.R.drawable.bg));
		bg_iv.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams bg_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		m_loading_layout.addView(bg_iv, bg_params);

		ImageView logo_iv = new ImageView(this);
		logo_iv.setImageDrawable(getResources().getDrawable(com.drarelin.lib.R.drawable.loading_logo));
		logo_iv.setScaleType(ScaleType.FIT_CENTER);
		RelativeLayout.LayoutParams logo_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		logo_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		m_loading_layout.addView(logo_iv, logo_params);

		RelativeLayout.LayoutParams iparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addContentView(m_loading_layout, iparams);
    	// The no-argument Handler binds to the looper of the thread running initScreen, which is
    	// the main thread here since onCreate calls it.
    	mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The overlay is removed once the engine has finished init and the splash manager
				// reports it is done, or once isSplashTimeout(12) holds. Otherwise the check is
				// reposted 300 ms later.
				if(CLOSE_SPLASH_MSG_ID==msg.what){
					if(AndroidAdManager.m_manager.mcocosInitFinished
							&& AndroidAdManager.m_manager.getSplashManager().isSplashFinished())
					{
						XXUtils.LogD("topActivity", "splash init finish,clear all view 1 ......");
						AndroidAdManager.m_manager.getSplashManager().clearAllSplash();
						// Only the children are removed; the empty layout stays attached.
						m_loading_layout.removeAllViews();
					}
					else if(AndroidAdManager.m_manager.getSplashManager().isSplashTimeout(12))
					{
						XXUtils.LogD("topActivity", "splash init finish,clear all view 2 ......");
						AndroidAdManager.m_manager.getSplashManager().clearAllSplash();
						m_loading_layout.removeAllViews();
					}else{
						mHandler.sendEmptyMessageDelayed(CLOSE_SPLASH_MSG_ID,300);
					}
				}else if(msg.what==INIT_DELAY_MSG_ID){
					initDelay();
				}
			}
    	};
    }
    
    /**
     * Maps a tag to the same action string createNotify uses. Unknown tags fall back to the week
     * action, the same one PREJUSTNOTIFY maps to.
     */
    public void cancelNotify(String strTag) {

        XXUtils.LogD(TAGNAME, "Cancel Notify By skey:" + strTag);
        String striCallName;
        if (strTag.contentEquals("SALARY_NOTIFY_KEY"))
            striCallName = "android.intent.salary." + XXAndroidDevice.getAppid();
        else if (strTag.contentEquals("CALL_NOTIFY_KEY"))
            striCallName = "android.intent.notify." + XXAndroidDevice.getAppid();
        else if (strTag.contentEquals("STAMINA_NOTIFY_KEY_NOON"))
            striCallName = "android.intent.stamina.noon." + XXAndroidDevice.getAppid();
        else if (strTag.contentEquals("STAMINA_NOTIFY_KEY_EVENING"))
            striCallName = "android.intent.stamina.evening." + XXAndroidDevice.getAppid();
        else if (strTag.contentEquals("STAMINA_NOTIFY_FILL_KEY"))
            striCallName = "android.intent.staminafill." + XXAndroidDevice.getAppid();
        else if (strTag.contentEquals("MAIL_NOTIFY_KEY"))
            striCallName = "android.intent.mail." + XXAndroidDevice.getAppid();
        else if (strTag.contentEquals("REQUEST_NOTIFY_KEY"))
            striCallName = "android.intent.request." + XXAndroidDevice.getAppid();
        else if (strTag.contentEquals("ACTIVITIES_NOTIFY_KEY"))
            striCallName = "android.intent.activities." + XXAndroidDevice.getAppid();
        else if (strTag.contentEquals("UPGRADED_VERSION"))
            striCallName = "android.intent.upgraded.version." + XXAndroidDevice.getAppid();
        else if (strTag.contentEquals(PREGOLDID))
            striCallName = "android.intent.coin." + XXAndroidDevice.getAppid();
        else if (strTag.contentEquals(PREJUSTNOTIFY))
            striCallName = "android.intent.week." + XXAndroidDevice.getAppid();
        else if (strTag.contentEquals(PRE_CYDG_NOTIFY))
            striCallName = "android.intent.cydg." + XXAndroidDevice.getAppid();
        else
            striCallName = "android.intent.week." + XXAndroidDevice.getAppid();
        
        // Cancelling matches an alarm set by createNotify because the action, package and request
        // code 0 agree, and PendingIntent matching ignores extras.
        Intent itNotify = new Intent(striCallName).setPackage(getPackageName());
        PendingIntent sendernotify = PendingIntent.getService(this, 0, itNotify, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManagernotify = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        alarmManagernotify.cancel(sendernotify);
    }

    /**
     * Replaces any alarm for the tag with a new repeating alarm that fires a service intent
     * carrying the title, body and tool data. timeDelay is given in seconds.
     */
    public void createNotify(String strTag, String title, String text, String popkey, int poptimes, int timeDelay, int notifytype) {

        // Cancelling first keeps one alarm per action, so a new call for the same tag replaces the
        // old schedule.
        cancelNotify(strTag);

        String striCallName;
        if (strTag.contentEquals("SALARY_NOTIFY_KEY")) {
            striCallName = "android.intent.salary." + XXAndroidDevice.getAppid();
            XXUtils.LogD(TAGNAME, "通知 salary callname=" + striCallName);
        } else if (strTag.contentEquals("CALL_NOTIFY_KEY")) {
            striCallName = "android.intent.notify." + XXAndroidDevice.getAppid();
            XXUtils.LogD(TAGNAME, "通知 周 callname=" + striCallName);
        } else if (strTag.contentEquals("STAMINA_NOTIFY_KEY_NOON"))
            striCallName = "android.intent.stamina.noon." + XXAndroidDevice.getAppid();

        else if (strTag.contentEquals("STAMINA_NOTIFY_KEY_EVENING"))
            striCallName = "android.intent.stamina.evening." + XXAndroidDevice.getAppid();

        else if (strTag.contentEquals("STAMINA_NOTIFY_FILL_KEY"))
            striCallName = "android.intent.staminafill." + XXAndroidDevice.getAppid();

        else if (strTag.contentEquals("MAIL_NOTIFY_KEY"))
            striCallName = "android.intent.mail." + XXAndroidDevice.getAppid();

        else if (strTag.contentEquals("REQUEST_NOTIFY_KEY"))
            striCallName = "android.intent.request." + XXAndroidDevice.getAppid();

        else if (strTag.contentEquals("ACTIVITIES_NOTIFY_KEY"))
            striCallName = "android.intent.activities." + XXAndroidDevice.getAppid();

        else if (strTag.contentEquals("UPGRADED_VERSION"))
            striCallName = "android.intent.upgraded.version." + XXAndroidDevice.getAppid();

        else if (strTag.contentEquals(PREGOLDID))
            striCallName = "android.intent.coin." + XXAndroidDevice.getAppid();

        else if (strTag.contentEquals(PREJUSTNOTIFY))
            striCallName = "android.intent.week." + XXAndroidDevice.getAppid();
        else if (strTag.contentEquals(PRE_CYDG_NOTIFY))
            striCallName = "android.intent.cydg." + XXAndroidDevice.getAppid();

        else {
            striCallName = "android.intent.week." + XXAndroidDevice.getAppid();
            XXUtils.LogD(TAGNAME, "通知 周 callname=" + striCallName);
        }

        Log.e(TAGNAME, "call Name is:" + striCallName);
        Log.e(TAGNAME, "skey is:" + strTag);
        Log.e(TAGNAME, "title is:" + title);
        Log.e(TAGNAME, "body is:" + text);
        Log.e(TAGNAME, "toolkey is:" + popkey);
        Log.e(TAGNAME, "toolnum is:" + poptimes);

        long delaytime = timeDelay;
        // Repeat interval in milliseconds. notifytype 2 switches it to one week: 7*24*60*60*1000 =
        // 604800000 ms.
        long repeattime = 999999990;
        if (notifytype == 2) {
            repeattime = 7 * 24 * 60 * 60 * 1000;
        }

        Intent it = new Intent(striCallName).setPackage(getPackageName());

        Bundle bd = new Bundle();
        bd.putString("skey", strTag);
        bd.putString("title", title);
        bd.putString("body", text);
        bd.putString("toolkey", popkey);
        bd.putInt("toolnum", poptimes);

        // A "gold" popkey with a positive count also records agold = poptimes and atime = now +
        // timeDelay seconds. For example, now 5000 and timeDelay 3600 give atime 8600, after which
        // checkGoldGift grants the gift.
        if (ADDCOIN.equals(popkey) && poptimes > 0) {
            Log.e(TAGNAME, "通知赠送金币 ......");
            SharedPreferences preferences = getSharedPreferences("addgold", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("agold", poptimes);
            edit.putLong("atime", (System.currentTimeMillis() / 1000) + timeDelay);
            edit.commit();
        }

        bd.putString("appid", XXAndroidDevice.getAppid());

        it.putExtras(bd);
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take these new extras.
        PendingIntent sender = PendingIntent.getService(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        XXUtils.LogD(TAGNAME, System.currentTimeMillis()+"通知 skey=" + strTag + ",tile" + title + ",body=" + text + ",toolkey=" + popkey + ",toolnum=" + poptimes+",delay="+delaytime+",repeattime="+repeattime+",repeattype="+notifytype);

        // The first trigger is timeDelay seconds from now, converted to milliseconds, so 60 gives
        // now + 60000. setInexactRepeating lets the system shift deliveries, and RTC_WAKEUP wakes
        // the device.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()  + delaytime*1000, repeattime, sender);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5,6,5,0,16,8);
        XXUtils.LogD(TAGNAME, "onCreateView");
        return glSurfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        XXUtils.LogD(TAGNAME, "onResume");


        MobclickAgent.onResume(this);
        AndroidAdManager.m_manager.GameResume();
       
        PluginAction.TDResume();
        XXUtils.LogD(TAGNAME, "xltest onResume");

        // Each resume picks up a pending wake-up from the "notify" preferences and any stored gift
        // that has come due.
        checkGoldGift(doCheckWakeUpPreferences());
        if (m_download_back != null)
            m_download_back.onGotoFront();
        PluginAction.KTPlayResume(this);
        PluginAction.AibeiResume(this);
    }

    /**
     * Reads the "notify" preferences once. When isValid is true, it takes gold, key and type, then
     * sets isValid to false so a later call returns 0. Types other than 100 are forwarded as a
     * notification callback, but unlike the launch-bundle path in onCreate the gold is still
     * returned.
     */
    public int doCheckWakeUpPreferences() {
        int gold = 0;
        SharedPreferences notifyPreferences = getSharedPreferences("notify", Context.MODE_PRIVATE);
        boolean isValid = notifyPreferences.getBoolean("isValid", false);
        if (isValid) {
            gold = notifyPreferences.getInt("gold", 0);
            String skey = notifyPreferences.getString("key", "");
            int notifytype = notifyPreferences.getInt("notifytype", 100);

            SharedPreferences.Editor edit = notifyPreferences.edit();
            edit.putBoolean("isValid", false);
            edit.commit();

            Log.v(TAGNAME, "para : gold = " + gold + ",skey = " + skey + ", notifytype = " + notifytype);
            if (notifytype != 100) {
                AndroidAdManager.m_manager.goNotify(AndroidAdManager.NATIVIE_MSG_NOTIFY_CALLBACK, "" + notifytype, skey);
            }
        }
        return gold;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AndroidAdManager.m_manager.GamePause();
        PluginAction.TDPause();
        PluginAction.KTPlayPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and does nothing, so the back key never finishes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
    	
    	// Tears down the plugins and the ad manager, logs the top task, then ends the process with
    	// System.exit(0) after super.onDestroy. Because of that, static fields such as cached pay
    	// plugins and the permission timestamp start fresh on the next launch.
    	PluginAction.onTerminate();
    	
        XXUtils.LogD("topActivity", "onDestroy ......");
        AndroidAdManager.m_manager.onExit();

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        XXUtils.LogD("topActivity", "CURRENT Activity ::1234");
        if (am != null) {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo.size() > 0) {

                XXUtils.LogD("topActivity", "CURRENT Activity ::" + taskInfo.get(0).topActivity.getClassName());
            }
        }
        super.onDestroy();
        System.exit(0);
    }

    @Override
    protected void onStop() {
        // Tells an active download that the app went to the background.
        if (m_download_back != null)
            m_download_back.onGotoBack();
        PluginAction.sharksdkStop(this);
        Log.i(TAGNAME, "onStop 程序退出");
        super.onStop();
    }

    /**
     * Writes the id to the "mmpay" preferences first, then updates the cached field under the
     * lock. getApi26DeviceID falls back to the preference when the cached field is empty.
     */
    void setApi26DeviceID(final String device_id)
    {
        SharedPreferences mmSharedPreferences = getSharedPreferences("mmpay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mmSharedPreferences.edit();
        editor.putString("deviceid_api26", device_id);
        editor.commit();

        m_lock.lock();
        m_device_id_api26 = device_id;
        m_lock.unlock();
    }

    /**
     * An empty cached value, for example after the process was restarted, is read back from
     * preferences. If that is empty too, the result is "".
     */
    String getApi26DeviceID()
    {
        XXUtils.LogD(TAGNAME, "getDeviceID_api26 begin");
        m_lock.lock();
        String device_id_api26 = m_device_id_api26;
        m_lock.unlock();
        XXUtils.LogD(TAGNAME, "getDeviceID_api26 end");
        if (device_id_api26 == null || device_id_api26.length() == 0) {
            XXUtils.LogD(TAGNAME, "getDeviceID_api26 reenter");
            SharedPreferences mmSharedPreferences = getSharedPreferences("mmpay", Context.MODE_PRIVATE);
            device_id_api26 = mmSharedPreferences.getString("deviceid_api26", "");
            XXUtils.LogD(TAGNAME, "getDeviceID_api26 re end");
        }
        XXUtils.LogD(TAGNAME, "getDeviceID_api26 finish get=" + device_id_api26);
        return device_id_api26;
    }

    void setDeviceID(final String device_id)
    {
        // Same pattern as setApi26DeviceID, using the "deviceid" key.
        SharedPreferences mmSharedPreferences = getSharedPreferences("mmpay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mmSharedPreferences.edit();
        editor.putString("deviceid", device_id);
        editor.commit();

        m_lock.lock();
        m_device_id = device_id;
        m_lock.unlock();
    }

    String getDeviceID()
    {
        XXUtils.LogD(TAGNAME, "getDeviceID begin");
        m_lock.lock();
        String id = m_device_id;
        m_lock.unlock();
        XXUtils.LogD(TAGNAME, "getDeviceID end");
        // An empty cache falls back to the stored "deviceid" value, which defaults to "".
        if (id == null || id.length() == 0) {
            XXUtils.LogD(TAGNAME, "getDeviceID reenter");
            SharedPreferences mmSharedPreferences = getSharedPreferences("mmpay", Context.MODE_PRIVATE);
            id = mmSharedPreferences.getString("deviceid", "");
            XXUtils.LogD(TAGNAME, "getDeviceID re end");
        }
        XXUtils.LogD(TAGNAME, "getDeviceID finish get=" + id);
        return id;
    }

    public void SetMMPayParaInfo(String appid, String secret) {
        // Both values must be non-empty; otherwise nothing is stored.
        if (appid == null || appid.length() < 1)
            return;
        if (secret == null || secret.length() < 1)
            return;
        SharedPreferences mmSharedPreferences = getSharedPreferences("mmpay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mmSharedPreferences.edit();
        editor.putString("appid", appid);
        editor.putString("secret", secret);
        editor.commit();
    }

    /**
     * Returns true only when XXAndroidDevice.isSupposeMMPay holds and InitMMPay has not yet run.
     */
    public Boolean need_delay_paymm()
    {
        if(XXAndroidDevice.isSupposeMMPay())
        {
            XXUtils.LogD("GexinSdkDemo", "支持移动支付功能,开始初始化吧");
            if(!m_mminit_succ) return true;
        }else{
            Log.e("GexinSdkDemo", "不支持移动支付功能");
        }
        return false;
    }

    public void InitMMPay()
    {
        m_mminit_succ=true;
    }

    /**
     * Reports status -1 for the order at once and returns false. No payment is attempted here.
     */
    public Boolean MMPayOrder(XXPurchaseInfo pay) {
    	AndroidAdManager.m_manager.alipayFinish(pay, -1);
    	return false;
    }


    private void showProgressDialog() {
        // The dialog is created once and reused, and show is skipped when it is already visible.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍候.....");
        }
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to XXAndroidDevice and then PluginAction, after the base class has seen them.
        XXAndroidDevice.onActivityResult(requestCode, resultCode, data);
        PluginAction.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XXUtils.LogD(TAGNAME, "截获旋转 .....");
    }
    /**
     * Reads APP_ID and APP_KEY from config and starts the order. The callback reports 0 on success
     * and -1 otherwise, and a false return from the start call also reports -1.
     */
    public void AIBEIPayOrder(final XXPurchaseInfo purchaseinfo)
    {
    	String aibei_app_id=XXAndroidDevice.getDrarelinConfData("APP_ID");
    	String aibei_app_key=XXAndroidDevice.getDrarelinConfData("APP_KEY");
    	Boolean success_pay=PluginAction.AIBEIPayOrder(this, purchaseinfo.m_productid, 
    			purchaseinfo.m_subject, purchaseinfo.m_body,
    			purchaseinfo.m_price,purchaseinfo.m_pay_succ_get_coins,purchaseinfo.m_pay_type, 
    			new XXCallBackInterface() {

					@Override
					public void callbackHandler(int what, boolean success,int callbackInput,String parameter,String output,String extraInfo) {
						if(success)
						{
						    AndroidAdManager.m_manager.alipayFinish(purchaseinfo, 0);
						}else
						{
						    AndroidAdManager.m_manager.alipayFinish(purchaseinfo, -1);
						}
					}
    	}, aibei_app_id, aibei_app_key);
    	if(success_pay==false) {
    		AndroidAdManager.m_manager.alipayFinish(purchaseinfo, -1);
    	}
    }
    
    public void AliPayOrder(final XXPurchaseInfo purchaseinfo)
    {
       // Results arrive through aliPayFinish. A false return from the start call reports -1 right
       // away.
       Boolean success_pay=PluginAction.AliPayOrder(this, purchaseinfo.m_productid, 
    			purchaseinfo.m_subject, purchaseinfo.m_body,
    			purchaseinfo.m_price,purchaseinfo.m_pay_succ_get_coins,purchaseinfo.m_pay_type,purchaseinfo.m_pay_receipt,purchaseinfo.m_iUid, 
    			new XXCallBackInterface() {

					@Override
					public void aliPayFinish(int pay_status) {
							AndroidAdManager.m_manager.alipayFinish(purchaseinfo, pay_status);
    						
					}

					@Override
					public void setPayTradeNo(String out_trade_id) {
						// The trade id becomes the receipt only for ALIPAY orders. Since the same
						// purchaseinfo object is later passed to alipayFinish, that report carries
						// the id.
						if(purchaseinfo.m_pay_type == XXPurchaseInfo.PAY_BY_ALIPAY)
	    				{
							purchaseinfo.m_pay_receipt=out_trade_id;
	    				}
					}
    	});
       if(success_pay==false) {
		    AndroidAdManager.m_manager.alipayFinish(purchaseinfo, -1);
	   }
    }

    public void  WechatPayOrder(final XXPurchaseInfo pinfo){
        // Fetched once and cached in the static field. If the fetch returns null, the order is
        // reported as -1.
        if(null == m_wechat_pay_base){
        	m_wechat_pay_base = PluginAction.getWechatBase();
        }
        if(null != m_wechat_pay_base ){
            Boolean success = m_wechat_pay_base.WechatPayOrder( this, pinfo.m_productid,
                    pinfo.m_subject, pinfo.m_body, pinfo.m_price,
                    pinfo.m_pay_succ_get_coins,pinfo.m_pay_type,pinfo.m_pay_receipt,pinfo.m_iUid, new XXCallBackInterface() {
                        @Override
                        public void wechatPayFinish(int pay_status) {
                            AndroidAdManager.m_manager.alipayFinish(pinfo, pay_status);
                        }
                        @Override
                        public void setPayTradeNo(String out_trade_id){
                            if(pinfo.m_pay_type == XXPurchaseInfo.PAY_BY_WECHAT) {
                                pinfo.m_pay_receipt = out_trade_id;
                                XXUtils.LogD(TAGNAME," wechatPayFinish:  " + out_trade_id);
                            }
                        }
                    });

            if(false == success){
                AndroidAdManager.m_manager.alipayFinish(pinfo, -1);
            }
        }else {
            AndroidAdManager.m_manager.alipayFinish(pinfo, -1);
        }
    }

    public void HuaweiPayOrder(final XXPurchaseInfo pinfo)
    {
        if(null == m_huawei_pay_base)
        {
        	m_huawei_pay_base = PluginAction.getHuaweiPay();
        }
        if(null != m_huawei_pay_base)
        {
            // When not logged in, the order is reported with -10041 at once, and the alert's
            // button calls login(1). The order is not placed after login, so it has to be started
            // again.
            if(!m_huawei_pay_base.checkHuaLogin())
            {
                AndroidAdManager.m_manager.alipayFinish(pinfo, -10041);
                AlertDialog alertDialog = new AlertDialog.Builder(XXAndroidActivityBase.this)
                        .setTitle("提示")
                        .setMessage("先登录华为帐号才能支付")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                m_huawei_pay_base.login(1);
                            }
                        }).create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                return;
            }
            // Results for this order arrive only through huaweiPayFinish, and the trade id is
            // stored as the receipt for HUAWEI-type orders.
            m_huawei_pay_base.huaweiPayOrder(this, pinfo.m_productid, pinfo.m_subject,
                    pinfo.m_body, pinfo.m_price, pinfo.m_pay_succ_get_coins,pinfo.m_pay_type, pinfo.m_pay_receipt,pinfo.m_iUid,
                    new XXCallBackInterface() {
                @Override
                public void huaweiPayFinish(int pay_status) {
                    AndroidAdManager.m_manager.alipayFinish(pinfo, pay_status);
                }
                @Override
                public void setPayTradeNo(String out_trade_id) {
                    if(pinfo.m_pay_type == XXPurchaseInfo.PAY_BY_HUAWEI) {
                        pinfo.m_pay_receipt = out_trade_id;
                        XXUtils.LogD(TAGNAME," hauweiPayFinish:  " + out_trade_id);
                    }
                }
            });
        }
        else {
            AndroidAdManager.m_manager.alipayFinish(pinfo, -1);
        }
    }

    public void VivoPayOrder(final XXPurchaseInfo pinfo) {
        // Same lazy fetch as the other plugins. A null plugin reports -1, and results otherwise
        // come only through vivoPayFinish.
        if (null == m_vivo_pay_base) {
        	m_vivo_pay_base = PluginAction.getVivoPay();
        }
        if (null != m_vivo_pay_base) {
        	m_vivo_pay_base.payOrder(this, pinfo.m_productid, pinfo.m_subject,
              pinfo.m_body, pinfo.m_price, pinfo.m_pay_succ_get_coins,pinfo.m_pay_type, pinfo.m_pay_receipt,pinfo.m_iUid,
              new XXCallBackInterface() {
                @Override
                public void vivoPayFinish(int pay_status) {
                    AndroidAdManager.m_manager.alipayFinish(pinfo, pay_status);
                }
                @Override
                public void setPayTradeNo(String out_trade_id) {
                    if(pinfo.m_pay_type == XXPurchaseInfo.PAY_BY_VIVO) {
                        pinfo.m_pay_receipt = out_trade_id;
                        XXUtils.LogD(TAGNAME, "vivo PayFinish:  " + out_trade_id);
                    }
                }
            });
        }
        else {
            AndroidAdManager.m_manager.alipayFinish(pinfo, -1);
        }
    }

    /**
     * Checks pending orders in a fixed sequence: m_wechat_pay_base, then the ali base, then
     * m_huawei_pay_base, then m_vivo_pay_base. The first of the wechat, huawei and vivo bases with
     * unfinished orders ends the call. For example, with unfinished wechat orders and
     * checkunfinished false, only checkOrders on that base runs.
     */
    public void CheckWechatAndAliPay(Boolean checkunfinished){
        if(null == m_wechat_pay_base){
        	m_wechat_pay_base = PluginAction.getWechatBase();
        }
        if(null != m_wechat_pay_base){
            if(m_wechat_pay_base.isHasUnFinishOrders()){
                if(checkunfinished){
                    m_wechat_pay_base.checkUnFinishOrder();
                }else{
                    m_wechat_pay_base.checkOrders();
                }
                return;
            }
        }
        // The ali base is fetched on every call rather than cached. It never ends the chain, and
        // it acts only when checkunfinished is true.
        AliPayBase ali_pay_base=PluginAction.getAliPayBase();
        if(null != ali_pay_base){
            if(ali_pay_base.isHasUnFinishOrders()){
                if(checkunfinished){
                    ali_pay_base.checkUnFinishOrder();
                }
            }
        }
        if(null == m_huawei_pay_base)
        {
        	m_huawei_pay_base = PluginAction.getHuaweiPay();
        }
        if(null != m_huawei_pay_base){
            if(m_huawei_pay_base.isHasUnFinishOrders()){
                if(checkunfinished){
                	m_huawei_pay_base.checkUnFinishOrder();
                }else{
                	m_huawei_pay_base.checkOrders();
                }
                return;
            }
        }

        if(null == m_vivo_pay_base)
        {
        	m_vivo_pay_base = PluginAction.getVivoPay();
        }
        if(null != m_vivo_pay_base){
            if(m_vivo_pay_base.isHasUnFinishOrders()){
                if(checkunfinished){
                	m_vivo_pay_base.checkUnFinishOrder();
                }else{
                	m_vivo_pay_base.checkOrders();
                }
            }
        }
   }

	public void cancel(View view){
	}

	/**
	 * Returns false for every DownloadInfo.
	 */
	public boolean onGoDownFile(DownloadInfo info) {
		return false;
	}
}
