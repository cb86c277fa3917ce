package com.jalbedor.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The SDK's log and report requests: logs go to the URL list's logurl, tracking requests to the ad's own URLs.
 */
public class LogUtils {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	/**
	 * Logs an action with the device's data, off the calling thread.
	 */
	public static void sendLog(final Context context, String action, List<NameValuePair> extra) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("pn", Util.getPackageName(context)));
		params.add(new BasicNameValuePair("dk", Util.getIMEI(context)));
		params.add(new BasicNameValuePair("model", Util.getDeviceModel()));
		params.add(new BasicNameValuePair("sdkVersion", "" + Util.SDK_VERSION));
		if (extra != null) {
			params.addAll(extra);
		}
		new Thread(new Runnable() {
			public void run() {
				sendLogWithoutDeviceInfo(context, params);
			}
		}).start();
	}

	/**
	 * Posts the values to the log server. Blocks: callers run it on a worker thread.
	 */
	public static void sendLogWithoutDeviceInfo(Context context, List<NameValuePair> params) {
		URLListContent urls = URLUtils.getURLList(context, System.currentTimeMillis());
		if (urls == null || TextUtils.isEmpty(urls.logurl)) {
			return;
		}
		try {
			HttpPost post = new HttpPost(urls.logurl);
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			execute(context, post);
		} catch (Exception e) {
			i(Log.TAG, "log not sent " + e.getMessage());
		}
	}

	/**
	 * Calls a show or click tracking URL. Blocks: callers run it on a worker thread.
	 */
	public static void sendReportHttpRequest(Context context, String url) {
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			return;
		}
		try {
			execute(context, new HttpGet(url.trim()));
		} catch (Exception e) {
			i(Log.TAG, "report not sent " + url + " " + e.getMessage());
		}
	}

	/**
	 * Asks the verify server whether the app's credentials hold; the answer ({"code":0} when they do) reaches the
	 * callback on the calling thread's looper through SdkHandler.
	 */
	public static void sendHttpForVerify(final Context context, final String appId, final String appSecret, final InitCallBack callBack) {
		final SdkHandler handler = new SdkHandler();
		new Thread(new Runnable() {
			public void run() {
				int what = 0;
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("app_id", appId));
					params.add(new BasicNameValuePair("app_secret", appSecret));
					params.add(new BasicNameValuePair("pn", Util.getPackageName(context)));
					HttpPost post = new HttpPost(DXUtils.VERIFYURL);
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					String answer = execute(context, post);
					if (answer != null && new JSONObject(answer).optInt("code", -1) == 0) {
						what = 1;
					}
				} catch (Exception e) {
					i(Log.TAG, "verify failed " + e.getMessage());
				}
				handler.sendMessage(handler.obtainMessage(what, callBack));
			}
		}).start();
	}

	/** The body of a 2xx answer ("" when it has none), else null. */
	static String execute(Context context, HttpUriRequest request) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
		HttpProtocolParams.setUserAgent(httpClient.getParams(), Util.getDefaultUserAgentString(context));
		HttpResponse response = httpClient.execute(request);
		String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "utf-8");
		return response.getStatusLine().getStatusCode() / 100 == 2 ? body : null;
	}
}
