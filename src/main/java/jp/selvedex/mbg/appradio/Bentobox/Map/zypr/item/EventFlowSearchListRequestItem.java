/*
 * Carries the inputs of one event-flow search: a list of actions, the name of the action to run,
 * bounds, a page index, start and end dates, and a sort value. It can be passed as a Parcelable.
 * getUrl finds the action whose name matches and asks that action to build its URL from the map
 * returned by getRequestData. ZyprManager.getEventFlowSerch calls the no-argument getUrl, so both
 * the action list and the action name must be set first for a non-null URL.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.HashMap;
import java.util.List;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.WcitiesActionsEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class EventFlowSearchListRequestItem implements Parcelable {
    /****************************************************************
     * Constant
     ****************************************************************/
    private static final String TAG = EventFlowSearchListRequestItem.class.getSimpleName();

    /****************************************************************
     * Data field
     ****************************************************************/
    /** List of operations */
    private List<WcitiesActionsEntity> mActions = null;
    /**
     * Names the action that the no-argument getUrl looks for in mActions.
     */
    private String mActionName = null;
    /** LatLngBounds */
    private String mLatLngBounds = null;
    /** Indexer */
    private String mIndex = "1";
    /**
     * The start date, end date and sort value are plain strings passed through unchanged into the
     * request map.
     */
    private String mStartDate = null;
    private String mEndDate = null;
    private String mSort = null;

   /**
     * Default Constructor
     */
    public EventFlowSearchListRequestItem() {
        super();
    }

    /**
     * Constructor for Parcelable
     */
    private EventFlowSearchListRequestItem(Parcel in) {
        // Reads fields in the same order writeToParcel writes them. The actions come first as a
        // typed list rebuilt with WcitiesActionsEntity.CREATOR, then six strings follow.
        super();
        /** List of operations */
        mActions = in.createTypedArrayList(WcitiesActionsEntity.CREATOR);
        // A string read here is null if a null was written, including mIndex. So an item that
        // round-trips through a parcel keeps a null index rather than getting back the default
        // "1".
        mActionName = in.readString();
        /** LatLngBounds */
        mLatLngBounds = in.readString();
        /** Indexer */
        mIndex = in.readString();
        mStartDate = in.readString();
        mEndDate = in.readString();
        mSort = in.readString();
    }

    /**
     * writeToParcel for Parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        /** List of operations */
        dest.writeTypedList(mActions);
        // The write order here (actions, name, bounds, index, start, end, sort) must match the
        // reads in the parcel constructor exactly.
        dest.writeString(mActionName);
        /** LatLngBounds */
        dest.writeString(mLatLngBounds);
        /** Indexer */
        dest.writeString(mIndex);
        dest.writeString(mStartDate);
        dest.writeString(mEndDate);
        dest.writeString(mSort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator for Parcelable
     */
    public static final Creator<EventFlowSearchListRequestItem> CREATOR = new Creator<EventFlowSearchListRequestItem>() {
        /**
         * create for Parcelable
         */
        @Override
        public EventFlowSearchListRequestItem createFromParcel(Parcel in) {
            // Rebuilds an item through the private parcel constructor.
            return new EventFlowSearchListRequestItem(in);
        }

        /**
         * new array for Parcelable
         */
        @Override
        public EventFlowSearchListRequestItem[] newArray(int size) {
            return new EventFlowSearchListRequestItem[size];
        }
    };

    /**
     * @return Request parameters
     */
    public final HashMap<String, String> getRequestData() {
        // The action list and the action name are not part of this map; they are used only to
        // choose the URL.
        Log.getLog(TAG).d("getRequestData:START ");
        HashMap<String, String> data = new HashMap<String, String>();
        // Every key is always added, even when its value is null. The keys are literal strings
        // here rather than taken from a param enum.
        data.put("bounds", mLatLngBounds);
        // Unless setIndex was called, the index is sent as "1".
        data.put("index", mIndex);
        data.put("startdate", mStartDate);
        data.put("enddate", mEndDate);
        data.put("sortby", mSort);
        Log.getLog(TAG).d("getRequestData:END ");
        return data;
    }

    public List<WcitiesActionsEntity> getActions() {
        return mActions;
    }

    public void setActions(List<WcitiesActionsEntity> mActions) {
        // Stores the caller's list reference as given. Later changes to that list are seen by
        // getUrl.
        this.mActions = mActions;
    }

    public String getActionName() {
        return mActionName;
    }

    public void setActionName(String actionName){
        mActionName = actionName;
    }

    /**
     * @return bounds
     */
    public String getLatLngBounds() {
        return mLatLngBounds;
    }

    /**
     * @param bounds set bounds
     */
    public void setLatLngBounds(String bounds) {
        this.mLatLngBounds = bounds;
    }

    /**
     * Converts a LatLngBounds into the bounds string. It passes the south-west latitude and
     * longitude, then the north-east latitude and longitude, to ZyprUtility.createBounds. The
     * other overload stores an already built string unchanged.
     */
    public void setLatLngBounds( LatLngBounds bounds){
        mLatLngBounds = ZyprUtility.createBounds(
                                bounds.southwest.latitude,
                                bounds.southwest.longitude,
                                bounds.northeast.latitude,
                                bounds.northeast.longitude);
    }

    public String getIndex() {
        return mIndex;
    }

    public void setIndex(String index) {
        this.mIndex = index;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String start) {
        this.mStartDate = start;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String end) {
        this.mEndDate = end;
    }

    public String getSort() {
        return mSort;
    }

    public void setSort(String sort) {
        this.mSort = sort;
    }

    /**
     * Scans every action and keeps the URL of the last one whose name equals actionName, because
     * the loop does not stop at the first match. It returns null when mActions is null or nothing
     * matches. When the list holds at least one action, actionName must be non-null, because
     * equals is called on it.
     */
    public String getUrl(String actionName) {
        String requestUrl = null;
        if (mActions != null) {
            for (WcitiesActionsEntity action : mActions) {
                if(actionName.equals(action.getName())) {
                    // Each match calls getRequestData again, so the URL carries the bounds, index,
                    // dates and sort as they are at the moment of this call.
                    requestUrl = action.getActionUrl(getRequestData());
                }
            }
        }

        return requestUrl;
    }

    /**
     * Uses the stored action name, so setActionName and setActions must both be called before this
     * returns a URL.
     */
    public String getUrl() {
        return getUrl(mActionName);
    }
}
