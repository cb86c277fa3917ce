/*
 * Holds one ad slot's settings and request state, along with shared numeric codes for ad networks,
 * screen placements, directions and request status. The static adName maps a network code to a
 * short name, and the instance adName and getAdKey build identifiers from m_ad_type,
 * m_ad_show_type and m_key1. Callers drive each slot through doRequest and then doSucc or doFail,
 * which set m_ad_status and m_querytime, while Hide and unHide flip m_hiding. Static setters clamp
 * the shared ad and splash intervals, and a static counter numbers every instance as it is
 * created.
 */
package com.drarelin.base.plugin;

public class BaseADInfo {
    public static final int SETP_GDT_NATIVE_AREA = 4;
    public static int m_gdt_area = 0;
    /**
     * Shared by all slots; setAdInterval keeps it at 10 or more, but a direct write to this public
     * field skips that floor.
     */
    public static int m_ad_interval = 30;
    /**
     * Shared; setSplashInterval keeps it within 3 to 20, but the public field can also be written
     * directly.
     */
    public static int m_splash_interval = 3;

    public final static int AD_DIRECTION_NONE = 0;
    public final static int AD_DIRECTION_BOTTOM = 1;
    public final static int AD_DIRECTION_BOTTOM_LEFT = 2;
    public final static int AD_DIRECTION_BOTTOM_RIGHT = 3;
    public final static int AD_DIRECTION_TOP = 4;
    public final static int AD_DIRECTION_TOP_LEFT = 5;
    public final static int AD_DIRECTION_TOP_RIGHT = 6;

    /**
     * Status codes held in m_ad_status: doRequest sets QUERYING, doSucc sets SUCC and doFail sets
     * FAIL.
     */
    public final static int AD_STATUS_QUERYING = 0;
    public final static int AD_STATUS_FAIL = -1;
    public final static int AD_STATUS_SUCC = 1;


    /**
     * Network codes stored in m_ad_type or m_ad_show_type and named by adName. The values are not
     * in numeric order, so a new code has to be checked against all the existing ones, because
     * adName's switch cannot hold two cases with the same value.
     */
    public final static int AD_SHOW_TYPE_UNKNOW = 0;
    public final static int AD_SHOW_TYPE_NONE = 1;
    public final static int AD_SHOW_TYPE_GADFIRST = 2;//Google广告联盟优先
    public final static int AD_SHOW_TYPE_IADFIRST = 3;//苹果Iad广告联盟优先
    public final static int AD_SHOW_TYPE_GADONLY = 4;//只google广告联盟
    public final static int AD_SHOW_TYPE_IADONLY = 5;//只苹果Iad广告联盟
    public final static int AD_SHOW_TYPE_MOBWIN = 12;//QQ移动联盟
    public final static int AD_SHOW_TYPE_DUOMENG = 11;//多盟云广告
    public final static int AD_SHOW_TYPE_ANWO = 14;//力美奥视频广告
    public final static int AD_SHOW_TYPE_AIDE = 15;//麦爱得（妙推）广告
    public final static int AD_SHOW_TYPE_INMO = 16;//inmo信息移动
    public final static int AD_SHOW_TYPE_INMO_NATIVE = 28;//inmo信息移动 原生
    public final static int AD_SHOW_TYPE_VPON = 17;//vpon 广告
    public final static int AD_SHOW_TYPE_ADER = 13;//ader广告
    public final static int AD_SHOW_TYPE_ADCN = 18;//上海诗麟文化
    public final static int AD_SHOW_TYPE_BIDU = 19;//百度平台
    public final static int AD_SHOW_TYPE_MOBFOX = 24;//mobfox
    public final static int AD_SHOW_TYPE_YIJIFEN = 31;//易积分广告
    public final static int AD_SHOW_TYPE_WANPU = 32;//万普视频广告
    public final static int AD_SHOW_TYPE_ZHANGKONG = 33;//掌控视频广告

    public final static int AD_SHOW_TYPE_ONEWAY = 255;//一匝广告

    public final static int AD_SHOW_TYPE_UFP = 200;//动感全屏广告
    public final static int AD_SHOW_TYPE_VUNGLE = 201;//vungle 视频全屏广告
    public final static int AD_SHOW_TYPE_DREAMV = 202;//梦想游 视频全屏广告
    public final static int AD_SHOW_TYPE_LIANX = 203;//链体圈 视频全屏广告
    public final static int AD_SHOW_TYPE_MOPAN = 204;//Mopanad
    public final static int AD_SHOW_TYPE_DROI = 205;//droi广告
    public final static int AD_SHOW_TYPE_XUNFEI = 210;//讯飞广告
    public final static int AD_SHOW_TYPE_VIVO = 267;//vivo广告

