/*
 * Loads offer-wall lists and app details, and sends action counts, by dispatching on a server
 * number. Numbers 1 to 4 go to per-network loaders; any other number uses the built-in offer
 * server over HTTP. Device details are gathered once per process into static fields and embedded
 * in request URLs. For the built-in server, list and detail loads run on new threads and report
 * through the handler, with what 1 on success and -1 on failure. Counts go out as GET URLs and are
 * also traced locally. A list fetch first resends counts recorded as failed.
 */
package net.bradavo.show;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.adsmogo.offers.MogoOffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import net.bradavo.show.obj.AppDetail;
import net.bradavo.show.obj.Apps;
import net.bradavo.show.obj.Params;
import net.bradavo.show.util.AdsMogoNetWorkHelper;
import net.bradavo.show.util.L;
import net.bradavo.show.util.MainLoadCavasUtil;
import net.bradavo.show.util.Util;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分墙数据加载: 按服务器分派到各加载器; serverID 0 为 Mogo 自己的服务器
 */
public class DataLoader {
	/** 列表所用服务器 0 Mogo, 1 易积分, 2 aduu, 3 赚利方, 4 易积分通用 */
	public static int serverID = 0;
	/**
	 * Sent as the test parameter of list requests to the built-in server.
	 */
	public static int testMode = 0;
	/** 数据库版本 */
	public static int ver = 101;

	public static String uuid = "";
	public static String imei = "";
	public static String imsi = "";
	public static String deviceName = "";
	public static String countryCode = "";
	public static String provinceName = "";
	public static String cityName = "";
	public static String screenSize = "";
	public static String operator = "";
	public static String netType = "";
	public static String osInfo = "";
	public static String ipAddress = "";
	public static String areaName = "";

	/** Mogo 积分墙列表 */
	public static final String appListURL = "http://mogo.offers.example:8082/offer/list?appid=%s&uuid=%s&page=%d&ver=%d&imei=%s&imsi=%s&ua=%s&country=%s&test=%d";
	/** Mogo 应用详情 */
	public static final String appDetailURL = "http://mogo.offers.example:8082/offer/detail?appid=%s&uuid=%s&id=%s&nwid=%d";
	/** Mogo 计数 */
	public static final String submitURL = "http://mogo.offers.example:8082/offer/count?appid=%s&uuid=%s&id=%s&nwid=%d&type=%d";

	Context context;
	Handler handler;
	/**
	 * The page number put into the built-in list URL. Set it with setServerPage before calling
	 * getJsonString.
	 */
	int serverPage = 0;

	public DataLoader(Context context) {
		this(context, null);
	}

