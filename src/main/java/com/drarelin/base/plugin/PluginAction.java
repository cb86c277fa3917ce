/*
 * Loads optional payment, analytics, sharing and login plugins by class name, keeps one instance
 * of each in a static field, and routes the game's calls to whichever plugins loaded. A call with
 * no plugin behind it logs, returns false, reports a failure code, or does nothing. Init(Activity)
 * stores m_activity before the loaders run, and most loaders and the meta-data readers need it.
 * Several loaders post their work with runOnUiThread, so from a background thread the plugin field
 * may still be null right after the call returns. Keys come from the app's manifest meta-data or
 * from the Init*Info setters, which keep them in static fields so plugins created later still get
 * them.
 */
package com.drarelin.base.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarelin.base.AndroidAdManager;
import com.drarelin.base.XXAndroidDevice;
import com.drarelin.base.adcall.PluginCallManagerBase;

/**
 * WECHAT_KEY, WECHAT_SECRET, WECHAT_PAY_KEY, m_wechat, m_wechatpay and getPlugin are inherited
 * through PluginCallManagerBase. Every member used here is static, so all callers share one copy
 * of this state for the life of the process.
 */
public class PluginAction extends PluginCallManagerBase {

    /**
     * Set only by Init. While it is null, the UI-thread loaders, initVivoPhoneChannel and the
     * meta-data readers return early or give an empty string.
     */
    static public Activity m_activity = null;
    public static String TAGNAME = "PluginAction";
    /**
     * Each plugin field holds the single instance created by its loader. Null means the class
     * could not be loaded or the loader has not run yet, and every entry point checks for that
     * before delegating.
     */
    public static TDBaseSDK m_tdSdk = null;
    public static AiBeiPayBase m_aibei_pay = null;
    public static IHuaweiPay m_huaweiPay = null;
    public static IVivoPay m_vivoPay = null;
    public static AliPayBase m_alipay = null;
    public static FeedBackAliBase m_feedback = null;
    public static UmengQQShareBase m_umengQQSdk = null;

    /**
     * These codes are passed unchanged to the plugins as socialType. Values 5 and 6 have no
     * constant. Any code without a case in a share method goes to that method's default branch.
     */
    static final int SHARE_TYPE_NONE = 0;
    static final int SHARE_TYPE_WX_FRIEND = 1;
    static final int SHARE_TYPE_WX_CIRCLE = 2;
    static final int SHARE_TYPE_SINA_WEIBO = 3;
    static final int SHARE_TYPE_FACEBOOK = 4;

    static final int SHARE_TYPE_QQ = 7;
    static final int SHARE_TYPE_QQ_ZONE = 8;

    /**
     * These codes are used by login, logout, checkHasSdk and checkInstall. VISITOR and NONE have
     * no case of their own, so login reports failure for them.
     */
    static final int LOGIN_TYPE_NONE = 0;
    static final int LOGIN_TYPE_VISITOR = 1;
    static final int LOGIN_TYPE_QQ = 2;
    static final int LOGIN_TYPE_WECHAT = 3;
    static final int LOGIN_TYPE_SINA = 4;
    static final int LOGIN_TYPE_FACEBOOK = 5;

    static final int SHARE_QQ_CALLBACK_ID=10103;
    static final int SHARE_QQZONE_CALLBACK_ID=10104;

    public static ShareSdkBase m_sharesdk = null;
    public static XXSocialSdkInterface m_facebook = null;

