/*
 * Wraps a geocoded Address together with a base point and derives display strings from them: a
 * main label, a region and country line, and the distance from the base point to the address. Only
 * the address and the base point are written to a Parcel, in that order, and the Parcel
 * constructor reads them back in the same order. The map marker is held in memory only and is null
 * after unparcelling. convertDestInformation wraps an item as a destination of the search-address
 * type.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.item;

import android.content.Context;
import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import jp.selvedex.mbg.appradio.Bentobox.Map.MapUtil;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * 住所情報アイテム
 */
public class AddressItem implements Parcelable {
    /** TAG名 */
    private static final String TAG = AddressItem.class.getSimpleName();
    /** ログ */
    private static final Log mLog = Log.getLog(TAG);
    /** 住所情報オブジェクト */
    private Address mAddress = null;
    /** ポイント */
    private LatLng mLatLng = null;
    /** マーカー */
    private Marker mMarker = null;

    /** 距離単位（キロメートル） */
    public static final int UNIT_KILOMETER = 2;
    /** 距離単位（マイル） */
    public static final int UNIT_MILE = 1;

    /**
     * コンストラクタ
     *
     * @param address 住所
     * @param latLng  座標
     */
    public AddressItem(Address address, LatLng latLng) {
        mLog.d("AddressItem(1) start");
        this.mAddress = address;
        this.mLatLng = latLng;
        mLog.d("AddressItem(1) end");
    }

    /**
     * コンストラクタ
     *
     * @param source Parcelエレメント
     */
    public AddressItem(Parcel source) {
        mLog.d("AddressItem(2) start");
        // Reads must follow the order of writeToParcel: address first, then base point.
        mAddress = source.readParcelable(Address.class.getClassLoader());
        mLatLng = source.readParcelable(LatLng.class.getClassLoader());
        mLog.d("AddressItem(2) end");
    }

    /**
     * メインテキストの取得(特徴名->小規模地域名->市区町村名の順で取得する)
     *
     * @return メインテキスト
     */
    public String getMainText() {
        mLog.d("getMainText start");
        // Falls back in order: feature name unless it is empty or all digits, then sub-admin area,
        // then locality. For example, a feature name of "12" is rejected and the sub-admin area is
        // used. The result is null when there is no address, and null or empty when all three
        // fields are.
        String ret = null;
        if (mAddress != null) {
            ret = convertBuildingName(mAddress.getFeatureName());
            if (TextUtils.isEmpty(ret)) {
                ret = mAddress.getSubAdminArea();
                if (TextUtils.isEmpty(ret)) {
                    ret = mAddress.getLocality();
                }
            }
        }
        mLog.d("getMainText end");
        return ret;
    }

    /**
     * サブテキストを取得する
     *
     * @return サブテキスト
     */
    public String getSubText() {
        mLog.d("getSubText start");
        String ret = null;
        if (mAddress != null) {
            // Yields "admin, country", or "admin, " when the country is empty, or just the country
            // when the admin area is empty. The result is an empty string when both are empty and
            // null only when there is no address.
            StringBuilder builder = new StringBuilder();
            String adminArea = mAddress.getAdminArea();
            if (!TextUtils.isEmpty(adminArea)) {
                builder.append(adminArea);
                builder.append(", ");
            }
            String countryName = mAddress.getCountryName();
            if (!TextUtils.isEmpty(countryName)) {
                builder.append(countryName);
            }
            ret = builder.toString();
        }
        mLog.d("getSubText end");
        return ret;
    }

    /**
     * 距離文字列を取得する
     *
     * @param context コンテキスト
     * @return 距離文字列
     */
    public String getDistance(Context context) {
        mLog.d("getDistance(String) start");
        String ret = null;
        if (mAddress != null) {
            float distance = 0;
            LatLng point = new LatLng(mAddress.getLatitude(), mAddress.getLongitude());
            // The value from MapUtil.getDistance is divided by 1000 before formatting, so
            // calcDistanceResult receives kilometres; for example, 2500 becomes 2.5. Returns null
            // when there is no address.
            distance = (float) MapUtil.getDistance(mLatLng, point) / 1000;

            ret = MapUtil.calcDistanceResult(context, distance);
        }
        mLog.d("getDistance(String) end");
        return ret;
    }

