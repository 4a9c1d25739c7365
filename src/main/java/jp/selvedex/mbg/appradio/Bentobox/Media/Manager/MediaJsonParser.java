/*
 * Parses a JSON response string into the media app's item objects and gathers them into a
 * MediaZyprList. createJsonParser builds an instance that holds the parsed tree, choosing the
 * "response" object when there is one. analysis then reads that object's "information", "data" and
 * "action" members in that order, because the verb found in "information" decides how the other
 * two are parsed. The static helpers turn JSON arrays into items, with getActionItem, getTabItem
 * and getTracks calling down into getActions, getArguments, getMediaZyprItem and getStrings for
 * nested arrays. Most members are copied only when their JSON type matches the expected one, so a
 * value of the wrong type is skipped rather than converted.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.Media.item.ItemArgument;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaAnonymityItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTabItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTrackItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprActionItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprDataItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from createJsonParser. The analysis methods read the instance fields, while
 * the static helpers use only their arguments and can be called without a parser.
 */
public class MediaJsonParser {

    private static final String TAG = MediaJsonParser.class.getSimpleName();
    /**
     * While this is false every guarded debug call is skipped; set to true, they log the raw
     * input, each array handled and the start and end of each step.
     */
    private static final boolean DBG = false;
    private static final Log mLog = Log.getLog(TAG);

    /**
     * Passed on to getDataItem and getActionItem. getActionItem returns an empty list when it is
     * null, so a parser created with a null context yields no list items from the action array.
     */
    private Context mContext = null;
    /**
     * Raw input as parsed, after a null or empty string has been replaced by "{}".
     */
    private String mData = null;
    /**
     * The whole parsed document, which may or may not wrap its content in "response".
     */
    private JSONObject mRootObject = null;
    /**
     * The object that getInformation, getDataArray and getActionArray read from: the "response"
     * member when the root has one, otherwise the root itself.
     */
    private JSONObject mObject = null;

    /**
     * Private, so every parser starts with its fields filled by createJsonParser; a bare instance
     * would have a null mObject and analysis would fail on it.
     */
    private MediaJsonParser() {
        if (DBG) android.util.Log.d(TAG, "MediaJsonParser start");
        if (DBG) android.util.Log.d(TAG, "MediaJsonParser end");
    }

    /**
     * Returns a parser that is ready for analysis. The JSONObject constructor throws JSONException
     * on malformed text, and getJSONObject throws when "response" exists but is not an object, so
     * bad input fails here rather than later.
     */
    public static MediaJsonParser createJsonParser(Context context, String data) throws JSONException {

        if (DBG) android.util.Log.d(TAG, "createJsonParser start");

        if (DBG) android.util.Log.d(TAG, "createJsonParser data = " + data);

        // A null or empty string becomes an empty object so that parsing succeeds. Such a parser
        // has no "information" member, so a later analysis call throws when getInformation looks
        // it up.
        if (TextUtils.isEmpty(data)) {
            data = "{}";
        }

        MediaJsonParser parser = new MediaJsonParser();
        parser.mContext = context;
        parser.mData = data;

        // The full text is parsed once here, so the getters below only walk the tree and never
        // parse mData again.
        parser.mRootObject = new JSONObject(data);

        // Example: {"response":{"information":{...}}} is unwrapped to the inner object, while
        // {"information":{...}} is used as it is; both layouts reach the same getters.
        if (parser.mRootObject.has("response")) {
            parser.mObject = parser.mRootObject.getJSONObject("response");
        } else {
            parser.mObject = parser.mRootObject;
        }

        if (DBG) android.util.Log.d(TAG, "createJsonParser end");

        return parser;
    }

    /**
     * Builds the result in three steps, and their order matters. The verb from "information" is
     * read first because getDataItem and getActionItem choose how to parse by it. When
     * "information" is not an object the verb stays null: getDataItem then returns an empty list
     * and getActionItem takes its non-search_categories branch. JSONException from any step
     * reaches the caller and no partial list is returned.
     */
    public MediaZyprList analysis() throws JSONException {
        if (DBG) android.util.Log.d(TAG, "analysis start");

        MediaZyprList results = new MediaZyprList();

        String verb = null;
        JSONObject info = getInformation();
        if (info != null) {
            MediaZyprInformationItem informationItem = getInformationItem(info);
            verb = informationItem.getVerb();
            results.setInfoItem(informationItem);
        }

        // Data items are appended in the order getDataItem produced them; a "data" value that is
        // not an array adds nothing.
        JSONArray data = getDataArray();
        if (data != null) {
            ArrayList<MediaZyprDataItem> dataItems = getDataItem(mContext, data, verb);
            for (MediaZyprDataItem dataItem : dataItems) {
                results.addData(dataItem);
            }
        }

        JSONArray action = getActionArray();
        if (action != null) {
            ArrayList<MediaZyprActionItem> actionItems = getActionItem(mContext, action, verb);
            // Only the first action element steers what follows: its "items", "numTracks" and
            // "tracks" decide which entries reach results. The other elements are added only
            // through the list branch below, and only when the first element has no "items" array
            // to replace them.
            if (actionItems != null && actionItems.size() > 0) {
                MediaZyprActionItem mediaZyprActionItem = actionItems.get(0);
                // "items" is the nested array that getActionItem stored on this element. When it
                // is present, results take this element's type and actions, and the nested entries
                // are parsed again with the same verb and replace actionItems.
                JSONArray items = (JSONArray) mediaZyprActionItem.get("items");
                if (items != null) {
                    results.setType(mediaZyprActionItem.getType());
                    results.setActions(mediaZyprActionItem.getActions());

                    if (DBG) android.util.Log.d(TAG, "ITEMS : " + items.length());
                    if (DBG)
                        android.util.Log.d(TAG, "ITEMS type : " + mediaZyprActionItem.getType());
                    if (DBG)
                        android.util.Log.d(TAG, "ITEMS actions : " + mediaZyprActionItem.getActions());
                    actionItems = getActionItem(mContext, items, verb);
                }

                // Example: numTracks 1 with no tracks takes the list branch. numTracks 5, or any
                // non-empty tracks array, takes the track branch, which adds tracks instead of
                // list items and ignores the rest of actionItems.
                Integer nTracks = mediaZyprActionItem.getInteger("numTracks");
                MediaZyprItem[] tracks = mediaZyprActionItem.getTracks();
                if ((nTracks == null || nTracks <= 1)
                        && (tracks == null || tracks.length <= 0)) {
                    // In the list branch only entries that are MediaListItem are added, and
                    // entries of any other class are dropped.
                    for (MediaZyprActionItem item : actionItems) {
                        if (item instanceof MediaListItem) {
                            results.add((MediaListItem) item);
                        }
                    }
                } else {
                    // With numTracks above 1 but no tracks array, nothing is added here and only
                    // the type and actions are set.
                    if (tracks != null && tracks.length > 0) {
                        for (MediaZyprItem track : tracks) {
                            if (track instanceof MediaListItem) {
                                // Each added track is tagged with the first action element's type
                                // under "custom_listtype", so the track carries its parent list's
                                // type.
                                track.put("custom_listtype",
                                        mediaZyprActionItem.getType());
                                results.add((MediaListItem) track);
                            }
                        }
                    }
                    // Type and actions are set in this branch whether or not an "items" array
                    // already set them above.
                    results.setActions(mediaZyprActionItem.getActions());
                    results.setType(mediaZyprActionItem.getType());
                }
            }
        }

        if (DBG) android.util.Log.d(TAG, "analysis end");

        return results;
    }

