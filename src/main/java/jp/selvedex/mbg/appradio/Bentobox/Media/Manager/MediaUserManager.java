/*
 * Keeps one shared instance of media-browser state and reads local audio from MediaStore for it.
 * Local queries turn cursor rows into playlist, album and track items through cmnAddPlaylist and
 * cmnAddMusic, which read columns by position, so the projections in Tables fix the column order.
 * Favorites are held per MediaSource in one map: putFavoriteList fills it, switchFavoriteStatus
 * toggles entries and isFavorite searches it by key, then by name. Paged remote lists work in two
 * steps: the setRestGet methods queue RestOperations with this object as callback and stage a
 * start index, and commitLastZyprList then moves the staged items and index into the visible
 * state. Static fields add a bitmap LRU cache, stop and parking flags, and a one-hour refresh
 * timer.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.selvedex.mbg.appradio.Bentobox.Login.Billing.BillingManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.FixedMediaListFragment;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaAlbumItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaPlaybackItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaPlaylistItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTabItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.rest.GetCmnImaginationListOperation;
import jp.selvedex.mbg.appradio.Bentobox.Media.rest.GetCmnRadionomyListOperation;
import jp.selvedex.mbg.appradio.Bentobox.Media.rest.GetMediaRadionomyListOperation;
import jp.selvedex.mbg.appradio.Bentobox.Media.rest.RestManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.rest.RestOperation;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;

/**
 * Only getInstance creates this class, because the constructor is private. The instance passes
 * itself as the RestOperation callback to each operation it queues.
 */
@SuppressLint("Assert")
public class MediaUserManager implements RestOperation.Callback {
	/**
	 * Used as the log tag by dbgPrintCursorContents and is passed to args.dbg when an ImagiNation
	 * request is built.
	 */
	public static final String TAG = "MediaUserManager";
	/**
	 * Unqualified BuildConfig here resolves to the nested class below, not to a generated build
	 * class, so this is false unless that nested constant changes.
	 */
	public static final boolean IS_DEBUG_LOG = BuildConfig.IS_DEBUG;
	
	/**
	 * 
	 * <b>ビルド設定クラス</b>
	 *
	 */
	public static final class BuildConfig {
		// ビルドタイプの設定
		//    リリースバージョン="false"
		public static final boolean IS_DEBUG = false;
		// GooglePlayMusicプレイリストサポート機能の有効化設定。
		//    リリースバージョン="false"
		static final boolean IS_ENABLE_PLAYMUSIC_PLAYLIST = false;
	}
	
	/**
	 * Bundle keys, dialog ids, tab indexes and query strings that are shared with other classes or
	 * used by the nested enums.
	 */
	public static final class Consts {
		public static final String BUNDLE_KEY_STICHER_EPISODE_ITEM	= "key_sticher_episode_item";
		public static final String BUNDLE_KEY_STICHER_EPISODE_URL	= "key_sticher_episode_url";
		public static final String BUNDLE_KEY_FRAGMENT_ID						= "key_fragment_id";
		// エラーダイアログ表示
		public static final int DIALOG_ID_27_NOT_AUTHORIZED_MEDIA_SOURCE 	= 27;
		public static final int DIALOG_ID_28_NOT_LOGIN_APP_RADIO_LIVE			= 28;
		// ライブリスト処理
		public static final int TAB_INDEX_RADIONOMY_GENRE                   = 1;
		/**
		 * Has the same value, 1, as TAB_INDEX_RADIONOMY_GENRE, so the two names pick the same tab
		 * index.
		 */
		public static final int TAB_INDEX_DASHRADIO_GENRE                   = 1;
		/**
		 * Equals three pages of GETTING_LIST_DATA_COUNT_AT_ONCE (3 × 15 = 45), which is the window
		 * that each browse step requests.
		 */
		public static final int INT_RADIONOMY_MAX_COLUMN_CONT_PER_PAGE			= 45;
		// ライブリスト種別
		public static final int TAB_INDEX_LIVERADIO_LOCAL		= 1;
		/**
		 * The literal "Favorites" in isUpdateFavorites is the same text, so a change to this value
		 * has to be made there as well.
		 */
		static final String STR_TAB_FAVORITE   = "Favorites";	// Radionomy, ImagiNation タブ　お気に入りタグ参照用
		// ミュージックタイプ
		public static final String BUNDLE_KEY_MEDIA_LIST_OPEN_TYPE		= "key_open_type";
		
		/**
		 * 1000 × 60 × 60 = 3,600,000 ms, which fits in int arithmetic before widening.
		 * isNeedUpdate_MediaSource compares elapsed time against it.
		 */
		static final long TIME_MILLIS_1H = 1000*60*60;
		
		// ローカルミュージックの対応拡張機能のマイグレーション
		//    Googleミュージックだの〜ミュージックに掲載しているリストを取得
		static final String STR_LM_MUSIC_PLAYORDER					= "play_order ASC";
		// GooglePlayMusicPlayListUri str
		static final String STR_LM_PLAYMUSIC_PLAYLIST_URI	= "content://com.google.android.music.MusicContent/playlists";
	}	// Consts
	
	/**
	 * Projections whose column order matters: cmnAddMusic and cmnAddPlaylist read columns by
	 * index, not by name. Reordering an entry changes which value lands in which field.
	 */
	static final class Tables {
		/**
		 * cmnAddPlaylist reads index 0 as the playlist id and index 1 as its name, so both
		 * playlist projections keep _ID first and the name second.
		 */
		static final String[] PLAYMUSIC_PLAYLIST_SELECTION_TBL = {
			MediaStore.Audio.Playlists._ID, "playlist_name"
		};
		/** Default **/
		static final String[] DEFAULT_PLAYLIST_SELECTION_TBL = {
			MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME
		};
		/**
		 * Nine columns. Its length becomes CURSOR_COLUMN_COUNT_DEFAULT, and only a cursor with
		 * that many columns has DATA and TITLE_KEY read by cmnAddMusic.
		 */
		static final String[] DEFAULT_MUSIC_SELECTION_TBL = {
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM_ID, 
			MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE_KEY
		};
		/** A playlist's members: the song's id is AUDIO_ID there, _ID is the member row. **/
		static final String[] DEFAULT_MEMBER_SELECTION_TBL = {
			MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM_ID, 
			MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE_KEY
		};
		/**
		 * The same first seven columns as the DEFAULT projection, without DATA and TITLE_KEY. Its
		 * length, 7, is CURSOR_COLUMN_COUNT_PLAYMUSIC.
		 */
		static final String[] PLAYMUSIC_MUSIC_SELECTION_TBL = {
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM_ID, 
			MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.TRACK
		};
		/**
		 * Read in getLocalMusicList's ARTIST case at index 0 (album id), 2 (album name) and 3
		 * (artist). NUMBER_OF_SONGS at index 1 is fetched but never read there.
		 */
		static final String[] ARTIST_SELECTION_TBL = {
			MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.NUMBER_OF_SONGS,
			MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST
		};
	}	// Tables
	
	/**
	 * Each constant pairs a playlist projection and a member projection with its own URI builders.
	 * queryPlaylists and getLocalMediaMusicList pick their provider, columns and URIs through the
	 * constant.
	 */
	enum PlaylistType {
		/**
		 * Uses the platform MediaStore playlist tables on external storage.
		 */
		DEFAULT(Tables.DEFAULT_PLAYLIST_SELECTION_TBL, Tables.DEFAULT_MEMBER_SELECTION_TBL) {
			@Override
			Uri getMusicListUri(long playlistId) {
				// NOTE:
				//       プレイリストIDからプレイリストに含まれるメディアリストUriを構築。
				//
				return MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
			}
			
			// A positive limit adds a query parameter: with limitNum 20 the URI becomes the
			// playlists URI plus "?limit=20". Zero or a negative value leaves the URI unchanged.
			@Override
			Uri getPlaylistUri(int limitNum) {
				// NOTE:
				//       プレイリストの取得にあたり最大読み込み数が設定されている場合はUri文字列に"limit"パラメータを追加する。
				Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
				if (0 < limitNum) {
					uri = uri.buildUpon().appendQueryParameter("limit", String.valueOf(limitNum)).build();
				}
				return uri;
			}
		},
		/**
		 * Builds its URIs from the STR_LM_PLAYMUSIC_PLAYLIST_URI string and reads a 7-column
		 * member projection, so cmnAddMusic skips DATA and TITLE_KEY for these rows.
		 */
		PLAYMUSIC(
				Tables.PLAYMUSIC_PLAYLIST_SELECTION_TBL,
				Tables.PLAYMUSIC_MUSIC_SELECTION_TBL
		) {
			@Override
			Uri getMusicListUri(long playlistId) {
				// NOTE:
				//       プレイリストIDからプレイリストに含まれるメディアリストUriを構築。
				//
				sStrBldr.setLength(0);
				// For playlistId 5 this gives STR_LM_PLAYMUSIC_PLAYLIST_URI + "/5/members". The
				// shared builder is cleared first and turned into a String before the method
				// returns.
				sStrBldr.append(Consts.STR_LM_PLAYMUSIC_PLAYLIST_URI)
						.append("/")
						.append(playlistId)
						.append("/members");
				return Uri.parse(sStrBldr.toString());
			}
			
			@Override
			Uri getPlaylistUri(int limitNum) {
				// NOTE:
				//       プレイリストの取得にあたり最大読み込み数が設定されている場合はUri文字列に"limit"パラメータを追加する。
				Uri uri = Uri.parse(Consts.STR_LM_PLAYMUSIC_PLAYLIST_URI);
				// Same limit rule as DEFAULT: only a positive limitNum appends "limit".
				if (0 < limitNum) {
					uri = uri.buildUpon().appendQueryParameter("limit", String.valueOf(limitNum)).build();
				}
				return uri;
			}
		};
		
