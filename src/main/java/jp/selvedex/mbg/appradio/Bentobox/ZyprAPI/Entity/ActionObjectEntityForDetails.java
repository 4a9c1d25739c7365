/*
 * Holds one result item decoded from JSON through the JSONIC name hints and passes it between
 * Android components as a Parcelable. Most fields are filled either from the JSON key named in
 * their hint or by readFromParcel, which must read in exactly the order writeToParcel writes.
 * Fields marked ignore are set only by callers: three of them are carried in the parcel, while the
 * marker and pin-icon fields stay with the object. Accessors lock on the instance, and
 * toActionObjectEntity flattens the item into an ActionObjectEntity, joining category names
 * through a shared static builder.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;

import net.arnx.jsonic.JSONHint;

public class ActionObjectEntityForDetails implements Parcelable {
    /**
     * Shared by every instance and visible to the whole package; toActionObjectEntity touches it
     * only inside synchronized (sStrBuilder), so two concurrent conversions cannot mix their
     * category text.
     */
    static final StringBuilder sStrBuilder = new StringBuilder();

    @JSONHint(name = "type")
    private String mType = "";

    @JSONHint(name = "tag")
    private String mTag = "";

    @JSONHint(name = "display")
    private String mDisplay = "";

    @JSONHint(name = "actions")
    private ArrayList<ActionsEntity> mActions = null;

    @JSONHint(name = "service")
    private String mService = "";

    @JSONHint(name = "service_icon_uri")
    private String mServiceIconUri = "";

    @JSONHint(name = "service_item_id")
    private String mServiceItemId = "";

    @JSONHint(name = "service_action_uri")
    private String mServiceActionUri = "";

    @JSONHint(name = "global_item_id")
    private String mGlobalItemId = "";

    @JSONHint(name = "list_priority")
    private int mListPriority = 0;

    @JSONHint(name = "name")
    private String mName = "";

    @JSONHint(name = "description")
    private String mDescription = "";

    /**
     * Like mRatingCount and mDistance, this starts at -1 rather than 0 until something sets it.
     */
    @JSONHint(name = "rating")
    private float mRating = -1;

    @JSONHint(name = "rating_icon_uri")
    private String mRatingIconUri = "";

    @JSONHint(name = "rating_count")
    private int mRatingCount = -1;

    @JSONHint(name = "icon_uri")
    private String mIconUri = "";

    @JSONHint(name = "category_icon_uri")
    private String mCategoryIconUri = "";

    /**
     * Has no initializer, so it is false until set.
     */
    @JSONHint(name = "is_ad")
    private boolean mIsAd;

    @JSONHint(name = "distance")
    private float mDistance = -1;

    @JSONHint(name = "point")
    private PointEntity mPoint = null;

    @JSONHint(name = "info")
    private InfoObjectEntity mInfo = null;

    /**
     * Not mapped from JSON, but still written to and read from the parcel after mInfo, together
     * with mSubName and mLevel.
     */
    @JSONHint(ignore = true)
    private int mIconResId = -1;
    @JSONHint(ignore = true)
    private String mSubName = "";
    @JSONHint(ignore = true)
    private int mLevel = 1;

    /**
     * This field and the three below are neither JSON-mapped nor parcelled, so an object rebuilt
     * from a parcel has null markers, a null mPinIconNum and mPinIcon back at its initializer
     * value.
     */
    @JSONHint(ignore = true)
    private Marker mMarker = null;

    @JSONHint(ignore = true)
    private Marker mDummyMarker = null;

    /**
     * The initializer runs each time an instance is created, including JSON decoding and parcel
     * restores, so getInstance() and getIcon are called every time.
     */
    @JSONHint(ignore = true)
    private BitmapDescriptor mPinIcon = MapOptionsManager.getInstance().getIcon(R.drawable.p4300_poi_list);

    @JSONHint(ignore = true)
    private BitmapDescriptor mPinIconNum = null;

    public ActionObjectEntityForDetails() {
    }

    /**
     * Used only by CREATOR; field initializers run first, and readFromParcel then overwrites every
     * parcelled field.
     */
    private ActionObjectEntityForDetails(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * The reads must match writeToParcel in type and order, because the parcel has no field names.
     * Swapping two readString calls here alone silently swaps those two values, and swapping a
     * readInt with a readString misreads every later field.
     */
    private void readFromParcel(Parcel parcel) {
        mType = parcel.readString();
        mTag = parcel.readString();
        mDisplay = parcel.readString();
        mService = parcel.readString();
        mServiceIconUri = parcel.readString();
        mServiceItemId = parcel.readString();
        mServiceActionUri = parcel.readString();
        mGlobalItemId = parcel.readString();
        mListPriority = parcel.readInt();
        mName = parcel.readString();
        mDescription = parcel.readString();
        mRating = parcel.readFloat();
        mRatingIconUri = parcel.readString();
        mRatingCount = parcel.readInt();
        mDistance = parcel.readFloat();
        mPoint = parcel.readParcelable(LatLng.class.getClassLoader());
        mIconUri = parcel.readString();
        mCategoryIconUri = parcel.readString();
        // The boolean travels as an int: 1 means true and 0 means false, matching the writeInt in
        // writeToParcel.
        mIsAd = parcel.readInt() == 1 ? true : false;
        mActions = parcel.createTypedArrayList(ActionsEntity.CREATOR);
        mInfo = parcel.readParcelable(InfoObjectEntity.class.getClassLoader());

        // These three caller-set fields come last in both methods, and any new parcelled field
        // must go at the same position in both.
        mIconResId = parcel.readInt();
        mSubName = parcel.readString();
        mLevel = parcel.readInt();
    }

    /**
     * Android finds this static field by its name to rebuild instances; newArray creates the typed
     * arrays that parcelled arrays need.
     */
    public static final Parcelable.Creator<ActionObjectEntityForDetails> CREATOR = new Creator<ActionObjectEntityForDetails>() {

        @Override
        public ActionObjectEntityForDetails createFromParcel(Parcel parcel) {
            return new ActionObjectEntityForDetails(parcel);
        }

        @Override
        public ActionObjectEntityForDetails[] newArray(int size) {
            return new ActionObjectEntityForDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the parcel format that readFromParcel reads back. flags are passed on to
        // the nested mPoint and mInfo Parcelables.
        parcel.writeString(mType);
        parcel.writeString(mTag);
        parcel.writeString(mDisplay);
        parcel.writeString(mService);
        parcel.writeString(mServiceIconUri);
        parcel.writeString(mServiceItemId);
        parcel.writeString(mServiceActionUri);
        parcel.writeString(mGlobalItemId);
        parcel.writeInt(mListPriority);
        parcel.writeString(mName);
        parcel.writeString(mDescription);
        parcel.writeFloat(mRating);
        parcel.writeString(mRatingIconUri);
        parcel.writeInt(mRatingCount);
        parcel.writeFloat(mDistance);
        parcel.writeParcelable(mPoint, flags);
        parcel.writeString(mIconUri);
        parcel.writeString(mCategoryIconUri);
        parcel.writeInt(mIsAd ? 1 : 0);
        parcel.writeTypedList(mActions);
        parcel.writeParcelable(mInfo, flags);

        parcel.writeInt(mIconResId);
        parcel.writeString(mSubName);
        parcel.writeInt(mLevel);
    }

    /**
     * Every accessor locks on this instance, so a single get or set is atomic, but a sequence of
     * calls is not.
     */
    public final synchronized String getType() {
        return mType;
    }

    public final synchronized void setType(String type) {
        this.mType = type;
    }

    public final synchronized String getTag() {
        return mTag;
    }

    public final synchronized void setTag(String tag) {
        this.mTag = tag;
    }

    public final synchronized String getDisplay() {
        return mDisplay;
    }

    public final synchronized void setDisplay(String display) {
        this.mDisplay = display;
    }

    public final synchronized String getService() {
        return mService;
    }

    public final synchronized void setService(String service) {
        this.mService = service;
    }

    public final synchronized String getServiceIconUri() {
        return mServiceIconUri;
    }

    public final synchronized void setServiceIconUri(String serviceIconUri) {
        this.mServiceIconUri = serviceIconUri;
    }

    public final synchronized String getServiceItemId() {
        return mServiceItemId;
    }

    public final synchronized void setServiceItemId(String serviceItemId) {
        this.mServiceItemId = serviceItemId;
    }

    public final synchronized String getServiceActionUri() {
        return mServiceActionUri;
    }

    public final synchronized void setServiceActionUri(String serviceActionUri) {
        this.mServiceActionUri = serviceActionUri;
    }

    public final synchronized String getGlobalItemId() {
        return mGlobalItemId;
    }

    public final synchronized void setGlobalItemId(String globalItemId) {
        this.mGlobalItemId = globalItemId;
    }

    public final synchronized int getListPriority() {
        return mListPriority;
    }

    public final synchronized void setListPriority(int listPriority) {
        this.mListPriority = listPriority;
    }

    public final synchronized String getName() {
        return mName;
    }

    public final synchronized void setName(String name) {
        this.mName = name;
    }

    public final synchronized String getDescription() {
        return mDescription;
    }

    public final synchronized void setDescription(String description) {
        this.mDescription = description;
    }

    public final synchronized float getRating() {
        return mRating;
    }

    public final synchronized void setRating(float rating) {
        this.mRating = rating;
    }

    public final synchronized String getRatingIconUri() {
        return mRatingIconUri;
    }

    public final synchronized void setRatingIconUri(String ratingIconUri) {
        this.mRatingIconUri = ratingIconUri;
    }

    public final synchronized int getRatingCount() {
        return mRatingCount;
    }

    public final synchronized void setRatingCount(int ratingCount) {
        this.mRatingCount = ratingCount;
    }

    public final synchronized float getDistance() {
        return mDistance;
    }

    public final synchronized void setDistance(float distance) {
        this.mDistance = distance;
    }

    /**
     * Returns null when no point is stored; otherwise the conversion is left to
     * PointEntity.getPoint().
     */
    public final synchronized LatLng getPoint() {
        if (mPoint == null) {
            return null;
        }
        return mPoint.getPoint();
    }

    /**
     * latLng must not be null. Narrowing to float keeps about 7 significant digits: near 35
     * degrees the step is about 0.0000038 degrees, roughly 0.4 m. Named apart from
     * setPoint(PointEntity), the one the JSON decoder fills.
     */
    public final synchronized void setLatLng(LatLng latLng) {
        // A new PointEntity replaces the reference, so an instance passed in earlier through
        // setPoint is not altered.
        PointEntity point = new PointEntity();
        point.setLat((float) latLng.latitude);
        point.setLng((float) latLng.longitude);
        mPoint = point;
    }

    /**
     * Stores the given reference, so later changes to pointEntity show through getPoint.
     */
    public final synchronized void setPoint(PointEntity pointEntity) {
        mPoint = pointEntity;
    }

    public final synchronized String getIconUri() {
        return mIconUri;
    }

    public final synchronized void setIconUri(String iconUri) {
        this.mIconUri = iconUri;
    }

    public final synchronized String getCategoryIconUri() {
        return mCategoryIconUri;
    }

    public final synchronized void setCategoryIconUri(String caategoryIconUri) {
        this.mCategoryIconUri = caategoryIconUri;
    }

    public final synchronized boolean isAd() {
        return mIsAd;
    }

    public final synchronized void setIsAd(boolean isAd) {
        this.mIsAd = isAd;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object and what it later
     * writes to a parcel.
     */
    public final synchronized ArrayList<ActionsEntity> getActions() {
        return mActions;
    }

    public final synchronized void setActions(ArrayList<ActionsEntity> actions) {
        this.mActions = actions;
    }

    public final synchronized InfoObjectEntity getInfo() {
        return mInfo;
    }

    public final synchronized void setInfo(InfoObjectEntity info) {
        this.mInfo = info;
    }

    public final synchronized int getIconResId() {
        return mIconResId;
    }

    public final synchronized void setIconResId(int resId) {
        mIconResId = resId;
    }

    public final synchronized String getSubName() {
        return mSubName;
    }

    public final synchronized void setSubName(String subName) {
        mSubName = subName;
    }

    public final synchronized int getLevel() {
        return mLevel;
    }

    public final synchronized void setLevel(int level) {
        mLevel = level;
    }

    public final synchronized Marker getMarker() {
        return mMarker;
    }

    public final synchronized void setMarker(Marker marker) {
        mMarker = marker;
    }

    public final synchronized Marker getDummyMarker() {
        return mDummyMarker;
    }

    public final synchronized void setDummyMarker(Marker marker) {
        mDummyMarker = marker;
    }

    public final synchronized BitmapDescriptor getPinIcon() {
        return mPinIcon;
    }

    public final synchronized void setPinIcon(BitmapDescriptor icon) {
        mPinIcon = icon;
    }

    public final synchronized BitmapDescriptor getPinIconNum() {
        return mPinIconNum;
    }

    public final synchronized void setPinIconNum(BitmapDescriptor icon) {
        mPinIconNum = icon;
    }

    /**
     * Convert to ActionObjectEntity.
     *
     * @return {@link ActionObjectEntity}
     */
    public ActionObjectEntity toActionObjectEntity() {
        // The method is not synchronized, so each getter takes the lock on its own and a
        // concurrent setter may run between reads.
        ActionObjectEntity result = new ActionObjectEntity();
        result.setName(getName());
        result.setDistance(getDistance());

        InfoObjectEntity infoEntity = getInfo();
        // Stays null when info or its category list is missing, and then the category string is
        // empty.
        ArrayList<CategoriesEntity> categoryList = null;
        if (infoEntity !=  null) {
            categoryList = infoEntity.getCategories();
        }
        // The builder is static, so the whole build and read must happen under its lock; toString
        // copies the text before the lock is released.
        synchronized (sStrBuilder) {
        sStrBuilder.setLength(0);
        if (categoryList != null) {
            // Each name is followed by a comma, so categories Cafe and Bakery give "Cafe,Bakery,"
            // and, after the trim, "Cafe,Bakery". A null name is appended as the text null.
            for (CategoriesEntity categoryEntity : categoryList) {
                sStrBuilder.append(categoryEntity.getName());
                sStrBuilder.append(",");
            }
        }
        // Drop the trailing separator
        if (sStrBuilder.length() > 0) {
            // This runs only after at least one name and comma have been appended, so length - 1
            // always points at that last comma.
            sStrBuilder.deleteCharAt(sStrBuilder.length() - 1);
        }
        result.setCategory(sStrBuilder.toString());
        }
        result.setInfo(infoEntity);
        result.setIconUri(getIconUri());
        result.setServiceActionUri(getServiceActionUri());

        // The flat service fields become a nested ServiceEntity.
        ServiceEntity serviceEntity = new ServiceEntity();
        serviceEntity.setService_icon_uri(getServiceIconUri());
        serviceEntity.setService(getService());
        result.setService(serviceEntity);

        // The rating count and the rating icon URI move into a nested RatingEntity.
        RatingEntity ratingEntity = new RatingEntity();
        ratingEntity.setRating_count(getRatingCount());
        ratingEntity.setRating_icon_uri(getRatingIconUri());
        result.setRating(ratingEntity);

        LocationEntity locationEntity = new LocationEntity();
        AddressEntity addressEntity = null;
        if (infoEntity != null) {
            addressEntity = infoEntity.getAddress();
        }
        PointEntity pointEntity = new PointEntity();
        // A point must be set: getPoint() is used directly here, so an object with no point throws
        // NullPointerException. The narrowing from double to float matches setLatLng.
        pointEntity.setLat((float) getPoint().latitude);
        pointEntity.setLng((float) getPoint().longitude);
        // Only the first phone is kept, and a null or empty list leaves the location's phone null.
        ArrayList<PhoneEntity> phones = infoEntity != null ? infoEntity.getPhones() : null;
        locationEntity.setAddress(addressEntity);
        locationEntity.setPoint(pointEntity);
        locationEntity.setPhones(phones != null && !phones.isEmpty() ? phones.get(0) : null);
        result.setLocation(locationEntity);
        return result;
    }
}