    public final static int AD_SHOW_TYPE_SNMI = 213;//尚米视频全屏广告
    public final static int AD_SHOW_TYPE_SNMI_VFULL = 230;//尚米视频广告 插屏视频
    public final static int AD_SHOW_TYPE_SNMI_SPFULL = 231;//尚米视频广告 插屏图片
    public final static int AD_SHOW_TYPE_SNMI_V = 232;//尚米视频广告 移动视频

    public final static int AD_SHOW_TYPE_APPCOACH = 212;//appcoahc
    public final static int AD_SHOW_TYPE_JESGOO = 214;//吉时广告

    public final static int AD_SHOW_TYPE_ADVIEW = 215;//AdView

    public final static int AD_SHOW_TYPE_ZHONGYI = 216;//中易广告
    public final static int AD_SHOW_TYPE_FACEBOOK = 217;//facebook 视频全屏广告
    public final static int AD_SHOW_TYPE_YUMI_NORMAL = 220;//御米广告

    public final static int AD_SHOW_TYPE_YUMI = 218;//御米基础广告

    public final static int AD_SHOW_TYPE_TAD_API = 222;//叮当积分墙 api

    public final static int AD_SHOW_TYPE_NY = 223;//呐喊广告视频全屏广告
    public final static int AD_SHOW_TYPE_NY_NATIVE = 224;//呐喊广告feed全屏广告
    public final static int AD_SHOW_TYPE_TOUTIAO = 266;
    public final static int AD_SHOW_TYPE_TOUTIAO_NATIVE = 268;
    public final static int AD_SHOW_TYPE_TOUTIAO_2019 = 269;

    public final static int AD_SHOW_TYPE_WANDOUJIA = 235;//豌豆荚
    public final static int AD_SHOW_TYPE_XIAOMI = 239;//小米广告
    public final static int AD_SHOW_TYPE_JUJIAO = 241;//聚缴数据广告
    public final static int AD_SHOW_TYPE_VISTA = 245;//vista公益广告

    public final static int AD_SHOW_TYPE_WANGYZ = 237;//网悦Sdk 直投

    public final static int AD_SHOW_TYPE_BIDU_FULL_FOR_VIDEO = 263;//百度视频全屏广告

    public final static int AD_SHOW_TYPE_YOUMI = 10;//米广告盟
    public final static int AD_SHOW_TYPE_ZUOYIAPI = 221;// 卓易API
    public final static int AD_SHOW_TYPE_GUOMOB = 80;// 星空国盟广告
    public final static int AD_SHOW_TYPE_GDTONG = 81;// 广点通
    public final static int AD_SHOW_TYPE_GDT_V2 = 271;// 广点通
    public final static int AD_SHOW_TYPE_GDT_NATIVE_V2 = 270;// 广点通
    public final static int AD_SHOW_TYPE_XBAIDU = 82;// Xbaidu
    public final static int AD_SHOW_TYPE_ZHUAMAO = 103;
    public final static int AD_SHOW_TYPE_G360 = 104;
    public final static int AD_SHOW_TYPE_MONGO = 101;
    public final static int AD_SHOW_TYPE_ADMOB_MEDIATION = 102;
    public final static int AD_SHOW_TYPE_GDTONG_NATIVE = 206;

    /**
     * Screen placement codes; UFP and XXWALL share the value 5, so a comparison against either one
     * matches both.
     */
    public final static int AD_SCREEN_TYPE_BANNER = 0;//普通横幅广告
    public final static int AD_SCREEN_TYPE_FULL_SCREEN = 2;//全屏广告
    public final static int AD_SCREEN_TYPE_SUSPENSION = 8;//悬浮窗口广告
    public final static int AD_SCREEN_TYPE_WALL = 3;//广告墙
    public final static int AD_SCREEN_TYPE_VIDEO = 4;//视频广告
    public final static int AD_SCREEN_TYPE_UFP = 5;//插屏广告
    public final static int AD_SCREEN_TYPE_XXWALL = 5;//自有广告墙
    public final static int AD_SCREEN_TYPE_SPLASH = 7;//启动广告
    public final static int AD_SCREEN_TYPE_WEB_PAGE = 9;//网页信息