		/**
		 * One builder shared by every PLAYMUSIC call. Each use resets its length to 0 before
		 * appending.
		 */
		static final StringBuilder sStrBldr = new StringBuilder();
		/**
		 * Assigned once by the constructor from the Tables arrays, which are handed out by the
		 * getters below.
		 */
		String[] playlist_selections	= null;
		String[] music_selections			= null;
		
		PlaylistType(String[] playlist_slcs, String[] music_slcs) {
			playlist_selections	= playlist_slcs;
			music_selections		= music_slcs;
		}
		
		public String[] getPlaylistSelections() {
			return playlist_selections;
		}
		
		public String[] getMusicSelections() {
			return music_selections;
		}
		
		// プレイリストIDから該当プレイリストのミュージックURIを取得する。
		Uri getMusicListUri(long playlistId) {
			// A fallback that returns null. Both declared constants override this method and
			// getPlaylistUri.
			return null;
		}
		
		// 最大読み込み数を指定してプレイリストのContentProviderURIを取得する。
		Uri getPlaylistUri(int limitNum) {
			return null;
		}
	}	// PlaylistType
	
	/**
	 * A plain snapshot of one list screen: search state, the item and list shown, and the scroll
	 * position. Instances are stacked in m_last_disp_item_list.
	 */
	public static class MediaLastDisplayedItem {
		// NOTE:
		//       メディアリストの最後の表示状態
		//
		public boolean isSearchMode		 		 = false;
		public String searchText						 = null;
		public MediaListItem item			 		 = null;
		public MediaZyprList itemList				 = null;

		public int position                  = 0;
		public int scroolY                   = 0;
	}	// MediaLastDisplayedItem
	
	/**
	 * The boolean marks sources whose favorites this class keeps. It is true only for
	 * INTERNET_RADIO, STITCHER, RADIONOMY, IMG_LIVE_RADIOS, IMG_PODCASTS and DASH_RADIO, and every
	 * favorites method returns early for the other five.
	 */
	public enum MediaSource {
		// 新しくgetMediaSourcerに追加する場合はここに追加。
		LOCAL_MEDIA		(false),
		LOCAL_VIDEO		(false),
		INTERNET_RADIO	(true),
		RDIO					(false),
		STITCHER			(true),
		RADIONOMY			(true),
		IMG_LIVE_RADIOS	(true),
		IMG_PODCASTS	(true),
		UNKNOWN				(false),
		DASH_RADIO		(true),
		YOUTUBE 		(false),
		;
		
		/**
		 * Fixed per constant by its constructor argument.
		 */
		boolean is_valid_favorite_status				= false;
		
		MediaSource(boolean is_valid_favorite_status) {
			this.is_valid_favorite_status = is_valid_favorite_status;
		}
		
		boolean isValidFavoriteStatus() {
			return is_valid_favorite_status;
		}
		
		// パラメータMediaSourceItemから対象のMediaSourceを演算する。
		static MediaSource getMediaSource(MediaSourceItem item) {
			// The checks run in order and the first match wins: a "localmedia" service maps to
			// LOCAL_MEDIA before LocalVideoManager is consulted, and YoutubeManager is asked only
			// after all the named services fail. A null item or no match gives UNKNOWN, whose
			// favorite flag is false.
			if (item == null) {
				return MediaSource.UNKNOWN;
			} else if (item.equalsService("localmedia")) {
				return MediaSource.LOCAL_MEDIA;
			} else if (LocalVideoManager.isSelectedVideo(item)){
				return MediaSource.LOCAL_VIDEO;
			} else if (item.equalsService("prnet")) {
				return MediaSource.INTERNET_RADIO;
			} else if (item.equalsService("rdio")) {
				return MediaSource.RDIO;
			} else if (item.equalsService("stitcher")) {
				return MediaSource.STITCHER;
			} else if (item.equalsService("radionomy")) {
				return MediaSource.RADIONOMY;
			} else if (item.equalsService("imgliveradios")) {
				return MediaSource.IMG_LIVE_RADIOS;
			} else if (item.equalsService("imgpodcasts")) {
				return MediaSource.IMG_PODCASTS;
			} else if (item.equalsService("dashradio")) {
				return MediaSource.DASH_RADIO;
			} else if (YoutubeManager.isSelectedYoutube(item)) {
				return MediaSource.YOUTUBE;
			}

			return MediaSource.UNKNOWN;
		}
	}	// MediaSource
	
	// インスタンス取得
	public static MediaUserManager getInstance() {
		// Created on the first call and reused after that.
		if (sInstance == null) {
			sInstance = new MediaUserManager();
		}
		return sInstance;
	}
	
	private MediaUserManager() {};
	
	/**
	 * Static flags, so every caller shares the same value no matter which instance it holds.
	 */
	public static void setIsStopping(boolean isStopping) {
		sIsStopping =isStopping;
	}
	public static boolean isStopping() {
		return sIsStopping;
	}
	
	public static void setIsParking(boolean isParking) {
		sIsParking = isParking;
	}
	public static boolean isParking() {
		return sIsParking;
	}
	
	/**
	 * Only stores the reference. Nothing here reads it back except the getter.
	 */
	public void setCurrentMediaListItem(MediaListItem item) {
		m_current_media_list_item = item;
	}	// setCurrentMediaListItem
	
	public MediaListItem getCurrentMediaListItem() {
		return m_current_media_list_item;
	}	// getCurrentMediaListItem
	
	/**
	 * For each item, every action named "albumId" triggers one MediaStore query for the tracks of
	 * that album, and the rows are appended in query order. Items without actions and actions
	 * without a url are skipped. Tracks reached through more than one item are added once per
	 * item, and an empty itemList gives an empty result.
	 */
	public MediaZyprList getLocalMediaListByAlbumId(Context context, List<MediaListItem> itemList) {
		// NOTE:
		//     渡された項目内のアルバムIDからアルバムのミュージックを引き直し返す。
		//
		MediaZyprList ret_list = new MediaZyprList();
		for (MediaListItem item : itemList) {
			MediaZyprItem[] zypr_action_lst = item.getActions();
			if (zypr_action_lst == null) {
				continue;
			}
			for (MediaZyprItem zypr_action : zypr_action_lst) {
				// get returns an Object, so the comparison goes through String.equals on the
				// literal, which is false for a missing name.
				if ("albumId".equals(zypr_action.get("name"))) {
					// アルバムIDを取得。
					String alb_id = zypr_action.getString("url");
					if (alb_id == null) {
						// アルバムIDが無い場合は該当するミュージックも無い。
						continue;
					}
					// アルバムIDを渡して対象アルバムに紐づくミュージックリストを引き直し取得してretlistに追加
					Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					
					// セレクションを構築。
					sStrBuffer.setLength(0);
					// Builds "album_id = ?" in the shared sStrBuffer, which was cleared just
					// before. The album id is bound through selectionArgs rather than pasted into
					// the text.
					sStrBuffer.append(MediaStore.Audio.Media.ALBUM_ID)
							.append(" = ?");
					String selection = sStrBuffer.toString();
					String[] selectionArgs = { alb_id };
					
					Cursor cursor = null;
					try {
						cursor = context.getContentResolver().query(uri, Tables.DEFAULT_MUSIC_SELECTION_TBL, selection, selectionArgs, null);
						// The row count is checked before moveToFirst, so the do-while body runs
						// only when at least one row exists.
						boolean cursor_state = ((cursor != null && cursor.getCount() > 0) ? true : false); 
						
						if (cursor_state) {
							cursor.moveToFirst();
							do {
								cmnAddMusic(cursor, ret_list);
							} while (cursor.moveToNext());
						}

					} finally {
						// Closing in finally releases the cursor even when cmnAddMusic throws
						// partway through.
						if (cursor != null) cursor.close();
					}

				}	// if
			}	// for
		}	// for
		
		return ret_list;
	}	// getLocalMediaListByAlbumId
	
	/**
	 * DEFAULT playlists come first, then PLAYMUSIC ones. The limit applies to each query
	 * separately, so limit_num 10 can return up to 20 entries, minus any playlists that
	 * queryPlaylists drops for having no members.
	 */
	public ArrayList<MediaListItem> getLocalMediaPlaylists(Context context, int limit_num) {
		// NOTE:
		//     ローカルミュージックのプレイリストデータを取得。
		//     タイプごとのプレイリストを統合して新しいArrayList<MediaListItem>を返す。
		//
		ArrayList<MediaListItem> result = new ArrayList<MediaListItem>();
		result.addAll(queryPlaylists(context, PlaylistType.DEFAULT, limit_num));
		result.addAll(queryPlaylists(context, PlaylistType.PLAYMUSIC, limit_num));

		return result;
	}	// getLocalMediaPlaylists
	
