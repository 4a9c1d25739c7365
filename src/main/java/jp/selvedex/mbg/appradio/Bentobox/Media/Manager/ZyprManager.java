/*
 * Fetches media-catalog JSON over HTTP and turns the responses into source, tab, list and playback
 * items. getSourceItems loads the source list, and getTabItems follows a source's
 * search_categories action to its tabs. The public execute picks one action URL from a tab or
 * detail list through getUrlFromActions and addRdioArguments, sends it through post, and hands the
 * response to a handler chosen by its verb; executeResume does the same for a URL the caller
 * already holds. Each request waits on MediaHttpManager.execute, and getItemGet makes one further
 * request for each stream_get or item_details action it meets. The selected source held by
 * MediaSourceManager is read by post, getUrlFromActions and addRdioArguments, so it has to be set
 * before any of them runs.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.selvedex.mbg.appradio.Bentobox.Media.item.ItemArgument;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaPlaybackItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTabItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprActionItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprDataItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaYtUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no instance fields; the only shared inputs are the static constants below and the selected
 * source read from MediaSourceManager.
 */
public abstract class ZyprManager {
	
	private static final String TAG = "ZyprManager";
	private static final Log mLog = Log.getLog(TAG);
	private static final boolean DBG = mLog.isDebug();
	
	/**
	 * Records which verb getUrlFromActions has picked so far: ITEM_GET ends the scan at once,
	 * while PLAYLIST_GET and RADIO_GET decide whether a later candidate may replace an earlier
	 * one.
	 */
	private static final int URL_SET_NONE = 0;
	private static final int URL_SET_ITEM_GET = 1;
	private static final int URL_SET_PLAYLIST_GET = 2;
	private static final int URL_SET_RADIO_GET = 3;
	
	/**
	 * Public tab identifiers, where TAB_ID_MENU_NONE (-1) means no tab.
	 */
	public static final int TAB_ID_MENU_NONE 			= -1;
	public static final int TAB_ID_MENU_ARTIST 			= 1;
	public static final int TAB_ID_MENU_ALBUM 			= 2;
	public static final int TAB_ID_MENU_SONG 			= 3;
	public static final int TAB_ID_MENU_GENRE 			= 4;
	public static final int TAB_ID_MENU_PLAYLIST 		= 5;
	public static final int TAB_ID_MENU_FEATURED 		= 6;
	public static final int TAB_ID_MENU_HISTORY 		= 7;
	public static final int TAB_ID_MENU_FAVORITE 		= 8;
	public static final int TAB_ID_MENU_STATION 		= 9;
	public static final int TAB_ID_MENU_COLLECTION 		= 10;
	public static final int TAB_ID_MENU_HR 				= 11;
	public static final int TAB_ID_MENU_NEXT 			= 12;
	public static final int TAB_ID_MENU_TRACK 			= 13;
	public static final int TAB_ID_MENU_TOPCHARTS 		= 14;
	public static final int TAB_ID_MENU_NEWRELEASES 	= 15;
	public static final int TAB_ID_MENU_PREVIOUS 		= 16;
	public static final int TAB_ID_MENU_VIDEO_TITLE 	= 17;
	public static final int TAB_ID_MENU_VIDEO_DATE		= 18;
	
