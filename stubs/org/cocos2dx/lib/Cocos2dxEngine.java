// Stand-in for the cocos2d-x game's native half (the engine's C++ side and its JNI library, host program, not
// rebuilt): it takes AndroidAdManager's place as the engine does when it loads, records every native callback
// (a log line and a list that tests and the start read), and reports the engine ready once the screen is up.
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

import com.drarelin.base.AndroidAdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxEngine extends AndroidAdManager {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** Loads the engine for a new game screen: a fresh native half, ready once the screen has come up. */
    public static Cocos2dxEngine start(Activity activity) {
        calls.clear();
        Cocos2dxEngine engine = new Cocos2dxEngine();
        AndroidAdManager.m_manager = engine;
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                AndroidAdManager.Notify_cocosInitFinished();
            }
        });
        return engine;
    }

    /** The calls recorded under that native name, each as its argument list "a,b,c". */
    public static List<String> callsOf(String name) {
        List<String> found = new ArrayList<String>();
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith(name + "(")) {
                    found.add(call.substring(name.length() + 1, call.length() - 1));
                }
            }
        }
        return found;
    }

    private static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ",").append(args[i]);
        }
        String call = sb.append(')').toString();
        Log.i("Cocos2dxEngine", call);
        calls.add(call);
    }

    @Override
    public int nativeadShowFail(int ad_id, int ad_show_tpe, int ad_type, int cur_retry_times) {
        record("nativeadShowFail", ad_id, ad_show_tpe, ad_type, cur_retry_times);
        return 0;
    }

    @Override
    public int nativeadShowSucc(int ad_id, int ad_show_tpe, int ad_type, int cur_retry_times) {
        record("nativeadShowSucc", ad_id, ad_show_tpe, ad_type, cur_retry_times);
        return 0;
    }

    @Override
    public int nativeADClose(int ad_id, int ad_show_tpe, int ad_type) {
        record("nativeADClose", ad_id, ad_show_tpe, ad_type);
        return 0;
    }

    @Override
    public int nativeADClick(int ad_id) {
        record("nativeADClick", ad_id);
        return 0;
    }

    @Override
    public int nativeAliPayFinish(int nret, double price, int last_money, int pay_type, String strReceiptId) {
        record("nativeAliPayFinish", nret, price, last_money, pay_type, strReceiptId);
        return 0;
    }

    @Override
    public int nativeMogoWallAdNum(int adtype) {
        record("nativeMogoWallAdNum", adtype);
        return 0;
    }

    @Override
    public int nativeGainCoin(int ad_id, int ad_gain_coin, String adname, int showtype) {
        record("nativeGainCoin", ad_id, ad_gain_coin, adname, showtype);
        return 0;
    }

    @Override
    public int nativeGameExit(int ntype) {
        record("nativeGameExit", ntype);
        return 0;
    }

    @Override
    public void nativeLocalPosUpdate(int ntype, double latitude, double longitude) {
        record("nativeLocalPosUpdate", ntype, latitude, longitude);
    }

    @Override
    public int nativeNotifyResult(int type, String sKey1, String sKey2, String sKey3) {
        record("nativeNotifyResult", type, sKey1, sKey2, sKey3);
        return 0;
    }

    @Override
    public int nativeNotifyBannerSuccess(int bannerid) {
        record("nativeNotifyBannerSuccess", bannerid);
        return 0;
    }

    @Override
    public void nativeTellDownloadPercent(double percent) {
        record("nativeTellDownloadPercent", percent);
    }

    @Override
    public int nativeMessageBoxResult(int tagid, int buttonid) {
        record("nativeMessageBoxResult", tagid, buttonid);
        return 0;
    }

    @Override
    public void nativeJoinQQ() {
        record("nativeJoinQQ");
    }

    @Override
    public int onVungleAdStart() {
        record("onVungleAdStart");
        return 0;
    }

    @Override
    public int onVungleAdEnd() {
        record("onVungleAdEnd");
        return 0;
    }

    @Override
    public int onVungleView(double watched, double totalTime) {
        record("onVungleView", watched, totalTime);
        return 0;
    }

    @Override
    public void nativeStatisticsADTime(int type, String keyvalue, String keyname) {
        record("nativeStatisticsADTime", type, keyvalue, keyname);
    }
}
