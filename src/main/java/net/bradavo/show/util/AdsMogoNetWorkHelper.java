/*
 * Wraps Apache HttpClient to send GET and POST requests with one timeout, by default 30 seconds.
 * It returns the raw response, the UTF-8 body of a 200 response, or the status code.
 * executeGetType and executePostType build a fresh DefaultHttpClient and keep it in the httpClient
 * field; the content and status methods then read the response, shut that client down and clear
 * the field. Failures are logged and turned into null, or -1 for status codes, instead of being
 * thrown. The other overloads build the request from a URL, a header map, a JSON body or
 * name-value pairs, then hand it to the HttpGet or HttpPost variants.
 */
package net.bradavo.show.util;

import com.adsmogo.offers.util.MogoOffersUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络交互帮助类
 *
 */
public class AdsMogoNetWorkHelper {
	
	/**
	 * Holds the client of the request in progress, so the content and status methods can shut it
	 * down after reading. One instance should not run overlapping requests, because each call
	 * replaces this field.
	 */
	private HttpClient httpClient;
	/**
	 * Milliseconds, applied both as the connect timeout and as the socket read timeout.
	 */
	private int timeOut = 30 * 1000;
	
	/**
	 * 无参构造函数
	 *
	 */
	public AdsMogoNetWorkHelper() {
		
	}