    /**
     * Forwards every message to m_alipay.handlemsg and drops it while m_alipay is null.
     * AliPayOrder hands this handler to the plugin's pay call, which runs on a worker thread, so
     * results can reach the plugin through a message.
     */
    public static Handler m_aliHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (m_alipay != null)
                m_alipay.handlemsg(msg);
        }
    };

    /**
     * These keys are kept so a pay plugin created after the setter runs still receives them. A
     * null or empty value is never pushed to a plugin.
     */
    public static String HUAWEI_PAY_KEY;
    public static String VIVO_PAY_KEY;

    /**
     * All three values must be stored before initWechatPay runs, because it reads them. Unless
     * both appid and secret are non-empty, it returns without loading anything.
     */
    public static void InitWechatInfo(String appid, String secret, String paykey){
        WECHAT_KEY = appid;
        WECHAT_SECRET = secret;
        WECHAT_PAY_KEY = paykey;
        initWechatPay(m_activity);
    }

    /**
     * If the plugin already exists, the new key is pushed at once. Otherwise initHuaweiPay is
     * started, and it reads HUAWEI_PAY_KEY on the UI thread after creating the plugin, so the key
     * stored on the line above is still used.
     */
    public static void InitHuaweiInfo(String paykey){
        HUAWEI_PAY_KEY = paykey;
        if (m_huaweiPay != null){
            String pkey = HUAWEI_PAY_KEY;
            if (pkey != null && !pkey.isEmpty()){
                m_huaweiPay.setPayKey(pkey);;
            }
        }else {
            initHuaweiPay();
        }
    }

    /**
     * initVivoPay never creates m_vivoPay; it only configures an existing one. So while
     * initVivoSdk has not run, the else branch just logs, and the key stays in VIVO_PAY_KEY until
     * a later initVivoPay call.
     */
    public static void InitVivoInfo(String paykey){
        VIVO_PAY_KEY = paykey;
        if (m_vivoPay != null){
            String pkey = VIVO_PAY_KEY;
            if (pkey != null && !pkey.isEmpty()){
                m_vivoPay.setPayKey(pkey);
            }
        }else {
            initVivoPay();
        }
    }

    /**
     * m_activity must be assigned first. initAliPay, initWeChat, initHuaweiPay, initVivoPay,
     * initVivoPhoneChannel and getDrarelinColonConf all return early or give "" while it is null.
     */
    static public void Init(Activity activity) {
        Log.i(TAGNAME, "开始初始化");

        m_activity = activity;

        initAibei(); // 支付
        initKTPlay();
        initAliPay();
        initAdWall();

        initShareSkd(m_activity);
        initFacebook(activity);

        // Reads its keys through getDrarelinColonConf, so it depends on m_activity being set
        // above.
        initUmengQQShare(activity); // umeng qq 分享
        initAliFeedBack();
        // This configures m_vivoPay only when initVivoSdk(Application) has already created it.
        // Otherwise it logs and returns.
        initVivoPay();
        // No field holds this plugin, so each Init call creates and initializes a fresh instance.
        initVivoPhoneChannel();
    }

    /**
     * Only the HMS agent of m_huaweiPay is released here. No other plugin is stopped.
     */
    public static void onTerminate() {
        destroyHMSAgent();
    }

    static public void loadLib() {
    }
    /**
     * Any of the three reflection failures is swallowed and leaves m_feedback null, so a build
     * without the feedback class starts normally. Once an instance exists, later calls return at
     * once.
     */
    public static void initAliFeedBack() {
        if (m_feedback != null)
            return;
        try {
            Class<?> AliFeedBack = Class.forName("com.drarelin.base.feedback.FeedBackAli");
            if (AliFeedBack == null) {
                Log.i(TAGNAME, "没有添加feedback插件 ...");
                return;
            }
            Object obj = AliFeedBack.newInstance();
            m_feedback = (FeedBackAliBase) obj;

        } catch (IllegalAccessException ex) {
        } catch (InstantiationException ex) {
        } catch (ClassNotFoundException ex) {

        }
    }

    public static boolean isSupposeAibei() {
        if (m_aibei_pay != null)
            return true;
        return false;
    }

    /**
     * Returns the package name read from ApplicationInfo. If there is no activity or the lookup
     * throws NameNotFoundException, the result is an empty string.
     */
    public static String getAppid() {
        if (m_activity == null) {
            return new String("");
        }
        ApplicationInfo ai;
        String APP_ID = "";
        PackageManager pm = m_activity.getPackageManager();
        try {
            ai = pm.getApplicationInfo(m_activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            APP_ID = ai.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return new String("");
        }

        return APP_ID;
    }
    /**
     * Bundle.getInt gives 0 when the key is missing or not stored as an integer. So an integer
     * entry of 42 returns "42", and a missing key returns "0". If metaData itself is null, the
     * exception is caught and the empty initial value is returned.
     */
    public static String getDrarelinColonIntConf(String key) {
        if (m_activity == null) {
            return new String("");
        }
        String qudao = "";
        try {
            ApplicationInfo appInfo = m_activity.getPackageManager()
                    .getApplicationInfo(m_activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            qudao = "" + appInfo.metaData.getInt(key);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return qudao;
    }
    /**
     * A string entry returns the text after its first colon, or the whole text if it has no colon.
     * For example, "abc:123" gives "123", "a:b:c" gives "b:c" and "plain" gives "plain". A key
     * with no string mapping falls back to getInt, so a missing key gives "0".
     */
    public static String getDrarelinColonConf(String key) {
        if (m_activity == null) {
            Log.d(TAGNAME, "******* 渠道号那里去了 getAppName m_activity is empty");
            return new String("");
        }
        String qudao = "";
        try {
            ApplicationInfo appInfo = m_activity.getPackageManager().getApplicationInfo(m_activity.getPackageName(), PackageManager.GET_META_DATA);
            qudao = "";

            String msg = null;
            try {
                msg = appInfo.metaData.getString(key);
                // Bundle.getString gives null both for a missing key and for a value of another
                // type. In that case the integer path turns a numeric entry into its digits.
                if (msg == null)
                    return appInfo.metaData.getInt(key) + "";
                Log.i(TAGNAME, "getDrarelinConfData key=" + key + " succ string= " + msg);
                int idx = msg.indexOf(":", 0);
                if (idx < 0)
                    return msg;
                return msg.substring(idx + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (msg == null) {
                try {
                    return appInfo.metaData.getInt(key) + "";
                } catch (Exception e) {
                    e.printStackTrace();
                    return new String("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAGNAME, "getDrarelinConfData key=" + key + " is empty");
        return new String("");
    }

    /**
     * Mirrors initAliFeedBack: the first successful load wins, and reflection failures leave
     * m_aibei_pay null with no log.
     */
    private static void initAibei() {
        if (m_aibei_pay != null)
            return;

        try {
            Class<?> AibeiPay = Class.forName("com.drarelin.base.AibeiPay");
            if (AibeiPay == null) {
                Log.i("AIBEIPayOrder", "不支持爱贝支付 ...");
                return;
            }
            Object obj = AibeiPay.newInstance();
            m_aibei_pay = (AiBeiPayBase) obj;

        } catch (IllegalAccessException ex) {
        } catch (InstantiationException ex) {
        } catch (ClassNotFoundException ex) {

        }
    }

    /**
     * Only the first successful call initializes anything. Later calls return before init even if
     * they pass a different appid or channelId. Exceptions thrown by init other than the three
     * caught here reach the caller.
     */
    public static void initTalkingData(Activity activity, String appid, String channelId) {

        if (m_tdSdk != null)
            return;

        try {
            Class<?> XXTDPluginSdk = Class.forName("com.drarelin.base.XXTDPluginSDK");
            if (XXTDPluginSdk == null) {
                Log.i("TalkingData", "找不到TalkingData ...");
                return;
            }

            Object obj = XXTDPluginSdk.newInstance();
            m_tdSdk = (TDBaseSDK) obj;

            m_tdSdk.init(activity, appid, channelId);

        } catch (IllegalAccessException ex) {
        } catch (InstantiationException ex) {
        } catch (ClassNotFoundException ex) {

        }
    }

    /**
     * True can come from the class being loadable alone, without any instance. So a true result
     * does not mean initTalkingData has run or that m_tdSdk is set.
     */
    public static boolean haveTalkingData() {
        if (m_tdSdk != null)
            return true;
        try {
            Class<?> XXTDPluginSdk = Class.forName("com.drarelin.base.XXTDPluginSDK");
            if (XXTDPluginSdk != null) {
                return true;
            }

            Log.i("TalkingData", "找不到TalkingData ...");
        } catch (ClassNotFoundException ex1) {
            return false;
        }
        return false;
    }

    public static boolean AibeiResume(Context activity) {
        if (m_aibei_pay == null) {
            Log.i("AIBEIPayOrder", "不支持爱贝支付 ...");
            return false;
        }
        return m_aibei_pay.initAibei(activity);
    }

    /**
     * Along with the analytics resume, this shows the Huawei floating element. TDPause hides it,
     * so the two calls should bracket the activity's foreground time.
     */
    public static void TDResume() {
        if (m_tdSdk == null) {
            Log.i("TalkingData", "找不到TalkingData");
        } else {
            m_tdSdk.resume();
        }
        if (m_huaweiPay != null){
            m_huaweiPay.showfloat();
        }
    }

    public static void TDPause() {
        if (m_tdSdk == null) {
            Log.i("TalkingData", "找不到TalkingData");
        } else {
            m_tdSdk.pause();
        }
        if (m_huaweiPay != null){
            m_huaweiPay.hidefloat();
        }
    }

    /**
     * Forwards every argument unchanged. It returns false without calling the callback when the
     * plugin is absent.
     */
    public static Boolean AIBEIPayOrder(Context context, String transID, String productName, String productDescription, String price, int catetoryId, int quantity, XXCallBackInterface cb,
                                        String notifyURL, String backUrl) {
        if (m_aibei_pay == null) {
            Log.i("AIBEIPayOrder", "不支持爱贝支付 ...");
            return false;
        }
        return m_aibei_pay.AIBEIPayOrder(context, transID, productName, productDescription, price, catetoryId, quantity, cb, notifyURL, backUrl);
    }

    private static void initKTPlay() {
    }

    /**
     * Always false. initKTPlay and the KTPlay entry points around it have empty bodies.
     */
    public static boolean isSupposeKTPlay() {
        return false;
    }

    static public void KTPlayStart(Activity activity, String mInstantAppKey,
                                   String mChannelTag) {
    }

    static public void KTPlayResume(Context activity) {
    }

    static public void KTPlayPause(Context activity) {
    }

    private static void initAdWall() {
    }

    /**
     * Unlike the Class.forName loaders, this one obtains the class through getPlugin, passing
     * m_activity, an asset name and the class name. It therefore relies on Init having set
     * m_activity. Only IllegalAccessException and InstantiationException are caught here.
     */
    private static void initAliPay() {
        if (m_alipay != null)
            return;
        Log.i("ktplay", "initAliPay ");

        try {
            Class<?> aliPayClass = getPlugin(m_activity, "nrli3.png", "com.drarelin.base.AliPay", true);
            if (aliPayClass == null) {
                Log.i(TAGNAME, "initAliPay  不存在");
                return;
            }
            Object obj = aliPayClass.newInstance();

            m_alipay = (AliPayBase) obj;
            if (m_alipay == null)
                Log.i(TAGNAME, "initAliPay  不存在");
            else
                m_alipay.Init(m_activity, new XXCallBackInterface() {

                    // productname is dropped. Only the coin type, count, currency and price reach
                    // GonativeGainCoin.
                    @Override
                    public void addCoins(int coinsOrGems, String productname, int count, String currency, int product_price) {
                        AndroidAdManager.m_manager.GonativeGainCoin(coinsOrGems, count, currency, product_price);
                    }

                    @Override
                    public void reportUmeng(String id, String sub, String label) {
                        XXAndroidDevice.onEventSingleMap(id, sub, label);
                    }

                    @Override
                    public void gotoJoinQQ(){
                        AndroidAdManager.m_manager.nativeJoinQQ();
                    }
                });

        } catch (IllegalAccessException ex) {
        } catch (InstantiationException ex) {
        }
    }

    public static AliPayBase getAliPayBase() {
        return m_alipay;
    }
    public static boolean isSupposeAli() {
        if (m_alipay != null)
            return true;
        return false;
    }
    private static void destroyHMSAgent(){
        Log.i(TAGNAME,"destroyHMSAgent");
        if (m_huaweiPay != null){
            m_huaweiPay.destroyHMSAgent();
        }
    }
    public static IHuaweiPay getHuaweiPay(){
        return m_huaweiPay;
    }
    public static IVivoPay getVivoPay(){
        return m_vivoPay;
    }

    /**
     * initHuaweiPay creates the plugin inside a runOnUiThread task. That task runs at once when
     * the caller is on the UI thread and is queued otherwise. So a first call from a background
     * thread can return false even though the plugin will exist moments later.
     */
    static public boolean isSupposeHuaweiPay() {
        initHuaweiPay();
        if (m_huaweiPay != null)
            return true;
        return false;
    }
    /**
     * initVivoPay never creates the plugin, so this is true only after initVivoSdk(Application)
     * has set m_vivoPay.
     */
    static public boolean isSupposeVivoPay() {
        initVivoPay();
        if (m_vivoPay != null)
            return true;
        return false;
    }
    /**
     * The app id is read from the Application's own package meta-data and m_activity is not
     * touched, so this can run before Init. After the first success, later calls return at the
     * guard below.
     */
    public static void initVivoSdk(Application application){

        Log.i(TAGNAME,"initVivoSdk");
        String vivoAppId = new String("");
        if (m_vivoPay != null)
            return;
        try {
            ApplicationInfo appInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(),
                            PackageManager.GET_META_DATA);
            try {
                // Concatenating with "" turns a missing string value into the text "null", not an
                // empty string. If metaData is null, the exception is caught here and vivoAppId
                // stays empty.
                vivoAppId = "" + appInfo.metaData
                        .getString("vivo_appid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A null class from createClassByName means the plugin is not packaged. That case
            // returns before m_vivoPay is touched.
            Class<?> vivoPayClass = XXUtils.createClassByName("com.drarelin.base.VivoPay");
            if (vivoPayClass == null) {
                Log.i(TAGNAME, "[initVivoPay]com.drarelin.base.VivoPay不存在");
                return;
            }
            Object obj = vivoPayClass.newInstance();
            m_vivoPay = (IVivoPay) obj;
            m_vivoPay.initSdk(application,vivoAppId);
        } catch (IllegalAccessException ex) {
        } catch (InstantiationException ex) {
        }
    }
    public static void initVivoPay() {
        Log.i(TAGNAME, "initVivoPay");
        if (m_vivoPay == null) {
            Log.i(TAGNAME, "m_vivoPay=null");
            return;
        }
        if (m_activity == null)
            return;
        // The stored key is applied before Init so the plugin has it during initialization.
        // gotoJoinQQ does nothing for this plugin, while the Huawei, WeChat and AliPay callbacks
        // call nativeJoinQQ.
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                String pkey = VIVO_PAY_KEY;
                if (pkey != null && !pkey.isEmpty()){
                    m_vivoPay.setPayKey(pkey);
                }
                m_vivoPay.Init(m_activity, new XXCallBackInterface() {

                    @Override
                    public void addCoins(int coinsOrGems, String productname, int count, String currency, int product_price) {
                        AndroidAdManager.m_manager.GonativeGainCoin(coinsOrGems, count, currency, product_price);
                    }
                    @Override
                    public void gotoJoinQQ() {

                    }
                });
            }
        });
    }
    public static void initVivoPhoneChannel(){
        if (m_activity == null)
            return;
        // The instance lives only in this local. When the class is missing or cannot be created,
        // vivoPhone stays null and initSdk is skipped.
        IVivoPhone vivoPhone = null;
        try {
            final Class<?> vivoPhoneClass = Class.forName("com.drarelin.vivophone.VivoPhoneChannel");
            if (vivoPhoneClass == null) {
                Log.i(TAGNAME, "没有添加vivo phone 插件 ...");
                return;
            }

            Object obj = vivoPhoneClass.newInstance();
            vivoPhone = (IVivoPhone) obj;

        } catch (IllegalAccessException ex) {
        } catch (InstantiationException ex) {
        } catch (ClassNotFoundException ex) {

        }
        if (vivoPhone != null){
            // A fixed channel string is passed, not a value from meta-data.
            vivoPhone.initSdk(m_activity,"1000_1201_16800100");
        }
    }
    static public void initHuaweiPay() {
        // The check here runs on the caller's thread and the one in run() runs on the UI thread.
        // So several calls queued before the first task runs still create only one plugin.
        if (m_huaweiPay != null)
            return;
        if (m_activity == null)
            return;
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                if (m_huaweiPay != null)
                    return;
                try {
                    Class<?> huaweiPayClass = XXUtils.createClassByName("com.drarelin.base.HuaweiPay");
                    if (huaweiPayClass == null) {
                        return;
                    }
                    Object obj = huaweiPayClass.newInstance();

                    m_huaweiPay = (IHuaweiPay) obj;

                    // The HMS agent is started with the activity before the app id, the pay key
                    // and the callback are set. Init comes last, after the plugin has received its
                    // configuration.
                    m_huaweiPay.initHMSAgent(m_activity);
                    // Meta-data passes through getDrarelinColonConf first, which drops everything
                    // up to the first colon. The rest is split on "=" and the second piece is
                    // used. For example, "appid=12345" gives "12345" and "a=b=c" gives "b". Text
                    // without "=", including the "" returned on failure, leaves the app id empty.
                    String appid=getDrarelinColonConf("com.huawei.hms.client.appid");
                    String arr[] = appid.split("=");
                    if (arr.length>=2) {
                        appid = arr[1];
                    }
                    else{
                        appid="";
                    }
                    m_huaweiPay.setAppID(appid);
                    String pkey = HUAWEI_PAY_KEY;
                    if (pkey != null && !pkey.isEmpty()){
                        m_huaweiPay.setPayKey(pkey);
                    }

                    m_huaweiPay.Init(m_activity, new XXCallBackInterface() {

                        @Override
                        public void addCoins(int coinsOrGems, String productname, int count, String currency, int product_price) {
                            AndroidAdManager.m_manager.GonativeGainCoin(coinsOrGems, count, currency, product_price);
                        }

                        @Override
                        public void gotoJoinQQ() {
                            AndroidAdManager.m_manager.nativeJoinQQ();
                        }
                    });
                } catch (IllegalAccessException ex) {
                } catch (InstantiationException ex) {
                }
            }
        });
    }
    public static void initWechatPay(Activity activity) {
        if (WECHAT_KEY.length() == 0 || WECHAT_SECRET.length() == 0)
            return;

        // initWeChat queues its own UI-thread task before the one below. Tasks from one thread run
        // in the order they were posted, so m_wechat is already assigned, if its class loads, when
        // m_wechatpay.Init receives it.
        initWeChat(activity);

        if (m_wechatpay != null)
            return;
        if (m_activity == null)
            return;
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                if (m_wechatpay != null)
                    return;
                Log.i("WechatPay", "initWechatPay");

                try {
                    Class<?> wechatPayClass = getPlugin(m_activity, "nweixin2.png", "com.drarelin.base.WechatPay", true);

                    if (wechatPayClass == null) {
                        return;
                    }
                    Object obj = wechatPayClass.newInstance();

                    m_wechatpay = (WechatPayBase) obj;
                    if (m_wechatpay != null) {
                        m_wechatpay.setAppKey(WECHAT_KEY);
                        // The private key and partner setter is called only when a pay key was
                        // configured. The app key is always set.
                        if (!WECHAT_PAY_KEY.isEmpty())
                            m_wechatpay.setAppPrivateKeyAndPartner(WECHAT_PAY_KEY);

                    }

                    m_wechatpay.Init(m_activity, m_wechat, new XXCallBackInterface() {

                        @Override
                        public void addCoins(int coinsOrGems, String productname, int count, String currency, int product_price) {
                            AndroidAdManager.m_manager.GonativeGainCoin(coinsOrGems, count, currency, product_price);
                        }
                        @Override
                        public void gotoJoinQQ() {
                            AndroidAdManager.m_manager.nativeJoinQQ();
                        }
                    });

                } catch (IllegalAccessException ex) {
                } catch (InstantiationException ex) {
                }
            }
        });
    }

    /**
     * Because creation may be queued on the UI thread, this can return null on a first call from a
     * background thread, even when the pay plugin is packaged.
     */
    public static WechatPayBase getWechatBase() {
        initWechatPay(m_activity);
        return m_wechatpay;
    }
    /**
     * Returns true only if all of these hold: the pay plugin exists, a class named after
     * XXAndroidDevice.getAppid() plus ".wxapi.WXPayEntryActivity" loads and resolves as a declared
     * activity, and both the pay key and the app key are non-empty. For app id "a.b", the class
     * looked up is "a.b.wxapi.WXPayEntryActivity".
     */
    public static boolean isSupposeWechatPay() {
        if (m_activity == null )
            return false;
        try {
            initWechatPay(m_activity); // 初始化下
            if (m_wechatpay == null) {
                Log.i("WechatPay", "com.drarelin.base.WechatPay 不存在");
                return false;
            }

            Class<?> fName = Class.forName(XXAndroidDevice.getAppid() + ".wxapi.WXPayEntryActivity");
            if (fName == null) {
                Log.i("WechatPay", "WXPayEntryActivity 不存在");
                return false;
            }

            Intent intent = new Intent(m_activity, fName);
            // Loading the class is not enough. resolveActivity returns null unless the activity is
            // declared in the manifest, and in that case this returns false.
            if (m_activity.getPackageManager().resolveActivity(intent, 0) == null) {
                Log.i("WechatPay", "pay activity 不存在");
                return false;
            }
        } catch (ClassNotFoundException ex) {
            Log.i("WechatPay", "WXPayEntryActivity 不存在 1");
            return false;
        }

        String key = WECHAT_PAY_KEY;
        String appkey = WECHAT_KEY;

        if (key == null || key.length() <= 0 || appkey.length() <= 0)
            return false;

        return (m_wechatpay != null);
    }

    /**
     * The instance is initialized here with the given context. sharksdkinit can re-run that init
     * later, but it never loads the plugin.
     */
    private static void initShareSkd(Context context) {
        if (m_sharesdk != null) {
            Log.i("PluginAction", "开始初始化 m_sharesdk not null");
            return;
        }
        Log.i("PluginAction", "init ShareSkd");
        try {
            Class<?> XXShareSdk = Class.forName("com.drarelin.base.XXShareSdk");
            if (XXShareSdk == null) {
                return;
            }
            Object obj = XXShareSdk.newInstance();
            m_sharesdk = (ShareSdkBase) obj;
            m_sharesdk.init(context);
            Log.i("PluginAction", "end of init sharesdk");

        } catch (IllegalAccessException ex) {
        } catch (InstantiationException ex) {
        } catch (ClassNotFoundException ex) {

        }
    }

    /**
     * This does nothing until initShareSkd has created m_sharesdk, and it never loads the class
     * itself.
     */
    public static void sharksdkinit(Context ctx) {
        if (m_sharesdk == null)
            return;
        m_sharesdk.init(ctx);
    }

    public static void sharksdkStop(Context ctx) {
        if (m_sharesdk == null)
            return;

        m_sharesdk.onStop(ctx);
    }

    public static boolean isSupposeShareSdk() {
        if (m_sharesdk != null)
            return true;
        return false;
    }

    /**
     * The queued task uses m_activity rather than the activity argument. Because the m_wechat
     * check is repeated inside run(), several calls queued before it runs still create one
     * instance.
     */
    public static void initWeChat(final Activity activity) {
        if (m_wechat != null)
            return;
        if (m_activity == null)
            return;
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (m_wechat != null)
                        return;
                    Class<?> XXWeChatPluginSdk = getPlugin(m_activity, "nweixin2.png", "com.drarelin.base.XXWeChatPluginSdk", true);
                    if (XXWeChatPluginSdk == null) {
                        return;
                    }

                    m_wechat = (XXSocialSdkInterface) XXWeChatPluginSdk.newInstance();
                    String wkey = WECHAT_KEY;
                    String wsecret = WECHAT_SECRET;
                    Log.i("PluginAction", "appkey is: " + wkey);
                    // The key, secret and pay key are passed only when both key and secret are
                    // non-empty. Otherwise the plugin is initialized without them. Every exception
                    // in the task is caught and printed, so a failure leaves m_wechat null or
                    // partly configured.
                    if (null != wkey && !wkey.equalsIgnoreCase("")
                            && null != wsecret
                            && !wsecret.equalsIgnoreCase("")) {
                        m_wechat.setAppKey(wkey);
                        m_wechat.setAppSecret(wsecret);
                        m_wechat.setAppPayKey(WECHAT_PAY_KEY);
                    }
                    m_wechat.init(m_activity);
                    Log.i("PluginAction", "end of init wechatsdk");
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                } catch (InstantiationException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike initWeChat, this loads and initializes synchronously on the caller's thread and uses
     * the activity passed in.
     */
    public static void initFacebook(final Activity activity) {
        if (m_facebook != null)
            return;
        Log.i("PluginAction", "start init facebook");
        try {
            Class<?> XXFBPluginSdk = Class.forName("com.drarelin.base.XXFBPluginSdk");
            if (XXFBPluginSdk == null) {
                return;
            }
            Object obj = XXFBPluginSdk.newInstance();
            m_facebook = (XXSocialSdkInterface) obj;
            m_facebook.init(activity);
            Log.i("PluginAction", "end of init m_facebook");
        } catch (IllegalAccessException ex) {
        } catch (InstantiationException ex) {
        } catch (ClassNotFoundException ex) {

        }
    }

    public static void shareTextData(final Context pContext, int socialType, String data, final SocialCallBackInterface pCallBack) {
        // Every "~~" becomes one supplementary character written as a UTF-16 surrogate pair. For
        // example, "hi~~" becomes "hi" followed by that single character.
        data = data.replace("~~", "\uD83D\uDE1D");
        // WeChat types first queue initWeChat, so a first share from a background thread can find
        // m_wechat still null and send nothing. Sina Weibo does nothing and never calls back. The
        // QQ types reach default and get ShareComplete(0).
        switch (socialType) {
            case SHARE_TYPE_WX_FRIEND:
            case SHARE_TYPE_WX_CIRCLE:
                initWeChat(m_activity);
                if (m_wechat != null)
                    m_wechat.shareTextContent(socialType, data, pCallBack);
                break;

            case SHARE_TYPE_SINA_WEIBO:
                break;
            case SHARE_TYPE_FACEBOOK:
                if (m_facebook != null)
                    m_facebook.shareTextContent(socialType, data, pCallBack);
                break;
            default:
                if (pCallBack != null) {
                    pCallBack.ShareComplete(0);
                }
                break;
        }
    }

    public static void sendImgData(final Context pContext, final int socialType, final String filePath, final String msg, final SocialCallBackInterface pCallBack) {
        // Only image sharing sends the QQ, QQ Zone and Sina Weibo types to m_umengQQSdk, and it
        // first needs the storage permission.
        switch (socialType) {
            case SHARE_TYPE_WX_FRIEND:
            case SHARE_TYPE_WX_CIRCLE:
                initWeChat(m_activity);
                if (m_wechat != null)
                    m_wechat.shareImageContent(socialType, filePath, msg, pCallBack);
                break;
            case SHARE_TYPE_FACEBOOK:
                if (m_facebook != null)
                    m_facebook.shareImageContent(socialType, filePath, msg, pCallBack);
                break;
            case SHARE_TYPE_QQ:
            case SHARE_TYPE_SINA_WEIBO:
            case SHARE_TYPE_QQ_ZONE:
                // 分享图片前需要存储权限
                String[] per = new String[1];
                per[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                // m_activity is cast to IAndroidActivityBase to ask for the permission. If
                // checkAndRequestPermission returns false, the caller is told ShareComplete(0) and
                // nothing is shared.
                if (!((IAndroidActivityBase)m_activity).checkAndRequestPermission(per,false)){
                    if (pCallBack != null ){
                        pCallBack.ShareComplete(0);
                    }
                    return;
                }
                if (m_umengQQSdk != null) {
                    Log.i("PluginAction", "现在要分享的是 umeng qq sdk image,shareType = "+ socialType);
                    // The link passed with the image is built from XXAndroidDevice.getAppid(), so
                    // each package gets its own link.
                    String linkUrl="http://share.example/download/"+ XXAndroidDevice.getAppid()+"/cn";
                    m_umengQQSdk.shareImageContent(socialType,filePath, msg, pCallBack,linkUrl);
                }else{
                    Log.i("PluginAction", "现在要分享,m_umengQQSdk是空的....");
                }
                break;
            default:
                if (pCallBack != null) {
                    pCallBack.ShareComplete(0);
                }
                break;
        }
    }

    public static void sendMusicData(final Context pContext, int socialType, String title,
                                     String description, String musicUrl, String commentUrl,
                                     String filePath, SocialCallBackInterface pCallBack) {
        // As with text, Sina Weibo is a no-op with no callback. The QQ types reach default and
        // report ShareComplete(0).
        switch (socialType) {
            case SHARE_TYPE_WX_FRIEND:
            case SHARE_TYPE_WX_CIRCLE:
                initWeChat(m_activity);
                if (m_wechat != null)
                    m_wechat.shareMusicContent(socialType, title,
                            description, musicUrl, commentUrl, filePath, pCallBack);
                break;
            case SHARE_TYPE_SINA_WEIBO:
                break;
            case SHARE_TYPE_FACEBOOK:
                if (m_facebook != null)
                    m_facebook.shareMusicContent(socialType, title, description,
                            musicUrl, commentUrl, filePath, pCallBack);
                break;
            default:
                pCallBack.ShareComplete(0);
                break;
        }
    }

    public static void sendWebDataReq(final Context pContext, int socialType, String title,
                                      String description, final String filePath, final String url,
                                      final SocialCallBackInterface pCallBack) {
        switch (socialType) {
            case SHARE_TYPE_WX_FRIEND:
            case SHARE_TYPE_WX_CIRCLE:
                initWeChat(m_activity);
                if (m_wechat != null)
                    m_wechat.shareWebContent(socialType, title, description,
                            url, filePath, pCallBack);
                break;

            // Web sharing is one of two paths, along with image sharing, that sends Sina Weibo to
            // m_umengQQSdk, using the keys registered under SHARE_TYPE_SINA_WEIBO. When that
            // plugin is absent, only a log line is written and the callback is never called.
            case SHARE_TYPE_SINA_WEIBO:
                if (m_umengQQSdk != null) {
                    Log.i("PluginAction", "现在要分享的是 umeng qq sdk url,shareType == SHARE_TYPE_SINA_WEIBO");
                    m_umengQQSdk.shareWebContent(socialType, title,
                            description, url, filePath, pCallBack);
                }else{
                    Log.i("PluginAction", "现在要分享,m_umengQQSdk是空的....");
                }
                break;
            case SHARE_TYPE_FACEBOOK:
                if (m_facebook != null)
                    m_facebook.shareWebContent(socialType, title, description, url,
                            filePath, pCallBack);
                break;
            case SHARE_TYPE_QQ:
            case SHARE_TYPE_QQ_ZONE:
                if (m_umengQQSdk != null) {
                    Log.i("PluginAction", "现在要分享的是 umeng qq sdk url,shareType == qq");
                    m_umengQQSdk.shareWebContent(socialType, title,
                            description, url, filePath, pCallBack);
                }else{
                    Log.i("PluginAction", "现在要分享,m_umengQQSdk是空的....");
                }
                break;
            default:
                pCallBack.ShareComplete(0);
                break;
        }
    }

    /**
     * 特殊web分享，只支持微信好友和朋友圈
     */
    public static void sendSpecialWebDataReq(final Context pContext, int socialType, String title,
                                             String description, final String filePath, final String url,
                                             final SocialCallBackInterface pCallBack) {
        // Any type other than the two WeChat codes, including QQ and Facebook, gets
        // ShareComplete(0) at once without reaching a plugin.
        switch (socialType) {
            case SHARE_TYPE_WX_FRIEND:
            case SHARE_TYPE_WX_CIRCLE:
                initWeChat(m_activity);
                if (m_wechat != null)
                    m_wechat.shareSpecialWebContent(socialType, title, description,
                            url, filePath, pCallBack);
                break;
            default:
                pCallBack.ShareComplete(0);
                break;
        }
    }

    /**
     * init(activity) runs before the share data is registered. The four keys are read as meta-data, so a
     * value in "prefix:value" form yields only the part after the first colon.
     */
    private static void initUmengQQShare(final Activity activity) {
        if (m_umengQQSdk != null) {
            Log.i("PluginAction", "开始初始化 m_umengQQSdk not null");
            return;
        }
        Log.i("PluginAction", "init Umeng qq share sdk...");
        try {
            Class<?> XXQQPluginSdk = Class.forName("com.drarelin.base.UmengQQShare");
            if (XXQQPluginSdk == null) {
                Log.i("PluginAction", "没有找到类 com.drarelin.base.UmengQQShare...");
                return;
            }
            Object obj = XXQQPluginSdk.newInstance();
            m_umengQQSdk = (UmengQQShareBase) obj;

            m_umengQQSdk.init(activity);
            String umengQQKey = "";
            String umengQQSecret = "";
            String umengWBKey = "";
            String umengWBSecret = "";

            // Each call goes through getDrarelinColonConf, so a missing key yields "0" rather than
            // an empty string. A null activity yields an empty string.
            umengQQKey = getDrarelinColonConf("UMENG_QQ_ID");
            umengQQSecret = getDrarelinColonConf("UMENG_QQ_KEY");

            umengWBKey = getDrarelinColonConf("UMENG_WEIBO_ID");
            umengWBSecret = getDrarelinColonConf("UMENG_WEIBO_KEY");

            // Only two key pairs are registered: QQ under SHARE_TYPE_QQ and Weibo under
            // SHARE_TYPE_SINA_WEIBO. SHARE_TYPE_QQ_ZONE gets no pair of its own here.
            m_umengQQSdk.initUmengShareData(SHARE_TYPE_QQ,umengQQKey,umengQQSecret);
            m_umengQQSdk.initUmengShareData(SHARE_TYPE_SINA_WEIBO,umengWBKey,umengWBSecret);
            Log.i("PluginAction", "end of init umeng qq share sdk...");
        } catch (IllegalAccessException ex) {
            Log.i("PluginAction", "IllegalAccessException...");
        } catch (InstantiationException ex) {
            Log.i("PluginAction", "InstantiationException...");
        }
        catch (ClassNotFoundException e){
            String err="ClassNotFoundException...";
            err = err + e.toString();
            Log.i("PluginAction", err);
        }
    }

    public static void login(int loginType, SocialCallBackInterface callBack) {
        Log.i("PluginAction", "*******, PluginAction.login, loginType = " + loginType);
        // With no share plugin, QQ and Sina return without calling the callback. Facebook and
        // unknown types instead report (false, "1", ...). WeChat first queues initWeChat, so a
        // first login from a background thread may silently do nothing.
        switch (loginType) {
            case LOGIN_TYPE_QQ:
            case LOGIN_TYPE_SINA:
                if (m_umengQQSdk != null) {
                    m_umengQQSdk.login(loginType, callBack);
                }
                break;
            case LOGIN_TYPE_WECHAT:
                initWeChat(m_activity);
                if (m_wechat != null)
                    m_wechat.login(callBack);
                break;
            case LOGIN_TYPE_FACEBOOK:
                if (m_facebook != null)
                    m_facebook.login(callBack);
                else
                    callBack.onComplete(false, "1", "登录失败");
                break;
            default:
                callBack.onComplete(false, "1", "登录失败");
                break;
        }

    }

    public static void logout(int loginType, SocialCallBackInterface callBack) {
        // Only WeChat has a logout path, and it is silent when m_wechat is null. Every other type
        // reports the same failure result as login.
        switch (loginType) {
            case LOGIN_TYPE_WECHAT:
                if (m_wechat != null)
                    m_wechat.logout(callBack);
                break;
            default:
                callBack.onComplete(false, "1", "登录失败");
                break;
        }
    }

    /**
     * This only inspects fields and loads nothing. WeChat stays false until an initWeChat task has
     * run, and QQ and Sina share the single m_umengQQSdk instance.
     */
    public static boolean checkHasSdk(int loginType) {
        Log.d(TAGNAME, "check login Type : " + loginType);
        if (loginType == LOGIN_TYPE_QQ && m_umengQQSdk != null)
            return true;

        if (loginType == LOGIN_TYPE_WECHAT && m_wechat != null)
            return true;
        if (loginType == LOGIN_TYPE_FACEBOOK && m_facebook != null)
            return true;
        if (loginType == LOGIN_TYPE_SINA && m_umengQQSdk != null)
            return true;

        Log.i(TAGNAME, " check has not sdk ");
        return false;
    }

    public static boolean checkInstall(int loginType) {
        if (loginType == LOGIN_TYPE_QQ) {
            if (m_umengQQSdk != null)
                return m_umengQQSdk.isInstall(SHARE_TYPE_QQ);

        } else if (loginType == LOGIN_TYPE_WECHAT) {
            // initWeChat may only queue the load, so a first call from a background thread can
            // fall through to false even when WeChat is installed.
            initWeChat(m_activity);
            if (m_wechat != null)
                return m_wechat.checkInstall();

        } else if (loginType == LOGIN_TYPE_FACEBOOK) {
            if (m_facebook != null)
                return m_facebook.checkInstall();
        } else if (loginType == LOGIN_TYPE_SINA) {
            if (m_umengQQSdk != null)
                return m_umengQQSdk.isInstall(SHARE_TYPE_SINA_WEIBO);
        }

        return false;
    }

    /**
     * Every result goes to both m_facebook and m_umengQQSdk when they exist. m_wechat and the pay
     * plugins are not given activity results here.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (m_facebook != null)
            m_facebook.onActivityResult(requestCode, resultCode, data);
        if (m_umengQQSdk != null){
            m_umengQQSdk.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Like haveTalkingData, this checks whether the class can be loaded without creating it. So
     * true does not mean m_umengQQSdk has been initialized.
     */
    public static boolean haveUmengShareData() {
        if (m_umengQQSdk != null)
            return  true;
        try {
            Class<?> UmengQQShare = Class.forName("com.drarelin.base.UmengQQShare");
            if (UmengQQShare != null) {
                return true;
            }
            Log.i("UmengQQShare", "找不到m_umengQQSdk ...");
        } catch (ClassNotFoundException ex1) {
            return false;
        }
        return false;
    }

    /**
     * True means an m_wechat instance exists or its class can be loaded. Either way, sharing may
     * still queue initWeChat first.
     */
    public static boolean haveWeChatShareData() {
        if (m_wechat != null )
            return  true;
        try {
            Class<?> XXWeChatPluginSdk = Class.forName("com.drarelin.base.XXWeChatPluginSdk");
            if (XXWeChatPluginSdk != null) {
                return true;
            }
            Log.i("WeChatShare", "找不到wechat sdk...");
        } catch (ClassNotFoundException ex1) {
            return false;
        }
        return false;
    }
    /**
     * True means an m_facebook instance exists or its class can be loaded. It may still be null if
     * initFacebook has not run.
     */
    public static boolean haveFacebookShareData() {
        if (m_facebook != null)
            return  true;
        try {
            Class<?> XXFBPluginSdk = Class.forName("com.drarelin.base.XXFBPluginSdk");
            if (XXFBPluginSdk != null) {
                return true;
            }

            Log.i("XXFBPluginSdk", "找不到XXFBPluginSdk ...");
        } catch (ClassNotFoundException ex1) {
            return false;
        }
        return false;
    }

    public static Boolean AliPayOrder(final Activity context, String productId, String subject, final String body, final String price, int coins, final int payType, String receipt, int iUid, final XXCallBackInterface cb) {
        if (m_alipay == null)
            return false;
        // The order string is built synchronously on the caller's thread. A null or empty result
        // stops the order before any thread starts.
        final String payInfo = m_alipay.createAliPInfo( productId,  subject,  body,  price,  coins,  payType,
				 receipt,  iUid);

        if (payInfo == null || payInfo.length() < 1)
            return false;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 调用支付接口
                m_alipay.AliPayOrder(context, payInfo, cb, m_aliHandler);
            }
        };

        // 在新线程中异步调用
        Thread payThread = new Thread(payRunnable);
        // The pay call runs on a new thread each time, and true is returned at once. That only
        // means the request started; the outcome arrives through cb and m_aliHandler.
        payThread.start();
        return true;
    }
}
