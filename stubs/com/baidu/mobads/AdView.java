// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.AdView, outside ad SDK): a plain banner view that shows
// the placement it was asked for. Once a listener is set it reports ready and shown on the main thread
// (failed when no app sid was set); a tap reports a click.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import standin.ads.AdScreen;

public class AdView extends TextView {
    static String sAppSid = null;

    private final String mPlaceId;
    private AdViewListener mListener = null;
    private boolean mDestroyed = false;

    public static void setAppSid(Context context, String appSid) {
        sAppSid = appSid;
    }

    public AdView(Context context, AdSize size, String placeId) {
        super(context);
        mPlaceId = placeId;
        setText("Baidu " + size + " " + placeId);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xff2f6fd6);
        setMinHeight(50);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !mDestroyed) {
                    mListener.onAdClick(info());
                }
            }
        });
    }

    public void setListener(AdViewListener listener) {
        mListener = listener;
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null || mDestroyed) {
                    return;
                }
                if (sAppSid == null || sAppSid.isEmpty()) {
                    mListener.onAdFailed("app sid not set");
                    return;
                }
                mListener.onAdReady(AdView.this);
                mListener.onAdShow(info());
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }

    private JSONObject info() {
        JSONObject json = new JSONObject();
        try {
            json.put("appsid", sAppSid);
            json.put("placeid", mPlaceId);
        } catch (JSONException e) {
            // keys are plain strings
        }
        return json;
    }
}
