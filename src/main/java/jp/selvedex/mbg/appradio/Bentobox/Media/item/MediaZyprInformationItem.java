/*
 * Reads a status or informational item from the MediaZyprItem keyed store. Hostname, host, entity,
 * verb and status come back as strings, the server clock as a Double, and diagnostics, timing and
 * notifications as arrays of nested items. Each getter performs a single lookup under its key and
 * returns the result without conversion.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaZyprInformationItem extends MediaZyprItem {
    private static final long serialVersionUID = 1L;
    private static final String TAG = MediaZyprInformationItem.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);

    /**
     * Unlike the other item classes, tracing here follows mLog.isDebug(). That value is read once
     * when the class is initialised, so changing the log's debug setting later does not switch
     * these traces on or off.
     */
    private static final boolean DBG = mLog.isDebug();

    public MediaZyprInformationItem() {
        if (DBG) android.util.Log.d(TAG, "MediaZyprInformationItem start");
        if (DBG) android.util.Log.d(TAG, "MediaZyprInformationItem end");
    }

    public String getHostname() {
        if (DBG) android.util.Log.d(TAG, "getHostname start");
        if (DBG) android.util.Log.d(TAG, "getHostname end");
        return getString("hostname");
    }

    public Double getServerclock() {
        if (DBG) android.util.Log.d(TAG, "getServerclock start");
        if (DBG) android.util.Log.d(TAG, "getServerclock end");
        // Returns the Double from getDouble unconverted, with no unit or time zone applied here.
        return getDouble("serverclock");
    }

    public String getEntity() {
        if (DBG) android.util.Log.d(TAG, "getEntity start");
        if (DBG) android.util.Log.d(TAG, "getEntity end");
        return getString("entity");
    }

    public String getVerb() {
        if (DBG) android.util.Log.d(TAG, "getVerb start");
        if (DBG) android.util.Log.d(TAG, "getVerb end");
        return getString("verb");
    }

    public String getHost() {
        if (DBG) android.util.Log.d(TAG, "getHost start");
        if (DBG) android.util.Log.d(TAG, "getHost end");
        return getString("host");
    }

    public MediaZyprItem[] getDiagnostics() {
        if (DBG) android.util.Log.d(TAG, "getDiagnostics start");
        if (DBG) android.util.Log.d(TAG, "getDiagnostics end");
        return getZyprItems("diagnostics");
    }

    public String getStatus() {
        if (DBG) android.util.Log.d(TAG, "getStatus start");
        if (DBG) android.util.Log.d(TAG, "getStatus end");
        return getString("status");
    }

    /**
     * Timing and notifications are arrays of nested items rather than scalar values, so callers
     * read their fields through each item's own lookups.
     */
    public MediaZyprItem[] getTiming() {
        if (DBG) android.util.Log.d(TAG, "getTiming start");
        if (DBG) android.util.Log.d(TAG, "getTiming end");
        return getZyprItems("timing");
    }

    public MediaZyprItem[] getNotifications() {
        if (DBG) android.util.Log.d(TAG, "getNotifications start");
        if (DBG) android.util.Log.d(TAG, "getNotifications end");
        return getZyprItems("notifications");
    }
}
