/*
 * Turns the device's MediaStore audio tables into the browse lists of a five-tab media browser,
 * and into album-art images. execute is the entry point. With a tab and no selected item it lists
 * that tab's root; with a selected item it reads the item's actions and runs the matching query,
 * and each browse item the query methods build carries an action whose name and url feed the next
 * execute call. Every query method opens a ContentResolver cursor, maps each row to an item,
 * catches SQL and permission errors and closes the cursor in finally, so a failure yields a short
 * or empty list rather than an exception. The two requestAlbumArt methods return PNG bytes keyed
 * by album or artist id, using thumbnails from API 29 and the stored art file path below it.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaAlbumItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaArtistItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaGenreItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListLitemComparators;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaPlaybackItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaPlaylistItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTabItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Implements the ZyprManager methods getTabItems, getEffectivenessStatus and execute. The class
 * keeps no instance fields besides the shared static instance, so each call works only from its
 * arguments and the MediaStore.
 */
public class LocalMediaManager extends ZyprManager {

    private static final String TAG = "LocalMediaManager";

    /**
     * DBG is read from this logger once, when the class loads, so changing the log level later
     * does not switch the start and end traces in the methods on or off.
     */
    private static final Log mLog = Log.getLog(TAG);
    private static final boolean DBG = mLog.isDebug();
    private static final boolean PDBG = false;

    /**
     * Action names. Each browse item gets an action whose "name" is one of these keys and whose
     * "url" holds an id or an id list; execute matches the name with equals and then parses or
     * splices the url. KEY_ALBUM_ID, KEY_ARTIST and KEY_PLAYLIST_ID carry one numeric id, and
     * KEY_MUSIC_LIST carries a comma-separated list of track ids.
     */
    public static final String KEY_ALBUM_ID = "albumId";
    public static final String KEY_PLAYLIST_ID = "playlistId";
    public static final String KEY_ARTIST = "artist";
    public static final String KEY_MUSIC_LIST = "musicList";
    /**
     * The url of this action is spliced into an ALBUM_ID IN (...) clause, so it must be a
     * comma-separated list of album ids; for example "4,9" gives album_id IN (4,9).
     */
    public static final String KEY_MUSIC_LIST_IN_ALBUMS = "music_list_in_albums";


    /**
     * Columns read for each track by queryMusic. The cursor loop looks every column up by name, so
     * their order here does not matter, but each name read there must appear in this list.
     */
    private static final String[] PROJECTION_MUSIC = {
            BaseColumns._ID,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.TITLE_KEY,
    };


    /**
     * NUMBER_OF_TRACKS is fetched so that queryArtists can drop artists whose track count is zero.
     */
    private static final String[] PROJECTION_ARTIST = {
            BaseColumns._ID,
            MediaStore.Audio.Artists.ARTIST,
            MediaStore.Audio.Artists.NUMBER_OF_TRACKS,
    };


    /**
     * NUMBER_OF_SONGS lets queryAlbums drop albums that have no songs.
     */
    private static final String[] PROJECTION_ALBUM = {
            BaseColumns._ID,
            MediaStore.Audio.Albums.ALBUM,
            MediaStore.Audio.Albums.ARTIST,
            MediaStore.Audio.Albums.ALBUM_ART,
            MediaStore.Audio.Albums.NUMBER_OF_SONGS,
    };

    /**
     * Used by queryAlbumsInArtist when SDK_INT is 29 or higher, where the album id is read from
     * ALBUM_ID instead of _ID. The _ID-based set below is used on lower API levels.
     */
    private static final String[] PROJECTION_ALBUM_IN_ARTIST_Q = {
            MediaStore.Audio.Artists.Albums.ALBUM_ID,
            MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS,
            MediaStore.Audio.Artists.Albums.ALBUM,
            MediaStore.Audio.Artists.Albums.ARTIST,
    };

    private static final String[] PROJECTION_ALBUM_IN_ARTIST = {
            BaseColumns._ID,
            MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS,
            MediaStore.Audio.Artists.Albums.ALBUM,
            MediaStore.Audio.Artists.Albums.ARTIST,
    };


    /**
     * Holds only the id and the name; queryGenres fetches each genre's membership afterwards with
     * a separate query.
     */
    private static final String[] PROJECTION_GENRE = {
            BaseColumns._ID,
            MediaStore.Audio.Genres.NAME,
    };


    /**
     * Holds only the id and the name; queryPlaylists checks each playlist's members afterwards
     * with a separate query.
     */
    private static final String[] PROJECTION_PLAYLIST = {
            BaseColumns._ID,
            MediaStore.Audio.Playlists.NAME,
    };


    /**
     * Read from the Playlists.Members table of one playlist. AUDIO_ID supplies the track id, and
     * PLAY_ORDER is the column the rows are sorted by.
     */
    private static final String[] PROJECTION_MUSIC_IN_PLAYLIST = {
            BaseColumns._ID,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.TITLE_KEY,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Playlists.Members.PLAY_ORDER,
            MediaStore.Audio.Playlists.Members.AUDIO_ID,
    };

    /**
     * Read by requestAlbumArt. ALBUM_ART is used only below API 29, where it holds a file path
     * that is decoded into a bitmap.
     */
    private static final String[] PROJECTION_ALBUM_ART = {
            BaseColumns._ID,
            MediaStore.Audio.Albums.ALBUM_ART,
    };


    /**
     * From API 29 only the album id is needed, because the art is then loaded as a thumbnail of
     * that album's content URI.
     */
    private static final String[] PROJECTION_ALBUM_ART_IN_ARTIST_Q = {
            MediaStore.Audio.Artists.Albums.ALBUM_ID,
    };