	public ArrayList<MediaListItem> getLocalMediaMusicList(Context context, MediaZyprItem zyprItem) {
		// NOTE:
		//       メディアリストアイテムのZyprItemからミュージックのリストを構築。
		//
		long playlistId = Long.parseLong(zyprItem.getString("url"));
		// Reads back the action written by cmnAddPlaylist: the url holds the playlist id as
		// decimal text (for example "42" becomes 42), and KEY_PLAYLIST_TYPE holds the
		// PlaylistType. A non-numeric url throws NumberFormatException.
		PlaylistType plType = (PlaylistType)zyprItem.get(KEY_PLAYLIST_TYPE);

		// The member projection comes from the same type as the URI, so cmnAddMusic sees 9 columns
		// for DEFAULT and 7 for PLAYMUSIC.
		return queryMusicList(context, plType.getMusicListUri(playlistId), plType.getMusicSelections());
	}	// getLocalMediaMusicList
	
	/**
	 * The key under which cmnAddPlaylist stores a PlaylistType on a playlist action with set
	 * rather than put.
	 */
	static final String KEY_PLAYLIST_TYPE = "key_playlist_type";
	/**
	 * Returns false only when an action named "playlistName" has a url made of digits alone. An
	 * empty url also counts as digits-only. A null item, no actions or no such action all give
	 * true.
	 */
	public boolean isSortLocalMediaPlaylists(Context context, MediaListItem item) {
		// NOTE:
		//       ソート対象項目 プレイリスト。
		//
		MediaZyprItem[] actions = item != null ? item.getActions() : null;
		if (actions != null && 0 < actions.length) {
			for (MediaZyprItem action : actions) {
				if ("playlistName".equals(action.getString("name"))) {
					// URLが数字のみのデータIDを持っているとき、ここで"false"を返す。
					String pid = action.getString("url");
					if (TextUtils.isDigitsOnly(pid)) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Runs one playlist query, then one member query per playlist row: N playlists cost N + 1
	 * queries. A playlist is listed only when its member URI returns at least one row.
	 */
	ArrayList<MediaListItem> queryPlaylists(Context context, PlaylistType type, int limitNum) {
		MediaZyprList items = new MediaZyprList();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(
				type.getPlaylistUri(limitNum),
				type.getPlaylistSelections(),
				null, null, null
			);
			
			boolean cursor_state = (cursor != null && cursor.getCount() > 0); 
			if (cursor_state) {
				cursor.moveToFirst();
				do {
					// NOTE: 曲を含むものはリストアップ
					if (isContentExists(resolver, type.getMusicListUri(cursor.getLong(0)))) {
						cmnAddPlaylist(cursor, items, type);
					}
				} while (cursor.moveToNext());
			}
			
		} finally {
			if (cursor != null) cursor.close();
		}
		
		return items;
	}
	
	/**
	 * Rows are sorted by "play_order ASC", which the URI's provider has to recognise as a column.
	 * Every row becomes one track through cmnAddMusic.
	 */
	ArrayList<MediaListItem> queryMusicList(Context context, Uri uri, String[] selections) {
		MediaZyprList items = new MediaZyprList();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, selections, null, null, Consts.STR_LM_MUSIC_PLAYORDER);
			boolean cursor_state = ((cursor != null && cursor.getCount() > 0) ? true : false); 
		
			if (cursor_state) {
				cursor.moveToFirst();
				do {
					cmnAddMusic(cursor, items);
				} while (cursor.moveToNext());
			}
			
		} finally {
			if (cursor != null) cursor.close();
		}

		return items;
	}
	
	/**
	 * Reads the cursor's current row, so the caller has to position it first. The count guard only
	 * stops the method on an empty cursor.
	 */
	void cmnAddPlaylist(Cursor cursor, ArrayList<MediaListItem> items, PlaylistType type) {
		if (cursor.getCount() <= 0) {
			// NOTE: 出力アイテムが無い時は何もしない
			return;
		}

		
		// プレイリスト出力。
		MediaPlaylistItem addItem = new MediaPlaylistItem();
		addItem.setId(cursor.getLong(0));
		// The key "playist" is used as written. "name" is filled from getPlayistName() after that
		// entry is put, so the put order matters.
		addItem.put("playist", cursor.getString(1));
		addItem.put("name", addItem.getPlayistName());
		MediaZyprItem[] actionArray = {
			new MediaZyprItem()
		};
		// The single action carries the id as text plus the PlaylistType. getLocalMediaMusicList
		// reads back exactly these two values to list the tracks.
		actionArray[0].put("name", "playlistId");
		actionArray[0].put("url", Long.toString(addItem.getId()));
		actionArray[0].set(KEY_PLAYLIST_TYPE, type);
		addItem.put("actions", actionArray);
		items.add(addItem);
	} // cmnAddPlaylist
	
	/**
	 * Reads indexes 0–6 by position, so every music projection must start with id, artist id,
	 * album id, artist, album, title, track. For DEFAULT_MEMBER_SELECTION_TBL, index 0 is
	 * AUDIO_ID, so the item id is the song rather than the member row.
	 */
	void cmnAddMusic(Cursor cursor, ArrayList<MediaListItem> items) {
		// ミュージックをリストアップ
		long   music_id		= cursor.getLong(0);
		long   artist_id		= cursor.getLong(1);
		long   album_id		= cursor.getLong(2);
		String artistStr		= cursor.getString(3);
		String albumStr		= cursor.getString(4);
		String titleStr			= cursor.getString(5);
		int    trackNo			= cursor.getInt(6);
		
		MediaListItem addItem = new MediaPlaybackItem();
		addItem.setId(music_id);
		addItem.setArtistId(artist_id);
		addItem.setAlbumId(album_id);
		addItem.put("album", albumStr);
		addItem.put("artist", artistStr);
		addItem.put("name", titleStr);
		addItem.put("track_no", trackNo);
		
		// Only the DEFAULT projections have 9 columns, and only they carry DATA and TITLE_KEY. A
		// 7-column PLAYMUSIC playlist-member cursor leaves music_uri_str and key unset.
		if (MediaUserManager.CURSOR_COLUMN_COUNT_DEFAULT == cursor.getColumnCount()) {
			// Looked up by name instead of by index 7 and 8. The column-count check above means
			// both columns exist in the cursor.
			String url =cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			String index =cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE_KEY));
			addItem.put("music_uri_str", url);
			addItem.put("key", index);
		}
		
