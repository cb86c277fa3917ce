/*
 * Fetches a JSON configuration of endpoint URLs, caches the raw JSON and refresh timing in the
 * default SharedPreferences, and parses it into URLListContent. getURLList serves the cached copy
 * when one exists and starts a background refresh once the sync interval has passed; otherwise it
 * fetches synchronously. Both HTTP paths go through parseHttpContent, which reads the body, parses
 * it, and persists the JSON, the fetch time and the server-given interval only when parsing
 * succeeds. reportAdV separately sends a fire-and-forget GET whose query parameters come from
 * createMap.
 */
package com.jalbedor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 该类的作用是用于向服务器请求所需用到的网址
 * 
 */
public class URLUtils {
	// ==================================URL服务器内容请求===========================================
	public static final String URL_LIST_REQUEST_URL = "http://config.adsdk.example/v10/android/config";
	/**
	 * Preference keys for the cached JSON, the time of the last successful fetch, and the minimum
	 * gap before the next refresh.
	 */
	public static final String URLLIST_CONTENT_KEY = "url_list_content";
	public static final String URLLIST__TIME_KEY = "url_list_notification_time";
	public static final String URLLIST_ASYNC_AFTER_TIME_KEY = "url_list_sync_after_time";
	public static final String URLVIDEO = "http://t.stats.example/sm_av1.gif";

