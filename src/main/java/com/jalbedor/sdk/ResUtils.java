package com.jalbedor.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The pop-up's close icon. Its data is not in the tree: a plain placeholder bitmap is made in its place
 * (nothing is decoded).
 */
public class ResUtils {
	public static final String popADCloseString = "popad_close";

	public static Bitmap stringtoBitmap(String string) {
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GRAY);
		return bitmap;
	}
}
