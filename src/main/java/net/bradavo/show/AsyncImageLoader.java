/*
 * Fetches images by URL on background threads and keeps them in a static, process-wide map.
 * loadDrawable returns a cached image at once. Otherwise it returns null and later delivers the
 * result to the callback on the main thread. A failed download is not cached and is delivered as
 * null, so the next call for that URL tries again.
 */
package net.bradavo.show;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import net.bradavo.show.util.L;
import net.bradavo.show.util.MainLoadCavasUtil;

/**
 * 异步加载图片: 缓存中有则直接返回, 否则下载后在主线程回调
 */
public class AsyncImageLoader {
	/**
	 * Keyed by the exact URL string. Access is guarded by synchronizing on the map itself.
	 */
	private static final HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl, int tag);
	}

	public Drawable loadDrawable(final int tag, final String imageUrl, final ImageCallback callback) {
		synchronized (imageCache) {
			Drawable cached = imageCache.get(imageUrl);
			if (cached != null) {
				return cached;
			}
		}
		// Each cache miss starts its own thread. Two calls for the same URL made before the first
		// finishes will both download it.
		new Thread(new Runnable() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, drawable);
					}
				}
				// The callback is posted even when drawable is null, so callers must handle a null
				// image.
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable, imageUrl, tag);
					}
				});
			}
		}).start();
		return null;
	}

	static Drawable loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			// Connect and read each time out after 30 seconds.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			Drawable d = Drawable.createFromStream(is, "src");
			is.close();
			return d;
		} catch (Exception e) {
			L.w(MainLoadCavasUtil.ADMOGO, "load image failed " + imageUrl);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
