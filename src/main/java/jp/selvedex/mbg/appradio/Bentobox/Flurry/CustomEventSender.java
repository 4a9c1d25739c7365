/*
 * Reports app usage to Flurry analytics through static methods that each check their arguments,
 * build a string-keyed parameter map and pass it to FlurryAgent.logEvent. An active report also
 * triggers an information event, which is deduplicated against the accessory ID and login status
 * stored through BaseActivity preferences. Tile events attach the current source from FlurryUtil,
 * and the YouTube event attaches a UTC timestamp from it. A static flag, cleared after each active
 * report and exposed by a getter and setter, is the only in-memory state the class keeps.
 */
package jp.selvedex.mbg.appradio.Bentobox.Flurry;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class CustomEventSender {

	/**
	 * Values callers pass as linkMode; sendInformation never compares linkMode, so a change in it
	 * alone does not produce an information event.
	 */
	public static final String LINKMODE_AAM1 = "AAM1";
	public static final String LINKMODE_AAM2 = "AAM2";
	
	public static final String LOGIN_STATUS_UNIQUE = "UniqueAccount";
	public static final String LOGIN_STATUS_ANONYMOUS = "Anonymous";
	
	/**
	 * Tile names accepted by the tile and service events; any other string is dropped without
	 * logging.
	 */
	public static final String TILE_MAP = "Map";
	public static final String TILE_INFORMATIN = "Information";
	public static final String TILE_MEDIA = "Media";
	public static final String TILE_PRIVATE = "Private";
	
	private static final String TAG = CustomEventSender.class.getSimpleName();
	/**
	 * Static, so shared process-wide; sendActiveReport resets it to false after every report, and
	 * otherwise it changes only through setIsFlurrySent.
	 */
	private static boolean mIsFlurrySent;

	/**
	 * ActiveReportとしてFlurryに情報送信
	 * 
	 * @param accessoryId
	 * @param linkMode "AAM1" or "AAM2"
	 * @param loginStatus "UniqueAccount" or "Anonymous"
	 */
	public static void sendActiveReport(String accessoryId, String linkMode, String loginStatus)
	{
		Log log = Log.getLog(TAG);
		log.d("sendActiveReport in");
		
		// Any null argument aborts before anything is logged, so neither the active report nor the
		// information event goes out.
		if((null == accessoryId) || (null == linkMode) || (null == loginStatus))
		{
			log.w("sendActiveReport paramator is null...");
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessoryID", accessoryId);
		params.put("LinkMode", linkMode);
		params.put("LoginStatus", loginStatus);
		// The active report is logged on every valid call, while the information event that
		// follows is logged only when sendInformation sees a change.
		FlurryAgent.logEvent("EventUser_ActiveReport", params);
		
		//Informationも条件付きで送信する。
		sendInformation(accessoryId, linkMode, loginStatus);
		// Runs after both events, so the flag reads false once a report has gone out, whether or
		// not information was logged.
		setIsFlurrySent(false);
		
		log.d("sendActiveReport out");
	}
	
	/**
	 * AccessoryIDまたはログインステータスが前回送信時から変わったときにFlurryに情報を送信
	 * 
	 * @param accessoryId
	 * @param linkMode
	 * @param loginStatus
	 */
	public static void sendInformation(String accessoryId, String linkMode, String loginStatus)
	{
		Log log = Log.getLog(TAG);
		log.d("sendInformation in");
		
		if((null == accessoryId) || (null == linkMode) || (null == loginStatus))
		{
			log.w("sendInformation paramator is null...");
			return;
		}
		
		// The values saved the last time an information event was logged.
		String preAccessoryId = BaseActivity.getStringData(PreferenceConst.FLURRY_ACCESSORY_ID);
		String preLoginStatus = BaseActivity.getStringData(PreferenceConst.FLURRY_LOGIN_STATE);
		
		// Example: a stored A1 with Anonymous and a call with A1 and UniqueAccount logs, because
		// the login status differs; repeating A1 with UniqueAccount then returns here.
		if (preAccessoryId.equals(accessoryId) && preLoginStatus.equals(loginStatus)) 
		{
			log.d("sendInformation out");
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessoryID", accessoryId);
		params.put("LinkMode", linkMode);
		params.put("LoginStatus", loginStatus);
		FlurryAgent.logEvent("EventUser_Information", params);
		
		// Saved only after logging, so a call that returns early leaves the stored pair untouched
		// and the next real change is still detected.
		BaseActivity.set(PreferenceConst.FLURRY_ACCESSORY_ID, accessoryId);
		BaseActivity.set(PreferenceConst.FLURRY_LOGIN_STATE, loginStatus);
		
		log.d("sendInformation out");
	}
	
	/**
	 * FullModeのタイルを選択したとき
	 * 
	 * @param tile Map、Information、Media、Private
	 */
	public static void sendEventTileFull(String tile)
	{
		if(null == tile)
		{
			Log.getLog(TAG).w("sendEventTileFull paramator is null...");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		// Unknown tile names fall through without logging; the source is looked up twice, once for
		// the parameters and once for the debug line.
		if(tile.equals(TILE_MAP) || tile.equals(TILE_INFORMATIN) ||
				tile.equals(TILE_MEDIA) || tile.equals(TILE_PRIVATE))
		{
			params.put("Source", FlurryUtil.getCurrentSelectSource(tile));
			params.put("Tile", tile);
			Log.getLog(TAG).d("EventTile_Full Source = " + FlurryUtil.getCurrentSelectSource(tile) + ", Tite = " + tile);
			FlurryAgent.logEvent("EventTile_Full", params);
		}
	}
	
	/**
	 * BigModeのタイルを選択したとき
	 * 
	 * @param tile Map、Information、Media、Private
	 */
	public static void sendEventTileBig(String tile)
	{
		if(null == tile)
		{
			Log.getLog(TAG).w("sendEventTileBig paramator is null...");
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// Same check and parameters as sendEventTileFull; only the event name differs.
		if(tile.equals(TILE_MAP) || tile.equals(TILE_INFORMATIN) ||
				tile.equals(TILE_MEDIA) || tile.equals(TILE_PRIVATE))
		{
			params.put("Source", FlurryUtil.getCurrentSelectSource(tile));
			params.put("Tile", tile);
			Log.getLog(TAG).d("EventTile_Big Source = " + FlurryUtil.getCurrentSelectSource(tile) + ", Tite = " + tile);
			FlurryAgent.logEvent("EventTile_Big", params);
		}
	}
	
	/**
	 * タイルごとのサービスを選択したとき
	 * 
	 * @param tile Map、Information、Media、Private
	 * @param service 選択されたサービス名
	 */
	public static void sendEventSelectService(String tile, String service)
	{
		if((null == tile) || (null == service))
		{
			Log.getLog(TAG).w("sendEventSelectService paramator is null...");
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("Tile", tile);
		params.put("Service", service);
		// Stays empty for Private and for any unknown tile, which the check below turns into a
		// return without logging.
		String eventName = "";
		if(tile.equals(TILE_MAP)){
			eventName = "EventSource_Map";
		} else if(tile.equals(TILE_INFORMATIN)){
			eventName = "EventSource_Information";
		} else if(tile.equals(TILE_MEDIA)){
			eventName = "EventSource_Media";
		} else if(tile.equals(TILE_PRIVATE)){
			// Privateは送信しない
		}
		
		if(eventName.equals("")){
			return;
		}
		
		Log.getLog(TAG).d(eventName + " Service = " + service + ", Tite = " + tile);
		FlurryAgent.logEvent(eventName, params);
	}
	
	/**
	 * ルート検索機能の利用時に送信
	 */
	public static void sendEventAnyRouteAction(){
		Log.getLog(TAG).d("sendEventAnyRouteAction");
		sendEventRouteAction("AnyRouteAction");
	}
	
	/**
	 * ReRouteで送信
	 */
	public static void sendEventReRouteAction(){
		Log.getLog(TAG).d("sendEventReRouteAction");
		sendEventRouteAction("ReRoute");
	}
	
	/**
	 * 
	 * @param source AnyRouteAction or ReRouteを受け取る
	 */
	private static void sendEventRouteAction(String source){
		// Both route events share the EventRouteAPI name and are told apart only by the
		// DetailEvent value.
		Map<String, String> params = new HashMap<String, String>();
		params.put("DetailEvent", source);
		FlurryAgent.logEvent("EventRouteAPI", params);
	}
	
	public static String getApiKey()
	{
		return API_KEY;
	}
	
	/**
	 * 一部Flurryの送信フラグのゲッター
	 */
	public static boolean isFlurrySent() {
		return mIsFlurrySent;
	}
	
	/**
	 * 一部Flurryの送信フラグのセッター
	 * @param sent
	 */
	public static void setIsFlurrySent(boolean sent) {
		CustomEventSender.mIsFlurrySent = sent;
	}
	
	/**
	 * YoutubeのUI上の動きを送信
	 * @param name
	 */
	public static void sendYoutubeTabName(String name)
	{
		// Logs only while the selected media source is the youtube service; with no selection
		// nothing is sent.
		MediaSourceItem currentSelcetedItem = MediaSourceManager.getSelectedSource();
		
		if(null == currentSelcetedItem || !currentSelcetedItem.equalsService("youtube")){
			return;
		}

		String sendName = "";
		boolean isAuthYoutube = CustomApplication.getApplication().isAuthYoutube();
		// Keeps the text before the first backslash and adds (unauth) when YouTube is not
		// authorised, so Home\Feed gives Home or Home(unauth).
		try {
			if(isAuthYoutube){
				sendName = name.substring(0, name.indexOf("\\"));
			} else {
				sendName = name.substring(0, name.indexOf("\\")) + "(unauth)";
			}
		} catch (NullPointerException e) {
			// A null name ends up here with sendName still empty, and the event is then logged
			// with an empty Tab.
			Log.getLog(TAG).w("sendYoutubeTabName subString error");
		}
		
		Log.getLog(TAG).w(" sendYoutubeTabName sendName == " + sendName);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("Tab", sendName);
		params.put("UtcTimeStanp", FlurryUtil.getTimeStamp());
		FlurryAgent.logEvent("EventMedia_Youtube", params);
	}
	
	/**
	 * FlurryのapiKey
	 */
	private static final String API_KEY = "YOUR_FLURRY_API_KEY";
}
