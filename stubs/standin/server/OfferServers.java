// Stand-in for the outside offer-wall servers: the Mogo configuration server and Mogo offer server
// (config.mogo.offers.example, mogo.offers.example), the Aduu server (appuu.cn), the Yijifen server
// (www.yijifen.com) and the Zhuanlifang server (offers.example). A small loopback HTTP server that answers
// from the configurations, offers, details, points and files handed to it, and records every request.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferServers implements HttpHandler {
	/** One request as the server saw it. */
	public static class Request {
		public String path;
		public Map<String, String> query = new LinkedHashMap<String, String>();
		public Map<String, String> headers = new HashMap<String, String>();
		public String body;
	}

	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	/** Mogo wall configuration per app key. */
	public final Map<String, JSONObject> configs = new ConcurrentHashMap<String, JSONObject>();
	/** Offers per network: "mogo", "aduu", "yijifen", "zhuanlifang", each in that network's own format. */
	public final Map<String, List<JSONObject>> offers = new ConcurrentHashMap<String, List<JSONObject>>();
	/** Offer details per network and offer id ("aduu:7"). */
	public final Map<String, JSONObject> details = new ConcurrentHashMap<String, JSONObject>();
	/** Mogo wall display parameters sent with its list. */
	public JSONObject mogoParams = new JSONObject();
	/** Yijifen points per app id. */
	public final Map<String, Integer> points = new ConcurrentHashMap<String, Integer>();
	/** Files (APKs, images) per path; answered with 206 for a Range request. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** Status answered to count (event) requests. */
	public volatile int countStatus = 200;

	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	/** Listens on 127.0.0.1 on each port. */
	public OfferServers start(int... ports) throws IOException {
		for (int port : ports) {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.createContext("/", this);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
			servers.add(s);
		}
		return this;
	}

	public void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
	}

	public void addOffer(String network, JSONObject offer) {
		List<JSONObject> list = offers.get(network);
		if (list == null) {
			list = Collections.synchronizedList(new ArrayList<JSONObject>());
			offers.put(network, list);
		}
		list.add(offer);
	}

	/** Requests whose path contains the given text. */
	public List<Request> requestsTo(String pathPart) {
		List<Request> out = new ArrayList<Request>();
		synchronized (requests) {
			for (Request r : requests) {
				if (r.path.contains(pathPart)) {
					out.add(r);
				}
			}
		}
		return out;
	}

	private JSONArray list(String network) {
		JSONArray a = new JSONArray();
		List<JSONObject> l = offers.get(network);
		if (l != null) {
			synchronized (l) {
				for (JSONObject o : l) {
					a.put(o);
				}
			}
		}
		return a;
	}

	public void handle(HttpExchange ex) throws IOException {
		Request r = new Request();
		r.path = ex.getRequestURI().getPath();
		String rawQuery = ex.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (String kv : rawQuery.split("&")) {
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i);
				String v = i < 0 ? "" : kv.substring(i + 1);
				r.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}
		for (String h : ex.getRequestHeaders().keySet()) {
			r.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
		}
		r.body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
		requests.add(r);
		try {
			route(ex, r);
		} catch (Exception e) {
			send(ex, 500, String.valueOf(e));
		}
	}

	private void route(HttpExchange ex, Request r) throws Exception {
		String p = r.path;
		if (files.containsKey(p)) {
			sendFile(ex, files.get(p));
		} else if (p.equals("/offerconfig")) {
			JSONObject c = configs.get(r.query.get("appid"));
			send(ex, c == null ? 404 : 200, c == null ? "" : c.toString());
		} else if (p.equals("/offerimp") || p.equals("/offer/count") || p.equals("/appwallif/logevent")
				|| p.endsWith("/mango/actionLog.do") || p.equals("/event")) {
			send(ex, countStatus, "");
		} else if (p.equals("/offer/list")) {
			send(ex, 200, new JSONObject().put("params", mogoParams).put("apps", list("mogo")).toString());
		} else if (p.equals("/appwallif/applist")) {
			send(ex, 200, new JSONObject().put("applist", list("aduu")).toString());
		} else if (p.endsWith("/manGoAdWall/getList.do")) {
			send(ex, 200, new JSONObject().put("data", new JSONObject().put("adWallListData", list("yijifen"))).toString());
		} else if (p.equals("/adlist")) {
			send(ex, 200, list("zhuanlifang").toString());
		} else if (p.equals("/offer/detail")) {
			sendDetail(ex, details.get("mogo:" + r.query.get("id")), false);
		} else if (p.equals("/appwallif/appdetail")) {
			sendDetail(ex, details.get("aduu:" + r.query.get("adId")), false);
		} else if (p.endsWith("/manGoAdWall/getAppDetail.do")) {
			sendDetail(ex, details.get("yijifen:" + r.query.get("adId")), true);
		} else if (p.equals("/addetail")) {
			sendDetail(ex, details.get("zhuanlifang:" + new JSONObject(r.body).optString("ad_id")), false);
		} else if (p.endsWith("/manGoAdWall/getScore.do")) {
			Integer s = points.get(r.query.get("appId"));
			send(ex, s == null ? 404 : 200, s == null ? "" : new JSONObject().put("data", new JSONObject().put("score", s)).toString());
		} else {
			send(ex, 404, "");
		}
	}

	private void sendDetail(HttpExchange ex, JSONObject detail, boolean wrap) throws Exception {
		if (detail == null) {
			send(ex, 404, "");
		} else {
			send(ex, 200, wrap ? new JSONObject().put("data", detail).toString() : detail.toString());
		}
	}

	private void sendFile(HttpExchange ex, byte[] data) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		int start = 0;
		int end = data.length - 1;
		int status = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-", -1);
			start = Integer.parseInt(se[0]);
			if (se.length > 1 && !se[1].isEmpty()) {
				end = Math.min(end, Integer.parseInt(se[1]));
			}
			if (start > end) {
				ex.getResponseHeaders().add("Content-Range", "bytes */" + data.length);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
			status = 206;
			ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
		}
		ex.getResponseHeaders().add("Accept-Ranges", "bytes");
		ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
		int len = end - start + 1;
		ex.sendResponseHeaders(status, len);
		OutputStream os = ex.getResponseBody();
		try {
			os.write(data, start, len);
		} catch (IOException e) {
			// the client closed early (a length probe)
		}
		ex.close();
	}

	private void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] b = body.getBytes("UTF-8");
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(b);
		}
		ex.close();
	}
}
