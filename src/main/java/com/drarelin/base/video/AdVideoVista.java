/*
 * Wraps the Mobvista rewarded-video SDK as a video plugin. initAd starts the SDK and builds a
 * handler for unit m_key2, then begins a load. The SDK callbacks then move m_bReady_ and
 * m_bRequesting_. openAd reads these flags to either show the video or start a load. Results reach
 * the base class through videoStart, videoPlaySucc and videoClick.
 */
package com.drarelin.base.video;

import android.os.Handler;
import android.util.Log;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;
import com.drarelin.base.plugin.XXVideoPluginBase;

import java.util.Map;

public class AdVideoVista  extends XXVideoPluginBase implements RewardVideoListener {
    private final String TAGNAME = "AdVideo_VISTA";
    private boolean m_bReady_ = false;
    private boolean m_bRequesting_ = false;


    private  String mRewardId =   "15307";
    private  String mUserId = "123";


    private MVRewardVideoHandler mMvRewardVideoHandler;

    @Override
    public void initAd() {  // 初始化SDK
        // A non-null handler marks init as done. If building the handler threw, the next initAd
        // runs the setup again.
        if (mMvRewardVideoHandler != null)
            return;

        Log.i(TAGNAME,"AdVideo_VISTA初始化视频");
        super.initAd();


        // m_key1 must hold "appid|appkey": "A|B" gives app id A and app key B. A key with no "|"
        // yields one part, so init stops before the SDK starts.
        String[] strs =  m_key1.split("\\|");
        if(strs.length < 2 )
        {
            Log.i(TAGNAME,"AdVideo_VISTA初始视频失败 因为key解析出错");
            return;
        }
        String appid = strs[0] ;
        String appkkey = strs[1];

        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, String> properties = sdk.getMVConfigurationMap(appid,appkkey);
        sdk.init(properties, m_activity);


        try {
            // If this throws, the handler stays null and requestAd does nothing.
            mMvRewardVideoHandler = new MVRewardVideoHandler(m_activity, m_key2);

            mMvRewardVideoHandler.setRewardVideoListener(this);
        }catch (Exception e){
            e.printStackTrace();
            Log.i(TAGNAME,"AdVideo_VISTA初始视频异常");
        }

        requestAd();




    }



    private void requestAd()
    {
        //加载广告
        Log.i(TAGNAME,"AdVideo_VISTA请求广告");
        // Loads only while nothing is ready and initAd made a handler. The requesting flag stops
        // openAd from starting a second load.
        if (m_bReady_==false && mMvRewardVideoHandler != null) {
            mMvRewardVideoHandler.load();
            m_bRequesting_ = true;
        }
    }


    /**
     * Returns whether a video was shown. When none is ready, it starts a load only if none is in
     * flight, and returns false.
     */
    public boolean openAd() {

        Log.i(TAGNAME,"AdVideo_VISTAopenAd");
        if (m_bReady_) {

            Log.i(TAGNAME,"AdVideo_VISTAplayVideo");

            //播放方法
            mMvRewardVideoHandler.show(mRewardId, mUserId);
        } else {
            if (m_bRequesting_==false)
                requestAd();
        }
        return m_bReady_;

    }

    public boolean IsReady()
    {
        return m_bReady_;
    }



    // 广告加载成功
    @Override
    public void onVideoLoadSuccess(String Id) {
        Log.i(TAGNAME,"AdVideo_VISTA广告请求成功");
        m_bReady_ =true;
        m_bRequesting_ = false;
    }

    @Override
    public void onVideoLoadFail(String errorMsg) {
        Log.i(TAGNAME, "AdVideo_VISTA广告预加载失败");
        // A load failure is reported to the base class as an unsuccessful play.
        videoPlaySucc(false);
        m_bRequesting_ = false;

        // 10 * 1000 * 60 = 600000 ms, so the retry runs ten minutes later on the looper of the
        // thread that received the callback.
        int delayTime = 10 *1000 *60;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                requestAd();
            }
        }, delayTime);




    }

    @Override
    public void onShowFail(String errorMsg) {  // 广告播放失败
        Log.i(TAGNAME, "AdVideo_VISTA广告播放失败");
        // A failed show is handled like a failed load: the ad is no longer ready, and it is
        // reported and retried after the same delay.
        m_bReady_ = false;
        onVideoLoadFail(errorMsg);
    }


    @Override
    public void onAdShow() {  // 广告开始播放
        Log.i(TAGNAME, "AdVideo_VISTA广告被开始播放");
        videoStart();
    }



    @Override
    public void onAdClose(boolean isCompleteView,String RewardName, float RewardAmout) {
        Log.i(TAGNAME, "AdVideo_VISTA广告被关闭");
        // Ready is cleared before requestAd, which lets the next video load at once. The SDK's
        // completion flag goes to the base class as the play result.
        m_bReady_ = false;
        videoPlaySucc(isCompleteView);
        requestAd();
    }

    @Override
    public void onVideoAdClicked(String Id) {  // 广告被点击
        Log.i(TAGNAME, "AdVideo_VISTA广告被点击");
        videoClick();
    }
}
