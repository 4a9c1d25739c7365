/*
 * Lists the device's local videos from the Android media store and supplies the video screens with
 * titles, formatted dates, thumbnails and layout sizes. execute picks a query by tab id (17 for
 * title order, 18 for date order) and calls queryVideo. queryVideo reads each row into a
 * MediaPlaybackItem, keeping only rows whose DRM rights status is RIGHTS_INVALID. The date list is
 * then regrouped by day in sortByDate. Static fields shared across calls record query progress for
 * isFinishedQuery and whether the one-time background thumbnail pass has started; the static
 * helpers resolve the current item through getMediaListItem.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Date;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListLitemComparators;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaPlaybackItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTabItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.VideoThumbnailUtil;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * 動画管理クラス。
 *
 */
public class LocalVideoManager extends ZyprManager {
    private static final String TAG = LocalVideoManager.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);
    private static final boolean DBG = mLog.isDebug();
    private static final boolean PDBG = false;

    /* メディアマッピング */
    public static final String KEY_SORT_BY = "sortBy";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DATE = "date";
    public static final String KEY_ARTIST = "artist";
    public static final String KEY_PLAYLIST_ID = "playlistId";
    public static final String KEY_CAN_PLAY = "canPlay";
    public static final String KEY_ALBUM_ID = "albumId";
    /**
     * Columns read by queryVideo; DATA holds the file path used for the DRM check, the metadata
     * probe and the "music_uri_str" value, and DISPLAY_NAME is only the title fallback in
     * getFileName.
     */
    private static final String[] VIDEO_PROJECTION = {MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,    // to get path
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.MediaColumns.DISPLAY_NAME
    };

    public static final int VIDEO_ICON_INDEX = 1;
    public static final String KEY_MUSIC_LIST = "musicList";
    public static final String KEY_MUSIC_LIST_IN_ALBUMS = "music_list_in_albums";
    /**
     * Stored as "added_date" when a row has no date taken; formatDate returns it unchanged and
     * also falls back to it on unparsable input.
     */
    public static final String UNKNOWN_DATE = "---";

    /**
     * 1920 * 1080 = 2073600 pixels, read only by overFullHd.
     */
    private static final int MAX_RESOLUTION = 1920 * 1080;

    /**
     * Created lazily by getManager on first use and kept for the life of the class.
     */
    private static LocalVideoManager mInstance = null;
    /**
     * Set once the background pass over a list's thumbnails has started; nothing here resets it,
     * so getVideoThumbnail starts that pass once.
     */
    private static boolean sCreateThumbnail = false;

    /**
     * Moves to CREATING when a query opens a non-empty cursor and to DONE when a non-null cursor
     * is closed; isFinishedQuery only tests for DONE.
     */
    private static QueryStatus sQueryStatus = QueryStatus.UNCREATED;

    private enum QueryStatus {
        UNCREATED,
        CREATING,
        DONE,
    }

    private LocalVideoManager() {
        if (DBG) {
            android.util.Log.d(TAG, "LocalMediaManager start");
        }
        init();
        if (DBG) {
            android.util.Log.d(TAG, "LocalMediaManager end");
        }
    }

    /**
     * Returns the single shared instance, building it on the first call.
     */
    protected static LocalVideoManager getManager() {
        if (DBG) {
            android.util.Log.d(TAG, "getManager start");
        }
        if (mInstance == null) {
            mInstance = new LocalVideoManager();
        }
        if (DBG) {
            android.util.Log.d(TAG, "getManager end");
        }
        return mInstance;
    }

    private void init() {
        if (DBG) {
            android.util.Log.d(TAG, "init start");
        }
        if (DBG) {
            android.util.Log.d(TAG, "init end");
        }
    }

    /**
     * True once any query has closed a non-null cursor, including a cursor with no rows; stays
     * true until a later non-empty query sets CREATING again.
     */
    public static boolean isFinishedQuery() {
        if (sQueryStatus == QueryStatus.DONE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the two tabs in a fixed order: id 17 for the title list and id 18 for the date list,
     * which are the ids execute switches on.
     */
    @Override
    public ArrayList<MediaTabItem> getTabItems(Context context, MediaSourceItem item) {
        if (DBG) {
            android.util.Log.d(TAG, "getTabItems start");
        }

        ArrayList<MediaTabItem> items = new ArrayList<>();

        // title
        MediaTabItem zyprItem = new MediaTabItem();
        zyprItem.setTabId(17);
        zyprItem.put("name", context.getString(R.string.media_videolist_title));
        zyprItem.setIconRecId(R.drawable.p3019_tabiconmovie_selector);
        items.add(zyprItem);

        // date
        zyprItem = new MediaTabItem();
        zyprItem.setTabId(18);
        zyprItem.put("name", context.getString(R.string.media_videolist_title_date));
        zyprItem.setIconRecId(R.drawable.p3035_tabiconhistory_selector);
        items.add(zyprItem);

        if (DBG) {
            android.util.Log.d(TAG, "getTabItems end");
        }

        return items;
    }

    /**
     * With a tab, returns a list that may be empty (an unknown tab id also gives an empty list);
     * without a tab, returns a one-item list only for a parent of type "stream", and null
     * otherwise. Every returned item gets the parent set, and title lists are re-sorted by the
     * comparator.
     */
    @Override
    public MediaZyprList execute(Context context, MediaTabItem tabItem, boolean isMainInfo, String yahooRecommendGenreID, MediaListItem parentItem, int requestNum) {
        if (DBG) {
            android.util.Log.d(TAG, "execute start");
        }

        boolean sort = false;
        MediaZyprList zyprList = null;
        if (tabItem != null) {
            zyprList = new MediaZyprList();
            switch (tabItem.getTabId()) {
                case 17:
                    // Only the title tab is re-sorted after the query; the date tab keeps the
                    // order built by queryVideo and sortByDate.
                    sort = true;
                    ArrayList<MediaListItem> arList = queryVideo(context, MediaStore.Video.Media.TITLE, requestNum, " ASC");
                    if (arList != null && arList.size() > 0) zyprList.addAll(arList);
                    break;

                case 18:
                    ArrayList<MediaListItem> dateList = queryVideo(context, MediaStore.Video.Media.DATE_TAKEN, requestNum, " DESC");
                    if (dateList != null && dateList.size() > 0) zyprList.addAll(dateList);
                    break;
            }

        } else {
            if (parentItem != null) {
                if ("stream".equals(parentItem.getType())) {
                    // Reselect
                    zyprList = new MediaZyprList();
                    MediaPlaybackItem item = new MediaPlaybackItem();
                    MediaZyprItem.clone(parentItem, item);
                    zyprList.add(item);
                }
            }
        }

        // The given parent item wins over the tab item
        MediaListItem parent = tabItem;
        if (parentItem != null) {
            parent = parentItem;
        }

        if (zyprList != null && zyprList.size() > 0) {
            if (parent != null) {
                for (MediaListItem item : zyprList) {
                    item.setParent(parent);
                }
            }

            if (sort) {
                MediaListLitemComparators.sort(zyprList, 0);
            }
        }

        if (DBG) {
            android.util.Log.d(TAG, "execute end");
        }

        return zyprList;
    }

    private ArrayList<MediaListItem> queryVideo(Context context, String key, int requestNum, String oderBy) {

        if (DBG) {
            android.util.Log.d(TAG, "queryVideo start");
        }

        ArrayList<MediaListItem> zyprList = new MediaZyprList();

        long start = System.currentTimeMillis();
        if (DBG) android.util.Log.d(TAG, "queryVideo() start : ");

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // A positive requestNum adds a "limit" query parameter to the content URI; zero or less
        // queries without it.
        if (requestNum > 0) {
            uri = uri.buildUpon()
                    .appendQueryParameter("limit", Integer.toString(requestNum))
                    .build();
        }
        StringBuffer orderStr = new StringBuffer();
        String order = null;
        boolean secondKey = false;

        // Builds the ORDER BY clause, e.g. "title ASC" for the title tab and "datetaken DESC,
        // title ASC" for the date tab; secondKey marks the date query for the later regrouping.
        if (key != null) {
            orderStr.append(key).append(oderBy);
            if (key.equals(MediaStore.Video.Media.DATE_TAKEN)) {
                orderStr.append(", ").append(MediaStore.Video.Media.TITLE).append(" ASC");
                secondKey = true;
            }
            order = orderStr.toString();
        }

        // Queries run one at a time, each to its last row: the pool may start an older request
        // after a newer one, so neither may cut the other's list short.
        synchronized (this) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, VIDEO_PROJECTION, null, null, order);
                if (cursor != null && cursor.moveToFirst()) {
                    // Marked CREATING only once a non-empty cursor is open.
                    sQueryStatus = QueryStatus.CREATING;
                    do {
                        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                        // Only rows whose status equals RIGHTS_INVALID are kept; any other status,
                        // including -1 for an empty path, skips the row.
                        int rightStatus = getRightsStatus(data, context);
                        if (rightStatus != DrmStore.RightsStatus.RIGHTS_INVALID) {
                            if (DBG) {
                                android.util.Log.w(TAG, "queryVideo rightsStatus is valid");
                            }
                            continue;
                        }

                        long media_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        String media_title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                        // An empty media-store title falls back to the display name without its
                        // extension.
                        if (TextUtils.isEmpty(media_title)) {
                            media_title = getFileName(cursor);
                        }
                        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        String added_date = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));

                        // Records which tab produced the item under KEY_SORT_BY: KEY_TITLE for the
                        // title query, KEY_DATE for the date query.
                        String sortKey = KEY_TITLE;
                        if (secondKey) {
                            sortKey = KEY_DATE;
                        }

                        MediaListItem zyprItem = new MediaPlaybackItem();
                        zyprItem.setId(media_id);
                        zyprItem.put("music_uri_str", data);
                        zyprItem.put("name", media_title);

                        // Zero or negative durations are stored as -1 so readers see one marker
                        // for an unknown length.
                        if (duration <= 0) duration = -1L;
                        zyprItem.put("video_duration", duration);

                        if (added_date == null) added_date = UNKNOWN_DATE;
                        zyprItem.put("added_date", added_date);

                        zyprItem.setSortKeyOfZyprMap("name");
                        zyprItem.put(KEY_SORT_BY, sortKey);
                        zyprItem.put("drm_rights", rightStatus);
                        // canPlay records whether MediaMetadataRetriever could open the file; rows
                        // that fail are still listed.
                        boolean canPlay = canGetMetadata(data);
                        zyprItem.put("canPlay", canPlay);
                        zyprList.add(zyprItem);
                    } while (cursor.moveToNext());
                }

                // Rows come back newest first; sortByDate keeps the day order and re-sorts items
                // within each day.
                if (secondKey) {
                    zyprList = sortByDate(zyprList);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } finally {
                // DONE is set only when a cursor was opened; if the query itself throws, the
                // status stays as it was.
                if (cursor != null) {
                    cursor.close();
                    sQueryStatus = QueryStatus.DONE;
                }
            }
        }

        long end = System.currentTimeMillis();
        if (DBG) android.util.Log.d(TAG, "queryVideo() end : " + (end - start));

        if (DBG) {
            android.util.Log.d(TAG, "queryVideo end");
        }

        return zyprList;
    }

    /**
     * Parses the string as milliseconds since the epoch and formats it day-first ("d/M/yyyy") when
     * the DATEFORMAT_UNIT preference is true, otherwise month-first ("M/d/yyyy"). Empty, null,
     * "---" or non-numeric input (e.g. "abc", whose NumberFormatException is caught) returns
     * "---".
     */
    public static String formatDate(String date) {
        String formatDate = UNKNOWN_DATE;
        if (!TextUtils.isEmpty(date) && !date.equals(UNKNOWN_DATE)) {

            try {
                long msLong = Long.parseLong(date);
                Date d = new Date(msLong);

                if (BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT)) {
                    formatDate = DateFormat.format("d/M/yyyy", d).toString();
                } else {
                    formatDate = DateFormat.format("M/d/yyyy", d).toString();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return formatDate;
    }

    /**
     * Builds the current item's thumbnail on the calling thread with the flag true. The first call
     * also starts a background thread that builds every item of the source's list with the flag
     * false.
     */
    public static Bitmap getVideoThumbnail(final MediaSourceItem item) {
        Bitmap result = null;
        MediaListItem memberItem = getMediaListItem(item);
        result = VideoThumbnailUtil.createThumbnailFromFrame(memberItem, true);

        if (!sCreateThumbnail) {
            // All item
            sCreateThumbnail = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaZyprList zyprList = item.getZyprList();
                    if (zyprList != null && zyprList.size() > 0) {
                        for (int i = 0; i < zyprList.size(); i++) {
                            MediaListItem listItem = zyprList.get(i);
                            if (listItem != null) {
                                VideoThumbnailUtil.createThumbnailFromFrame(listItem, false);
                            }
                        }
                    }
                }
            }).start();
        }

        return result;
    }

    /**
     * Walks the list, collects each run of neighbouring items whose formatted day matches, sorts
     * each run of two or more with the comparator, and appends the runs in their original order.
     * Example: days A, A, B give the sorted A run from the loop, then B is appended after it. A
     * single-item list yields nothing in the loop and is returned unchanged.
     */
    private ArrayList<MediaListItem> sortByDate(ArrayList<MediaListItem> zyprList) {
        ArrayList<MediaListItem> newZyprList = new ArrayList<MediaListItem>();
        ArrayList<MediaListItem> sortZyprList;
        if (zyprList != null && zyprList.size() > 0) {
            int listSize = zyprList.size();

            String date;
            String nowDate;
            boolean sort = false;
            boolean addListItem = false;
            int nextSub = 0;
            for (int i = 0; i < listSize; i++) {
                // nextSub skips items already taken into an earlier run; a run ended by a
                // different day leaves nextSub unchanged, so the next index starts a new run.
                if (i >= nextSub) {
                    sortZyprList = new ArrayList<MediaListItem>();
                    sortZyprList.add(zyprList.get(i));
                    date = formatDate(zyprList.get(i).getString("added_date"));

                    // formatDate never returns an empty string (it falls back to "---"), so this
                    // branch is always entered; undated items all group under "---".
                    if (!TextUtils.isEmpty(date)) {
                        int j = i + 1;
                        // An item at the last index that starts its own run never enters this
                        // loop, so it is not added here; addListItem marks that case for the tail
                        // step below.
                        while (j < listSize) {
                            nowDate = formatDate(zyprList.get(j).getString("added_date"));
                            if (date.equals(nowDate)) {
                                sortZyprList.add(zyprList.get(j));

                                // A match extends the run; if it was the last item, the run is
                                // closed with sort set because it holds at least two items.
                                nextSub = j + 1;
                                if (nextSub < listSize) {
                                    j = nextSub;
                                    continue;
                                }
                                sort = true;
                            } else {
                                sort = sortZyprList.size() > 1;

                                // The run ended at a different day; if that differing item was the
                                // last one, it is alone and is appended after the loop.
                                if (++j >= listSize) {
                                    addListItem = true;
                                }
                            }

                            if (sort) {
                                MediaListLitemComparators.sort(sortZyprList, 0);
                            }

                            for (MediaListItem item : sortZyprList) {
                                newZyprList.add(item);
                            }
                            break;
                        }
                    }
                }
            }

            int addSize = newZyprList.size();
            // The new list replaces the input only when it holds every item, or holds all but the
            // final one and addListItem is set; otherwise the input order is returned unchanged.
            if (addSize > 0 && addSize >= zyprList.size()) {
                zyprList = newZyprList;
            } else if (addSize > 0 && addSize < zyprList.size() && addListItem) {
                // The last item is never added inside the loop
                newZyprList.add(zyprList.get(zyprList.size() - 1));
                zyprList = newZyprList;
            }
        }

        return zyprList;
    }

    /**
     * Returns the formatted date of the list's playback item, or null when the item, its list or
     * the playback item is missing.
     */
    public static String getAddedDate(MediaSourceItem item) {
        String date = null;
        if (item != null) {
            MediaZyprList zyprList = item.getZyprList();
            if (zyprList != null) {
                MediaListItem memberItem = zyprList.getPlaybackItem();
                if (memberItem != null) {
                    date = formatDate(memberItem.getString("added_date"));
                }
            }
        }
        return date;
    }

    /**
     * True only for a non-null source whose service is "localvideo".
     */
    public static boolean isSelectedVideo(MediaSourceItem item) {
        if (item != null && item.equalsService("localvideo")) {
            return true;
        }
        return false;
    }

    /**
     * Requires a local-video source and an active start time in VideoPlaybackManager.
     */
    public static boolean canShowCornerMenu(MediaSourceItem item) {
        if (isSelectedVideo(item) && VideoPlaybackManager.isActiveStartTime()) {
            return true;
        }
        return false;
    }

    public static String getVideoTitle(MediaSourceItem item) {
        if (item != null) {
            MediaListItem memberItem = getMediaListItem(item);
            if (memberItem != null) {
                return memberItem.getString("name");
            }
        }
        return null;
    }

    /**
     * Returns the EXCEPT_TITLE constant itself; a non-empty title is written into it, while an
     * empty one leaves whatever title it already held.
     */
    public static VideoPlaybackManager.InvalidViews getTitleSet(MediaSourceItem mediaSourceItem) {
        VideoPlaybackManager.InvalidViews invalidViews = VideoPlaybackManager.InvalidViews.EXCEPT_TITLE;
        String title = getVideoTitle(mediaSourceItem);
        if (!TextUtils.isEmpty(title)) {
            invalidViews.setTitle(title);
        }
        return invalidViews;
    }

    /**
     * Prefers the list's playback item and falls back to MediaUserManager's current item when that
     * is null or when item is null. A non-null item with a null list returns null without the
     * fallback.
     */
    public static MediaListItem getMediaListItem(MediaSourceItem item) {
        MediaListItem memberItem = null;
        if (item != null) {
            MediaZyprList zyprList = item.getZyprList();
            if (zyprList == null) {
                return memberItem;
            }

            memberItem = zyprList.getPlaybackItem();
            if (memberItem == null) {
                memberItem = MediaUserManager.getInstance().getCurrentMediaListItem();
                if (memberItem == null) {
                    return memberItem;
                }
            }

        } else {
            memberItem = MediaUserManager.getInstance().getCurrentMediaListItem();
            if (memberItem == null) {
                return memberItem;
            }
        }
        return memberItem;
    }

    /**
     * Goes through getVideoThumbnail, so the first such call also starts the background pass over
     * the whole list.
     */
    public static void showThumbnailWhenPaused(UrlImageView backgroundView, MediaSourceItem item) {
        Bitmap bitmap = null;
        bitmap = LocalVideoManager.getVideoThumbnail(item);
        showThumbnail(backgroundView, bitmap);
    }

    /**
     * Builds the given item's thumbnail directly, without touching the background pass.
     */
    public static void showPreviouslyThumbnail(UrlImageView backgroundView, MediaListItem listItem) {
        Bitmap bitmap = null;
        bitmap = VideoThumbnailUtil.createThumbnailFromFrame(listItem, true);
        showThumbnail(backgroundView, bitmap);
    }

    /**
     * Paints a black background first; a null bitmap shows the placeholder movie drawable instead
     * of leaving the view blank.
     */
    public static void showThumbnail(UrlImageView backgroundView, Bitmap bitmap) {
        if (backgroundView == null) return;

        backgroundView.setBackgroundColor(Color.parseColor("#000000"));

        if (bitmap != null) {
            setUrlImageView(backgroundView, bitmap, View.VISIBLE);
        } else {
            backgroundView.setVisibility(View.VISIBLE);
            backgroundView.setImageResource(R.drawable.p3109_moviethumbnail);
        }
    }

    public static void setUrlImageView(UrlImageView imageView, Bitmap bitmap, int visibility) {
        if (imageView == null) return;

        imageView.setVisibility(visibility);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Resource id 0 removes the view's background.
            imageView.setBackgroundResource(0);
        }
    }

    /**
     * Fills the surface height and scales width by the video's aspect ratio, capping width at the
     * surface width. Example: a 1280x720 video on a 1000x500 surface gives 888x500; on 800x600 it
     * gives 800x600. A null surface size or null layout params returns null.
     */
    @Deprecated
    public static ViewGroup.LayoutParams calculateSurfaceSize(Point surfaceSize, ViewGroup.LayoutParams lp, Point videoSize) {
        if (DBG) {
            android.util.Log.d(TAG, ":::::videoWidth " + videoSize.x + ", videoHeight" + videoSize.y);
        }

        if (surfaceSize == null || lp == null) {
            return null;
        }

        int screenHeight = surfaceSize.y;
        int screenWidth = surfaceSize.x;

        float mul = (float) videoSize.x / (float) videoSize.y;

        lp.height = screenHeight;
        lp.width = (int) (mul * surfaceSize.y);

        if (lp.width > screenWidth) lp.width = screenWidth;

        if (DBG) {
            android.util.Log.d(TAG, ":::::lp.width " + lp.width + ", lp.height" + lp.height);
        }
        return lp;
    }

    /**
     * Returns -1 without a DRM lookup for an empty path or null context; otherwise returns the
     * DrmManagerClient status. The switch only logs that status.
     */
    public static int getRightsStatus(String path, Context context) {
        int rightsStatus = -1;
        if (TextUtils.isEmpty(path) || context == null) {
            return rightsStatus;
        }

        // A new client is made per call and closed in finally: close() on API 24 and later,
        // release() before that.
        DrmManagerClient mDrmManagerClient = new DrmManagerClient(context);
        try {
            rightsStatus = mDrmManagerClient.checkRightsStatus(path);
            switch (rightsStatus) {
                case DrmStore.RightsStatus.RIGHTS_VALID:
                    if (DBG) android.util.Log.d(TAG, ":::::RightsStatus is RIGHTS_VALID(0), " + path);
                    break;
                case DrmStore.RightsStatus.RIGHTS_INVALID:
                    if (DBG) android.util.Log.d(TAG, ":::::RightsStatus is RIGHTS_INVALID(1), " + path);
                    break;
                case DrmStore.RightsStatus.RIGHTS_EXPIRED:
                    if (DBG) android.util.Log.d(TAG, ":::::RightsStatus is RIGHTS_EXPIRED(2), " + path);
                    break;
                case DrmStore.RightsStatus.RIGHTS_NOT_ACQUIRED:
                    if (DBG) android.util.Log.d(TAG, ":::::RightsStatus is RIGHTS_NOT_ACQUIRED(3), " + path);
                    break;
            }
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mDrmManagerClient.close();
            } else {
                mDrmManagerClient.release();
            }
        }

        return rightsStatus;
    }

    /**
     * True when setDataSource accepts the path, false when it throws; only opening is tested, and
     * the retriever is always released.
     */
    private boolean canGetMetadata(String filepath) {
        if (DBG) android.util.Log.d(TAG, "METADATA_FILE_NAME: " + filepath);

        boolean canPlay = true;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filepath);
        } catch (Exception e) {
            if (DBG) android.util.Log.d(TAG, "METADATA_ retriever.setDataSource failed:" + filepath);
            canPlay = false;
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    if (DBG) android.util.Log.d(TAG, "METADATA_ retriever.release failed:" + filepath);
                }
            }
        }

        return canPlay;
    }

    /**
     * Strips text from the last dot: "clip.final.mp4" becomes "clip.final", a name without a dot
     * is kept, ".mp4" becomes "", and an empty or null name gives "".
     */
    private String getFileName(Cursor cursor) {
        String filename = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
        if (!TextUtils.isEmpty(filename)) {
            int index = filename.lastIndexOf(".");
            if (index >= 0) {
                filename = filename.substring(0, index);
            }
        } else {
            filename = "";
        }
        return filename;
    }

    /**
     * True when the parsed width times height exceeds MAX_RESOLUTION; 3840x2160 (8294400) is true,
     * 1920x1080 equals the limit and is false. Empty or non-numeric input gives false.
     */
    @Deprecated
    private static boolean overFullHd(String width, String height) {
        if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
            return false;
        }
        try {
            int w = Integer.parseInt(width);
            int h = Integer.parseInt(height);
            if (w * h > MAX_RESOLUTION) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Always returns -1 for this manager.
     */
    @Override
    public int getEffectivenessStatus(Context context) {
        return -1;
    }
}
