/*
 * Gives an abstract, typed view over a keyed item. Each getter reads one named key through the
 * MediaZyprItem lookups (getString, getInteger, getBoolean, getbytes, getZyprItems) and returns
 * the value unchanged, except getUri, which parses its string. The keys "actions", "streams" and
 * "tracks" hold arrays of further MediaZyprItem objects, and getAction searches the "actions"
 * array by name. setActions writes the same key that getActions and getAction read, so later
 * lookups see a replaced array. The icon resource id is the one value kept in a plain field rather
 * than under a key.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import android.net.Uri;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public abstract class MediaZyprActionItem extends MediaZyprItem {
    private static final long serialVersionUID = 1L;
    private static final String TAG = MediaZyprActionItem.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);

    /**
     * With DBG false, every start and end trace call in this class is skipped. Each end message is
     * logged before the value is read, so it does not mark that the lookup finished.
     */
    private static final boolean DBG = false;
    // (debug) ON=true, OFF=false

    public MediaZyprActionItem() {
        if (DBG) android.util.Log.d(TAG, "MediaZyprActionItem start");
        if (DBG) android.util.Log.d(TAG, "MediaZyprActionItem end");
    }

    /**
     * Held apart from the keyed values, so it is 0 until setIconRecId is called, and nothing here
     * derives it from the icon bytes.
     */
    private int iconRecId;

    /**
     * Known values of the "type" key, but getType returns the raw stored string and does no
     * mapping to these constants.
     */
    public static final String TYPE_SEARCH_CATEGORY = "search_category";
    public static final String TYPE_NONE = "";
    public static final String TYPE_PLAYLIST = "playlist";
    public static final String TYPE_TRACK = "track";
    public static final String TYPE_STREAM = "stream";
    public static final String TYPE_VIDEO = "video";

    public String getType() {
        if (DBG) android.util.Log.d(TAG, "getType start");
        if (DBG) android.util.Log.d(TAG, "getType end");
        return getString("type");
    }

    public String getName() {
        if (DBG) android.util.Log.d(TAG, "getName start");
        if (DBG) android.util.Log.d(TAG, "getName end");
        return getString("name");
    }

    public Integer getNumTracks() {
        if (DBG) android.util.Log.d(TAG, "getNumTracks start");
        if (DBG) android.util.Log.d(TAG, "getNumTracks end");
        return getInteger("numTracks");
    }

    public String getOwner() {
        if (DBG) android.util.Log.d(TAG, "getOwner start");
        if (DBG) android.util.Log.d(TAG, "getOwner end");
        return getString("owner");
    }
    
    public String getLastUpdated() {
        if (DBG) android.util.Log.d(TAG, "getLastUpdated start");
        if (DBG) android.util.Log.d(TAG, "getLastUpdated end");
        return getString("lastUpdated");
    }

    public MediaZyprItem[] getActions() {
        if (DBG) android.util.Log.d(TAG, "getActions start");
        if (DBG) android.util.Log.d(TAG, "getActions end");
        // Returns the array stored under "actions", the same key that setActions writes and
        // getAction scans.
        return getZyprItems("actions");
    }

    /**
     * Replaces whatever is stored under "actions", so getActions and getAction then see the new
     * array.
     */
    public void setActions(MediaZyprItem[] actions) {
        if (DBG) android.util.Log.d(TAG, "setActions start");
        if (DBG) android.util.Log.d(TAG, "setActions end");
        set("actions", actions);
    }

    public MediaZyprItem[] getStreams() {
        if (DBG) android.util.Log.d(TAG, "getStreams start");
        if (DBG) android.util.Log.d(TAG, "getStreams end");
        return getZyprItems("streams");
    }

    public MediaZyprItem[] getTracks() {
        if (DBG) android.util.Log.d(TAG, "getTracks start");
        if (DBG) android.util.Log.d(TAG, "getTracks end");
        return getZyprItems("tracks");
    }

    public byte[] getIcon() {
        if (DBG) android.util.Log.d(TAG, "getIcon start");
        if (DBG) android.util.Log.d(TAG, "getIcon end");
        // The item icon and the category icon are raw byte arrays under separate keys ("icon_data"
        // and "category_icon_data") and are not decoded here.
        return getbytes("icon_data");
    }

    public byte[] getCategoryIcon() {
        if (DBG) android.util.Log.d(TAG, "getCategoryIcon start");
        if (DBG) android.util.Log.d(TAG, "getCategoryIcon end");
        return getbytes("category_icon_data");
    }

    public Boolean isSearchable() {
        if (DBG) android.util.Log.d(TAG, "isSearchable start");
        if (DBG) android.util.Log.d(TAG, "isSearchable end");
        return getBoolean("searchable");
    }

    public Boolean isSubMenu() {
        if (DBG) android.util.Log.d(TAG, "isSubMenu start");
        if (DBG) android.util.Log.d(TAG, "isSubMenu end");
        return getBoolean("sub_menu");
    }

    public Boolean isAlphabetizeNav() {
        if (DBG) android.util.Log.d(TAG, "isAlphabetizeNav start");
        if (DBG) android.util.Log.d(TAG, "isAlphabetizeNav end");
        return getBoolean("alphabetize_nav");
    }

    public Boolean isServiceConnect() {
        if (DBG) android.util.Log.d(TAG, "isServiceConnect start");
        if (DBG) android.util.Log.d(TAG, "isServiceConnect end");
        // Reads the "require_connect" key, whose name differs from the method's.
        return getBoolean("require_connect");
    }

    public Boolean isCompleted() {
        if (DBG) android.util.Log.d(TAG, "isCompleted start");
        if (DBG) android.util.Log.d(TAG, "isCompleted end");
        return getBoolean("completed");
    }

    public Uri getUri() {
        if (DBG) android.util.Log.d(TAG, "getUri start");
        String uriStr = getString("music_uri_str");
        if (DBG) android.util.Log.d(TAG, "getUri end");
        // A missing string gives null rather than an empty Uri. A present string is wrapped by
        // Uri.parse, which does not check that it is well formed.
        return uriStr != null ? Uri.parse(uriStr) : null;
    }

    public Boolean isFeatured() {
        if (DBG) android.util.Log.d(TAG, "isFeatured start");
        if (DBG) android.util.Log.d(TAG, "isFeatured end");
        return getBoolean("featured");
    }

    public String getDescription() {
        if (DBG) android.util.Log.d(TAG, "getDescription start");
        if (DBG) android.util.Log.d(TAG, "getDescription end");
        return getString("description");
    }

    public String getDuration() {
        if (DBG) android.util.Log.d(TAG, "getDuration start");
        if (DBG) android.util.Log.d(TAG, "getDuration end");
        // Duration, bookmark position, codec, bitrate and channels all come back as unparsed
        // strings, so callers convert them when they need numbers.
        return getString("duration");
    }

    public String getBookmarkSeconds() {
        if (DBG) android.util.Log.d(TAG, "getBookmarkSeconds start");
        if (DBG) android.util.Log.d(TAG, "getBookmarkSeconds end");
        return getString("bookmark_seconds");
    }

    public String getCodec() {
        if (DBG) android.util.Log.d(TAG, "getCodec start");
        if (DBG) android.util.Log.d(TAG, "getCodec end");
        return getString("codec");
    }

    public String getBitrate() {
        if (DBG) android.util.Log.d(TAG, "getBitrate start");
        if (DBG) android.util.Log.d(TAG, "getBitrate end");
        return getString("bitrate");
    }

    public String getChannels() {
        if (DBG) android.util.Log.d(TAG, "getChannels start");
        if (DBG) android.util.Log.d(TAG, "getChannels end");
        return getString("channels");
    }

    public String getTransport() {
        if (DBG) android.util.Log.d(TAG, "getTransport start");
        if (DBG) android.util.Log.d(TAG, "getTransport end");
        return getString("transport");
    }

    public int getIconRecId() {
        if (DBG) android.util.Log.d(TAG, "getIconRecId start");
        if (DBG) android.util.Log.d(TAG, "getIconRecId end");
        return iconRecId;
    }

    public void setIconRecId(int id) {
        if (DBG) android.util.Log.d(TAG, "setIconRecId start");
        iconRecId = id;
        if (DBG) android.util.Log.d(TAG, "setIconRecId end");
    }

    /**
     * Finds the first entry of "actions" whose "name" equals the argument, scanning in array order
     * and skipping null entries and entries without a name. It returns null when the array is
     * absent or nothing matches. For example, with actions [null, A named "play", B named "play"],
     * getAction("play") returns A. A null argument matches nothing, because equals(null) is false.
     */
    public MediaZyprItem getAction(final String name) {
        final MediaZyprItem[] actions = getActions();
        if (actions == null) {
            return null;
        }
        for (MediaZyprItem action : actions) {
            if (action != null) {
                final String actionName = action.getString("name");
                if (actionName != null &&
                    actionName.equals(name)) {
                    return action;
                }
            }
        }
        return null;
    }
}
