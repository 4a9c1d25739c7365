/*
 * Static helpers used by the media screens. They build a post's length and age label, trim quotes
 * and leading articles from titles to get an alphabetical section letter, and choose and rewrite
 * API URLs by picking an action, inserting the session token, swapping the host and
 * percent-escaping characters. They also debounce hardware button presses, show toasts, look up a
 * country code, resolve a stream URI, set local-video resume flags and cycle repeat, shuffle and
 * like codes. Two pieces of static state are shared: one StringBuilder reused by
 * formatRadionomyData and every showLogToast overload, and the time of the last accepted button
 * press. Many helpers read the global session from APIProtocol or the selected source from
 * MediaSourceManager instead of taking them as parameters.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.LocalVideoManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaUserManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTabItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaUtil extends BaseFragment {

    private static final boolean DEBUG_MASTER_FLAG = false;
    public static final boolean IS_AAM_DEBUG = true;

    public static final boolean IS_INDEX_SEARCH_DISABLED = false;

    public static final int SOURCE_TYPE_NONE = -9;

    private static final String TAG = MediaUtil.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);
    /**
     * Read once when the class loads, so every debug-only branch below follows the log level at
     * that moment.
     */
    private static final boolean DBG = mLog.isDebug();

    /**
     * Minimum gap in milliseconds between two accepted presses in canPressButton.
     */
    static final long HARD_BUTTON_PRESS_INTERVAL = 1500;

    static final String DEFAULT_COUNTRY_CODE = "US";
    public static final boolean DEBUG_FLAG_RDIO_STATION_LOADING = false;
    static final boolean IS_DEBUG_LOG = false;
    static final boolean IS_DEBUG_SHOW_ALL_DATA_MEDIA_LIST_ITEM = true;
    static final String KEY_URL = "url";
    static final String KEY_IMG_PODCAST_STREAM = "streams";
    static final int URL_SET_NONE = 0;
    /**
     * These values rank the actions getUrlFromActions recognises; a higher value has already
     * claimed the URL, and radio_get checks against playlist_get.
     */
    static final int URL_SET_ITEM_GET = URL_SET_NONE + 1;
    static final int URL_SET_PLAYLIST_GET = URL_SET_ITEM_GET + 1;
    static final int URL_SET_RADIO_GET = URL_SET_PLAYLIST_GET + 1;
    static final String REG = "/^[a-zA-Z]+$/";

    /** RegularExpression For RadioNomy */
    static final String PATTERN_FOR_FORMAT_RADIONOMY_DATA = "^'|'$";
    /**
     * Matches a leading "the", "a" or "an" only when whitespace follows, so "Anthem" is not
     * trimmed but "An Echo" is.
     */
    final static String REMOVE_FOR_ARTICLE_REGEX = "^(the|a|an)\\s";
    /**
     * Shared scratch buffer: each user resets it with setLength(0) and copies the text out with
     * toString before another call can reuse it.
     */
    static final StringBuilder sStrBuilder = new StringBuilder();
    static final char[] ALL_ENDOCING_CHARACTERS = { '\\', '\'', '|', '`', '^', '"', '<', '>', ')', '(', '}', '{', ']',
            '[' };

    /**
     * Index-aligned with ALL_ENDOCING_CHARACTERS: the character at position i is replaced by the
     * string at position i.
     */
    static final String[] ALL_ENDOCING_STRINGS = { "%5C", "%27", "%7C", "%60", "%5E", "%22", "%3C", "%3E", "%29",
            "%28", "%7D", "%7B", "%5D", "%5B" };

    /** 時間制御 */
    static long sLastPressTime = 0;

    /**
     * ログイン状態を確認
     * @param context コンテキスト
     * @return true:ログイン、 false:未ログイン
     */
    public static boolean isLogin(Context context) {
        if (DBG) android.util.Log.d(TAG, "isLogin start");

        boolean ret = false;
        // Logged in means only that the global session currently holds a non-null token; the
        // context is not consulted.
        if (APIProtocol.getSession().token != null) {
            ret = true;
        }
        
        if (DBG) android.util.Log.d(TAG, "isLogin end");
        return ret;
    }

    public static boolean isRdioLogin(Context context) {
        if (DBG) android.util.Log.d(TAG, "isRdioLogin start");

        boolean ret = false;

        if (DBG) android.util.Log.d(TAG, "isRdioLogin end");
        return ret;
    }

    public static boolean isStitcherLogin(Context context) {
        if (DBG) android.util.Log.d(TAG, "isStitcherLogin start");

        boolean ret = false;

        if (DBG) android.util.Log.d(TAG, "isStitcherLogin end");
        return ret;
    }

    public static String convertPostData(int nTime, long currentMillisecond) {
        if (DBG) android.util.Log.d(TAG, "convertPostData start");
        
        StringBuilder hdrString = new StringBuilder();

        // Seconds are rounded up to whole minutes, e.g. nTime 125 gives 2 + 1 = 3, so the label
        // starts "3 min | ".
        int nMin = (nTime / 60) + ((nTime % 60) > 0 ? 1 : 0);
        hdrString.append(nMin);
        hdrString.append(" min");
        hdrString.append(" | ");

        Calendar calPost = Calendar.getInstance();
        // currentMillisecond is the post's timestamp; the second calendar holds the current time.
        calPost.setTimeInMillis(currentMillisecond);

        Calendar calCurrent = Calendar.getInstance();
        long currentTime = calCurrent.getTimeInMillis();

        boolean bShort = false;
        // 30 days in milliseconds
        if (currentTime - currentMillisecond < 30L * 24 * 60 * 60 * 1000) { 
            // Posts younger than 30 days are compared by day of year. Term 0 gives "today", 1
            // gives "yesterday" and 2 to 7 give "N day". Eight or more leaves bShort false, so the
            // longer format below is used.
            int date = calPost.get(Calendar.DAY_OF_YEAR);
            int curDate = calCurrent.get(Calendar.DAY_OF_YEAR);
            int term = curDate - date;
            if (term < 0) {
                // Posted last year; a post dated after now gets past a week, so its date shows
                term += calPost.getActualMaximum(Calendar.DAY_OF_YEAR);
            }

            if (term > 0) {
                if (term == 1) {
                    hdrString.append("yesterday");
                    bShort = true;
                } else if (term < 8) {
                    hdrString.append(Integer.toString(term));
                    hdrString.append(" day");
                    bShort = true;
                }
            } else {
                hdrString.append("today");
                bShort = true;
            }
        }

        if (!bShort) {
            DateFormatSymbols dfs = DateFormatSymbols.getInstance(Locale.ENGLISH);
            // The loop body runs exactly once, because it ends either in the year break or in the
            // final break; the loop only lets the year case skip the month and day logic.
            for (;;) {
                boolean isFind = false;
                int year = calPost.get(Calendar.YEAR);
                int currentYear = calCurrent.get(Calendar.YEAR);
                int diffYear = currentYear - year;

                // A post from an earlier calendar year shows only its four-digit year followed by
                // " year", whatever the month and day.
                if (diffYear > 0) {
                    hdrString.append(Integer.toString(year));
                    hdrString.append(" year");
                    isFind = true;
                    break;
                }

                int month = calPost.get(Calendar.MONTH);
                int currentMonth = calCurrent.get(Calendar.MONTH);
                int diffMonth = currentMonth - month;

                // isFind is set before the month-name check, so for an earlier month the isFind
                // branch further down still appends the second part of the label.
                if (isFind == false && diffMonth > 0) {
                    isFind = true;
                    String[] mon = dfs.getMonths();
                    if (mon != null && mon.length == 12) {
                        int dayofmonth = calPost.get(Calendar.DAY_OF_MONTH);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM", dfs);

                        // With DATEFORMAT_UNIT true, the day of month goes first and the isFind
                        // branch appends the month abbreviation. When it is false, the order is
                        // reversed, giving a label like "abbreviated month, space, day".
                        if (BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT) == true) {
                            hdrString.append(Integer.toString(dayofmonth));
                            hdrString.append(" ");
                        } else {
                            hdrString.append(dateFormat.format(new Date(currentMillisecond)));
                            hdrString.append(" ");
                        }
                    }
                }

                int dayofmonth = calPost.get(Calendar.DAY_OF_MONTH);
                int currentDayofmonth = calCurrent.get(Calendar.DAY_OF_MONTH);
                int diffDate = currentDayofmonth - dayofmonth;

                // Same month: a day difference of 1 gives "yesterday", 2 to 7 give "N day", and
                // larger gaps give the month and day in the order chosen by DATEFORMAT_UNIT.
                if (isFind == false && diffDate > 0) {
                    if (diffDate == 1) {
                        hdrString.append("yesterday");
                    } else if (diffDate < 8) {
                        hdrString.append(Integer.toString(diffDate));
                        hdrString.append(" day");
                    } else {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM", dfs);

                        if (BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT) == true) {
                            hdrString.append(Integer.toString(dayofmonth));
                            hdrString.append(" ");
                            hdrString.append(dateFormat.format(new Date(currentMillisecond)));
                        } else {
                            hdrString.append(dateFormat.format(new Date(currentMillisecond)));
                            hdrString.append(" ");
                            hdrString.append(Integer.toString(dayofmonth));
                        }
                    }
                } else if (isFind == true) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM", dfs);
                    if (BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT) == true) {
                        hdrString.append(dateFormat.format(new Date(currentMillisecond)));
                    } else {
                        hdrString.append(Integer.toString(dayofmonth));
                    }
                } else {
                    hdrString.append("today");
                }
                break;
            }
        }
        
        return hdrString.toString();
    }

    public static final String formatRadionomyData(String text) {

        if (text == null) {
            return text;
        }

        // Removes one single quote at the very start and one at the very end, e.g. 'Rock\'s'
        // becomes Rock\'s before the backslash pass.
        Pattern pattern = Pattern.compile(PATTERN_FOR_FORMAT_RADIONOMY_DATA, Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(text);

        // Text without an edge quote is returned untouched, so backslashes inside it are kept.
        if (matcher.find() == false) {
            return text;
        }

        text = matcher.replaceAll("");

        int len = text.length();

        sStrBuilder.setLength(0);

        // Drops every backslash, turning Rock\'s into Rock's; the result is copied out of the
        // shared builder before returning.
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);

            if (ch == '\\') {
                continue;
            }

            sStrBuilder.append(ch);
        }

        return sStrBuilder.toString();
    }

    /**
     * Null entries are skipped; each remaining item gets a section index from its article-free
     * title.
     */
    public static final void removeArticle(List<MediaListItem> list) {
        for (MediaListItem item : list) {
            if (item == null) {
                continue;
            }
            removeArticle(item);
        }
    }

    /**
     * Sets only the section index, never the displayed text, e.g. "The Beatles" gets index "B". A
     * title without a leading article leaves the existing index as it is.
     */
    public static final void removeArticle(MediaListItem item) {

        Pattern pattern = Pattern.compile(REMOVE_FOR_ARTICLE_REGEX, Pattern.CASE_INSENSITIVE);

        String title = item.getMainText();

        if (title == null) {
            return;
        }

        if (pattern == null) {
            return;
        }

        Matcher m = pattern.matcher(title);

        if (m.find() == false) {
            return;
        }

        String editedTitle = m.replaceAll("");

        // A title that is nothing but an article and a space, e.g. "The ", becomes empty and
        // leaves the index unchanged.
        if (editedTitle == null || editedTitle.isEmpty()) {
            return;
        }

        item.setSectionIndex(String.valueOf(editedTitle.charAt(0)).toUpperCase());
    }

    /**
     * Returns the whole title upper-cased without its leading article, e.g. "a Tribe" gives
     * "TRIBE". A title with no article is returned as given, without upper-casing.
     */
    public static final String removeArticle(String title) {

        Pattern pattern = Pattern.compile(REMOVE_FOR_ARTICLE_REGEX, Pattern.CASE_INSENSITIVE);

        Matcher m = pattern.matcher(title);

        if (m.find() == false) {
            return title;
        }

        String editedTitle = m.replaceAll("");

        if (editedTitle == null) {
            return null;
        }

        return editedTitle.toUpperCase();
    }

    public static final boolean isShowIndexSearch(List<MediaListItem> list, int selectedTabNo) {
        
        boolean isShowIndex = false;

        MediaSourceItem selectedSource = MediaSourceManager.getSelectedSource();

        String serviceName = null;

        if (selectedSource != null) {
            serviceName = selectedSource.getServiceName();
        }

        // An empty or null list never shows the index, whatever the service.
        if(list == null || list.size() == 0){
            return false;
        }
        
        // For rdio only the first item decides: its parent must be a MediaTabItem that asks for
        // alphabetical navigation, and the item must sit at hierarchy level 2 or above (value at
        // most 2).
        if("rdio".equals(serviceName)){
            MediaListItem item = list.get(0);
            item.getTabNo();
            android.util.Log.d(TAG, "item.getHierarchy[" + item.getHierarchy() + "]");
            
            if(item.getParent() instanceof MediaTabItem 
                    && Boolean.TRUE.equals(item.getParent().isAlphabetizeNav())
                    && item.getHierarchy() <= 2){
                return true;
            }
            
        }else if("localmedia".equals(serviceName)
                || "localvideo".equals(serviceName)){
            MediaTabItem tabItem = MediaUserManager.getInstance().getCurrentTabItem();
            
            // For local media or video, tab id 18 never shows the index.
            if(tabItem != null && tabItem.getTabId() == 18){
                return false;
            }
            // The first non-null item ends the loop, so the result depends only on the tab number:
            // tab 1 hides the index and any other tab shows it. A list of only nulls falls through
            // to false.
            Iterator<MediaListItem> i = list.iterator();
            while (i.hasNext()) {
                MediaListItem item = i.next();
    
                if(item == null){
                    continue;
                }
                if(selectedTabNo == 1){
                    isShowIndex = false;
                }else{
                    isShowIndex = true;
                }
                return isShowIndex;
            }
        }
        return false;
    }

    /**
     * Nulls each slot in place; the array length is unchanged and a null array is ignored.
     */
    public static final void clearArray(String[] array) {
        if (array == null) {
            return;
        }

        int len = array.length;
        for (int i = 0; i < len; i++) {
            array[i] = null;
        }
    }

    public static String getUrlFromActions(MediaZyprItem[] actions) {
        if (DBG) android.util.Log.d(TAG, "#getUrlFromActions");

        String url = null;

        if (actions == null || actions.length <= 0) {
            return url;
        }

        // A single action's URL is used whatever its name.
        if (actions.length == 1) {
            url = actions[0].getString(KEY_URL);
            return url;
        }

        int curUrlSet = URL_SET_NONE;
        // Priority is item_get, then playlist_get, then radio_get. item_get stops the scan at
        // once, and a radio_get seen after a playlist_get is ignored. A later playlist_get still
        // replaces an earlier radio_get, so [radio_get, playlist_get] yields the playlist URL, and
        // among several playlist_get actions the last one wins.
        for (MediaZyprItem action : actions) {
            String actionName = action.getString("name");

            if (TextUtils.isEmpty(actionName)) {
                continue;
            }

            if ("item_get".equals(actionName)) {
                url = action.getString(KEY_URL);
                curUrlSet = URL_SET_ITEM_GET;
                break;
            } else if ("playlist_get".equals(actionName)) {
                url = action.getString(KEY_URL);
                curUrlSet = URL_SET_PLAYLIST_GET;
            } else if ("radio_get".equals(actionName)) {
                if (curUrlSet == URL_SET_PLAYLIST_GET) {
                    continue;
                }
                curUrlSet = URL_SET_RADIO_GET;
                url = action.getString(KEY_URL);
            }
        }

        // No recognised name among several actions: the first action's URL is used, even if it is
        // null.
        if (curUrlSet == URL_SET_NONE) {
            /**
             * curUrlSetIndex が NoneのものはActionsの0番目のURLを使用
             */
            url = actions[0].getString(KEY_URL);
        }

        return url;
    }

    public static String replaceUrlToken(String url){
        if (DBG) android.util.Log.d(TAG, "replaceUrlToken start");

        if(TextUtils.isEmpty(url) == false){
            // An empty token value at the end is filled in directly, e.g. "...?token=" becomes
            // "...?token=" plus the session token.
            if (url.endsWith("token=")) {
                url = new StringBuilder(url).append(APIProtocol.getSession().token).toString();
            } else {
                // Otherwise only the first "token=" is handled: its old value up to the next '&'
                // is replaced, e.g. "a?token=old&b=1" becomes "a?token=" plus the token plus
                // "&b=1". With no '&', everything after "token=" is replaced.
                if (url.indexOf("token=") != -1) {
                    int insertPointindex = url.indexOf("token=") + "token=".length();
                    int getNextPoint = url.substring(insertPointindex, url.length()).indexOf("&");
                    StringBuilder sb = new StringBuilder(url.substring(0, insertPointindex));
                    if (getNextPoint > -1) {
                        sb.append(APIProtocol.getSession().token);
                        sb.append(url.substring(insertPointindex + getNextPoint, url.length()));
                    } else {
                        sb.append(APIProtocol.getSession().token);
                    }
                    url = sb.toString();
                }
            }
        }
        if (DBG) android.util.Log.d(TAG, "replaceUrlToken end");

        return url;
    }

    public static String replaceDevPoint(String url) {
        // Null or empty input becomes an empty string, not null.
        if (url == null || url.isEmpty()) {
            return "";
        }

        // Every occurrence of the fixed API host is rewritten to the configured root URI.
        if (url.indexOf("https://api.media.example/") != -1) {
            url = url.replace("https://api.media.example/", Constant.getRootUri());
        }

        return url;
    }

    public static String replaceEndPoint(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }

        String endPoint = APIProtocol.getSession().endPoint;
        String rootUri = Constant.getRootUri();

        // When the session has no endpoint the URL is returned unchanged; otherwise every
        // occurrence of the root URI is swapped for the session endpoint.
        if (!TextUtils.isEmpty(endPoint)) {
            if (url.indexOf(rootUri) != -1) {
                url = url.replace(rootUri, endPoint);

            }
        }
        return url;
    }

    public static String urlEncode(String url) {
        if (DBG) android.util.Log.d(TAG, "urlEncode start");

        if (!TextUtils.isEmpty(url)) {
            // Each listed character is replaced wherever it appears. The replacement strings
            // contain only '%', digits and letters, which are not in the list, so the order of the
            // passes does not change the result.
            for (int i = 0; i < ALL_ENDOCING_CHARACTERS.length; i++) {
                if (url.indexOf(ALL_ENDOCING_CHARACTERS[i]) != -1) {
                    url = url.replace(Character.toString(ALL_ENDOCING_CHARACTERS[i]), ALL_ENDOCING_STRINGS[i]);
                }
            }
        }
        if (DBG) android.util.Log.d(TAG, "urlEncode end");

        return url;
    }

    public static final void showLogToast(Context context, String category, String data) {
        showLogToast(context, category, data, null);
    }

    /**
     * The flag is turned into text in the shared builder and copied out with toString before the
     * four-argument overload resets that builder.
     */
    public static final void showLogToast(Context context, String category, String data, boolean bData) {
        sStrBuilder.setLength(0);
        showLogToast(context, category, data, sStrBuilder.append(bData).toString());
    }

    public static final void showLogToast(Context context, String category, String data, int param) {
        sStrBuilder.setLength(0);
        showLogToast(context, category, data, sStrBuilder.append(param).toString());
    }

    public static final void showLogToast(Context context, String category, String data, String param) {
        // Nothing is shown unless debug logging was enabled when the class loaded.
        if(!DBG)
            return;

        sStrBuilder.setLength(0);

        sStrBuilder.append(category);
        sStrBuilder.append("\n");
        sStrBuilder.append(data);
        // The layout is category, newline, data and, only when param is non-null, a further line
        // "param[...]".
        if (param != null) {
            sStrBuilder.append("\nparam[");
            sStrBuilder.append(param);
            sStrBuilder.append("]");
        }

        Toast.makeText(context, sStrBuilder.toString(), Toast.LENGTH_SHORT).show();
    }

    public static void showAllData(MediaListItem item, String preFix) {
        if (item == null) {
            return;
        }

        item.showAllData(TAG + " [" + preFix + "] ");
    }

    public static final boolean canPressButton() {
        // A press within 1500 ms of the last accepted press is refused, and a refused press does
        // not move the timestamp. With an accepted press at t=0, a press at 1000 returns false and
        // one at 1600 returns true.
        if (System.currentTimeMillis() - sLastPressTime < HARD_BUTTON_PRESS_INTERVAL) {
            return false;
        }

        sLastPressTime = System.currentTimeMillis();

        return true;
    }

    public static boolean isMediaTypeInternetRadio(MediaSourceItem selectedSource) {
        if (selectedSource == null) {
            return false;
        }

        // Internet radio means one of exactly four service names; isMediaRepeatable uses this
        // test.
        return selectedSource.equalsService("prnet")
                || selectedSource.equalsService("radionomy")
                || selectedSource.equalsService("imgliveradios")
                || selectedSource.equalsService("dashradio");
    }

    public static String getCountryCode(Context context, Location location) {
        String countryCode = DEFAULT_COUNTRY_CODE;

        // Without a location or context the default "US" is returned.
        if (location != null && context != null) {

            Geocoder geocoder = new Geocoder(context);

            List<Address> results = null;

            try {
                // At most one address is requested. I/O and argument errors are caught and leave
                // results null, which also returns the default.
                results = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            if (results == null) {
                return countryCode;
            }

            // The first address carrying a non-null country code wins; if none has one, the
            // default stays.
            for (Address data : results) {
                String result = data.getCountryCode();

                if (result == null) {
                    continue;
                }

                countryCode = result;

                return countryCode;
            }
        }

        return countryCode;
    }

    public static Uri getStreamUri(MediaListItem item) {

        if (item == null) {
            return null;
        }

        MediaSourceItem selectedSource = MediaSourceManager.getSelectedSource();

        if (selectedSource == null) {
            return null;
        }

        // Podcast items hold their streams under "streams", and the URL of the first non-null
        // stream is used. A missing array gives null, while an array of only nulls falls back to
        // the item's own URI.
        if (selectedSource.equalsService("imgpodcasts")) {
            MediaZyprItem[] mediaItems = (MediaZyprItem[]) item.get(KEY_IMG_PODCAST_STREAM);

            if (DBG) android.util.Log.d(TAG, "streams[" + mediaItems + "]");
            if (mediaItems == null) {
                return null;
            }

            for (MediaZyprItem mediaItem : mediaItems) {
                if (mediaItem == null) {
                    continue;
                }
                if (DBG) mediaItem.showAllData("MediaUtil getStreamUri ");

                return Uri.parse(mediaItem.getString(KEY_URL));
            }
        }

        return item.getUri();
    }

    /**
     * A null source is not repeatable; internet radio services are not repeatable; any other
     * source is.
     */
    public static boolean isMediaRepeatable(MediaSourceItem selectedSource) {

        if (selectedSource == null) {
            return false;
        }

        boolean result = true;

        if (isMediaTypeInternetRadio(selectedSource)) {
            result = false;
        }

        return result;
    }

    public static void showColorToast(Context context, String message, int color) {

        TextView tv = new TextView(context);
        tv.setText(message);
        tv.setTypeface(Typeface.SANS_SERIF);
        // setTextSize without a unit is in scaled pixels. The background colour has alpha 0x88, so
        // the grey behind the text is partly transparent.
        tv.setTextSize(24);
        tv.setTextColor(color);
        tv.setBackgroundColor(0x88DCDCDC);

        Toast toast = new Toast(context);
        toast.setView(tv);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    public static final void saveSubIcon(UrlImageView imageView, MediaSourceItem item) {

        if (DBG) mLog.d("saveSubIcon < ");

        // Assumes the view's drawable is a BitmapDrawable, since the cast comes before the null
        // check.
        BitmapDrawable bmp = (BitmapDrawable) imageView.getDrawable();
        
        if (bmp == null) {
            if (DBG) mLog.e("saveSubIcon > BitmapDraw null");
            return;
        }

        Bitmap bitmap = bmp.getBitmap();

        if (bitmap == null) {
            if (DBG) mLog.e("saveSubIcon > Bitmap null");
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is encoded as PNG, which is lossless, so the quality value 100 has no effect.
        // The bytes are stored on the source item under "service_subicon_data".
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();

        item.put("service_subicon_data", byteArray);

        if (DBG) mLog.d("saveSubIcon > ");
    }


    /**
     * setLVNotResumeTime
     */
    public static final void setLVNotResumeTime(Activity activity) {

        if (DBG) mLog.e("setLVNotResumeTime < ");

        MediaSourceItem selectedSource = MediaSourceManager.getSelectedSource();

        // Acts only when the selected source is a local video and the activity is still alive; the
        // activity must then be a HomeActivity because of the casts.
        if (LocalVideoManager.isSelectedVideo(selectedSource)
        		&& activity != null && !activity.isFinishing()) {
            // The flag is set only while the media service reports that it is playing; otherwise
            // the service is left untouched.
            if(((HomeActivity)activity).mMediaFragment != null 
            		&& ((HomeActivity)activity).mMediaFragment.mService != null 
            		&& ((HomeActivity)activity).mMediaFragment.mService.isPlaying() == true){
                ((HomeActivity)activity).mMediaFragment.mService.setNotLVResumeTime(true);
	            if (DBG) mLog.e("setLVNotResumeTime  TRUE");
            }
        }

        if (DBG) mLog.e("setLVNotResumeTime > ");
    }

    /**
     * setLVResumePlayStatus Video Media resume時のplay / pause判定のための
     * Flag値の設定
     * 
     * @param activity コンテキスト
     */
    public static final void setLVResumePlayStatus(Activity activity) {

        if (DBG) mLog.e("setLVResumePlayStatus < ");

        MediaSourceItem selectedSource = MediaSourceManager.getSelectedSource();

        // Same guards as setLVNotResumeTime, but the service only needs to exist, not to be
        // playing.
        if (LocalVideoManager.isSelectedVideo(selectedSource) && activity != null && !activity.isFinishing()) {
            if(((HomeActivity)activity).mMediaFragment != null && ((HomeActivity)activity).mMediaFragment.mService != null){
                // The resume status is true when video is playing. It is false when video is
                // paused and the video view is visible, and true in every other case, including a
                // paused video whose view is hidden.
                if(((HomeActivity)activity).mMediaFragment.mService.isPlaying_V()){
                    ((HomeActivity)activity).mMediaFragment.mService.setResumePlayStatus(true);
                }
                else if(!((HomeActivity)activity).mMediaFragment.mService.isPlaying_V() && ((HomeActivity)activity).mMediaFragment.mService.isVideoViewVisible()){
                    ((HomeActivity)activity).mMediaFragment.mService.setResumePlayStatus(false);
                }
                else{
                    ((HomeActivity)activity).mMediaFragment.mService.setResumePlayStatus(true);
                }
            }
        }

        if (DBG) mLog.e("setLVResumePlayStatus > ");
    }

    /**
     * Cycles the repeat code 11 to 13 to 12 and back to 11; any other value restarts at 11.
     */
    public static int switchRepeatStatus(int repeatStatus) {
        switch (repeatStatus) {
        case 11:
            return 13;

        case 13:
            return 12;

        default:
            return 11;
        }
    }

    /**
     * Toggles the shuffle code between 21 and 22; any value other than 21 gives 21.
     */
    public static int switchShuffleStatus(int shuffleStatus) {
        switch (shuffleStatus) {
        case 21:
            return 22;
        default:
            return 21;
        }
    }

    /**
     * Toggles the like code: 32 gives 31 and any other value gives 32.
     */
    public static int switchLikeStatus(int likeStatus) {
        switch (likeStatus) {
        case 32:
            return 31;

        default:
            return 32;
        }
    }

}
