/*
 * Performs one HTTP GET against a fixed URL and returns an HTTPReponse holding the status code and
 * either the body text or a decoded Bitmap. connect and connectforSupportRedirects run the request
 * on a worker thread. The calling thread polls the volatile flags until the worker finishes, the
 * caller cancels, or the thread is interrupted. connect_SingleThread does the same work on the
 * calling thread. The optional listener hears startNotify before the request, cancelNotify on
 * cancellation and endNotify when no IOException occurred. Any IOException surfaces to the caller
 * as a generic IOException.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaHttpManager;
import jp.selvedex.mbg.appradio.Bentobox.Oss.TLSSocketFactory.TLSSocketFactory;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class HTTPConnector {
	Log mLog = Log.getLog(HTTPConnector.class.getSimpleName());

	private Thread mThread = null;

	/**
	 * Written by the worker thread and read by the polling caller, so they are volatile; nothing
	 * in this class clears them once they are set.
	 */
	private volatile boolean mIsFinish = false;
	private volatile boolean mIsCancel = false;
	private volatile boolean mIsError = false;

	/**
	 * Shared between the polling caller and the worker in the threaded variants; the worker fills
	 * it and the caller returns it.
	 */
	private HTTPReponse mHttpResponse = null;

	/**
	 * Both timeouts are 30 * 1000 = 30000 ms, applied to the first connection and to any redirect
	 * target.
	 */
	private int connectTimeout = 30*1000;
	private int socketTimeout = 30*1000;

	private IBaseCallBackListaner mListener = null;


	private String mUrl = "";

	/**
	 * Keeps the URL as returned by MediaHttpManager.replaceUrlToken; the request methods parse it
	 * with new URL.
	 */
	public HTTPConnector(final String url,IBaseCallBackListaner listener) {
		mUrl = MediaHttpManager.replaceUrlToken(url);
		mListener = listener;
	}

	/**
	 * Blocks the caller until the worker finishes or is cancelled, then returns the shared
	 * mHttpResponse; a cancelled result carries STATUS_CONNECTION_CANCEL as its status code.
	 */
	public HTTPReponse connect() throws IOException {

		mHttpResponse = new HTTPReponse();

		mThread = new Thread(new Runnable() {

			@Override
			public void run() {

				mLog.d("connect() run() in");

				// A cancel that arrives before the worker starts skips the request entirely;
				// mIsFinish stays false, and the caller's loop exits through its own cancel check.
				if(mIsCancel)
				{
					return;
				}

				InputStream is = null;
				String json = null;

				try {

					mLog.d("URL = " + mUrl);
					URL url = new URL(mUrl);

					HttpURLConnection connection = (HttpURLConnection)url.openConnection();
					connection.setConnectTimeout(connectTimeout);
					connection.setReadTimeout(socketTimeout);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

					// Only on API 16 through 19 (Jelly Bean to KitKat) and only for HTTPS
					// connections is the project's TLSSocketFactory installed; if building it
					// fails, the trace is printed and the default factory is kept.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
							&& ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)&&(connection instanceof HttpsURLConnection) )) {

						try {
							((HttpsURLConnection) connection)
                                    .setSSLSocketFactory(new TLSSocketFactory());
						} catch (KeyManagementException e) {
							e.printStackTrace();
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
					}

					connection.connect();

					int responseCode = connection.getResponseCode();
					// For a 3xx status, the Location target is opened manually. The new connection
					// gets the same timeouts, header and TLS setup. getHeaderFields below connects
					// it implicitly.
					if(responseCode >= 300 && responseCode < 400) {
						// redirect
						String location = connection.getHeaderField("Location");
						connection.disconnect();
						connection = (HttpURLConnection)new URL(location).openConnection();

						connection.setConnectTimeout(connectTimeout);
						connection.setReadTimeout(socketTimeout);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
								&& ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)&&(connection instanceof HttpsURLConnection) )) {

							try {
								((HttpsURLConnection) connection)
                                        .setSSLSocketFactory(new TLSSocketFactory());
							} catch (KeyManagementException e) {
								e.printStackTrace();
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
							}
						}
					}

					String mimeType = "";

					// Only the first Content-Type value is used; with no header, mimeType stays ""
					// and the body is read as text.
					Map<String, List<String>> headers = connection.getHeaderFields();
					if(headers != null)
					{

                        List<String> contentTypes = headers.get("Content-Type");
                        String contentTypeValue = null;
                        if (contentTypes != null && !contentTypes.isEmpty()) {
                            contentTypeValue = contentTypes.get(0);
                        }
                        mLog.d("Header =  Name:Content-Type Value:" + contentTypeValue);

                        if(contentTypeValue != null)
						{
							// "image/png" splits into ["image", "png"], so mimeType becomes
							// "image"; "application/json; charset=UTF-8" gives "application".
							String [] types = contentTypeValue.split("/");
							if(types.length != 0)
							{
								mimeType = types[0];
							}
						}

					}

					// Returning here still runs the finally block, so mIsFinish is set and the
					// polling loop ends.
					if(mIsCancel)
					{
						return;
					}

					// HttpURLConnection.getInputStream throws for 4xx and 5xx statuses, so those
					// responses end in the IOException path below.
					mHttpResponse.setHttpStatusCode( connection.getResponseCode());
					is = connection.getInputStream();

					if(!mimeType.equals("image"))
					{
						BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
						StringBuilder sb = new StringBuilder();
						String line = null;
						// readLine drops line terminators, so a multi-line body is concatenated
						// into one string with no separators.
						while((line = reader.readLine()) != null) {
							sb.append(line);
						}
						json = sb.toString();

						mHttpResponse.setResponse(json);
					}
					else
					{
						// 画像取得
						mLog.d("image data");
						is = connection.getInputStream();
						// BitmapFactory.decodeStream returns null when the data cannot be decoded,
						// so the image field may stay null.
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						mHttpResponse.setmImage(bitmap);
					}


					mLog.d("JSON = " + json);



				} catch(IOException ex) {
					// The original exception is only logged; the caller sees mIsError and throws
					// its own message without the cause.
					mLog.e("IOException", ex);
					mIsError = true;
				} finally {
					// Set in finally, so every path that enters the try releases the polling loop,
					// whether it succeeds or fails.
					mIsFinish = true;
					if(null != is) {
						try {
							is.close();
						} catch (IOException e) {
							mLog.e("InputStream close failed...", e);
						}
					}
				}
				mLog.d("connect() run() out");
			}
		});

		// startNotify fires before the thread starts, so the listener always sees it before any
		// cancel or end notification.
		if(mListener != null)
		{
			mListener.startNotify();
		}

		mThread.start();

		// Polls every 10 ms until the worker sets mIsFinish.
		while(!mIsFinish) {

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt of the waiting thread is treated the same as a user cancel.
				mIsCancel = true;
			}

			if (mIsCancel)
			{
				if(mListener != null)
				{
					mListener.cancelNotify();
				}

				// Breaking here leaves the worker running; the returned object is the same shared
				// instance the worker may still write to.
				mHttpResponse.setHttpStatusCode(APIConstant.STATUS_CONNECTION_CANCEL);
				break;
			}
		}

		// A cancel that is not followed by an error reaches the else branch, so the listener gets
		// cancelNotify and then endNotify.
		if(mIsError)
		{
			throw new IOException("http error...");
		}
		else
		{
			if(mListener != null)
			{
				mListener.endNotify();
			}
		}

		return mHttpResponse;
	}

	/**
	 * Same request and parsing as connect, done on the calling thread. cancel is honoured only if
	 * it was called before this method starts.
	 */
	public HTTPReponse connect_SingleThread() throws IOException {
		mLog.d("connect_SingleThread() start");

		HTTPReponse httpResponse = new HTTPReponse();

		if(mIsCancel)
		{
			if(mListener != null)
			{
				mListener.cancelNotify();
			}

			httpResponse.setHttpStatusCode(APIConstant.STATUS_CONNECTION_CANCEL);
			return httpResponse;
		}

		if(mListener != null)
		{
			mListener.startNotify();
		}

		InputStream is = null;
		String json = null;

		boolean bError = false;

		try {

            mLog.d("URL = " + mUrl);
            URL url = new URL(mUrl);

            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(socketTimeout);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    && ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)&&(connection instanceof HttpsURLConnection) )) {

                try {
                    ((HttpsURLConnection) connection)
                            .setSSLSocketFactory(new TLSSocketFactory());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

            connection.connect();

            int responseCode = connection.getResponseCode();
            // The Location target is opened without an explicit connect; getHeaderFields opens it.
            if(responseCode >= 300 && responseCode < 400) {
                // redirect
                String location = connection.getHeaderField("Location");
                connection = (HttpURLConnection)new URL(location).openConnection();

                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(socketTimeout);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        && ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)&&(connection instanceof HttpsURLConnection) )) {

                    try {
                        ((HttpsURLConnection) connection)
                                .setSSLSocketFactory(new TLSSocketFactory());
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
            }

            String mimeType = "";

            Map<String, List<String>> headers = connection.getHeaderFields();
            if(headers != null)
            {

                List<String> contentTypes = headers.get("Content-Type");
                String contentTypeValue = null;
                if (contentTypes != null && !contentTypes.isEmpty()) {
                    contentTypeValue = contentTypes.get(0);
                }
                mLog.d("Header =  Name:Content-Type Value:" + contentTypeValue);

                if(contentTypeValue != null)
                {
                    String [] types = contentTypeValue.split("/");
                    if(types.length != 0)
                    {
                        mimeType = types[0];
                    }
                }

            }


			httpResponse.setHttpStatusCode( connection.getResponseCode());
			is = connection.getInputStream();

			if(!mimeType.equals("image"))
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while((line = reader.readLine()) != null) {
					sb.append(line);
				}
				json = sb.toString();

				httpResponse.setResponse(json);
			}
			else
			{
				// 画像取得
				mLog.d("image data");
				is = connection.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				httpResponse.setmImage(bitmap);
			}


			mLog.d("JSON = " + json);



		} catch(IOException ex) {
			mLog.e("IOException", ex);
			bError = true;
		} finally {
			if(null != is) {
				// A close failure here propagates from this method as an IOException, unlike the
				// threaded variants, which only log it.
				is.close();
			}
		}

		if(bError)
		{
			throw new IOException("http error...");
		}
		else
		{
			if(mListener != null)
			{
				mListener.endNotify();
			}
		}
		return httpResponse;
	}


	/**
	 * Only sets the flag; the threaded variants see it on their next 10 ms poll, and the worker
	 * checks it before and after reading headers.
	 */
	public void cancel() {
		// ユーザーによるキャンセル
		mIsCancel = true;
	}


	/**
	 * Like connect, but redirects are not followed: for a 3xx status, the Location header value is
	 * returned as the response string instead of a body.
	 */
	public HTTPReponse connectforSupportRedirects() throws IOException {

		mHttpResponse = new HTTPReponse();

		mThread = new Thread(new Runnable() {

			@Override
			public void run() {

				mLog.d("connect() run() in");

				if(mIsCancel)
				{
					return;
				}

				InputStream is = null;
				String json = null;

				try {

					mLog.d("URL = " + mUrl);
					URL url = new URL(mUrl);

					HttpURLConnection connection = (HttpURLConnection)url.openConnection();
					connection.setConnectTimeout(connectTimeout);
					connection.setReadTimeout(socketTimeout);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // Without this, HttpURLConnection follows redirects itself and the 3xx status
                    // and Location header would never be seen here.
                    connection.setInstanceFollowRedirects(false);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
							&& ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)&&(connection instanceof HttpsURLConnection) )) {

						try {
							((HttpsURLConnection) connection)
                                    .setSSLSocketFactory(new TLSSocketFactory());
						} catch (KeyManagementException e) {
							e.printStackTrace();
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
					}

					connection.connect();

                    String mimeType = "";

					Map<String, List<String>> headers = connection.getHeaderFields();
					if(headers != null)
					{

                        List<String> contentTypes = headers.get("Content-Type");
                        String contentTypeValue = null;
                        if (contentTypes != null && !contentTypes.isEmpty()) {
                            contentTypeValue = contentTypes.get(0);
                        }
                        mLog.d("Header =  Name:Content-Type Value:" + contentTypeValue);

                        if(contentTypeValue != null)
						{
							String [] types = contentTypeValue.split("/");
							if(types.length != 0)
							{
								mimeType = types[0];
							}
						}

					}

					if(mIsCancel)
					{
						return;
					}

					// The status is recorded before branching, so a 3xx result carries both its
					// code and the Location text.
					mHttpResponse.setHttpStatusCode( connection.getResponseCode());

					// redirect
					int responseCode = connection.getResponseCode();
					if(responseCode >= 300 && responseCode < 400) {
						// redirect
						String location = connection.getHeaderField("Location");
						mHttpResponse.setResponse(location);
					}
					else
					{
						is = connection.getInputStream();
						if(!mimeType.equals("image"))
						{
							BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
							StringBuilder sb = new StringBuilder();
							String line = null;
							while((line = reader.readLine()) != null) {
								sb.append(line);
							}
							json = sb.toString();

							mHttpResponse.setResponse(json);
						}
						else
						{
							// 画像取得
							mLog.d("image data");
							is = connection.getInputStream();
							Bitmap bitmap = BitmapFactory.decodeStream(is);
							mHttpResponse.setmImage(bitmap);
						}
					}


					mLog.d("JSON = " + json);



				} catch(IOException ex) {
					mLog.e("IOException", ex);
					mIsError = true;
				} finally {
					mIsFinish = true;
					if(null != is) {
						try {
							is.close();
						} catch (IOException e) {
							mLog.e("InputStream close failed...", e);
						}
					}
				}
				mLog.d("connect() run() out");
			}
		});

		if(mListener != null)
		{
			mListener.startNotify();
		}

		mThread.start();

		while(!mIsFinish) {

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				mIsCancel = true;
			}

			if (mIsCancel)
			{
				if(mListener != null)
				{
					mListener.cancelNotify();
				}

				mHttpResponse.setHttpStatusCode(APIConstant.STATUS_CONNECTION_CANCEL);
				break;
			}
		}

		if(mIsError)
		{
			throw new IOException("http error...");
		}
		else
		{
			if(mListener != null)
			{
				mListener.endNotify();
			}
		}

		return mHttpResponse;
	}

	/**
	 * A mutable result holder. For a text response, mImage stays null; for an image, mResponse
	 * stays "". A cancelled request may hold neither.
	 */
	public class HTTPReponse
	{
		private String mResponse = "";
		private int mHttpStatusCode = 0;
		private Bitmap mImage = null;

		public String getResponse() {
			return mResponse;
		}
		public void setResponse(String response) {
			this.mResponse = response;
		}
		public int getHttpStatusCode() {
			return mHttpStatusCode;
		}
		public void setHttpStatusCode(int httpStatusCode) {
			this.mHttpStatusCode = httpStatusCode;
		}
		public Bitmap getImage() {
			return mImage;
		}
		public void setmImage(Bitmap image) {
			mImage = image;
		}



	}

}