		items.add(addItem);
	} // cmnAddMusic
	
	/**
	 * Queries all columns of the URI and reports true when the provider returns at least one row.
	 * A null cursor counts as empty, and the cursor is closed in every case.
	 */
	boolean isContentExists(ContentResolver resolver, Uri uri) {
		// NOTE:
		//       ここで既に選択されているデータにデータ内容が存在しているかを判定する。
		//
		Cursor c = null;
		boolean isExists = false;
		try {
			c = resolver.query(uri, null, null, null, null);
			isExists = (c != null && 0 < c.getCount());
		} finally {
			if (c != null) {c.close();};
		}
		
		return isExists;
	}
	
	/**
	 * Replaces the favorites of one source. Sources without favorites are ignored, and so is a
	 * call that isUpdateFavorites rejects: a null item or list, or an imgpodcasts list with no
	 * item whose parent is named "Favorites".
	 */
	public void putFavoriteList(MediaSourceItem item, MediaZyprList itemList) {
		// NOTE:
		//       パラメータMediaZyprListを本インスタンスのお気に入りリストとして設定する。
		//
		MediaSource src = MediaSource.getMediaSource(item);
		if (!src.isValidFavoriteStatus()) {
			return;
		}
		if (!isUpdateFavorites(item, itemList)) {
			return;
		}
		if (m_media_zypr_list_map.containsKey(src)) {
			// 既存のデータを初期化。
			MediaZyprList list = m_media_zypr_list_map.get(src);
			if (list != null) {
				list.clear();
				m_media_zypr_list_map.remove(src);
			}
		}
		
		// isUpdateFavorites already returned false for a null itemList, so the new entry is stored
		// whenever the method gets this far.
		if (itemList != null) {
			MediaZyprList newList = new MediaZyprList(itemList);
			m_media_zypr_list_map.put(src, newList);
		}
		
	}	// putFavoriteList
	
	/**
	 * Merges instead of replacing: it works only for the RADIONOMY source, creates that source's
	 * list on first use and appends items the list doesn't already contain by its contains test.
	 * itemList must not be null.
	 */
	public void putRadionomyFavoriteList(MediaSourceItem item, MediaZyprList itemList) {
		// NOTE:
		//       ラディオノミーのお気に入りアイテム登録専用処理関数。
		//       既存リストを初期化しないで、新規のものだけを追加する。
		//
		MediaSource src = MediaSource.getMediaSource(item);
		if (src != MediaSource.RADIONOMY) {
			return;
		}
		MediaZyprList src_list = null;
		if (!m_media_zypr_list_map.containsKey(src)) {
			src_list = new MediaZyprList();
			m_media_zypr_list_map.put(src, src_list);
		} else {
			src_list = m_media_zypr_list_map.get(src);
		}
		
		for (MediaListItem addItem : itemList) {
			if (src_list.contains(addItem)) {
				continue;
			}
			src_list.add(addItem);
		}
	}	// putRadionomyFavoriteList
	
	/**
	 * Returns the live list held in the map, so changes made by the caller show up here. Sources
	 * without favorites, or with none stored yet, get the single static sEmptyZyprList.
	 */
	public MediaZyprList getFavoriteList(MediaSourceItem item) {
		MediaSource src = MediaSource.getMediaSource(item);
		if (!src.isValidFavoriteStatus()) {
			return sEmptyZyprList;
		}
		if (m_media_zypr_list_map.containsKey(src) == true) {
			return m_media_zypr_list_map.get(src);
			
		}
		
		return sEmptyZyprList;
	}	// getFavoriteList
	
	/**
	 * Matching rules: imgpodcasts compares the favorite's name with the candidate's album, or
	 * checks whether the candidate's name starts with it when there is no album. For the other
	 * sources, two real keys decide alone; if either key is missing, the names decide. For
	 * example, favorite key "123" against candidate key "123" is a match, and candidate key "456"
	 * is not, even with the same name.
	 */
	public boolean isFavorite(MediaSourceItem item, MediaListItem cmpItem) {
		if (cmpItem == null) {
			return false;
		}
		
		MediaSource src = MediaSource.getMediaSource(item);
		if (!src.isValidFavoriteStatus()) {
			return false;
		}
		if (m_media_zypr_list_map.containsKey(src) != true) {
			// NOTE: 未登録。
			return false;
		}
		
		MediaZyprList list = m_media_zypr_list_map.get(src);
		if (list != null) {
			for (MediaListItem listItem : list) {
				if (listItem == null) {
					continue;
				}
				
				// NOTE:
				//       ImagiNation Podcastでお気に入りアイテムが、インポートさたもののときの対応。
				if (item.equalsService("imgpodcasts")) {
					String getName = listItem.getName();
					String src_album = cmpItem.getString("album");
					if (src_album == null) {
						String dst_name = cmpItem.getName();
						// Example: a favorite named "Show" matches a candidate named "Show #5"
						// when the candidate has no "album" entry.
						if (dst_name != null && dst_name.startsWith(getName)) {
							return true;
						}
					}
					
					if (getName != null && src_album != null){
						if (getName.equals(src_album)) {
							return true;
						}
					}
					
					continue;
				}
				
				// String.valueOf turns a missing key into the text "null", which the next checks
				// treat as no key. getZyprKey returns a real null only when an imgpodcasts item
				// has no parent.
				String listItemKey = String.valueOf(listItem.get("key"));
				String cmnItemKey = getZyprKey(item, cmpItem);
				if (listItemKey != null && cmnItemKey != null) {
					if (!listItemKey.equals("null") && !cmnItemKey.equals("null")) {
						if (listItemKey.equals(cmnItemKey)) {
							return true;	
						}
						// Two different real keys skip the name fallback, so same-named items with
						// different keys don't match.
						continue;
					}
				}
				// keyが存在していない場合は、同じ名前のアイテムが存在してたら同一として取り扱う。
				String listItemName = listItem.getName();
				String cmnItemName = getZyprName(item, cmpItem);
				
				if (listItemName != null && cmnItemName != null) {
					if (listItemName.equals(cmnItemName)){
						return true;
					}
				}
			}
		}
		
		
		return false;
	}	// isFavorite

	/**
	 * For imgpodcasts the parent's key identifies the item, otherwise the item's own key does. A
	 * missing key gives the text "null", and a missing parent gives null.
	 */
	String getZyprKey(MediaSourceItem item, MediaListItem cmpItem) {
		if (cmpItem == null || item == null) {
			return null;
		}
		if (item.equalsService("imgpodcasts")) {
			MediaListItem parent = cmpItem.getParent();
			return (parent != null ? String.valueOf(parent.get("key")) : null);
		} 
		
		return String.valueOf(cmpItem.get("key"));
	}
	/**
	 * Mirrors getZyprKey for the "name" entry, with the same "null"-text and null results.
	 */
	String getZyprName(MediaSourceItem item, MediaListItem cmpItem) {
		if (cmpItem == null || item == null) {
			return null;
		}
		if (item.equalsService("imgpodcasts")) {
			MediaListItem parent = cmpItem.getParent();
			return (parent != null ? String.valueOf(parent.get("name")) : null);
		} 
		
		return String.valueOf(cmpItem.get("name"));
	}
	
	/**
	 * Null arguments give false. An imgpodcasts list is accepted only when at least one item's
	 * parent is named "Favorites", and every other source is always accepted.
	 */
	boolean isUpdateFavorites(MediaSourceItem item, MediaZyprList itemList) {
		if (item == null || itemList == null) {
			return false;
		}
		if (item.equalsService("imgpodcasts")) {
			for (MediaListItem cmpItem : itemList) {
				MediaListItem parent = cmpItem.getParent();
				String parentName = (parent != null ? parent.getName() : null);
				if (parentName != null) {
					if (parentName.equals("Favorites")) {
						return true;
					}
				}
			}
			
			return false;
		}

		return true;
	}
	
	/**
	 * Loads favorites only while the map holds no entries. Once any source has a list stored,
	 * later calls do nothing until clearFavoriteData empties the map.
	 */
	public void initFavoriteData(Context context) {
		// NOTE:
		//       既に登録されていたら処理しない。
		if (m_media_zypr_list_map != null && !m_media_zypr_list_map.isEmpty()) {
			return;
		}
		
		MediaManager.initFavoriteData(context);
		
	}	// initFavoriteData
	
	/**
	 * Toggles one favorite: it removes the first stored match, or appends the item when nothing
	 * matches. It does nothing unless the map already has an entry for this source, so the
	 * favorites for that source have to be loaded first.
	 */
	public void switchFavoriteStatus(MediaSourceItem item, MediaListItem zyprItem) {
		if (zyprItem == null) {
			return;
		}
		
		MediaSource src = MediaSource.getMediaSource(item);
		if (!src.isValidFavoriteStatus()) {
			return;
		}
		
		if (m_media_zypr_list_map.containsKey(src) != true) {
			return;
		}
		
		MediaZyprList list = m_media_zypr_list_map.get(src);
		if (list == null) {
			// リストが無ければ新規作成して登録する。
			list = new MediaZyprList();
			m_media_zypr_list_map.put(src, list);
		}
		
		for (MediaListItem listItem : list) {
			if (listItem == null) {
				continue;
			}
			// String.valueOf never returns null, so the null checks below never skip. A missing
			// key becomes the text "null", and then the names are compared instead, as isFavorite
			// does.
			String listName = String.valueOf(listItem.get("key"));
			String cmpFavoriteName = String.valueOf(zyprItem.get("key"));
			if (listName == null || cmpFavoriteName == null) {
				continue;
			}
			if ("null".equals(listName) || "null".equals(cmpFavoriteName)) {
				listName = listItem.getName();
				cmpFavoriteName = zyprItem.getName();
			}
			
			// Each removal is followed by an immediate return, so the for-each loop never advances
			// its iterator after the list has changed.
			if (listName != null && listName.equals(cmpFavoriteName)) {
				// NOTE: 既に登録されている場合は削除する。
				list.remove(listItem);
				return;
			}
			if (item.equalsService("imgpodcasts")) {
				listName = String.valueOf(listItem.get("name"));
				cmpFavoriteName = String.valueOf(zyprItem.get("album"));
				if (cmpFavoriteName == null) {
					String tmpName = zyprItem.getName();
					if (tmpName != null && tmpName.startsWith(listName)) {
						list.remove(listItem);
						return;
					}
					
				}
				// The imgpodcasts fallback compares the stored favorite's "name" with the
				// candidate's "album" text.
				if (listName != null && cmpFavoriteName != null) {
					if (listName.equals(cmpFavoriteName)) {
						// NOTE: 既に登録されている場合は削除する。
						list.remove(listItem);
						return;
					}
				}
				
				
				
			}
		}

		// Before an imgpodcasts item is stored, its name is replaced by its album, so a later
		// isFavorite match on album against name succeeds. For example, an episode with album
		// "Show" is stored with the name "Show".
		if (item.equalsService("imgpodcasts")) {
			zyprItem.set("name", zyprItem.get("album"));
		}
		list.add(zyprItem);		
	}	// switchFavoriteStatus
	
	/**
	 * Every list is cleared before the map is emptied, so lists handed out earlier by
	 * getFavoriteList also become empty.
	 */
	public void clearFavoriteData() {
		if (m_media_zypr_list_map == null) {
			return;
		}
		
		Set<MediaSource> keys = m_media_zypr_list_map.keySet();
		if (keys == null) {
			return;
		}
		
		for (MediaSource key : keys) {
			MediaZyprList list = m_media_zypr_list_map.get(key);
			if (list == null) {
				continue;
			}
			
			list.clear();
		}
		
		m_media_zypr_list_map.clear();
		
	}	// clearFavoriteData
	
	/**
	 * The androidx LruCache throws on a null name or bitmap. Adding beyond IMAGE_CACHE_SIZE evicts
	 * the least recently used entries.
	 */
	public static void putImageCache(String name, Bitmap image) {
		sImgCache.put(name, image);
	}
	
	public static Bitmap getImageByCache(String name) {
		return sImgCache.get(name);
	}
	
	/**
	 * A lookup through get also marks the entry as recently used, so checking can keep an image in
	 * the cache longer.
	 */
	public static boolean isCached(String name) {
		return (sImgCache.get(name) != null ? true : false);
	}
	
	/**
	 * The previous list is cleared before the new one is stored. Passing the list that is already
	 * held therefore empties it.
	 */
	public void setMediaSourceItemList(List<MediaSourceItem> list) {
		if (m_media_source_item_list != null) {
			m_media_source_item_list.clear();
		}
		m_media_source_item_list = list;
	}
	
	public List<MediaSourceItem> getMediaSourceItemList() {
		return m_media_source_item_list;
	}
	
	public void setCurrentMediaSourceItem(MediaSourceItem item) {
		m_current_media_source_item = item;
	}
	
	public MediaSourceItem getCurrentMediaSourceItem() {
		return m_current_media_source_item;
	}
	
	/**
	 * A list that was never set counts as size 0.
	 */
	public int getMediaSourceItemListSize() {
		List<MediaSourceItem> listItem = getMediaSourceItemList();
		int ret = (listItem != null ? listItem.size() : 0);
		
		return ret;
	}
	
	// NOTE:
	//       ミュージック選択リスナに渡すパラメータ諸々
	//
	MediaZyprList itemList_ex_OnMusicSelectListener = null;
	/**
	 * The four values are saved together by setOnSelect_OnMusicSelectListener and read back
	 * through the getters below.
	 */
	int position_ex_OnMusicSelectListener = 0;
	boolean isShuffle_ex_OnMusicSelectListener = false;
	boolean isEpisode_ex_OnMusicSelectListener = false;
	
	public void setOnSelect_OnMusicSelectListener(
			MediaZyprList itemList, int position, boolean isShuffle, boolean isEpisode) {
		// Clearing the old list also empties it for any other holder. Passing the list already
		// stored leaves an empty list behind.
		if (itemList_ex_OnMusicSelectListener != null) {
			itemList_ex_OnMusicSelectListener.clear();
		}
		itemList_ex_OnMusicSelectListener = null;
		
		itemList_ex_OnMusicSelectListener = itemList;
		position_ex_OnMusicSelectListener = position;
		isShuffle_ex_OnMusicSelectListener = isShuffle;
		isEpisode_ex_OnMusicSelectListener = isEpisode;
	}
	
	public MediaZyprList getMediaZyprList_OnMusicSelectListener() {
		return itemList_ex_OnMusicSelectListener;
	}
	
	public int getPosition_OnMusicSelectListener() {
		return position_ex_OnMusicSelectListener;
	}
	
	public boolean isShuffle_OnMusicSelectListener() {
		return isShuffle_ex_OnMusicSelectListener;
	}
	
	public boolean isEpisode_OnMusicSelectListener() {
		return isEpisode_ex_OnMusicSelectListener;
	}
	
	/**
	 * The list is created on the first add, and entries are appended, so index 0 is the oldest
	 * snapshot.
	 */
	public void addLastDisplayedItem(MediaLastDisplayedItem item) {
		if (m_last_disp_item_list == null) {
			m_last_disp_item_list = new ArrayList<MediaLastDisplayedItem>(); 
		}
		m_last_disp_item_list.add(item);
	}
	
	public List<MediaLastDisplayedItem> getLastDisplayedItemList() {
		return m_last_disp_item_list;
	}
	
	/**
	 * Only the upper bound is checked, so position must not be negative. A value at or past the
	 * end gives null.
	 */
	public MediaLastDisplayedItem getLastDisplayedItem(int position) {
		if (m_last_disp_item_list == null) {
			return null;
		}
		
		if (position < m_last_disp_item_list.size()) {
			return m_last_disp_item_list.get(position);
		}
	
		return null;
	}
	
	/**
	 * The same bound check as getLastDisplayedItem: an index at or past the end is ignored.
	 */
	public void removeLastDisplayedItem(int position) {
		if (m_last_disp_item_list == null) {
			return;
		}
		if (position < m_last_disp_item_list.size()) {
			m_last_disp_item_list.remove(position);
		}
	}
	
	public int getLastDisplayedItemListSize() {
		int ret = (m_last_disp_item_list != null ? m_last_disp_item_list.size() : 0);
		return ret;
	}
	
	public boolean isExistsLastDisplayedItem() {
		int ret = (m_last_disp_item_list != null ? m_last_disp_item_list.size() : 0);
		return (0 < ret ? true : false);
	}
	
	public void clearLastDisplayedItemList() {
		if (m_last_disp_item_list == null) {
			return;
		}
		m_last_disp_item_list.clear();
	}
	
	public void setCurrentTabItem(MediaTabItem item) {
		m_current_tab_item = item;
	}
	
	public MediaTabItem getCurrentTabItem() {
		return m_current_tab_item;
	}
	
	/**
	 * Compares references, not contents. Two nulls count as a match.
	 */
	public boolean chkCurrentTabItem(MediaTabItem cmp_item) {
		if (m_current_tab_item == cmp_item)	{
			return true;
		}
		return false;
	}

	public void setLastDispPosition(int position) {
		m_last_disp_position = position;
	}
	
	public int getLastDispPosition() {
		return m_last_disp_position;
	}
	
	public void setLastDispScrollY(int y) {
		m_last_disp_scroll_y = y;
	}
	
	public int getLastDispScrollY() {
		return m_last_disp_scroll_y;
	}
	
	/**
	 * True when either value is nonzero. For example, position 0 with scrollY 120 still asks for a
	 * restore.
	 */
	public boolean isRestoreSelectionFromTop() {
		return ((m_last_disp_position != 0 || m_last_disp_scroll_y != 0) ? true : false);
	}
	
	public void resetLastDispSelectionFromTop(){
		m_last_disp_position = 0;
		m_last_disp_scroll_y = 0;
	}
	
	public void setCurrentOpenType(int type) {
		m_open_type = type;
	}
	
	public int getCurrentOpenType() {
		return m_open_type;
	}

	/**
	 * Refills the existing list instead of swapping it, so references already returned by
	 * getLastZyprList see the new items. A null list leaves the old contents alone.
	 */
	public void setLastZyprList(MediaZyprList list) {
		if (list == null) {
			return;
		}
		
		if (m_last_zypr_list == null) {
			m_last_zypr_list = new MediaZyprList();
		} else {
			m_last_zypr_list.clear();
		}
		
		m_last_zypr_list.addAll(list);
	}
	
	/**
	 * Appends only the items the list doesn't already contain by its contains test, and keeps
	 * their order.
	 */
	public void addLastZyprList(MediaZyprList list) {
		if (list == null) {
			return;
		}
		
		if (m_last_zypr_list == null) {
			m_last_zypr_list = new MediaZyprList();
		}
		
		for (MediaListItem addItem : list) {
			if (m_last_zypr_list.contains(addItem)) {
				continue;
			}
			m_last_zypr_list.add(addItem);
		}
	}
	
	/**
	 * Stages page results until commitLastZyprList. list must not be null, and items are added
	 * without any duplicate check.
	 */
	public void addTmpLastZyprList(MediaZyprList list) {
		if (m_tmp_last_zypr_list == null) {
			m_tmp_last_zypr_list = new MediaZyprList();
		} 
		m_tmp_last_zypr_list.addAll(list);
	}
	
	public void setCurrentEpisodeItem(MediaListItem episodeItem) {
		m_cur_episode_item = episodeItem;
	}
	
	public MediaListItem getCurrentEpisodeItem() {
		return m_cur_episode_item;
	}
	
	public void setLastOpenType(int type) {
		m_last_open_type = type;
	}
	
	public int getLastOpenType() {
		return m_last_open_type;
	}
	
	
	/**
	 * Commits the staged page: the staged start index becomes current, staged items are
	 * de-duplicated by name keeping the first occurrence, and the first kept item is marked with
	 * "start_point". For example, staged [A, B, A, C] commits [A, B, C] with A marked. Every
	 * staged item needs a non-null name.
	 */
	public boolean commitLastZyprList() {
		if (m_last_zypr_list == null) {
			m_last_zypr_list = new MediaZyprList();
		}
		
		if (m_tmp_last_zypr_list == null) {
			return false;
		}
		
		// The index is committed before the emptiness check. When nothing survives, the method
		// returns false with the visible list cleared and the staging list kept.
		m_list_start_index = m_tmp_list_start_index;
		
		m_last_zypr_list.clear();
		
		List<MediaListItem> list = new ArrayList<MediaListItem>();
		for (MediaListItem item : m_tmp_last_zypr_list) {
			if (item == null) {
				continue;
			}
			
			String name = item.getName();
			boolean flg = false;
			for (MediaListItem tmpItem : list) {
				String tmpItemName = tmpItem.getName();
				if (name.equals(tmpItemName)) {
					flg = true;
					break;
				}
			}
			if (flg) {
				continue;
			}
			list.add(item);
		}
		
		if (list.size() == 0) {
			return false;
		}
		
		m_last_zypr_list.addAll(list);
		m_tmp_last_zypr_list.clear();
		
		MediaListItem item = list.get(0);
		// The "start_point" marker is what setImaginationList, commitImaginationRestFailue and the
		// ImagiNation BrowseDec method count to find batch boundaries.
		item.set("start_point", "1");
		
		// imagination対応
		mImaginationList.addAll(list);
		
		return true;
	}
	
	/**
	 * Created on first access, so callers always receive a list.
	 */
	public MediaZyprList getLastZyprList() {
		if (m_last_zypr_list == null) {
			m_last_zypr_list = new MediaZyprList();
		}
		return m_last_zypr_list;
	}
	
	public void resetLastZyprList() {
		m_list_start_index = 0;
		if (m_last_zypr_list != null) {
			m_last_zypr_list.clear();
		}
	}
	
	/**
	 * Refills the existing list, and a null argument is ignored, the same way setLastZyprList
	 * handles it.
	 */
	public void setLastBackSetList(List<FixedMediaListFragment.MediaMusicListBackSet> list) {
		if (list == null) {
			return;
		}
		if (m_back_set_list == null) {
			m_back_set_list = new ArrayList<FixedMediaListFragment.MediaMusicListBackSet>();
		} else {
			m_back_set_list.clear();
		}
		
		m_back_set_list.addAll(list);
	}
	
	public List<FixedMediaListFragment.MediaMusicListBackSet> getLastBackSetList() {
		return m_back_set_list;
	}
	
	public void setLastSelectedTabIndex(int index) {
		m_last_selected_tab_index = index;
	}
	
	public int getLastSelectedTabIndex() {
		return m_last_selected_tab_index;
	}
	
	@Override
	public void finishOperation(RestOperation operation, int res) {
		operation.getOperationId();
	}	// finishOperation
	
	@Override
	public void cancelOperation() {
	}	// cancelOperation
	
	void restFinishGetMediaSourceOperation() {
	}	// restFinishGetMediaSourceOperation
	
	
	
	/**
	 * Queues three page requests starting at the current page. Offsets are 1-based: from index 0
	 * they are 1, 16 and 31, and from index 3 they are 46, 61 and 76. The index plus 3 is only
	 * staged here, and commitLastZyprList makes it current.
	 */
	public void setRestGetRadionomyListOperation_for_BrowseInc(Context context, String itemId, int tabIndex) {
		// NOTE:
		//       少しずつ読み込み領域を進めるための +3ページ分のRESTリクエストの設定。
		//
		int tmpIndex = m_list_start_index;
		for (int i=tmpIndex; i<tmpIndex+3; i++) {
			setRestGetMediaRadionomyListOperation(context, itemId, tabIndex, i*GETTING_LIST_DATA_COUNT_AT_ONCE + 1);
		}
		
		m_tmp_list_start_index = m_list_start_index + 3;
	}
	
	/**
	 * Requests the three pages before the current window. From index 6, tmpIndex is 0, so the
	 * offsets are 1, 16 and 31 and the staged index is 3. Index 3 or lower gives zero or negative
	 * offsets, and isTopOfAllItemInRadionomyBrowse reports the top in that range.
	 */
	public void setRestGetRadionomyListOperation_for_BrowseDec(Context context, String itemId, int tabIndex) {
		// NOTE:
		//       少しずつ読み込み領域を戻すための 3ページ分のRESTリクエストの設定。
		//       ラディオノミー用のもの
		int tmpIndex = m_list_start_index - 6;
		for (int i=tmpIndex; i<tmpIndex+3; i++) {
			setRestGetMediaRadionomyListOperation(context, itemId, tabIndex, i*GETTING_LIST_DATA_COUNT_AT_ONCE + 1);
		}
		
		m_tmp_list_start_index = m_list_start_index - 3;
	}
	
	/**
	 * Starts from the beginning: both indexes are reset, then three pages at offsets 1, 16 and 31
	 * are queued, and 3 is staged.
	 */
	public void setRestGetMediaRadionomyListOperation(Context context, String itemId, int tabIndex) {
		// NOTE:
		//       すべてのデータを0としてラディオノミーのメディアリストをRESTで取得する
		//
		m_tmp_list_start_index = 0;
		m_list_start_index = 0;
		setRestGetRadionomyListOperation_for_BrowseInc(context, itemId, tabIndex);
	}	// setRestGetMediaRadionomyListOperation
	
	/**
	 * Empties the staging list first, so the results of this operation are not mixed with earlier
	 * pages before the next commit.
	 */
	public void setRestGetCmnRadionomyList(Context context, String itemId, int tabIndex) {
		// NOTE:
		//       メディアリストの範囲選択と構築用のオペレーションの設定（CmnListを介する形）
		//
		if (m_tmp_last_zypr_list != null) {
			m_tmp_last_zypr_list.clear();
		}
		RestOperation operation = new GetCmnRadionomyListOperation(context, itemId, tabIndex, null, this);
		operation.setOperationId(OP_ID_GET_CMN_RADIONOMY_LIST);
		RestManager.getInstance().setOperation(operation);
	}	// setRestGetCmnRadionomyList
	
	/**
	 * One page of GETTING_LIST_DATA_COUNT_AT_ONCE items at a 1-based offset, tagged with
	 * OP_ID_GET_MEDIA_RADIONOMY_LIST.
	 */
	public void setRestGetMediaRadionomyListOperation(Context context, String itemId, int tabIndex, int offset) {
		// NOTE:
		//       メディアリストの範囲選択と構築用のオペレーションの設定（つどつど形）
		//
		RestOperation operation = new GetMediaRadionomyListOperation(context, itemId, tabIndex, null, offset, this);
		operation.setOperationId(OP_ID_GET_MEDIA_RADIONOMY_LIST);
		RestManager.getInstance().setOperation(operation);
	}	// setRestGetMediaRadionomyListOperation
	
	/**
	 * For the two ImagiNation services the flag kept by the ImagiNation methods decides. For other
	 * sources, the first window after a fresh load has index 3, and that counts as the top.
	 */
	public boolean isTopOfAllItemInRadionomyBrowse() {
		// NOTE:
		//       リストの先頭が現在見えているか否か。
		//			 ラディオノミの場合は45件ずつ取得して変更しているのでその要素数で判定
		//
		MediaSourceItem sourceItem = MediaSourceManager.getSelectedSource();
		if (sourceItem != null) {
			if (sourceItem.equalsService("imgliveradios") || sourceItem.equalsService("imgpodcasts")) {
				return mIsTopOfAllItemsInImagination;
			}
		}
		
		return (m_list_start_index <= 3);
	}	// isTopOfAllItemInRadionomyBrowse
	
	public void setRestGetMediaImaginationListOperation(Context context, MediaListItem item,
			GetCmnImaginationListOperation.Args args, int tabIndex) {
		// NOTE:
		//       ImagiNationリストデータ取得用リクエストオペレーションをRestManagerに設定する。
		//
		if (args != null) {
			args.setTabIndex(tabIndex);
		}
		
		// このタイミングで初期バッチか否か、それ以降のバッチかを判定する。
		args.dbg(TAG);
		// The top flag is set from the request before it is queued. commitImaginationRestFailue
		// recounts it from the list if the request fails.
		mIsTopOfAllItemsInImagination = args.isInitialGet();
		
		RestOperation operation = new GetCmnImaginationListOperation(context, this, item, args);
		operation.setOperationId(OP_ID_GET_MEDIA_IMAGINATION_LIST);
		RestManager.getInstance().setOperation(operation);
	}	// setRestGetMediaImaginationListOperation
	
	public void setRestGetMediaImaginationListOperation_for_BrowseInc(Context context, MediaListItem item,
			GetCmnImaginationListOperation.Args args, int tabIndex) {
		// Start indexes are 1-based: with 30 items already held, the next request starts at 31.
		args.setStartIndex(mImaginationList.size() + 1);
		setRestGetMediaImaginationListOperation(context, item, args, tabIndex);
	}
	
	/**
	 * Walks backwards and removes items up to and including the second "start_point" marker, which
	 * drops the last two batches. With three batches of 15, starting at 0, 15 and 30, items 44
	 * down to 15 go and 15 remain, so the request starts at 16. With fewer than two markers, the
	 * list is emptied.
	 */
	public void setRestGetMediaImaginationListOperation_for_BrowseDec(Context context, MediaListItem item,
			GetCmnImaginationListOperation.Args args, int tabIndex) {
		// NOTE:
		//       逆順リクエストに関しては、最後に追加された2バッチ分のアイテムをリストから除去
		//       してRESTを投げる。
		//
		int size = mImaginationList.size();
		if (0 < size) {
			boolean isFirst = true;
			for (int i=size-1; 0<=i; i--) {
				MediaListItem tmp_item = mImaginationList.get(i);
				Object start_point = tmp_item.get("start_point");
				if (start_point == null) {
					// NOTE:
					//      バッチ先頭アイテム以外はstart_pointがnullなのでリストから除去
					mImaginationList.remove(tmp_item);
					continue;
				}
				
				mImaginationList.remove(tmp_item);
				
				if (isFirst) {
					isFirst = false;
				} else {
					break;
				}
			}
		}	// if (0 < size)
		
		args.setStartIndex(mImaginationList.size() + 1);
		
		setRestGetMediaImaginationListOperation(context, item, args, tabIndex);
	}	// setRestGetMediaImaginationListOperation_for_BrowseDec
	
	public void clearImaginationList() {
		mImaginationList.clear();
	}
	
	public List<MediaListItem> getImaginationList() {
		return mImaginationList;
	}
	
	/**
	 * Stores the given list itself. Zero or one "start_point" marker means the top batch is
	 * present and sets the flag to true; two or more set it to false as soon as the second is
	 * found.
	 */
	public void setImaginationList(List<MediaListItem> list) {
		mImaginationList = list;
		
		int count = 0;
		for (MediaListItem item : mImaginationList) {
			Object start_point = item.get("start_point");
			if (start_point != null) {
				count++;
			}
			
			if (1 < count) {
				// NOTE:
				//      start_pointの数が多い場合は最上点が存在しない。
				mIsTopOfAllItemsInImagination = false;
				return;
			}
		}
		
		mIsTopOfAllItemsInImagination = true;
	}
	
	/**
	 * An empty list is always treated as the top.
	 */
	public boolean isTopBrockImaginationList() {
		if (mImaginationList.size() == 0) {
			return true;
		}
		
		return mIsTopOfAllItemsInImagination;
	}
	
	/**
	 * Repeats the marker count from setImaginationList on the current list, replacing the flag
	 * value that the failed request set in advance.
	 */
	public void commitImaginationRestFailue() {
		// NOTE:
		//       RESTの失敗時の処理保証。
		//
		int count = 0;
		for (MediaListItem item : mImaginationList) {
			Object start_point = item.get("start_point");
			if (start_point != null) {
				count++;
			}
			
			if (1 < count) {
				// NOTE:
				//      start_pointの数が多い場合は最上点が存在しない。
				mIsTopOfAllItemsInImagination = false;
				return;
			}
		}
		
		mIsTopOfAllItemsInImagination = true;
	}	// commitImaginationRestFailue
	
	/**
	 * Flips the static test flag, which is shared by all callers.
	 */
	public static void switchTestPruchaseFlg() {
		sTestPurchaseFlg = !sTestPurchaseFlg;
	}
	
	/**
	 * This and isPurchasedPodcastCollection pass the same argument, 1, so they always return the
	 * same answer.
	 */
	public static boolean isPurchasedLiveRadio() {
		return BillingManager.sharedManager().isPurchased(1);
	}
	
	public static boolean isPurchasedPodcastCollection() {
		return BillingManager.sharedManager().isPurchased(1);
	}
	
	// ZyprItemのActionIDのタブ部分を計算
	int getTabId(MediaTabItem tabItem) {
		
		// A null tab gives 0. Otherwise the tab id is scaled by 0x10, so tab 1 gives 0x10.
		// getLocalMusicList ORs the raw getTabId() value instead of this result.
		if (tabItem == null) {
			return 0;
		} 
		
		int tabId = 0;
		
		//Tab階層
		int percentId = 0x10;
		tabId = tabItem.getTabId() * percentId;
		
		return tabId;
	}
	
	// ZyprItemのActionIDのサブ部分を計算
	int getSubId(MediaTabItem tabItem, MediaZyprItem zyprItem) {
		
		// "artist" gives 0, "albumId" 1 and "music_list_in_albums" 2. Any other name, or a null
		// one, also gives 0, the same value as "artist".
		if (tabItem == null || zyprItem == null) {
			return 0;
		} 
		
		int subId = 0;
		String str = zyprItem.getString("name");
		if (str == null) {
			return subId;
		}
		
		if (str.equals("artist")) {
			subId = 0;
		} else if (str.equals("albumId")) {
			subId = 1;
		} else if (str.equals("music_list_in_albums")) {
			subId = 2;
		}
		
		return subId;
	}
	
	// URLを取得
	Uri getUri(String id) {
		
		// A non-numeric id falls back to artist 0. An empty id passes isDigitsOnly but makes
		// parseLong throw, and a null id throws as well.
		long param = 0;
		
		if (TextUtils.isDigitsOnly(id)) {
			param = Long.parseLong(id);
			
		} 
		
		Uri uri = MediaStore.Audio.Artists.Albums.getContentUri("external", param);
		
		return uri;
	}

	// ローカルメディアのミュージックリストを取得
	public MediaZyprList getLocalMusicList(Context context, MediaTabItem tabItem, String itemName, MediaListItem listItem, int index) {
		// A null tab gives null rather than an empty list. listItem and its actions must not be
		// null, because the loop below walks them directly.
		if (tabItem == null) {
			return null;
		}
		
		MediaZyprList ret_list = new MediaZyprList();
		
		Uri uri = null;
		
		MediaZyprItem[] zyprAct = listItem.getActions();
		
		
		//ItemID作成
		int tabId = tabItem.getTabId();
		int subId = 0;
		String url = "";
		
		//Actionがある場合、UriとSELECTION列を設定する
		for (MediaZyprItem zyprItem : zyprAct) {
			if (zyprItem == null) {
				continue;
			}
			
			subId = getSubId(tabItem, zyprItem);
			
			// The tab id fills the high bits and the sub id the low ones: 0x10 | 1 = 0x11 selects
			// ARTIST_ALBUM. Other combinations, including 0x12, match no case and add nothing, and
			// the results of several actions add up in ret_list.
			int actionId = tabId | subId;
			
			switch (actionId) {
				// Column 0, the album _ID, is used as both the item id and the album id. The
				// "albumId" action lets a later ARTIST_ALBUM pass list the album's tracks.
				case ARTIST: {
					url = zyprItem.getString("url");
					uri = getUri(url);
					// The artist's albums, each with the albumId action that ARTIST_ALBUM reads.
					Cursor cursor = null;
					try {
						cursor = context.getContentResolver().query(uri, Tables.ARTIST_SELECTION_TBL, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							do {
								MediaAlbumItem addItem = new MediaAlbumItem();
								addItem.setId(cursor.getLong(0));
								addItem.setAlbumId(cursor.getLong(0));
								addItem.setAlbumName(cursor.getString(2));
								addItem.setArtistName(cursor.getString(3));
								addItem.put("name", addItem.getAlbumName());
								MediaZyprItem[] actionArray = {
									new MediaZyprItem()
								};
								actionArray[0].put("name", "albumId");
								actionArray[0].put("url", Long.toString(addItem.getAlbumId()));
								addItem.put("actions", actionArray);
								ret_list.add(addItem);
							} while (cursor.moveToNext());
						}
					} finally {
						if (cursor != null) cursor.close();
					}
				} break;
				// The action url is bound as the album id, so this gives the same track list as
				// getLocalMediaListByAlbumId.
				case ARTIST_ALBUM: {
					url = zyprItem.getString("url");
					Cursor cursor = null;
					try {
						cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								Tables.DEFAULT_MUSIC_SELECTION_TBL, MediaStore.Audio.Media.ALBUM_ID + " = ?", new String[] { url }, null);
						if (cursor != null && cursor.moveToFirst()) {
							do {
								cmnAddMusic(cursor, ret_list);
							} while (cursor.moveToNext());
						}
					} finally {
						if (cursor != null) cursor.close();
					}
				} break;
			}
		}
		return ret_list;
	}
	
	/*package*/ static void parseCursorToMediaZyprItem(Cursor cursor, MediaZyprItem item) {
		// Copies the current row into item under each column name, reading each value according to
		// its stored type. Integers go through getInt, not getLong. NULL columns are skipped, so
		// any value item already holds under that name stays.
		final String[] colmns = cursor.getColumnNames();
		for (String column : colmns) {
			final int i = cursor.getColumnIndex(column);
			final int type = cursor.getType(i);
			switch (type) {
			case Cursor.FIELD_TYPE_STRING:
				item.set(column, cursor.getString(i));
				break;
			case Cursor.FIELD_TYPE_INTEGER:
				item.set(column, cursor.getInt(i));
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				item.set(column, cursor.getFloat(i));
				break;
			case Cursor.FIELD_TYPE_BLOB:
				item.set(column, cursor.getBlob(i));
				break;
			case Cursor.FIELD_TYPE_NULL:
				break;
			}
		}
	}	// parseCursorToMediaZyprItem
	
	/**
	 * Records the current wall-clock time as the last media-source refresh.
	 */
	public static void updateLastUpdateTime_MediaSource() {
		sLastUpdateTime_MediaSource = System.currentTimeMillis();
	}
	
	/**
	 * Uses a strict comparison: exactly one hour after the update gives false. Before the first
	 * update the stored time is 0, so the first check returns true.
	 */
	public static boolean isNeedUpdate_MediaSource() {
		long currentTime = System.currentTimeMillis();
		long interval = currentTime - sLastUpdateTime_MediaSource;
		
		if (interval > Consts.TIME_MILLIS_1H) {
			return true;
		}
		return false;
	}	// isNeedUpdate_MediaSource
	
	/**
	 * Logs only the current row, one line per column, and BLOB columns show their type without
	 * data. It reuses the shared sStrBuffer and clears it for each column.
	 */
	public void dbgPrintCursorContents(Cursor cursor) {
		if (cursor == null) {
			return;
		}
		
		Log.d(TAG, "/********* #dbgPrintCursorContent *********/");
		final String[] colmns = cursor.getColumnNames();
		for (String column : colmns) {
			sStrBuffer.setLength(0);
			final int i = cursor.getColumnIndex(column);
			sStrBuffer.append("index[")
				.append(i)
				.append("] key[")
				.append(column)
				.append("] type[");
			final int type = cursor.getType(i);
			switch (type) {
			case Cursor.FIELD_TYPE_STRING:
				sStrBuffer.append("STRING] ")
					.append(" data[")
					.append(cursor.getString(i))
					.append("]");
				break;
			case Cursor.FIELD_TYPE_INTEGER:
				sStrBuffer.append("INTEGER] ")
				.append(" data[")
				.append(cursor.getInt(i))
				.append("]");
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				sStrBuffer.append("FLOAT] ")
				.append(" data[")
				.append(cursor.getFloat(i))
				.append("]");
				break;
			case Cursor.FIELD_TYPE_BLOB:
				sStrBuffer.append("BLOB]");
				break;
			case Cursor.FIELD_TYPE_NULL:
				sStrBuffer.append("NULL]");
				break;
			} // switch (type)
			
			Log.d(TAG, sStrBuffer.toString());
		} // for (String column : colmns)
		
		Log.d(TAG, "/******************************************/");
	}
	
	//////////////////////////////
	///// Implemented assets.
	//////////////////////////////
	// Managed instances
	static MediaUserManager sInstance = null;
	/**
	 * App-wide flags set through setIsStopping and setIsParking.
	 */
	static boolean 					sIsStopping								= false;
	static boolean 					sIsParking								= false;
	/**
	 * Wall-clock milliseconds of the last updateLastUpdateTime_MediaSource call, with 0 until the
	 * first one.
	 */
	static long 								sLastUpdateTime_MediaSource	= 0;
	static long 								sLastUpdateTime_MediaTab		= 0;
	/**
	 * The heap limit in kilobytes. With a 256 MB limit this is 262,144 KB, and IMAGE_CACHE_SIZE
	 * becomes a tenth of it, 26,214 KB.
	 */
	static final int 						MAX_MEMORY_SIZE 						= (int)(Runtime.getRuntime().maxMemory() / 1024);
	static final int 						IMAGE_CACHE_SIZE						= MAX_MEMORY_SIZE/10;
	/**
	 * These lengths are 9 and 7. cmnAddMusic compares a cursor's column count with the first one
	 * to decide whether DATA and TITLE_KEY exist.
	 */
	static final int 						CURSOR_COLUMN_COUNT_DEFAULT		= Tables.DEFAULT_MUSIC_SELECTION_TBL.length;
	static final int 						CURSOR_COLUMN_COUNT_PLAYMUSIC 	= Tables.PLAYMUSIC_MUSIC_SELECTION_TBL.length;

	/**
	 * One shared empty list returned by getFavoriteList. Every caller that gets no favorites
	 * receives this same object.
	 */
	static final MediaZyprList sEmptyZyprList				 = new MediaZyprList();				// お気に入りのものがないときに返すためのNullポインタ処理対応
	/**
	 * Shared by getLocalMediaListByAlbumId and dbgPrintCursorContents. Each use clears it first.
	 */
	static final StringBuffer sStrBuffer = new StringBuffer();
	/**
	 * sizeOf counts each bitmap in kilobytes, so IMAGE_CACHE_SIZE caps the total kilobytes of
	 * bitmaps.
	 */
	static final LruCache<String,Bitmap> sImgCache	= new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Integer division rounds down: a 100×100 ARGB_8888 bitmap is 40,000 bytes and counts
			// as 39 KB, and a bitmap smaller than 1,024 bytes counts as 0.
			return value.getByteCount() / 1024;
		}
	};
	static boolean[] sIsPurchasedTbl = new boolean[1];	// NOTE: 購入済みフラグ参照
	static boolean sTestPurchaseFlg = Constant.sTestPurchaseFlg;						// NOTE: 購入チェック
	static final boolean IS_THRUE_PURCHASE_CHECK = false;
	
	// Members.
	List<MediaSourceItem> m_media_source_item_list = null;
	MediaTabItem m_current_tab_item = null;
	/**
	 * Created with the instance and never replaced. Entries are added, replaced or cleared by the
	 * favorites methods above.
	 */
	Map<MediaSource, MediaZyprList> m_media_zypr_list_map = new HashMap<MediaUserManager.MediaSource, MediaZyprList>();
	List<MediaLastDisplayedItem> m_last_disp_item_list = null;
	MediaSourceItem m_current_media_source_item = null;
	MediaZyprList m_last_zypr_list = null;
	MediaZyprList m_tmp_last_zypr_list = null;
	int m_open_type = 0;
	MediaListItem m_cur_episode_item = null;
	MediaListItem	m_current_media_list_item = null;
	List<FixedMediaListFragment.MediaMusicListBackSet> m_back_set_list = null;
	int m_last_open_type = 0;
	int m_last_disp_position = 0;
	int m_last_disp_scroll_y = 0;
	/**
	 * Committed from m_tmp_list_start_index by commitLastZyprList. It is 3 after the first browse
	 * load and goes up or down by 3 per browse step.
	 */
	int m_list_start_index = 0;	// 今見えているリストの先頭から15が何個目か
	/**
	 * Set by the Radionomy request builders and made current only when commitLastZyprList runs.
	 */
	int m_tmp_list_start_index = 0;
	int m_last_selected_tab_index = 0;
	/**
	 * Holds every committed ImagiNation batch in order, with the first item of each batch marked
	 * by "start_point". Its size sets the next 1-based start index.
	 */
	List<MediaListItem> mImaginationList = new ArrayList<MediaListItem>();
	/** Imagination用リスト先頭が表示されているとき、ラストまでリクエストを済ませている場合にtrue */
	boolean mIsTopOfAllItemsInImagination = false;
	
	static final int GETTING_LIST_DATA_START_INDEX	= 0;
	/**
	 * Items per Radionomy page. Page i starts at offset i × 15 + 1.
	 */
	static final int GETTING_LIST_DATA_COUNT_AT_ONCE	= 15;
	
	// ローカルミュージックのカーソルカラムインデックス
	static final int CURSOR_COLUMN_INDEX_LM_MUSIC_ID			= 0;
	static final int CURSOR_COLUMN_INDEX_LM_MUSIC_ARTIST_ID	= 1;
	static final int CURSOR_COLUMN_INDEX_LM_MUSIC_ALBUM_ID	= 2;
	static final int CURSOR_COLUMN_INDEX_LM_MUSIC_ARTIST		= 3;
	static final int CURSOR_COLUMN_INDEX_LM_MUSIC_ALBUM		= 4;
	static final int CURSOR_COLUMN_INDEX_LM_MUSIC_TITLE		= 5;
	static final int CURSOR_COLUMN_INDEX_LM_MUSIC_TRACK		= 6;
	static final int CURSOR_COLUMN_INDEX_LM_MUSIC_DATA		= 7;
	static final int CURSOR_COLUMN_INDEX_LM_MUSIC_TITLE_KEY	= 8;
	/**
	 * These match the positions cmnAddPlaylist reads: 0 for the id and 1 for the name.
	 */
	static final int CURSOR_COLUMN_INDEX_LM_PLAYLIST_ID		= 0;
	static final int CURSOR_COLUMN_INDEX_LM_PLAYLIST_NAME	= 1;
	
	/* Consts */
	static final int OP_ID_GET_MEDIA_SOURCE		= 1;
	static final int OP_ID_GET_MEDIA_SOURCE_ICON		= 2;
	static final int OP_ID_GET_MEDIA_LIST				= 17;
	/**
	 * Tags attached by the three setRest methods to the operations they queue, for 18, 19 and 49
	 * respectively.
	 */
	static final int OP_ID_GET_MEDIA_RADIONOMY_LIST	= 18;
	static final int OP_ID_GET_CMN_RADIONOMY_LIST = 19;
	static final int OP_ID_GET_MEDIA_IMAGINATION_LIST	= 49;
	
	//ItemID作成
	static final int ARTIST 		= 0x10;
	/**
	 * ARTIST and ARTIST_ALBUM are the only actionIds that getLocalMusicList handles. 0x12 has no
	 * case there.
	 */
	static final int ARTIST_ALBUM	= 0x11;
	static final int ARTIST_ALBUM_MUSIC_LIST = 0x12;

	
	// ローカルタブメニューのID種別
	static final int LOCAL_MEDIA_TAB_MENU_ID_ARTIST		= 0x10;		//アーティスト
	/**
	 * Menu ids step by 0x10, which leaves the low four bits free for the sub ids 0x00–0x02, so
	 * OR-ing the two keeps both parts readable.
	 */
	static final int LOCAL_MEDIA_TAB_MENU_ID_ALBUM		= 0x20;		//アルバム
	static final int LOCAL_MEDIA_TAB_MENU_ID_SONG		= 0x30;		//ソング
	static final int LOCAL_MEDIA_TAB_MENU_ID_GENRE		= 0x40;		//ジャンル
	static final int LOCAL_MEDIA_TAB_MENU_ID_PLAYLIST	= 0x50;		//プレイリスト
	
	// ローカルタブメニューのサブID種別
	static final int LOCAL_MEDIA_TAB_SUB_MENU_ID_ARTIST				= 0x00;		//アーティスト
	static final int LOCAL_MEDIA_TAB_SUB_MENU_ID_ALBUM				= 0x01;		//アルバム
	static final int LOCAL_MEDIA_TAB_SUB_MENU_ID_ALBUM_MUSIC_LIST	= 0x02;		//アルバム-ミュージックリスト
	
	//RESTリクエスト種別
	static final int OP_ID_MEDIA_ITEM_GET = 33;
	static final int OP_ID_MEDIA_STREAM_GET = 34;
	static final int OP_ID_MEDIA_ITEM_DETAIL = 35;
	static final int OP_ID_MEDIA_FAVORITE = 36;
	static final int OP_ID_MEDIA_UNDO_FAVORITE = 37;
	static final int OP_ID_MEDIA_PLAY_REPORT = 38;
}
