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
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", this);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			servers.add(server);
		}
		return this;
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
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
			for (Request request : requests) {
				if (request.path.contains(pathPart)) {
					out.add(request);
				}
			}
		}
		return out;
	}

	private JSONArray list(String network) {
		JSONArray array = new JSONArray();
		List<JSONObject> networkOffers = offers.get(network);
		if (networkOffers != null) {
			synchronized (networkOffers) {
				for (JSONObject offer : networkOffers) {
					array.put(offer);
				}
			}
		}
		return array;
	}

	public void handle(HttpExchange ex) throws IOException {
		Request request = new Request();
		request.path = ex.getRequestURI().getPath();
		String rawQuery = ex.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				request.query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		for (String header : ex.getRequestHeaders().keySet()) {
			request.headers.put(header.toLowerCase(), ex.getRequestHeaders().getFirst(header));
		}
		request.body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
		requests.add(request);
		try {
			route(ex, request);
		} catch (Exception e) {
			send(ex, 500, String.valueOf(e));
		}
	}

	private void route(HttpExchange ex, Request request) throws Exception {
		String path = request.path;
		if (files.containsKey(path)) {
			sendFile(ex, files.get(path));
		} else if (path.equals("/offerconfig")) {
			JSONObject config = configs.get(request.query.get("appid"));
			send(ex, config == null ? 404 : 200, config == null ? "" : config.toString());
		} else if (path.equals("/offerimp") || path.equals("/offer/count") || path.equals("/appwallif/logevent")
				|| path.endsWith("/mango/actionLog.do") || path.equals("/event")) {
			send(ex, countStatus, "");
		} else if (path.equals("/offer/list")) {
			send(ex, 200, new JSONObject().put("params", mogoParams).put("apps", list("mogo")).toString());
		} else if (path.equals("/appwallif/applist")) {
			send(ex, 200, new JSONObject().put("applist", list("aduu")).toString());
		} else if (path.endsWith("/manGoAdWall/getList.do")) {
			send(ex, 200, new JSONObject().put("data", new JSONObject().put("adWallListData", list("yijifen"))).toString());
		} else if (path.equals("/adlist")) {
			send(ex, 200, list("zhuanlifang").toString());
		} else if (path.equals("/offer/detail")) {
			sendDetail(ex, details.get("mogo:" + request.query.get("id")), false);
		} else if (path.equals("/appwallif/appdetail")) {
			sendDetail(ex, details.get("aduu:" + request.query.get("adId")), false);
		} else if (path.endsWith("/manGoAdWall/getAppDetail.do")) {
			sendDetail(ex, details.get("yijifen:" + request.query.get("adId")), true);
		} else if (path.equals("/addetail")) {
			sendDetail(ex, details.get("zhuanlifang:" + new JSONObject(request.body).optString("ad_id")), false);
		} else if (path.endsWith("/manGoAdWall/getScore.do")) {
			Integer score = points.get(request.query.get("appId"));
			send(ex, score == null ? 404 : 200, score == null ? "" : new JSONObject().put("data", new JSONObject().put("score", score)).toString());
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
			String[] bounds = range.substring(6).split("-", -1);
			start = Integer.parseInt(bounds[0]);
			if (bounds.length > 1 && !bounds[1].isEmpty()) {
				end = Math.min(end, Integer.parseInt(bounds[1]));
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
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
		}
		ex.close();
	}
}