    /**
     * Returns "information" if it is a JSONObject, and null for any other type, JSON null
     * included. org.json's get throws JSONException when the key is absent, so a response with no
     * "information" ends analysis with that exception.
     */
    public JSONObject getInformation() throws JSONException {

        if (DBG) android.util.Log.d(TAG, "getInformation start");

        // Example: "information": null gives JSONObject.NULL, which fails the instanceof test, so
        // null is returned and no exception is thrown.
        Object obj = mObject.get("information");

        JSONObject information = null;
        if (obj instanceof JSONObject) {
            information = (JSONObject) obj;
        }

        if (DBG) android.util.Log.d(TAG, "getInformation : return " + information);


        if (DBG) android.util.Log.d(TAG, "getInformation end");

        return information;
    }

    /**
     * Same pattern for "data": a JSONArray or null for a value of another type, and a
     * JSONException when the key is absent.
     */
    public JSONArray getDataArray() throws JSONException {

        if (DBG) android.util.Log.d(TAG, "getDataArray start");

        Object obj = mObject.get("data");

        JSONArray data = null;
        if (obj instanceof JSONArray) {
            data = (JSONArray) obj;
        }

        if (DBG) android.util.Log.d(TAG, "getDataArray : return " + data);

        if (DBG) android.util.Log.d(TAG, "getDataArray end");

        return data;
    }

    /**
     * Same pattern for "action": a JSONArray or null, and a JSONException when the key is absent,
     * which also stops analysis before it returns.
     */
    public JSONArray getActionArray() throws JSONException {

        if (DBG) android.util.Log.d(TAG, "getActionArray start");

        Object obj = mObject.get("action");

        JSONArray action = null;
        if (obj instanceof JSONArray) {
            action = (JSONArray) obj;
        }

        if (DBG) android.util.Log.d(TAG, "getActionArray : return " + action);

        if (DBG) android.util.Log.d(TAG, "getActionArray end");

        return action;
    }

    /**
     * Copies the known fields of an information object into a new item. A null object, or one
     * without these keys, gives an empty item and never null, so analysis can read its verb
     * without a null check.
     */
    public static MediaZyprInformationItem getInformationItem(JSONObject object) throws JSONException {

        if (DBG) android.util.Log.d(TAG, "getInformationItem start");

        if (DBG) android.util.Log.d(TAG, "getInformationItem : object = " + object);


        MediaZyprInformationItem information = new MediaZyprInformationItem();

        if (object != null) {
            if (object.has("song")) {
                Object obj = object.get("song");
                if (obj instanceof String) {
                    information.put("song", (String) obj);
                }
            }
            if (object.has("serverclock")) {
                Object obj = object.get("serverclock");
                // org.json yields Double only for numbers written with a fraction or exponent,
                // such as 1.5E9. A whole number like 1500000000 parses as Integer or Long and is
                // stored as its Double value.
                if (obj instanceof Number) {
                    information.put("serverclock", Double.valueOf(((Number) obj).doubleValue()));
                }
            }
            if (object.has("entity")) {
                Object obj = object.get("entity");
                if (obj instanceof String) {
                    information.put("entity", (String) obj);
                }
            }
            // The verb kept here is what analysis passes to getDataItem and getActionItem. A verb
            // that is not a string is skipped, and the verb stays null.
            if (object.has("verb")) {
                Object obj = object.get("verb");
                if (obj instanceof String) {
                    information.put("verb", (String) obj);
                }
            }
            if (object.has("host")) {
                Object obj = object.get("host");
                if (obj instanceof String) {
                    information.put("host", (String) obj);
                }
            }
            if (object.has("diagnostics")) {
                Object obj = object.get("diagnostics");
                if (obj instanceof JSONArray) {
                    JSONArray information_diagnostics = (JSONArray) obj;
                    if (information_diagnostics != null) {
                        for (int i = 0; i > information_diagnostics.length(); i++) {
                        }
                    }
                }
            }
            // code is kept only when it parses as Integer: 200 is kept, while 200.0 parses as
            // Double and is dropped.
            if (object.has("code")) {
                Object obj = object.get("code");
                if (obj instanceof Integer) {
                    information.put("code", (Integer) obj);
                }
            }
            if (object.has("status")) {
                Object obj = object.get("status");
                if (obj instanceof String) {
                    information.put("status", (String) obj);
                }
            }
            if (object.has("timing")) {
                Object obj = object.get("timing");
                if (obj instanceof JSONObject) {
                    JSONObject information_timing = (JSONObject) obj;
                }
            }
            if (object.has("notifications")) {
                Object obj = object.get("notifications");
                if (obj instanceof JSONArray) {
                    JSONArray information_notifications = (JSONArray) obj;
                    if (information_notifications != null) {
                        for (int i = 0; i > information_notifications.length(); i++) {
                        }
                    }
                }
            }
        }

        if (DBG) android.util.Log.d(TAG, "getInformationItem end");

        return information;
    }