	/**
	 * commit writes synchronously, so a following getURLListContent sees the new value.
	 */
	public static void saveURLListContent(String content, Context context) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(URLLIST_CONTENT_KEY, content);
		editor.commit();
	}

	public static String getURLListContent(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(URLLIST_CONTENT_KEY, null);
	}

	public static void saveNotificationRequestTimeStamp(long timeStamp, Context context) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong(URLLIST__TIME_KEY, timeStamp);
		editor.commit();
	}

	/**
	 * Returns -1 when no fetch has been stored, so with a System.currentTimeMillis timestamp the
	 * first check always asks for a refresh.
	 */
	public static long getNotificationRequestTimeStamp(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getLong(URLLIST__TIME_KEY, -1);
	}

	public static void saveSyncAterTimeStamp(long timeStamp, Context context) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong(URLLIST_ASYNC_AFTER_TIME_KEY, timeStamp);
		editor.commit();
	}

	public static long getSyncAterTimeStamp(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to 60000 until a successful fetch stores the server's syncafter value.
		return preferences.getLong(URLLIST_ASYNC_AFTER_TIME_KEY, 60000);
	}

	/**
	 * Compares elapsed time since the last stored fetch with the interval, e.g. last fetch
	 * 1,000,000 and interval 60,000: timestamp 1,050,000 gives 50,000 and returns false, while
	 * 1,060,000 gives exactly 60,000 and returns true.
	 */
	public static boolean checkShouldRequestNotification(Context context, long timeStamp) {
		if (timeStamp - getNotificationRequestTimeStamp(context) >= getSyncAterTimeStamp(context)) {
			return true;
		}
		return false;
	}

	/**
	 * With sync true this delegates to the cache-first overload, which may block on network I/O;
	 * with sync false it only reads the cache and returns null when nothing is cached or the
	 * cached JSON does not parse.
	 */
	public static URLListContent getURLList(Context context, long timeStamp, boolean sync) {
		if (sync) {
			return getURLList(context, timeStamp);
		} else {
			String content = getURLListContent(context);
			if (content != null) {
				return parseJsonContent(content);
			}
		}
		return null;
	}

	/**
	 * POSTs to the config endpoint with the publisher ID in the query string and 10-second
	 * timeouts. A non-200 status or any exception, including a RequestException from parsing,
	 * yields null. On success the result is also persisted as a side effect of parseHttpContent.
	 */
	private static URLListContent syncUrlList(Context context) {

		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
		// The user agent is the device's default agent string followed by "||" and the app key.
		HttpProtocolParams.setUserAgent(httpClient.getParams(), Util.getDefaultUserAgentString(context) + "||" + Util.APP_KEY);

		String urlListRequestPath = URL_LIST_REQUEST_URL + "?publisherID=" + Util.APP_KEY;

		HttpPost httppost = new HttpPost(urlListRequestPath);

		System.out.println("url:" + urlListRequestPath);

		try {
			HttpResponse response = httpClient.execute(httppost);

			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				return parseHttpContent(inputStream, context);
			}
		} catch (Exception e) {
			System.out.println("可能出现错误在URLUtils" + e.getMessage());
		}

		return null;
	}

	/**
	 * 通过 HttpURLConnection 同步请求网址列表
	 * 
	 * @param context
	 * @return
	 */
	public static URLListContent syncUrlListForUrl(Context context) {
		// Same request target, parsing and caching as syncUrlList, but sent as a GET through
		// HttpURLConnection with its default user agent; returns null on a non-200 status or any
		// exception.
		String urlListRequestPath = URL_LIST_REQUEST_URL + "?publisherID=" + Util.APP_KEY;
		try {
			URL url = new URL(urlListRequestPath);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(10000);
			connection.connect();
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = connection.getInputStream();
				return parseHttpContent(inputStream, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Cache-first: when JSON is cached it is returned immediately even if stale, and a due refresh
	 * only updates the preferences, so fresh data shows up on a later call. Only an empty cache
	 * makes this call block on the network.
	 */
	public static URLListContent getURLList(final Context context, long timeStamp) {

		// 当本地的urlList为null则同步读取
		String content = getURLListContent(context);

		if (content != null) {
			if (checkShouldRequestNotification(context, timeStamp)) {
				// The thread's return value is discarded; its effect is the cache update done
				// inside parseHttpContent.
				new Thread(new Runnable() {

					@Override
					public void run() {
						syncUrlList(context);
					}
				}).start();
			}
			return parseJsonContent(content);
		} else {
			return syncUrlList(context);
		}
	}

	/**
	 * Reads the whole stream into memory in 1024-byte chunks and decodes it as UTF-8. Exceptions
	 * are rethrown as "Cannot parse Response" and any other Throwable, such as an Error, as
	 * "Cannot read Response".
	 */
	private static URLListContent parseHttpContent(InputStream inputStream, Context context) throws RequestException {

		try {
			BufferedInputStream is = new BufferedInputStream(inputStream);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int count = 0;
			byte[] chunk = new byte[1024];
			// read returns -1 at end of stream, which ends the loop.
			while ((count = is.read(chunk)) > 0) {
				buffer.write(chunk, 0, count);
			}
			byte[] buff = buffer.toByteArray();
			String jsonContent = new String(buff, "utf-8");
			URLListContent urlList = parseJsonContent(jsonContent);

			if (urlList != null) {

				// Storing the fetch time and the server's interval here is what lets
				// checkShouldRequestNotification decide when the next refresh is due.
				saveURLListContent(jsonContent, context);
				saveNotificationRequestTimeStamp(System.currentTimeMillis(), context);
				saveSyncAterTimeStamp(urlList.syncafter, context);
			}

			buffer.close();

			return urlList;
		} catch (Exception e) {
			throw new RequestException("Cannot parse Response", e);
		} catch (Throwable e) {
			throw new RequestException("Cannot read Response", e);
		}
	}

	/**
	 * Expects an object whose ResponseCode is "0" and whose detail object holds all ten fields
	 * read below. Any other code returns null, and a missing or mistyped field throws
	 * JSONException, which also returns null, so a partial config is never returned.
	 */
	private static URLListContent parseJsonContent(String content) {

		URLListContent urlListContent = new URLListContent();

		try {
			JSONObject jsonObject = new JSONObject(content);

			// 获取返回code码
			String responseCode = jsonObject.getString("ResponseCode");

			if (!responseCode.equals("0")) {
				return null;
			}
			JSONObject detail = jsonObject.getJSONObject("detail");

			urlListContent.burl = detail.getString("burl");
			urlListContent.purl = detail.getString("purl");
			urlListContent.rurl= detail.getString("rurl");
			urlListContent.hsburl = detail.getString("hsburl");
			urlListContent.iurl= detail.getString("iurl");
			urlListContent.logurl= detail.getString("logurl");
			urlListContent.syncafter = detail.getLong("syncafter");
			urlListContent.popadurl = detail.getString("popadurl");			
			urlListContent.djs = detail.getString("djs");			
			urlListContent.feedbackurl = detail.getString("feedbackurl");			
		} catch (JSONException e) {
			System.out.println("URLUtils的parseJsonContent" + e.getMessage());
			e.printStackTrace();
			urlListContent = null;
		}

		return urlListContent;
	}

	/**
	 * Runs on a new thread and ignores the response; any failure is only printed, so callers never
	 * learn whether the report was sent.
	 */
	public static void reportAdV(final Context context, final String datatype, final String tpcode, final String appid, final String lid,
			final String pvid) {
		new Thread() {
			@Override
			public void run() {
				try {
					Map<String, String> params = createMap(context, datatype, tpcode, appid, lid, pvid);
					System.out.println(params.toString());
					StringBuffer buffer = new StringBuffer();
					buffer.append(URLVIDEO);
					buffer.append("?");
					// Builds key=value pairs joined by "&" and drops the trailing "&", e.g.
					// datatype=a and lid=b give "?datatype=a&lid=b". Only values are URL-encoded,
					// and HashMap gives no fixed parameter order. A null value makes encode throw,
					// caught below, so no request is sent.
					if (params != null && params.size() > 0) {
						for (Entry<String, String> entry : params.entrySet()) {
							buffer.append(entry.getKey());
							buffer.append("=");
							buffer.append(URLEncoder.encode(entry.getValue(), "utf-8"));
							buffer.append("&");
						}
						buffer.deleteCharAt(buffer.length() - 1);
					}
					URL url = new URL(buffer.toString());
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setReadTimeout(5000);
					connection.setConnectTimeout(5000);
					connection.connect();
					// Asking for the status forces the request to be sent and waits for the reply;
					// the body is never read.
					connection.getResponseCode();
				} catch (Exception e) {
					System.out.println("错误"+e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Null arguments are stored as-is. If a Util lookup throws, the map is still returned with
	 * whatever entries were put before the failure.
	 */
	public static Map<String, String> createMap(Context context, String datatype, String tpcode, String appid, String lid, String pvid) {
		Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("datatype", datatype);

            map.put("tpcode", tpcode);

            map.put("appid", appid);

            map.put("lid", lid);

            map.put("pvid", pvid);

            map.put("pn", Util.getPackageName(context));

            map.put("dk", Util.getIMEI(context));
        } catch (Exception e) {
            e.printStackTrace();
        }



		return map;
	}
}
