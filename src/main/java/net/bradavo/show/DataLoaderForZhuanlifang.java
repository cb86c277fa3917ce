/*
 * Fetches an offer list and single-offer details from an ad server, and reports offer events back
 * to it. getJsonString and getDetailJsonString each start a background thread that POSTs a
 * hand-built JSON body of device and key fields. They pass the parsed result, or a failure, to the
 * caller's Handler as a Message, with what=1 for success and what=-1 for failure.
 * parseAppListJsonString merges server offers into the locally recorded list, dropping installed,
 * recorded or zero-action packages. The sendCount methods queue event posts through DataSubmitor
 * and record each event locally with AppTraceDao.
 */
package net.bradavo.show;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.bradavo.show.obj.AppDetail;
import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.L;
import net.bradavo.show.util.MainLoadCavasUtil;
import net.bradavo.show.util.Util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLoaderForZhuanlifang {
	Context context;
	Handler handler;

	/**
	 * Multiplier from the server's exportPrice to the integer score shown per app.
	 */
	public final double rate = 100;
	
	//---------------------参数修配区--------------------------------
	public static final String partnerID = "";
	public static final int nwid = 14;
	//--------------------------------------------------------------

	public static final String appListURL = "http://offers.example:8082/adlist";

	public static final String appDetailURL = "http://offers.example:8082/addetail";
	
	public static final String submitURL = "http://offers.example:8082/event";

	public static final boolean hasDetail = true;

	

	public DataLoaderForZhuanlifang(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Runs on a new thread and returns at once. On HTTP 200 with a body, the caller's handler gets
	 * what=1 with the parsed AppDetail in obj. On a non-200 status or any exception it gets an
	 * empty what=-1. A 200 with no entity sends no message at all.
	 */
	public void getDetailJsonString(final String adid,
			final int index) {

		Thread t = new Thread(new Runnable() {
			public void run() {

				String url = "";
				BasicHttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				DefaultHttpClient client = new DefaultHttpClient(httpParameters);
				url = appDetailURL;

				// Only spaces are escaped; any other unsafe character in the URL passes through
				// unchanged.
				url = String.format(url).replace(" ", "%20");

				

				HttpPost request = new HttpPost(url);
				// The JSON is concatenated by hand, so a quote or backslash in adid or the uuid is
				// not escaped.
				final String s = "" +"{" + "\"app_key\":\"" + MainLoadCavasManager.ADMOGO_KEY + "\"," + "\"uu_id\":\""
				+ DataLoader.uuid +  "\"," +"\"ad_id\":\"" + adid + "\"" + 
				 "}";
				ContentProducer cp = new ContentProducer() {
					public void writeTo(OutputStream outstream) throws IOException {
						Writer writer = new OutputStreamWriter(outstream, "UTF-8");
						writer.write(s);
						writer.flush();
						writer.close();
						 
					}
				};
				// EntityTemplate calls the producer's writeTo when the request is executed,
				// writing the body as UTF-8.
				request.setEntity(new EntityTemplate(cp));
				try {
					HttpResponse res = client.execute(request);
					HttpEntity entity = res.getEntity();
					int code = res.getStatusLine().getStatusCode();
					L.v("offer",code);
					if (code == HttpStatus.SC_OK) {
						if (entity != null) {
							String str = EntityUtils.toString(entity);
							L.v("offer", str);
							AppDetail detail = parseAppDetail(str);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = detail;
							handler.sendMessage(msg);
						}
					} else {
						handler.sendEmptyMessage(-1);
					}

				} catch (ClientProtocolException e) {
					handler.sendEmptyMessage(-1);
					L.e(MainLoadCavasUtil.ADMOGO,
							"Caught ClientProtocolException in getAd()", e);
				} catch (IOException e) {
					handler.sendEmptyMessage(-1);
					L.e(MainLoadCavasUtil.ADMOGO,
							"Caught IOException in getAd()", e);
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					L.e(MainLoadCavasUtil.ADMOGO,
							"Caught IOException in getAd()", e);
				}
				L.e("finish", "finish");
			}
		});
		t.start();
	}

	/**
	 * Always returns an empty string immediately; the actual result arrives later on the handler
	 * from the background thread.
	 */
	public String getJsonString() {
		Thread t = new Thread(new Runnable() {
			public void run() {

				String url = "";
				BasicHttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				DefaultHttpClient client = new DefaultHttpClient(httpParameters);
				url = appListURL;
				url = String.format(url).replace(" ", "%20");

				

				HttpPost request = new HttpPost(url);
				// Device fields come from static DataLoader values; they are read when this thread
				// runs, so DataLoader must have filled them first.
				final String s = "" +"{" + "\"app_key\":\"" + MainLoadCavasManager.ADMOGO_KEY + "\"," + "\"uu_id\":\""
									+ DataLoader.uuid + "\"," + "\"channel\":\"hiapk" +  "\"," + "\"resolution\":\""
									+ DataLoader.screenSize + "\"," + "\"sim\":\"" + DataLoader.imsi + "\"," + "\"operator\":\""
									+ DataLoader.operator + "\"," + "\"network\":\"" +  DataLoader.netType + "\"," + "\"os_version\":\""
									+ DataLoader.osInfo + "\"," + "\"clientIP\":\"" + DataLoader.ipAddress +  "\"," + "\"agent\":\"" 
									+ DataLoader.deviceName + "\"," + "\"area\":\"" + DataLoader.areaName + "\"" 
									+ "}";
				ContentProducer cp = new ContentProducer() {
					public void writeTo(OutputStream outstream) throws IOException {
						Writer writer = new OutputStreamWriter(outstream, "UTF-8");
						writer.write(s);
						writer.flush();
						writer.close();
						 
					}
				};
				request.setEntity(new EntityTemplate(cp));
				try {
					HttpResponse res = client.execute(request);
					HttpEntity entity = res.getEntity();
					int code = res.getStatusLine().getStatusCode();
					L.v("offer",code);
					if (code == HttpStatus.SC_OK) {
						if (entity != null) {
							String str = EntityUtils.toString(entity);
							L.v("offer", str);
							ArrayList<Apps> apps = parseAppListJsonString(str);
							// Page size from the "ps" config key is handed to the UI in arg1 next
							// to the app list in obj.
							int pageSize = new Config(context).getInt("ps");
							Message msg = new Message();
							
							if (L.debug) {
								String host = "";
								String[] parts = appListURL.split("/");
								if (parts.length > 2) {
									host = parts[2];
								}
								
								Bundle data = new Bundle();
								data.putString("ServerURL", host);
								msg.setData(data);
							}
							msg.what = 1;
							msg.obj = apps;
							msg.arg1 = pageSize;
							handler.sendMessage(msg);
						}
					} else {
						// A non-200 reply reports the HTTP status in arg1, which lets the receiver
						// tell it apart from exceptions, where arg1 is -1.
						Message msg = new Message();
						msg.what = -1;
						msg.arg1 = code;
						msg.obj = null;
						handler.sendMessage(msg);
					}

				} catch (ClientProtocolException e) {
					// Exceptions are delivered in obj so the handler can inspect the cause.
					Message msg = new Message();
					msg.what = -1;
					msg.arg1 = -1;
					msg.obj = e;
					handler.sendMessage(msg);
					L.e(MainLoadCavasUtil.ADMOGO,
							"Caught ClientProtocolException in getAd()", e);
				} catch (IOException e) {
					Message msg = new Message();
					msg.what = -1;
					msg.arg1 = -1;
					msg.obj = e;
					handler.sendMessage(msg);
					L.e(MainLoadCavasUtil.ADMOGO,
							"Caught IOException in getAd()", e);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					msg.arg1 = -1;
					msg.obj = e;
					handler.sendMessage(msg);
					L.e(MainLoadCavasUtil.ADMOGO,
							"Caught IOException in getAd()", e);
				}
				L.e("finish", "finish");
			}
		});
		t.start();

		return "";
	}
	/**
	 * Never returns null. A null input yields an empty AppDetail. A JSON error leaves whatever
	 * fields were already set, because remark is read before screen_shot_url.
	 */
	public AppDetail parseAppDetail(String data) {
		

		AppDetail detail = new AppDetail();
		

		if (data != null) {
			JSONObject json;
			try {

				json = new JSONObject(data);

				detail.version = "";
				detail.appDes = json.getString("remark");
				detail.appIcon = Util.urlEncode(json
						.getString("screen_shot_url"));
				detail.asize = 0;
				

			
			} catch (JSONException e) {
				e.printStackTrace();
				
			}
		}
		return detail;
	}
	/**
	 * Returns the locally recorded apps followed by the acceptable server offers, sorted by
	 * status. When data is null the recorded list comes back unsorted.
	 */
	public ArrayList<Apps> parseAppListJsonString(String data) {
		StringBuilder builder = new StringBuilder();
		AppRecordDao dao = new AppRecordDao(context);
		// The DAO also fills builder; the skip test below expects each recorded package name there
		// wrapped in "|".
		ArrayList<Apps> recordAppList = dao.getRecordAppList(builder);

		if (data != null) {

			try {
				JSONArray arr = new JSONArray(data);
				JSONObject json;
				// Read once so isAppInstalled and getAppStatus can check every entry against the
				// same snapshot.
				String installPkList = Util.getInstalledPackages(context);

				for (int i = 0; i < arr.length(); i++) {
					String pkname = "";
					
					json = arr.getJSONObject(i);
					Apps app = new Apps();
					

					pkname = json.getString("ad_package_name").trim();
					int action = json.getInt("balance_type");
					String id = json.getString("ad_id");
					// skip apps already recorded or installed
					if (builder.toString().toLowerCase()
							.contains("|" + pkname.toLowerCase() + "|")
							|| Util.isAppInstalled(context, pkname,
									installPkList)) {
						continue;
					}
					// A balance_type of 0 is never offered.
					if (action == 0){
						continue;
					}

					String url = json.getString("download_url");
					String requestUrl = url.replace("%", "%%")
							+ "?app_key=%s&uu_id=%s&ad_id=%s";
					url = String.format(requestUrl, MainLoadCavasManager.ADMOGO_KEY, DataLoader.uuid,
							id);
					url = Util.urlEncode(url);

					String icon = Util.urlEncode(json.getString("icon_url"));

					app.id = id;
					app.appName = json.getString("ad_name");
					app.pkName = pkname;
					app.pkNameServer = pkname;
					app.icon = icon;
					app.url = url;
					app.desction = json.getString("ad_language");
					// Truncated toward zero, e.g. an exportPrice of 1.25 gives 125.
					app.score = (int) (json.getDouble("exportPrice") * rate);
					app.nwid = 0;
					app.asize = json.getInt("package_size");
					app.action = action;
					app.curact = 0;
					app.hash = "";

					app.status = dao.getAppStatus(app, installPkList);
					app.serverID = 3;
					String ydes = json.getString("balance_desc");
					// An empty or literal "null" balance_desc is replaced by a fixed label for
					// action codes 1 to 4. Any other action keeps the blank text.
					if (ydes == null || "".equals(ydes.trim()) || "null".equalsIgnoreCase(ydes.trim())) {
						switch (action) {
						case 1:
							ydes = "下载";
							break;
						case 2:
							ydes = "下载并安装";
							break;
						case 3:
							ydes = "下载并运行";
							break;
						case 4:
							ydes = "二次运行";
							break;
						}
					} 
					app.actdes = ydes;
					

					recordAppList.add(app);

				}
			} catch (JSONException e) {

				// One bad entry ends the loop, but apps already added are still returned and
				// sorted.
				L.w(MainLoadCavasUtil.ADMOGO,
						"parsePublicCustomJson Exception or not have ads");
			}
			// Orders by status from highest to lowest; Collections.sort is stable, so equal
			// statuses keep their insertion order.
			Collections.sort(recordAppList, new Comparator<Apps>() {
				public int compare(Apps a, Apps b) {
					return a.status < b.status ? 1 : a.status > b.status ? -1
							: 0;
				}
			});
		}

		return recordAppList;
	}

	/**
	 * The post runs on DataSubmitor's own thread, so the local trace below is written without
	 * waiting for the server's answer.
	 */
	public void sendCount(final Apps app, final int eventType) {
		final String s = "" +"{" + "\"app_key\":\"" + MainLoadCavasManager.ADMOGO_KEY + "\"," + "\"uu_id\":\""
		+ DataLoader.uuid +  "\"," + "\"ad_id\":\"" + app.id + "\"," + "\"event_type\":" + eventType + 
		",\"partner_id\":\"" + partnerID + "\"" + 
		 "}";
		DataSubmitor submitor = new DataSubmitor(context);
		submitor.submitPost(submitURL, new String[]{s});
		
	
		AppTraceDao trace = new AppTraceDao(context);
		trace.traceApp(app, eventType);
	}

	/**
	 * Reports event types 2 and 3 together.
	 */
	public void sendCountForInstallAndActive(final Apps app) {
		final String s = "" +"{" + "\"app_key\":\"" + MainLoadCavasManager.ADMOGO_KEY + "\"," + "\"uu_id\":\""
							+ DataLoader.uuid +  "\"," + "\"ad_id\":\"" + app.id + "\"," + "\"event_type\":" + 2 + 
							",\"partner_id\":\"" + partnerID + "\"" + 
							 "}";
		
		final String s2 = "" +"{" + "\"app_key\":\"" + MainLoadCavasManager.ADMOGO_KEY + "\"," + "\"uu_id\":\""
							+ DataLoader.uuid +  "\"," + "\"ad_id\":\"" + app.id + "\"," + "\"event_type\":" + 3 + 
							",\"partner_id\":\"" + partnerID + "\"" + 
							 "}";
		DataSubmitor submitor = new DataSubmitor(context);
		// Both bodies share one queue, so the type 3 event is posted only if the type 2 post
		// returns 200, while both local traces are still written.
		submitor.submitPost(submitURL, new String[]{s, s2});
		
		
		AppTraceDao trace = new AppTraceDao(context);
		trace.traceApp(app, 2);

		trace.traceApp(app, 3);
		
	}

}