    /**
     * Converts the data array according to verb. Only describe, item_details and report_play add
     * entries; a null verb, a null or empty array, or any other verb gives an empty list. context
     * is used only when parsing nested actions under describe.
     */
    public static ArrayList<MediaZyprDataItem> getDataItem(Context context, JSONArray array, String verb) throws JSONException {

        if (DBG) android.util.Log.d(TAG, "getDataItem start");

        if (DBG) android.util.Log.d(TAG, "getDataItem : array = " + array);
        if (DBG) android.util.Log.d(TAG, "getDataItem : verb  = " + verb);

        ArrayList<MediaZyprDataItem> list = new ArrayList<MediaZyprDataItem>();


        if (array != null && array.length() > 0) {
            if (verb != null) {
                if ("describe".equals(verb)) {
                    // Under describe only the first element is read. Its "service_verbs" array
                    // lists the sources, and each object entry becomes one MediaSourceItem.
                    Object obj = array.get(0);
                    if (obj instanceof JSONObject) {
                        JSONObject data_object = (JSONObject) obj;
                        if (data_object.has("service_verbs")) {
                            JSONArray data = null;
                            obj = data_object.get("service_verbs");
                            if (obj instanceof JSONArray) {
                                data = (JSONArray) obj;
                                // Entries are visited in order. Entries that are not objects are
                                // skipped but still advance i, which is why the ids assigned below
                                // can have gaps.
                                for (int i = 0; i < data.length(); i++) {
                                    obj = data.get(i);
                                    if (obj instanceof JSONObject) {
                                        JSONObject data_object2 = (JSONObject) obj;
                                        MediaSourceItem mediaSourceItem = new MediaSourceItem();
                                        if (data_object2.has("service_name")) {
                                            obj = data_object2.get("service_name");
                                            if (obj instanceof String) {
                                                mediaSourceItem.put("service_name", (String) obj);
                                            }
                                        }
                                        // default and unauthorized are kept only as JSON booleans;
                                        // the string "true" is dropped.
                                        if (data_object2.has("default")) {
                                            obj = data_object2.get("default");
                                            if (obj instanceof Boolean) {
                                                mediaSourceItem.put("default", (Boolean) obj);
                                            }
                                        }
                                        if (data_object2.has("name")) {
                                            obj = data_object2.get("name");
                                            if (obj instanceof String) {
                                                String name = (String) obj;
                                                // Capitalize the first code point of the service name
                                                if (name.codePointCount(0, name.length()) > 1) {
                                                    // Example: "radio" has five code points, so its
                                                    // first one is upper-cased and the result is
                                                    // "Radio". charCount keeps a surrogate pair whole
                                                    // when the first character lies outside the Basic
                                                    // Multilingual Plane.
                                                    int codePoint = name.codePointAt(0);
                                                    name = name.substring(0, Character.charCount(codePoint)).toUpperCase()
                                                            + name.substring(Character.charCount(codePoint), name.length());
                                                } else if (!TextUtils.isEmpty(name)) {
                                                    // A name of a single code point is upper-cased
                                                    // whole, so "x" becomes "X". An empty name passes
                                                    // through both branches unchanged and is stored
                                                    // empty.
                                                    name = name.toUpperCase();
                                                }
                                                mediaSourceItem.put("name", name);
                                            }
                                        }
                                        if (data_object2.has("description")) {
                                            obj = data_object2.get("description");
                                            if (obj instanceof String) {
                                                mediaSourceItem.put("description", (String) obj);
                                            }
                                        }
                                        if (data_object2.has("attribution")) {
                                            obj = data_object2.get("attribution");
                                            if (obj instanceof String) {
                                                mediaSourceItem.put("attribution", (String) obj);
                                            }
                                        }
                                        if (data_object2.has("unauthorized")) {
                                            obj = data_object2.get("unauthorized");
                                            if (obj instanceof Boolean) {
                                                mediaSourceItem.put("unauthorized", (Boolean) obj);
                                            }
                                        }
                                        // Nested actions go through getActions, which keeps each
                                        // entry's name, url and arguments.
                                        if (data_object2.has("actions")) {
                                            obj = data_object2.get("actions");
                                            if (obj instanceof JSONArray) {
                                                mediaSourceItem.put("actions", getActions((JSONArray) obj, context));
                                            }
                                        }
                                        if (data_object2.has("verbs")) {
                                            obj = data_object2.get("verbs");
                                        }
                                        if (data_object2.has("service_icon_uri")) {
                                            obj = data_object2.get("service_icon_uri");
                                            if (obj instanceof String) {
                                                mediaSourceItem.put("service_icon_uri", (String) obj);
                                            }
                                        }
                                        if (data_object2.has("service_subicon_uri")) {
                                            obj = data_object2.get("service_subicon_uri");
                                            if (obj instanceof String) {
                                                mediaSourceItem.put("service_subicon_uri", (String) obj);
                                            }
                                        }
                                        if (data_object2.has("service_banner_uri")) {
                                            obj = data_object2.get("service_banner_uri");
                                            if (obj instanceof String) {
                                                mediaSourceItem.put("service_banner_uri", (String) obj);
                                            }
                                        }
                                        // The id is the entry's index in service_verbs, counting
                                        // skipped entries, so [obj, 3, obj] yields ids 0 and 2.
                                        mediaSourceItem.setId(i);
                                        list.add(mediaSourceItem);
                                    }
                                }
                            }
                        }
                    }

                }
                else if ("list".equals(verb) || "search".equals(verb)
                        || "item_get".equals(verb) || "stream_get".equals(verb)) {

                } else if ("item_details".equals(verb)) {
                    // item_details gives one item for each object element, copying artist and
                    // song. Elements that are not objects are skipped and leave no gap in the
                    // list.
                    for (int i = 0; i < array.length(); i++) {
                        Object obj = array.get(i);
                        if (obj instanceof JSONObject) {
                            JSONObject data_object2 = (JSONObject) obj;
                            MediaZyprDataItem mediaZyprDataItem = new MediaZyprDataItem();
                            if (data_object2.has("artist")) {
                                obj = data_object2.get("artist");
                                if (obj instanceof String) {
                                    mediaZyprDataItem.put("artist", (String) obj);
                                }
                            }
                            if (data_object2.has("song")) {
                                obj = data_object2.get("song");
                                if (obj instanceof String) {
                                    mediaZyprDataItem.put("song", (String) obj);
                                }
                            }
                            list.add(mediaZyprDataItem);
                        }
                    }
                } else if ("favorite".equals(verb)) {

                } else if ("report_play".equals(verb)) {
                    // report_play follows the same per-element pattern, with playid as the only
                    // field.
                    for (int i = 0; i < array.length(); i++) {
                        Object obj = array.get(i);
                        if (obj instanceof JSONObject) {
                            JSONObject data_object2 = (JSONObject) obj;
                            MediaZyprDataItem mediaZyprDataItem = new MediaZyprDataItem();
                            // playid is kept only as an Integer: 3000000000 is beyond the int
                            // range, parses as Long and is dropped, and the item stays empty.
                            if (data_object2.has("playid")) {
                                obj = data_object2.get("playid");
                                if (obj instanceof Integer) {
                                    mediaZyprDataItem.put("playid", (Integer) obj);
                                }
                            }
                            list.add(mediaZyprDataItem);
                        }
                    }
                }
            }
        }

        if (DBG) android.util.Log.d(TAG, "getDataItem end");

        return list;
    }