	/**
	 * These are matched against action "name" values and response verbs; execute and executeResume
	 * compare them ignoring case, while getTabItems and getItemGet use exact equals.
	 */
	public static final String VERB_SEARCH 				= "search";
	public static final String VERB_PLAYLIST_GET 		= "playlist_get";
	public static final String VERB_STREAM_GET 			= "stream_get";
	public static final String VERB_SEARCH_CATEGORIES 	= "search_categories";
	
	
	/**
	 * Returns null, not an empty list, when the request yields no body, decoding or parsing fails,
	 * or the data array gives no items; it returns an empty list when data items exist but none is
	 * a MediaSourceItem. Unlike post, it does not check the status code and uses any non-null
	 * entity.
	 */
	public ArrayList<MediaSourceItem> getSourceItems(Context ctx, String url) {
		if(DBG) android.util.Log.d(TAG, "getSourceItems start");
		// JSONパース
		MediaJsonParser jsonParser = null;
		ArrayList<MediaZyprDataItem> array = null;
		MediaHttpManager.Result result = MediaHttpManager.execute(ctx, url);
		byte[] entity = null;
		String string = null;
		if(result != null && result.entity != null) {
			entity = result.entity;
			try {
				string = new String(entity, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(string != null) {
				try {
					jsonParser = MediaJsonParser.createJsonParser(ctx, string);
					String verb = MediaJsonParser.getVerb(jsonParser.getInformation());
					// The verb from the information block tells getDataItem how to read the data
					// array.
					array = MediaJsonParser.getDataItem(ctx, jsonParser.getDataArray(), verb);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		ArrayList<MediaSourceItem> retArray = null;
		// Only MediaSourceItem instances are kept; any other data item kinds in the response are
		// dropped.
		if(array != null && array.size() > 0) {
			retArray = new ArrayList<MediaSourceItem>();
			for(MediaZyprDataItem dataItem : array) {
				if(dataItem instanceof MediaSourceItem) {
					retArray.add((MediaSourceItem) dataItem);
				}
			}
		}
		if(DBG) android.util.Log.d(TAG, "getSourceItems end");
		return retArray;
	}
	
	/**
	 * Never returns null: a null item, a missing search_categories action or any failure gives an
	 * empty list. With no such action url stays null, post returns null without a request,
	 * analysisTabItem treats that as empty and returns null, and the check below replaces it with
	 * an empty list.
	 */
	public ArrayList<MediaTabItem> getTabItems(Context ctx, MediaSourceItem item) {
		if(DBG) android.util.Log.d(TAG, "getTabItems start");
		String url = null;
		String verb = null;
		ArrayList<MediaTabItem> tabItemList = null;
		
		if(item != null) {
			MediaZyprItem[] array = item.getActions();
			
			if(array != null) {
				// The first search_categories action wins; later ones are ignored.
				for(int i = 0; i < array.length; i++) {
					verb = array[i].getString("name");
					if(VERB_SEARCH_CATEGORIES.equals(verb)) {
						url = array[i].getString("url");
						break;
					}
				}
			}
			try {
				tabItemList = analysisTabItem(ctx, post(ctx, url, null));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(tabItemList == null) {
			tabItemList = new ArrayList<MediaTabItem>();
		}
		if(DBG) android.util.Log.d(TAG, "getTabItems end");
		return tabItemList;
	}
	
	/**
	 * Returns null for empty input or when no information item can be built; otherwise returns the
	 * action entries that are MediaTabItem instances. A JSONException from parsing goes to the
	 * caller, which getTabItems catches.
	 */
	private ArrayList<MediaTabItem> analysisTabItem(Context ctx, String jsonStr) throws JSONException {
		if(DBG) android.util.Log.d(TAG, "analysisTabItem start");
		if(DBG) android.util.Log.d(TAG, "analysisTabItem : jsonStr = " + jsonStr);
		MediaJsonParser jsonParser = null;
		MediaZyprInformationItem informationItem = null;
		ArrayList<MediaTabItem> array = null;
		if(!TextUtils.isEmpty(jsonStr)) {
			jsonParser = MediaJsonParser.createJsonParser(ctx, jsonStr);
			JSONObject information = jsonParser.getInformation();
			JSONArray action_array = jsonParser.getActionArray();
			informationItem = MediaJsonParser.getInformationItem(information);
			if(informationItem != null) {
				array = new ArrayList<MediaTabItem>();
				ArrayList<MediaZyprActionItem> itemArray = MediaJsonParser.getTabItem(ctx, action_array, informationItem.getVerb());
				for(MediaZyprActionItem actionItem : itemArray) {
					if(actionItem instanceof MediaTabItem) {
						array.add((MediaTabItem) actionItem);
					}
				}
			}
		}
		if(DBG) android.util.Log.d(TAG, "analysisTabItem end");
		return array;
	}
	
	/**
	 * The reserved argument is the search text, and it only counts when both the caller and the
	 * tab allow searching. The detail list's actions take precedence over the tab's. After the
	 * request, each returned item is marked and given a parent so the caller can walk back up the
	 * hierarchy.
	 */
	public MediaZyprList execute(Context ctx, MediaTabItem tabItem, boolean searchable, String reserved, MediaListItem detailList, int eft) {
		if(DBG) android.util.Log.d(TAG, "execute start");
		MediaZyprList retPoints = null;
		boolean bSearch = searchable;
		if(tabItem != null) {
			// Boolean.TRUE.equals treats a null isSearchable as false, so an unset flag turns
			// searching off; with no tab, the caller's flag passes through unchanged.
			bSearch = searchable && Boolean.TRUE.equals(tabItem.isSearchable());
		}
		
		if(detailList != null) {
			// reserved is passed as the search text, which the private execute receives under the
			// parameter name url.
			retPoints = execute(ctx, bSearch, reserved, detailList, detailList.getActions());
		}else {
			if(tabItem != null) {
				retPoints = execute(ctx, bSearch, reserved, tabItem, tabItem.getActions());
			}
		}
		if(retPoints != null && retPoints.size() > 0) {
			
			MediaZyprItem[] actions = null;
			String verb;
			for(MediaListItem mMediaData : retPoints) {
				actions = mMediaData.getActions();
				// setHasItemGet is only ever set to true here, as soon as one item_get action is
				// found; items without one are left as they were.
				if(actions != null && actions.length > 0) {
					for(int i = 0; i < actions.length; i++) {
						verb = actions[i].getString("name");
						if("item_get".equalsIgnoreCase(verb)) {
							mMediaData.setHasItemGet(true);
							break;
						}
					}
				}
				// A detail list whose type is "station" (any case) turns off shuffle and repeat on
				// every child, and any other type turns both on.
				if(detailList != null) {
					mMediaData.setParent(detailList);
					if("station".equalsIgnoreCase(detailList.getType())) {
						mMediaData.setShuffleAble(false);
						mMediaData.setRepeatAble(false);
					}else {
						mMediaData.setShuffleAble(true);
						mMediaData.setRepeatAble(true);
					}
				}else if(tabItem != null) {
					mMediaData.setParent(tabItem);
					// Only the exact name "Various Artists" is renamed, and only under a tab
					// flagged for alphabetized navigation; its index entry is hidden as well.
					if(Boolean.TRUE.equals(tabItem.isAlphabetizeNav()) && "Various Artists".equals(mMediaData.getName())) {
						mMediaData.put("name", "Compilations");
						mMediaData.setIsShowIndex(false);
					}
				}
			}
		}
		
		if(DBG) android.util.Log.d(TAG, "execute end");
		return retPoints;
	}
	
	/**
	 * When searching is off, the search text is cleared so post appends nothing. When searching is
	 * on, a null or empty text returns null before any request is made. A null action array also
	 * returns null without a request.
	 */
	private MediaZyprList execute(Context ctx, boolean searchable, String url, MediaListItem reservedItem, MediaZyprItem[] array) {
		if(DBG) android.util.Log.d(TAG, "execute start");
		String verb = null;
		if(!searchable) {
			url = null;
		}else if(searchable) {
			if(url == null || url.equals("")) {
				return null;
			}
		}
		MediaZyprList points = null;
		MediaJsonParser jsonParser = null;
		if(array != null) {
			// Picks one action by verb priority and adds any service-specific query arguments
			// before the search text is merged in by post.
			String apiUrl  = getUrlFromActions(array, reservedItem, url);

			if(DBG) android.util.Log.d(TAG, "**********  execute : " + apiUrl);
			String jsonStr = null;
			// For the YouTube source the chosen URL is stored through setBeforeApi before the
			// request, so it is recorded even if post then fails.
			if(YoutubeManager.isSelectedYoutube(MediaSourceManager.getSelectedSource())){
				MediaSourceManager.setBeforeApi(apiUrl);
			}
			jsonStr = post(ctx, apiUrl, url);
			
			try {
				jsonParser = MediaJsonParser.createJsonParser(ctx, jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(jsonParser != null) {
			try {
				// If getVerb throws, verb stays null and the response falls through to
				// jsonParser.analysis() below.
				verb = MediaJsonParser.getVerb(jsonParser.getInformation());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if("favorite".equalsIgnoreCase(verb)) {
				points = getFavorite(ctx, jsonParser);
			}else if("item_get".equalsIgnoreCase(verb)) {
				points = getItemGet(ctx, jsonParser);
			}else if("list".equalsIgnoreCase(verb)) {
				points = getList(ctx, jsonParser);
			}else if("report_play".equalsIgnoreCase(verb)) {
				points = getReportPlay(ctx, jsonParser);
			}else if(VERB_SEARCH.equalsIgnoreCase(verb)) {
				points = getSearch(ctx, jsonParser);
			}else if(VERB_PLAYLIST_GET.equalsIgnoreCase(verb)) {
				points = getPlaylistGet(ctx, jsonParser);
			}else {
				try {
					points = jsonParser.analysis();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if(DBG) android.util.Log.d(TAG, "execute end");
		return points;
	}
	
	/**
	 * Merges the search text into the URL's "search=" parameter, except when the YouTube source is
	 * selected, where addRdioArguments has already added its own search argument. Returns the body
	 * decoded as UTF-8 only for HTTP 200; a null URL, a missing result or any other status gives
	 * null.
	 */
	public String post(Context ctx, String apiUrl, String searchString) {
		if(DBG) android.util.Log.d(TAG, "post start : " + searchString);
		String jsonStr = null;
		MediaHttpManager.Result result = null;
		// 検索文字列のエンコードと設定
		if(apiUrl != null) {
			MediaSourceItem selectedSource = MediaSourceManager.getSelectedSource();
			if(searchString != null && !YoutubeManager.isSelectedYoutube(selectedSource)) {
				try {
					searchString = MediaHttpManager.urlEncodeString(searchString);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Four cases, based on the first "search=": none present, append "&search=TEXT";
				// URL ends with "search=", append TEXT; "search=&" present, insert TEXT after the
				// first "search="; otherwise the parameter already has a value and the URL is left
				// unchanged.
				String key = "search=";
				int keyIndex = apiUrl.indexOf(key);
				String repUrl = apiUrl;
				if(keyIndex == -1) {
					repUrl = new StringBuilder(apiUrl)
							.append("&")
							.append(key)
							.append(searchString)
							.toString();
				}else if(apiUrl.endsWith(key)) {
					repUrl = new StringBuilder(apiUrl)
							.append(searchString)
							.toString();
				}else if(apiUrl.indexOf(key + "&") != -1) {
					// Example: "…?a=1&search=&b=2" has keyIndex just past "search=", so the result
					// is "…?a=1&search=TEXT&b=2".
					keyIndex = apiUrl.indexOf(key) + key.length();
					StringBuilder sb = new StringBuilder();
					sb.append(apiUrl.substring(0, keyIndex));
					sb.append(searchString);
					sb.append(apiUrl.substring(keyIndex, apiUrl.length()));
					repUrl = sb.toString();
				}
				apiUrl = repUrl;
			}
		}
		if(apiUrl != null) {
			result = MediaHttpManager.execute(ctx, apiUrl);
		}
		byte[] entity = null;
		
		// A non-200 status yields null even if the server sent a body.
		if(result != null && result.statusCode == 200) {
			entity = result.entity;
			try {
				jsonStr = new String(entity, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if(DBG) android.util.Log.d(TAG, "post end");
		return jsonStr;
	}
	
	/**
	 * Returns the parser's analysis, or null when the parser is null or analysis throws.
	 */
	public MediaZyprList getFavorite(Context ctx, MediaJsonParser jsonParser) {
		if(DBG) android.util.Log.d(TAG, "getFavorite start");
		MediaZyprList retPoints = null;
		if(jsonParser != null) {
			try {
				retPoints = jsonParser.analysis();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(DBG) android.util.Log.d(TAG, "getFavorite end");
		return retPoints;
	}
	
	/**
	 * Copies artist, song and playid from the first data element into points, leaving keys absent
	 * from the response untouched. If playid is not numeric, getInt throws; the catch stops
	 * further copying, but the artist and song already written stay in place.
	 */
	public void getItemDetails(Context ctx, String url, String value, MediaZyprDataItem points) {
		if(DBG) android.util.Log.d(TAG, "getItemDetails start");
		String jsonStr = post(ctx, url, value);
		if(jsonStr != null) {
			try {
				MediaJsonParser jsonParser = MediaJsonParser.createJsonParser(ctx, jsonStr);
				JSONArray dataArray = jsonParser.getDataArray();
				if(dataArray != null && dataArray.length() > 0) {
					// Only an object as the first element is read; later elements are ignored.
					if(dataArray.get(0) instanceof JSONObject) {
						JSONObject object = (JSONObject) dataArray.get(0);
						if(object instanceof JSONObject) {
							if(object.has("artist")) {
								points.put("artist", object.getString("artist"));
							}
							if(object.has("song")) {
								points.put("song", object.getString("song"));
							}
							if(object.has("playid")) {
								points.put("playid", Integer.valueOf(object.getInt("playid")));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(DBG) android.util.Log.d(TAG, "getItemDetails end");
	}
	
	/**
	 * For each item_get entry in the action array, copies it into a MediaPlaybackItem and rebuilds
	 * its actions as name-and-url pairs. stream_get fills in the stream fields through a request,
	 * and item_details fills in song and artist through another. Returns an empty list, not null,
	 * when nothing can be read.
	 */
	public MediaZyprList getItemGet(Context ctx, MediaJsonParser jsonParser) {
		if(DBG) android.util.Log.d(TAG, "getItemGet start");
		MediaZyprList retPoints = new MediaZyprList();
		
		JSONArray array = null;
		try {
			if(jsonParser != null) {
				array = jsonParser.getActionArray();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// One data item is shared by every entry: each item_details call writes into it, the same
		// object is added by addData on each pass, and its song and artist are copied onto each
		// entry. An entry can therefore carry values from an earlier entry's details.
		MediaZyprDataItem dataItem = new MediaZyprDataItem();
		
		ArrayList<MediaZyprActionItem> plArray = null;
		try {
			plArray = (array == null) ? null : MediaJsonParser.getActionItem(ctx, array, "item_get");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for(int i = 0; plArray != null && i < plArray.size(); i++) {
			MediaPlaybackItem actionItem = new MediaPlaybackItem();
			// The clone comes first so that getStreamGet and the rebuilt "actions" array below
			// overwrite cloned keys of the same name.
			MediaZyprItem.clone(plArray.get(i), actionItem);
			MediaZyprItem[] actions = plArray.get(i).getActions();
			if(actions != null && actions.length > 0) {
				List<MediaZyprItem> zyprArray = new ArrayList<MediaZyprItem>();
				MediaZyprItem item = null;
				for(MediaZyprItem action : actions) {
					String actionName = action.getString("name");
					if(VERB_STREAM_GET.equals(actionName)) {
						String url = action.getString("url");
						// Writes type, url, codec, music_uri_str and related fields straight into
						// actionItem, replacing what the clone copied.
						getStreamGet(ctx, url, null, actionItem);
						item = new MediaZyprItem();
						item.put("name", actionName);
						item.put("url", url);
						zyprArray.add(item);
					}else if("item_details".equals(actionName)) {
						String url = action.getString("url");
						getItemDetails(ctx, url, null, dataItem);
						item = new MediaZyprItem();
						item.put("name", actionName);
						item.put("url", url);
						zyprArray.add(item);
					}else if("favorite".equals(actionName)) {
						String url = action.getString("url");
						item = new MediaZyprItem();
						item.put("name", "favorite");
						item.put("url", url);
						zyprArray.add(item);
					}else if("report_play".equals(actionName)) {
						String url = action.getString("url");
						item = new MediaZyprItem();
						item.put("name", "report_play");
						item.put("url", url);
						zyprArray.add(item);
					}else {
						actionName = action.getString("name");
						String url = action.getString("url");
						item = new MediaZyprItem();
						item.put("name", actionName);
						item.put("url", url);
						zyprArray.add(item);
					}
				}
				actionItem.put("actions", zyprArray.toArray(new MediaZyprItem[zyprArray.size()]));
			}
			retPoints.add(actionItem);
			retPoints.addData(dataItem);
			// Song and artist from the shared data item are copied only when non-empty, so they
			// never blank out values that came from the clone.
			if(!TextUtils.isEmpty(dataItem.getSong())) {
				actionItem.put("song", dataItem.getSong());
			}
			if(!TextUtils.isEmpty(dataItem.getArtist())) {
				actionItem.put("artist", dataItem.getArtist());
			}
		}
		if(DBG) android.util.Log.d(TAG, "getItemGet end");
		return retPoints;
	}
	
	/**
	 * Works like getItemGet, except that a stream_get action triggers no request: the entry is
	 * only marked with type "stream" and keeps the action URL for later. item_details still
	 * triggers a request into the shared data item.
	 */
	public MediaZyprList getHrArtistItemGet(Context ctx, MediaJsonParser jsonParser) {
		if(DBG) android.util.Log.d(TAG, "getHrArtistItemGet start");
		MediaZyprList retPoints = new MediaZyprList();
		
		JSONArray array = null;
		try {
			if(jsonParser != null) {
				array = jsonParser.getActionArray();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		MediaZyprDataItem dataItem = new MediaZyprDataItem();
		
		ArrayList<MediaZyprActionItem> plArray = null;
		try {
			plArray = (array == null) ? null : MediaJsonParser.getActionItem(ctx, array, "item_get");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for(int i = 0; plArray != null && i < plArray.size(); i++) {
			MediaPlaybackItem actionItem = new MediaPlaybackItem();
			MediaZyprItem.clone(plArray.get(i), actionItem);
			MediaZyprItem[] actions = plArray.get(i).getActions();
			if(actions != null && actions.length > 0) {
				List<MediaZyprItem> zyprArray = new ArrayList<MediaZyprItem>();
				MediaZyprItem item = null;
				for(MediaZyprItem action : actions) {
					String actionName = action.getString("name");
					if(VERB_STREAM_GET.equals(actionName)) {
						String url = action.getString("url");
						actionItem.put("type", "stream");
						item = new MediaZyprItem();
						item.put("name", actionName);
						item.put("url", url);
						zyprArray.add(item);
					}else if("item_details".equals(actionName)) {
						String url = action.getString("url");
						getItemDetails(ctx, url, null, dataItem);
						item = new MediaZyprItem();
						item.put("name", actionName);
						item.put("url", url);
						zyprArray.add(item);
					}else if("favorite".equals(actionName)) {
						String url = action.getString("url");
						item = new MediaZyprItem();
						item.put("name", "favorite");
						item.put("url", url);
						zyprArray.add(item);
					}else if("report_play".equals(actionName)) {
						String url = action.getString("url");
						item = new MediaZyprItem();
						item.put("name", "report_play");
						item.put("url", url);
						zyprArray.add(item);
					}else {
						actionName = action.getString("name");
						String url = action.getString("url");
						item = new MediaZyprItem();
						item.put("name", actionName);
						item.put("url", url);
						zyprArray.add(item);
					}
				}
				actionItem.put("actions", zyprArray.toArray(new MediaZyprItem[zyprArray.size()]));
			}
			retPoints.add(actionItem);
			retPoints.addData(dataItem);
			if(!TextUtils.isEmpty(dataItem.getSong())) {
				actionItem.put("song", dataItem.getSong());
			}
			if(!TextUtils.isEmpty(dataItem.getArtist())) {
				actionItem.put("artist", dataItem.getArtist());
			}
		}
		if(DBG) android.util.Log.d(TAG, "getHrArtistItemGet end");
		return retPoints;
	}
	
	/**
	 * Returns the parser's analysis, or null on a null parser or a parse error, as getFavorite
	 * does.
	 */
	public MediaZyprList getList(Context ctx, MediaJsonParser jsonParser) {
		if(DBG) android.util.Log.d(TAG, "getList start");
		MediaZyprList retPoints = null;
		if(jsonParser != null) {
			try {
				retPoints = jsonParser.analysis();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(DBG) android.util.Log.d(TAG, "getList end");
		return retPoints;
	}
	
	/**
	 * Returns the parser's analysis, or null on a null parser or a parse error.
	 */
	public MediaZyprList getReportPlay(Context ctx, MediaJsonParser jsonParser) {
		if(DBG) android.util.Log.d(TAG, "getReportPlay start");
		MediaZyprList retPoints = null;
		if(jsonParser != null) {
			try {
				retPoints = jsonParser.analysis();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(DBG) android.util.Log.d(TAG, "getReportPlay end");
		return retPoints;
	}
	
	/**
	 * Returns the parser's analysis, or null on a null parser or a parse error.
	 */
	public MediaZyprList getSearch(Context ctx, MediaJsonParser jsonParser) {
		if(DBG) android.util.Log.d(TAG, "getSearch start");
		MediaZyprList retPoints = null;
		if(jsonParser != null) {
			try {
				retPoints = jsonParser.analysis();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(DBG) android.util.Log.d(TAG, "getSearch end");
		return retPoints;
	}
	
	/**
	 * Returns the parser's analysis, or null on a null parser or a parse error.
	 */
	public MediaZyprList getPlaylistGet(Context ctx, MediaJsonParser jsonParser) {
		if(DBG) android.util.Log.d(TAG, "getPlaylistGet start");
		MediaZyprList retPoints = null;
		if(jsonParser != null) {
			try {
				retPoints = jsonParser.analysis();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(DBG) android.util.Log.d(TAG, "getPlaylistGet end");
		return retPoints;
	}
	
	/**
	 * Reads the first element of the response's action array (not its data array) and copies its
	 * string-valued type, url, codec, bitrate, channels and transport into item; values that are
	 * not strings are skipped. It also builds music_uri_str, the URL given the codec as a file
	 * extension.
	 */
	public void getStreamGet(Context ctx, String url, String value, MediaZyprActionItem item) {
		if(DBG) android.util.Log.d(TAG, "getStreamGet start");
		String jsonStr = post(ctx, url, value);
		if(jsonStr != null) {
			try {
				MediaJsonParser jsonParser = MediaJsonParser.createJsonParser(ctx, jsonStr);
				JSONArray dataArray = jsonParser.getActionArray();
				if(dataArray != null && dataArray.length() > 0) {
					if(dataArray.get(0) instanceof JSONObject) {
						JSONObject object = (JSONObject) dataArray.get(0);
						Object subject = null;
						if(object instanceof JSONObject) {
							if(object.has("type")) {
								subject = object.get("type");
								if(subject instanceof String) {
									item.put("type", (String) subject);
								}
							}
							if(object.has("url")) {
								subject = object.get("url");
								if(subject instanceof String) {
									item.put("url", (String) subject);
								}
							}
							if(object.has("codec")) {
								subject = object.get("codec");
								if(subject instanceof String) {
									item.put("codec", (String) subject);
								}
							}
							
							// 再生用URIの組み立て（URLにcodecの拡張子がなければ付加する）
							String strUrl = null;
							String strCodec = null;
							// url and codec are read again into locals so that the playable URI
							// can be built from them.
							if(object.has("url")) {
								subject = object.get("url");
								if(subject instanceof String) {
									strUrl = (String)subject;
									item.put("url", strUrl);
								}
							}
							if(object.has("codec")) {
								
								subject = object.get("codec");
								if(subject instanceof String) {
									strCodec = (String)subject;
									item.put("codec", strCodec);
								}
							}
							String resultUrlStr = null;
							if(strUrl != null && strCodec != null) {
								int index = strUrl.indexOf("." + strCodec + "?");
								if(index >= 0) {
									resultUrlStr = strUrl;
								}else if(!strUrl.endsWith(strCodec)) {
									int queryIndex = strUrl.indexOf('?');
									StringBuilder builder = new StringBuilder();
									builder.append(strUrl);
									builder.insert(queryIndex >= 0 ? queryIndex : builder.length(), "." + strCodec);
									resultUrlStr = builder.toString();
								}
							}
							// With no codec, or a URL already matching it, the raw URL is used,
							// and that may be null if the response had no url.
							if(resultUrlStr == null) {
								resultUrlStr = strUrl;
							}
							item.put("music_uri_str", resultUrlStr);
							
							if(object.has("bitrate")) {
								subject = object.get("bitrate");
								if(subject instanceof String) {
									item.put("bitrate", (String) subject);
								}
							}
							if(object.has("channels")) {
								subject = object.get("channels");
								if(subject instanceof String) {
									item.put("channels", (String) subject);
								}
							}
							if(object.has("transport")) {
								subject = object.get("transport");
								if(subject instanceof String) {
									item.put("transport", (String) subject);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(DBG) android.util.Log.d(TAG, "getStreamGet end");
	}
	
	/**
	 * value goes through post's "search=" merging as search text; the result is the parsed
	 * response, or null if the request or parsing fails.
	 */
	public MediaZyprList getAddFavorite(Context ctx, String url, String value) {
		if(DBG) android.util.Log.d(TAG, "getAddFavorite start");
		String jsonStr = post(ctx, url, value);
		MediaZyprList retPoints = null;
		if(jsonStr != null) {
			try {
				retPoints = MediaJsonParser.createJsonParser(ctx, jsonStr).analysis();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(DBG) android.util.Log.d(TAG, "getAddFavorite end");
		return retPoints;
	}
	
	/**
	 * A single action is used as is. Among several, item_get wins at once. For a station,
	 * radio_get overrides any playlist_get, and playlist_get is taken only until a radio_get is
	 * chosen; otherwise the roles are reversed. With several actions of the winning verb, the
	 * later one wins. If none of these verbs appears, the first action is used. Example:
	 * [radio_get A, playlist_get B] gives B for a non-station and A for a station.
	 */
	private static String getUrlFromActions(MediaZyprItem[] array, MediaListItem reservedItem, String searchText){
		// action内のverbを見て最優先で実行するverbを取り出す
		if(DBG) android.util.Log.d(TAG, "getUrlFromActions start");
		String verb = null;
		String url = null;
		MediaSourceItem item = MediaSourceManager.getSelectedSource();
		boolean isStation = MediaManager.isPlaybackStation(item, reservedItem);
		if(array != null && array.length > 0) {
			if(array.length == 1){
				url = array[0].getString("url");
				verb = array[0].getString("name");
			}else{
				int urlSet = URL_SET_NONE;
				for(MediaZyprItem itemItem : array) {
					String name = itemItem.getString("name");
					
					// verbがないアイテムはパスする
					if(!TextUtils.isEmpty(name)) {
						if("item_get".equals(name)){
							url = itemItem.getString("url");
							verb = name;
							urlSet = URL_SET_ITEM_GET;
							break;
						}else if(VERB_PLAYLIST_GET.equals(name)){
							if(isStation){
								if(urlSet != URL_SET_RADIO_GET){
									url = itemItem.getString("url");
									verb = name;
									urlSet = URL_SET_PLAYLIST_GET;
								}
							}else{
								url = itemItem.getString("url");
								verb = name;
								urlSet = URL_SET_PLAYLIST_GET;
							}
						}else if("radio_get".equals(name)){
							if(isStation){
								url = itemItem.getString("url");
								verb = name;
								urlSet = URL_SET_RADIO_GET;
							}else{
								if(urlSet != URL_SET_PLAYLIST_GET){
									url = itemItem.getString("url");
									verb = name;
									urlSet = URL_SET_RADIO_GET;
								}
							}
						}
					}
				}
				if(urlSet == URL_SET_NONE){
					url = array[0].getString("url");
					verb = array[0].getString("name");
				}
			}
			// Service arguments are added only when both url and verb were found.
			if(url != null && verb != null){
				url = addRdioArguments(url, verb, reservedItem, searchText);
			}
		}
		if(DBG) android.util.Log.d(TAG, "getUrlFromActions end");
		return url;
	}
	
	/**
	 * Returns 0 for a null context, 30 when MediaHttpManager reports no active network, and -1
	 * otherwise.
	 */
	public int getEffectivenessStatus(Context context)
	{
		int status = -1;

		if(context == null){
			status = 0;
		}
		else{
			if(!MediaHttpManager.isActiveNetwork(context)){
				status = 30;
			}
		}

		return status;
	}
	
	/**
	 * API実行時に必要なオプション引数を付加
	 * @param url APIコール用のURL
	 * @param verb Item_getなどのVerb
	 * @param item APIコール時に使用される各ActionItem
	 * @param search 検索文字列
	 * @return オプション付きのURL
	 */
	public static String addRdioArguments(String url, String verb, MediaListItem item, String search){
		if(DBG) android.util.Log.d(TAG, "addRdioArguments start : " + search);
		String resultUrl = null;
		MediaSourceItem source = MediaSourceManager.getSelectedSource();
		// Each branch needs an item whose argument for this verb has exactly the expected name and
		// command; otherwise the URL comes back unchanged. The first service-name branch appends
		// the command followed by the fixed value "skip,rewind,seek".
		if(source != null){
			if("rdio".equals(source.getServiceName())){
				if(item != null){
					String query = "handlesRestrictions";
					ItemArgument arg = item.getArgument(query, verb);
					String argName = null;
					String argCmd = null;
					if(arg != null){
						if(arg.getArgName().equals(query)){
							argName = arg.getArgName();
						}
						if(arg.getArgCmd().equals("&" + query + "=")){
							argCmd = arg.getArgCmd();
						}
					}
					if(argName != null && argCmd != null){
						// Fixed option for RDIO
						resultUrl = new StringBuilder(url).append(argCmd).append("skip,rewind,seek").toString();
					}
				}
			}else if(YoutubeManager.isSelectedYoutube(source)){
				if(DBG) android.util.Log.d(TAG, "addRdioArguments actionItem : " + item);
				if(item != null){
					// 言語選択
					String queryHl = "hl";
					ItemArgument argHl = item.getArgument(queryHl, verb);
					String argNameHl = null;
					String argCmdHl = null;
					if(argHl != null && argHl.getArgName().equals(queryHl)){
						argNameHl = argHl.getArgName();
						if(DBG) android.util.Log.d(TAG, "addRdioArguments argName (hl) : " + argNameHl);
						if(argHl.getArgCmd().equals("&" + queryHl + "=")){
							argCmdHl = argHl.getArgCmd();
							if(DBG) android.util.Log.d(TAG, "addRdioArguments argCmd (hl) : " + argCmdHl);
						}
						if(argNameHl != null && argCmdHl != null){
							resultUrl = new StringBuilder(url).append(argCmdHl).append(MediaYtUtil.getLanguage()).toString();
							url = resultUrl;
						}
					}
					
					// 検索文字列
					String querySearch = "searchTerm";
					ItemArgument argSearch = item.getArgument(querySearch, verb);
					String argNameSearch = null;
					// argCmdSearch starts as the hl command, so it keeps that value when the
					// searchTerm command does not equal "&string=".
					String argCmdSearch = argCmdHl;
					// The search argument is added only for non-empty text and is appended as
					// given; post also leaves the text unencoded for this source.
					if(argSearch != null && argSearch.getArgName().equals(querySearch) && search != null && !search.isEmpty()){
						argNameSearch = argSearch.getArgName();
						if(DBG) android.util.Log.d(TAG, "addRdioArguments argName (search) : " + argNameSearch);
						if(argSearch.getArgCmd().equals("&" + "string" + "=")){
							argCmdSearch = argSearch.getArgCmd();
							if(DBG) android.util.Log.d(TAG, "addRdioArguments argCmd (search) : " + argCmdSearch);
						}
						if(argNameSearch != null && argCmdSearch != null){
							resultUrl = new StringBuilder(url).append(argCmdSearch).append(search).toString();
						}
					}
				}
		
			}
		}
		
		if(resultUrl != null){
			url = resultUrl;
		}
		if(DBG) android.util.Log.d(TAG, "addRdioArguments end");
		return url;
	}
	
	
	/**
	 * Sends the given URL as is, with no action selection, service arguments or search text, and
	 * dispatches on the response verb as the private execute does. Unlike execute, it returns null
	 * at once when building the parser or reading the verb throws, instead of falling back to
	 * analysis.
	 */
	public MediaZyprList executeResume(Context ctx, String url)
	{
		String verb = null;
		if(DBG) android.util.Log.d(TAG, "executeResume < ");
		MediaZyprList points = null;
		MediaJsonParser jsonParser = null;
		
		try
		{
			jsonParser = MediaJsonParser.createJsonParser(ctx, post(ctx, url, null));
		} catch (JSONException e1)
		{
			e1.printStackTrace();
			if(DBG) android.util.Log.d(TAG, "executeResume > null 1");
			return null;
		}
		
		if(jsonParser != null)
		{
			try
			{
				verb = MediaJsonParser.getVerb(jsonParser.getInformation());
			} catch (JSONException e)
			{
				e.printStackTrace();
				if(DBG) android.util.Log.d(TAG, "executeResume > null 2");
				return null;
			}
			if("favorite".equalsIgnoreCase(verb))
			{
				if(DBG) android.util.Log.d(TAG, "executeResume  Favorite");
				points = getFavorite(ctx, jsonParser);
			} else if("item_get".equalsIgnoreCase(verb))
			{
				if(DBG) android.util.Log.d(TAG, "executeResume  Item");
				points = getItemGet(ctx, jsonParser);
			} else if("list".equalsIgnoreCase(verb))
			{
				if(DBG) android.util.Log.d(TAG, "executeResume  List");
				points = getList(ctx, jsonParser);
			} else if("report_play".equalsIgnoreCase(verb))
			{
				if(DBG) android.util.Log.d(TAG, "executeResume  Report");
				points = getReportPlay(ctx, jsonParser);
			} else if(VERB_SEARCH.equalsIgnoreCase(verb))
			{
				if(DBG) android.util.Log.d(TAG, "executeResume  Search");
				points = getSearch(ctx, jsonParser);
			} else if(VERB_PLAYLIST_GET.equalsIgnoreCase(verb))
			{
				if(DBG) android.util.Log.d(TAG, "executeResume  PlayList");
				points = getPlaylistGet(ctx, jsonParser);
			} else
			{
				try
				{
					if(DBG) android.util.Log.d(TAG, "executeResume  Other");
					points = jsonParser.analysis();
				} catch (JSONException e1)
				{
					e1.printStackTrace();
				}
			}

		}
		if(DBG) android.util.Log.d(TAG, "executeResume > ");
		return points;
	}
}
