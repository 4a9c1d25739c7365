package jp.selvedex.mbg.appradio.Bentobox.Common;

/**
 * Integer keys for persisted settings, with the stored type noted where known. Each value must
 * stay unique. Values are not declared in numeric order, for example ENDPOINT 0x10031 comes before
 * TOKEN 0x10030, and CURRENT_VIEW 0x10073 comes before 0x10070. Check the whole class before
 * picking a new value.
 */
public final class PreferenceConst {

	/**
	 * Constants only; instances are never created.
	 */
	private PreferenceConst() {}

	/**
	 * 無効な角度
	 */
	public static final float INVALID_ANGLE = -10000.0f;

	/**
	 * 初期値
	 */
	public static final int INITIAL= 0x10000;

	/**
	 * 初回起動時のヘルプの確認(boolean)
	 */
	public static final int FIRST_MESSAGE = 0x10001;

	/**
	 * 権限を確認し続ける必要があるとき(boolean)
	 */
	public static final int CHECK_SELF_PERMISSION = 0x10002;

	/**
	 * ユーザー名(String)
	 */
	public static final int USER_NAME = 0x10010;

	/**
	 * パスワード(String)
	 */
	public static final int PASSWORD = 0x10011;

	/**
	 * 時間調整(int)
	 */
	public static final int TIME_UNIT = 0x10020;

	/**
	 * 距離単位(int)
	 */
	public static final int DISTANCE_UNIT = 0x10021;

	/**
	 * 温度単位(int)
	 */
	public static final int TEMP_UNIT = 0x10022;

	/**
	 * Continues the unit group after TEMP_UNIT 0x10022.
	 */
	public static final int DATEFORMAT_UNIT = 0x10023;

	/**
	 * 通信先(String)
	 */
	public static final int ENDPOINT = 0x10031;

	/**
	 * トークン
	 */
	public static final int TOKEN = 0x10030;

	/**
	 * プロファイル名
	 */
	public static final int PROFILE_NAME = 0x10040;

	/**
	 * 自宅緯度
	 */
	public static final int HOME_LAT = 0x10050;

	/**
	 * 自宅経度
	 */
	public static final int HOME_LNG = 0x10051;

	/**
	 * 自宅名
	 */
	public static final int HOME_NAME = 0x10052;

	/**
	 * 自宅マーク番号
	 */
	public static final int HOME_MARK = 0x10053;

	/**
	 * 職場緯度
	 */
	public static final int WORK_LAT = 0x10060;

	/**
	 * 職場経度
	 */
	public static final int WORK_LNG = 0x10061;

	/**
	 * 職場名
	 */
	public static final int WORK_NAME = 0x10062;

	/**
	 * 職場マーク番号
	 */
	public static final int WORK_MARK = 0x10063;

	/**
	 * 現在緯度
	 */
	public static final int CURRENT_LAT = 0x10064;

	/**
	 * 現在経度
	 */
	public static final int CURRENT_LNG = 0x10065;

	/**
	 * 自宅
	 */
	public static final int HOME = 0x10066;

	/**
	 * 職場
	 */
	public static final int WORK = 0x10067;

	/**
	 * 現在地
	 */
	public static final int CURRENT = 0x10068;

	/**
	 * 最後に表示されていた画面
	 */
	public static final int CURRENT_VIEW = 0x10073;

	/**
	 * WCITIES, FACEBOOK and PRIVACY take 0x10070 to 0x10072. CURRENT_VIEW, declared above, already
	 * holds 0x10073.
	 */
	public static final int WCITIES = 0x10070;

	public static final int FACEBOOK = 0x10071;

	public static final int PRIVACY = 0x10072;

	/**
	 * アプリアイテム購入
	 */
	public static final int BILLING_ITEM = 0X10201;

	/**
	 * アプリ有効期限
	 */
	public static final int EXPIRATION_ITEM = 0X10301;

	/**
	 * アプリアイテムのリストア
	 */
	public static final int RESTORE_ITEM = 0X10401;

	/**
	 * 目的地リスト
	 */
	public static final int GOAL_LIST = 0X10080;

	/**
	 * 自分の向き
	 */
	public static final int MY_ANGLE = 0X10081;

	/**
	 * ズームレベル
	 */
	public static final int MAP_ZOOM = 0X10082;

	/**
	 * イベント告知の表示設定
	 */
	public static final int MSG_PROMOTE_EVENT = 0X10083;

	/**
	 * 前回選択天気かニュースの保持<br>
	 * @see true = weather false = news<br>
	 */
	public static final int SELECT_WEATHER_OR_NEWS = 0X10084;

	/**
	 * マップ画面のイベント表示設定
	 * @see true = show event false = hide event
	 */
	public static final int DISPLAY_MAP_EVENT = 0X10086;

	/**
	 * マップ画面のポイントマーカー表示設定
	 * @see true = show poi false = hide poi
	 */
	public static final int DISPLAY_MAP_POI = 0X10085;

	/**
	 * マップ画面のインシデント表示設定
	 * @see true = show incident false = hide incident
	 */
	public static final int DISPLAY_MAP_INCIDENT = 0X10088;

	/**
	 * マップ画面の渋滞表示設定
	 * @see true = show traffic false = hide traffic
	 */
	public static final int DISPLAY_MAP_TRAFFIC = 0X10087;

	/**
	 * マップ画面の表示状態
	 * @see true = north up false = head up
	 */
	public static final int IS_NORTH_UP = 0X10089;

	/**
	 * 最終のイベント表示状態を保持<br>
	 * timeline display or not
	 */
	public static final int EVENT_LAST_SHOW_IS_TIME_LINE = 0X10090;

	/**
	 * 最終のイベント表示状態を保持<br>
	 * last show date
	 */
	public static final int EVENT_LAST_SHOW_DATE = 0X10091;

	/**
	 * 最終のニュース画面表示状態を保持<br>
	 * true/false TTS on/off
	 */
	public static final int IS_NEWS_TTS = 0X10092;

	/**
	 * 最後に選択されていたニュース画面を保持
	 */
	public static final int SELECTED_NEWS_ITEM = 0X10093;

	/**
	 * 現在画面モード
	 */
    public static final int CURRENT_FRAGMENT = 0X10100;

    /**
     * フルスクリーンモード(フラグメント)
     */
    public static final int FULL_SCREEN_FRAGMENT = 0X10101;

    /**
     * FlurryのアクセサリーID
     */
    public static final int FLURRY_ACCESSORY_ID = 0X10110;

    /**
     * フラリー利用許可
     */
    public static final int FLURRY_LOGIN_STATE = 0X10111;

	/**
	 * お知らせリスト
	 */
	public static final int NOTIFICATION_LIST = 0X10120;

	/**
	 * お知らせの未読数保持用
	 */
	public static final int NOTIFICATION_UNREAD = 0X10121;

	/**
	 * 現在のマップ画面の情報ウィンドウの状態
	 */
	public static final int MAP_INFORMATION_WINDOW_MODE = 0X10122;

}
