/*
 * Carries a route for the map: distance and duration text, the ordered coordinates of the path,
 * its start and end points, and a marker drawable id. It also holds details of the target element
 * such as id, title, URL, type, location, category, service and rating. writeToParcel and the
 * private Parcel constructor handle the same thirteen fields in the same order, and CREATOR
 * rebuilds items through that constructor. The drawable id is not parcelled, so an unparcelled
 * item reverts to the default pin. Coordinates are appended one at a time with addLatLng and read
 * by index or as the whole list.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.LocationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.RatingEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ServiceEntity;

/**
 * Directionアイテム
 */
public class DirectionItem implements Parcelable {
    private String mDistanceVal = null;
    private String mDurationVal = null;
    private ArrayList<LatLng> mLatLngs = null;
    private LatLng mStartPoint = null;
    private LatLng mEndPoint = null;
    /**
     * Defaults to the other-destination pin drawable and is kept only in memory.
     */
    private int mResId = R.drawable.p4053_otherdestpin;
    // ZypエレメントID
    private String mId = null;
    // Zypタイトル
    private String mTitle = null;
    // Zyp url
    private String mUrl = null;
    // Zyp type
    private String mType = null;

    // POI
    /**
     * TYPE POI
     */
    public static final String TYPE_POI = "POI";
    // EVENT
    /**
     * TYPE EVENT
     */
    public static final String TYPE_EVENT = "EVENT";
    // LOCATION
    /**
     * TYPE LOCATION
     */
    public static final String TYPE_LOCATION = "LOCATION";

    public DirectionItem() {
        // The list exists from construction, so addLatLng and getLatLngLength need no null check
        // on an item made this way.
        mLatLngs = new ArrayList<LatLng>();
    }

