// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.DubaoAd, outside ad SDK): a plain floating ad view that the
// SDK itself puts over the activity at the given relative position (x, y as fractions of the screen) until
// destroyed.
package com.baidu.mobads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DubaoAd {
    public static class Position {
        final double mX;
        final double mY;

        public Position(double x, double y) {
            mX = x;
            mY = y;
        }
    }

    private final FrameLayout mLayer;

    public DubaoAd(Activity activity, String placeId, Position position) {
        mLayer = new FrameLayout(activity);
        TextView icon = new TextView(activity);
        icon.setText("Baidu " + placeId);
        icon.setGravity(Gravity.CENTER);
        icon.setTextColor(Color.WHITE);
        icon.setBackgroundColor(0xff2f6fd6);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (screenWidth * position.mX);
        lp.topMargin = (int) (screenHeight * position.mY);
        mLayer.addView(icon, lp);
        activity.addContentView(mLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        ViewGroup parent = (ViewGroup) mLayer.getParent();
        if (parent != null) {
            parent.removeView(mLayer);
        }
    }
}