    /**
     * Used below API 29, where the ALBUM_ART path is read directly from the artist's album row.
     */
    private static final String[] PROJECTION_ALBUM_ART_IN_ARTIST = {
            BaseColumns._ID,
            MediaStore.Audio.Artists.Albums.ALBUM_ART,
    };

    /**
     * Creates the manager for media stored on the device.
     */
    private LocalMediaManager() {
        if (DBG) {
            android.util.Log.d(TAG, "LocalMediaManager start");
        }

        // The constructor is private, so instances come only from getManager. init does nothing
        // besides its debug traces.
        init();

        if (DBG) {
            android.util.Log.d(TAG, "LocalMediaManager end");
        }
    }

    /**
     * Holds the single instance that getManager creates lazily. It is never reset, so it lives for
     * as long as the class stays loaded.
     */
    private static LocalMediaManager mInstance = null;

    /**
     * Returns the shared instance, creating it on first use.
     *
     * @return the manager instance
     */
    protected static LocalMediaManager getManager() {
        if (DBG) {
            android.util.Log.d(TAG, "getManager start");
        }

        // The first call builds the instance, and every later call returns the same object.
        if (null == mInstance) {
            mInstance = new LocalMediaManager();
        }

        if (DBG) {
            android.util.Log.d(TAG, "getManager end");
        }
        return mInstance;
    }

    /**
     * Initializes the manager.
     */
    private void init() {
        if (DBG) {
            android.util.Log.d(TAG, "init start");
        }

        if (DBG) {
            android.util.Log.d(TAG, "init end");
        }
    }

    /**
     * Builds the five fixed tabs with ids 1 to 5, in display order. execute switches on these same
     * ids, so an id changed here must also be changed in its switch. Each tab gets its localized
     * title under the "name" key and a selector drawable for its icon. The context is needed only
     * to resolve the strings, and the source item is not read.
     */
    @Override
    public ArrayList<MediaTabItem> getTabItems(Context context, MediaSourceItem sourceItem) {
        if (DBG) {
            android.util.Log.d(TAG, "getTabItems start");
        }

        // Tabs are added in id order, so list position i holds the tab whose id is i + 1.
        ArrayList<MediaTabItem> list = new ArrayList<>();

        {
            MediaTabItem item = new MediaTabItem();
            item.setTabId(1);
            item.put("name", context.getString(R.string.media_musiclist_title_artist));
            item.setIconRecId(R.drawable.p3010_tabiconartist_selector);
            list.add(item);
        }
        {
            MediaTabItem item = new MediaTabItem();
            item.setTabId(2);
            item.put("name", context.getString(R.string.media_musiclist_title_albums));
            item.setIconRecId(R.drawable.p3011_tabiconalbum_selector);
            list.add(item);
        }
        {
            MediaTabItem item = new MediaTabItem();
            item.setTabId(3);
            item.put("name", context.getString(R.string.media_musiclist_title_songs));
            item.setIconRecId(R.drawable.p3012_tabiconsong_selector);
            list.add(item);
        }
        {
            MediaTabItem item = new MediaTabItem();
            item.setTabId(4);
            item.put("name", context.getString(R.string.media_musiclist_title_genres));
            item.setIconRecId(R.drawable.p3013_tabicongenre_selector);
            list.add(item);
        }
        {
            MediaTabItem item = new MediaTabItem();
            item.setTabId(5);
            item.put("name", context.getString(R.string.media_musiclist_title_playlists));
            item.setIconRecId(R.drawable.p3014_tabiconplaylist_selector);
            list.add(item);
        }

        if (DBG) {
            android.util.Log.d(TAG, "getTabItems end");
        }

        return list;
    }

    /**
     * Returns -1 for every context, without querying anything.
     */
    @Override
    public int getEffectivenessStatus(Context context) {
        return -1;
    }

