/*
 * Runs HTTP downloads off the caller's thread on a single-thread executor, so queued jobs run one
 * at a time in submission order. A file job fetches a URL into a local file. A JSON job fetches a
 * URL, inflates a gzip body when the server declares one, and parses the result into a JSONObject.
 * Both jobs report through Callback, calling onSuccess or onFailure from the worker thread, never
 * the submitting one. shutdown lets already queued jobs finish and then drops the executor
 * reference.
 */
package com.torrobex.sdk.utility;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class AsyncDownloader {

    /**
     * onSuccess gets null for file downloads and the parsed body for JSON fetches. onFailure gets
     * the HTTP status, 400 for a missing URL or file, or -1 when an exception ended the job.
     */
    public interface Callback {
        void onSuccess(JSONObject json);
        void onFailure(int httpCode);
    }

    private ExecutorService mExecutor = null;

    public AsyncDownloader() {
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public void shutdown() {
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    /**
     * synchronized only serializes the submission; the download itself runs later on the executor
     * thread.
     */
    public synchronized void downloadFile(String address, File targetFile, Callback callback) {
        mExecutor.execute(new FileDownloadTask(address, targetFile, callback));
    }

    public synchronized void fetchJson(String address, String params, Callback callback) {
        mExecutor.execute(new JsonFetchTask(address, params, callback));
    }

    class FileDownloadTask implements Runnable {
        public final String url;
        public final File file;
        public final Callback callback;

        public FileDownloadTask(String address, File targetFile, Callback callback) {
            this.url = address;
            this.file = targetFile;
            this.callback = callback;
        }

        @Override
        public void run() {
            BufferedOutputStream output = null;
            try {
                // A null URL or target file is reported as 400 without touching the network.
                if (url == null || file == null) {
                    if (callback != null) {
                        callback.onFailure(400);
                    }
                    return;
                }

                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(url));
                HttpResponse response = client.execute(request);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    if (file.exists()) {
                        file.delete();
                    }
                    output = new BufferedOutputStream(new FileOutputStream(file.getAbsolutePath()));
                    // The whole entity body is streamed into the file, and onSuccess fires only
                    // after the flush, so the bytes have left the buffer by the time the callback
                    // reads the file.
                    response.getEntity().writeTo(output);
                    output.flush();

                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else if (callback != null) {
                    callback.onFailure(response.getStatusLine().getStatusCode());
                }
            }
            catch (Exception ex) {
                // Any exception, from a bad URI to an I/O error mid-write, is logged and reported
                // as -1.
                AppLogger.error(ex);
                if (callback != null) {
                    callback.onFailure(-1);
                }
            }
            finally {
                // Closing in finally releases the file handle on both the success and failure
                // paths.
                if (output != null) {
                    try {
                        output.close();
                    }
                    catch (Exception ex) {
                        AppLogger.error(ex);
                    }
                }
            }
        }
    }

    class JsonFetchTask implements Runnable {
        public final String url;
        public final Callback callback;

        public JsonFetchTask(String address, String params, Callback callback) {
            // Params are appended verbatim with no separator, so they must carry their own "?" or
            // "&"; null adds nothing.
            this.url = address + (params == null ? "" : params);
            this.callback = callback;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream input = null;
            // Stays -1 unless the server answered, so a failure before getResponseCode reports -1.
            int responseCode = -1;
            JSONObject result = null;

            try {
                URL jsonUrl = new URL(url);

                conn = (HttpURLConnection) jsonUrl.openConnection();

                conn.setConnectTimeout(60000);
                conn.setRequestMethod("GET");
                // Redirects are not followed, so a 3xx answer arrives as its own code and is
                // reported as a failure.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestProperty("Accept", "application/json");
                conn.addRequestProperty("Accept-Encoding", "gzip");
                conn.connect();

                responseCode = conn.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // return the http status code
                    return;
                }

                String encoding = conn.getContentEncoding();
                InputStreamReader reader = null;
                StringBuilder stringBuilder = new StringBuilder();

                // Only a Content-Encoding containing "gzip", in any letter case, switches to the
                // multi-member gzip reader decoded as UTF-8. Otherwise the reader uses the
                // platform default charset.
                if (encoding != null && encoding.toLowerCase().indexOf("gzip") != -1) {
                    InputStream rawInput = conn.getInputStream();
                    input = new MultiMemberGzipInputStream(rawInput);
                    reader = new InputStreamReader(input, "UTF-8");
                } else {
                    // just in case the server side doesn't support gzip compression
                    reader = new InputStreamReader(conn.getInputStream());
                }

                BufferedReader bufferedReader = new BufferedReader(reader);
                String nextLine = null;
                // readLine drops line terminators, so lines are concatenated directly; JSON does
                // not need the whitespace between tokens.
                while ((nextLine = bufferedReader.readLine()) != null) {
                    stringBuilder.append(nextLine);
                }

                result = new JSONObject(stringBuilder.toString());
                // This return still runs the finally block, which is where the callback is
                // invoked.
                return;
            }
            catch (Exception ex) {
                // failures are reported below with the last response code
            }
            finally {
                if (input != null) {
                    try {
                        input.close();
                    }
                    catch (IOException ex) {
                        AppLogger.error(ex);
                    }
                }

                if (conn != null) {
                    conn.disconnect();
                }

                // report the parsed result, or the http code on failure
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    // result is set only after parsing succeeds. For example, a 200 response whose
                    // body is not valid JSON leaves result null and reports onFailure(200). Unlike
                    // the file task, callback is invoked here without a null check, so it must be
                    // non-null.
                    callback.onFailure(responseCode);
                }
            }
        }
    }
}