    /**
     * Builds one MediaTabItem for each object in array, copying the tab fields and converting
     * nested actions and tracks. Unlike the search_categories branch of getActionItem, it also
     * fetches each icon through MediaHttpManager and stores the returned entity as "icon_data". A
     * null context or array gives an empty list; verb is used only in debug logging.
     */
    public static ArrayList<MediaZyprActionItem> getTabItem(Context context, JSONArray array, String verb) throws JSONException {

        if (DBG) android.util.Log.d(TAG, "getTabItem start");

        if (DBG) android.util.Log.d(TAG, "getTabItem : array = " + array);
        if (DBG) android.util.Log.d(TAG, "getTabItem : verb  = " + verb);

        ArrayList<MediaZyprActionItem> tabs = new ArrayList<MediaZyprActionItem>();

        if (context != null && array != null) {
            for (int i = 0; i < array.length(); i++) {
                Object obj = array.get(i);
                if (obj instanceof JSONObject) {
                    JSONObject tab_object = (JSONObject) obj;
                    // Elements that are not objects are skipped, so the list can be shorter than
                    // array.
                    MediaTabItem tabItem = new MediaTabItem();
                    if (tab_object.has("type")) {
                        obj = tab_object.get("type");
                        if (obj instanceof String) {
                            tabItem.put("type", (String) obj);
                        }
                    }
                    if (tab_object.has("searchable")) {
                        obj = tab_object.get("searchable");
                        if (obj instanceof Boolean) {
                            tabItem.put("searchable", (Boolean) obj);
                        }
                    }
                    if (tab_object.has("name")) {
                        obj = tab_object.get("name");
                        if (obj instanceof String) {
                            tabItem.put("name", (String) obj);
                        }
                    }
                    if (tab_object.has("actions")) {
                        obj = tab_object.get("actions");
                        if (obj instanceof JSONArray) {
                            tabItem.put("actions", getActions((JSONArray) obj, context));
                        }
                    }
                    if (tab_object.has("tracks")) {
                        obj = tab_object.get("tracks");
                        if (obj instanceof JSONArray) {
                            tabItem.put("tracks", getTracks((JSONArray) obj, context));
                        }
                    }
                    if (tab_object.has("icon")) {
                        String icon_url = null;
                        if (tab_object.has("icon")) {
                            obj = tab_object.get("icon");
                            if (obj instanceof String) {
                                icon_url = (String) obj;
                                tabItem.put("icon", icon_url);
                            }
                        }
                        // The fetch result is used at once, so each download finishes inside this
                        // call, once for every tab with an "icon" key. A null result leaves
                        // "icon_data" unset, and the tab is still added.
                        MediaHttpManager.Result result = MediaHttpManager.execute(context, icon_url);
                        if (result != null) {
                            tabItem.put("icon_data", result.entity);
                        }
                    }
                    if (tab_object.has("sub_menu")) {
                        obj = tab_object.get("sub_menu");
                        if (obj instanceof Boolean) {
                            tabItem.put("sub_menu", (Boolean) obj);
                        }
                    }
                    if (tab_object.has("alphabetize_nav")) {
                        obj = tab_object.get("alphabetize_nav");
                        if (obj instanceof Boolean) {
                            tabItem.put("alphabetize_nav", (Boolean) obj);
                        }
                    }
                    if (tab_object.has("require_connect")) {
                        obj = tab_object.get("require_connect");
                        if (obj instanceof Boolean) {
                            tabItem.put("require_connect", (Boolean) obj);
                        }
                    }
                    // A tab is added even when none of the known keys were present.
                    tabs.add(tabItem);
                }
            }
        }

        if (DBG) android.util.Log.d(TAG, "getTabItem end");


        return tabs;
    }


