package jp.selvedex.mbg.appradio.Bentobox.Media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaListView;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;

/**
 * The device's media for the start and the tests: a media store with a few songs and videos (the
 * shape of the platform's audio, artist, album, genre, playlist and video tables), every media
 * source playable by Robolectric's MediaPlayer; and for the tests, Home launched with its media tile.
 */
public final class MediaTestSupport {

    private MediaTestSupport() {}

    /** A media store in memory, answering the platform's content URIs from one table of songs. */
    static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, artist_id INTEGER, album_id INTEGER, _data TEXT, album TEXT,"
                    + " artist TEXT, title TEXT, track INTEGER, title_key TEXT, is_music INTEGER, duration INTEGER,"
                    + " genre_id INTEGER, genre TEXT, playlist_id INTEGER, play_order INTEGER)");
            mDb.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, duration INTEGER, datetaken INTEGER,"
                    + " _display_name TEXT)");
            String[][] songs = {
                    {"1", "Ann Alder", "1", "Early Roads", "Morning Drive", "1", "Pop", "1"},
                    {"2", "Ann Alder", "1", "Early Roads", "Second Gear", "2", "Pop", "1"},
                    {"3", "Ann Alder", "1", "Early Roads", "Toll Bridge", "3", "Pop", "0"},
                    {"4", "Bo Birch", "2", "Night Lanes", "Headlights", "1", "Jazz", "1"},
                    {"5", "Bo Birch", "2", "Night Lanes", "Slow Merge", "2", "Jazz", "0"}};
            for (String[] s : songs) {
                mDb.execSQL("INSERT INTO audio VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 200000, ?, ?, ?, ?)",
                        new Object[] {s[0], s[2], s[2], "/sdcard/Music/" + s[4] + ".mp3", s[3], s[1], s[4], s[5], s[4].toLowerCase(),
                                s[6].equals("Pop") ? 1 : 2, s[6], s[7].equals("1") ? 1 : 0, s[0]});
            }
            mDb.execSQL("INSERT INTO video VALUES (1, '/sdcard/Movies/Coast.mp4', 'Coast', 600000, 1500000000000, 'Coast.mp4')");
            mDb.execSQL("INSERT INTO video VALUES (2, '/sdcard/Movies/Pass.mp4', 'Pass', 300000, 1400000000000, 'Pass.mp4')");
            return true;
        }

        /** The table behind a content URI, as the platform's media provider lays it out. */
        private static String table(Uri uri) {
            List<String> p = uri.getPathSegments();
            String path = String.join("/", p.subList(1, p.size()));
            String album = "SELECT album_id AS _id, album_id, album, artist, artist_id, NULL AS album_art, count(*) AS numsongs"
                    + " FROM audio GROUP BY album_id";
            if (path.equals("audio/media")) {
                return "audio";
            } else if (path.equals("audio/artists")) {
                return "SELECT artist_id AS _id, artist, count(*) AS number_of_tracks FROM audio GROUP BY artist_id";
            } else if (path.matches("audio/artists/\\d+/albums")) {
                return "SELECT * FROM (" + album + ") WHERE artist_id = " + Long.parseLong(p.get(3));
            } else if (path.startsWith("audio/albums")) {
                return album;
            } else if (path.equals("audio/genres")) {
                return "SELECT DISTINCT genre_id AS _id, genre AS name FROM audio";
            } else if (path.matches("audio/genres/\\d+/members")) {
                return "SELECT *, _id AS audio_id FROM audio WHERE genre_id = " + Long.parseLong(p.get(3));
            } else if (path.equals("audio/playlists")) {
                return "SELECT 1 AS _id, 'Favourites' AS name";
            } else if (path.matches("audio/playlists/\\d+/members")) {
                return "SELECT *, _id AS audio_id FROM audio WHERE playlist_id = " + Long.parseLong(p.get(3));
            } else if (path.startsWith("video/media")) {
                return "video";
            }
            throw new IllegalArgumentException("no table for " + uri);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String limit = uri.getQueryParameter("limit");
            return mDb.query("(" + (table(uri).startsWith("SELECT") ? table(uri) : "SELECT * FROM " + table(uri)) + ")",
                    projection, selection, selectionArgs, null, null, sortOrder, limit);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * The platform's DRM framework as a device answers for a plain file that no DRM plug-in
     * claims: RIGHTS_INVALID (Robolectric's native stub would answer 0, RIGHTS_VALID).
     */
    @Implements(DrmManagerClient.class)
    public static class ShadowPlainFileDrm {
        @Implementation
        protected int checkRightsStatus(String path) {
            return DrmStore.RightsStatus.RIGHTS_INVALID;
        }
    }

    /**
     * Puts the media store in place, with one more song by each of those artists, and lets every
     * data source play for three minutes.
     */
    public static void installMedia(String... moreArtists) {
        MediaStoreProvider store = Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
        for (int i = 0; i < moreArtists.length; i++) {
            store.mDb.execSQL("INSERT INTO audio VALUES (?, ?, ?, ?, 'Singles', ?, 'Single', 1, 'single', 1, 200000, 1, 'Pop', 0, ?)",
                    new Object[] {100 + i, 100 + i, 100 + i, "/sdcard/Music/single" + i + ".mp3", moreArtists[i], 100 + i});
        }
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /** Home launched with the media store in place (and those artists more); its media tile. */
    static MediaFragment launch(String... moreArtists) {
        installMedia(moreArtists);
        HomeActivity home = HostSupport.launchHome().get();
        return (MediaFragment) home.getFragmentManager().findFragmentById(R.id.home_frag_audio);
    }

    static void walk(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The carousel's icon of the source with that service name, null when it is not offered. */
    static View sourceIcon(MediaFragment media, String serviceName) {
        List<View> all = new ArrayList<>();
        walk(media.getView(), all);
        for (View v : all) {
            if (v.getTag() instanceof MediaSourceItem && ((MediaSourceItem) v.getTag()).equalsService(serviceName)) {
                return v;
            }
        }
        return null;
    }

    /** Opens the carousel from the source title and taps that source. */
    static void chooseSource(MediaFragment media, String serviceName) {
        media.getView().findViewById(R.id.media_layout_source_title).performClick();
        HostSupport.settle(1.5);
        sourceIcon(media, serviceName).performClick();
        HostSupport.settle(2);
    }

    /** The list the tile shows now. */
    static ListView list(MediaFragment media) {
        List<View> all = new ArrayList<>();
        walk(media.getView(), all);
        for (View v : all) {
            if (v instanceof MediaListView) {
                return (ListView) v;
            }
        }
        return null;
    }

    static String itemText(MediaFragment media, int position) {
        return ((MediaListItem) list(media).getAdapter().getItem(position)).getMainText();
    }

    /** Taps an entry of the list shown now. */
    static void tapItem(MediaFragment media, int position) {
        ListView list = list(media);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        HostSupport.settle(2);
    }
}