    /**
     * Builds the list for the given tab or selected item.
     *
     * @param context           context
     * @param tabItem           selected tab, or null to play the given item
     * @param isSort            sort request
     * @param reservedKeyOfSort -
     * @param zyprItem          selected item whose actions decide the next query, or null for the tab root
     * @param limit             maximum number of rows, 0 or less for no limit
     * @return the resulting list, or null if nothing applies
     */
    @Override
    public MediaZyprList execute(Context context, MediaTabItem tabItem, boolean isSort,
                                 String reservedKeyOfSort,
                                 MediaListItem zyprItem, int limit) {
        if (DBG) {
            android.util.Log.d(TAG, "execute start");
        }

        // Stays null when neither a known tab nor a stream item is given, so in that case the
        // caller gets null rather than an empty list.
        MediaZyprList list = null;
        // Each branch sets this flag, and inside the action loops it is overwritten on every
        // action. The last action handled therefore decides whether the combined list is sorted at
        // the end.
        boolean isSortLocalSide = false;

        if (null != tabItem) {
            int tabId = tabItem.getTabId();
            // Tab ids match those built in getTabItems. An unknown id leaves list null.
            switch (tabId) {
                case 1: {

                    // The list is created before the action check, so an item with no actions
                    // breaks out of the switch with an empty list instead of null.
                    list = new MediaZyprList();

                    if (null != zyprItem) {

                        MediaZyprItem[] actions = zyprItem.getActions();

                        // This break leaves the switch, not a loop, so the empty list created
                        // above is what execute returns.
                        if (null == actions || actions.length <= 0) {
                            break;
                        }

                        String selection = null;

                        // Each action adds its rows to the same list, so an item with several
                        // actions yields their results joined together.
                        for (MediaZyprItem action : actions) {

                            String name = action.getString("name");

                            // Artist tab flow: the root lists artists with KEY_ARTIST actions (url
                            // "12" for artist 12). Choosing one lists that artist's albums.
                            // Choosing an album comes back here as KEY_ALBUM_ID and lists the
                            // album's tracks.
                            if (KEY_ARTIST.equals(name)) {

                                String url = action.getString("url");

                                // Only a url made of digits is parsed as the artist id; any other
                                // url adds nothing for this action.
                                if (TextUtils.isDigitsOnly(url)) {
                                    long artistId = Long.valueOf(url);

                                    list.addAll(queryAlbumsInArtist(context, artistId));
                                    isSortLocalSide = true;
                                }

                            } else if (KEY_ALBUM_ID.equals(name)) {

                                String url = action.getString("url");
                                // The url is spliced in without quotes; for example url "7" gives
                                // album_id = 7, which queryMusic then joins with its IS_MUSIC
                                // test.
                                selection = MediaStore.Audio.Media.ALBUM_ID + " = " + url;
                                // Sorting by TRACK makes queryMusic order the rows by track number
                                // and set each item's sort key to track_no. Setting
                                // isSortLocalSide to false keeps that order.
                                String sort = MediaStore.Audio.Media.TRACK;

                                list.addAll(queryMusic(context, selection, null, sort, limit));
                                isSortLocalSide = false;

                            } else if (KEY_MUSIC_LIST_IN_ALBUMS.equals(name)){

                                selection = MediaStore.Audio.Media.ALBUM_ID + " IN (" + action.getString("url") + ")";
                                String sort = MediaStore.Audio.Media.TRACK;

                                list.addAll(queryMusic(context, selection, null, sort, limit));
                                isSortLocalSide = false;

                            } else {

                                // Any other action name lists artists again, filtered by
                                // selection. That value is null unless an earlier album action in
                                // this loop set it.
                                list.addAll(queryArtists(context, selection, null, limit));
                                isSortLocalSide = true;
                            }
                        }

                    } else {

                        // Root of the artist tab. An empty selection means no filter.
                        list.addAll(queryArtists(context, "", null, limit));
                        isSortLocalSide = true;
                    }
                    break;
                }
                case 2: {
                    list = new MediaZyprList();

                    if (null != zyprItem) {
                        MediaZyprItem[] actions = zyprItem.getActions();
                        if (null == actions || actions.length <= 0) {
                            break;
                        }

                        String selection = null;

                        for (MediaZyprItem action : actions) {

                            String name = action.getString("name");

                            // Album tab: the root lists albums that carry KEY_ALBUM_ID actions,
                            // and choosing one lists its tracks by track number.
                            if (KEY_ALBUM_ID.equals(name)) {

                                String url = action.getString("url");
                                selection = MediaStore.Audio.Media.ALBUM_ID + " = " + url;
                                String sort = MediaStore.Audio.Media.TRACK;
                                list.addAll(queryMusic(context, selection, null, sort, limit));
                                isSortLocalSide = false;

                            } else {
                                // Any other action name lists albums with the current selection,
                                // which is null unless an earlier action set it.
                                list.addAll(queryAlbums(context, selection, null, limit));
                                isSortLocalSide = true;
                            }

                        }
                    } else {
                        list.addAll(queryAlbums(context, "", null, limit));
                        isSortLocalSide = true;
                    }

                    break;
                }
                case 3: {
                    list = new MediaZyprList();
                    // Songs tab: all music, with no filter and no sort in the query. The list is
                    // sorted locally, and queryMusic has given each item "name" as its sort key.
                    list.addAll(queryMusic(context, "", null, null, limit));
                    isSortLocalSide = true;
                    break;
                }
                case 4: {

                    list = new MediaZyprList();

                    if (null != zyprItem) {

                        MediaZyprItem[] actions = zyprItem.getActions();

                        if (null == actions || actions.length <= 0) {
                            break;
                        }

                        String selection = null;

                        for (MediaZyprItem action : actions) {

                            String name = action.getString("name");

                            // Genre actions built by queryGenres carry a comma-separated list of
                            // track ids; for example "3,8,21" becomes _id IN (3,8,21).
                            if (KEY_MUSIC_LIST.equals(name)) {
                                selection = MediaStore.Audio.Media._ID + " IN (" + action.getString("url") + ")";
                                list.addAll(queryMusic(context, selection, null, null, limit));
                            } else {
                                list.addAll(queryGenres(context, selection, null, limit));
                            }
                            // Unlike the album branches, both genre branches sort locally, so
                            // genre track lists follow the local comparator rather than the order
                            // from the provider.
                            isSortLocalSide = true;

                        }
                    } else {
                        list.addAll(queryGenres(context, "", null, limit));
                        isSortLocalSide = true;
                    }

                    break;
                }
                // Playlist tab: the root lists playlists with KEY_PLAYLIST_ID actions, and
                // choosing one returns its tracks in play order.
                case 5: {
                    list = new MediaZyprList();

                    if (null != zyprItem) {

                        MediaZyprItem[] actions = zyprItem.getActions();

                        if (null == actions || actions.length <= 0) {
                            break;
                        }

                        for (MediaZyprItem action : actions) {

                            String name = action.getString("name");

                            if (KEY_PLAYLIST_ID.equals(name)) {

                                String url = action.getString("url");

                                // Only urls made of digits are parsed. Setting isSortLocalSide to
                                // false keeps the PLAY_ORDER ordering that queryMusicInPlaylist
                                // returns.
                                if (TextUtils.isDigitsOnly(url)) {
                                    list.addAll(queryMusicInPlaylist(context, Long.parseLong(url)));
                                    isSortLocalSide = false;
                                }

                            } else {

                                // Any other action name lists all playlists again, with no filter.
                                list.addAll(queryPlaylists(context, null, null, limit));
                                isSortLocalSide = true;
                            }
                        }

                    } else {

                        list.addAll(queryPlaylists(context, "", null, limit));
                        isSortLocalSide = true;
                    }
                    break;
                }
            }
        } else {
            // Without a tab, only a selected item of type "stream" produces a result: a one-item
            // playback list. Anything else returns null.
            if (null != zyprItem && "stream".equals(zyprItem.getType())) {

                list = new MediaZyprList();

                {
                    MediaPlaybackItem item = new MediaPlaybackItem();
                    // MediaZyprItem.clone copies the selected item's data into a new
                    // MediaPlaybackItem, so the result is of the playback type whatever type
                    // zyprItem has.
                    MediaZyprItem.clone(zyprItem, item);
                    list.add(item);

                }
            }
        }

        // The selected item is the parent when one is present, otherwise the tab. A root list
        // therefore points to its tab, and a drill-down list points to the item that was chosen.
        MediaListItem parent = null != zyprItem ? zyprItem : tabItem;

        // A null or empty list skips both the parent linking and the sort.
        if (null != list && list.size() > 0) {

            // Parent links are set before sorting. Sorting reorders the items but keeps each link.
            if (null != parent) {
                for (MediaListItem item : list) {
                    item.setParent(parent);
                }
            }

            // Browse lists are sorted here; track lists keep the order of the query
            if (isSortLocalSide) {
                MediaListLitemComparators.sort(list, 0);
            }
        }

        if (DBG) {
            android.util.Log.d(TAG, "execute end");
        }

        return list;
    }