    /**
     * Converts an action array into items of one of two shapes, chosen by verb. search_categories
     * gives MediaTabItem entries with the tab fields plus liked, favorited and coverArt. Every
     * other verb, null included, gives MediaAnonymityItem entries with the full media fields.
     * analysis calls this twice: once for the outer array and again for the first element's
     * "items".
     */
    public static ArrayList<MediaZyprActionItem> getActionItem(Context context, JSONArray array, String verb) throws JSONException {

        if (DBG) android.util.Log.d(TAG, "getActionItem start");

        if (DBG) android.util.Log.d(TAG, "getActionItem : array = " + array);
        if (DBG) android.util.Log.d(TAG, "getActionItem : verb  = " + verb);

        ArrayList<MediaZyprActionItem> actions = new ArrayList<MediaZyprActionItem>();

        // A null context returns an empty list, even though context is only handed on to
        // getActions and getTracks.
        if (context != null && array != null) {
            if ("search_categories".equals(verb)) {
                for (int i = 0; i < array.length(); i++) {
                    Object obj = array.get(i);
                    if (obj instanceof JSONObject) {
                        JSONObject action_object = (JSONObject) obj;
                        // The fields match getTabItem except that no icon is downloaded here; only
                        // the icon URL string is kept.
                        MediaTabItem actionItem = new MediaTabItem();
                        if (action_object.has("type")) {
                            obj = action_object.get("type");
                            if (obj instanceof String) {
                                actionItem.put("type", (String) obj);
                            }
                        }
                        if (action_object.has("searchable")) {
                            obj = action_object.get("searchable");
                            if (obj instanceof Boolean) {
                                actionItem.put("searchable", (Boolean) obj);
                            }
                        }
                        if (action_object.has("name")) {
                            obj = action_object.get("name");
                            if (obj instanceof String) {
                                actionItem.put("name", (String) obj);
                            }
                        }
                        if (action_object.has("actions")) {
                            obj = action_object.get("actions");
                            if (obj instanceof JSONArray) {
                                actionItem.put("actions", getActions((JSONArray) obj, context));
                            }
                        }
                        if (action_object.has("tracks")) {
                            obj = action_object.get("tracks");
                            if (obj instanceof JSONArray) {
                                actionItem.put("tracks", getTracks((JSONArray) obj, context));
                            }
                        }
                        if (action_object.has("icon")) {
                            if (action_object.has("icon")) {
                                obj = action_object.get("icon");
                                if (obj instanceof String) {
                                    actionItem.put("icon", (String) obj);
                                }
                            }
                        }
                        if (action_object.has("sub_menu")) {
                            obj = action_object.get("sub_menu");
                            if (obj instanceof Boolean) {
                                actionItem.put("sub_menu", (Boolean) obj);
                            }
                        }
                        if (action_object.has("alphabetize_nav")) {
                            obj = action_object.get("alphabetize_nav");
                            if (obj instanceof Boolean) {
                                actionItem.put("alphabetize_nav", (Boolean) obj);
                            }
                        }
                        if (action_object.has("require_connect")) {
                            obj = action_object.get("require_connect");
                            if (obj instanceof Boolean) {
                                actionItem.put("require_connect", (Boolean) obj);
                            }
                        }
                        if (action_object.has("liked")) {
                            obj = action_object.get("liked");
                            if (obj instanceof Boolean) {
                                actionItem.put("liked", (Boolean) obj);
                            }
                        }
                        if (action_object.has("favorited")) {
                            obj = action_object.get("favorited");
                            if (obj instanceof Boolean) {
                                actionItem.put("favorited", (Boolean) obj);
                            }
                        }
                        if (action_object.has("coverArt")) {
                            obj = action_object.get("coverArt");
                            if (obj instanceof String) {
                                actionItem.put("coverArt", (String) obj);
                            }
                        }
                        // Every object element yields an entry, even one without any of the known
                        // keys.
                        actions.add(actionItem);
                    }
                }
            } else {
                // Elements that are not objects are skipped, so the result can be shorter than the
                // array.
                for (int i = 0; i < array.length(); i++) {
                    Object obj = array.get(i);
                    if (obj instanceof JSONObject) {
                        JSONObject action_object = (JSONObject) obj;
                        // Declared as MediaListItem so analysis can add it straight to results in
                        // its list branch.
                        MediaListItem actionItem = new MediaAnonymityItem();
                        // getJSONArray throws JSONException when "items" is not an array, so an
                        // "items" value of the wrong type stops the whole parse.
                        if (action_object.has("items")) {
                            obj = action_object.getJSONArray("items");
                            if (obj instanceof JSONArray) {
                                actionItem.put("items", (JSONArray) obj);
                            }
                        }
                        if (action_object.has("liveBroadcastContent")) {
                            obj = action_object.get("liveBroadcastContent");
                            android.util.Log.d(TAG, "getActionItem LIVE : " + obj);
                            if (obj instanceof String) {
                                actionItem.put("liveBroadcastContent", (String) obj);
                            }
                        }
                        if (action_object.has("type")) {
                            obj = action_object.get("type");
                            if (obj instanceof String) {
                                actionItem.put("type", (String) obj);
                            }
                        }
                        if (action_object.has("name")) {
                            obj = action_object.get("name");
                            if (obj instanceof String) {
                                actionItem.put("name", (String) obj);
                            }
                        }
                        if (action_object.has("album")) {
                            obj = action_object.get("album");
                            if (obj instanceof String) {
                                actionItem.put("album", (String) obj);
                            }
                        }
                        if (action_object.has("albumKey")) {
                            obj = action_object.get("albumKey");
                            if (obj instanceof String) {
                                actionItem.put("albumKey", (String) obj);
                            }
                        }

                        if (action_object.has("artist")) {
                            obj = action_object.get("artist");
                            if (obj instanceof String) {
                                actionItem.put("artist", (String) obj);
                            }
                        }
                        if (action_object.has("actions")) {
                            obj = action_object.get("actions");
                            if (obj instanceof JSONArray) {
                                actionItem.put("actions", getActions((JSONArray) obj, context));
                            }
                        }
                        if (action_object.has("tracks")) {
                            obj = action_object.get("tracks");
                            if (obj instanceof JSONArray) {
                                actionItem.put("tracks", getTracks((JSONArray) obj, context));
                            }
                        }
                        // featured is kept only as a JSON boolean.
                        if (action_object.has("featured")) {
                            obj = action_object.get("featured");
                            if (obj instanceof Boolean) {
                                actionItem.put("featured", (Boolean) obj);
                            }
                        }
                        if (action_object.has("description")) {
                            obj = action_object.get("description");
                            if (obj instanceof String) {
                                actionItem.put("description", (String) obj);
                            }
                        }
                        if (action_object.has("genre")) {
                            obj = action_object.get("genre");
                            if (obj instanceof JSONArray) {
                                actionItem.put("genre", getStrings((JSONArray) obj));
                            }
                        }
                        // Both streams and presets become MediaZyprItem arrays that carry only
                        // name and url.
                        if (action_object.has("streams")) {
                            obj = action_object.get("streams");
                            if (obj instanceof JSONArray) {
                                actionItem.put("streams", getMediaZyprItem((JSONArray) obj, context));
                            }
                        }
                        if (action_object.has("key")) {
                            obj = action_object.get("key");
                            if (obj instanceof String) {
                                actionItem.put("key", (String) obj);
                            }
                        }
                        if (action_object.has("category_icon")) {
                            obj = action_object.get("category_icon");
                            if (obj instanceof String) {
                                actionItem.put("category_icon", (String) obj);
                            }
                        }
                        if (action_object.has("presets")) {
                            obj = action_object.get("presets");
                            if (obj instanceof JSONArray) {
                                actionItem.put("presets", getMediaZyprItem((JSONArray) obj, context));
                            }
                        }
                        // duration is stored as text: "3:45" is kept as it is, 245 becomes "245",
                        // and a Double such as 245.5 or a Long is dropped.
                        if (action_object.has("duration")) {
                            obj = action_object.get("duration");
                            if (obj instanceof String) {
                                actionItem.put("duration", (String) obj);
                            } else if (obj instanceof Integer) {
                                actionItem.put("duration", ((Integer) obj).toString());
                            }
                        }
                        // A Double 12.5 is stored as "12.5". A whole number such as 30 is stored
                        // as "30.0".
                        if (action_object.has("bookmark_seconds")) {
                            obj = action_object.get("bookmark_seconds");
                            if (obj instanceof String) {
                                actionItem.put("bookmark_seconds", (String) obj);
                            } else if (obj instanceof Number) {
                                actionItem.put("bookmark_seconds", Double.toString(((Number) obj).doubleValue()));
                            }
                        }
                        if (action_object.has("icon")) {
                            obj = action_object.get("icon");
                            if (obj instanceof String) {
                                actionItem.put("icon", (String) obj);
                            }
                        }
                        // url and codec are also held in locals because the step below combines
                        // them into "music_uri_str".
                        String url = null;
                        if (action_object.has("url")) {
                            obj = action_object.get("url");
                            if (obj instanceof String) {
                                url = (String) obj;
                                actionItem.put("url", url);
                            }
                        }
                        String codec = null;
                        if (action_object.has("codec")) {
                            obj = action_object.get("codec");
                            if (obj instanceof String) {
                                codec = (String) obj;
                                actionItem.put("codec", codec);
                            }
                        }
                        // Append the codec as file extension unless the URL already carries it
                        String tmp = null;
                        if (url != null && codec != null) {
                            if (url.indexOf("." + codec + "?") >= 0) {

                            } else {
                                if (!url.endsWith(codec)) {
                                    tmp = url + "." + codec;
                                }
                            }
                        }
                        // Without both url and codec the URL is used unchanged; with no URL,
                        // "music_uri_str" is put with a null value.
                        if (tmp == null) {
                            tmp = url;
                        }
                        actionItem.put("music_uri_str", tmp);
                        // bitrate, channels and transport are kept only as strings; a numeric
                        // bitrate such as 128 is dropped.
                        if (action_object.has("bitrate")) {
                            obj = action_object.get("bitrate");
                            if (obj instanceof String) {
                                actionItem.put("bitrate", (String) obj);
                            }
                        }
                        if (action_object.has("channels")) {
                            obj = action_object.get("channels");
                            if (obj instanceof String) {
                                actionItem.put("channels", (String) obj);
                            }
                        }
                        if (action_object.has("transport")) {
                            obj = action_object.get("transport");
                            if (obj instanceof String) {
                                actionItem.put("transport", (String) obj);
                            }
                        }
                        if (action_object.has("liked")) {
                            obj = action_object.get("liked");
                            if (obj instanceof Boolean) {
                                actionItem.put("liked", (Boolean) obj);
                            }
                        }

                        if (action_object.has("favorited")) {
                            obj = action_object.get("favorited");
                            if (obj instanceof Boolean) {
                                actionItem.put("favorited", (Boolean) obj);
                            }
                        }

                        if (action_object.has("coverArt")) {
                            obj = action_object.get("coverArt");
                            if (obj instanceof String) {
                                actionItem.put("coverArt", (String) obj);
                            }
                        }
                        actions.add(actionItem);
                    }
                }
            }
        }

        if (DBG) android.util.Log.d(TAG, "getActionItem end");

        return actions;
    }

