/*
 * Performs one blocking HTTP GET or POST on a worker thread and hands back the status code, body
 * bytes and Content-Type in an HTTPResponse. getInstance builds the connector from a method, URL,
 * header map, body and timeouts. connect() starts a ConnectionThread and polls until it ends, so
 * the calling thread waits for the whole exchange. The worker shares the outer fields: it creates
 * mHttpResponse, opens mConnection, copies the headers onto it, sends the request, follows at most
 * one 3xx redirect and fills the response. Errors are printed and swallowed, which leaves the
 * response with its default values.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaHttpManager;
import jp.selvedex.mbg.appradio.Bentobox.Oss.TLSSocketFactory.TLSSocketFactory;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class HTTPConnector2 {
    Log mLog = Log.getLog(HTTPConnector2.class.getSimpleName());

    /**
     * Both defaults are in milliseconds (30 s), and the shorter getInstance overload uses them.
     */
    private static final int CONNECTION_TIMEOUT = 30000;
    private static final int SOCKET_TIMEOUT = 30000;

    public enum Method {
        GET,
        HEAD,
        POST,
        OPTIONS,
        PUT,
        DELETE,
        TRACE,
        PATCH,
        LINK,
        UNLINK,
    }

    private Method mMethod = null;
    private String mUrl = null;
    private Map<String, String> mHeaders = null;
    private String mBody = null;

    private int mConnectTimeout = CONNECTION_TIMEOUT;
    private int mSocketTimeout = SOCKET_TIMEOUT;

    private HttpURLConnection mConnection = null;

    private HTTPResponse mHttpResponse = null;

    public HTTPConnector2(Method method, String url, Map<String, String> headers, String body, int connectTimeout, int socketTimeout) {
        this.mMethod = method;
        // The URL is passed through MediaHttpManager.replaceUrlToken once, at construction, and
        // mUrl keeps the result.
        this.mUrl = MediaHttpManager.replaceUrlToken(url);
        this.mHeaders = headers;
        this.mBody = body;
        this.mConnectTimeout = connectTimeout;
        this.mSocketTimeout = socketTimeout;
    }

    public static HTTPConnector2 getInstance(Method method, String url, Map<String, String> headers, String body) {
        return getInstance(method, url, headers, body, CONNECTION_TIMEOUT, SOCKET_TIMEOUT);
    }

    public static HTTPConnector2 getInstance(Method method, String url, Map<String, String> headers, String body, int connectTimeout, int socketTimeout) {
        HTTPConnector2 insntance = new HTTPConnector2(method, url, headers, body, connectTimeout, socketTimeout);
        return insntance;
    }

    /**
     * Checks every 10 ms until the worker ends; an interrupt during the sleep is printed and the
     * wait goes on. The returned object is the one the worker created at its start, so it is
     * non-null once the worker has run, even after a failure. In that case its bytes are null, its
     * status code is 0 and its content type is null.
     */
    public HTTPResponse connect() throws IOException {
        ConnectionThread connectionThread = new ConnectionThread();
        connectionThread.start();
        while (true) {
            if (!connectionThread.isAlive()) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return mHttpResponse;
    }

    private class ConnectionThread extends Thread {
        private boolean mIsError = false;

        @Override
        public void run() {
            super.run();
            // A fresh response is made on each run, replacing any object left by an earlier
            // connect() call.
            mHttpResponse = new HTTPResponse();
            avoidSslError();
            try {
                // If the URL is malformed or the connection cannot be opened, the run ends here
                // and nothing is sent.
                createHttpURLConnection();
            } catch (IOException e) {
                e.printStackTrace();
                mIsError = true;
                return;
            }
            try {
                request();
            } catch (IOException e) {
                e.printStackTrace();
                mIsError = true;
            }
        }

        private void createHttpURLConnection() throws IOException {
            URL url = new URL(mUrl);
            mConnection = (HttpURLConnection) url.openConnection();

            mConnection.setConnectTimeout(mConnectTimeout);
            mConnection.setReadTimeout(mSocketTimeout);

            // On API levels 16 through 19 only, https connections get a TLSSocketFactory. If
            // building it throws, the exception is printed and the platform's default factory
            // stays in use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                if (mConnection instanceof HttpsURLConnection) {
                    try {
                        ((HttpsURLConnection) mConnection).setSSLSocketFactory(new TLSSocketFactory());
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A null header map is replaced by an empty one, and a missing Content-Type is added
            // as form-urlencoded UTF-8. This writes into the map the caller passed in, so the
            // caller sees the added entry afterwards. HashMap keys match case-sensitively, so a
            // "content-type" key does not stop the default from being added.
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            if (!mHeaders.containsKey("Content-Type")) {
                mHeaders.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            }
            for (String key : mHeaders.keySet()) {
                String value = mHeaders.get(key);
                mConnection.setRequestProperty(key, value);
            }
        }

        private void request() throws IOException {
            // Only GET and POST set a request method here. For any other Method value the
            // connection keeps HttpURLConnection's default of GET, and the getResponseCode call
            // below is what sends the request.
            if (mMethod == Method.GET) {
                requestGet();
            } else if (mMethod == Method.POST) {
                requestPost();
            }

            // ステータスコードを取得
            int httpStatusCode = mConnection.getResponseCode();
            String contentType = null;

            InputStream is = null;
            byte[] bytes = null;
            try {
                // httpStatusCode was read before this redirect, so a followed redirect is stored
                // with its 3xx code while the body comes from the new location. The new connection
                // carries only the timeouts and the form Content-Type, not the caller's other
                // headers or the POST body. Only this one hop is followed.
                if (httpStatusCode >= HttpURLConnection.HTTP_MULT_CHOICE && httpStatusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    // 300番台の場合はRedirect処理を行う
                    String location = mConnection.getHeaderField("Location"); // 遷移先URL
                    mConnection.disconnect();
                    URL url = new URL(location);
                    mConnection = (HttpURLConnection)url.openConnection();
                    mConnection.setConnectTimeout(mConnectTimeout);
                    mConnection.setReadTimeout(mSocketTimeout);
                    mConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }

                // HttpURLConnection's getInputStream throws for error statuses such as 4xx and
                // 5xx. The error stream is closed unread and the exception is rethrown, so the run
                // ends with no body and status 0 in the response.
                try {
                    is = mConnection.getInputStream();
                } catch (IOException e) {
                    InputStream es = mConnection.getErrorStream();
                    if (es != null) {
                        try {
                            es.close();
                        } catch (IOException ignored) {
                        }
                    }
                    mConnection.disconnect();
                    throw e;
                }

                // Copies the body in 1024-byte chunks until read returns -1 at end of stream; an
                // empty body gives a zero-length array, not null.
                byte[] rb = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while (true) {
                    int len = is.read(rb);
                    if (len > 0) {
                        baos.write(rb, 0, len);
                    } else {
                        break;
                    }
                }
                bytes = baos.toByteArray();
            } finally {
                if (is != null) {
                    is.close();
                }
            }

            // Takes the first Content-Type value from the current connection, which is the
            // redirected one if a redirect was followed. The content type stays null when the
            // header is absent or the map is empty.
            Map<String, List<String>> headers = mConnection.getHeaderFields();
            if (headers != null && headers.size() > 0) {
                List<String> value = headers.get("Content-Type");
                if (value != null && !value.isEmpty()) {
                    contentType = value.get(0);
                }
            }

            // These fields are set only when the whole exchange succeeded, so a null byte array
            // marks a failed request.
            mHttpResponse.setResponse(bytes);
            mHttpResponse.setHttpStatusCode(httpStatusCode);
            mHttpResponse.setContentType(contentType);
        }

        private void requestPost() throws IOException {
            mLog.d("HttpConnectionTask.requestPost start");

            mConnection.setRequestMethod("POST");
            mConnection.setDoInput(true);
            mConnection.setDoOutput(true);
            // The body is sent only when it is non-null. PrintStream encodes it with the
            // platform's default charset, and closing the stream completes the upload. The
            // connection opens implicitly in getOutputStream, or later in getResponseCode when
            // there is no body.
            if (mBody != null && mMethod == Method.POST) {
                PrintStream p = new PrintStream(mConnection.getOutputStream());
                p.print(mBody);
                p.close();
            }

            mLog.d("HttpConnectionTask.requestPost end");
        }

        private void requestGet() throws IOException {
            mLog.d("HttpConnectionTask.requestGet start");

            mConnection.setRequestMethod("GET");
            mConnection.setDoInput(true);
            // Connects explicitly here; the response itself is read later by getResponseCode in
            // request().
            mConnection.connect();

            mLog.d("HttpConnectionTask.requestGet end");
        }

        private boolean isError() {
            return mIsError;
        }

        private void avoidSslError() {
        }
    }

    /**
     * Plain result holder that the worker thread fills; its fields stay at their defaults when a
     * request fails.
     */
    public static class HTTPResponse {
        private byte[] mResponse = null;
        private String mContentType = null;
        private int mHttpStatusCode = 0;

        public byte[] getByteResponse() {
            return mResponse;
        }

        /**
         * Decodes with the platform default charset. Both overloads throw NullPointerException
         * when no bytes were set, as after a failed request.
         */
        public String getResponse() {
            return new String(mResponse);
        }

        public String getResponse(String charsetName) throws UnsupportedEncodingException {
            return new String(mResponse, charsetName);
        }

        public void setResponse(byte[] mResponse) {
            this.mResponse = mResponse;
        }

        public String getContentType() {
            return mContentType;
        }

        public void setContentType(String contentType) {
            this.mContentType = contentType;
        }

        public int getHttpStatusCode() {
            return mHttpStatusCode;
        }

        public void setHttpStatusCode(int httpStatusCode) {
            this.mHttpStatusCode = httpStatusCode;
        }
    }
}