    /**
     * Queries music tracks.
     *
     * @param context       context
     * @param selection     extra filter, or null/empty for none
     * @param selectionArgs arguments of the filter, or null
     * @param sortBy        column to sort ascending by, or null
     * @param limit         maximum number of rows, 0 or less for no limit
     * @return the tracks found
     */
    private ArrayList<MediaListItem> queryMusic(Context context, String selection, String[] selectionArgs, String sortBy, int limit) {
        if (DBG) {
            android.util.Log.d(TAG, "queryMusic start");
        }

        // Rows are collected in a MediaZyprList and returned as the ArrayList type of the
        // signature. On a query error, the rows read so far are returned.
        MediaZyprList list = new MediaZyprList();

        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            // A positive limit becomes a "limit" query parameter on the content URI; for example
            // limit 50 gives ...?limit=50. A limit of 0 or less leaves the URI unchanged.
            if (limit > 0) {
                uri = uri.buildUpon().appendQueryParameter("limit", Integer.toString(limit)).build();
            }

            // The WHERE clause always ends with the IS_MUSIC test. Selection "album_id = 7" gives
            // "album_id = 7 AND is_music = 1 ", while a null or empty selection gives just
            // "is_music = 1 ".
            StringBuilder sb_where = new StringBuilder();

            if (!TextUtils.isEmpty(selection)) {
                sb_where.append(selection).append(" AND ");
            }

            sb_where.append(MediaStore.Audio.Media.IS_MUSIC).append(" = 1 ");

            // sortBy is a bare column name. Null leaves the order to the provider; otherwise
            // "track", for example, becomes "track ASC".
            String sortOrder = null;
            if (null != sortBy) {
                StringBuffer sb_order = new StringBuffer(sortBy);
                sb_order.append(" ASC");

                sortOrder = sb_order.toString();
            }

            // selectionArgs fill any ? placeholders in selection. Every caller in this class
            // passes null and puts the values straight into the selection text.
            cursor = context.getContentResolver().query(
                    uri,
                    PROJECTION_MUSIC,
                    sb_where.toString(),
                    selectionArgs,
                    sortOrder
            );

            // moveToFirst returns false on an empty result, so no row is read and the list stays
            // empty.
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // getColumnIndex returns -1 for a column the cursor lacks. Every name read
                    // here is listed in PROJECTION_MUSIC.
                    long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                    long artistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                    long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String titleName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    int trackNumber = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.TRACK));
                    String titleKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE_KEY));

                    MediaPlaybackItem item = new MediaPlaybackItem();

                    item.setId(id);
                    item.setArtistId(artistId);
                    item.setAlbumId(albumId);
                    // music_uri_str holds the DATA column (the file path), name holds the title,
                    // and key holds the provider's TITLE_KEY.
                    item.put("music_uri_str", url);
                    item.put("album", albumName);
                    item.put("artist", artistName);
                    item.put("name", titleName);
                    item.put("track_no", trackNumber);
                    item.put("key", titleKey);

                    // MediaStore.Audio.Media.TRACK is the string "track". A query sorted by track
                    // therefore gives items the track_no sort key, and any other query gives them
                    // name.
                    if ("track".equals(sortBy)) {
                        item.setSortKeyOfZyprMap("track_no");
                    } else {
                        item.setSortKeyOfZyprMap("name");
                    }

                    list.add(item);

                } while (cursor.moveToNext());

            }

        } catch (SQLException e) {
            e.printStackTrace();

        } catch (SecurityException e) {
            e.printStackTrace();

        } finally {
            // The cursor is closed in finally, so it is released on success and after either
            // caught exception.
            if (null != cursor) {
                cursor.close();
            }
        }

        if (DBG) {
            android.util.Log.d(TAG, "queryMusic end");
        }

        return list;
    }

    /**
     * Queries artists that have at least one track.
     *
     * @param context       context
     * @param selection     filter, or null for none
     * @param selectionArgs arguments of the filter, or null
     * @param limit         maximum number of rows, 0 or less for no limit
     * @return the artists found
     */
    private ArrayList<MediaListItem> queryArtists(Context context, String selection, String[] selectionArgs, int limit) {
        if (DBG) {
            android.util.Log.d(TAG, "queryArtists start");
        }

        MediaZyprList list = new MediaZyprList();

        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;

            if (limit > 0) {
                uri = uri.buildUpon().appendQueryParameter("limit", Integer.toString(limit)).build();
            }

            // No sort order is requested, because execute sorts artist lists locally.
            cursor = context.getContentResolver().query(
                    uri,
                    PROJECTION_ARTIST,
                    selection,
                    selectionArgs,
                    null
            );

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // Artists with zero tracks are skipped; an artist with 3 tracks, for example,
                    // passes.
                    boolean isExist = (0 < cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS))) ? true : false;

                    if (isExist) {
                        long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                        // Both ids come from _ID, so id and artistId are equal for artist items.
                        long artistId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                        String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));

                        MediaArtistItem item = new MediaArtistItem();

                        item.setId(id);
                        item.setArtistId(artistId);
                        item.setArtistId(artistId);
                        item.put("artist", artistName);
                        // name is read back through getArtistName after artist has been stored, so
                        // the display name comes from that getter.
                        item.put("name", item.getArtistName());

                        // The single KEY_ARTIST action, with the artist id as its url, is what
                        // execute later parses to list this artist's albums.
                        MediaZyprItem[] actions = new MediaZyprItem[1];
                        {
                            MediaZyprItem action = new MediaZyprItem();

                            action.put("name", KEY_ARTIST);
                            action.put("url", String.valueOf(item.getArtistId()));

                            actions[0] = action;
                        }
                        item.put("actions", actions);

                        list.add(item);
                    }

                } while (cursor.moveToNext());

            }

        } catch (SQLException e) {
            e.printStackTrace();

        } catch (SecurityException e) {
            e.printStackTrace();

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        if (DBG) {
            android.util.Log.d(TAG, "queryArtists end");
        }

        return list;

    }


    /**
     * Queries albums that have at least one song.
     *
     * @param context       context
     * @param selection     filter, or null for none
     * @param selectionArgs arguments of the filter, or null
     * @param limit         maximum number of rows, 0 or less for no limit
     * @return the albums found
     */
    private ArrayList<MediaListItem> queryAlbums(Context context, String selection, String[] selectionArgs, int limit) {
        if (DBG) {
            android.util.Log.d(TAG, "queryAlbums start");
        }

        MediaZyprList list = new MediaZyprList();

        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;

            if (limit > 0) {
                uri = uri.buildUpon().appendQueryParameter("limit", Integer.toString(limit)).build();
            }

            cursor = context.getContentResolver().query(
                    uri,
                    PROJECTION_ALBUM,
                    selection,
                    selectionArgs,
                    null
            );

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // Albums with no songs are skipped.
                    boolean isExist = (0 < cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS))) ? true : false;

                    if (isExist) {
                        long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                        long albumId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                        String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
                        String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST));

                        MediaAlbumItem item = new MediaAlbumItem();

                        item.setId(id);
                        item.setAlbumId(albumId);
                        item.setAlbumName(albumName);
                        item.setArtistName(artistName);
                        item.put("name", item.getAlbumName());

                        // The KEY_ALBUM_ID action makes a later execute call query this album's
                        // tracks, sorted by track number.
                        MediaZyprItem[] actions = new MediaZyprItem[1];
                        {
                            MediaZyprItem action = new MediaZyprItem();

                            action.put("name", KEY_ALBUM_ID);
                            action.put("url", String.valueOf(item.getAlbumId()));

                            actions[0] = action;
                        }
                        item.put("actions", actions);

                        list.add(item);
                    }

                } while (cursor.moveToNext());

            }

        } catch (SQLException e) {
            e.printStackTrace();

        } catch (SecurityException e) {
            e.printStackTrace();

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        if (DBG) {
            android.util.Log.d(TAG, "queryAlbums end");
        }

        return list;
    }

    /**
     * Queries the albums of one artist.
     *
     * @param context  context
     * @param artistId artist ID
     * @return the albums found
     */
    private ArrayList<MediaListItem> queryAlbumsInArtist(Context context, long artistId) {

        if (DBG) {
            android.util.Log.d(TAG, "queryAlbumsInArtist start");
        }

        MediaZyprList list = new MediaZyprList();

        Cursor cursor = null;
        try {
            // Content URI for the albums of one artist on external storage. No limit or sort is
            // applied here; execute sorts the result locally.
            Uri uri = MediaStore.Audio.Artists.Albums.getContentUri("external", artistId);

            // The column set depends on the API level. The same test further down decides which
            // column holds the album id, so the two tests must agree.
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                cursor = context.getContentResolver().query(
                        uri,
                        PROJECTION_ALBUM_IN_ARTIST_Q,
                        null,
                        null,
                        null
                );
            } else {
                cursor = context.getContentResolver().query(
                        uri,
                        PROJECTION_ALBUM_IN_ARTIST,
                        null,
                        null,
                        null
                );
            }

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // NUMBER_OF_SONGS is in both projections, so the empty-album check works on
                    // every API level.
                    boolean isExist = (0 < cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS))) ? true : false;

                    if (isExist) {
                        // Both ids start at 0 and always receive the same column value, so id
                        // equals albumId.
                        long id = 0;
                        long albumId = 0;

                        // From API 29 the album ID is in its own column
                        if (android.os.Build.VERSION.SDK_INT >= 29) {
                            id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists.Albums.ALBUM_ID));
                            albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists.Albums.ALBUM_ID));
                        } else {
                            id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                            albumId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                        }

                        String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.Albums.ALBUM));
                        String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.Albums.ARTIST));

                        MediaAlbumItem item = new MediaAlbumItem();

                        item.setId(id);
                        item.setAlbumId(albumId);
                        item.setAlbumName(albumName);
                        item.setArtistName(artistName);
                        item.put("name", item.getAlbumName());

                        MediaZyprItem[] actions = new MediaZyprItem[1];
                        {
                            MediaZyprItem action = new MediaZyprItem();

                            action.put("name", KEY_ALBUM_ID);
                            action.put("url", String.valueOf(item.getAlbumId()));

                            actions[0] = action;
                        }
                        item.put("actions", actions);

                        list.add(item);
                    }

                } while (cursor.moveToNext());

            }

        } catch (SQLException e) {
            e.printStackTrace();

        } catch (SecurityException e) {
            e.printStackTrace();

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        if (DBG) {
            android.util.Log.d(TAG, "queryAlbumsInArtist end");
        }

        return list;


    }


    /**
     * Queries genres that have at least one member track.
     *
     * @param context       context
     * @param selection     filter, or null for none
     * @param selectionArgs arguments of the filter, or null
     * @param limit         maximum number of rows, 0 or less for no limit
     * @return the genres found
     */
    private ArrayList<MediaListItem> queryGenres(Context context, String selection, String[] selectionArgs, int limit) {
        if (DBG) {
            android.util.Log.d(TAG, "queryGenres start");
        }

        // Genres are gathered in gl first and copied to list only after their members are found,
        // so genres with no tracks never reach the caller.
        MediaZyprList list = new MediaZyprList();

        ArrayList<MediaListItem> gl = new ArrayList<>();

        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;

            if (limit > 0) {
                // A positive limit caps the genre rows through a "limit" query parameter, as in
                // queryMusic.
                uri = uri.buildUpon().appendQueryParameter("limit", Integer.toString(limit)).build();
            }

            cursor = context.getContentResolver().query(
                    uri,
                    PROJECTION_GENRE,
                    selection,
                    selectionArgs,
                    null
            );

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                    long genreId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                    String genreName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Genres.NAME));

                    MediaGenreItem item = new MediaGenreItem();

                    item.setId(id);
                    item.setGenreId(genreId);
                    item.put("genre", genreName);
                    item.put("name", item.getGenreName());

                    gl.add(item);

                } while (cursor.moveToNext());

            }

        } catch (SQLException e) {
            e.printStackTrace();

        } catch (SecurityException e) {
            e.printStackTrace();

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // Second pass: one Genres.Members query per genre, so a library with N genres costs N + 1
        // queries. An error here skips only that genre.
        for (MediaListItem item : gl) {

            Cursor gmCursor = null;

            try {
                Uri gmUri = MediaStore.Audio.Genres.Members.getContentUri("external", ((MediaGenreItem) item).getGenreId());

                // A null projection requests every column of the members table; only AUDIO_ID is
                // read from it.
                gmCursor = context.getContentResolver().query(
                        gmUri,
                        null,
                        null,
                        null,
                        null
                );

                if (null != gmCursor && gmCursor.moveToFirst()) {
                    ArrayList<String> musicIdList = new ArrayList<>();

                    do {
                        // AUDIO_ID is the track id, which execute later matches against the Media
                        // _ID column.
                        long genreMemberId = gmCursor.getLong(gmCursor.getColumnIndex(MediaStore.Audio.Genres.Members.AUDIO_ID));

                        musicIdList.add(Long.toString(genreMemberId));
                    } while (gmCursor.moveToNext());

                    if (musicIdList.size() > 0) {
                        MediaZyprItem[] actions = new MediaZyprItem[1];
                        {
                            MediaZyprItem action = new MediaZyprItem();
                            action.put("name", KEY_MUSIC_LIST);
                            // The ids are joined with commas; tracks 3, 8 and 21 give "3,8,21",
                            // which execute splices into an _ID IN (...) clause.
                            action.put("url", TextUtils.join(",", musicIdList));

                            actions[0] = action;
                        }
                        item.put("actions", actions);

                        list.add(item);
                    }

                }


            } catch (SQLException e) {
                e.printStackTrace();

            } catch (SecurityException e) {
                e.printStackTrace();

            } finally {
                if (null != gmCursor) {
                    gmCursor.close();
                }
            }
        }

        if (DBG) {
            android.util.Log.d(TAG, "queryGenres end");
        }

        return list;

    }

    /**
     * Queries playlists that have at least one member.
     *
     * @param context       context
     * @param selection     filter, or null for none
     * @param selectionArgs arguments of the filter, or null
     * @param limit         maximum number of rows, 0 or less for no limit
     * @return the playlists found
     */
    private ArrayList<MediaListItem> queryPlaylists(Context context, String selection, String[] selectionArgs, int limit) {
        if (DBG) {
            android.util.Log.d(TAG, "queryPlaylists start");
        }

        MediaZyprList list = new MediaZyprList();

        // Playlists are collected in pll, and only those whose member query returns at least one
        // row are copied to list.
        ArrayList<MediaListItem> pll = new ArrayList<>();

        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

            if (limit > 0) {
                uri = uri.buildUpon().appendQueryParameter("limit", Integer.toString(limit)).build();
            }

            cursor = context.getContentResolver().query(
                    uri,
                    PROJECTION_PLAYLIST,
                    selection,
                    selectionArgs,
                    null
            );

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                    String playistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));

                    MediaPlaylistItem item = new MediaPlaylistItem();

                    item.setId(id);
                    // The key is spelled "playist", and name is taken from getPlayistName after
                    // that value is stored.
                    item.put("playist", playistName);
                    item.put("name", item.getPlayistName());

                    pll.add(item);

                } while (cursor.moveToNext());

            }

        } catch (SQLException e) {
            e.printStackTrace();

        } catch (SecurityException e) {
            e.printStackTrace();

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // Second pass: one members query per playlist. An error here skips only that playlist.
        for (MediaListItem item : pll) {

            Cursor pmCursor = null;

            try {
                // The members URI is built from the playlist's row id, the same id that goes into
                // the action url below.
                Uri pmUri = MediaStore.Audio.Playlists.Members.getContentUri("external", ((MediaPlaylistItem) item).getId());

                pmCursor = context.getContentResolver().query(
                        pmUri,
                        null,
                        null,
                        null,
                        null
                );

                // If moveToFirst succeeds, the cursor already has at least one row. An empty
                // playlist gets no action and is dropped.
                if (null != pmCursor && pmCursor.moveToFirst() && pmCursor.getCount() > 0) {

                    MediaZyprItem[] actions = new MediaZyprItem[1];
                    {
                        MediaZyprItem action = new MediaZyprItem();
                        action.put("name", KEY_PLAYLIST_ID);
                        // The url is the playlist id written as decimal digits, which passes
                        // execute's isDigitsOnly check.
                        action.put("url", Long.toString(((MediaPlaylistItem) item).getId()));

                        actions[0] = action;
                    }
                    item.put("actions", actions);

                    list.add(item);

                }


            } catch (SQLException e) {
                e.printStackTrace();

            } catch (SecurityException e) {
                e.printStackTrace();

            } finally {
                if (null != pmCursor) {
                    pmCursor.close();
                }
            }
        }

        if (DBG) {
            android.util.Log.d(TAG, "queryPlaylists end");
        }

        return list;

    }

    /**
     * Queries the tracks of one playlist in play order.
     *
     * @param context    context
     * @param playlistId playlist ID
     * @return the tracks found
     */
    private ArrayList<MediaListItem> queryMusicInPlaylist(Context context, long playlistId) {
        if (DBG) {
            android.util.Log.d(TAG, "queryMusicInPlaylist start");
        }

        MediaZyprList list = new MediaZyprList();

        Cursor cursor = null;
        try {
            // Content URI for the member rows of one playlist on external storage. No limit is
            // applied, so the whole playlist is returned.
            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

            // Rows are ordered by PLAY_ORDER ascending, the playlist's own order, and execute does
            // not sort them again.
            StringBuffer sb_order = new StringBuffer(MediaStore.Audio.Playlists.Members.PLAY_ORDER);
            sb_order.append(" ASC");

            String sortOrder = sb_order.toString();

            cursor = context.getContentResolver().query(
                    uri,
                    PROJECTION_MUSIC_IN_PLAYLIST,
                    null,
                    null,
                    sortOrder
            );

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // The item id is AUDIO_ID, the track's id in the Media table, not the members
                    // row _ID, so it matches the ids that queryMusic produces.
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
                    long artistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                    long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String titleName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    int trackNumber = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.TRACK));
                    String titleKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE_KEY));

                    MediaPlaybackItem item = new MediaPlaybackItem();

                    item.setId(id);
                    item.setArtistId(artistId);
                    item.setAlbumId(albumId);
                    item.put("music_uri_str", url);
                    item.put("album", albumName);
                    item.put("artist", artistName);
                    item.put("name", titleName);
                    item.put("track_no", trackNumber);
                    item.put("key", titleKey);

                    // Unlike queryMusic, no sort key is set on these items, because their order
                    // comes from the query.
                    list.add(item);

                } while (cursor.moveToNext());

            }

        } catch (SQLException e) {
            e.printStackTrace();

        } catch (SecurityException e) {
            e.printStackTrace();

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        if (DBG) {
            android.util.Log.d(TAG, "queryMusicInPlaylist end");
        }

        return list;

    }

    /**
     * Looks up album art for the given album ids in one query and returns a map from album id to
     * PNG bytes. Albums with no art, or whose image fails to load, get no entry, so callers must
     * expect fewer keys than ids. Rows arrive in ascending id order, but the result is a HashMap
     * and keeps no order.
     */
    public Map<Long, byte[]> requestAlbumArt(Context context, Long[] Ids) {
        if (DBG) {
            android.util.Log.d(TAG, "requestAlbumArt end");
        }

        Map<Long, byte[]> list = new HashMap<Long, byte[]>();

        String selection = null;
        {
            // Ids 3, 5 and 9 are appended as "3,5,9,", and the trailing comma is then cut, giving
            // the clause "_id IN ( 3,5,9 ) ".
            String idList = "";
            StringBuilder sb_idList = new StringBuilder();

            for (Long id : Ids) {
                sb_idList.append(id.toString());
                sb_idList.append(",");
            }
            if (sb_idList.length() > 0) {
                sb_idList.setLength(sb_idList.length() - 1);
            }
            idList = sb_idList.toString();


            StringBuffer sb_where = new StringBuffer(BaseColumns._ID);
            sb_where.append(" IN ( ").append(idList).append(" ) ");

            selection = sb_where.toString();

        }

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    PROJECTION_ALBUM_ART,
                    selection,
                    null,
                    BaseColumns._ID + " ASC"
            );

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));

                    Bitmap bitmap = null;

                    // From API 29 the album art is read as a thumbnail
                    if (android.os.Build.VERSION.SDK_INT >= 29) {
                        // Each album's content URI is the albums URI with the row id appended.
                        // loadThumbnail is asked for an image of about 100 by 100 pixels.
                        Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
                        Uri appendedUri = ContentUris.withAppendedId(uri, id);

                        Size size = new Size(100, 100);
                        try {
                            bitmap = context.getContentResolver().loadThumbnail(appendedUri, size, null);
                        } catch (IOException e) {
                            // An album whose thumbnail cannot be loaded is skipped, and the loop
                            // goes on with the rest.
                            e.printStackTrace();
                        }
                    } else {
                        // Below API 29, ALBUM_ART holds a file path. An empty value means the
                        // album has no art and leaves bitmap null.
                        String album_art = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));

                        if (!TextUtils.isEmpty(album_art)) {
                            // createFromPath returns null when the file cannot be read or decoded.
                            // The result is cast to BitmapDrawable to get its bitmap.
                            Drawable d = Drawable.createFromPath(album_art);
                            if (null != d) {
                                bitmap = ((BitmapDrawable) d).getBitmap();
                            }
                        }
                    }
                    byte[] value = null;

                    if (null != bitmap) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 0 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
                        value = out.toByteArray();
                        // The bitmap is recycled once it is encoded, because only the bytes are
                        // kept.
                        bitmap.recycle();
                    }

                    if (null != value) {
                        list.put(id, value);
                    }
                } while (cursor.moveToNext());

            }

        } catch (SQLException e) {
            e.printStackTrace();

        } catch (SecurityException e) {
            e.printStackTrace();

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        if (DBG) {
            android.util.Log.d(TAG, "requestAlbumArt end");
        }

        return list;

    }

    /**
     * Returns one image per artist. For each artist id it reads the first album row of that artist
     * and encodes that album's art as PNG, keyed by the artist id rather than the album id. Unlike
     * requestAlbumArt, it runs one query per id and skips null ids. An IOException from
     * loadThumbnail is caught by the per-artist handler, so a failing artist is left out and the
     * loop goes on.
     */
    public Map<Long, byte[]> requestAlbumArtInArtist(Context context, Long[] Ids) {
        if (DBG) {
            android.util.Log.d(TAG, "requestAlbumArtInArtist end");
        }

        Map<Long, byte[]> list = new HashMap<Long, byte[]>();


        for (Long id : Ids) {

            if (null == id) {
                continue;
            }

            Uri uri = null;

            // Only the first album of the artist is used
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                // The limit=1 query parameter asks the provider for a single album row of this
                // artist.
                uri = MediaStore.Audio.Artists.Albums.getContentUri("external", id).buildUpon().appendQueryParameter("limit", "1").build();
            } else {
                uri = MediaStore.Audio.Artists.Albums.getContentUri("external", id).buildUpon().appendQueryParameter("limit", "1").build();
            }


            Cursor cursor = null;

            try {
                // Below API 29 the rows are ordered by _ID ascending, so the album used is the
                // artist's album with the lowest id. From API 29 no order is requested.
                if (android.os.Build.VERSION.SDK_INT >= 29) {
                    cursor = context.getContentResolver().query(
                            uri,
                            PROJECTION_ALBUM_ART_IN_ARTIST_Q,
                            null,
                            null,
                            null
                    );
                } else {
                    cursor = context.getContentResolver().query(
                            uri,
                            PROJECTION_ALBUM_ART_IN_ARTIST,
                            null,
                            null,
                            BaseColumns._ID + " ASC"
                    );
                }

                if (null != cursor && cursor.moveToFirst()) {

                    Bitmap bitmap = null;

                    // From API 29 the album art is read as a thumbnail of the album
                    if (android.os.Build.VERSION.SDK_INT >= 29) {
                        // The album id read from the artist's album row is turned into an album
                        // content URI, and a thumbnail of about 100 by 100 pixels is requested for
                        // it.
                        long AlbumId = (cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists.Albums.ALBUM_ID)));
                        Uri Auri = ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, AlbumId);

                        Size size = new Size(100, 100);
                        bitmap = context.getContentResolver().loadThumbnail(Auri, size, null);
                    } else {
                        String album_art = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.Albums.ALBUM_ART));

                        if (!TextUtils.isEmpty(album_art)) {
                            Drawable d = Drawable.createFromPath(album_art);
                            if (null != d) {
                                bitmap = ((BitmapDrawable) d).getBitmap();
                            }
                        }
                    }

                    byte[] value = null;

                    // The bitmap is encoded as PNG and recycled, the same way requestAlbumArt does
                    // it.
                    if (null != bitmap) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
                        value = out.toByteArray();
                        bitmap.recycle();
                    }

                    if (null != value) {
                        // The entry is keyed by the artist id that was passed in, so callers can
                        // map results back with the ids they sent.
                        list.put(id, value);
                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();

            } catch (SecurityException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }

        if (DBG) {
            android.util.Log.d(TAG, "requestAlbumArt end");
        }

        return list;
    }
}
