// Stand-in for the ZhangKong banner SDK (com.zk.bannersdk.AdView, outside ad SDK): a plain banner view; once a
// listener is set it reports success on the main thread (failure for an empty app id or slot id); a tap reports a
// click; destroyView stops any further callback.
package com.zk.bannersdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zk.bannersdk.listener.AdListener;

import standin.ads.AdScreen;

public class AdView extends TextView {
    private final String mAppId;
    private final String mSlotId;
    private AdListener mListener = null;

    public AdView(Context context, String appId, String slotId) {
        super(context);
        mAppId = appId;
        mSlotId = slotId;
        setText("ZhangKong Banner " + slotId);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xffc23b3b);
        setMinHeight(50);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
        AdScreen.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (mAppId == null || mAppId.isEmpty() || mSlotId == null || mSlotId.isEmpty()) {
                    mListener.onFail("empty app id or slot id");
                } else {
                    mListener.onSucess();
                }
            }
        });
    }

    public void destroyView() {
        mListener = null;
    }
}