    /**
     * 基点地からの距離を取得する
     *
     * @return 距離(m)
     */
    public float getDistance() {
        mLog.d("getDistance(float) start");
        // Returns the raw value from MapUtil.getDistance between the base point and the address
        // coordinates, without the division by 1000 that the string overload applies. Returns 0
        // when there is no address.
        float distance = 0;
        if (mAddress != null) {
            LatLng point = new LatLng(mAddress.getLatitude(), mAddress.getLongitude());
            distance = (float) MapUtil.getDistance(mLatLng, point);
        }
        mLog.d("getDistance(float) end");
        return distance;
    }

    /**
     * ポイントを取得する
     *
     * @return ポイント
     */
    public LatLng getPoint() {
        mLog.d("getPoint start");
        LatLng point = null;
        if (mAddress != null) {
            // The point comes from the address's own coordinates, not from the base point given to
            // the constructor.
            point = new LatLng(mAddress.getLatitude(), mAddress.getLongitude());
        }
        mLog.d("getPoint end");
        return point;
    }

    /**
     * マーカーの取得
     *
     * @return マーカー
     */
    public final synchronized Marker getMarker() {
        // Marker access is synchronized on the item, so a marker set on one thread is seen by
        // another thread calling getMarker.
        mLog.d("getMarker start");
        mLog.d("getMarker end");
        return mMarker;
    }

    /**
     * マーカーの設定
     *
     * @param marker マーカー
     */
    public final synchronized void setMarker(Marker marker) {
        mLog.d("setMarker start");
        mMarker = marker;
        mLog.d("setMarker end");
    }

    @Override
    public int describeContents() {
        mLog.d("describeContents start");
        mLog.d("describeContents end");
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        mLog.d("writeToParcel start");
        dest.writeParcelable(mAddress, flags);
        dest.writeParcelable(mLatLng, flags);
        mLog.d("writeToParcel end");
    }

    /**
     * この住所情報アイテムの生成機
     */
    public static final Creator<AddressItem> CREATOR = new Creator<AddressItem>() {
        // Parcelから実体化する
        public AddressItem createFromParcel(Parcel source) {
            return new AddressItem(source);
        }

        // 指定サイズの住所情報アイテムの配列を返す
        public AddressItem[] newArray(int size) {
            return new AddressItem[size];
        }
    };

    /**
     * 建物名として使える名前を返す（空または数字のみの場合はnull）
     */
    private String convertBuildingName(String name) {
        mLog.d("writeToParcel start");
        String tmp = null;
        // Returns null for null, empty or digits-only names, so getMainText treats a bare house
        // number as absent. Otherwise it returns a new String with the same text.
        if (TextUtils.isEmpty(name)) {
            tmp = null;
        } else if (TextUtils.isDigitsOnly(name)) {
            tmp = null;
        } else {
            tmp = new String(name);
        }
        mLog.d("writeToParcel end");
        return tmp;
    }

    /**
     * AddressItemからDestInformationItemへの変換を行います。
     *
     * @param item 住所情報
     * @return 住所情報からのDestInformationItem
     */
    public static DestInformationItem convertDestInformation(AddressItem item) {
        mLog.d("convertDestInformation start");
        DestInformationItem information = null;
        // A null item gives a null result rather than an empty destination.
        if (item != null) {
            information = new DestInformationItem();
            information.setType(DestInformationItem.TYPE_SEARCH_ADDRESS_LOCATION);
            information.setAddressItem(item);
        }
        mLog.d("convertDestInformation end");
        return information;
    }

}
