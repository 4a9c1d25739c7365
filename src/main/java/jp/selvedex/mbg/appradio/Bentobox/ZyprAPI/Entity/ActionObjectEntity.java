/*
 * Holds one item decoded from JSON, where JSONIC maps each @JSONHint name onto a field, together
 * with local map state (marker, pin icons, level, sub name) that the JSON decoder skips. Instances
 * pass between Android components as a Parcelable: writeToParcel flattens the fields in a fixed
 * order and the private Parcel constructor, reached through CREATOR, reads them back in exactly
 * that order. Every accessor except getCacheKey is synchronized on the instance, so reads and
 * writes from different threads take the same lock. getPoint and getDistance look first at the
 * item's own fields and then at the nested LocationEntity.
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
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import net.arnx.jsonic.JSONHint;

public class ActionObjectEntity implements Parcelable {
    /**
     * Each string field starts as an empty string rather than null, so a JSON object that omits a
     * key leaves that field empty; object and list fields start as null instead.
     */
    @JSONHint(name = "type") private String        mType            = "";
    @JSONHint(name = "tag") private String         mTag             = "";
    @JSONHint(name = "display") private String     mDisplay         = "";
    @JSONHint(name = "service_icon_uri") private String mServiceIconUri  = "";
    @JSONHint(name = "service_item_id") private String  mServiceItemId   = "";
    @JSONHint(name = "service_action_uri") private String mServiceActionUri = "";
    @JSONHint(name = "global_item_id") private String   mGlobalItemId    = "";
    @JSONHint(name = "list_priority") private int       mListPriority    = 0;
    @JSONHint(name = "name") private String         mName            = "";
    @JSONHint(name = "description") private String   mDescription     = "";
    @JSONHint(name = "point") private PointEntity     mPoint           = null;
    @JSONHint(name = "icon_uri") private String      mIconUri         = "";
    @JSONHint(name = "category_icon_uri") private String mCategoryIconUri = "";
    @JSONHint(name = "actions") private ArrayList<ActionsEntity> mActions    = null;
    @JSONHint(name = "info") private InfoObjectEntity mInfo           = null;

    /**
     * Fields marked ignore are never filled or written by the JSON decoder; they carry state the
     * app sets after decoding, such as the map level, which starts at 1.
     */
    @JSONHint(ignore = true) private int               mIconResId       = -1;
    @JSONHint(ignore = true) private String            mSubName         = "";
    @JSONHint(ignore = true) private int               mLevel           = 1;
    @JSONHint(ignore = true) private Marker            mMarker          = null;
    @JSONHint(ignore = true) private Marker            mDummyMarker     = null;
    /**
     * Runs in both constructors, including the Parcel one, so a freshly decoded or unparcelled
     * item always starts with the default list pin from the MapOptionsManager singleton.
     */
    @JSONHint(ignore = true) private BitmapDescriptor  mPinIcon         = MapOptionsManager.getInstance()
                                                                            .getIcon(R.drawable.p4300_poi_list);
    @JSONHint(ignore = true) private BitmapDescriptor  mPinIconNum      = null;

    /**
     * Like the fields below it this is package-private, so classes in the same package can touch
     * it directly without taking the lock the accessors use.
     */
    @JSONHint(name = "rating") RatingEntity          mRating          = null;
    /**
     * Has no explicit default, so it is false unless the JSON carries is_ad or setIsAd is called.
     */
    @JSONHint(name="is_ad")   private boolean         mIsAd;
    @JSONHint(name="icon")
    String    mIcon;
    @JSONHint(name="location")
    LocationEntity mLocation;
    @JSONHint(name="service")
    ServiceEntity mService;
    @JSONHint(name="category")
    String    mCategory;
    @JSONHint(name="sub_menu")
    boolean   mSubMenu;

    /**
     * Android calls this to rebuild items from a Parcel; newArray only allocates an array of nulls
     * of the requested size.
     */
    public static final Creator<ActionObjectEntity> CREATOR = new Creator<ActionObjectEntity>() {
        @Override
        public ActionObjectEntity createFromParcel(Parcel in) {
            return new ActionObjectEntity(in);
        }

        @Override
        public ActionObjectEntity[] newArray(int size) {
            return new ActionObjectEntity[size];
        }
    };

    /**
     * The decoder needs a no-argument constructor; it leaves every field at its declared default
     * until decoded values are assigned.
     */
    public ActionObjectEntity() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; inserting, removing or
     * reordering one read shifts every later value into the wrong field or type.
     */
    private ActionObjectEntity(Parcel in) {
        mType = in.readString();
        mTag = in.readString();
        mDisplay = in.readString();
        mServiceIconUri = in.readString();
        mServiceItemId = in.readString();
        mServiceActionUri = in.readString();
        mGlobalItemId = in.readString();
        mListPriority = in.readInt();
        mName = in.readString();
        mDescription = in.readString();
        mPoint = in.readParcelable(LatLng.class.getClassLoader());
        mIconUri = in.readString();
        mCategoryIconUri = in.readString();
        // Mirrors the int written for mIsAd: 1 becomes true, any other value false.
        mIsAd = (in.readInt() == 1 ? true : false);
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        mActions = in.createTypedArrayList(ActionsEntity.CREATOR);
        mInfo = in.readParcelable(InfoObjectEntity.class.getClassLoader());
        mIconResId = in.readInt();
        mSubName = in.readString();
        mLevel = in.readInt();

        mIcon     = in.readString();
        mRating   = in.readParcelable(RatingEntity.class.getClassLoader());
        mLocation = in.readParcelable(LocationEntity.class.getClassLoader());
        mService  = in.readParcelable(ServiceEntity.class.getClassLoader());
        mCategory = in.readString();
        // mSubMenu travels as a one-element boolean array, so a one-element array must be read
        // back before indexing element 0.
        boolean[] boolArray = new boolean[1];
        in.readBooleanArray(boolArray);
        mSubMenu = boolArray[0];
    }


    /**
     * mMarker, mDummyMarker, mPinIcon and mPinIconNum are not written, so on the receiving side
     * the markers and numbered pin are null and the pin icon reverts to the default from the field
     * initializer.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mType);
        out.writeString(mTag);
        out.writeString(mDisplay);
        out.writeString(mServiceIconUri);
        out.writeString(mServiceItemId);
        out.writeString(mServiceActionUri);
        out.writeString(mGlobalItemId);
        out.writeInt(mListPriority);
        out.writeString(mName);
        out.writeString(mDescription);
        out.writeParcelable(mPoint, flags);
        out.writeString(mIconUri);
        out.writeString(mCategoryIconUri);
        // Booleans are encoded as 1 or 0 to match the comparison in the Parcel constructor.
        out.writeInt(mIsAd ? 1 : 0);
        // Writes a length followed by each element through ActionsEntity's own writeToParcel; a
        // null list is written as a marker that reads back as null.
        out.writeTypedList(mActions);
        out.writeParcelable(mInfo, flags);
        out.writeInt(mIconResId);
        out.writeString(mSubName);
        out.writeInt(mLevel);

        // Fields from here on are appended after mLevel; any new field must be added at the same
        // position in both this method and the Parcel constructor.
        out.writeString(mIcon);
        out.writeParcelable(mRating, flags);
        out.writeParcelable(mLocation, flags);
        out.writeParcelable(mService, flags);
        out.writeString(mCategory);
        // Wrapped in an array of length 1 to match the readBooleanArray call on the reading side,
        // which expects the same length.
        boolean[] boolArray = {mSubMenu};
        out.writeBooleanArray(boolArray);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * タイプを取得する
     *
     * @return タイプ
     */
    public final synchronized String getType() {
        // Each getter and setter holds the instance lock only for a single field access, so
        // reading several fields in a row is not atomic as a group.
        return mType;
    }

    /**
     * タイプを設定する
     *
     * @param type タイプ
     */
    public final synchronized void setType(String type) {
        mType = type;
    }

    /**
     * タグを取得する
     *
     * @return タグを取得する
     */
    public final synchronized String getTag() {
        return mTag;
    }

    /**
     * タグを設定する
     *
     * @param tag
     */
    public final synchronized void setTag(String tag) {
        mTag = tag;
    }

    /**
     * Displayを取得する
     *
     * @return display文字列
     */
    public final synchronized String getDisplay() {
        return mDisplay;
    }

    /**
     * Displayを設定する
     *
     * @param display
     */
    public final synchronized void setDisplay(String display) {
        mDisplay = display;
    }

    /**
     * サービスアイコンのURLを取得する
     *
     * @return サービスアイコンのURL
     */
    public final synchronized String getServiceIconUri() {
        return mServiceIconUri;
    }

    /**
     * サービスアイコンのURLを設定する
     *
     * @param serviceIconUri
     */
    public final synchronized void setServiceIconUri(String serviceIconUri) {
        mServiceIconUri = serviceIconUri;
    }

    /**
     * サービスアイテムIDを取得する
     *
     * @return サービスアイテムID
     */
    public final synchronized String getServiceItemId() {
        return mServiceItemId;
    }

    /**
     * サービスアイテムIDを設定する
     *
     * @param serviceItemId
     */
    public final synchronized void setServiceItemId(String serviceItemId) {
        mServiceItemId = serviceItemId;
    }

    /**
     * サービスアクションURIを取得する
     *
     * @return サービスアクションURI
     */
    public final synchronized String getServiceActionUri() {
        return mServiceActionUri;
    }

    /**
     * サービスアクションURIを設定する
     *
     * @param serviceActionUri
     */
    public final synchronized void setServiceActionUri(String serviceActionUri) {
        mServiceActionUri = serviceActionUri;
    }

    /**
     * グローバルアイテムIDを取得する
     *
     * @return グローバルアイテムID
     */
    public final synchronized String getGlobalItemId() {
        return mGlobalItemId;
    }

    /**
     * グローバルアイテムIDを設定する
     *
     * @param globalItemId
     */
    public final synchronized void setGlobalItemId(String globalItemId) {
        mGlobalItemId = globalItemId;
    }

    /**
     * リストPriorityを取得する
     *
     * @return priority
     */
    public final synchronized int getListPriority() {
        return mListPriority;
    }

    /**
     * リストPriorityを設定する
     *
     * @param priority
     */
    public final synchronized void setListPriority(int priority) {
        mListPriority = priority;
    }

    /**
     * 名前を取得する
     *
     * @return 名前
     */
    public final synchronized String getName() {
        return mName;
    }

    /**
     * 名前を設定する
     *
     * @param name 名前文字列
     */
    public final synchronized void setName(String name) {
        mName = name;
    }

    /**
     * 説明を取得する
     *
     * @return 説明
     */
    public final synchronized String getDescription() {
        return mDescription;
    }

    /**
     * 説明を設定する
     *
     * @param description 説明
     */
    public final synchronized void setDescription(String description) {
        mDescription = description;
    }

    /**
     * 距離を取得する
     *
     * @return 距離
     */
    public final synchronized float getDistance() {
        // -1 is returned when there is no nested location, e.g. an item decoded without a location
        // key; callers can test for a negative value.
        float distance = -1f;
        if (null != mLocation) {
            distance = mLocation.getDistance();
        }
        return distance;
    }

    /**
     * 距離を設定する
     *
     * @param distance 距離
     */
    public final synchronized void setDistance(float distance) {
        if (null == mLocation) {
            // Creates an empty LocationEntity on demand so a distance can be stored even when the
            // JSON had no location; afterwards getLocation no longer returns null.
            mLocation = new LocationEntity();
        }
        mLocation.setDistance(distance);
    }

    /**
     * 座標を取得する
     *
     * @return 座標
     */
    public final synchronized LatLng getPoint() {
        // Prefers the item's own point; only when it is null does it fall back to the point inside
        // the nested location.
        if (null == mPoint) {
            if (null == mLocation || null == mLocation.getPoint()) {
                // Both the location and its point must be present for the fallback; if either is
                // null the result is null.
                return null;
            }
            return mLocation.getPoint().getPoint();
        }
        return mPoint.getPoint();
    }

    /**
     * 座標を設定する. Named apart from setPoint(PointEntity), the one the JSON decoder fills.
     *
     * @param point 座標
     */
    public final synchronized void setLatLng(LatLng point) {
        // A null argument throws NullPointerException when latitude is read. Coordinates are
        // narrowed from double to float, so a latitude of 35.6812345678 is kept only to within a
        // few millionths of a degree.
        PointEntity entity = new PointEntity();
        entity.setLat((float) point.latitude);
        entity.setLng((float) point.longitude);
        // A new PointEntity replaces any earlier point, so getPoint then returns this value even
        // if a location point also exists.
        mPoint = entity;
    }

    /**
     * 座標を設定する
     *
     * @param point 座標
     */
    public final synchronized void setPoint(PointEntity point) {
        // Stores the caller's object itself; later changes to that PointEntity are visible through
        // getPoint.
        mPoint = point;
    }

    /**
     * アイコンURLを取得する
     *
     * @return iconUri アイコンURL
     */
    public final synchronized String getIconUri() {
        return mIconUri;
    }

    /**
     * アイコンURLを設定する
     *
     * @param iconUri アイコンURL
     */
    public final synchronized void setIconUri(String iconUri) {
        mIconUri = iconUri;
    }

    /**
     * カテゴリーのイコンURLを取得する　
     *
     * @return categoryIconUri カテゴリーのイコンURL
     */
    public final synchronized String getCategoryIconUri() {
        return mCategoryIconUri;
    }

    /**
     * カテゴリーのイコンURLを設定する
     *
     * @param categoryIconUri カテゴリーのイコンURL
     */
    public final synchronized void setCategoryIconUri(String categoryIconUri) {
        mCategoryIconUri = categoryIconUri;
    }

    /**
     * 広告か否かを取得する　
     *
     * @return true:広告
     */
    public final synchronized boolean isAd() {
        return mIsAd;
    }

    /**
     * 広告か否かを設定する
     *
     * @param ad true:広告
     */
    public final synchronized void setIsAd(boolean ad) {
        mIsAd = ad;
    }

    /**
     * アクションリストを取得する
     *
     * @return actions アクションリスト
     */
    public final synchronized ArrayList<ActionsEntity> getActions() {
        // Returns the stored list itself, which may be null; changes made by the caller affect
        // this item.
        return mActions;
    }

    /**
     * アクションリストを設定する
     *
     * @param actions アクションリスト
     */
    public final synchronized void setActions(ArrayList<ActionsEntity> actions) {
        mActions = actions;
    }

    /**
     * インフォオブジェクトを取得する
     *
     * @return infoObj インフォオブジェクト
     */
    public final synchronized InfoObjectEntity getInfo() {
        return mInfo;
    }

    /**
     * インフォオブジェクトを設定する
     *
     * @param infoObj インフォオブジェクト
     */
    public final synchronized void setInfo(InfoObjectEntity infoObj) {
        mInfo = infoObj;
    }

    /**
     * アイコン画像IDを取得する
     *
     * @return アイコン画像ID
     */
    public final synchronized int getIconResId() {
        // Defaults to -1 until set; this value, unlike the markers, survives parcelling.
        return mIconResId;
    }

    /**
     * アイコン画像IDを設定する
     *
     * @param iconResId アイコン画像ID
     */
    public final synchronized void setIconResId(int iconResId) {
        mIconResId = iconResId;
    }

    /**
     * サブ名称を取得する
     *
     * @return サブ名称
     */
    public final synchronized String getSubName() {
        return mSubName;
    }

    /**
     * サブ名称を設定する
     *
     * @param subName サブ名称
     */
    public final synchronized void setSubName(String subName) {
        mSubName = subName;
    }

    /**
     * マップ強調レベルを取得する
     *
     * @return マップ強調レベル
     */
    public final synchronized int getLevel() {
        return mLevel;
    }

    /**
     * マップ強調レベルを設定する
     *
     * @param level マップ強調レベル
     */
    public final synchronized void setLevel(int level) {
        // Logs the new level together with the current name on every call before storing it.
        Log.getLog("extapi").d("ActionObjectEntity #setLevel level=" + level + " name=" + mName);
        mLevel = level;
    }

    /**
     * マーカーを取得する
     *
     * @return マーカー
     */
    public final synchronized Marker getMarker() {
        // Markers are kept only in memory and are not parcelled, so this returns null on a copy
        // rebuilt from a Parcel.
        return mMarker;
    }

    /**
     * マーカーを設定する
     *
     * @param marker マーカー
     */
    public final synchronized void setMarker(Marker marker) {
        mMarker = marker;
    }

    /**
     * ダミーマーカーを取得する
     *
     * @return ダミーマーカー
     */
    public final synchronized Marker getDummyMarker() {
        return mDummyMarker;
    }

    /**
     * ダミーマーカーを設定する
     *
     * @param marker ダミーマーカー
     */
    public final synchronized void setDummyMarker(Marker marker) {
        mDummyMarker = marker;
    }

    /**
     * マーカー画像を取得する
     *
     * @return マーカー画像
     */
    public final synchronized BitmapDescriptor getPinIcon() {
        // Returns the default list pin until setPinIcon replaces it; passing null leaves this
        // getter returning null.
        return mPinIcon;
    }

    /**
     * マーカー画像を設定する
     *
     * @param bitmapIcon マーカー画像
     */
    public final synchronized void setPinIcon(BitmapDescriptor bitmapIcon) {
        mPinIcon = bitmapIcon;
    }

    /**
     * マーカー画像(ナンバリング)を取得する
     *
     * @return マーカー画像(ナンバリング)
     */
    public final synchronized BitmapDescriptor getPinIconNum() {
        // Null until setPinIconNum is called, and null again after the item is parcelled.
        return mPinIconNum;
    }

    /**
     * マーカー画像(ナンバリング)を設定する
     *
     * @param bitmapIcon マーカー画像(ナンバリング)
     */
    public final synchronized void setPinIconNum(BitmapDescriptor bitmapIcon) {
        mPinIconNum = bitmapIcon;
    }

    public final synchronized void setIcon(String icon) {
        // Set by the decoder from the icon key; it is a separate field from mIconUri and
        // mServiceIconUri.
        mIcon = icon;
    }

    public final synchronized String getIcon() {
        return mIcon;
    }
    public final synchronized void setRating(RatingEntity rating) {
        mRating = rating;
    }

    public final synchronized RatingEntity getRating() {
        return mRating;
    }

    public final synchronized void setLocation(LocationEntity location) {
        // Replacing the location also changes what getDistance and the fallback in getPoint
        // return.
        mLocation = location;
    }

    public  final synchronized LocationEntity getLocation() {
        return mLocation;
    }

    public  final synchronized void setService(ServiceEntity service) {
        mService = service;
    }

    public  final synchronized ServiceEntity getService() {
        return mService;
    }

    public  final synchronized void setCategory(String category) {
        mCategory = category;
    }

    public  final synchronized String getCategory() {
        return mCategory;
    }

    public  final synchronized void setSubMenu(boolean subMenu) {
        mSubMenu = subMenu;
    }

    public final synchronized boolean hasSubMenu() {
        // Reflects the sub_menu key, which defaults to false when absent.
        return mSubMenu;
    }

    public String getCacheKey() {
        // Uses the name alone as the key, so two items with the same name map to the same key;
        // unlike the accessors, this method does not take the instance lock.
        return mName;
    }


}
