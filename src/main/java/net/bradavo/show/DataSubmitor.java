/*
 * Sends tracking requests on background threads, one thread per submit call, working through each
 * batch in order. GET batches go through getSend, which signs the query string when needCheck is
 * set. Each successful URL is cleared from AppSubmitFailDao, and on failure the failed and
 * remaining URLs are stored there for a retry. POST batches go through PostRunnable.send, which
 * posts each body to one URL and stops at the first non-200 reply or I/O error without storing
 * anything. Each batch stops early on failure because a step only recurses to the next item after
 * an HTTP 200.
 */
package net.bradavo.show;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.Queue;

import net.bradavo.show.util.L;
import net.bradavo.show.util.MainLoadCavasUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class DataSubmitor {
	Context context;
	public DataSubmitor(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Used as both the connect and socket timeout, in milliseconds.
	 */
	private final int TIMEOUT_TIME = 30000;
	private class GetRunnable implements Runnable{
		private String[] urls;
		private boolean needCheck = false;
		public GetRunnable(String[] urls,boolean needCheck) {
			super();
			this.urls = urls;
			this.needCheck = needCheck;
		}

		public void run() {
			getRun(urls,needCheck);
		}
	}

	/**
	 * Copies the array into a queue and sends it with one client on the calling thread;
	 * GetRunnable is what moves it off the caller's thread.
	 */
	public void getRun(String[] urls, boolean needCheck){
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		
		
		final Queue<String> queue = new LinkedList<String>();
		for(int i = 0; i < urls.length; i++){
			queue.add(urls[i]);
		}
		getSend(client,queue, needCheck);
	}
	
	/**
	 * Consumes urls one per call and recurses after each 200, so the call depth grows with the
	 * batch size.
	 */
	public void getSend(HttpClient client, Queue<String> urls, boolean needCheck){
		String url = urls.poll();
		if(url == null){
			return;
		}
		
		HttpGet gr = new HttpGet(url.replace(" ", "%20"));
		

		if (needCheck) {
			// sign the query string with the shared secret
			String[] splts = url.split("[?]");
			// split("[?]") splits on every '?', so only the text between the first and second '?'
			// is signed; a URL without '?' goes unsigned.
			if (splts.length >= 2) {
				String checkStr = MainLoadCavasUtil.convertToHex(splts[1] + "YOUR_SIGNATURE_SECRET");
				gr.setHeader("x_mogo_signature", checkStr);
			}
		}
		boolean sent = false;
		try {
			
			HttpResponse res = client.execute(gr);
			
			L.v("offerdx",res.getStatusLine().getStatusCode());
			// Only exactly 200 counts; a redirect or other 2xx is treated as a failure.
			if(res.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				sent = true;
				EntityUtils.consume(res.getEntity());
				new AppSubmitFailDao(context).remove(url);
				// Once this recursion returns, sent is true, so this level records nothing; a
				// deeper call records its own failure.
				getSend(client,urls, needCheck);
			}
			
			
		} catch (ClientProtocolException e) {
			L.w(MainLoadCavasUtil.ADMOGO,
					"Caught ClientProtocolException in PingUrlRunnable");
			
		} catch (IOException e) {
			L.w(MainLoadCavasUtil.ADMOGO,
					"Caught IOException in PingUrlRunnable");
		} catch (Throwable e) {
			throw e;
		} 
		// on failure, record this and all remaining requests for a later retry
		if (!sent && needCheck) {
			AppSubmitFailDao submitDao = new AppSubmitFailDao(context);
			// The do-while stores the current URL first, then drains every URL still queued,
			// leaving the queue empty.
			do {
				submitDao.record(url, "");
			}while((url = urls.poll()) != null);
		}
		return;
		
	}
	/**
	 * Holds one target URL and the batch of bodies to post to it in order.
	 */
	private class PostRunnable implements Runnable{
		private String url;
		private String[] datas;
		public PostRunnable(String url, String[] datas) {
			super();
			this.url = url;
			this.datas = datas;
		}
		public void run() {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
			DefaultHttpClient client = new DefaultHttpClient(httpParams);
			
			final Queue<String> queue = new LinkedList<String>();
			for(int i = 0; i < datas.length; i++){
				queue.add(datas[i]);
			}
			
			send(client, queue);
		}
		
		public void send(HttpClient client, Queue<String> queue){
			String data = queue.poll();
			// A null URL sends nothing, and the batch ends at the first null body.
			if(url != null && data != null){
				HttpPost postReq = new HttpPost(url.replace(" ", "%20"));
					ContentProducer cp = new ContentProducer() {
						public void writeTo(OutputStream outstream) throws IOException {
							Writer writer = new OutputStreamWriter(outstream, "UTF-8");
							writer.write(data);
							writer.flush();
							writer.close();
							 
						}
					};
					postReq.setEntity(new EntityTemplate(cp));
				try{
					
					HttpResponse res = client.execute(postReq);
					
					L.v("offer",res.getStatusLine().getStatusCode());
					// Any non-200 reply ends the batch; bodies still in the queue are neither sent
					// nor stored.
					if(res.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						EntityUtils.consume(res.getEntity());
						send(client,queue);
					}
				} catch (ClientProtocolException e) {
					L.w(MainLoadCavasUtil.ADMOGO,
							"Caught ClientProtocolException in PingUrlRunnable");
					
				} catch (IOException e) {
					L.w(MainLoadCavasUtil.ADMOGO,
							"Caught IOException in PingUrlRunnable");
				} catch (Throwable e) {
					throw e;
				} 
			}
			return;
		}
		
	}


	
	/**
	 * Signing and failure storage are enabled only when DataLoader.serverID is 0.
	 */
	public void submitGet(String[] urls){
		if (DataLoader.serverID == 0) {
			new Thread(new GetRunnable(urls, true)).start();
		} else {
			new Thread(new GetRunnable(urls, false)).start();
		}
		
	}
	/**
	 * Each call starts its own thread, so separate calls may reach the server in any order.
	 */
	public void submitPost(String url, String[] datas){
		new Thread(new PostRunnable(url, datas)).start();
	
	}
	
	
	
}