    /**
     * Returns the "verb" member, or null when the object is null or has no such key.
     */
    public static String getVerb(JSONObject object) throws JSONException {
        if (DBG) android.util.Log.d(TAG, "getVerb start");

        if (DBG) android.util.Log.d(TAG, "getVerb : object = " + object);


        String verb = null;
        if (object != null) {
            if (object.has("verb")) {
                verb = object.getString("verb");
            }
        }

        if (DBG) android.util.Log.d(TAG, "getVerb end");

        return verb;
    }

    /**
     * The first element decides the result. If it is a String, every element is read with
     * getString into an array of the same length; otherwise, and for a null or empty array, the
     * result is null. Example: ["rock","pop"] gives both strings, while [1,"pop"] gives null.
     */
    public static String[] getStrings(JSONArray value) throws JSONException {

        if (DBG) android.util.Log.d(TAG, "getStrings start");

        if (DBG) android.util.Log.d(TAG, "getStrings : array = " + value);


        String[] result = null;
        if (value != null) {
            if (value.length() > 0) {
                if (value.get(0) instanceof String) {
                    result = new String[value.length()];
                    for (int j = 0; j < value.length(); j++) {
                        result[j] = value.getString(j);
                    }
                }
            }
        }

        if (DBG) android.util.Log.d(TAG, "getStrings end");

        return result;
    }

