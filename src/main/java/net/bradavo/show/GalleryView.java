/*
 * A single cell for a Gallery: a centered, wrap-content LinearLayout holding one public ImageView
 * that callers fill directly. The image box is 160 by 240 converted through Util.getScreenPixels,
 * and FIT_CENTER scales the picture to fit inside it without changing its aspect ratio.
 */
package net.bradavo.show;

import android.content.Context;
import android.view.Gravity;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.bradavo.show.util.Util;

/**
 * 详情页截图的一格
 */
public class GalleryView extends LinearLayout {
	public ImageView imgView;

	public GalleryView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		imgView = new ImageView(context);
		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imgView, new LinearLayout.LayoutParams(Util.getScreenPixels(context, 160), Util.getScreenPixels(context, 240)));
	}
}
