/*
 * Supplies a Gallery with image views that show a default icon until each screenshot URL loads
 * asynchronously. Loaded drawables are cached in iconMap by URL, and each view carries a
 * position-based tag, so a late callback can find the right view or skip it when that view has
 * been reused.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.HashMap;

public class GalleryAdapter extends BaseAdapter {

	int imgCount = 0;
	Context context;
	Gallery gallery;
	String[] iconUrl;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * URL-to-drawable cache, filled both from immediate loader results and from callbacks, and
	 * never cleared.
	 */
	HashMap<String, Drawable> iconMap = new HashMap<String, Drawable>();
	Drawable defaultIcon;
	int iconWidth = 320;
	int iconHeight = 480;

	public GalleryAdapter(Context context, String[] iconUrl, Gallery gallery) {
		super();
		this.context = context;
		this.iconUrl = iconUrl;
		this.gallery = gallery;
		InputStream detailIcon = getClass().getResourceAsStream(
				"/net/bradavo/show/assets/detail_default_icon.png");
		// Placeholder read from a classpath resource, shown before loading and when a load yields
		// nothing.
		defaultIcon = new BitmapDrawable(detailIcon);
	}

	
	private void loadImage(String imageUrl, ImageView v, int tag) {
		Drawable cacheImage = iconMap.get(imageUrl);
		if (cacheImage == null) {
			// Runs when the loader finishes; it looks the view up by tag, so nothing happens if no
			// view in the gallery still carries that tag.
			AsyncImageLoader.ImageCallback imageCallback = new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl,
						int tag) {
					ImageView imageView = (ImageView) gallery
							.findViewWithTag(tag);
					if (imageView != null) {
						if (imageDrawable != null) {
							imageView.setImageDrawable(imageDrawable);
							iconMap.put(imageUrl, imageDrawable);
						} else
							imageView.setImageDrawable(defaultIcon);
					}
				}
			};
			// May return a drawable at once, or null, in which case the callback delivers the
			// result later.
			cacheImage = asyncImageLoader.loadDrawable(tag, imageUrl,
					imageCallback);
			if (cacheImage != null)
				iconMap.put(imageUrl, cacheImage);
		}
		if (v != null) {
			if (cacheImage != null)
				v.setImageDrawable(cacheImage);
			else
				v.setImageDrawable(defaultIcon);
		}
	}

	public int getCount() {
		return iconUrl.length;
	}

	public Object getItem(int position) {
		return iconUrl[position];
	}

	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new GalleryView(context);
		}
		GalleryView view = (GalleryView) convertView;
		// Example: position 3 gives tag 30001, which keeps tags unique for each position.
		int viewTag = position * 10000 + 1;
		view.imgView.setTag(viewTag);
		view.imgView.setImageDrawable(defaultIcon);
		loadImage(iconUrl[position], view.imgView, viewTag);
		return convertView;
	}
}