    /**
     * Same first-element rule for Integer: [1,2] gives {1,2}, while ["1",2] or [3000000000] gives
     * null because the first element is not an Integer. Later elements go through getInt, which
     * throws JSONException for one that cannot be read as an int.
     */
    public static Integer[] getIntegers(JSONArray value) throws JSONException {

        if (DBG) android.util.Log.d(TAG, "getIntegers start");

        if (DBG) android.util.Log.d(TAG, "getIntegers : array = " + value);


        Integer[] result = null;
        if (value != null) {
            if (value.length() > 0) {
                if (value.get(0) instanceof Integer) {
                    result = new Integer[value.length()];
                    for (int j = 0; j < value.length(); j++) {
                        result[j] = value.getInt(j);
                    }
                }
            }
        }

        if (DBG) android.util.Log.d(TAG, "getIntegers end");

        return result;
    }

    /**
     * When the first element is an object, returns an array as long as the input; otherwise, and
     * for a null or empty input, returns null. Each item holds only name and url.
     */
    public static MediaZyprItem[] getMediaZyprItem(JSONArray value, Context context) throws JSONException {

        if (DBG) android.util.Log.d(TAG, "getMediaZyprItem start");

        if (DBG) android.util.Log.d(TAG, "getMediaZyprItem : array = " + value);


        MediaZyprItem[] result = null;
        if (value != null && value.length() > 0) {
            if (value.get(0) instanceof JSONObject) {
                // The length is fixed before the loop, so a later element that is not an object
                // leaves a null slot: [{"name":"a"},"x"] gives length 2 with index 1 null, and
                // callers that iterate the result must allow for nulls.
                result = new MediaZyprItem[value.length()];
                for (int i = 0; i < value.length(); i++) {
                    Object obj = value.get(i);
                    if (obj instanceof JSONObject) {
                        JSONObject value_object = (JSONObject) obj;
                        MediaZyprItem mediaZyprItem = new MediaZyprItem();
                        if (value_object.has("name")) {
                            obj = value_object.get("name");
                            if (obj instanceof String) {
                                mediaZyprItem.put("name", (String) obj);
                            }
                        }
                        if (value_object.has("url")) {
                            obj = value_object.get("url");
                            if (obj instanceof String) {
                                mediaZyprItem.put("url", (String) obj);
                            }
                        }
                        result[i] = mediaZyprItem;
                    }
                }
            }
        }

        if (DBG) android.util.Log.d(TAG, "getMediaZyprItem end");

        return result;
    }

    /**
     * Uses the same layout as getMediaZyprItem, with null slots and a null result under the same
     * first-element rule, and also converts "arguments" through getArguments.
     */
    public static MediaZyprItem[] getActions(JSONArray value, Context context) throws JSONException {

        if (DBG) android.util.Log.d(TAG, "getActions start");

        if (DBG) android.util.Log.d(TAG, "getActions : array = " + value);


        MediaZyprItem[] result = null;
        if (value != null) {
            if (value.length() > 0) {
                if (value.get(0) instanceof JSONObject) {
                    result = new MediaZyprItem[value.length()];
                    for (int i = 0; i < value.length(); i++) {
                        Object obj = value.get(i);
                        if (obj instanceof JSONObject) {
                            JSONObject value_object = (JSONObject) obj;
                            MediaZyprItem actionItem = new MediaZyprItem();
                            if (value_object.has("name")) {
                                obj = value_object.get("name");
                                if (obj instanceof String) {
                                    actionItem.put("name", (String) obj);
                                }
                            }
                            if (value_object.has("url")) {
                                obj = value_object.get("url");
                                if (obj instanceof String) {
                                    actionItem.put("url", (String) obj);
                                }
                            }
                            if (value_object.has("arguments")) {
                                obj = value_object.get("arguments");
                                if (obj instanceof JSONArray) {
                                    // Unlike the other members, the arguments are stored with set
                                    // rather than put.
                                    actionItem.set("arguments", getArguments((JSONArray) obj, context));
                                }
                            }
                            result[i] = actionItem;
                        }
                    }
                }
            }
        }

        if (DBG) android.util.Log.d(TAG, "getActions end");

        return result;
    }

    /**
     * Builds one ItemArgument for each object element, filled through its setters from argName,
     * argCmd and argType when those are strings. Array length, null slots and the null result
     * follow the same first-element rule as getActions.
     */
    public static ItemArgument[] getArguments(JSONArray value, Context context) throws JSONException {

        if (DBG) android.util.Log.d(TAG, "getArgumetns start");

        if (DBG) android.util.Log.d(TAG, "getArgumetnss : array = " + value);


        ItemArgument[] result = null;
        if (value != null) {
            if (value.length() > 0) {
                if (value.get(0) instanceof JSONObject) {
                    result = new ItemArgument[value.length()];
                    for (int i = 0; i < value.length(); i++) {
                        Object obj = value.get(i);
                        if (obj instanceof JSONObject) {
                            JSONObject byType = (JSONObject) obj;
                            ItemArgument itemArgument = new ItemArgument();
                            if (byType.has("argName")) {
                                obj = byType.get("argName");
                                if (obj instanceof String) {
                                    itemArgument.setArgName((String) obj);
                                }
                            }
                            if (byType.has("argCmd")) {
                                obj = byType.get("argCmd");
                                if (obj instanceof String) {
                                    itemArgument.setArgCmd((String) obj);
                                }
                            }
                            if (byType.has("argType")) {
                                obj = byType.get("argType");
                                if (obj instanceof String) {
                                    itemArgument.setArgType((String) obj);
                                }
                            }
                            // Slot i matches the input index, so positions line up with the JSON
                            // array.
                            result[i] = itemArgument;
                        }
                    }
                }
            }
        }

        if (DBG) android.util.Log.d(TAG, "getActions end");

        return result;
    }


