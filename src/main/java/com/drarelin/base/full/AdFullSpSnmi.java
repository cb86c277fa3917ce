package com.drarelin.base.full;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsnmi.sdk.R;
import com.jalbedor.sdk.Ad;
import com.jalbedor.sdk.SplashADInfo;
import com.jalbedor.sdk.SplashFullScreenAD;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.plugin.BaseADInfo;
import com.drarelin.base.plugin.XXADPluginBase;

/**
 * Full-screen splash plugin. It shows a pre-downloaded image in an overlay with a seconds
 * countdown, then removes the overlay and prepares the next ad.
 */
public class AdFullSpSnmi extends XXADPluginBase {
    private String TAGNAME="AdFullSpSnmi";

    static private String[] PERMISSIONS={
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION

    };
    public String[] getPerssions()
    {
        return PERMISSIONS;
    }
    private SplashFullScreenAD m_adView=null;
    private SplashADInfo m_splashAD=null;
    private RelativeLayout m_adLayout=null;
    private ImageView m_adImageview=null;
    private TextView m_leftTimeTextV=null;
    private int m_lefttime=5;
    private float clickX=0;
    private float clickY=0;
    private String[] clickCoords=new String[4];
    @Override
    public void initAd() {
        if(!hasPerssions())
        {
            return;
        }
        // This runs on every call, even when an ad is already held and the method returns just
        // below.
        Ad.prepareSplashAd(m_activity,m_adinfo.m_key1,m_adinfo.m_key2);

        if(m_adView!=null)
        {
            return;
        }
        // The overlay is inflated once and kept hidden until openAd. goBack and the countdown end
        // set it to null, so the next initAd builds a fresh one. It is always created before
        // m_adView is set.
        if(m_adLayout==null)
        {
            m_adLayout = (RelativeLayout)View.inflate(m_activity, R.layout.snmi_full_splash,null);
            addViewTouchListener(m_adLayout);
            m_parentlayout.addView(m_adLayout);
            m_adLayout.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_adLayout.getLayoutParams();
            m_adLayout.setLayoutParams(lp);
            m_adImageview=m_adLayout.findViewById(R.id.imgSplash);
            m_leftTimeTextV=m_adLayout.findViewById(R.id.text_desc);
        }
        m_lefttime=5;

        m_adView=new SplashFullScreenAD(m_activity);
        m_splashAD=m_adView.getSplashAD(m_adinfo.m_key2);
        // On failure m_adView is dropped too, so isFullSucc sees null and schedules a reload.
        if(m_splashAD==null)
        {
            m_fullisSucc=false;
            m_adView=null;
            Log.i(TAGNAME,"init full splash ad fail");
        }
        else
        {
            m_fullisSucc=true;
            Log.i(TAGNAME,"init full splash ad snmi succ");
        }
    }

    @Override
    public boolean openAd() {
        Log.i(TAGNAME," open full ad snmi"+(m_splashAD==null ? null : m_splashAD.picLocalPath));
        if(!hasPerssions())
        {
            return false;
        }
        if(m_splashAD==null)
        {
            Log.i(TAGNAME," ad don't init,so skip it");
            return false;
        }
        // The countdown restarts from the shared interval, not from the 5 set in initAd.
        m_lefttime=BaseADInfo.m_splash_interval;
        m_adLayout.setVisibility(View.VISIBLE);
        Bitmap bitmap=BitmapFactory.decodeFile(m_splashAD.picLocalPath);
        m_adImageview.setImageBitmap(bitmap);
        m_leftTimeTextV.setText(""+m_lefttime);
        m_leftTimeTextV.setTextSize(25);
        m_adView.sendSplashADShowLog(m_splashAD);
        // Taps on the image also report clicks, not only taps on the overlay.
        addViewTouchListener(m_adImageview);
        fullOpenAdSucc();
        updateTime();
        return true;
    }

