package com.drarelin.ttsdk;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, as the ad requests ask for it.
 */
public class ToutiaoUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
