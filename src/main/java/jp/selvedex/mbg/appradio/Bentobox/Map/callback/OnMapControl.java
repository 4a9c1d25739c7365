package jp.selvedex.mbg.appradio.Bentobox.Map.callback;

import com.google.android.gms.maps.model.LatLng;

import java.util.EventListener;
import java.util.List;

import jp.selvedex.mbg.appradio.Bentobox.Map.DetailsFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.EventMode;
import jp.selvedex.mbg.appradio.Bentobox.Map.SearchFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.AddressItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventFlowSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;

/**
 * Map UI 制御callback 用リスナー
 */
public interface OnMapControl extends EventListener {

    /**
     * メイン画面に遷移
     *
     * @param map_center 地図の中心座標
     */
    public void onStartShowMap(LatLng map_center);

    /**
     * POIマーカーをクリックした際のコールバック関数（ログ表示対象）
     *
     * @param poi POI情報
     */
    public void onSelectedPoiItem(ActionObjectEntity poi);

    /**
     * EVENTマーカーをクリックした際のコールバック関数（ログ表示対象）
     *
     * @param event EVENT情報
     */
    public void onSelectedEventItem(EventActionEntity event);

    /**
     * POIのリクエスト(検索)パラメータ（リクエストアイテムはオーナーのMapFragmentがもっている）
     *
     * @param item 検索パラメータmodel
     */
    public void onRefreshPoiRequestItem(PoiSearchListRequestItem item);

    /**
     * EVENTのリクエスト(検索)パラメータ（リクエストアイテムはオーナーのMapFragmentがもっている）
     *
     * @param item 検索パラメータmodel
     */
    public void onRefreshEventRequestItem(EventSearchListRequestItem item);

    /**
     * EVENT FLOWのリクエスト(検索)パラメータ（リクエストアイテムはオーナーのMapFragmentがもっている）
     *
     * @param item 検索パラメータmodel
     */
    public void onRefreshEventFlowRequestItem(EventFlowSearchListRequestItem item);

    /**
     * POIへ遷移した際のアイテム（連携対象（ログ））
     *
     * @param item 目的地情報
     */
    public void onDestInformationItem(DestInformationItem item);

    /**
     * EVENTモードの切り替え
     *
     * @param mode EVENT状態
     */
    public void onEventModeChange(EventMode mode);

    /**
     * 自動POIの表示・非表示（表示・非表示対象（ログ表示））
     *
     * @param flg true: 表示, false: 非表示
     */
    public void onAutoPoiVisiblityChanged(boolean flg);

    /**
     * 自動EVENTの表示・非表示（表示・非表示対象（ログ表示））
     *
     * @param flg true: 表示, false: 非表示
     */
    public void onAutoEventVisiblityChanged(boolean flg);

    /**
     * 仮Camera移動(終了時のみPOI一覧・EVENT一覧の検索を要求)
     */
    public void tempCameraPosition();

    /**
     * Cameraが移動された際のpush通知
     *
     * @param pt   中心座標地
     * @param zoom ズーム率
     */
    public void onCameraPositionChange(LatLng pt, float zoom);

    /**
     * POI一覧の取得データの表示（選んだタブ表示対象）
     *
     * @param pois POI
     */
    public void onShowPoiMarker(List<ActionObjectEntity> pois);

    /**
     * EVENT一覧の取得データの表示（選んだタブ表示対象）
     *
     * @param events EVENT
     */
    public void onShowEventMarker(List<EventActionEntity> events);

    /**
     * 現在地の最寄住所の表示（Home, Work, 選択地表示対象）
     *
     * @param addrs 最寄地住所
     */
    public void onShowAddressMarker(List<AddressItem> addrs);

    /**
     * HOME/WORK/CETNERICONのいずれかを表示（選んだタブ表示対象）
     *
     * @param ll     座標
     * @param icon_id アイコンのリソースID
     */
    public void onShowRecentIcon(LatLng ll, int icon_id);

    /**
     * Map画面の詳細画面を取得（画面ごとのUI操作OK対象）
     *
     * @return 詳細画面
     */
    public DetailsFragment getDetailsFragmet();

    /**
     * Map画面の検索画面を取得（画面ごとのUI操作OK対象）
     *
     * @return 検索画面
     */
    public SearchFragment getSearchFragmet();

}
