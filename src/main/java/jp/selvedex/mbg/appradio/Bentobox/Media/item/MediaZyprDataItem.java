/*
 * Exposes the artist, song, play id and actions of a concrete keyed item, with each getter reading
 * one key from the MediaZyprItem store and no conversion beyond the typed lookup.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaZyprDataItem extends MediaZyprItem {
    private static final long serialVersionUID = 1L;
    private static final String TAG = MediaZyprDataItem.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);

    /**
     * With DBG fixed to false, the trace calls in this class never run.
     */
    private static final boolean DBG = false;
    // (debug) ON=true, OFF=false

    public MediaZyprDataItem() {
        if (DBG) android.util.Log.d(TAG, "MediaZyprDataItem start");
        if (DBG) android.util.Log.d(TAG, "MediaZyprDataItem end");
    }

    public String getArtist() {
        if (DBG) android.util.Log.d(TAG, "getArtist start");
        if (DBG) android.util.Log.d(TAG, "getArtist end");
        return getString("artist");
    }

    public String getSong() {
        if (DBG) android.util.Log.d(TAG, "getSong start");
        if (DBG) android.util.Log.d(TAG, "getSong end");
        return getString("song");
    }

    public int getPlayid() {
        if (DBG) android.util.Log.d(TAG, "getPlayid start");
        if (DBG) android.util.Log.d(TAG, "getPlayid end");
        return getInteger("playid");
    }

    /**
     * Reads the same "actions" key as MediaZyprActionItem.getActions, but this class offers no
     * setter or by-name lookup for it.
     */
    public MediaZyprItem[] getActions() {
        if (DBG) android.util.Log.d(TAG, "getActions start");
        if (DBG) android.util.Log.d(TAG, "getActions end");
        return getZyprItems("actions");
    }
}