	public DataLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		initDeviceInfo(context);
	}

	private static synchronized void initDeviceInfo(Context context) {
		// A non-empty uuid means device info was already gathered. If a step throws before uuid is
		// assigned, the next construction tries again.
		if (uuid != null && !"".equals(uuid)) {
			return;
		}
		try {
			imei = Util.getImei(context);
			imsi = Util.getImsi(context);
			uuid = Util.getDeviceID(context);
			deviceName = Build.MODEL;
			screenSize = Util.getScreenSize(context);
			operator = Util.getOperator(context, imsi);
			netType = Util.getNetType(context);
			osInfo = Util.getOSInfo(context);
			String ip = Util.getLocalIpAddress();
			ipAddress = ip == null ? "" : ip;
		} catch (Exception e) {
			L.e(MainLoadCavasUtil.ADMOGO, "device info failed", e);
		}
		// A country code set on MogoOffer wins. Otherwise the default locale's country is used,
		// lowercased, e.g. "CN" becomes "cn".
		countryCode = MogoOffer.countryCode != null && !"".equals(MogoOffer.countryCode) ? MogoOffer.countryCode
				: Locale.getDefault().getCountry().toLowerCase();
	}

	public void setServerPage(int page) {
		serverPage = page;
	}

	/**
	 * 取列表 (结果发给 handler); 先重发以前失败的计数
	 */
	public String getJsonString() {
		resendFailedCounts();
		// The static serverID picks the source for lists. Details and counts instead use the
		// serverID passed in or carried by the app.
		switch (serverID) {
		case 1:
			return new DataLoaderForYijifen(context, handler).getJsonString();
		case 2:
			return new DataLoaderForAduu(context, handler).getJsonString();
		case 3:
			return new DataLoaderForZhuanlifang(context, handler).getJsonString();
		case 4:
			return new DataLoaderForYijifenGeneral(context, handler).getJsonString();
		default:
			new Thread(new Runnable() {
				public void run() {
					loadMogoList();
				}
			}).start();
			// For the built-in server, the list arrives only through the handler, and the string
			// returned here is empty.
			return "";
		}
	}

	public boolean hasDetail(Apps app) {
		switch (app.serverID) {
		case 1:
			return DataLoaderForYijifen.hasDetail;
		case 2:
			return DataLoaderForAduu.hasDetail;
		case 3:
			return DataLoaderForZhuanlifang.hasDetail;
		case 4:
			// Server 4 has a detail only when its list entry carried one.
			return app.appDetail != null;
		default:
			return true;
		}
	}

	public void getDetailJsonString(final String id, final int nwid, int serverID) {
		switch (serverID) {
		case 1:
			new DataLoaderForYijifen(context, handler).getDetailJsonString(id, nwid);
			break;
		case 2:
			new DataLoaderForAduu(context, handler).getDetailJsonString(id, nwid);
			break;
		case 3:
			new DataLoaderForZhuanlifang(context, handler).getDetailJsonString(id, nwid);
			break;
		case 4:
			// 详情已在列表中 (app.appDetail)
			handler.sendEmptyMessage(1);
			break;
		default:
			new Thread(new Runnable() {
				public void run() {
					loadMogoDetail(id, nwid);
				}
			}).start();
			break;
		}
	}

	public void sendCount(Apps app, int actionType) {
		switch (app.serverID) {
		case 1:
		// Servers 1 and 4 share the same counting loader.
		case 4:
			new DataLoaderForYijifen(context, handler).sendCount(app, actionType);
			break;
		case 2:
			new DataLoaderForAduu(context, handler).sendCount(app, actionType);
			break;
		case 3:
			new DataLoaderForZhuanlifang(context, handler).sendCount(app, actionType);
			break;
		default:
			new DataSubmitor(context).submitGet(new String[] { mogoCountURL(app, actionType) });
			// The count is also stored locally in app_trace.
			new AppTraceDao(context).traceApp(app, actionType);
			break;
		}
	}

	public void sendCountsForInstallAndActive(Apps app) {
		switch (app.serverID) {
		case 1:
		case 4:
			new DataLoaderForYijifen(context, handler).sendCountForInstallAndActive(app);
			break;
		case 2:
			new DataLoaderForAduu(context, handler).sendCountForInstallAndActive(app);
			break;
		case 3:
			new DataLoaderForZhuanlifang(context, handler).sendCountForInstallAndActive(app);
			break;
		default:
			// Install and activate are sent as types 2 and 3 in one submit call, and traced as two
			// separate rows.
			new DataSubmitor(context).submitGet(new String[] { mogoCountURL(app, 2), mogoCountURL(app, 3) });
			AppTraceDao dao = new AppTraceDao(context);
			dao.traceApp(app, 2);
			dao.traceApp(app, 3);
			break;
		}
	}

	private String mogoCountURL(Apps app, int type) {
		// The placeholders are filled in order: app key, uuid, app id, nwid, action type.
		return String.format(submitURL, MainLoadCavasManager.ADMOGO_KEY, uuid, app.id, app.nwid, type);
	}

	/**
	 * 重发记录在 app_submit_fail_url 的计数
	 */
	void resendFailedCounts() {
		ArrayList<String> urls = new AppSubmitFailDao(context).getURLs();
		// Nothing is sent when no failed URLs are stored.
		if (urls.size() > 0) {
			L.d(MainLoadCavasUtil.ADMOGO, "resend " + urls.size() + " counts");
			new DataSubmitor(context).submitGet(urls.toArray(new String[urls.size()]));
		}
	}

	/**
	 * status[0] carries the HTTP code back alongside the body. It stays 0 if execute throws.
	 */
	private String httpGet(String url, int[] status) throws Exception {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		try {
			// Only spaces are escaped; every other character in the URL is sent as it is.
			HttpResponse res = client.execute(new HttpGet(url.replace(" ", "%20")));
			status[0] = res.getStatusLine().getStatusCode();
			return res.getEntity() == null ? null : EntityUtils.toString(res.getEntity(), "UTF-8");
		} finally {
			// Shutting down the connection manager in finally releases the connection even when
			// reading the body fails.
			client.getConnectionManager().shutdown();
		}
	}

	private void loadMogoList() {
		long start = System.currentTimeMillis();
		// The three %d placeholders need ints, which serverPage, ver and testMode supply.
		// deviceName goes in as the ua parameter.
		String url = String.format(appListURL, MainLoadCavasManager.ADMOGO_KEY, uuid, serverPage, ver, imei, imsi, deviceName,
				countryCode, testMode);
		Message msg = new Message();
		try {
			int[] status = new int[1];
			String content = httpGet(url, status);
			if (status[0] == HttpStatus.SC_OK && content != null) {
				L.v("offer", content);
				msg.what = 1;
				msg.obj = parseMogoList(content);
				// arg1 carries the page size that parseMogoList has just saved to config. If the
				// response had no params, the earlier stored value is used.
				msg.arg1 = new Config(context).getInt("ps");
			} else {
				msg.what = -1;
				// A non-200 status or a null body reports -1, with the HTTP status in arg1. An
				// exception also reports -1, with arg1 set to -1 and the exception in obj.
				msg.arg1 = status[0];
			}
		} catch (Exception e) {
			L.e(MainLoadCavasUtil.ADMOGO, "Caught Exception in getJsonString()", e);
			msg.what = -1;
			msg.arg1 = -1;
			msg.obj = e;
		}
		if (L.debug) {
			Bundle debugInfo = new Bundle();
			String[] parts = url.split("/");
			debugInfo.putString("ServerURL", parts.length > 2 ? parts[2] : "");
			debugInfo.putLong("Time", System.currentTimeMillis() - start);
			debugInfo.putString("Error", msg.obj instanceof Exception ? msg.obj.toString() : "");
			msg.setData(debugInfo);
		}
		handler.sendMessage(msg);
	}

	/**
	 * {"params":{"tit","ps","sn","ss","cs","st","sd","us"},"apps":[{id, name, pk, icon, url, des, score, nwid, asize, action, actdes, hash}]}
	 */
	ArrayList<Apps> parseMogoList(String json) throws Exception {
		JSONObject root = new JSONObject(json);
		JSONObject paramsJson = root.optJSONObject("params");
		// Params are saved only when the response has them; otherwise config keeps its earlier
		// values.
		if (paramsJson != null) {
			Params params = new Params();
			params.title = paramsJson.optString("tit", "下载免费应用赚积分");
			params.pageSize = paramsJson.optInt("ps", 10);
			params.scoreName = paramsJson.optString("sn", "分");
			params.ss = paramsJson.optInt("ss", 0);
			params.cs = paramsJson.optInt("cs", 1);
			params.scoreRate = (float) paramsJson.optDouble("st", 1.0);
			params.sd = paramsJson.optString("sd", "");
			params.us = paramsJson.optInt("us", 1);
			new Config(context).setParams(params);
		}
		StringBuilder recorded = new StringBuilder();
		AppRecordDao record = new AppRecordDao(context);
		// The list starts from apps already recorded locally. recorded is filled with their
		// package names, which the check below matches as "|pk|".
		ArrayList<Apps> apps = record.getRecordAppList(recorded);
		String installed = Util.getInstalledPackages(context);
		JSONArray list = root.getJSONArray("apps");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			String pk = item.getString("pk").trim();
			int action = item.getInt("action");
			// An offer is skipped if its package is already recorded (ignoring case), already
			// installed, or has action 0. For example, pk "Com.A" is skipped when recorded
			// contains "|com.a|".
			if (recorded.toString().toLowerCase().contains("|" + pk.toLowerCase() + "|") || Util.isAppInstalled(context, pk, installed)
					|| action == 0) {
				continue;
			}
			Apps app = new Apps();
			app.id = item.getString("id");
			app.appName = item.getString("name");
			app.pkName = pk;
			app.pkNameServer = pk;
			app.icon = Util.urlEncode(item.optString("icon"));
			app.url = Util.urlEncode(item.getString("url"));
			app.desction = item.optString("des");
			app.score = item.optInt("score");
			app.nwid = item.optInt("nwid");
			app.asize = item.optInt("asize");
			app.action = action;
			String actdes = item.optString("actdes");
			// An empty or literal "null" description falls back to text chosen by action: 1
			// download, 2 download and install, 3 download and run, 4 run a second time. Any other
			// action gets empty text.
			if ("".equals(actdes.trim()) || "null".equalsIgnoreCase(actdes.trim())) {
				String[] defaults = { "", "下载", "下载并安装", "下载并运行", "二次运行" };
				actdes = action >= 1 && action <= 4 ? defaults[action] : "";
			}
			app.actdes = actdes;
			app.hash = item.optString("hash");
			app.curact = 0;
			app.serverID = 0;
			app.status = record.getAppStatus(app, installed);
			apps.add(app);
		}
		Collections.sort(apps, new Comparator<Apps>() {
			public int compare(Apps a, Apps b) {
				// Sorts by status in descending order. Collections.sort is stable, so apps with
				// equal status keep their order, recorded apps first and then server order.
				return a.status < b.status ? 1 : a.status > b.status ? -1 : 0;
			}
		});
		return apps;
	}

	private void loadMogoDetail(String id, int nwid) {
		String url = String.format(appDetailURL, MainLoadCavasManager.ADMOGO_KEY, uuid, id, nwid);
		try {
			// This path uses the network helper rather than httpGet, so no HTTP status is checked.
			// A null body falls through to the -1 message.
			String content = new AdsMogoNetWorkHelper().getContentByGetType(url.replace(" ", "%20"));
			if (content != null) {
				JSONObject json = new JSONObject(content);
				AppDetail detail = new AppDetail();
				detail.appDes = json.optString("des");
				// The screenshots field is stored in appIcon.
				detail.appIcon = Util.urlEncode(json.optString("screenshots"));
				detail.asize = json.optInt("asize");
				Message msg = new Message();
				msg.what = 1;
				msg.obj = detail;
				handler.sendMessage(msg);
				return;
			}
		} catch (Exception e) {
			L.e(MainLoadCavasUtil.ADMOGO, "Caught Exception in getDetailJsonString()", e);
		}
		// Reached when the content is null or any exception is thrown.
		handler.sendEmptyMessage(-1);
	}
}
