/*
 * Fetches the contents of a URL over HTTP and returns the status code and body bytes. The request
 * URL is rewritten first: the fixed base URL becomes Constant.getRootUri(), that root becomes the
 * session end point when one is set, the result is encoded, and any token= value is filled with
 * the session token. The synchronous execute then connects with HttpURLConnection. If a 3xx
 * response still arrives, it opens one new connection to the Location header, then reads the whole
 * body into a Result. The listener variant runs that same call on MediaManager.EXECUTOR through
 * MediaHttpAsyncTask and reports the outcome under a request number taken from a static counter.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.HttpsURLConnection;

import jp.selvedex.mbg.appradio.Bentobox.Oss.TLSSocketFactory.TLSSocketFactory;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;
import jp.selvedex.mbg.appradio.Bentobox.util.UrlUtils;

/**
 * Manager for HTTP requests to get contents.
 */
public class MediaHttpManager {

    private static final String TAG = MediaHttpManager.class.getSimpleName();

    private static final Log mLog = Log.getLog(TAG);
    /**
     * Debug logging switch; while it is false, none of the DBG blocks run.
     */
    private static final boolean DBG = false;

    private static final boolean PDBG = false;

    public static final Object dummyObject = new Object();

    // request no
    private static long mRequestNo = 0;

    /**
     * Static and public. execute increments it once for each request whose URL passes isEnableUrl,
     * before the connection is opened.
     */
    public static long mExecuterCount = 0;

    /**
     * A Listener to response.
     */
    public static interface HttpResponseListener {

        /**
         * Called from MediaHttpAsyncTask.onPostExecute, so it runs on the main thread. responseNo
         * equals the number the listener variant of execute returned for that request.
         */
        public void onResponse(long responseNo, Result result);
    }

    /**
     * A result of response.
     */
    public static class Result {

        /**
         * statusCode stays 0 and entity null when the URL is rejected or the request fails before
         * a response or while its body is read.
         */
        public int statusCode = 0;
        /**
         * Holds the whole response body once the input stream has been read to its end.
         */
        public byte[] entity = null;
    }