	/**
	 * @param timeOut
	 * 构造函数,超时时间
	 */
	public AdsMogoNetWorkHelper(int timeOut) {
		this.timeOut = timeOut;
	}
	/**
	 * 以Get形式执行执行httpGet的网络请求
	 * 
	 * @param httpGet
	 * @return HttpResponse
	 */
	public HttpResponse executeGetType(HttpGet httpGet) {
		// Fresh params and a fresh client on every call, so a timeout change made through the
		// constructor always takes effect. The previous value of httpClient is simply overwritten.
		HttpResponse httpResponse = null;
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeOut);// 初始化HttpClient超时时间
		HttpConnectionParams.setSoTimeout(params, timeOut);// 初始化HttpClient超时时间
		httpClient = new DefaultHttpClient(params);
		try {
			// Any failure, such as a timeout, unknown host or bad URI, is caught below and leaves
			// the result null, which callers must check.
			httpResponse = httpClient.execute(httpGet);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,
									"AdsMogoNetWorkHelper executeGetType url="
											+ httpGet.getURI()
											+ ":" + e.getMessage());
		} 
		return httpResponse;
	}

	/**
	 * 以POST形式执行httpPost网络请求
	 * 
	 * @param httpPost
	 * @return HttpResponse
	 */
	public HttpResponse executePostType(HttpPost httpPost)  {
		HttpResponse httpResponse = null;
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeOut);// 初始化HttpClient超时时间
		HttpConnectionParams.setSoTimeout(params, timeOut);// 初始化HttpClient超时时间
		httpClient = new DefaultHttpClient(params);
		try {
			// Same as the GET path: exceptions are logged and null is returned, not thrown.
			httpResponse = httpClient.execute(httpPost);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,
									"Exception in ExecuteGetType", e);
		} 
		return httpResponse;
	}

	/**
	 * 以Get形式执行网络请求
	 * 
	 * @param url
	 * @return String
	 */
	public String getContentByGetType(String url) {
		HttpGet httpGet = new HttpGet(url);
		return getContentByGetType(httpGet);
	}

	/**
	 * 以Get形式执行网络请求
	 * 
	 * @param url
	 * @return String
	 */
	public String getContentByGetType(String url, HashMap<String, String> heads) {
		HttpGet httpGet = new HttpGet(url);
		if (heads != null && heads.size() > 0) {
			for (String key : heads.keySet()) {
				httpGet.addHeader(key, heads.get(key));
			}
		}
		return getContentByGetType(httpGet);
	}

	/**
	 * 以Get形式执行网络请求
	 * 
	 * @param httpGet
	 * @return String
	 */
	public String getContentByGetType(HttpGet httpGet) {
		String retSrc = null;
		try {
			HttpResponse httpResponse = executeGetType(httpGet);
			if (httpResponse != null) {
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					L.i(MogoOffersUtil.ADSMOGO,
													"HttpGet StatusCode is  200 ");
					// The body is read only for status 200 and always decoded as UTF-8, whatever
					// charset the server declares. Any other status returns null, as does a
					// missing response.
					retSrc = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
				} else {
					L.e(MogoOffersUtil.ADSMOGO,
													"HttpGet StatusCode is not 200 ");
				}
			} else {
				L.e(MogoOffersUtil.ADSMOGO,
												"HttpGet StatusCode is not 200 ");
			}
		} catch (Exception e) {

			L.e(MogoOffersUtil.ADSMOGO,
					"Exception in getContentByGetType " + e.getMessage());
		}

		// Reached after success and after a caught exception alike, so the connection manager is
		// released once the body has been read.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		return retSrc;
	}

	/**
	 * 以POST形式执行网络请求
	 * 
	 * @param url
	 * @return String
	 */
	public String getContentByPostType(String url)  {
		// With no JSON and no headers this sends a POST with an empty body.
		return getContentByPostType(url, null, null);
	}

	/**
	 * 以POST形式执行网络请求
	 * 
	 * @param url
	 * @param requestJson
	 * @param heads
	 * @return String
	 */
	public String getContentByPostType(String url, final String requestJson,
			HashMap<String, String> heads) {
		HttpPost httpPost = new HttpPost(url);

		// addHeader appends rather than replaces, so a key the HttpPost already carries ends up
		// sent twice.
		if (heads != null && heads.size() > 0)
			for (String key : heads.keySet()) {
				httpPost.addHeader(key, heads.get(key));
			}
		// The producer runs only when the entity is written during execute. A null requestJson
		// yields an empty body.
		ContentProducer cp = new ContentProducer() {
			public void writeTo(OutputStream outstream) throws IOException {
				Writer writer = new OutputStreamWriter(outstream, "UTF-8");
				if (requestJson != null) {
					writer.write(requestJson);
				}
				writer.flush();
				// Closing the writer also closes the request's output stream, which ends the body.
				writer.close();
			}
		};

		// No Content-Type is set on this entity, so a caller that needs one must pass it in heads.
		HttpEntity entity = new EntityTemplate(cp);
		httpPost.setEntity(entity);
		return getContentByPostType(httpPost);
	}

	/**
	 * 以POST形式执行网络请求
	 * 
	 * @param httpPost
	 * @return String
	 */
	public String getContentByPostType(HttpPost httpPost) {
		String ret = null;
		try {
			HttpResponse httpResponse = executePostType(httpPost);
			if (httpResponse != null) {
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					L.i(MogoOffersUtil.ADSMOGO,
													"HttpPost StatusCode is  200 ");
					ret = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
				} else {
					L.i(MogoOffersUtil.ADSMOGO,
													"HttpPost StatusCode is not 200 ");
				}
			} else {
				L.i(MogoOffersUtil.ADSMOGO,
												"HttpPost StatusCode is not 200 ");
			}
		} catch (Exception e) {
			L.i(MogoOffersUtil.ADSMOGO,
					"Exception in getContentByPostType(HttpPost httpPost) " + e);
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		return ret;
	}

	public HttpPost getHttpPost(String urlStr, List<NameValuePair> params)
			throws UnsupportedEncodingException {
		HttpPost httpPost = null;
		// Returns null when either argument is null. The form body uses the library's default
		// charset, unlike getHttpGet, which takes one.
		if (urlStr != null && params != null) {
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					params);
			httpPost = new HttpPost(urlStr);
			httpPost.setEntity(urlEncodedFormEntity);
		}
		return httpPost;
	}

	public HttpGet getHttpGet(String urlStr, List<NameValuePair> params,
			String charSet) {
		HttpGet httpGet = null;
		if (urlStr != null && params != null) {
			String paramsUrl = URLEncodedUtils.format(params, charSet);
			urlStr = urlStr.endsWith("?") ? (urlStr + paramsUrl) : (urlStr
					+ "?" + paramsUrl);
			httpGet = new HttpGet(urlStr);
		}
		return httpGet;
	}

	/**
	 * 以Get形式执行网络请求
	 * 
	 * @param url
	 * @return int
	 */
	public int getStatusCodeByGetType(String url) {
		HttpGet httpGet = new HttpGet(url);
		return getStatusCodeByGetType(httpGet);
	}

	/**
	 * 以Get形式执行网络请求
	 * 
	 * @param url
	 * @return int
	 */
	public int getStatusCodeByGetType(String url,
			HashMap<String, String> heads) {
		HttpGet httpGet = new HttpGet(url);
		if (heads != null && heads.size() > 0) {
			for (String key : heads.keySet()) {
				httpGet.addHeader(key, heads.get(key));
			}
		}
		return getStatusCodeByGetType(httpGet);
	}

	/**
	 * 以Get形式执行网络请求
	 * 
	 * @param httpGet
	 * @return int
	 */
	public int getStatusCodeByGetType(HttpGet httpGet) {
		// Stays -1 when no response came back, for example after a timeout. Otherwise it is
		// whatever status the server sent, even if not 200.
		int statusCode = -1;
		HttpResponse httpResponse = executeGetType(httpGet);
		if (httpResponse != null) {
			statusCode = httpResponse.getStatusLine().getStatusCode();
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		return statusCode;
	}
}