    /**
     * Each call decrements first, then either schedules the next tick 1000 ms later or, once below
     * zero, closes. With an interval of 5 the label reads 5, 4, 3, 2, 1, 0, and the close is
     * posted about 5 s after openAd.
     */
    public void updateTime()
    {
        m_lefttime--;
        if(m_lefttime<0)
        {
            Log.i(TAGNAME,"ad show succ, clear it ..");
            PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack() {
                @Override
                public void callBackIntString(int returncode, String data) {
                    fullOpenAdSucc();
                    fullAdClose();
                    if(m_adLayout!=null) {
                        m_adLayout.setVisibility(View.INVISIBLE);
                        m_parentlayout.removeView(m_adLayout);
                        m_adLayout = null;
                        m_adView = null;
                    }
                    // This reloads at once so the next openAd has an ad ready.
                    initAd();
                }
            },0,"",0);
        }
        else
        {
            final RelativeLayout layout=m_adLayout;
            PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack() {
                @Override
                public void callBackIntString(int returncode, String data) {
                    // goBack drops the overlay this countdown belongs to, and the countdown ends with it.
                    if(layout!=m_adLayout)
                    {
                        return;
                    }
                    m_leftTimeTextV.setText(""+m_lefttime);
                    Log.i(TAGNAME,"ad time tick m_lefttime="+m_lefttime);
                    updateTime();
                }
            },0,"",1000);
        }
    }

    @Override
    public boolean isFullSucc() {
        // If either field is missing, a reload is posted to the main thread and this call still
        // answers false.
        if (m_adView==null || m_splashAD==null) {
            Log.i(TAGNAME," isFullSucc begin reload");
            PluginCallManagerBase.runInMain(m_activity, new XXHandlerCallBack(){
                @Override
                public void callBackIntString(int returncode, String data) {
                    initAd();
                }
            },0,"",0);
            return false;
        } else {
            Log.i(TAGNAME," isFullSucc succ");
            return true;
        }
    }

    /**
     * This acts only while the ad, the overlay and its data all exist. The overlay is hidden but
     * stays attached; the running countdown removes it later.
     */
    void SplashAdgoClick(String[] data)
    {
        if(m_adView!=null)
        {
            if(m_adLayout!=null) {
                if(m_splashAD!=null) {
                    Log.i(TAGNAME,TAGNAME+" click ad="+m_splashAD.picLocalPath);
                    m_adLayout.setVisibility(View.INVISIBLE);
                    m_adView.clickSplashAD(m_splashAD);
                    fullAdClick();
                }
            }
        }
    }

    @Override
    public void goBack() {
        // While m_adView is set the overlay always exists, because initAd creates it first. The
        // ad's data goes with them, so openAd finds no ad until initAd runs again.
        if(m_adView!=null) {
            m_adLayout.setVisibility(View.INVISIBLE);
            m_parentlayout.removeView(m_adLayout);
            m_adLayout = null;
            m_adView = null;
            m_splashAD = null;
        }
        return ;
    }

    void addViewTouchListener(View spaceView)
    {
        spaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    // 手指按下
                    case MotionEvent.ACTION_DOWN:
                        clickX=event.getRawX();
                        clickY=event.getRawY();
                        clickCoords[0]=""+clickX;
                        clickCoords[1]=""+clickY;
                        break;
                    // 手指抬起
                    case MotionEvent.ACTION_UP:
                        // Every ACTION_UP reports a click. If the finger moved less than 20 px on
                        // both axes, the up point is used. Otherwise the up point becomes the down
                        // point shifted by a random amount in [-15, 15) px on each axis.
                        if(Math.abs(event.getRawX()-clickX)<20.0f && Math.abs(event.getRawY()-clickY)<20.0f)
                        {
                            clickCoords[2]=""+event.getRawX();
                            clickCoords[3]=""+event.getRawY();
                        }
                        else
                        {
                            clickCoords[2]=""+(clickX+Math.random()*30.0-15);
                            clickCoords[3]=""+(clickY+Math.random()*30.0-15);
                        }
                        SplashAdgoClick(clickCoords);
                        break;
                }
                // Returning false leaves the event to the view's other handlers.
                return false;
            }
        });
    }
}