    /**
     * Execute.
     * @param context the context.
     * @param url request
     * */
    public static Result execute(Context context, String url) {

        if (DBG) {
            android.util.Log.d(TAG, "execute(1) start");
        }

        if (DBG) {
            android.util.Log.d(TAG, "execute(1) url = " + url);
        }

        // url coding
        String replaceUrl = replaceDevPoint(url);
        // Order matters. replaceDevPoint runs first, so a URL on the fixed base URL becomes the
        // root URI, which replaceEndPoint can then turn into the session end point.
        replaceUrl = replaceEndPoint(replaceUrl);
        replaceUrl = urlEncode(replaceUrl);

        // If rewriting and encoding yield an empty string, the caller's original url is used
        // instead before the token step.
        replaceUrl = TextUtils.isEmpty(replaceUrl) ? url : replaceUrl;
        replaceUrl = replaceUrlToken(replaceUrl);

        if (DBG) {
            android.util.Log.d(TAG, "execute(1) replaced url = " + replaceUrl);
        }

        Result result = new Result();

        // check url
        if (isEnableUrl(replaceUrl)) {

            mExecuterCount++;

            // To Get Http Response, Using HttpURLConnection.
            HttpURLConnection connection = null;
            try {
                URL urlObj = new URL(replaceUrl);
                connection = (HttpURLConnection)urlObj.openConnection();

                // The connect may take up to 30 s and each read up to 15 s. The same limits are
                // set again on a redirected connection.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");

                // On API levels 16 to 19, HTTPS connections get a TLSSocketFactory. If building
                // the factory throws, the error is printed and the connection keeps its default
                // factory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
                        && connection instanceof HttpsURLConnection) {

                    // change TLS 1.2
                    try {
                        ((HttpsURLConnection) connection).setSSLSocketFactory(new TLSSocketFactory());
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }

                connection.connect();

                // handle redirect
                int code = connection.getResponseCode();
                // Covers statuses 300 to 399. The target comes from the Location header and is
                // opened as a new connection, whose own status is taken as final.
                if (code >= HttpURLConnection.HTTP_MULT_CHOICE && code < HttpURLConnection.HTTP_BAD_REQUEST) {

                    String location = connection.getHeaderField("Location");
                    // The first connection is closed here because the finally block only
                    // disconnects whichever connection is assigned at the end.
                    connection.disconnect();

                    URL locationUrlObj = new URL(location);
                    // connect() is not called on this connection; the getResponseCode call below
                    // opens it implicitly.
                    connection = (HttpURLConnection)locationUrlObj.openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(15000);
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                            && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
                            && connection instanceof HttpsURLConnection) {

                        // TLS1.2
                        try {

                            ((HttpsURLConnection) connection).setSSLSocketFactory(new TLSSocketFactory());
                        } catch (KeyManagementException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // get status code
                result.statusCode = connection.getResponseCode();

                // get response data
                InputStream streamIn = connection.getInputStream();

                // check response data
                if (streamIn != null) {

                    // create buffer array
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                    // create buffer stream
                    BufferedOutputStream bufferdOut = new BufferedOutputStream(buffer);
                    try {

                        int data = 0;
                        // Copies byte by byte. If a read fails partway, the bytes read so far are
                        // dropped and the request ends as failed below.
                        while ((data = streamIn.read()) != -1) {
                            bufferdOut.write(data);
                        }

                    } catch (IOException e) {
                        // Resetting to 0 marks the request as failed even though a status line
                        // arrived. The finally block closes the streams before the rethrow reaches
                        // the outer catch.
                        result.statusCode = 0;
                        throw e;

                    } finally {
                        try {
                            // Flushing pushes buffered bytes into the byte array that toByteArray
                            // reads after this block.
                            bufferdOut.flush();
                            bufferdOut.close();
                            streamIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // put to result.
                    result.entity = buffer.toByteArray();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (IOException e) {
                // Also reached when getInputStream throws for an error status such as 404.
                // statusCode then keeps that code and entity stays null; after a failed body read,
                // statusCode is 0.
                e.printStackTrace();
            } finally {
                // Disconnects the redirect connection when one replaced the first.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } else {
            // A URL that isEnableUrl rejects sends no request, and the returned Result keeps its
            // defaults.
            mLog.w(" URL is Invalidity ");
        }

        if (DBG) {
            android.util.Log.d(TAG, "execute(1) end");
        }

        // return result object
        return result;
    }

    /**
     * Execute.
     * @param context the context.
     * @param url request
     * @param listener response listener
     * */
    public static long execute(Context context, String url, HttpResponseListener listener) {

        if (DBG) {
            android.util.Log.d(TAG, "execute(2) start");
        }

        // return value
        long requestNo = 0;

        // Without a listener nothing is sent and 0 is returned. Numbering starts at 1 because the
        // counter is incremented first, so 0 never names a real request.
        if (listener != null ) {

            // countup ID
            mRequestNo++;

            // Execute Asynchronous Communication, using Asynchronous Communication.
            MediaHttpAsyncTask task = new MediaHttpAsyncTask(context, url, mRequestNo, listener);

            try {
                // If the executor rejects the task, the error is printed but the number is still
                // returned, and no onResponse call will follow for it.
                task.doExecute();
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
            // set requestNo
            requestNo = mRequestNo;
        }

        if (DBG) {
            android.util.Log.d(TAG, "execute(2) end");
        }

        // return value
        return requestNo;
    }

    /**
     * check url
     * @param url query
     * @return false if has invalid url
     * */
    public static boolean isEnableUrl(String url) {

        if (DBG) {
            android.util.Log.d(TAG, "isEnableUrl start");
        }

        if (DBG) {
            android.util.Log.d(TAG, "isEnableUrl end");
        }

        // check valid url
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * url encode
     * @param url the string to encode
     * @return valid url
     * */
    public static String urlEncodeString(String url) throws UnsupportedEncodingException{

        if (DBG) {
            android.util.Log.d(TAG, "urlEncodeString start");
        }
        if (DBG) {
            android.util.Log.d(TAG, "urlEncodeString end");
        }

        // Delegates to UrlUtils, which may throw UnsupportedEncodingException to the caller.
        return UrlUtils.urlEncodeString(url);
    }

    /**
     * url encode
     * @param url the url to encode
     * @return valid url
     * */
    public static String urlEncode(String url) {

        if (DBG) {
            android.util.Log.d(TAG, "urlEncode start");
        }
        if (DBG) {
            android.util.Log.d(TAG, "urlEncode end");
        }

        // Delegates to UrlUtils.urlEncode. execute replaces an empty output with the original url.
        return UrlUtils.urlEncode(url);
    }

    /**
     * Replace url's token.
     * @param url query
     * @return replaced url
     */
    public static String replaceUrlToken(String url) {

        if (DBG) {
            android.util.Log.d(TAG, "replaceUrlToken start");
        }

        // Null or empty urls are returned unchanged, and only the first "token=" is filled in.
        if (!TextUtils.isEmpty(url)) {
            // A trailing "token=" gets the session token appended directly after it.
            if (url.endsWith("token=")) {
                // end with "token="
                StringBuilder builder = new StringBuilder(url);
                builder.append(APIProtocol.getSession().token);

                url = builder.toString();

            } else if (url.indexOf("token=") != -1) {
                // replace with actual token.
                int indexToken = url.indexOf("token=") + "token=".length();
                // Example: "a?token=old&b=1" gives indexToken just past "token=", tempUrl
                // "old&b=1" and nextToken 3. The result is "a?token=" + token + "&b=1". Without a
                // later "&", everything after "token=" is replaced.
                String tempUrl = url.substring(indexToken, url.length());
                int nextToken = tempUrl.indexOf("&");

                StringBuilder builder = new StringBuilder(url.substring(0, indexToken));

                if (nextToken > -1) {
                    builder.append(APIProtocol.getSession().token);
                    builder.append(url.substring(indexToken + nextToken, url.length()));
                } else {
                    builder.append(APIProtocol.getSession().token);
                }

                url = builder.toString();
            }
        }
        if (DBG) {
            android.util.Log.d(TAG, "replaceUrlToken end");
        }
        return url;
    }

    /**
     * Replace url.
     * @param url query
     * @return replaced url
     */
    public static String replaceDevPoint(String url) {

        // Null or empty input yields an empty string, not null.
        String replaceUrl = "";
        if (url != null && !url.isEmpty()) {
            replaceUrl = url;
        } else {
            return replaceUrl;
        }

        String baseUrl = "https://api-bb.zypr.net/";
        // String.replace swaps every occurrence of the fixed base URL for Constant.getRootUri().
        if (replaceUrl.indexOf(baseUrl) != -1) {
            replaceUrl = replaceUrl.replace(baseUrl, Constant.getRootUri());
        }

        return replaceUrl;
    }

    /**
     * Replace url.
     * @param url query
     * @return replaced url
     */
    public static String replaceEndPoint(String url) {

        String replaceUrl = "";
        if (url != null && !url.isEmpty()) {
            replaceUrl = url;
        } else {
            return replaceUrl;
        }

        // end point
        String endPoint = APIProtocol.getSession().endPoint;

        // The root URI is the text replaced here. With no session end point, or no root URI in the
        // url, the url comes back unchanged.
        String endPointReplaced = Constant.getRootUri();

        if (!TextUtils.isEmpty(endPoint) && replaceUrl.indexOf(endPointReplaced) != -1) {
            // replaced url
            replaceUrl = replaceUrl.replace(endPointReplaced, endPoint);
        }
        return replaceUrl;
    }

    /**
     * Returns true only when a context is given and the system's active network info exists and is
     * connected.
     */
    public static boolean isActiveNetwork(Context context) {

        boolean isActive = false;

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                isActive = true;
            }
        }

        return isActive;
    }

    /**
     * AsyncTask for Media HTTP.
     */
    private static class MediaHttpAsyncTask extends AsyncTask<Void, Void, Result> {

        private static final boolean DBG = MediaHttpManager.DBG;
        private final String TAG = MediaHttpManager.TAG + "$" +
                MediaHttpAsyncTask.class.getSimpleName();

        /**
         * Shared executor from MediaManager. doExecute submits each task here instead of to the
         * default AsyncTask executor.
         */
        public final ExecutorService EXECUTOR = MediaManager.EXECUTOR;

        private Context mContext = null;

        private String mUrl = null;

        // request No
        private long mRequestNo = 0;
        // listener
        private HttpResponseListener mListener = null;

        /**
         * Constructor.
         * @param context the context.
         * @param url the request url.
         * @param requestNo the request No.
         * @param listener the response listener for request.
         * */
        public MediaHttpAsyncTask(Context context, String url, long requestNo, HttpResponseListener listener) {

            if (DBG) {
                android.util.Log.d(TAG, "MediaHttpAsyncTask start");
            }

            // set to variable.
            this.mContext = context;
            this.mUrl = url;
            // requestNo
            this.mRequestNo = requestNo;
            // Listener
            this.mListener = listener;

            if (DBG) {
                android.util.Log.d(TAG, "MediaHttpAsyncTask end");
            }
        }

        /**
         * Execute.
         */
        public void doExecute() {

            if (DBG) {
                android.util.Log.d(TAG, "doExecute start");
            }

            executeOnExecutor(EXECUTOR);

            if (DBG) {
                android.util.Log.d(TAG, "doExecute end");
            }
        }

        @Override
        protected Result doInBackground(Void... v) {

            if (DBG) {
                android.util.Log.d(TAG, "doInBackground start");
            }

            // Runs the synchronous execute on the executor thread, so the connection and the body
            // read stay off the main thread.
            Result result = MediaHttpManager.execute(mContext, mUrl);

            if (DBG) {
                android.util.Log.d(TAG, "doInBackground end");
            }

            return result;
        }

        @Override
        protected void onPostExecute(Result result) {

            if (DBG) {
                android.util.Log.d(TAG, "doInBackground start");
            }

            // call listener
            if (mListener != null) {
                // Runs on the main thread after doInBackground returns. A cancelled task skips
                // onPostExecute, so its listener is never called.
                mListener.onResponse(mRequestNo, result);
            }

            if (DBG) {
                android.util.Log.d(TAG, "doInBackground end");
            }
        }
    }
}
