/*
 * Keeps YouTube playback state for the media player in one private SharedPreferences file: the
 * current video key, a list of resume positions ordered by recency, and several boolean and string
 * settings. Each setter writes one key and calls commit, which writes synchronously before
 * returning. Each getter reads the key back with its own default. savePlayTime loads the
 * serialized resume array, moves or inserts the entry for a key at index 0, and writes the whole
 * array back; the three load*Time readers deserialize it again on every call and scan it for the
 * key. Display-scale, language and group-name helpers need no stored state.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

import jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer.ObjectSerializer;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaYtUtil {
    static final String CLASS = "MediaYtUtil";
    static final String TAG = CLASS;
    static final Log mLog = Log.getLog(TAG);
    /**
     * Read once when the class loads, so every debug log line below stays on or off for the life
     * of the process.
     */
    static final boolean DEBUG = mLog.isDebug();

    /**
     * Name of the preferences file shared by every method here; the NAME_YT_* constants after it
     * are keys inside that one file.
     */
    private static final String NAME_YT_VALUE         = "media_youtube_value";
    private static final String NAME_YT_CURRENT_KEY   = "media_youtube_key_current_key";
    private static final String NAME_YT_RESUME_INFO   = "media_youtube_key_resume_info";
    private static final String NAME_YT_PLAY_FLG      = "media_youtube_key_play_flg";
    private static final String NAME_YT_LOGIN_FLG     = "media_youtube_key_login_flg";
    private static final String NAME_YT_BEF_AUTH_FLG  = "media_youtube_key_bef_auth_flg";
    private static final String NAME_YT_LIVE_FLG      = "media_youtube_key_live_flg";
    private static final String NAME_YT_LIST_NAME     = "media_youtube_key_list_name";
    private static final String NAME_YT_LIST_URL      = "media_youtube_key_list_url";
    private static final String NAME_YT_SERVICE_FLG   = "media_youtube_key_service_flg";

    /**
     * Length given to a fresh resume array when none is stored yet; a loaded array keeps whatever
     * length it was saved with.
     */
    private static final int STORE_RESUME_MAX = 100;

    /**
     * Serializable so ObjectSerializer can turn the whole array into a single preference string.
     * Unused slots keep the empty key and zero times, so a lookup with a non-empty key passes over
     * them.
     */
    private static class YtResumeInfo implements Serializable {
        String strYoutubeKey = "";
        int    nPlayTime     = 0;
        int    nRemainTime   = 0;
        int    nTotalTime    = 0;

        YtResumeInfo() {}
    }

    /**
     * A null key returns early, so the previously stored key stays in place instead of being
     * cleared.
     */
    public static synchronized void saveCurrentKey(Context context, String key) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.saveCurrentKey < " + key);
        if (key == null) {
            if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.saveCurrentKey > Key null ");
            return;
        }

        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(NAME_YT_CURRENT_KEY, key);
            editor.commit();
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.saveCurrentKey > ");
    }

    /**
     * Returns null when no key has ever been saved.
     */
    public static synchronized String loadCurrentKey(Context context) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadCurrentKey < ");
        String key = null;
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            key = preferences.getString(NAME_YT_CURRENT_KEY, null);
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadCurrentKey > " + key);
        return key;
    }

    /**
     * Records where playback of one video stopped. A null key or a total of 0 stores nothing, so
     * zero-length items never enter the resume list.
     */
    public static synchronized void savePlayTime(Context context, String strYoutubeKey, int nPlayTime, int nRemainTime, int nTotalTime) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.savePlayTime < " + strYoutubeKey + ":" + nPlayTime + ":" + nRemainTime + ":" + nTotalTime);
        if ((strYoutubeKey == null) || (nTotalTime == 0)) {
            if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.savePlayTime > Key is null, or Total time is 0");
            return;
        }

        // A finished video is stored as not started. Play 300 with total 300 becomes play 0 and
        // remain 300, so the next resume starts from the beginning.
        if (nPlayTime == nTotalTime) {
            nPlayTime = 0;
            nRemainTime = nTotalTime;
        }

        // No stored list, or a failed read in loadResumeInfo, starts a fresh array of 100 blank
        // entries. Any older stored list is replaced when this one is written back.
        YtResumeInfo[] infoList = loadResumeInfo(context);
        if (infoList == null) {
            infoList = new YtResumeInfo[STORE_RESUME_MAX];
            for (int ii = 0; infoList.length > ii; ii++) {
                infoList[ii] = new YtResumeInfo();
            }
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.savePlayTime  Len : " + infoList.length);

        boolean added = false;
        // Move-to-front update. If the key sits at index 3, entries 0 to 2 move to 1 to 3, the
        // found entry goes to index 0 with the new times, and the relative order of the others is
        // kept. The array length does not change.
        for (int ii = 0; infoList.length > ii; ii++) {
            if (strYoutubeKey.equals(infoList[ii].strYoutubeKey)) {
                YtResumeInfo temp = infoList[ii];
                for (int jj = ii - 1; 0 <= jj; jj--) {
                    infoList[jj + 1] = infoList[jj];
                }
                infoList[0] = temp;
                infoList[0].nPlayTime = nPlayTime;
                infoList[0].nRemainTime = nRemainTime;
                infoList[0].nTotalTime = nTotalTime;
                added = true;
                if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.savePlayTime  renew [" + strYoutubeKey + "] :" + nPlayTime);
                break;
            }
        }
        // Key not found: the entry in the last slot is dropped and the new key goes in at index 0.
        // With 100 slots, index 99 is lost, 98 moves to 99, and so on down to 0 moving to 1.
        if (false == added) {
            if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.savePlayTime  MAX Shift");
            // The shift below writes index length-2 into this slot, so it does not stay null when
            // the array has at least two entries.
            infoList[infoList.length - 1] = null;
            for (int ii = infoList.length - 2; 0 <= ii; ii--) {
                infoList[ii + 1] = infoList[ii];
            }
            infoList[0] = new YtResumeInfo();
            infoList[0].strYoutubeKey = strYoutubeKey;
            infoList[0].nPlayTime = nPlayTime;
            infoList[0].nRemainTime = nRemainTime;
            infoList[0].nTotalTime = nTotalTime;
        }

        // The whole array is stored again as one string. If serialization throws IOException,
        // nothing is written and the stored list stays as it was.
        try {
            String strInfoDatas = ObjectSerializer.serialize(infoList);
            SharedPreferences preferences =
                    context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(NAME_YT_RESUME_INFO, strInfoDatas);
                editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (DEBUG) android.util.Log.e(TAG, "MediaYtUtil.savePlayTime  Serialize error");
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.savePlayTime >");
    }

    /**
     * Returns 0 for a null key, for a missing or unreadable list, and for a key not in the list. A
     * caller cannot tell those cases from a stored position of 0. The scan stops at the first
     * match, which is the most recently saved entry.
     */
    public static int loadPlayTime(Context context, String key) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadPlayTime <");

        int playTime = 0;
        if (key == null) {
            if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadPlayTime > Key is null");
            return 0;
        }
        YtResumeInfo[] infoList =  loadResumeInfo(context);
        if (infoList != null) {
            for (int ii = 0; ii < infoList.length; ii++) {
                if (key.equals(infoList[ii].strYoutubeKey)) {
                    playTime = infoList[ii].nPlayTime;
                    if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadPlayTime :" + infoList[ii].strYoutubeKey + ":" + playTime);
                    break;
                }
            }
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadPlayTime > " + playTime);
        return playTime;
    }

    /**
     * Same lookup as loadPlayTime but returns the remaining time. A finished video reads back as
     * its full total because savePlayTime resets it.
     */
    public static int loadRemainTime(Context context, String key) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadRemainTime <");

        int remainTime = 0;
        if (key == null) {
            if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadRemainTime > Key is null");
            return 0;
        }
        YtResumeInfo[] infoList =  loadResumeInfo(context);
        if (infoList != null) {
            for (int ii = 0; ii < infoList.length; ii++) {
                if (key.equals(infoList[ii].strYoutubeKey)) {
                    remainTime = infoList[ii].nRemainTime;
                    if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadRemainTime :" + infoList[ii].strYoutubeKey + ":" + remainTime);
                    break;
                }
            }
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadRemainTime > " + remainTime);
        return remainTime;
    }

    /**
     * Same lookup again, returning the total stored for the key, or 0 when nothing is found.
     */
    public static int loadDurationTime(Context context, String key) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadDurationTime <");

        int durationTime = 0;
        if (key == null) {
            if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadDurationTime > Key is null");
            return 0;
        }
        YtResumeInfo[] infoList =  loadResumeInfo(context);
        if (infoList != null) {
            for (int ii = 0; ii < infoList.length; ii++) {
                if (key.equals(infoList[ii].strYoutubeKey)) {
                    durationTime = infoList[ii].nTotalTime;
                    if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadDurationTime :" + infoList[ii].strYoutubeKey + ":" + durationTime);
                    break;
                }
            }
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadDurationTime > " + durationTime);
        return durationTime;
    }

    /**
     * Returns null when no preferences object is available or deserialization throws IOException;
     * callers treat null as an empty list. The cast expects the stored string to hold a
     * YtResumeInfo array, as written by savePlayTime.
     */
    private static synchronized YtResumeInfo[] loadResumeInfo(Context context) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadResumeInfo <");

        YtResumeInfo[] infoList = null;
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            String strInfoDatas = preferences.getString(NAME_YT_RESUME_INFO, null);
            try {
                infoList = (YtResumeInfo[]) ObjectSerializer.deserialize(strInfoDatas);
                if (DEBUG && (infoList != null)) {
                    for (int ii = 0; ii < infoList.length; ii++) {
                        android.util.Log.d(TAG, "      " + ii + "[" + infoList[ii].strYoutubeKey + "]" + " :" + infoList[ii].nPlayTime + ":" + infoList[ii].nRemainTime + ":" + infoList[ii].nTotalTime);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.loadResumeInfo > ");
        return infoList;
    }

    /**
     * Committed synchronously, like every setter in this class.
     */
    public static synchronized void setYtPlay(Context context, boolean flg) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.setYtPlay < " + flg);
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(NAME_YT_PLAY_FLG, flg);
            editor.commit();
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.setYtPlay >");
    }

    /**
     * Returns true both when the flag was never written and when no preferences object is
     * returned.
     */
    public static synchronized boolean getYtPlay(Context context) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getYtPlay <");
        boolean flg = true;
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            flg = preferences.getBoolean(NAME_YT_PLAY_FLG, true);
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getYtPlay > " + flg);
        return flg;
    }

    /**
     * Not synchronized, unlike the play-flag pair; each call still does a single commit of one
     * boolean.
     */
    public static void setLoginChange(Context context, boolean flg) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.setLoginChange < " + flg);
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(NAME_YT_LOGIN_FLG, flg);
            editor.commit();
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.setLoginChange >");
    }

    /**
     * An unset key reads as false through the getBoolean default. The initial true is returned
     * only when no preferences object is available.
     */
    public static boolean getLoginChange(Context context) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getLoginChange <");
        boolean flg = true;
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            flg = preferences.getBoolean(NAME_YT_LOGIN_FLG, false);
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getLoginChange > " + flg);
        return flg;
    }

    /**
     * Stores the flag read back by getBeforeAuth.
     */
    public static void setBeforeAuth(Context context, boolean flg) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.setBeforeAuth < " + flg);
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(NAME_YT_BEF_AUTH_FLG, flg);
            editor.commit();
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.setBeforeAuth >");
    }

    /**
     * Same default rule as getLoginChange: false when unset, true only when no preferences object
     * is available.
     */
    public static boolean getBeforeAuth(Context context) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getBeforeAuth <");
        boolean flg = true;
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
             flg = preferences.getBoolean(NAME_YT_BEF_AUTH_FLG, false);
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getBeforeAuth > " + flg);
        return flg;
    }

    /**
     * Stores the flag read back by isLive.
     */
    public static void setLive(Context context, boolean flg) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.setLive < " + flg);
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(NAME_YT_LIVE_FLG, flg);
            editor.commit();
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.setLive >");
    }

    /**
     * Same default rule: false when unset, true only when no preferences object is available.
     */
    public static boolean isLive(Context context) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.isLive <");
        boolean flg = true;
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            flg = preferences.getBoolean(NAME_YT_LIVE_FLG, false);
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.isLive > " + flg);
        return flg;
    }

    /**
     * Returns scaledDensity, which is the display density multiplied by the user's font scale. For
     * example, density 2.0 with font scale 1.15 gives 2.3. The other metrics are only logged.
     */
    public static float getDisplayScale(Context context) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getDisplayScale <");
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getDisplayScale density :" + outMetrics.density);
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getDisplayScale densityDpi :" + outMetrics.densityDpi);
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getDisplayScale scaledDensity :" + outMetrics.scaledDensity);
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getDisplayScale heightPixels :" + outMetrics.heightPixels);
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getDisplayScale widthPixels :" + outMetrics.widthPixels);
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getDisplayScale xdpi :" + outMetrics.xdpi);
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getDisplayScale ydpi :" + outMetrics.ydpi);

        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getDisplayScale > " + outMetrics.scaledDensity);
        return outMetrics.scaledDensity;
    }

    /**
     * Passes the device language through only when it is one of the seven listed codes. Anything
     * else falls back to "en", so "ja" returns "en".
     */
    public static String getLanguage() {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getLanguage <");
        String language = Locale.getDefault().getLanguage();
        if (language != null) {
            switch (language) {
                case "ru":
                case "en":
                case "de":
                case "nl":
                case "it":
                case "fr":
                case "es":
                    if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getLanguage > " + language);
                    return language;
            }
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getLanguage > default en");
        return "en";
    }

    /**
     * Stores the list name read back by getYtPlayList.
     */
    public static synchronized void setYtPlayList(Context context, String strListName) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.setYtPlayList <");
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(NAME_YT_LIST_NAME, strListName);
            editor.commit();
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.setYtPlayList >");
    }

    /**
     * Returns an empty string when no name has been saved, and null only when no preferences
     * object is available.
     */
    public static synchronized String getYtPlayList(Context context) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getYtPlayList <");
        String info = null;
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            info = preferences.getString(NAME_YT_LIST_NAME, "");
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getYtPlayList > " + info);
        return info;
    }

    /**
     * Stores the list URL read back by getYtPlayListUrl.
     */
    public static synchronized void setYtPlayListUrl(Context context, String strUrl) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.setYtPlayListUrl <");
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(NAME_YT_LIST_URL, strUrl);
            editor.commit();
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.setYtPlayListUrl > ");
    }

    /**
     * Same defaults as getYtPlayList: empty string when unset, null only without a preferences
     * object.
     */
    public static synchronized String getYtPlayListUrl(Context context) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getYtPlayListUrl <");
        String info = null;
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            info = preferences.getString(NAME_YT_LIST_URL, "");
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.getYtPlayListUrl > " + info);
        return info;
    }

    /**
     * Stores the flag read back by isYtServiceConnect.
     */
    public static synchronized void setYtServiceConnect(Context context, boolean flg) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.setYtServiceConnect <" + flg);
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(NAME_YT_SERVICE_FLG, flg);
            editor.commit();
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.setYtServiceConnect > ");
    }

    /**
     * Defaults to false whether the key is unset or no preferences object is available.
     */
    public static synchronized boolean isYtServiceConnect(Context context) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.isYtServiceConnect <");
        boolean flg = false;
        SharedPreferences preferences =
                context.getSharedPreferences(NAME_YT_VALUE, Context.MODE_PRIVATE);
        if (preferences != null) {
            flg = preferences.getBoolean(NAME_YT_SERVICE_FLG, false);
        }
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.isYtServiceConnect > ");
        return flg;
    }

    /**
     * True only when strGroup starts with one of the three names, because indexOf must return 0.
     * The test is case-sensitive, so "My Playlists / Music" is true while "Popular Subscriptions"
     * is false since its match is at index 8. A null group returns false.
     */
    public static synchronized boolean isAuthenticationRequired(String strGroup) {
        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.isAuthenticationRequired <");
        String[] egde = {"Subscriptions", "Liked Videos", "My Playlists"};
        if (strGroup == null) {
            if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.isAuthenticationRequired > false (null)");
            return false;
        }

        for (String temp : egde) {
            if (strGroup.indexOf(temp) == 0) {
                if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.isAuthenticationRequired > true");
                return true;
            }
        }

        if (DEBUG) android.util.Log.d(TAG, "MediaYtUtil.isAuthenticationRequired > false");
        return false;
    }

}