    /**
     * Per-instance sequence number, read only by toString.
     */
    private int m_index = 0;
    /**
     * Shared counter, so the first instance created gets 991, the next gets 992, and so on across
     * all slots.
     */
    private static int m_index_start = 991;
    /**
     * Listed codes get fixed short names and AD_SHOW_TYPE_NONE gets "unknow". Every other code
     * falls to the default, including AD_SHOW_TYPE_UNKNOW and types such as AD_SHOW_TYPE_ZHONGYI,
     * so 0 gives "adu0" and 216 gives "adu216".
     */
    public static String adName(int show_type)
    {
        switch (show_type)
        {
            case AD_SHOW_TYPE_SNMI:
                return "snmi";
            case AD_SHOW_TYPE_SNMI_V:
                return "snmiv";
            case AD_SHOW_TYPE_SNMI_SPFULL:
                return "snmisp";
            case AD_SHOW_TYPE_SNMI_VFULL:
                return "snmivfull";
            case AD_SHOW_TYPE_GDT_NATIVE_V2:
                return "gdtnativev2";
            case AD_SHOW_TYPE_GDT_V2:
                return "gdtv2";
            case AD_SHOW_TYPE_TOUTIAO:
                return "toutiao";
            case AD_SHOW_TYPE_YUMI_NORMAL:
                return "yumi";
            case AD_SHOW_TYPE_GUOMOB:
                return "guomob";
            case AD_SHOW_TYPE_YOUMI:
                return "youmi";
            case AD_SHOW_TYPE_GADFIRST:
                return "gadfst";
            case AD_SHOW_TYPE_IADFIRST:
                return "iadfst";
            case AD_SHOW_TYPE_GDTONG:
                return "gdt";
            case AD_SHOW_TYPE_ZHUAMAO:
                return "zmao";
            case AD_SHOW_TYPE_WANPU:
                return "wanpu";
            case AD_SHOW_TYPE_ZHANGKONG:
                return "zk";
            case AD_SHOW_TYPE_G360:
                return "g360";
            case AD_SHOW_TYPE_XIAOMI:
                return "xiaomi";
            case AD_SHOW_TYPE_IADONLY:
                return "iad";
            case AD_SHOW_TYPE_GADONLY:
                return "gad";
            case AD_SHOW_TYPE_MOBWIN:
                return "qqmob";
            case AD_SHOW_TYPE_DUOMENG:
                return "dom";
            case AD_SHOW_TYPE_MONGO:
                return "mogo";
            case AD_SHOW_TYPE_ANWO:
                return "anwo";
            case AD_SHOW_TYPE_AIDE:
                return "aide";
            case AD_SHOW_TYPE_VPON:
                return "vpon";
            case AD_SHOW_TYPE_INMO:
                return "inmo";
            case AD_SHOW_TYPE_INMO_NATIVE:
                return "inmonative";
            case AD_SHOW_TYPE_ADER:
                return "ader";
            case AD_SHOW_TYPE_VUNGLE:
                return "vungle";
            case AD_SHOW_TYPE_ADCN:
                return "adcn";
            case AD_SHOW_TYPE_BIDU:
                return "baidu";
            case AD_SHOW_TYPE_YIJIFEN:
                return "yjf";
            case AD_SHOW_TYPE_LIANX:
                return "lianx";
            case AD_SHOW_TYPE_MOPAN:
                return "mopan";
            case AD_SHOW_TYPE_DROI:
                return "droi";
            case AD_SHOW_TYPE_XUNFEI:
                return "xunfei";
            case AD_SHOW_TYPE_VIVO:
                return "vivo";
            case AD_SHOW_TYPE_GDTONG_NATIVE:
                return "gdt_native";
            case AD_SHOW_TYPE_ADMOB_MEDIATION:
                return "mediation";
            case AD_SHOW_TYPE_JESGOO:
                return "jesg";
            case AD_SHOW_TYPE_ONEWAY:
                return "oneway";
            case AD_SHOW_TYPE_WANDOUJIA:
                return "wdj";
            case AD_SHOW_TYPE_VISTA:
                return "vista";
            case AD_SHOW_TYPE_NY:
                return "nyy";
            case AD_SHOW_TYPE_NY_NATIVE:
                return "nynative";
            case AD_SHOW_TYPE_WANGYZ:
                return "wangyz";
            case AD_SHOW_TYPE_TOUTIAO_NATIVE:
                return "toutiao_native";
            case AD_SHOW_TYPE_TOUTIAO_2019:
                return "toutiao_2019";
            case AD_SHOW_TYPE_BIDU_FULL_FOR_VIDEO:
                return "baidufullforv";
            case AD_SHOW_TYPE_NONE:
                return "unknow";
            default:
                return "adu" + show_type;
        }

    }



