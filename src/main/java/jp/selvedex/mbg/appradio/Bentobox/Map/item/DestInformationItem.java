/*
 * Holds one destination for the map screens: an integer type code plus whichever payload fits it,
 * such as a coordinate, a POI entity, an event entity, an address item, an event object or an
 * event-flow entity. Every accessor is synchronized on the instance, so each single get or set is
 * atomic. A sequence such as setType followed by setAddressItem is not atomic, though, so another
 * thread may see one field set without the other.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.item;

import com.google.android.gms.maps.model.LatLng;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;

/**
 * 目的地情報を保持するクラスです。
 */
public class DestInformationItem {
    private static final String TAG = DestInformationItem.class.getSimpleName();

    /** POI LOCATION */
    public static final int TYPE_POI_LOCATION = 3;
    /** HOME LOCATION */
    public static final int TYPE_HOME_LOCATION = 1;
    /** WORK LOCATION */
    public static final int TYPE_WORK_LOCATION = 2;
    /** POINT LOCATION */
    public static final int TYPE_POINT_LOCATION = 0;
    /** EVENT LOCATION */
    public static final int TYPE_EVENT_LOCATION = 4;
    /** SEARCH LOCATION */
    public static final int TYPE_SEARCH_ADDRESS_LOCATION = 5;
    /** SCHEDULE LOCATION */
    public static final int TYPE_SCHEDULE_LOCATION = 6;

    /** 詳細画面から詳細 */
    public static final int TYPE_SEARCH_ADDRESS_POI_DETAIL = 8;

    // FACEBOOK LOCATION
    public static final int TYPE_FACEBOOK_LOCATION = 7;

    /*位置関係で種類を識別するためのタイプ情報*/
    private int mType = -1;
    /*目的地として、設定されている緯度、経度の情報を保持します*/
    private LatLng mLatLng = null;
    /*目的地として、設定されているPOIの情報を保持します。*/
    private ActionObjectEntity mActionObjectEntity = null;
    /*目的地として、設定されているEventイベント情報を保持します。*/
    private EventActionEntity mEventActionEntity = null;
    /*目的地として、設定されている住所の詳細情報を保持します。*/
    private AddressItem mAddressItem = null;
    //Event With Flow用、目的地詳細
    private EventActionObject event;
    private EFActionEntity mEFActionEntity = null;

    /**
     * 目的地検索種類の取得
     *
     * @return 目的地検索種類
     */
    public final synchronized int getType() {
        // Stays -1, outside all TYPE_ constants (0 to 8), until setType is called.
        // AddressItem.convertDestInformation sets it to TYPE_SEARCH_ADDRESS_LOCATION.
        return mType;
    }

    /**
     * 目的地検索種類の設定
     *
     * @param type 目的地検索種類
     */
    public final synchronized void setType(int type) {
        // No range check is made: any int is stored, including values that match no TYPE_
        // constant.
        this.mType = type;
    }

    /**
     * 目的地の座標情報の取得
     *
     * @return 座標情報
     */
    public final synchronized LatLng getLatLng() {
        return mLatLng;
    }

    /**
     * 目的地の座標情報の設定
     *
     * @param latLng 座標情報
     */
    public final synchronized void setLatLng(LatLng latLng) {
        this.mLatLng = latLng;
    }

    /**
     * 目的地のPOI情報の取得
     *
     * @return POI情報
     */
    public final synchronized ActionObjectEntity getActionObjectEntity() {
        return mActionObjectEntity;
    }

    /**
     * 目的地のPOI情報の設定
     *
     * @param actionObjectEntity POI情報
     */
    public final synchronized void setActionObjectEntity(ActionObjectEntity actionObjectEntity) {
        // Nothing ties this payload to the type code, so setting it does not change getType.
        this.mActionObjectEntity = actionObjectEntity;
    }

    /**
     * 目的地のEVENT情報の取得
     *
     * @return event情報
     */
    public final synchronized EventActionEntity getEventActionEntity() {
        return mEventActionEntity;
    }

    /**
     * 目的地のEVENT情報の設定
     *
     * @param eventActionEntity event情報
     */
    public final synchronized void setEventActionEntity(EventActionEntity eventActionEntity) {
        this.mEventActionEntity = eventActionEntity;
    }

    /**
     * 目的地の詳細情報の設定します。
     *
     * @param addressItem 詳細情報
     */
    public final synchronized void setAddressItem(AddressItem addressItem) {
        // Stores the reference as given, so later changes to the AddressItem, such as its marker,
        // are visible through this destination.
        this.mAddressItem = addressItem;
    }
    /**
     * Event object for the event-with-flow destination; it is null until setEvent is called.
     */
    public final synchronized EventActionObject getEvent() {
        return event;
    }

    public final synchronized void setEvent(EventActionObject event) {
        this.event = event;
    }

    /**
     * 目的地のEVENT FLOW情報の取得
     *
     * @return EFAction情報
     */
    public final synchronized EFActionEntity getEFActionObject() {
        // Event-flow entity, kept separately from the event object above; it is null until
        // setEFActionObject is called.
        return mEFActionEntity;
    }

    /**
     * 目的地のEVENT FLOW情報の設定
     *
     * @param efActionEntity EFAction情報
     */
    public final synchronized void setEFActionObject(EFActionEntity efActionEntity) {
        this.mEFActionEntity = efActionEntity;
    }
}
