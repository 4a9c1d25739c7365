/*
 * Holds the properties of one media entry as key/value pairs in a single map, with string
 * constants naming the keys, action names, verbs and request arguments that other code uses with
 * it. Values go in through the typed put overloads or through set. They come out through typed
 * getters that check the stored class and return null on a miss or a mismatch, so a key must be
 * read with the getter that matches how it was written. The map is created on first access by any
 * accessor and is the only state an instance carries. Nested entries are held as MediaZyprItem
 * arrays, which clone copies by reference and showAllData walks under the "actions" key.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import org.json.JSONArray;

/**
 * Being Serializable, an instance is written out together with its map and every value in it; the
 * fixed serialVersionUID of 1 keeps earlier serialized forms readable as long as it stays
 * unchanged.
 */
public class MediaZyprItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "MediaZyprItem";
    static final boolean TDBG = false;
    private static final Log mLog = Log.getLog(TAG);
    /**
     * DBG is a compile-time false constant, so the compiler drops every "if (DBG)" trace branch in
     * the class and they cost nothing at run time; setting it to true turns on the start/end
     * traces in every accessor.
     */
    private static final boolean DBG = false;
    /**
     * Stays null until getDataMap first runs, so code in this class reaches it through getDataMap
     * rather than reading the field directly.
     */
    private Map<String, Object> mMap = null;

    /**
     * The middle word of each key name (STR, BYTES, INT, BOOL, OBJ, ARRAY, DOUBLE, LONG) points to
     * the getter meant for it, but nothing enforces this, because all values share one Object map.
     * For example, a byte[] put under TAG_BYTES_SERVICE_BANNER_URI comes back from getbytes, while
     * getString on the same key returns null.
     */
    public static final String TAG_STR_TRANSPORT = "transport";
    public static final String TAG_STR_SERVICE_BANNER_URI = "service_banner_uri";
    public static final String TAG_BYTES_SERVICE_BANNER_URI = "service_banner_data";
    public static final String TAG_STR_SERVICE_ICON_URI = "service_icon_uri";
    public static final String TAG_BYTES_SERVICE_ICON_URI = "service_icon_data";
    public static final String TAG_STR_SERVICE_SUBICON_URI = "service_subicon_uri";
    public static final String TAG_BYTES_SERVICE_SUBICON_URI = "service_subicon_data";
    public static final String TAG_STR_ANONYMITY_MAIN = "anonymity_main_text";
    public static final String TAG_STR_ANONYMITY_SUB = "anonymity_sub_text";
    public static final String TAG_STR_SERVICE_NAME = "service_name";
    public static final String TAG_STR_CUSTOM_LISTTYPE = "custom_listtype";
    public static final String TAG_INT_NUMTRACKS = "numTracks";
    public static final String TAG_STR_NAME = "name";
    public static final String TAG_STR_ATTRIBUTION = "attribution";
    public static final String TAG_OBJ_VERBS = "verbs";
    public static final String TAG_STR_SEEK = "seek";
    public static final String TAG_STR_REWIND = "rewind";
    public static final String TAG_STR_SKIP = "skip";

    public static final String TAG_STR_VERB = "verb";
    public static final String TAG_STR_URL = "url";
    public static final String TAG_STR_ICON = "icon";
    public static final String TAG_STR_KEY = "key";

    public static final String TAG_ARRAY_ACTIONS = "actions";
    public static final String TAG_ARRAY_SERVICE_VERBS = "service_verbs";
    public static final String TAG_ARRAY_DATA = "data";
    public static final String TAG_ARRAY_ITEMS = "items";
    public static final String TAG_ARRAY_NOTIFICATIONS = "notifications";
    public static final String TAG_ARRAY_GENRE = "genre";
    public static final String TAG_ARRAY_PRESETS = "presets";
    public static final String TAG_ARRAY_STREAMS = "streams";
    public static final String TAG_ARRAY_DIAGNOSTICS = "diagnostics";
    public static final String TAG_ARRAY_TRACKS = "tracks";
    /**
     * TAG_ARRAY_ACTION is "action", a different key from TAG_ARRAY_ACTIONS ("actions"); only
     * "actions" is descended into by showAllData.
     */
    public static final String TAG_ARRAY_ACTION = "action";

    public static final String TAG_STR_TYPE = "type";
    public static final String TAG_INT_TRACK_NO = "track_no";
    public static final String TAG_STR_STATUS = "status";
    public static final String TAG_STR_MUSIC_URI = "music_uri_str";
    public static final String TAG_STR_SONG = "song";
    public static final String TAG_STR_DURATION = "duration";
    public static final String TAG_STR_ARTIST = "artist";
    public static final String TAG_STR_ENTITY = "entity";
    public static final String TAG_STR_ALBUM = "album";
    /**
     * This has the same text as TAG_ARRAY_GENRE, so both constants address one map entry. Writing
     * a string genre replaces an array genre and the other way round, and then the getter for the
     * other kind returns null.
     */
    public static final String TAG_STR_GENRE = "genre";
    public static final String TAG_STR_BOOKMARK_SECONDS = "bookmark_seconds";
    public static final String TAG_BYTES_ICON = "icon_data";
    public static final String TAG_DOUBLE_SERVERCLOCK = "serverclock";
    public static final String TAG_OBJ_INFORMATION = "information";
    public static final String TAG_BYTES_COVERART = "coverArt";
    public static final String TAG_STR_HOST = "host";
    public static final String TAG_STR_ALBUMKEY = "albumKey";
    public static final String TAG_STR_DESCRIPTION = "description";
    public static final String TAG_STR_CODEC = "codec";
    public static final String TAG_STR_BITRATE = "bitrate";
    public static final String TAG_STR_CHANNELS = "channels";
    public static final String TAG_BOOL_SUBMENU = "sub_menu";

    public static final String TAG_STR_CATEGORYICON = "category_icon";
    public static final String TAG_INT_CODE = "code";
    public static final String TAG_INT_TRACKNUM = "trackNum";
    public static final String TAG_STR_PLAYIST = "playist";
    public static final String TAG_OBJ_TIMING = "timing";
    public static final String TAG_INT_PLAYID = "playid";
    public static final String TAG_BYTES_CATEGORYICON = "category_icon_data";
    public static final String TAG_BOOL_DEFAULT = "default";
    public static final String TAG_STR_OWNER = "owner";
    public static final String TAG_STR_LASTUPDATED = "lastUpdated";

    public static final String TAG_STR_HOSTNAME = "hostname";
    public static final String TAG_BOOL_SERVICE_CONNECT = "require_connect";
    public static final String TAG_BOOL_FAVORITED = "favorited";
    public static final String TAG_BOOL_LIKED = "liked";
    public static final String TAG_BOOL_COMPLETED = "completed";
    public static final String TAG_BOOL_FEATURED = "featured";
    public static final String TAG_BOOL_SHOW_PROGRESS = "show_progress";
    public static final String TAG_BOOL_UNAUTHORIZED = "unauthorized";
    public static final String TAG_STR_ARGUMENTS = "arguments";
    public static final String TAG_BOOL_ALPHABETIZENAVE = "alphabetize_nav";
    public static final String TAG_BOOL_SEARCHABLE = "searchable";

    public static final String ACTIONS_NAME_ITEM_GET = "item_get";
    public static final String ACTIONS_NAME_STREAM_GET = "stream_get";
    public static final String ACTIONS_NAME_SEARCH_CATEGORIES = "search_categories";
    public static final String ACTIONS_NAME_LIST = "playlist_get";
    public static final String ACTIONS_NAME_PLAYLIST_ADDSONG = "playlist_addsong";
    public static final String ACTIONS_NAME_PLAYLIST_REMOVESONG = "playlist_removesong";
    public static final String ACTIONS_NAME_PLAYLIST_LIST = "playlist_list";
    public static final String ACTIONS_NAME_PLAYLIST_CREATE = "playlist_create";
    public static final String ACTIONS_NAME_PLAYLIST_DELETE = "playlist_delete";
    public static final String ACTIONS_NAME_STREAM = "stream";
    public static final String ACTIONS_NAME_SEARCH = "search";
    /**
     * The same text as ACTIONS_NAME_LIST, so a comparison against either constant matches the same
     * action name.
     */
    public static final String ACTIONS_NAME_PLAYLIST_GET = "playlist_get";
    public static final String ACTIONS_NAME_LIKE = "like";
    public static final String ACTIONS_NAME_UNDO_LIKE = "undo_like";
    public static final String ACTIONS_NAME_DISLIKE = "dislike";
    public static final String ACTIONS_NAME_ITEM_DETAILS = "item_details";
    public static final String ACTIONS_NAME_CONTINUE_PLAYBACK =  "continue_playback";
    public static final String ACTIONS_NAME_FAVORITE = "favorite";
    public static final String ACTIONS_NAME_UNDO_FAVORITE = "undo_favorite";
    public static final String ACTIONS_NAME_BOOKMARK = "bookmark";
    public static final String ACTIONS_NAME_REPORT_PLAY = "report_play";
    public static final String ACTIONS_NAME_REPORT_PAUSE = "report_pause";
    public static final String ACTIONS_NAME_REPORT_RESUME = "report_resume";
    public static final String ACTIONS_NAME_REPORT_FINISHED= "report_finish";
    public static final String ACTIONS_NAME_REPORT_SKIP = "report_skip";
    public static final String ACTIONS_NAME_REPORT_PLAY_TIME = "report_play_30";
    public static final String ACTIONS_NAME_RADIO_GET = "radio_get";
    public static final String ACTIONS_NAME_RESTRICTIONS = "restrictions";

    /**
     * Several verbs share their text with ACTIONS_NAME constants, for example both search
     * constants are "search", so a string equal to one is equal to the other.
     */
    public static final String VERB_SEARCH = "search";
    public static final String VERB_STREAM_GET = "stream_get";
    public static final String VERB_FAVORITE = "favorite";
    public static final String VERB_REPORT_PLAY = "report_play";
    public static final String VERB_ITEM_GET = "item_get";
    public static final String VERB_ITEM_DETAILS = "item_details";
    public static final String VERB_SEARCH_CATEGORIES = "search_categories";
    public static final String VERB_PLAYLIST_GET = "playlist_get";
    public static final String VERB_DESCRIBE = "describe";
    public static final String VERB_LIST = "list";

    public static final String TAG_STR_VIDEO_DRM_RIGHTS = "drm_rights";
    public static final String TAG_STR_VIDEO_ADDED_DATE = "added_date";
    public static final String TAG_LONG_VIDEO_DURATION = "video_duration";
    public static final String TAG_LONG_UNIX_PUBLISHED = "unix_published";

		public static final String ARGUMENTS_NAME_MATCHING_SERVICE_ALBUM_KEY = "matchingServiceItemAlbumKey";
		public static final String ARGUMENTS_NAME_MATCHING_SERVICE_ITEM_KEY = "matchingServiceItemKey";

		public static final String ARGUMENTS_NAME_INDEX = "index";
		public static final String ARGUMENTS_NAME_COUNTRY = "country";

		public static final String ARGUMENT_NAME_ARGNAME = "argName";
		public static final String ARGUMENT_NAME_ARGTYPE = "argType";
		public static final String ARGUMENT_NAME_ARGCMD = "argCmd";

	public static final String ARGUMENT_NAME_SEARCH = "searchTerm";

		public static final String ARGUMENT_NAME_LIVE = "liveBroadcastContent";
		public static final String ARGUMENT_VAL_LIVE_LIVE = "live";
		public static final String ARGUMENT_VAL_LIVE_UPCOMING = "upcoming";
		public static final String ARGUMENT_VAL_LIVE_NONE = "none";

		public static final String ARGUMENT_NAME_RDIOFREE_ARGNAME = "handlesRestrictions";
		public static final String ARGUMENT_NAME_RDIOFREE_ARGCMD = "&handlesRestrictions=";
		/**
		 * All the parts are compile-time constants, so the joined value
		 * "&handlesRestrictions=skip,rewind,seek" is itself a constant and gets inlined into
		 * classes that use it. Changing TAG_STR_SKIP, TAG_STR_REWIND or TAG_STR_SEEK changes it
		 * too, and those other classes only see the new value after they are recompiled.
		 */
		public static final String ARGUMENT_STR_RDIOFREE_ARGUMENTS = ARGUMENT_NAME_RDIOFREE_ARGCMD
			+ TAG_STR_SKIP
			+ ","
			+ TAG_STR_REWIND
			+ ","
			+ TAG_STR_SEEK;
		public static final String ARGUMENT_NAME_LANGUAGE = "hl";
		/**
		 * The CMD constants carry the leading "&" and trailing "=" that the bare NAME constants
		 * lack, ready to append a value to a query string: ARGUMENT_CMD_LANGUAGE + "en" gives
		 * "&hl=en".
		 */
		public static final String ARGUMENT_CMD_LANGUAGE = "&hl=";
		public static final String ARGUMENT_CMD_SEARCH = "&string=";

    /**
     * Does no work beyond the disabled traces; the map is not made here, so a new item holds no
     * map until some accessor is called.
     */
    public MediaZyprItem() {
        if (DBG) android.util.Log.d(TAG, "MediaZyprItem start");

        if (DBG) android.util.Log.d(TAG, "MediaZyprItem end");
    }

    /** @return the map holding all of a MediaZyprItem's properties */
    private Map<String, Object> getDataMap() {
        if (DBG) android.util.Log.d(TAG, "getDataMap start");

        if (mMap == null) {
            // Created on first access, so an item that was never accessed holds no map. Every
            // accessor goes through here.
            mMap = new HashMap<String, Object>(136);
        }
        if (DBG) android.util.Log.d(TAG, "getDataMap end");
        return mMap;
    }

    /**
     * Stores any Object as given and returns nothing. Unlike put(String, String), it does not turn
     * "null" into "". A value stored here can be read by a typed getter only if its runtime class
     * matches: set(key, 5) autoboxes to Integer, so getInteger returns it and getLong returns
     * null.
     */
    public void set(String key, Object value) {
        if (DBG) android.util.Log.d(TAG, "set start" + "\n"
                + "set: key[" + key + "] value[" + value + "]");

        getDataMap().put(key, value);
    }

    /**
     * Gives the same result as get, namely the stored value, or null when the key is absent or
     * holds null. The two cases can't be told apart here; the boolean returned by the put methods
     * is what reports presence. Unlike get, this method is not final, so a subclass can override
     * it.
     */
    public Object getObject(String key) {
        Map<String, Object> map = getDataMap();
        if (map.containsKey(key)) {
            return map.get(key);
        } else {
            return null;
        }
    }

    /**
     * The common read path: each typed getter below calls this and then filters the result with an
     * instanceof check.
     */
    public final Object get(String key) {
        if (DBG) android.util.Log.d(TAG, "get start");

        if (DBG) android.util.Log.d(TAG, "get" + " : " + "key = " + key);
        Object result = null;
        Map<String, Object> map = getDataMap();
        if (map.containsKey(key)) {
            result = map.get(key);
        }
        if (DBG) android.util.Log.d(TAG, "get" + " : "
                + "result = " + result);

        if (DBG) android.util.Log.d(TAG, "get end");
        return result;
    }

    /**
     * Returns null unless the stored value is a String. A key written through put(String, String)
     * with "null" yields "" here, not null.
     */
    public final String getString(String key) {
        if (DBG) android.util.Log.d(TAG, "getString start");

        String  result = null;
        Object  obj = get(key);
        if (obj instanceof String) {
            result = (String) obj;
        }
        if (DBG) android.util.Log.d(TAG, "getString end");
        return  result;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made to its elements are seen by
     * every later reader of this item. The other array getters behave the same way.
     */
    public final String[] getStrings(String key) {
        if (DBG) android.util.Log.d(TAG, "getStrings start");

        String[] result = null;
        Object obj = get(key);
        if (obj instanceof String[]) {
            result = (String[]) obj;
        }
        if (DBG) android.util.Log.d(TAG, "getStrings end");
        return result;
    }

    /**
     * Matches Integer exactly, with no widening. After put(TAG_INT_NUMTRACKS,
     * Integer.valueOf(12)), getInteger returns 12 but getLong returns null, and getInteger on a
     * stored Long is null too.
     */
    public final Integer getInteger(String key) {
        if (DBG) android.util.Log.d(TAG, "getInteger start");

        Integer result = null;
        Object obj = get(key);
        if (obj instanceof Integer) {
            result = (Integer) obj;
        }
        if (DBG) android.util.Log.d(TAG, "getInteger end");
        return result;
    }

    /**
     * Only a Long matches, so keys such as TAG_LONG_VIDEO_DURATION must be written through
     * put(String, Long) or through set with a Long.
     */
    public final Long getLong(String key) {
        if (DBG) android.util.Log.d(TAG, "getLong start");

        Long result = null;
        Object obj = get(key);
        if (obj instanceof Long) {
            result = (Long) obj;
        }
        if (DBG) android.util.Log.d(TAG, "getLong end");
        return result;
    }

    public final Integer[] getIntegers(String key) {
        if (DBG) android.util.Log.d(TAG, "getIntegers start");

        Integer[] result = null;
        Object obj = get(key);
        // An int[] stored through set is a different class from Integer[], so it fails this check
        // and null comes back.
        if (obj instanceof Integer[]) {
            result = (Integer[]) obj;
        }
        if (DBG) android.util.Log.d(TAG, "getIntegers end");
        return result;
    }

    public final Double getDouble(String key) {
        if (DBG) android.util.Log.d(TAG, "getDouble start");

        Double result = null;
        Object obj = get(key);
        // A Float or Integer stored through set gives null, so keys such as TAG_DOUBLE_SERVERCLOCK
        // need a Double.
        if (obj instanceof Double) {
            result = (Double) obj;
        }
        if (DBG) android.util.Log.d(TAG, "getDouble end");
        return  result;
    }

    public final byte[] getbytes(String key) {
        if (DBG) android.util.Log.d(TAG, "getbytes start");

        byte[] result = null;
        Object obj = get(key);
        // The array stored by put(String, byte[]) is returned as it is, so editing it changes the
        // item's data.
        if (obj instanceof byte[]) {
            result = (byte[]) obj;
        }
        if (DBG) android.util.Log.d(TAG, "getbytes end");
        return  result;
    }

    /**
     * Returns a Boolean object or null. Unboxing the result straight into a boolean throws
     * NullPointerException when the key is missing or holds another type, so callers need to check
     * for null first.
     */
    public final Boolean getBoolean(String key) {
        if (DBG) android.util.Log.d(TAG, "getBoolean start");

        Boolean result = null;
        Object obj = get(key);
        if (obj instanceof Boolean) {
            result = (Boolean) obj;
        }

        if (DBG) android.util.Log.d(TAG, "getBoolean end");
        return  result;
    }

    /**
     * Child entries are stored as an array; showAllData calls this with "actions" to recurse into
     * them.
     */
    public final MediaZyprItem[] getZyprItems(String key) {
        if (DBG) android.util.Log.d(TAG, "getZyprItem start");

        MediaZyprItem[] result = null;
        Object obj =  get(key);
        if (obj instanceof MediaZyprItem[]) {
            result = (MediaZyprItem[]) obj;
        }
        if (DBG) android.util.Log.d(TAG, "getZyprItem end");
        return result;

    }

    /**
     * Returns the org.json array exactly as it was stored; nothing is parsed or copied.
     */
    public final JSONArray getJSONArray(String key) {
        if (DBG) android.util.Log.d(TAG, "getJSONArray start");

        JSONArray result = null;
        Object obj = get(key);
        if (obj instanceof JSONArray) {
            result = (JSONArray) obj;
        }
        if (DBG) android.util.Log.d(TAG, "getJSONArray end");
        return result;

    }

    /**
     * Every put overload returns true when the key was present before the call, even if its old
     * value was null, and false when the key is new. The old value is replaced in both cases.
     */
    public final boolean put(String key,String value){
        if (DBG) android.util.Log.d(TAG, "put(String) start");

        if (DBG) android.util.Log.d(TAG, "put(String)" + " : " + "key   = " + key);
        if (DBG) android.util.Log.d(TAG, "put(String)" + " : " + "value = " + value);
        boolean result = false;
        Map<String, Object> map = getDataMap();
        result = map.containsKey(key);
        // a literal "null" string is stored as an empty string
        String no_null = "null".equalsIgnoreCase(value) ? "" : value;
        map.put(key, no_null);
        if (DBG) android.util.Log.d(TAG, "put(String) end");
        return result;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show up
     * in this item.
     */
    public final boolean put(String key,String[] value) {
        if (DBG) android.util.Log.d(TAG, "put(String[]) start");

        if (DBG) android.util.Log.d(TAG, "put(String[])" + " : " + "key   = " + key);
        if (DBG) android.util.Log.d(TAG, "put(String[])" + " : " + "value = " + value);
        boolean result = false;
        Map<String, Object> map = getDataMap();
        result = map.containsKey(key);
        map.put(key, value);
        if (DBG) android.util.Log.d(TAG, "put(String[]) end");
        return result;
    }

    /**
     * Unlike the String overload, a null value is stored as is. getInteger then returns null, and
     * the key still counts as present in the return value of the next put.
     */
    public final boolean put(String key,Integer value) {
        if (DBG) android.util.Log.d(TAG, "put(Integer) start");

        if (DBG) android.util.Log.d(TAG, "put(Integer)" + " : " + "key   = " + key);
        if (DBG) android.util.Log.d(TAG, "put(Integer)" + " : " + "value = " + value);
        boolean result = false;
        Map<String, Object> map = getDataMap();
        result = map.containsKey(key);
        map.put(key, value);
        if (DBG) android.util.Log.d(TAG, "put(Integer) end");
        return result;
    }

    public final boolean put(String key,Long value) {
        if (DBG) android.util.Log.d(TAG, "put(Long) start");

        if (DBG) android.util.Log.d(TAG, "put(Long)" + " : " + "key   = " + key);
        if (DBG) android.util.Log.d(TAG, "put(Long)" + " : " + "value = " + value);
        boolean result = false;
        Map<String, Object> map = getDataMap();
        result = map.containsKey(key);
        map.put(key, value);
        if (DBG) android.util.Log.d(TAG, "put(Long) end");
        return result;
    }

    public final boolean put(String key,Double value) {
        if (DBG) android.util.Log.d(TAG, "put(Double) start");

        if (DBG) android.util.Log.d(TAG, "put(Double)" + " : " + "key   = " + key);
        if (DBG) android.util.Log.d(TAG, "put(Double)" + " : " + "value = " + value);
        boolean result = false;
        Map<String, Object> map = getDataMap();
        result = map.containsKey(key);
        map.put(key, value);
        if (DBG) android.util.Log.d(TAG, "put(Double) end");
        return result;
    }

    public final boolean put(String key,byte[] value) {
        if (DBG) android.util.Log.d(TAG, "put(byte[]) start");

        if (DBG) android.util.Log.d(TAG, "put(byte[])" + " : " + "key   = " + key);
        if (DBG) android.util.Log.d(TAG, "put(byte[])" + " : " + "value = " + value);
        boolean result = false;
        Map<String, Object> map = getDataMap();
        result = map.containsKey(key);
        map.put(key, value);
        if (DBG) android.util.Log.d(TAG, "put(byte[]) end");
        return result;
    }

    public final boolean put(String key,Boolean value) {
        if (DBG) android.util.Log.d(TAG, "put(Boolean) start");

        if (DBG) android.util.Log.d(TAG, "put(Boolean)" + " : " + "key   = " + key);
        if (DBG) android.util.Log.d(TAG, "put(Boolean)" + " : " + "value = " + value);
        boolean result = false;
        Map<String, Object> map = getDataMap();
        result = map.containsKey(key);
        map.put(key, value);
        if (DBG) android.util.Log.d(TAG, "put(Boolean) end");
        return result;
    }

    /**
     * Child items are kept by reference, so one child can sit in several parents, and a change to
     * it shows in all of them.
     */
    public final boolean put(String key,MediaZyprItem[] value) {
        if (DBG) android.util.Log.d(TAG, "put(MediaZyprItem[]) start");

        if (DBG) android.util.Log.d(TAG, "put(MediaZyprItem[])" + " : " + "key   = " + key);
        if (DBG) android.util.Log.d(TAG, "put(MediaZyprItem[])" + " : " + "value = " + value);
        boolean result = false;
        Map<String, Object> map = getDataMap();
        result = map.containsKey(key);
        map.put(key,value);
        if (DBG) android.util.Log.d(TAG, "put(MediaZyprItem[]) end");
        return result;
    }

    public final boolean put(String key, JSONArray value) {
        if (DBG) android.util.Log.d(TAG, "put(JSONArray) start");

        if (DBG) android.util.Log.d(TAG, "put(JSONArray)" + " : " + "key   = " + key);
        if (DBG) android.util.Log.d(TAG, "put(JSONArray)" + " : " + "value = " + value);
        boolean result = false;
        Map<String, Object> map = getDataMap();
        result = map.containsKey(key);
        map.put(key,value);
        if (DBG) android.util.Log.d(TAG, "put(MediaZyprItem[]) end");
        return result;
    }

    /**
     * Untyped store used by clone to copy a value of any class without choosing an overload. It
     * skips the "null" string conversion, so strings are copied exactly as they were stored.
     */
    private final boolean putObject(String key, Object value) {
        if (DBG) android.util.Log.d(TAG, "putObject start");

        if (DBG) android.util.Log.d(TAG, "putObject" + " : " + "key   = " + key);
        if (DBG) android.util.Log.d(TAG, "putObject" + " : " + "value = " + value);
        boolean result = false;
        Map<String, Object> map = getDataMap();
        result = map.containsKey(key);
        map.put(key, value);
        if (DBG) android.util.Log.d(TAG, "putObject end");
        return result;
    }

    /**
     * clone MediaZyprItem
     */
    public static void clone(MediaZyprItem inItem, MediaZyprItem outItem) {
        if (DBG) android.util.Log.d(TAG, "clone start");

        // Does nothing when either argument is null. Otherwise each entry of inItem overwrites the
        // entry with the same key in outItem, and keys that exist only in outItem are kept. The
        // copy is shallow: arrays, nested items and JSONArray values end up shared between the two
        // items.
        if (inItem != null && outItem != null) {
            Map<String, Object> inItemMap = inItem.getDataMap();
            // Calling getDataMap on inItem creates its map if it had none, so an empty source
            // simply yields no keys and leaves outItem unchanged.
            Object[] objs = inItemMap.keySet().toArray();

            if(objs != null){
                for(Object object : objs){
                    // A key that maps to null is copied as a null value, and after that the key
                    // counts as present in outItem.
                    outItem.putObject(object.toString(), inItem.get(object.toString()));
                }
            }
        }
        if (DBG) android.util.Log.d(TAG, "clone end");
    }

    public static void printMapValues(MediaZyprItem inItem) {
        if (DBG) android.util.Log.d(TAG, "printMapValues start");

        if (DBG) android.util.Log.d(TAG, "printMapValues end");
    }

    /**
     * Logs through android.util.Log.d directly, so unlike the rest of the class it is not gated by
     * DBG. The log tag is tag + TAG, so a tag of "Player" logs as "PlayerMediaZyprItem".
     */
    public void showAllData(String tag){
			android.util.Log.d(tag+TAG,"showAllData tag["+tag+"]");
			// Goes through getDataMap, so an item that never stored anything logs an empty
			// key set.
			Set<String> keySet=getDataMap().keySet();
			android.util.Log.d(tag+TAG,"/********* keySet.size["+keySet.size()+"]");
			for(String key:keySet){
				// mMap is not null here because getDataMap ran just before. Values print through
				// toString, so arrays show their type and hash rather than their contents; the
				// isActions flag marks the one key that triggers the nested dump.
				android.util.Log.d(tag+TAG,"key:"+key+ " value:"+((Object)mMap.get(key)) +" isActions["+key.equals("actions")+"]");
				if(key.equals("actions")){
					// Only a MediaZyprItem[] stored under "actions" is walked. Any other type
					// there makes getZyprItems return null, and "null" is logged as the length.
					MediaZyprItem items[]=getZyprItems("actions");
					android.util.Log.d(tag+TAG,"== actions.length["+(items!=null?items.length:"null")+"]");
					if(items!=null){
						for(MediaZyprItem item:items){
							// Each nested level appends "ACTIONS" to the tag, so the depth shows
							// in the log tag: "Player", then "PlayerACTIONS", then
							// "PlayerACTIONSACTIONS". A null element in the array makes this call
							// throw NullPointerException.
							item.showAllData(tag+"ACTIONS");
						}
					}
					android.util.Log.d(tag+TAG,"== actions == ");
				}
			}
			// Closes the block that the opening marker started, so one item's dump can be told
			// apart from the dumps of nested items.
			android.util.Log.d(tag+TAG,"          **********/");
		}
}
