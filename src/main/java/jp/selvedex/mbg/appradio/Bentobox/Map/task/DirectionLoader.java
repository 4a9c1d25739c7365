/*
 * Fetches a route between two points in a background loader and turns the JSON reply into a
 * DirectionItem. The end point comes either straight from a constructor or from geocoding an
 * event's venue name, in which case the position found is also written back into the event.
 * loadInBackground builds the request URL with MapUtil.getDirectionUrl, opens the connection,
 * follows at most one redirect and reads the whole body. parseDirectionData then collects
 * distance, duration and polyline points, expanding each step's encoded polyline with decodePoly.
 * Network, geocoding and stream I/O errors end in a null result rather than an exception.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.task;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import jp.selvedex.mbg.appradio.Bentobox.Flurry.CustomEventSender;
import jp.selvedex.mbg.appradio.Bentobox.Map.MapUtil;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Oss.TLSSocketFactory.TLSSocketFactory;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionLoader extends AsyncTaskLoader<Object> {

	/** Log出力 */
	private static final String TAG = DirectionLoader.class.getSimpleName();

	private LatLng mStartPoint = null;
	private LatLng mEndPoint = null;
	/**
	 * Set only by the second constructor; when mEndPoint is null, an event with a non-empty venue
	 * name supplies the destination.
	 */
	private EventActionObject mEvent = null;

	public DirectionLoader(Context context, LatLng startPoint, LatLng endPoint) {
		super(context);

		mStartPoint = startPoint;
		mEndPoint = endPoint;
	}

	public DirectionLoader(Context context, LatLng startPoint, EventActionObject event) {
		super(context);

		mStartPoint = startPoint;
		mEvent = event;
	}

	@Override
	public DirectionItem loadInBackground() {
		if (mStartPoint == null) {
			return null;
		}
		// An explicit end point or an event is required; with neither there is nothing to route
		// to.
		if ((mEndPoint == null) && (mEvent == null)) {
			return null;
		}

		LatLng endPoint = mEndPoint;
		if ((endPoint == null) && (mEvent != null) && !TextUtils.isEmpty(mEvent.getVenueName())) {
			Geocoder coder = new Geocoder(getContext());
			try {
				// maxResults 1 limits the lookup to the first geocoder match, and only that match
				// is used.
				List<Address> list = coder.getFromLocationName(mEvent.getVenueName(), 1);
				if ((list != null) && !list.isEmpty()) {
					Address location = list.get(0);
					endPoint = new LatLng(location.getLatitude(), location.getLongitude());
					// Stores the position on the event, so callers holding the same event see the
					// geocoded point.
					mEvent.setLatLng(endPoint);
				} else {
					return null;
				}
			} catch (IOException e) {
				return null;
			}
		}

		// Still null when the event had an empty venue name.
		if (endPoint == null) {
			return null;
		}

		// The event is sent before any network access, so it is counted even when the request
		// later fails.
		CustomEventSender.sendEventAnyRouteAction();

		String json = "";
		String urlString = MapUtil.getDirectionUrl(getContext(), mStartPoint, endPoint);
		URL url;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			return null;
		}
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e2) {
			return null;
		}

		// On API levels 16 through 19 (JELLY_BEAN to KITKAT), HTTPS connections get a
		// TLSSocketFactory. If creating it throws, the trace is printed and the connection keeps
		// its default factory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			if (conn instanceof HttpsURLConnection) {
				try {
					((HttpsURLConnection) conn).setSSLSocketFactory(new TLSSocketFactory());
				} catch (KeyManagementException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		}

		try {
			// Connect and read timeouts are 60000 ms each, i.e. 60 s.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.connect();
		} catch (IOException e1) {
			return null;
		}

		InputStream input;

		try {
			// Follow a 3xx redirect once
			int st = conn.getResponseCode();
			// HTTP_MULT_CHOICE is 300, so codes 300 to 399 count as redirects. Both
			// connections get 60 s timeouts. An IOException here is only logged and the first
			// connection is kept.
			if (st >= HttpURLConnection.HTTP_MULT_CHOICE && st < 400) {
				String loc = conn.getHeaderField("Location");
				HttpURLConnection redirected = (HttpURLConnection) new URL(loc).openConnection();
				conn.disconnect();
				conn = redirected;
				conn.setConnectTimeout(60000);
				conn.setReadTimeout(60000);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Repeated because a redirect replaces conn with a new connection object, which does not
		// carry the factory set earlier.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			if (conn instanceof HttpsURLConnection) {
				try {
					((HttpsURLConnection) conn).setSSLSocketFactory(new TLSSocketFactory());
				} catch (KeyManagementException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		}
		// Accessing the inputStream using Buffered reader
		try {
			input = conn.getInputStream();
		} catch (IOException e) {
			conn.disconnect();
			return null;
		}
		// readLine drops line breaks, so the body is joined without them; JSON parsing does not
		// depend on them.
		BufferedReader build = new BufferedReader(new InputStreamReader(input));
		StringBuffer sb = new StringBuffer();
		String line;
		try {
			while ((line = build.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			try {
				build.close();
			} catch (IOException e2) {
			}
			conn.disconnect();
			return null;
		}
		json = sb.toString();
		try {
			build.close();
			input.close();
		} catch (IOException e1) {
			// A close failure discards the body that was already read.
			return null;
		}
		conn.disconnect();

		// parseDirectionData always returns an item, possibly with only partial data, so these
		// setters never see null.
		DirectionItem item = parseDirectionData(json);
		item.setStartPoint(mStartPoint);
		item.setEndPoint(endPoint);

		// A reply with no distance or duration value, as after a parse failure, is treated as no
		// route.
		if (TextUtils.isEmpty(item.getDistanceVal()) || TextUtils.isEmpty(item.getDurationVal())) {
			return null;
		}

		Log.getLog(TAG).d("doInBackground:END ");
		return item;
	}

	/**
	 * This method is used to parse the json data and to get the distance and duration, and the polyline points
	 * as latitude and longitude
	 *
	 * @param jsonData
	 * @return DirectionItem
	 */
	private DirectionItem parseDirectionData(String jsonData) {
		DirectionItem item = new DirectionItem();
		JSONArray jsonRouteArray;
		JSONArray jsonLegsArray;
		try {
			jsonRouteArray = null;
			jsonLegsArray = null;
			JSONObject jsonObject = new JSONObject(jsonData);

			/** Traversing all routes */
			try {
				// If "routes" is missing, the inner catch leaves the item empty, and
				// loadInBackground then returns null.
				jsonRouteArray = jsonObject.getJSONArray("routes");
				for (int i = 0; i < jsonRouteArray.length(); i++) {
					jsonLegsArray = ((JSONObject) jsonRouteArray.get(i)).getJSONArray("legs");
					JSONObject legsObject = ((JSONObject) jsonLegsArray.get(i));

					JSONObject distanceObject = (JSONObject) legsObject.get("distance");
					// Distance and duration are overwritten for each route, so with several routes
					// the last one's values win, while points from every route accumulate.
					item.setDistanceVal(distanceObject.getString("value"));

					JSONObject durationObject = (JSONObject) legsObject.get("duration");
					item.setDurationVal(durationObject.getString("value"));

					for (int j = 0; j < jsonLegsArray.length(); j++) {
						JSONArray jsonStepsArray = ((JSONObject) jsonLegsArray.get(j)).getJSONArray("steps");

						/** Traversing all steps */
						for (int k = 0; k < jsonStepsArray.length(); k++) {
							JSONObject polyLineObject = (JSONObject) ((JSONObject) jsonStepsArray.get(k)).get("polyline");
							// Each step carries its own encoded segment; decoded points are
							// appended in step order to form one continuous line.
							String polyline = (String) polyLineObject.get("points");

							List<LatLng> polyLineList = decodePoly(polyline);

							/** Traversing all points */
							for (int l = 0; l < polyLineList.size(); l++) {
								item.addLatLng(polyLineList.get(l));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * This method is used to parse the encoded data which is in polyline format
	 *
	 * @param encoded
	 * @return List<LatLng>
	 */
	private List<LatLng> decodePoly(String encoded) {
		Log.getLog(TAG).d("decodePoly:START ");

		List<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;
		// Values come in pairs, a latitude delta then a longitude delta, each added to a running
		// total. The string must therefore hold whole pairs, since charAt past the end throws
		// StringIndexOutOfBoundsException.
		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				// Each character minus 63 gives a 5-bit chunk plus the continuation flag 0x20, and
				// chunks are stacked low bits first. For example, 'A' (65) gives 2, which has no
				// continuation bit, so result is 2.
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The low bit is the sign: result 2 decodes to +1, and result 3 decodes to ~1 = -2, in
			// units of 1E-5 degrees.
			int dlat = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dIng = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			lng += dIng;
			// Dividing by 1E5 turns the accumulated integers into degrees with five decimal
			// places; for example, lat 3500000 becomes 35.0.
			LatLng p = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
			poly.add(p);
		}
		Log.getLog(TAG).d("decodePoly:END ");
		return poly;
	}
}