    /**
     * 　广告类型
     */
    public int m_ad_id;
    public int m_ad_show_type = AD_SHOW_TYPE_UNKNOW;
    /**
     * adName() reads this field, not m_ad_show_type, so while it holds the default 0 it yields
     * "adu0".
     */
    public int m_ad_type = AD_SHOW_TYPE_UNKNOW;
    public int m_ad_show_direction = AD_DIRECTION_NONE;
    /**
     * Defaults to -1; within this class the pair is read only by toString.
     */
    public int m_ad_x = -1;
    public int m_ad_y = -1;
    /**
     * Nothing in this class changes the retry, timeout, charge or button fields; toString prints
     * all of them except m_timeout_times and m_adctype.
     */
    public int m_cur_retry_times = 0;
    public int m_timeout_times = 0;//超时次数

    public int m_h_max_try = -1;    //高级重试
    public int m_h_try_num  = 0;    //高级 重试次数

    public int m_adctype = 0;  //广告收费类型
    public int m_bttype = 0;  //广告按钮类型

    /**
     * These start as empty strings rather than null, so toString and getAdKey print nothing for
     * them until the keys are set.
     */
    public String m_key1 = new String();  //广告key1
    public String m_key2 = new String();  //广告key2
    public String m_viewname = new String();  //广告view名称

    /**
     * A new slot starts as QUERYING with m_querytime at 0, even though no request has been counted
     * yet.
     */
    public int m_ad_status = AD_STATUS_QUERYING;
    public int m_querytime =  0;

    public boolean m_hiding = false;

    /**
     * Takes the current shared number and then advances the counter, so numbering starts at 991.
     */
    public BaseADInfo()
    {
        m_index = m_index_start;
        m_index_start++;
    }


    public void Hide()
    {
        m_hiding = true;
    }

    /**
     * Clamps the value to 3 through 20: 1 becomes 3, 25 becomes 20 and 10 stays 10. Only the
     * static field changes, so every slot sees the new value.
     */
    public static void setSplashInterval(int sp){
        m_splash_interval = sp;
        if(m_splash_interval < 3)
            m_splash_interval = 3;
        if(m_splash_interval > 20)
            m_splash_interval = 20;
    }

    /**
     * Applies a floor only: 5 becomes 10, while 600 is kept as given.
     */
    public static void setAdInterval(int ad){
        m_ad_interval = ad;
        if(m_ad_interval < 10)
            m_ad_interval = 10;
    }

    public void unHide()
    {
        m_hiding = false;
    }

    /**
     * Counts requests since the last result: two doRequest calls leave m_querytime at 2, and the
     * next doSucc or doFail resets it to 0.
     */
    public void doRequest()
    {
        m_ad_status = AD_STATUS_QUERYING;
        m_querytime++;
    }

    public void doSucc()
    {
        m_ad_status = AD_STATUS_SUCC;
        m_querytime = 0;
    }

    public void doFail()
    {
        m_ad_status = AD_STATUS_FAIL;
        m_querytime = 0;
    }

    @Override
    public String toString() {
        return "m_ad_id="+m_ad_id+",m_ad_show_type="+m_ad_show_type+",m_ad_type="+m_ad_type
                +",m_ad_show_direction="+m_ad_show_direction+",m_ad_x="+m_ad_x+",m_ad_y="+ m_ad_y
                +",m_cur_retry_times="+m_cur_retry_times +",m_key1="+m_key1 +",m_key2="+m_key2+
                ",m_viewname="+m_viewname+",m_ad_status="+m_ad_status+",m_querytime="+m_querytime
                +",m_bttype="+m_bttype+",m_hiding="+m_hiding
                +",m_h_try_num="+m_h_try_num+",m_h_max_try="+m_h_max_try+",m_index="+m_index;
    }

    /**
     * Joins show type, ad type and key1 with underscores, so 2, 81 and "abc" give "2_81_abc";
     * slots that differ only in m_key2 or m_viewname share a key.
     */
    public String getAdKey()
    {
        return m_ad_show_type+"_"+m_ad_type+"_"+m_key1;
    }

    public String adName()
    {
        return adName(m_ad_type);
    }

}
