/*
 * Base class for one HTTP request run as an AsyncTask. A subclass constructor sets pUri and
 * pCallback. doInBackground then fetches pUri with GET on a worker thread and returns the body
 * bytes, or null on any failure. On the UI thread, onPostExecute passes the bytes to the
 * subclass's procResult and then calls RestManager.start so the next queued operation runs. doGet
 * follows at most one redirect by hand and swaps in a TLS socket factory on API levels 16 through
 * 19.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.rest;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import jp.selvedex.mbg.appradio.Bentobox.Oss.TLSSocketFactory.TLSSocketFactory;

public abstract class RestOperation extends AsyncTask<String, Integer, byte[]> {

	protected static final boolean IS_DEBUG_LOG = false;

	/**
	 * The connect timeout is 30000 ms and the read timeout is 15000 ms.
	 */
	static final int MILLIS_CONNECTION_TIMEOUT = 1000 * 30;
	static final int MILLIS_READ_TIMEOUT = 1000 * 15;

	public static enum RequestMethod {
		GET,
		POST,
	};

	public interface Callback {
		void finishOperation(RestOperation op, int result);
		void cancelOperation();
	}

	protected static final String TAG = RestOperation.class.getSimpleName();

	/**
	 * Static and shared by every subclass constructor, so each one must reset it, and construction
	 * must stay on one thread.
	 */
	protected static final StringBuilder sStrBuilder = new StringBuilder();

	protected Callback pCallback;
	protected String pUri;
	int mOperationId;

	abstract RequestMethod getRequestMethod();
	abstract void procResult(byte[] resultData);

	//---- Async Task
	@Override
	protected byte[] doInBackground(String... params) {
		byte[] byteResp = null;
		RequestMethod method = getRequestMethod();
		// only GET is implemented; every method is sent as GET
		switch (method) {
		case GET:
		default:
			byteResp = doGet();
			break;
		}
		return byteResp;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(byte[] result) {

		// procResult runs first, even with a null result, so that its callback fires before the
		// manager starts the next operation or completes.
		procResult(result);

		RestManager manager = RestManager.getInstance();
		manager.start();
	}

	byte[] doGet() {
		byte[] result = null;
		String locUrl = pUri;

		// A URL that is not http or https returns null without any connection being made.
		if (URLUtil.isNetworkUrl(locUrl) == false) {
			return null;
		}

		try {
			URL url;
			url = new URL(locUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			con.setRequestMethod("GET");

			// 自動リダイレクトの無効化
			con.setInstanceFollowRedirects(false);

			con.setConnectTimeout(MILLIS_CONNECTION_TIMEOUT);
			con.setReadTimeout(MILLIS_READ_TIMEOUT);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

			// The custom factory is installed only on API levels 16 through 19. If it cannot be
			// created, the connection keeps its default factory.
			if (android.os.Build.VERSION.SDK_INT >= 16 && android.os.Build.VERSION.SDK_INT <= 19) {
				if (con instanceof HttpsURLConnection) {
					try {
						SSLSocketFactory newSslSocketFactory = new TLSSocketFactory();
						((HttpsURLConnection) con).setSSLSocketFactory(newSslSocketFactory);
					} catch (KeyManagementException e) {
						e.printStackTrace();
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
				}
			}

			con.connect();

			// 自動リダイレクトが無効になっているので、手動リダイレクト処理
			int status = con.getResponseCode();
			// Only one hop is followed. A second 3xx response from the Location target is not
			// followed, and its body is read as the result.
			if(status >= 300 && status < 400){ // Redirect
				String urlStr = con.getHeaderField("Location");
				con.disconnect();
				URL urlRe = new URL(urlStr);

				con = (HttpURLConnection)urlRe.openConnection();
				con.setRequestMethod("GET");

				// 自動リダイレクトの無効化
				con.setInstanceFollowRedirects(false);

				con.setConnectTimeout(MILLIS_CONNECTION_TIMEOUT);
				con.setReadTimeout(MILLIS_READ_TIMEOUT);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

				if (android.os.Build.VERSION.SDK_INT >= 16 && android.os.Build.VERSION.SDK_INT <= 19) {
					if (con instanceof HttpsURLConnection) {
						try {
							SSLSocketFactory newSslSocketFactory = new TLSSocketFactory();
							((HttpsURLConnection) con).setSSLSocketFactory(newSslSocketFactory);
						} catch (KeyManagementException e) {
							e.printStackTrace();
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// For error statuses HttpURLConnection throws IOException here, and the catch below
			// turns that into a null result.
			InputStream in = con.getInputStream();
			if (in != null) {
				OutputStream out = null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				out = new BufferedOutputStream(baos);

				try {
					int c = -1;
					// The body is copied one byte at a time into an in-memory buffer.
					while ((c = in.read()) != -1) {
						out.write(c);
					}
					out.flush();
					out.close();
					out = null;
				} catch (IOException e) {
					// After a read error, the bytes read so far are dropped and the result is null.
					throw e;
				} finally {
					// out is still non-null only when the copy loop threw, so this flush and close
					// cover that failure path alone.
					if (out != null) {
						try {
							out.flush();
							out.close();
							out = null;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					con.disconnect();
				}
				result = baos.toByteArray();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setOperationId(int id) {
		mOperationId = id;
	}

	public int getOperationId() {
		return mOperationId;
	}

	/**
	 * After this, procResult skips all notifications, but onPostExecute still advances RestManager
	 * if the task finishes normally.
	 */
	public void removeCallback() {
		pCallback = null;
	}
}