    /**
     * Converts a track array into MediaTrackItem entries, with the same first-element rule and
     * null-slot layout as getActions. Nested streams, actions and restrictions go through
     * getMediaZyprItem, getActions and getStrings.
     */
    public static MediaTrackItem[] getTracks(JSONArray value, Context context) throws JSONException {

        if (DBG) android.util.Log.d(TAG, "getTracks start");

        if (DBG) android.util.Log.d(TAG, "getTracks : array = " + value);


        MediaTrackItem[] result = null;
        if (value != null) {
            if (value.length() > 0) {
                if (value.get(0) instanceof JSONObject) {
                    result = new MediaTrackItem[value.length()];
                    for (int i = 0; i < value.length(); i++) {
                        Object obj = value.get(i);
                        if (obj instanceof JSONObject) {
                            JSONObject value_object = (JSONObject) obj;
                            MediaTrackItem tracks = new MediaTrackItem();
                            if (value_object.has("type")) {
                                obj = value_object.get("type");
                                if (obj instanceof String) {
                                    tracks.put("type", (String) obj);
                                }
                            }
                            if (value_object.has("album")) {
                                obj = value_object.get("album");
                                if (obj instanceof String) {
                                    tracks.put("album", (String) obj);
                                }
                            }
                            if (value_object.has("albumKey")) {
                                obj = value_object.get("albumKey");
                                if (obj instanceof String) {
                                    tracks.put("albumKey", (String) obj);
                                }
                            }
                            if (value_object.has("artist")) {
                                obj = value_object.get("artist");
                                if (obj instanceof String) {
                                    tracks.put("artist", (String) obj);
                                }
                            }
                            // duration follows the same rule as in getActionItem: a string is
                            // kept, 245 becomes "245", and other number types are dropped.
                            if (value_object.has("duration")) {
                                obj = value_object.get("duration");
                                if (obj instanceof String) {
                                    tracks.put("duration", (String) obj);
                                } else if (obj instanceof Integer) {
                                    tracks.put("duration", ((Integer) obj).toString());
                                }
                            }
                            if (value_object.has("name")) {
                                obj = value_object.get("name");
                                if (obj instanceof String) {
                                    tracks.put("name", (String) obj);
                                }
                            }
                            // track_no and trackNum are separate keys and both are kept when
                            // present, each only as an Integer.
                            if (value_object.has("track_no")) {
                                obj = value_object.get("track_no");
                                if (obj instanceof Integer) {
                                    tracks.put("track_no", (Integer) obj);
                                }
                            }
                            if (value_object.has("trackNum")) {
                                obj = value_object.get("trackNum");
                                if (obj instanceof Integer) {
                                    tracks.put("trackNum", (Integer) obj);
                                }
                            }
                            if (value_object.has("description")) {
                                obj = value_object.get("description");
                                if (obj instanceof String) {
                                    tracks.put("description", (String) obj);
                                }
                            }
                            if (value_object.has("liked")) {
                                obj = value_object.get("liked");
                                if (obj instanceof Boolean) {
                                    tracks.put("liked", (Boolean) obj);
                                }
                            }
                            if (value_object.has("favorited")) {
                                obj = value_object.get("favorited");
                                if (obj instanceof Boolean) {
                                    tracks.put("favorited", (Boolean) obj);
                                }
                            }
                            // A Double 12.5 becomes "12.5". A whole number such as 30 becomes
                            // "30.0".
                            if (value_object.has("bookmark_seconds")) {
                                obj = value_object.get("bookmark_seconds");
                                if (obj instanceof String) {
                                    tracks.put("bookmark_seconds", (String) obj);
                                } else if (obj instanceof Number) {
                                    tracks.put("bookmark_seconds", Double.toString(((Number) obj).doubleValue()));
                                }
                            }
                            if (value_object.has("show_progress")) {
                                obj = value_object.get("show_progress");
                                if (obj instanceof Boolean) {
                                    tracks.put("show_progress", (Boolean) obj);
                                }
                            }
                            if (value_object.has("completed")) {
                                obj = value_object.get("completed");
                                if (obj instanceof Boolean) {
                                    tracks.put("completed", (Boolean) obj);
                                }
                            }
                            // Kept when parsed as Integer or Long and stored as a Long. 1500000000
                            // fits in an int, parses as Integer and is stored as a Long.
                            if (value_object.has("unix_published")) {
                                obj = value_object.get("unix_published");
                                if (obj instanceof Integer || obj instanceof Long) {
                                    tracks.put("unix_published", Long.valueOf(((Number) obj).longValue()));
                                }
                            }
                            if (value_object.has("streams")) {
                                obj = value_object.get("streams");
                                if (obj instanceof JSONArray) {
                                    tracks.put("streams", getMediaZyprItem((JSONArray) obj, context));
                                }
                            }
                            if (value_object.has("key")) {
                                obj = value_object.get("key");
                                if (obj instanceof String) {
                                    tracks.put("key", (String) obj);
                                }
                            }
                            if (value_object.has("icon")) {
                                obj = value_object.get("icon");
                                if (obj instanceof String) {
                                    tracks.put("icon", (String) obj);
                                }
                            }
                            if (value_object.has("actions")) {
                                obj = value_object.get("actions");
                                if (obj instanceof JSONArray) {
                                    tracks.put("actions", getActions((JSONArray) obj, context));
                                }
                            }
                            // category_icon is read with getString, without the instanceof check
                            // used for the other members.
                            if (value_object.has("category_icon")) {
                                if (value_object.has("category_icon")) {
                                    tracks.put("category_icon",
                                            value_object.getString("category_icon"));
                                }
                            }
                            if (value_object.has("url")) {
                                obj = value_object.get("url");
                                if (obj instanceof String) {
                                    tracks.put("url", (String) obj);
                                }
                            }
                            if (value_object.has("coverArt")) {
                                obj = value_object.get("coverArt");
                                if (obj instanceof String) {
                                    tracks.put("coverArt", (String) obj);
                                }
                            }
                            // getStrings returns null unless the first entry is a string, so a
                            // restrictions array of objects is stored as null.
                            if (value_object.has("restrictions")) {
                                obj = value_object.get("restrictions");
                                if (obj instanceof JSONArray) {
                                    tracks.put("restrictions", getStrings((JSONArray) obj));
                                }
                            }
                            // Slot i matches the input index; an element that is not an object
                            // leaves its slot null.
                            result[i] = tracks;
                        }
                    }
                }
            }
        }

        if (DBG) android.util.Log.d(TAG, "getTracks end");

        return result;
    }


}