    private DirectionItem(Parcel in) {
        mDistanceVal = in.readString();
        mDurationVal = in.readString();
        // createTypedArrayList reads back the list written by writeTypedList and keeps the
        // coordinate order. Each read here must stay in the same position as its write in
        // writeToParcel, or later fields are read from the wrong bytes.
        mLatLngs = in.createTypedArrayList(LatLng.CREATOR);

        mStartPoint = in.readParcelable(LatLng.class.getClassLoader());
        mEndPoint = in.readParcelable(LatLng.class.getClassLoader());
        mId = in.readString();
        mTitle = in.readString();
        mUrl = in.readString();
        mType = in.readString();
        mLocation = in.readParcelable(LocationEntity.class.getClassLoader());
        mCategory = in.readString();
        mService = in.readParcelable(ServiceEntity.class.getClassLoader());
        mRating = in.readParcelable(RatingEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDistanceVal);
        dest.writeString(mDurationVal);
        // Adding a field means adding its write here and its read in the Parcel constructor at the
        // same position.
        dest.writeTypedList(mLatLngs);

        dest.writeParcelable(mStartPoint, flags);
        dest.writeParcelable(mEndPoint, flags);
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mUrl);
        dest.writeString(mType);
        dest.writeParcelable(mLocation,flags);
        dest.writeString(mCategory);
        dest.writeParcelable(mService,flags);
        dest.writeParcelable(mRating,flags);
    }

    public static final Parcelable.Creator<DirectionItem> CREATOR = new Parcelable.Creator<DirectionItem>() {
        public DirectionItem createFromParcel(Parcel in) {
            return new DirectionItem(in);
        }

        public DirectionItem[] newArray(int size) {
            return new DirectionItem[size];
        }
    };

    /**
     * 基点から目的地までの距離を取得する(文字列型)
     *
     * @return 距離
     */
    public final synchronized String getDistanceVal() {
        // Distance and duration are held as preformatted strings, not numbers, and stay null until
        // set.
        return mDistanceVal;
    }

    /**
     * 基点から目的地までの距離を設定する
     *
     * @param distanceVal 距離
     */
    public final synchronized void setDistanceVal(String distanceVal) {
        this.mDistanceVal = distanceVal;
    }

    /**
     * 所要時間の取得(文字列型)
     *
     * @return 所要時間
     */
    public final synchronized String getDurationVal() {
        return mDurationVal;
    }

    /**
     * 所要時間の設定
     *
     * @param durationVal 所要時間
     */
    public final synchronized void setDurationVal(String durationVal) {
        this.mDurationVal = durationVal;
    }

    /**
     * ルートを構成する座標を追加します。
     *
     * @param latLng 座標
     */
    public final synchronized void addLatLng(LatLng latLng) {
        // Appends to the end, so the order of calls is the order of the route; for example, three
        // calls give positions 0, 1 and 2.
        mLatLngs.add(latLng);
    }

    /**
     * ルートを構成する座標を取得します。
     *
     * @param position 順序番号
     * @return LatLng 座標
     */
    public final synchronized LatLng getLatLng(int position) {
        // A position outside 0 to getLatLngLength()-1 makes ArrayList.get throw
        // IndexOutOfBoundsException.
        LatLng latLng = mLatLngs.get(position);

        return latLng;
    }

    /**
     * ルートを構成する座標の数の取得
     *
     * @return ルートを構成する座標の数
     */
    public final synchronized int getLatLngLength() {
        return mLatLngs.size();
    }

    /**
     * ルート構成する座標を取得する
     *
     * @return ルートを構成する座標
     */
    public final synchronized ArrayList<LatLng> getLatLngs() {
        // Returns the internal list itself, so changes made through it alter this item's route
        // without taking this item's lock.
        return mLatLngs;
    }

    /**
     * ルート検索の始点となる座標を取得する
     *
     * @return 始点となる座標
     */
    public final synchronized LatLng getStartPoint() {
        return mStartPoint;
    }

    /**
     * ルート検索の始点となる座標を設定する
     *
     * @param startPoint 始点となる座標
     */
    public final synchronized void setStartPoint(LatLng startPoint) {
        this.mStartPoint = startPoint;
    }

    /**
     * ルート検索の終点となる座標を取得する
     *
     * @return 終点となる座標
     */
    public final synchronized LatLng getEndPoint() {
        return mEndPoint;
    }

    /**
     * ルート検索の終点となる座標を設定する
     *
     * @param endPoint 終点となる座標
     */
    public final synchronized void setEndPoint(LatLng endPoint) {
        this.mEndPoint = endPoint;
    }

    /**
     * リソースIDの取得
     *
     * @return リソースID
     */
    public final synchronized int getResId() {
        return mResId;
    }

    /**
     * リソースIDの設定
     *
     * @param resId リソースID
     */
    public final synchronized void setResId(int resId) {
        // Any int is stored. The value is not written to a Parcel, so setResId must be called
        // again on an unparcelled item to keep a non-default drawable.
        this.mResId = resId;
    }

    /**
     * ZyprのエレメントIDを取得します。
     *
     * @return ZyprのエレメントID
     */
    public final synchronized String getId() {
        return mId;
    }

    /**
     * ZyprのエレメントIDを設定します。
     *
     * @param id ZyprのエレメントID
     */
    public final synchronized void setId(String id) {
        this.mId = id;
    }

    /**
     * サービスタイトルを取得します。
     *
     * @return サービスのタイトル
     */
    public final synchronized String getTitle() {
        return mTitle;
    }

    /**
     * サービスタイトルを設定します。
     *
     * @param title サービスタイトル
     */
    public final synchronized void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * ZyprのエレメントURLを取得します。
     *
     * @return ZyprのエレメントURL
     */
    public final synchronized String getUrl() {
        return mUrl;
    }

    /**
     * ZyprのエレメントURLを設定します。
     *
     * @param url ZyprのエレメントURL
     */
    public final synchronized void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * サービスタイプを取得します。
     *
     * @return サービスタイプ
     */
    public final synchronized String getType() {
        return mType;
    }

    /**
     * サービスタイプを設定します。
     *
     * @param type サービスタイプ
     */
    public final synchronized void setType(String type) {
        this.mType = type;
    }

    /**
     * These four fields have package access and their accessors take no lock, unlike the fields
     * above. They are still parcelled, after the type.
     */
    LocationEntity mLocation;
    String mCategory;
    ServiceEntity mService;
    RatingEntity mRating;

    public void setLocation(LocationEntity location) {
        mLocation = location;
    }

    public LocationEntity getLocation() {
        return mLocation;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setService(ServiceEntity service) {
        mService = service;
    }

    public ServiceEntity getService() {
        return mService;
    }

    public void setRating(RatingEntity rating) {
        mRating = rating;
    }

    public RatingEntity getRating() {
        return mRating;
    }
}
