/*
 * Base class for video-ad plugins. init stores the activity, SDK type, two keys, callback and
 * parent layout, and only then calls initAd, so an overriding initAd sees every field filled.
 * videoStart and videoPlaySucc post delegate notifications onto the UI thread. The remaining
 * lifecycle methods are empty hooks, and openAd and IsReady report false until a subclass
 * overrides them.
 */
package com.drarelin.base.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

public class XXVideoPluginBase {
    /**
     * Both keys stay empty strings until init replaces them.
     */
    protected String m_key1 = new String();
    protected String m_key2 = new String();
    protected  Activity m_activity = null;
    protected  boolean m_fullisSucc = false;
    protected XXVedioCallBackInterface m_delegate = null;
    private String TAGNAME = "XXVideoPluginBase";
    /**
     * SDK支持的类型。
     * */
    protected  int m_ntype = 0;
    protected  RelativeLayout m_parentlayout = null;

    public XXVideoPluginBase(){

    }
    public void init(Activity activity, int ntype,  String key1, String key2, XXVedioCallBackInterface callback, RelativeLayout parent){
        m_activity = activity;
        m_delegate = callback;
        m_ntype = ntype;
        m_key1 = key1;
        m_key2 = key2;
        m_parentlayout = parent;
        this.initAd();
        Log.i(TAGNAME,"init video plugin base succ");
    }

    public String[] getPerssions(){
        String[] perssions = new String[] { "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION"
        };
        Log.i(TAGNAME,"⚠️⚠️⚠️⚠️⚠️⚠️⚠️⚠️【警告]必须覆盖XXADPluginBase.getPermissions方法");
        return perssions;
    }
    /**
     * Same gate as the splash base: main thread, permission requests allowed, and the activity
     * accepting the list. Here the list goes to checkAndRequestPermission with true instead of to
     * checkPermission.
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
        if(!act.checkAndRequestPermission(getPerssions(),true)){
            return false;
        }
        return true;
    }
    public void initAd(){
        Log.i(TAGNAME,"XXVideoPluginBase  init video plugin base succ what happen");
    }
    public boolean openAd(){
        return false;
    }
    /**
     * The name is the SDK type number as text, for example type 3 gives "3".
     */
    public String getName(){
        return ""+m_ntype;
    }
    public boolean IsReady() {
        return false;
    }
    public void onAppCreate(){

    }

    public void initWallInApp(Application application) {
    }
    public void DestoryAll(){

    }
    public void onResume() {
    }

    public void onPause() {
    }
    /**
     * Does nothing before init sets m_activity. The delegate is checked inside the Runnable
     * because the Runnable runs later on the UI thread.
     */
    public void videoStart(){
        if(m_activity != null){
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(m_delegate != null){
                        m_delegate.onVideoAdStart(XXVideoPluginBase.this);
                    }
                }
            });
        }
    }
    public void videoClick(){

    }
    /**
     * Success reports onVideoView with 1.0 and 1.0, failure with 0.1 and 1.0. succ is read later
     * inside the Runnable, so it must stay effectively final.
     */
    public void videoPlaySucc(boolean succ){
        if(m_activity != null){
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(m_delegate != null){
                        if(succ){
                            m_delegate.onVideoView(XXVideoPluginBase.this,1.0,1.0);
                        }else{
                            m_delegate.onVideoView(XXVideoPluginBase.this,0.1,1.0);
                        }

                    }
                }
            });
        }

    }
}
