/*
 * Parses a JSON array of traffic incidents into model objects holding position, severity, times,
 * description, type and road name, and lets map code attach a marker to each one. createWithJson
 * builds the list, and isHasJsonParam guards every field read so that absent or JSON-null keys
 * leave field defaults. The marker and nearest-flag accessors are synchronized, so they share the
 * instance lock with the type, point and description getters.
 */
package jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InrixIncidentData {
    public static final int TYPE_CONSTRUCTION = 1;
    public static final int TYPE_EVENTS = 2;
    public static final int TYPE_CONGESTION = 3;
    public static final int TYPE_ACCIDENTS = 4;

    private String mIncidentId;
    private int mType;
    private double mLatitude;
    private double mLongitude;
    private boolean mNearest;
    private boolean mNotify;
    private int mSeverity;
    private String mStartTime;
    private String mEndTime;
    private String mFullDescription;
    private boolean mImpacting;
    private int mVersion;
    private int mEventCode;
    private Marker mMarker = null;

    private InrixIncidentEventCodeAttribute mEventCodeAttribute;
    private InrixIncidentDelayImpact mDelayImpact;

    /**
     * Returns an empty list for a null or empty array. Each element yields one entry. A missing
     * "point" leaves latitude and longitude at 0.0, and a missing "info" leaves the event code
     * attribute null.
     */
    public static ArrayList<InrixIncidentData> createWithJson(JSONArray indentDataList) {

        ArrayList<InrixIncidentData> list = new ArrayList<InrixIncidentData>();
        if(indentDataList == null || indentDataList.length() == 0) return list;

        try {
            InrixIncidentData data;
            for (int j=0; j<indentDataList.length(); j++) {
                data = new InrixIncidentData();
                JSONObject jsonObject = indentDataList.getJSONObject(j);
                if(isHasJsonParam(jsonObject, "service_item_id")) {
                    data.mIncidentId = jsonObject.getString("service_item_id");
                }

                if(isHasJsonParam(jsonObject, "point")) {
                    JSONObject point = jsonObject.getJSONObject("point");
                    if(isHasJsonParam(point, "lat")) {
                        data.mLatitude = point.getDouble("lat");
                    }
                    if(isHasJsonParam(point, "lng")) {
                        data.mLongitude = point.getDouble("lng");
                    }
                }

                if(isHasJsonParam(jsonObject, "info")) {
                    JSONObject info = jsonObject.getJSONObject("info");
                    if(isHasJsonParam(info, "severity")) {
                        data.mSeverity = info.getInt("severity");
                    }
                    if(isHasJsonParam(info, "starttime")) {
                        data.mStartTime = info.getString("starttime");
                    }
                    if(isHasJsonParam(info, "stoptime")) {
                        data.mEndTime = info.getString("stoptime");
                    }
                    if(isHasJsonParam(info, "fulldescription")) {
                        data.mFullDescription = info.getString("fulldescription");
                    }
                    if(isHasJsonParam(info, "affectstraffic")) {
                        data.mImpacting = info.getBoolean("affectstraffic");
                    }
                    if(isHasJsonParam(info, "incidenttype")) {
                        data.mType = info.getInt("incidenttype");
                    }
                    // The attribute object is created whenever "info" exists, even without a
                    // roadName key, so getEventCodeAttribute is non-null only for entries that had
                    // info.
                    data.mEventCodeAttribute = new InrixIncidentEventCodeAttribute();
                    if(isHasJsonParam(info, "roadName")) {
                        data.mEventCodeAttribute.roadName = info.getString("roadName");
                    }
                }
                list.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A type mismatch, such as a non-object element or a non-numeric severity string,
            // discards every entry parsed so far, so callers get all entries or none.
            list.clear();
        }


        return list;
    }

    private static boolean isHasJsonParam(JSONObject jsonObject, String propertyName) {
        // A key counts only if it is present and not JSON null; for example, {"lat": null} leaves
        // latitude at its default.
        return jsonObject.has(propertyName) && !jsonObject.isNull(propertyName);
    }

    public String getIncidentId() { return mIncidentId; }
    public final synchronized int getType() {return mType;}
    /**
     * Builds a new LatLng on each call from the stored coordinates.
     */
    public final synchronized LatLng getPoint() {return new LatLng(mLatitude, mLongitude);}
    public final synchronized String getFullDescription() {return mFullDescription;}
    public final synchronized Marker getMarker() { return mMarker; }
    public final synchronized void setMarker(Marker marker) {mMarker = marker;}
    /**
     * Call only after setMarker with a non-null marker. The reference is cleared after removal
     * from the map, so getMarker then returns null.
     */
    public final synchronized void removeMarker() {
        mMarker.remove();
        mMarker = null;
    }
    public final synchronized void setNearest(boolean nearest) {mNearest = nearest;}
    public synchronized boolean getNearest() { return mNearest; }
    public InrixIncidentEventCodeAttribute getEventCodeAttribute() {return mEventCodeAttribute;}
}
