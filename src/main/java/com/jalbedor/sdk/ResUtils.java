package com.jalbedor.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The pop-up's close icon. Its data is not in the tree: a plain placeholder bitmap, a dark grey square
 * with the word Close, is made in its place (nothing is decoded).
 */
public class ResUtils {
	public static final String popADCloseString = "popad_close";

	public static Bitmap stringtoBitmap(String string) {
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.DKGRAY);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(13);
		paint.setTextAlign(Paint.Align.CENTER);
		new Canvas(bitmap).drawText("Close", 24, 29, paint);
		return bitmap;
	}
}
