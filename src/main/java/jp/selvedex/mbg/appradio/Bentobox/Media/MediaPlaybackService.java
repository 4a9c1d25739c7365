package jp.selvedex.mbg.appradio.Bentobox.Media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.LocalVideoManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaDelayManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaHttpManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaJsonParser;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.VideoPlaybackManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaPlaybackCenterPlateLayout;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaAnonymityItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaIcyStreamMetaDataUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaYtUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlaybackService extends Service {

	private final static String TAG = "MediaPlaybackService";
	private final static Log mLog = Log.getLog(TAG);
	private final static boolean DBG = mLog.isDebug();

	/**
	 * Seconds the prepare watchdog waits on API 21 and later; older devices wait twice as long, so
	 * 30 here means 30 one-second checks there and 60 below.
	 */
	private static final int TIME_OUT_SEC = 30;
	/**
	 * Bound on the slot index used by queryNextMusic: mStationListTopIndex wraps to 0 once it
	 * reaches 30, so fetched stations fill slots 0 to 29 as a ring and overwrite older entries.
	 */
	public static final int STATION_MUSICLIST_SIZE_MAX = 30;

	/**
	 * Index of the last slot filled in the station list, or -1 when unset. onSelectSource and
	 * onSelectMusic(true) set it to the list size minus one, queryNextMusic advances it, and the
	 * next/previous skip loops stop when they reach it.
	 */
	private int mStationListTopIndex = -1;

	public Object mDummyObject = new Object();
 
	/**
	 * リクエストあとの受信待ちステータス
	 * 再生中なのか、次の曲をロード中なのか
	 */
	private static final int WAIT_STATUS_PLAYING = 1;
	private static final int WAIT_STATUS_LOAD_MUSIC = 2;

	/**
	 * メディアプレイヤーステータス。
	 */
	public static final int MEDIA_STATUS_STOP = 0;
	public static final int MEDIA_STATUS_PLAYING = 1;
	public static final int MEDIA_STATUS_PAUSE = 2;

	public static final String ACTION = "jp.selvedex.mbg.appradio.Bentobox.Media.MediaPlaybackService";

	/**
	 * Filled lazily by Binder.getService with this service, so every bound client receives the
	 * same object.
	 */
	private MediaPlaybackService mInstance = null;
	private IBinder mBinder = null;

	/**
	 * Player for the non-video path; createStreamMediaPlayer or createEpisodeMediaPlayer replace
	 * it, and finishMediaPlayer_M nulls it at once and releases the old object later on the
	 * handler.
	 */
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Player handed to the VideoView's prepared callback; only onPrepared_V sets it, while
	 * finishMediaPlayer_V and abandonAudioFocus clear it. Volume changes on the video path go
	 * through it, so they do nothing while it is null.
	 */
	private MediaPlayer mMediaPlayerV = null;
	private MediaPlayer mNextPlayer = null;
	private MediaPlayer mPrevPlayer = null;
	/**
	 * View supplied by setVideoView; video playback, position and duration are read from it, and
	 * initScreen(true) drops it.
	 */
	private VideoView mVideoView = null; 

	private AudioManager mAudioManager = null;
	private MediaOnAudioFocusChangeListener mOnAudioFocusChangeListener = null;
	private MediaOnCompletionListener mOnCompletionListener = null;
	private MediaSeekConpleteionListener mSeekCompletionListener = null;
	private MediaOnErrorListener mOnErrorListener = null;
	private MediaOnInfoListener mOnInfoListener = null;
	private OnMusicPlayerStatusChagneListener mStatusChagneListener = null;
	private Handler mHandler = null;
	private PlaybackThread mPlaybackThread = null;
	private HomeActivity.ISoundActiveChangeListener mSoundActiveChangeListener = null;

	/**
	 * Repeat value read by onCompletion_M: with 11 playback pauses at the end of the list or
	 * shuffle cycle, with 12 it always moves on (or replays a lone item), and with 13 it replays
	 * the same item. onSelectSource resets it to 11.
	 */
	private int mRepeat = 11;
	/**
	 * Shuffle value: 22 makes getCurrentMusicItemList_M return mMusicShuffleList for the services
	 * it checks and enables the start-index bookkeeping; any other value uses the source's own
	 * list. onSelectSource resets it to 21.
	 */
	private int mShuffle = 21;
	/* Thumbs Up/Down を初期化 */
	private int mLike = 32;
	/**
	 * Like and dislike values only pass through their getters and setters, which also copy them to
	 * mSourceItem.
	 */
	private int mDisLike = 41;

	/**
	 * When set, doPlay_M and doPlay_V refuse to start, and a finished item fetch with no listener
	 * registered stops the service (audio) or the VideoView instead of playing.
	 */
	private boolean mIsStopPlayback = false;
	/**
	 * True from posting an item request until its matching reply arrives in setPlaybackData;
	 * isLoadingMusic exposes it.
	 */
	private boolean mIsLoadingMusic = false;
	private boolean mIsForcingPlayback = false;

	/**
	 * Detailed item now loaded for playback, taken from the first entry of a MediaManager reply;
	 * the player creators read its stream URI and checkDrm and checkMetadata read its fields.
	 */
	private MediaListItem mPlaybackItem = null;
	/**
	 * Item playing before the last change on the video path; setPlaybackItemData, the reply in
	 * setPlaybackData_V and onSelectSource update it.
	 */
	private MediaListItem mPreviouslyItem = null;
	/**
	 * Item last chosen while a YoutubeManager source was selected, kept apart from mPlaybackItem.
	 */
	private MediaListItem mYtPlaybackItem = null;
	/**
	 * Source this service is working on; onSelectSource compares it by reference with
	 * MediaSourceManager.getSelectedSource() to detect a change of source.
	 */
	private MediaSourceItem mSourceItem = null;
	/**
	 * Shuffled copy of the source list, rebuilt by doShuffleMusicList.
	 */
	private List<MediaListItem> mMusicShuffleList = null;
	/**
	 * Index in the shuffled list where play began; onCompletion_M treats reaching it again as the
	 * end of the cycle. A negative value makes setPlaybackData record the next chosen item's
	 * index.
	 */
	private int mStartIndexInShuffleList = 0;
 
	/**
	 * Episode item and list used instead of the source list once an episode is chosen; every
	 * setPlaybackData call clears both, so doPlayNewMusic_M then builds a stream player rather
	 * than an episode player.
	 */
	private MediaListItem mEpisodeItem = null;
	private MediaZyprList mEpisodeList = null;
	/**
	 * Number of the newest item request; callbacks compare their requestNo with it so replies to
	 * superseded requests are dropped. onSelectSource resets it to 0, and setEpisodeItem shares
	 * it.
	 */
	private long mRequestNo = 0;
	/**
	 * Number of the outstanding next-station query; while it is positive queryNextMusic sends
	 * nothing. It returns to 0 when the matching reply arrives or when onSelectMusic runs.
	 */
	private long mRequestNoQueryNext = 0;
	/**
	 * One of MEDIA_STATUS_STOP, PLAYING or PAUSE; the delayed start in doPlay reads the previous
	 * value to choose onResume, onRepeat or onPlayback.
	 */
	private int mMediaStatus = 0;
	private int mNextQueryWaitStatus = WAIT_STATUS_PLAYING;
	/**
	 * Set when requestAudioFocus is granted and cleared by abandonAudioFocus; the delayed start in
	 * doPlay asks for focus again if it was cleared meanwhile.
	 */
	private boolean mHasAudioFocus = false;

	/**
	 * Set when the video list ends or an error finishes video playback; the delayed start in
	 * doPlay clears it and isFinished reports it.
	 */
	private boolean mIsFinishedPlaying = false;
	/**
	 * Set once a stream player is prepared or started and cleared by finishMediaPlayer_M; onInfo_M
	 * ignores events until it is true.
	 */
	private boolean mIsPrepared = false;
	/**
	 * Path of the video now loaded in the VideoView; hasVideoPath tests it, and doPlay_V will not
	 * start without it.
	 */
	private String mCurrentPath = null;
	/**
	 * Raised by onSelectSource and lowered when the first matching reply or error of
	 * setPlaybackData arrives; isSourceSelect exposes it.
	 */
	private boolean mIsSourceSelect = false;

	/**
	 * Set by the error listeners on API 21 and later so that the completion callback following an
	 * unhandled error is swallowed once.
	 */
	boolean mIsOnErrored;

	/**
	 * Installed on the VideoView by setListener; it acts only while the current source is video,
	 * taking the prepared player for volume control and seek callbacks.
	 */
	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
				onPrepared_V(mp);
			}
		}

		// On a fresh load (not a return from pause) it first seeks to the position
		// VideoPlaybackManager saved, then starts only if mIsResumePlayStatus is true, otherwise
		// re-arms that flag so the next prepare plays. A fresh load also clears the
		// resume-from-pause flag, which through setNotLVResumeTime sets mIsResumePlayStatus back
		// to true.
		private void onPrepared_V(final MediaPlayer mp) {
			if (DBG) {
				android.util.Log.d(TAG, "onPrepared_V start");
			}

			/* 宣言保持 */
			mMediaPlayerV = mp;
			mMediaPlayerV.setOnSeekCompleteListener(mSeekCompletionListener);

			/* ポーズから戻りではない場合 */ 
			if (!isIsNotLVResumeTime()) {
				int lastPosition = VideoPlaybackManager.getLastPosition(getApplicationContext(), mSourceItem);
				// A saved position of 0 or less means start from the beginning, so no seek is
				// issued.
				if (lastPosition > 0 && mVideoView != null) {
					mVideoView.seekTo(lastPosition);
				}

				if (mIsResumePlayStatus) {
					doPlay();
				} else {
					setResumePlayStatus(true);
				}
				/* ポーズから戻りフラグ：false */
				setNotLVResumeTime(false);
			} else if (mIsResumePlayStatus) {
				doPlay();
			} else {
				setResumePlayStatus(true);
			}

			if (DBG) {
				android.util.Log.d(TAG, "onPrepared_V end");
			}
		}
	};
	/*
	 * ポーズ時の復帰時の制御
	 */
	private boolean mIsControlRestart = false;

	/**
	 * youtube
	 */
	private YoutubeManager mYTManager = null;
 

	/**
	 *  ポーズから復帰だった場合の判定。
	 *  true : ポーズからの復帰
	 */
	public boolean mIsNotLVResumeTime = false;

	/**
	 * Whether onPrepared_V starts playback; onCompletion_V clears it after the last video so the
	 * next prepare does not start, and setNotLVResumeTime(false) restores it.
	 */
	public boolean mIsResumePlayStatus = true;

	/**
	 * Creates the Binder once and hands the same one to every client.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		if (DBG) {
			android.util.Log.d(TAG, "onBind start");
		}
		if (mBinder == null) {
			mBinder = new Binder();
		}
		if (DBG) {
			android.util.Log.d(TAG, "onBind end");
		}
		return mBinder;
	}

	/**
	 * The handler binds to the looper of the thread creating the service, the main thread for a
	 * service, so every runnable posted to mHandler runs there.
	 */
	@Override
	public void onCreate() {
		if (DBG) {
			android.util.Log.d(TAG, "onCreate start");
		}
		super.onCreate();
		mHandler = new Handler();

		if (DBG) {
			android.util.Log.d(TAG, "onCreate end");
		}
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DBG) {
			android.util.Log.d(TAG, "onStartCommand start");
		}

		int ret = super.onStartCommand(intent, flags, startId);

		if (DBG) {
			android.util.Log.d(TAG, "onStartCommand end");
		}
		return ret;
	}


	/**
	 * Releases both players after the framework teardown; in debug builds a toast announces the
	 * destruction.
	 */
	@Override
	public void onDestroy() {
		if (DBG) {
			android.util.Log.d(TAG, "onDestroy start");
		}
		super.onDestroy();
		finishMediaPlayer();

		if (mLog.isDebug()) {
			Toast.makeText(getApplicationContext(), " Service is Destroy ",
					Toast.LENGTH_SHORT).show();
		}
		if (DBG) {
			android.util.Log.d(TAG, "onDestroy end");
		}
	}


	/**
	 * Asks the service to stop when clients unbind; onDestroy then releases the players.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		if (DBG) {
			android.util.Log.d(TAG, "onUnbind start");
		}
		stopSelf();
		boolean ret = super.onUnbind(intent);
		if (DBG) {
			android.util.Log.d(TAG, "onUnbind end");
		}
		return ret;
	}

	@Override
	public void onRebind(Intent intent) {
		if (DBG) {
			android.util.Log.d(TAG, "onRebind start");
		}
		super.onRebind(intent);
		if (DBG) {
			android.util.Log.d(TAG, "onRebind end");
		}
	}

 
	/*
	 * AudioManager を取得する
	 */
	protected AudioManager getAudioManager() {
		if (DBG) {
			android.util.Log.d(TAG, "getAudioManager start");
		}
		// The focus listener is created together with the manager, so code that passes
		// mOnAudioFocusChangeListener must call getAudioManager first; doPlay does so in the same
		// expression, since the call target is evaluated before its arguments.
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			mOnAudioFocusChangeListener = new MediaOnAudioFocusChangeListener();
		}
		if (DBG) {
			android.util.Log.d(TAG, "getAudioManager end");
		}
		return mAudioManager;
	}
 
 
	/**
	 * Lazily builds a listener that restores full volume when the map fragment reports its sound
	 * has stopped; other fragments and the active case are left to doPlay, which applies
	 * attenuation itself.
	 */
	protected HomeActivity.ISoundActiveChangeListener getSoundActiveChangeListener() {
		if (DBG) {
			android.util.Log.d(TAG, "getSoundActiveChangeListener start");
		}
		if (mSoundActiveChangeListener == null) {
			mSoundActiveChangeListener = new HomeActivity.ISoundActiveChangeListener() {
				@Override
				public void onChange(int fragmentViewId, boolean isSoundActive) {
					if (fragmentViewId == R.id.home_frag_map) {
						if (!isSoundActive) {
							doAttenuation(false);
						}
					}
				}
			};
		}
		if (DBG) {
			android.util.Log.d(TAG, "getSoundActiveChangeListener end");
		}
		return mSoundActiveChangeListener;
	}
  

	/**
	 * Restores state by re-reading the selected source through onSelectMusic(true), which also
	 * rebuilds the shuffle list and moves the station top index to the list end.
	 */
	public void loadPrevValues() {
		if (DBG) {
			android.util.Log.d(TAG, "loadPrevValues start");
		}
		onSelectMusic();
		if (DBG) {
			android.util.Log.d(TAG, "loadPrevValues mSourceItem = " + mSourceItem);
		}
		if (DBG) {
			android.util.Log.d(TAG, "loadPrevValues end");
		}
	}
 

	/**
	 * Saves the selected source and the application's isAuthYoutube flag; on API 21 and later, for
	 * the service tested below and an existing audio player, the player's duration is stored first
	 * for the center plate layout.
	 */
	public void savePrevValues() {
		if (DBG) {
			android.util.Log.d(TAG, "savePrevValues start");
		}

		if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
			MediaSourceItem mediaSourceItem = MediaSourceManager.getSelectedSource();
			if (mediaSourceItem != null && mediaSourceItem.equalsService("stitcher")
					&& mMediaPlayer != null) {
				int lastDuration = mMediaPlayer.getDuration();
				MediaPlaybackCenterPlateLayout.setLastDurationToPref(getApplicationContext(), lastDuration);
			}
		}
		// An IOException from saving also skips storing the auth flag, since both share one try
		// block.
		try {
			MediaSourceManager.save(getApplicationContext());

			boolean authYoutube = ((CustomApplication) getApplication()).isAuthYoutube();
			MediaYtUtil.setBeforeAuth(getApplicationContext(), authYoutube);

		} catch (IOException e) {
			e.printStackTrace();
		}
		if (DBG) {
			android.util.Log.d(TAG, "savePrevValues end");
		}
	}


	public void setIsStopPlayback(boolean isStopPlayback) {
		if (DBG) {
			android.util.Log.d(TAG, "setIsStopPlayback start");
		}
		if (DBG) {
			android.util.Log.d(TAG, "stop[" + isStopPlayback + "]");
		}
		mIsStopPlayback = isStopPlayback;
		if (DBG) {
			android.util.Log.d(TAG, "setIsStopPlayback end");
		}
	}

	/**
	 * Asks the source's list for its playback item, which can differ from mPlaybackItem: the list
	 * holds the requested entry with details copied in, while mPlaybackItem holds the reply
	 * object. Returns null when there is no source or list.
	 */
	public MediaListItem getPlaybackData() {
		if (DBG) {
			android.util.Log.d(TAG, "getPlaybackData start");
		}
		MediaListItem playbackItem = null;

		if (mSourceItem != null) {
			MediaZyprList list = mSourceItem.getZyprList();

			if (list != null) {
				playbackItem = list.getPlaybackItem();
			}
		}

		if (DBG) {
			android.util.Log.d(TAG, "getPlaybackData end");
		}
		return playbackItem;
	}


	/**
	 * Position of that item in the list now in use (shuffled or not), or -1 when either is missing
	 * or the item is absent; indexOf relies on the items' equals.
	 */
	public int getPlaybackDataIndex() {
		if (DBG) {
			android.util.Log.d(TAG, "getPlaybackDataIndex start");
		}
		int ret = -1;
		List<MediaListItem> list = getCurrentMusicItemList();
		MediaListItem item = getPlaybackData();
		if (list != null && item != null) {
			ret = list.indexOf(item);
		}
		if (DBG) {
			android.util.Log.d(TAG, "getPlaybackDataIndex end");
		}
		return ret;
	}


	public MediaListItem getPlaybackItemData() {
		return mPlaybackItem;
	}


	 public MediaListItem gePreviouslyItem() {
		 return mPreviouslyItem;
	 }


	/**
	 * Sets mPlaybackItem directly without any fetch; on the video path the old item is kept as
	 * previous first, and for a YoutubeManager source mYtPlaybackItem is kept in step.
	 */
	public void setPlaybackItemData(MediaListItem item) {
		if (DBG) {
			android.util.Log.d(TAG, "setPlaybackItemData start");
		}
		MediaSourceItem source = mSourceItem;

		if (LocalVideoManager.isSelectedVideo(source)) {
			mPreviouslyItem = mPlaybackItem;
		}
 
		mPlaybackItem = item;

		if( YoutubeManager.isSelectedYoutube(source) ) {
			mYtPlaybackItem = mPlaybackItem;
		}
		if (DBG) {
			android.util.Log.d(TAG, "setPlaybackItemData end");
		}
	}
 
	/**
	 * Returns false when moving on needs more stations to be fetched first; callers then report a
	 * load with a null item.
	 */
	public boolean doNextMusicPlayback() {
		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			return doNextMusicPlayback_V();
		} else {
			return doNextMusicPlayback_M();
		}
	}

	/**
	 * For the station-list service tested below with actions, skips forward over disliked items
	 * and fetches more stations when the scan or the current position reaches
	 * mStationListTopIndex; every other case loads getNextPlaybackMusic directly.
	 */
	private boolean doNextMusicPlayback_M() {
		if (DBG) {
			android.util.Log.d(TAG, "doNextMusicPlayback_M start");
		}
		boolean ret = true;

		if (mSourceItem != null && mSourceItem.equalsService("rdio")) {
			MediaZyprList list = mSourceItem.getZyprList();
			if (list == null || list.getActions() == null) {
				setPlaybackData(getNextPlaybackMusic());

				// audio focusの state に変更をかける
				if (mOnAudioFocusChangeListener != null) {
					mOnAudioFocusChangeListener.onPlay();
				}
			} else {
				int index = getPlaybackDataIndex();
				List<MediaListItem> listP = getCurrentMusicItemList();

				MediaListItem item = getNextPlaybackMusic();
				// go to find the next not dislike item
				boolean dummyFlg = false;
				// Steps forward with wrap-around past disliked items, checking each item's index
				// against the top index before moving on. Example: 5 items, top index 2, next item
				// at 4 disliked: idx wraps to 0, then 1, then 2; if item 2 is disliked too, its
				// index equals the top index and the loop breaks to fetch more.
				while (item != null && item.isDisLiked()) {
					int idx = listP.indexOf(item);
					if (idx == getStationListTopIndex()) {
						dummyFlg = true;
						break; //  go to load next list
					}
					if (idx < listP.size() - 1) {
						idx++;
					} else {
						idx = 0;
					}
					item = listP.get(idx);
				}

				// Fetching is asynchronous, so false is returned now and queryNextMusic later
				// plays the first new item itself.
				if (dummyFlg) {
					queryNextStations();
					ret = false;
				} else if (mStationListTopIndex != index) {
					setPlaybackData(item);
					// audio focusの state に変更をかける
					if (mOnAudioFocusChangeListener != null) {
						mOnAudioFocusChangeListener.onPlay();
					}

				} else { //  get further more stations
					queryNextStations();
					ret = false;
				}
			}


		} else {
			setPlaybackData(getNextPlaybackMusic());

			// audio focusの state に変更をかける
			if (mOnAudioFocusChangeListener != null) {
				mOnAudioFocusChangeListener.onPlay();
			}
		}

		if (DBG) {
			android.util.Log.d(TAG, "doNextMusicPlayback_M end");
		}
		return ret;
	}

	/**
	 * Same as the audio variant but without the dislike scan; at the top index it returns false
	 * without requesting more stations.
	 */
	private boolean doNextMusicPlayback_V() {
		if (DBG) {
			android.util.Log.d(TAG, "doNextMusicPlayback_V start");
		}
		boolean ret = true;

		if (mSourceItem != null && mSourceItem.equalsService("rdio")) {
			MediaZyprList list = mSourceItem.getZyprList();
			if (list == null || list.getActions() == null) {
				setPlaybackData(getNextPlaybackMusic());

				// audio focusの state に変更をかける
				if (mOnAudioFocusChangeListener != null) {
					mOnAudioFocusChangeListener.onPlay();
				}
			} else {
				int index = getPlaybackDataIndex();
				List<MediaListItem> listP = getCurrentMusicItemList();
				MediaListItem item = getNextPlaybackMusic();
				// go to find the next station
				if (mStationListTopIndex != index) {
					setPlaybackData(item);

					// audio focusの state に変更をかける
					if (mOnAudioFocusChangeListener != null) {
						mOnAudioFocusChangeListener.onPlay();
					}

				} else {
					ret = false;
				}
			}
		} else {
			setPlaybackData(getNextPlaybackMusic());
			// audio focusの state に変更をかける
			if (mOnAudioFocusChangeListener != null) {
				mOnAudioFocusChangeListener.onPlay();
			}
		}
		if (DBG) {
			android.util.Log.d(TAG, "doNextMusicPlayback_V end");
		}
		return ret;
	}

	public boolean doPrevMusicPlayback() {
		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			return doPrevMusicPlayback_V();
		} else {
			return doPrevMusicPlayback_M();
		}
	}

	/**
	 * Picks the previous item, then walks backward with wrap-around past disliked items, stopping
	 * at mStationListTopIndex so a fully disliked list cannot loop forever; the last item examined
	 * plays even if disliked. Always returns true.
	 */
	private boolean doPrevMusicPlayback_M() {
		if (DBG) {
			android.util.Log.d(TAG, "doPrevMusicPlayback_M start");
		}
		MediaListItem item = getPrevPlaybackMusic();
		List<MediaListItem> list = getCurrentMusicItemList();
		// Go to find the first not dislike item(backward)
		while (item != null && item.isDisLiked()) {

			// Example: 4 items, top index 1, previous item at 0 disliked: idx wraps to 3; if 3 is
			// disliked idx becomes 2, and if 2 is disliked idx becomes 1, which equals the top
			// index, so the loop ends with item 2 still chosen.
			int idx = list.indexOf(item);
			if (idx > 0) {
				idx--;
			} else {
				idx = list.size() - 1;
			}

			// prevent dead loop
			if (idx == getStationListTopIndex()) {
				break;
			}
			item = list.get(idx);
		}

		setPlaybackData(item);

		// audio focusの state に変更をかける
		if (mOnAudioFocusChangeListener != null) {
			mOnAudioFocusChangeListener.onPlay();
		}

		if (DBG) {
			android.util.Log.d(TAG, "doPrevMusicPlayback_M end");
		}
		return true;
	}

	/**
	 * No dislike scan on the video path; the previous item is loaded as is.
	 */
	private boolean doPrevMusicPlayback_V() {
		if (DBG) {
			android.util.Log.d(TAG, "doPrevMusicPlayback_V start");
		}
		MediaListItem item = getPrevPlaybackMusic();

		setPlaybackData(item);

		// audio focusの state に変更をかける
		if (mOnAudioFocusChangeListener != null) {
			mOnAudioFocusChangeListener.onPlay();
		}
		if (DBG) {
			android.util.Log.d(TAG, "doPrevMusicPlayback_V end");
		}
		return true;
	}


	public void setPlaybackData(MediaListItem item) {
		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			setPlaybackData_V(item);
		} else {
			setPlaybackData_M(item);
		}
	}
 
	/**
	 * Requests full details for item and, on the matching reply, stores them in the source list
	 * and mPlaybackItem, then notifies the listener or, with none attached, plays or stops the
	 * service. The request is issued from a posted runnable, so the mRequestNo for this call is
	 * assigned later on the handler thread.
	 */
	private void setPlaybackData_M(final MediaListItem item) {
		if (DBG) {
			android.util.Log.d(TAG, "setPlaybackData_M start");
		}
		mEpisodeItem = null;
		mEpisodeList = null;
		// In shuffle mode 22 with no start index yet, the item chosen now becomes the start index
		// that onCompletion_M uses to detect a full cycle.
		if (mShuffle == 22) {
			if (mStartIndexInShuffleList < 0) {
				List<MediaListItem> list = getMusicShuffleList();
				if (list != null) {
					mStartIndexInShuffleList = list.indexOf(item);
				}
			}
		}

		// Captured now, so the reply updates the list of the source that was current at request
		// time even if mSourceItem changes meanwhile.
		final MediaSourceItem sourceItem = mSourceItem;

		if (YoutubeManager.isSelectedYoutube(sourceItem)) {
			if (DBG) {
				android.util.Log.d(TAG, "setPlaybackData_M youtube set item :" + (item != null ? item
						.getMainText() : ""));
			}
			MediaFragment.setTrack();
			mYtPlaybackItem = item;
		}

		final String sourceName = sourceItem != null ? sourceItem.getServiceName() : "";

		MediaManager.IMediaCallback callback = new MediaManager.IMediaCallback() {
			@Override
			public boolean onPostResult(final long requestNo, int requestCode, final Object result) {
				if (DBG) {
					android.util.Log.d(TAG, "setPlaybackData_M.onPostResult requestNo :" + requestNo + ":" +
							mRequestNo);
				}
				// Replies to superseded requests are ignored entirely, including the loading and
				// source-select flags.
				if (mRequestNo == requestNo) {
					mIsLoadingMusic = false;

					if (result instanceof MediaZyprList) {
						MediaZyprList list = (MediaZyprList) result;

						if (list.size() > 0) {
							MediaListItem itemResponse = list.get(0);

							if (itemResponse instanceof MediaListItem) {
								if (sourceItem != null) {
									MediaZyprList listCurrent = sourceItem.getZyprList();

									if (listCurrent != null) {
										// The requested item takes the reply's details and becomes
										// the list's playback item, while mPlaybackItem takes the
										// reply object itself, and only while the captured source
										// still has the current service name.
										item.setItemDetails((MediaListItem) itemResponse);
										listCurrent.setPlaybackItem(item);
										if (sourceItem.getServiceName().equals(mSourceItem.getServiceName())) {
											mPlaybackItem = (MediaListItem) itemResponse;
										}

										if (mStatusChagneListener != null) {
											// インターネットラジオはメタデータ取得後に通知する
											if (MediaUtil.isMediaTypeInternetRadio(sourceItem)) {
												mPlaybackThread = new PlaybackThread(new Runnable() {
													@Override
													public void run() {
														if (mStatusChagneListener != null) {
															mStatusChagneListener.onMusicSet(sourceName, mPlaybackItem);
														}
													}
												});
												mPlaybackThread.start();
											} else {
												mStatusChagneListener.onMusicSet(sourceName, (MediaListItem) itemResponse);
											}
										} else {
											// No listener attached: the service either stops
											// itself or starts the new item directly.
											if (mIsStopPlayback) {
												stopSelf();
											} else {
												doPlayNewMusic();
											}
										}
									}
								}
							}
						}
					}
					// Even an empty or non-list reply ends the source-select window.
					setSourceSelect(false);
				}
				return false;
			}

			@Override
			public void onError(long requestNo, int requestCode) {
				if (mRequestNo == requestNo) {
					if (mStatusChagneListener != null) {
						mStatusChagneListener.onError(sourceName, requestCode);
					}
					setSourceSelect(false);
				}
			}
		};

		// onMusicLoad goes out before the request, so the UI can show loading while the fetch
		// runs.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mStatusChagneListener != null) {
					mStatusChagneListener.onMusicLoad(sourceName, item);
				}

				mIsLoadingMusic = true;
				mRequestNo = MediaManager.requestItmGet(getApplicationContext(), mSourceItem, item, callback);

			}
		});

		if (DBG) {
			android.util.Log.d(TAG, "setPlaybackData_M end");
		}
	}

	/**
	 * Video counterpart: applies the reply to the list of the current mSourceItem rather than a
	 * captured one, always moves the old mPlaybackItem into mPreviouslyItem, and with no listener
	 * stops the VideoView instead of the service.
	 */
	private void setPlaybackData_V(final MediaListItem item) {
		if (DBG) {
			android.util.Log.d(TAG, "setPlaybackData_V start");
		}
		final MediaSourceItem sourceItem = mSourceItem;
		final String sourceName = sourceItem != null ? sourceItem.getServiceName() : "";

		MediaManager.IMediaCallback callback = new MediaManager.IMediaCallback() {
			@Override
			public boolean onPostResult(long requestNo, int requestCode, final Object result) {
				if (mRequestNo == requestNo) {
					mIsLoadingMusic = false;
					if (result instanceof MediaZyprList) {
						MediaZyprList list = (MediaZyprList) result;

						if (list.size() > 0) {
							MediaListItem itemResponse = list.get(0);

							if (itemResponse instanceof MediaListItem) {
								if (mSourceItem != null) {
									MediaZyprList listCurrent = mSourceItem.getZyprList();

									if (listCurrent != null) {
										item.setItemDetails((MediaListItem) itemResponse);
										listCurrent.setPlaybackItem(item);
										mPreviouslyItem = mPlaybackItem;
										mPlaybackItem = (MediaListItem) itemResponse;

										if (mStatusChagneListener != null) {
											mStatusChagneListener.onMusicSet(sourceName, (MediaListItem) itemResponse);
										} else {
											if (mIsStopPlayback) {
												mVideoView.stopPlayback();
											} else {
												doPlayNewMusic();
											}
										}
									}
								}
							}
						}
					}
					setSourceSelect(false);
				}
				return false;
			}

			@Override
			public void onError(long requestNo, int requestCode) {
				if (mRequestNo == requestNo) {
					if (mStatusChagneListener != null) {
						mStatusChagneListener.onError(sourceName, requestCode);
					}
					setSourceSelect(false);
				}
			}
		};

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mStatusChagneListener != null) {
					mStatusChagneListener.onMusicLoad(sourceName, item);
				}

				mIsLoadingMusic = true;
				mRequestNo = MediaManager.requestItmGet(getApplicationContext(), mSourceItem, item, callback);

			}
		});

		if (DBG) {
			android.util.Log.d(TAG, "setPlaybackData_V end");
		}
	}

	/**
	 * Variant for an explicit source: the source name in callbacks and the list updated on reply
	 * come from sourceItem, while the request itself still uses mSourceItem. mPlaybackItem is
	 * replaced only while a YoutubeManager source is selected, and mIsSourceSelect is left
	 * unchanged.
	 */
	public void setPlaybackData(final MediaListItem item, final MediaSourceItem sourceItem) {
		if (DBG) {
			android.util.Log.d(TAG, "setPlaybackData (2) start");
		}
		mEpisodeItem = null;
		mEpisodeList = null;
		if (mShuffle == 22) {
			if (mStartIndexInShuffleList < 0) {
				List<MediaListItem> list = getMusicShuffleList();
				if (list != null) {
					mStartIndexInShuffleList = list.indexOf(item);
				}
			}
		}

		if (YoutubeManager.isSelectedYoutube(mSourceItem)) {
			if (DBG) {
				android.util.Log.d(TAG, "setPlaybackData (2) youtube set item :" + (item != null ? item.getMainText() : ""));
			}
			MediaFragment.setTrack();
			mYtPlaybackItem = item;
		}

		final String sourceName = sourceItem != null ? sourceItem.getServiceName() : "";

		MediaManager.IMediaCallback callback = new MediaManager.IMediaCallback() {
			@Override
			public boolean onPostResult(final long requestNo, int requestCode, final Object result) {
				if (DBG) {
					android.util.Log.d(TAG, "setPlaybackData.onPostResult (2) requestNo :" + requestNo + ":" +
							mRequestNo);
				}
				if (mRequestNo == requestNo) {
					mIsLoadingMusic = false;

					if (result instanceof MediaZyprList) {
						MediaZyprList list = (MediaZyprList) result;

						if (list.size() > 0) {
							MediaListItem itemResponse = list.get(0);

							if (itemResponse instanceof MediaListItem) {
								if (sourceItem != null) {
									MediaZyprList listCurrent = sourceItem.getZyprList();

									if (listCurrent != null) {
										item.setItemDetails((MediaListItem) itemResponse);
										listCurrent.setPlaybackItem(item);

										if (YoutubeManager.isSelectedYoutube(mSourceItem)) {
											mPlaybackItem = (MediaListItem) itemResponse;
										}

										if (mStatusChagneListener != null) {
											mStatusChagneListener.onMusicSet(sourceName, (MediaListItem) itemResponse);
										} else {
											if (mIsStopPlayback) {
												stopSelf();
											} else {
												doPlayNewMusic();
											}
										}
									}
								}
							}
						}
					}
				}
				return false;
			}

			@Override
			public void onError(long requestNo, int requestCode) {
				if (mRequestNo == requestNo) {
					if (mStatusChagneListener != null) {
						mStatusChagneListener.onError(sourceName, requestCode);
					}
				}
			}
		};

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mStatusChagneListener != null) {
					mStatusChagneListener.onMusicLoad(sourceName, item);
				}

				mIsLoadingMusic = true;
				mRequestNo = MediaManager.requestItmGet(getApplicationContext(), mSourceItem, item, callback);

			}
		});

		if (DBG) {
			android.util.Log.d(TAG, "setPlaybackData (2) end");
		}
	}

	/**
	 * Asks MediaManager for more stations using the current list's actions, one query at a time
	 * and only for the service tested below. On the matching reply each new item is marked as a
	 * station and written into the ring of slots after mStationListTopIndex, the shuffle copy is
	 * rebuilt without resetting the top index, and the first new item is loaded and played.
	 */
	protected void queryNextMusic() {
		if (DBG) {
			android.util.Log.d(TAG, "queryNextMusic start");
		}
		if (mRequestNoQueryNext <= 0 && mSourceItem != null && mSourceItem.equalsService("rdio")) {
			final MediaZyprList listOrg = mSourceItem.getZyprList();
			MediaListItem item = new MediaAnonymityItem();

			if (listOrg != null) {
				item.put("actions", listOrg.getActions());
			}
 
			mRequestNoQueryNext = MediaManager.queryNextMusic(getApplicationContext(), item, new MediaManager.IMediaCallback() {
				@Override
				public boolean onPostResult(long requestNo, int requestCode, final Object result) {
					if (mRequestNoQueryNext == requestNo) {

						if (result instanceof MediaZyprList) {
							MediaZyprList listTemp = (MediaZyprList) result;

							if (listTemp != null && !listTemp.isEmpty()) {
								for (MediaListItem item : listTemp) {
									item.setStationInRdio(true);
								}
								MediaZyprList listCurrent = mSourceItem.getZyprList();

								// insert into next to current index
								for (int i = 0; i < listTemp.size(); i++) {
									MediaListItem item = listTemp.get(i);

									mStationListTopIndex++;
									// wrap around at STATION_MUSICLIST_SIZE_MAX
									if (mStationListTopIndex >= STATION_MUSICLIST_SIZE_MAX) {
										mStationListTopIndex = 0;
									}

									if (mStationListTopIndex < listCurrent.size()) {
										listCurrent.set(mStationListTopIndex, item);
									} else {
										listCurrent.add(item);
									}
								}

								// false keeps the top index just advanced, which
								// onSelectMusic(true) would move to the list end.
								onSelectMusic(false);

								setPlaybackData(listTemp.get(0));
								if (mOnAudioFocusChangeListener != null) {
									mOnAudioFocusChangeListener.onPlay();
								}
							}
						}
						// Cleared only for the matching reply; onError does nothing, so after an
						// error the number stays set until onSelectMusic clears it.
						mRequestNoQueryNext = 0;
					}
					return false;
				}

				@Override
				public void onError(long requestNo, int requestCode) {
					//必要なし
				}
			});
		}
		if (DBG) {
			android.util.Log.d(TAG, "queryNextMusic end");
		}
	}

	/**
	 * Requests more stations only when the current list carries actions.
	 */
	public void queryNextStations() {
		if (mSourceItem != null && mSourceItem.equalsService("rdio")) {
			MediaZyprList list = mSourceItem.getZyprList();

			if (list != null) {
				if (list.getActions() != null) {
					queryNextMusic();
				}
			}
		}
	}
 
	/**
	 * Switches to the source now selected in MediaSourceManager. On the calling thread it clears
	 * the playback item, opens the source-select window, cuts the old station list down to its
	 * playing item, resets repeat and shuffle and tears down the old video screen or audio player;
	 * an executor task then finishes the players again and loads the new source's playback item.
	 */
	public void onSelectSource() {
		if (DBG) {
			android.util.Log.d(TAG, "onSelectSource start");
		}

		// Kept so the video path can restore it as the previous item after the switch.
		final MediaListItem oldMediaListItem = mPlaybackItem;
		mPlaybackItem = null;
		setSourceSelect(true);

		final MediaSourceItem preSource = mSourceItem;
		if (DBG) {
			android.util.Log.d(TAG, "onSelectSource preSource : " + ((mSourceItem != null) ? mSourceItem.getServiceName() : "null"));
		}
		// Zeroing the request number makes replies to requests made for the old source mismatch
		// and be dropped.
		mRequestNo = 0;

		// Compared by reference: reselecting the same source object keeps its list and top index.
		if (mSourceItem != null && mSourceItem != MediaSourceManager.getSelectedSource()) {
			if (mSourceItem.equalsService("rdio")) {
				MediaZyprList list = mSourceItem.getZyprList();
				if (list != null && list.getActions() != null) {
					MediaListItem item = list.getPlaybackItem();

					// Leaving the source keeps only its playing item in its list.
					list.clear();
					list.add(item);
				}
			}
			mStationListTopIndex = -1;
		}

		mSourceItem = MediaSourceManager.getSelectedSource();
		if (DBG) {
			android.util.Log.d(TAG, "onSelectSource newSource : " + ((mSourceItem != null) ? mSourceItem.getServiceName() : "null"));
		}

		// The top index of a new source starts at its last slot, so queryNextMusic writes after
		// the existing entries.
		if (mStationListTopIndex < 0 && mSourceItem != null && mSourceItem.getZyprList() != null) {
			mStationListTopIndex = mSourceItem.getZyprList().size() - 1;
		}

		// A previous video source is unloaded from the screen before repeat and shuffle are reset.
		if (preSource != mSourceItem) {
			if (LocalVideoManager.isSelectedVideo(preSource)) {
				initScreen(false);
			}
		}

		// Repeat and shuffle go back to 11 and 21 and, through the setters, are written into the
		// newly selected source too.
		setRepeat(11);
		setShuffle(21);

		// A previous audio source is finished here, before the background task runs.
		if (preSource != mSourceItem) {
			if (!LocalVideoManager.isSelectedVideo(preSource)) {
				finishMediaPlayer();
			}
		}

		// Runs off the main thread; the item request itself is still posted back to mHandler by
		// setPlaybackData.
		MediaManager.EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				if (DBG) {
					android.util.Log.d(TAG, "onSelectSource.sourceChangeRunnable start");

				}
				// finishMediaPlayer runs again on the executor thread before the new item is
				// loaded.
				finishMediaPlayer();

				// Leaving a video source forces the status to stopped.
				if (LocalVideoManager.isSelectedVideo(preSource)) {
					mMediaStatus = MEDIA_STATUS_STOP;
				}

				if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
					mPreviouslyItem = oldMediaListItem;
					setNotLVResumeTime(false);
				}

				mPlaybackItem = null;

				MediaListItem item = null;
				if (mSourceItem != null) {
					MediaZyprList list = mSourceItem.getZyprList();
					if (list != null) {
						item = list.getPlaybackItem();
					}
				}

				if (item != null) {
					setPlaybackData(item);
				}
				if (DBG) {
					android.util.Log.d(TAG, "onSelectSource.sourceChangeRunnable end");
				}
			}
		});
		if (DBG) {
			android.util.Log.d(TAG, "onSelectSource end");
		}
	}

	public void onSelectMusic() {
		onSelectMusic(true);
	}

	/**
	 * queryNext true moves mStationListTopIndex to the last slot of the new list; false keeps it,
	 * as queryNextMusic needs after inserting stations.
	 */
	public void onSelectMusic(boolean queryNext) {
		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			onSelectMusic_V(queryNext);
		} else {
			onSelectMusic_M(queryNext);
		}
	}

	/**
	 * Adopts the selected source; when the service changed, the old source's list is cut to its
	 * playing item. The shuffle list is then rebuilt from the new list and shuffled.
	 */
	private void onSelectMusic_M(boolean queryNext) {
		if (DBG) {
			android.util.Log.d(TAG, "onSelectMusic_M start");
		}
		MediaSourceItem newSource = MediaSourceManager.getSelectedSource();
		// keep only the playing item of the previous source
		if (mSourceItem != null && newSource != null && !newSource.equalsService(mSourceItem.getServiceName())) {
			MediaListItem item = getPlaybackData();
			MediaZyprList list = mSourceItem.getZyprList();

			list.clear();
			list.add(item);
		}

		mSourceItem = newSource;
		mRequestNoQueryNext = 0;

		if (mSourceItem != null && mSourceItem.getZyprList() != null) {
			// doShuffleMusicList replaces this copy with its own shuffled one, except for a
			// YoutubeManager source, which keeps this unshuffled copy.
			List<MediaListItem> list = new MediaZyprList();

			list.addAll(mSourceItem.getZyprList());
			setMusicShuffleList(list);

			doShuffleMusicList();

			if (queryNext) {
				mStationListTopIndex = mSourceItem.getZyprList().size() - 1;
			}
		}
		if (DBG) {
			android.util.Log.d(TAG, "onSelectMusic_M end");
		}
	}

	/**
	 * Video variant: adopts the source and resets the query number and top index like the audio
	 * variant, but builds no shuffle list.
	 */
	private void onSelectMusic_V(boolean queryNext) {
		if (DBG) {
			android.util.Log.d(TAG, "onSelectMusic_V start");
		}
		MediaSourceItem newSource = MediaSourceManager.getSelectedSource();
		// keep only the playing item of the previous source
		if (mSourceItem != null && newSource != null && !newSource.equalsService(mSourceItem.getServiceName())) {
			MediaListItem item = getPlaybackData();
			MediaZyprList list = mSourceItem.getZyprList();

			list.clear();
			list.add(item);
		}

		mSourceItem = newSource;
		mRequestNoQueryNext = 0;

		if (mSourceItem != null && mSourceItem.getZyprList() != null) {
			MediaZyprList list = new MediaZyprList();
			list.addAll(mSourceItem.getZyprList());

			if (queryNext) {
				mStationListTopIndex = mSourceItem.getZyprList().size() - 1;
			}
		}

		if (DBG) {
			android.util.Log.d(TAG, "onSelectMusic_V end");
		}
	}

	public MediaListItem getEpisodeItem() {
		if (DBG) {
			android.util.Log.d(TAG, "getEpisodeItem start");
		}
		if (DBG) {
			android.util.Log.d(TAG, "getEpisodeItem end");
		}
		return mEpisodeItem;
	}

	/**
	 * Fetches details for an episode; the reply is applied only while mEpisodeList is set,
	 * becoming mEpisodeItem and the list's playback item. It shares mRequestNo with
	 * setPlaybackData, so the request issued last wins, and unlike setPlaybackData the request is
	 * sent at once and onMusicLoad follows it.
	 */
	public void setEpisodeItem(final MediaListItem item) {
		if (DBG) {
			android.util.Log.d(TAG, "setEpisodeItem start");
		}
		final String sourceName = mSourceItem != null ? mSourceItem.getServiceName() : "";
		mRequestNo = MediaManager.requestItmGet(getApplicationContext(), mSourceItem, item, new MediaManager.IMediaCallback() {
			@Override
			public boolean onPostResult(long requestNo, int requestCode, final Object result) {
				if (mRequestNo == requestNo) {
					if (result instanceof MediaZyprList) {
						MediaZyprList list = (MediaZyprList) result;

						if (list.size() > 0) {
							MediaListItem itemResponse = list.get(0);

							if (itemResponse instanceof MediaListItem) {
								if (mSourceItem != null && mEpisodeList != null) {
									item.setItemDetails((MediaListItem) itemResponse);
									mEpisodeList.setPlaybackItem(item);
									mEpisodeItem = (MediaListItem) itemResponse;

									if (mStatusChagneListener != null) {
										mStatusChagneListener.onMusicSet(sourceName, (MediaListItem) itemResponse);
									}
								}
							}
						}
					}
				}
				return false;
			}

			@Override
			public void onError(long requestNo, int requestCode) {
				if (mRequestNo == requestNo) {
					if (mStatusChagneListener != null) {
						mStatusChagneListener.onError(sourceName, requestCode);
					}
				}
			}
		});

		if (mStatusChagneListener != null) {
			mStatusChagneListener.onMusicLoad(sourceName, item);
		}
		if (DBG) {
			android.util.Log.d(TAG, "setEpisodeItem end");
		}
	}

	public List<MediaListItem> getEpisodeList() {
		if (DBG) {
			android.util.Log.d(TAG, "getEpisodeList start");
		}
		if (DBG) {
			android.util.Log.d(TAG, "getEpisodeList end");
		}
		return mEpisodeList;
	}

	/**
	 * Has to be set before setEpisodeItem's reply arrives, or that reply is discarded.
	 */
	public void setEpisodeList(MediaZyprList episodeList) {
		if (DBG) {
			android.util.Log.d(TAG, "setEpisodeList start");
		}
		mEpisodeList = episodeList;
		if (DBG) {
			android.util.Log.d(TAG, "setEpisodeList end");
		}
	}


	public List<MediaListItem> getMusicShuffleList() {
		if (DBG) {
			android.util.Log.d(TAG, "getMusicShuffleList start");
		}
		if (DBG) {
			android.util.Log.d(TAG, "getMusicShuffleList end");
		}
		return mMusicShuffleList;
	}


	public void setMusicShuffleList(List<MediaListItem> musicShuffleList) {
		if (DBG) {
			android.util.Log.d(TAG, "setMusicShuffleList start");
		}
		mMusicShuffleList = musicShuffleList;
		if (DBG) {
			android.util.Log.d(TAG, "setMusicShuffleList end");
		}
	}

	/**
	 * Starts the asynchronously prepared player as soon as it is ready.
	 */
	public void createStreamMediaPlayer() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		createStreamMediaPlayer(true);
	}

	/**
	 * isLollipopStitcherMediaPlayerStart only matters on the asynchronous path, where it decides
	 * whether the prepared player starts at once.
	 */
	public void createStreamMediaPlayer(boolean isLollipopStitcherMediaPlayerStart) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			createStreamMediaPlayer_V(isLollipopStitcherMediaPlayerStart);
		} else {
			createStreamMediaPlayer_M(isLollipopStitcherMediaPlayerStart);
		}
	}

	/**
	 * Builds and prepares a player for mPlaybackItem's stream URI, blocking the caller until
	 * prepare() ends or the watchdog gives up; synchronized, so concurrent creators run one after
	 * another. A YoutubeManager source gets no player, an item without a stream URI posts error 0,
	 * and a player whose item changed during prepare is released instead of stored.
	 */
	private synchronized void createStreamMediaPlayer_M(boolean isLollipopStitcherMediaPlayerStart) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		if (DBG) {
			android.util.Log.d(TAG, "createStreamMediaPlayer_M start isLollipopStitcherMediaPlayerStart[" + isLollipopStitcherMediaPlayerStart + "]");
		}

		// Checks the selected source in MediaSourceManager rather than mSourceItem; a
		// YoutubeManager source leaves mMediaPlayer null.
		if (YoutubeManager.isSelectedYoutube(MediaSourceManager.getSelectedSource())) {
			if (DBG) {
				android.util.Log.d(TAG, "createStreamMediaPlayer_M  end Youtube");
			}
			mMediaPlayer = null;
			return;
		}

		// The previous player is finished before the new one is built.
		finishMediaPlayer();
		final MediaListItem item = mPlaybackItem;
		final Uri uri = MediaUtil.getStreamUri(item);
		if (item != null && uri != null) {
			final MediaPlayer mediaPlayer = new MediaPlayer();
			// On API 21 and later for the service checked there, preparation is asynchronous and
			// the player is already stored, so this method ends.
			boolean isLollipop = createStreamMediaPlayerLollipopAndStitcher(mediaPlayer, item, isLollipopStitcherMediaPlayerStart);
			if (DBG) {
				android.util.Log.d(TAG, "isLollipop[" + isLollipop + "]");
			}
			if (isLollipop) {
				// 非同期で準備するためここで終了
				return;
			}
			// Listeners are created on first need and shared by every player this service builds.
			if (mOnCompletionListener == null) {
				mOnCompletionListener = new MediaOnCompletionListener();
			}
			if (mSeekCompletionListener == null) {
				mSeekCompletionListener = new MediaSeekConpleteionListener();
				mLog.d("*** mSeekCompletionListener new ***");
			}
			if (mOnErrorListener == null) {
				mOnErrorListener = new MediaOnErrorListener();
			}
			if (mOnInfoListener == null) {
				mOnInfoListener = new MediaOnInfoListener();
			}

			final MediaPlaybackService context = this;

			ExecutorService exSvc = MediaManager.EXECUTOR;

			// Prepares on the executor and records the exception instead of throwing it, so the
			// waiting thread can rethrow it.
			CustomRunnable runnable = new CustomRunnable() {
				@Override
				public Exception onExecute() {
					Exception ex = null;
					try {
						if (DBG) {
							android.util.Log.d(TAG, "uri[" + uri + "]");
						}
						// Listeners are attached only after a successful prepare, so a failed
						// prepare leaves a bare player to release.
						mediaPlayer.setDataSource(context, uri);
						mediaPlayer.prepare();
						mediaPlayer.setOnCompletionListener(mOnCompletionListener);
						mediaPlayer.setOnSeekCompleteListener(mSeekCompletionListener);
						mLog.d("*** set mSeekCompletionListener 4 ***");
						mediaPlayer.setOnErrorListener(mOnErrorListener);
						mediaPlayer.setOnInfoListener(mOnInfoListener);
					} catch (IllegalStateException e) {
						ex = e;
					} catch (final IOException e) {
						ex = e;
					}
					return ex;
				}
			};
			// Watchdog counts whole seconds and ends early once cancelled: 30 checks on API 21 and
			// later, 60 below, each after a one-second sleep.
			CustomRunnable runnableTimeout = new CustomRunnable() {
				@Override
				public Exception onExecute() {
					int second = 0;
					if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
						for (; second < TIME_OUT_SEC; ++second) {
							try {
								if (DBG) {
									android.util.Log.d(TAG, second + "秒経過");
								}
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (isCancel()) {
								return null;
							}
						}
					} else {
						for (; second < TIME_OUT_SEC * 2; ++second) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (DBG) {
								android.util.Log.d(TAG, "isCance()[" + isCancel() + "]");
							}
							if (isCancel()) {
								break;
							}
						}
					}
					return null;
				}
			};
			exSvc.execute(runnable);
			exSvc.execute(runnableTimeout);
			// Polls every 200 ms until either task completes; whichever finishes first decides the
			// outcome.
			while (!runnable.isComplete() && !runnableTimeout.isComplete()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			MediaPlayer oldMediaPlayer = mediaPlayer;
			// The watchdog finished first while prepare() is still running: the player is released
			// on the executor and the caller gets an IOException.
			if (!runnable.isComplete()) {
				exSvc.execute(new Runnable() {
					@Override
					public void run() {
						try {
							mediaPlayer.release();
						} catch (IllegalStateException e1) {
							e1.printStackTrace();
						}
					}
				});
				throw new IOException();
			}
			// Stops the watchdog, which ends at its next one-second check.
			runnableTimeout.cancel();
			try {
				// IllegalStateException and IOException from prepare() release the player and
				// propagate; any other recorded exception is only printed.
				runnable.throwException();
			} catch (IllegalStateException e) {
				mediaPlayer.release();
				throw e;
			} catch (final IOException e) {
				mediaPlayer.release();
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 準備中に再生アイテムが変わっていなければ採用する
			if (oldMediaPlayer != null) {
				if (item == mPlaybackItem) {
					mMediaPlayer = oldMediaPlayer;
				} else {
					oldMediaPlayer.release();
				}
			}
			// Set even when the player was released as stale.
			mIsPrepared = true;
		} else if (item != null && uri == null) {
			final String sourceName = mSourceItem != null ? mSourceItem.getServiceName() : "";
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mStatusChagneListener != null) {
						mStatusChagneListener.onError(sourceName, 0);
					}
				}
			});
		}

		if (DBG) {
			android.util.Log.d(TAG, "createStreamMediaPlayer_M end");
		}
	}

	/**
	 * Video counterpart of the watchdog flow without a MediaPlayer: the worker only logs the URI,
	 * and a timeout stops the VideoView instead of releasing a player. It returns at once while
	 * the selected source is video or a YoutubeManager source.
	 */
	private void createStreamMediaPlayer_V(boolean isLollipopStitcherMediaPlayerStart) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		if (DBG) {
			android.util.Log.d(TAG, "createStreamMediaPlayer_V start isLollipopStitcherMediaPlayerStart[" + isLollipopStitcherMediaPlayerStart + "]");
		}

		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			return;
		}
		if (YoutubeManager.isSelectedYoutube(mSourceItem)) {
			if (DBG) {
				android.util.Log.d(TAG, "createStreamMediaPlayer_V end Youtube");
			}
			return;
		}

		finishMediaPlayer();
		final MediaListItem item = mPlaybackItem;
		final Uri uri = MediaUtil.getStreamUri(item);
		if (item != null && uri != null) {
			if (mOnCompletionListener == null) {
				mOnCompletionListener = new MediaOnCompletionListener();
			}
			if (mOnErrorListener == null) {
				mOnErrorListener = new MediaOnErrorListener();
			}
			if (mOnInfoListener == null) {
				mOnInfoListener = new MediaOnInfoListener();
			}
			ExecutorService exSvc = MediaManager.EXECUTOR;

			CustomRunnable runnable = new CustomRunnable() {
				@Override
				public Exception onExecute() {
					Exception ex = null;
					try {
						if (DBG) {
							android.util.Log.d(TAG, "uri[" + uri + "]");
						}
					} catch (IllegalStateException e) {
						ex = e;
					}
					return ex;
				}
			};

			CustomRunnable runnableTimeout = new CustomRunnable() {
				@Override
				public Exception onExecute() {
					int second = 0;
					if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
						for (; second < TIME_OUT_SEC; ++second) {
							try {
								if (DBG) {
									android.util.Log.d(TAG, second + "秒経過");
								}
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (isCancel()) {
								return null;
							}
						}
					} else {
						for (; second < TIME_OUT_SEC * 2; ++second) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (DBG) {
								android.util.Log.d(TAG, "isCance()[" + isCancel() + "]");
							}
							if (isCancel()) {
								break;
							}
						}
					}
					return null;
				}
			};
			exSvc.execute(runnable);
			exSvc.execute(runnableTimeout);
			while (!runnable.isComplete() && !runnableTimeout.isComplete()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (!runnable.isComplete()) {
				exSvc.execute(new Runnable() {
					@Override
					public void run() {
						try {
							mVideoView.stopPlayback();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				});
				throw new IOException();
			}
			runnableTimeout.cancel();
			try {
				runnable.throwException();
			} catch (IllegalStateException e) {
				throw e;
			} catch (final IOException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (item != null && uri == null) {
			final MediaSourceItem sourceItem = mSourceItem;
			final String sourceName = sourceItem != null ? sourceItem.getServiceName() : "";
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mStatusChagneListener != null) {
						mStatusChagneListener.onError(sourceName, 0);
					}
				}
			});
		}

		if (DBG) {
			android.util.Log.d(TAG, "createStreamMediaPlayer_V end");
		}
	}

	/**
	 * Error state of the asynchronous path: its error listener sets this for any what other than
	 * -38, and its completion listener then reports an error instead of completing.
	 */
	boolean mIsLollipopStitcherOnErrored;
	/**
	 * Last what value seen by that error listener; reset to 0 for each new asynchronous player and
	 * on prepare. A completion right after -38 is treated neither as an error nor as a completion.
	 */
	int mWhatWhenLollipopStitcherOnErrored;

	/**
	 * This prepares the player with prepareAsync() for the service checked inside, on API 21 and
	 * later. It returns true only in that case. The player is stored in mMediaPlayer before
	 * preparation ends, with its own prepared, completion and error listeners. Exceptions from
	 * setDataSource or prepareAsync are printed, the player is released and error 0 is reported,
	 * but true is still returned.
	 */
	boolean createStreamMediaPlayerLollipopAndStitcher(MediaPlayer _mediaPlayer, MediaListItem _item, final boolean _isLollipopStitcherMediaPlayerStart) {
		boolean ret = false;
		if (_mediaPlayer == null) {
			return ret;
		}

 
		if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
			MediaSourceItem mediaSourceItem = MediaSourceManager.getSelectedSource();
			if (mediaSourceItem == null) {
				return ret;
			}
			if (!mediaSourceItem.equalsService("stitcher")) {
				return ret;
			}
			ret = true;

			mIsLollipopStitcherOnErrored = false;
			mWhatWhenLollipopStitcherOnErrored = 0;

			// Once prepared, it plays only when asked, after zeroing the start delay that doPlay
			// reads, and it always lowers the progress indicator.
			_mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (_isLollipopStitcherMediaPlayerStart) {
						// ここにタイムラグ調整を置く
						MediaDelayManager.getInstance().setDelay(0);
						doPlay();
					}
					//　通知
					if (mLollipopAndStitcherProgressCallback != null) {
						mLollipopAndStitcherProgressCallback.changeProgressStatusLollipopAndStitcher(false);
					}
					mWhatWhenLollipopStitcherOnErrored = 0;
				}
			});
			// Because the error listener returns false, MediaPlayer follows an error with
			// onCompletion, which is where the error is reported as code 0; a normal completion
			// goes to the shared MediaOnCompletionListener, created here if needed.
			_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (DBG) {
						android.util.Log.d(TAG, "#onCompletion mWhatWhenLollipopStitcherOnErrored["
								+ mWhatWhenLollipopStitcherOnErrored + "]");
					}
					if (mIsLollipopStitcherOnErrored) {
						MediaSourceItem mediaSourceItem = MediaSourceManager.getSelectedSource();
						if (mLollipopAndStitcherProgressCallback != null) {
							mLollipopAndStitcherProgressCallback.changeProgressStatusLollipopAndStitcher(false);
						}
						if (mStatusChagneListener != null) {
							mStatusChagneListener.onError(mediaSourceItem.getServiceName(), 0);
						}
					} else {
						if (mWhatWhenLollipopStitcherOnErrored == -38) {
							// what == -38 の後は完了扱いにしない
						} else {
							if (mOnCompletionListener == null) {
								mOnCompletionListener = new MediaOnCompletionListener();
							}
							mOnCompletionListener.onCompletion(mp);
						}
					}
				}
			});
			_mediaPlayer.setOnSeekCompleteListener(mSeekCompletionListener);
			mLog.d("*** set SeekCompletionListener 1 ***");
			_mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (DBG) {
						android.util.Log.d(TAG, "#onError what[" + what + "] extra[" + extra + "]");
					}
					if (what == -38) {
						// what == -38 はエラー扱いにしない
					} else {
						mIsLollipopStitcherOnErrored = true;
					}
					mWhatWhenLollipopStitcherOnErrored = what;
					return false;
				}
			});
			// Stored before setDataSource so that failLollipopStitcherPlayer can recognise and
			// clear it when setup fails.
			mMediaPlayer = _mediaPlayer;
			Context context = getApplicationContext();
			try {
				_mediaPlayer.setDataSource(context, MediaUtil.getStreamUri(_item));
				// Progress is raised only after setDataSource succeeds; the prepared,
				// errored-completion and failure paths lower it again.
				if (mLollipopAndStitcherProgressCallback != null) {
					mLollipopAndStitcherProgressCallback.changeProgressStatusLollipopAndStitcher(true);
				}
				_mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				failLollipopStitcherPlayer(_mediaPlayer);
			} catch (SecurityException e) {
				e.printStackTrace();
				failLollipopStitcherPlayer(_mediaPlayer);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				failLollipopStitcherPlayer(_mediaPlayer);
			} catch (IOException e) {
				e.printStackTrace();
				failLollipopStitcherPlayer(_mediaPlayer);
			}
		}
		return ret;
	}

	/**
	 * Undoes a failed asynchronous setup: clears mMediaPlayer only if it still refers to this
	 * player, releases the player, lowers progress and posts error 0.
	 */
	private void failLollipopStitcherPlayer(MediaPlayer player) {
		if (mMediaPlayer == player) {
			mMediaPlayer = null;
		}
		player.release();
		if (mLollipopAndStitcherProgressCallback != null) {
			mLollipopAndStitcherProgressCallback.changeProgressStatusLollipopAndStitcher(false);
		}
		final String sourceName = mSourceItem != null ? mSourceItem.getServiceName() : "";
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mStatusChagneListener != null) {
					mStatusChagneListener.onError(sourceName, 0);
				}
			}
		});
	}

	/**
	 * Synchronous helper using item.getUri() rather than the stream URI: prepares on the calling
	 * thread and releases the player before rethrowing any exception. Returns null for a null item
	 * or URI, and attaches listeners only after a successful prepare, even if they are still null.
	 */
	public MediaPlayer createMediaPlayer(MediaListItem item) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		if (DBG) {
			android.util.Log.d(TAG, "createMediaPlayer start");
		}
		MediaPlayer mediaPlayer = null;

		if (item != null && item.getUri() != null) {
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(this, item.getUri());
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer.release();
				throw e;
			} catch (RuntimeException e) {
				mediaPlayer.release();
				throw e;
			}
			mediaPlayer.setOnCompletionListener(mOnCompletionListener);
			mediaPlayer.setOnSeekCompleteListener(mSeekCompletionListener);
			mLog.d("*** set mSeekCompletionListener 2 ***");
			mediaPlayer.setOnErrorListener(mOnErrorListener);
		}
		if (DBG) {
			android.util.Log.d(TAG, "createMediaPlayer end");
		}
		return mediaPlayer;
	}

	/**
	 * Video sources return without building an episode player.
	 */
	public void createEpisodeMediaPlayer() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			return;
		}
		createEpisodeMediaPlayer(true);
	}

	/**
	 * Same watchdog flow as createStreamMediaPlayer_M, but for mEpisodeItem and its getUri(); an
	 * episode without a URI posts error 0.
	 */
	public void createEpisodeMediaPlayer(boolean isLollipopStitcherMediaPlayerStart) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		if (DBG) {
			android.util.Log.d(TAG, "createEpisodeMediaPlayer start");
		}
		finishMediaPlayer();

		final MediaListItem item = mEpisodeItem;
		if (item != null && item.getUri() != null) {

			final MediaPlayer mediaPlayer = new MediaPlayer();
			boolean isLollipop = createStreamMediaPlayerLollipopAndStitcher(mediaPlayer, mEpisodeItem, isLollipopStitcherMediaPlayerStart);
			if (isLollipop) {
				return;
			}
			if (mOnCompletionListener == null) {
				mOnCompletionListener = new MediaOnCompletionListener();
			}
			if (mOnErrorListener == null) {
				mOnErrorListener = new MediaOnErrorListener();
			}
			if (mOnInfoListener == null) {
				mOnInfoListener = new MediaOnInfoListener();
			}

			final MediaPlaybackService context = this;

			ExecutorService exSvc = MediaManager.EXECUTOR;

			CustomRunnable runnable = new CustomRunnable() {
				@Override
				public Exception onExecute() {
					Exception ex = null;
					try {
						mediaPlayer.setDataSource(context, item.getUri());
						mediaPlayer.prepare();
						mediaPlayer.setOnCompletionListener(mOnCompletionListener);
						mediaPlayer.setOnSeekCompleteListener(mSeekCompletionListener);
						mLog.d("*** set mSeekCompletionListener  ***");
						mediaPlayer.setOnErrorListener(mOnErrorListener);
						mediaPlayer.setOnInfoListener(mOnInfoListener);
					} catch (IllegalStateException e) {
						ex = e;
					} catch (final IOException e) {
						ex = e;
					}
					return ex;
				}
			};

			CustomRunnable runnableTimeout = new CustomRunnable() {
				@Override
				public Exception onExecute() {
					int second = 0;

					if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
						for (; second < TIME_OUT_SEC; ++second) {
							try {
								if (DBG) {
									android.util.Log.d(TAG, second + "秒経過");
								}
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (isCancel()) {
								return null;
							}
						}
					} else {
						for (; second < TIME_OUT_SEC * 2; ++second) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (isCancel()) {
								break;
							}
						}
					}
					return null;
				}
			};
			exSvc.execute(runnable);
			exSvc.execute(runnableTimeout);
			while (!runnable.isComplete() && !runnableTimeout.isComplete()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (!runnable.isComplete()) {
				exSvc.execute(new Runnable() {
					@Override
					public void run() {
						try {
							mediaPlayer.release();
						} catch (IllegalStateException e1) {
							e1.printStackTrace();
						}
					}
				});
				throw new IOException();
			}
			runnableTimeout.cancel();
			try {
				runnable.throwException();
			} catch (IllegalStateException e) {
				mediaPlayer.release();
				throw e;
			} catch (final IOException e) {
				mediaPlayer.release();
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Kept only if the episode did not change during prepare.
			if (item == mEpisodeItem) {
				mMediaPlayer = mediaPlayer;
			} else {
				mediaPlayer.release();
			}
		} else if (mEpisodeItem != null && mEpisodeItem.getUri() == null) {

			final MediaSourceItem sourceItem = mSourceItem;
			final String sourceName = sourceItem != null ? sourceItem.getServiceName() : "";

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mStatusChagneListener != null) {
						mStatusChagneListener.onError(sourceName, 0);
					}
				}
			});
		}

		if (DBG) {
			android.util.Log.d(TAG, "createEpisodeMediaPlayer end");
		}
	}

	/**
	 * Skipped while already playing; a YoutubeManager source always reports not playing from
	 * isPlaying_M, so it always passes.
	 */
	public void doPlay() {
		if (isPlaying()) { return; }

		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			doPlay_V();
		} else {
			doPlay_M();
		}
	}

	/**
	 * For a YoutubeManager source only the listener and attenuation are updated. Otherwise, with a
	 * stopped player and playback allowed, it tells the listener, requests focus and starts the
	 * player after the MediaDelayManager delay, reporting resume, repeat or playback by the
	 * previous status.
	 */
	private void doPlay_M() {
		if (DBG) {
			android.util.Log.d(TAG, "doPlay_M start");
		}
		if (YoutubeManager.isSelectedYoutube(mSourceItem)) {
			if (DBG) {
				android.util.Log.d(TAG, "doPlay_M end youtube : ");
			}
			MediaFragment.setTrack();

			if (mStatusChagneListener != null) {
				mStatusChagneListener.onPlayback(getSoundActiveChangeListener());
				// Lowers volume to 0.2 while the map reports active sound, else restores full
				// volume.
				doAttenuation(mStatusChagneListener.isSoundActiveInMap());
			}
			return;
		}

		final MediaPlayer player = getMediaPlayer();

		if (!mIsStopPlayback && player != null && !player.isPlaying()) {
			if (mStatusChagneListener != null) {
				mStatusChagneListener.onPlayback(getSoundActiveChangeListener());
				doAttenuation(mStatusChagneListener.isSoundActiveInMap());
			}

			// Focus goes through getAudioManager, so the focus listener exists before it is
			// passed.
			if (getAudioManager().requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				mHasAudioFocus = true;

				// Delay in milliseconds from MediaDelayManager; it is reset to 0 once used, so
				// later starts are immediate unless set again.
				long delay = MediaDelayManager.getInstance().getDelay();

				final MediaSourceItem preSource = mSourceItem;

				// audio focusの state に変更をかける
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Focus may have been given up during the delay, so it is requested again
						// without checking the result.
						if (!mHasAudioFocus) {
							getAudioManager().requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
						}

						// Marked prepared here as well, which lets onInfo_M act on this player's
						// events.
						mIsPrepared = true;
						mIsFinishedPlaying = false;
						MediaDelayManager.getInstance().setDelay(0);

						// Read again because the player may have been finished or replaced during
						// the delay.
						final MediaPlayer player = getMediaPlayer();

						if (player == null) {
							return;
						}

						player.start();

						// Example: previous status PAUSE reports onResume, PLAYING reports
						// onRepeat, STOP reports onPlayback.
						final int back = mMediaStatus;
						mMediaStatus = MEDIA_STATUS_PLAYING;
						AAMConnection.setMediaPlayerStatusIsPlay();

						final String sourceName = mSourceItem != null ? mSourceItem.getServiceName() : "";
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mStatusChagneListener != null) {
									if (back == MEDIA_STATUS_PAUSE) {
										mStatusChagneListener.onResume(sourceName, player);
									} else if (back == MEDIA_STATUS_PLAYING) {
										mStatusChagneListener.onRepeat(sourceName, player);
									} else {
										mStatusChagneListener.onPlayback(sourceName, player);
									}
								}
							}
						});
						if (mOnAudioFocusChangeListener != null) {
							mOnAudioFocusChangeListener.onPlay();
						}
						MediaFragment.setTrack();
					}
				}, delay);

			} else {
				// Focus refused: the player is not started, only the track display refreshes.
				MediaFragment.setTrack();
			}
		} else {
			if (DBG) {
				android.util.Log.d(TAG, "doPlay mIsStopPlayback = " + mIsStopPlayback);
			}
			if (DBG) {
				android.util.Log.d(TAG, "doPlay player = " + player);
			}
			if (DBG && player != null) {
				if (DBG) {
					android.util.Log.d(TAG, "doPlay player.isPlaying() = " + player.isPlaying());
				}
			}
		}
		if (DBG) {
			android.util.Log.d(TAG, "doPlay_M end");
		}
	}

	/**
	 * Video start needs a VideoView that is not playing, a loaded path and playback allowed; like
	 * the audio path it waits for the MediaDelayManager delay, and it clears mIsControlRestart
	 * before scheduling the start.
	 */
	private void doPlay_V() {
		if (DBG) {
			android.util.Log.d(TAG, "doPlay_V start");
		}
		if (YoutubeManager.isSelectedYoutube(mSourceItem)) {
			if (DBG) {
				android.util.Log.d(TAG, "doPlay_V end youtube");
			}
			return;
		}

		// hasVideoPath depends on mCurrentPath, which doPlayNewMusic_V or setVideoPath set.
		if (!mIsStopPlayback && mVideoView != null && !mVideoView.isPlaying() && hasVideoPath()) {
			if (mStatusChagneListener != null) {
				mStatusChagneListener.onPlayback(getSoundActiveChangeListener());
				doAttenuation(mStatusChagneListener.isSoundActiveInMap());
			}

			if (getAudioManager().requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				mHasAudioFocus = true;

				long delay = MediaDelayManager.getInstance().getDelay();

				mIsControlRestart = false;

				// audio focusの state に変更をかける
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {

						if (!mHasAudioFocus) {
							showToast("re: requestAudioFocus");
							getAudioManager().requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
						}

						if (mVideoView == null) {
							return;
						}

						mIsFinishedPlaying = false;
						MediaDelayManager.getInstance().setDelay(0);
		
						mVideoView.requestFocus();
						mVideoView.start();

						final int back = mMediaStatus;
						mMediaStatus = MEDIA_STATUS_PLAYING;
						AAMConnection.setMediaPlayerStatusIsPlay();

						final String sourceName = mSourceItem != null ? mSourceItem.getServiceName(): "";
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mStatusChagneListener != null) {
									if(back == MEDIA_STATUS_PAUSE) {
										// Video reports only resume or playback, with no player
										// object.
										mStatusChagneListener.onResume(sourceName, null);
									} else {
										mStatusChagneListener.onPlayback(sourceName, null);
									}
								}
							}
						});


						if (mOnAudioFocusChangeListener != null) {
							mOnAudioFocusChangeListener.onPlay();
						}
						MediaFragment.setTrack();
					}
				}, delay);

			} else {
				MediaFragment.setTrack();
			}
		}
		if (DBG) {
			android.util.Log.d(TAG, "doPlay_V end");
		}
	}

	/**
	 * Synchronized, and skipped when nothing is playing.
	 */
	public synchronized void doPause() {
		if (!isPlaying()) { return; }

		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			doPause_V();
		} else {
			doPause_M();
		}
	}


	/**
	 * Pauses a playing audio player, marks PAUSE and notifies on the handler; a YoutubeManager
	 * source is left alone.
	 */
	private synchronized void doPause_M() {
		if (DBG) {
			android.util.Log.d(TAG, "doPause_M start");
		}
		if (YoutubeManager.isSelectedYoutube(mSourceItem)) {
			if (DBG) {
				android.util.Log.d(TAG, "doPause_M end youtube");
			}
			return;
		}

		final MediaPlayer player = getMediaPlayer();

		if (player != null && player.isPlaying()) {
			player.pause();
			mMediaStatus = MEDIA_STATUS_PAUSE;
			AAMConnection.setMediaPlayerStatusIsPause();

			final String sourceName = mSourceItem != null ? mSourceItem.getServiceName()
					: "";
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mStatusChagneListener != null) {
						mStatusChagneListener.onPause(sourceName, player);
					}
				}
			});
		}

		if (DBG) {
			android.util.Log.d(TAG, "doPause_M end");
		}
	}



	/**
	 * Pauses the VideoView and saves its position for resuming; when the news screen reports
	 * active sound, the video is finished entirely rather than left paused.
	 */
	private synchronized void doPause_V() {
		if (DBG) {
			android.util.Log.d(TAG, "doPause_V start");
		}

		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
			
			// 再開のためのポジション保存
			VideoPlaybackManager.saveStopPosition(getApplicationContext(),
								mVideoView.getCurrentPosition(), mSourceItem);

			mMediaStatus = MEDIA_STATUS_PAUSE;
			AAMConnection.setMediaPlayerStatusIsPause();
			final String sourceName = mSourceItem != null ? mSourceItem.getServiceName() : "";
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mStatusChagneListener != null) {
						mStatusChagneListener.onPause(sourceName, null);
					}
				}
			});
			final boolean news = (mStatusChagneListener != null && mStatusChagneListener.isSoundActiveInNews()) ? true : false;
			if (DBG) {
				android.util.Log.d(TAG, "doPause_V News : " + news);
			}
			if (news) {
				finishMediaPlayer();
			}

		}

		if (DBG) {
			android.util.Log.d(TAG, "doPause_V end");
		}
	}

	/**
	 * Tells the listener sound has stopped, gives focus back and, on the video path, drops the
	 * video player reference so later volume changes do not reach it. Both finish methods and the
	 * focus-loss handler call it.
	 */
	public synchronized void abandonAudioFocus() {
		if (DBG) {
			android.util.Log.d(TAG, "abandonAudioFocus start");
		}
		if (mStatusChagneListener != null) {
			mStatusChagneListener.onPause(getSoundActiveChangeListener());
		}

		getAudioManager().abandonAudioFocus(mOnAudioFocusChangeListener);
		mHasAudioFocus = false;

		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			mMediaPlayerV = null;
		}
		if (DBG) {
			android.util.Log.d(TAG, "abandonAudioFocus end");
		}
	}


	/**
	 * isSoundActive true lowers volume to 0.2, false restores 1.0.
	 */
	protected void doAttenuation(boolean isSoundActive) {
		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			doAttenuation_V(isSoundActive);
		} else {
			doAttenuation_M(isSoundActive);
		}
	}


	private void doAttenuation_M(boolean isSoundActive) {
		if (DBG) {
			android.util.Log.d(TAG, "doAttenuation_M start");
		}
		final MediaPlayer player = getMediaPlayer();
		if (player != null) {
			if (isSoundActive) {
				player.setVolume(0.2F, 0.2F);
			} else {
				player.setVolume(1.0F, 1.0F);
			}
		} else { // youtube の場合
			// No audio player means the YoutubeManager path, which is given 20 and 100 where a
			// player takes 0.2 and 1.0.
			if (mYTManager != null) {
				if (isSoundActive) {
					mYTManager.setVolumeToJS(20);
				} else {
					mYTManager.setVolumeToJS(100);
				}
			}
		}

		if (DBG) {
			android.util.Log.d(TAG, "doAttenuation_M end");
		}
	}

	private void doAttenuation_V(boolean isSoundActive) {
		if (DBG) {
			android.util.Log.d(TAG, "doAttenuation_V start");
		}

		if (mMediaPlayerV != null) {
			if (isSoundActive) {
				mMediaPlayerV.setVolume(0.2F, 0.2F);
			} else {
				mMediaPlayerV.setVolume(1.0F, 1.0F);
			}
		}

		if (DBG) {
			android.util.Log.d(TAG, "doAttenuation_V end");
		}
	}

	/**
	 * MediaPlayer を取得する
	 */
	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}


	public VideoView getVideoView() {
		return mVideoView;
	}
 

	/**
	 * Tears down both paths on every call, whichever source is selected; each part skips its own
	 * player when absent but still marks focus lost.
	 */
	public synchronized void finishMediaPlayer() {
		final MediaSourceItem sourceItem = mSourceItem;
		finishMediaPlayer_M();
		finishMediaPlayer_V();
	}


	/**
	 * Detaches mMediaPlayer at once, stops it if playing and gives up focus, then posts onStop
	 * (only if it was playing or paused) followed by release, so the listener still receives an
	 * unreleased player.
	 */
	private synchronized void finishMediaPlayer_M() {
		if (DBG) {
			android.util.Log.d(TAG, "finishMediaPlayer_M start");
		}

		if (mMediaPlayer != null) {
			final MediaPlayer player = mMediaPlayer;
			mMediaPlayer = null;

			boolean needToUnLock = false;
			if (player.isPlaying()) {
				player.stop();
				mMediaStatus = MEDIA_STATUS_STOP;
				AAMConnection.setMediaPlayerStatusIsPause();
				needToUnLock = true;
			} else if (mMediaStatus == MEDIA_STATUS_PAUSE) {
				mMediaStatus = MEDIA_STATUS_STOP;
				needToUnLock = true;
			}
			// abandonAudioFocus also sends the listener onPause(listener) each time a player is
			// finished.
			abandonAudioFocus();
			mIsPrepared = false;
			final String sourceName = mSourceItem != null ? mSourceItem.getServiceName() : "";
			final boolean isCallBack = needToUnLock;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isCallBack && mStatusChagneListener != null) {
						mStatusChagneListener.onStop(sourceName, player);
					}
					player.release();
				}
			});
		}
		// Marks focus lost even without a player, which isPlayingOtherPlayer reads through
		// isFocus.
		if (mOnAudioFocusChangeListener != null) {
			mOnAudioFocusChangeListener.onFinish();
		}
		if (DBG) {
			android.util.Log.d(TAG, "finishMediaPlayer_M end");
		}
	}

	/**
	 * Stops the VideoView and clears the path; onStop is posted only if video was playing or
	 * paused, and mMediaStatus always ends at STOP.
	 */
	private synchronized void finishMediaPlayer_V() {
		if (DBG) {
			android.util.Log.d(TAG, "finishMediaPlayer_V start");
		}

		if (mVideoView != null) {
			MediaPlayer player = mMediaPlayerV;
			mMediaPlayerV = null;
			mCurrentPath = null;

			boolean needToUnLock = true;
			if (mVideoView.isPlaying()) {
				AAMConnection.setMediaPlayerStatusIsPause();
			} else if (mMediaStatus == MEDIA_STATUS_PAUSE) {
				mMediaStatus = MEDIA_STATUS_STOP;
			} else {
				needToUnLock = false;
			}

			// stop
			mVideoView.stopPlayback();
			mMediaStatus = MEDIA_STATUS_STOP;
			abandonAudioFocus();
			final String sourceName = mSourceItem != null ? mSourceItem.getServiceName() : "";
			final boolean isCallBack = needToUnLock;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isCallBack && mStatusChagneListener != null) {
						mStatusChagneListener.onStop(sourceName, null);
					}
				}
			});
		}
		if (mOnAudioFocusChangeListener != null) {
			mOnAudioFocusChangeListener.onFinish();
		}
		if (DBG) {
			android.util.Log.d(TAG, "finishMediaPlayer_V end");
		}
	}


	public boolean isPlaying() {
		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			return isPlaying_V();
		} else {
			return isPlaying_M();
		}
	}

	private boolean isPlaying_M() {
		if (DBG) {
			android.util.Log.d(TAG, "isPlaying_M start");
		}
		boolean isPlaying = false;

		if (YoutubeManager.isSelectedYoutube(mSourceItem)) { return isPlaying; }

		MediaPlayer player = getMediaPlayer();
		if (player != null) {
			isPlaying = player.isPlaying();
		}
		if (DBG) {
			android.util.Log.d(TAG, "isPlaying_M end");
		}
		return isPlaying;
	}

	public boolean isPlaying_V() {
		if (DBG) {
			android.util.Log.d(TAG, "isPlaying_V start");
		}
		boolean isPlaying = false;

		if (mVideoView != null) {
			isPlaying = mVideoView.isPlaying();
		}
		if (DBG) {
			android.util.Log.d(TAG, "isPlaying_V end");
		}
		return isPlaying;
	}

	/**
	 * A VideoView with a positive duration counts as showing video; VideoView returns -1 while
	 * nothing is prepared.
	 */
	public boolean isVideoViewVisible() {
		if (DBG) {
			android.util.Log.d(TAG, "isPlaying_V start");
		}
		boolean isVisible = false;

		if (mVideoView != null) {
			isVisible = (mVideoView.getDuration() > 0) ? true : false;
		}
		if (DBG) {
			android.util.Log.d(TAG, "isPlaying_V end");
		}
		return isVisible;
	}

	public boolean isForcingPlayback() {
		if (DBG) {
			android.util.Log.d(TAG, "isForcingPlayback start");
		}
		if (DBG) {
			android.util.Log.d(TAG, "isForcingPlayback end");
		}
		return mIsForcingPlayback;
	}

	public void setIsForcingPlayback(boolean isForcingPlayback) {
		if (DBG) {
			android.util.Log.d(TAG, "setIsForcingPlayback start");
		}
		mIsForcingPlayback = isForcingPlayback;
		if (DBG) {
			android.util.Log.d(TAG, "setIsForcingPlayback end");
		}
	}

	/**
	 * Judges whether other audio is playing: only when this service does not hold focus, is not
	 * playing itself and AudioManager reports music active. For video it re-samples isMusicActive
	 * for up to about 250 ms; otherwise active sound from the map or news screens is not counted.
	 * Without an AudioManager it answers true.
	 */
	public boolean isPlayingOtherPlayer() { 
		if (DBG) {
			android.util.Log.d(TAG, "isPlayingOtherPlayer start");
		}
		boolean ret = false;
		boolean isAudioFocusNG = mOnAudioFocusChangeListener != null ? !mOnAudioFocusChangeListener.isFocus() : true;

		if (isAudioFocusNG) {
			AudioManager audioManager = getAudioManager();

			if (audioManager != null) {
				ret = !isPlaying() && audioManager.isMusicActive();

				if (ret) {
					if (LocalVideoManager.isSelectedVideo(mSourceItem) && !isPlaying()) {
						ret = isMusicActiveWithWait(audioManager);
					} else  {
						if (mStatusChagneListener != null && (mStatusChagneListener.isSoundActiveInMap() || mStatusChagneListener.isSoundActiveInNews())) {
							ret = false;
						}
					}
				}
			} else {
				ret = true;
			}
		} else {
			ret = false;
		}
		if (DBG) {
			android.util.Log.d(TAG, "isPlayingOtherPlayer end");
		}
		return ret;
	}

	/**
	 * Returns false at the first inactive reading; otherwise reads up to six times with five 50 ms
	 * sleeps between (250 ms), so true means music was active at every reading. An interrupt
	 * returns the last reading.
	 */
	protected boolean isMusicActiveWithWait(AudioManager audioManager) { 
		int numWait = 0;
		boolean ret = false;
		do {
			ret = audioManager.isMusicActive();
			if (DBG) {
				android.util.Log.d(TAG, "isMusicActiveWithWait:" + ret);
			}
			if (!ret) { break; }
			if (++numWait > 5) { //250ms 
				break;
			} else {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			}
		} while (true);
		return ret;
	}

	public boolean isLoadingMusic() {
		if (DBG) {
			android.util.Log.d(TAG, "isLoadingMusic start");
		}
		if (DBG) {
			android.util.Log.d(TAG, "isLoadingMusic end");
		}
		return mIsLoadingMusic;
	}


	/**
	 * Synchronized entry point, used after an item reply when no listener is attached.
	 */
	public synchronized void doPlayNewMusic() {
		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			doPlayNewMusic_V();
		} else {
			doPlayNewMusic_M();
		}
	}

	/**
	 * Creates a player only when none exists: the episode player if an episode is set, else the
	 * stream player, skipping YoutubeManager sources. Creation exceptions are printed and sent to
	 * onException on the handler, and doPlay is still called afterwards.
	 */
	private synchronized void doPlayNewMusic_M() {
		if (DBG) {
			android.util.Log.d(TAG, "doPlayNewMusic_M start");
		}

		if (mMediaPlayer == null) {
			try {
				if (getEpisodeItem() == null) {
					if (YoutubeManager.isSelectedYoutube(mSourceItem)) {
						MediaFragment.setTrack(); //youtube の場合は曲が無いのに setTrack する
						if (DBG) {
							android.util.Log.d(TAG, "doPlayNewMusic_M end Youtube");
						}
						return;
					}
					createStreamMediaPlayer();
				} else {
					createEpisodeMediaPlayer();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				final String sourceName = mSourceItem != null ?
						mSourceItem.getServiceName() :
						"";
				final Exception finalEx = e;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mStatusChagneListener != null) {
							mStatusChagneListener.onException(sourceName, finalEx);
						}
					}
				});
			} catch (SecurityException e) {
				final String sourceName = mSourceItem != null ?
						mSourceItem.getServiceName() :
						"";
				e.printStackTrace();
				final Exception finalEx = e;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mStatusChagneListener != null) {
							mStatusChagneListener.onException(sourceName, finalEx);
						}
					}
				});
			} catch (IllegalStateException e) {
				final String sourceName = mSourceItem != null ?
						mSourceItem.getServiceName() :
						"";
				e.printStackTrace();
				final Exception finalEx = e;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mStatusChagneListener != null) {
							mStatusChagneListener.onException(sourceName, finalEx);
						}
					}
				});
			} catch (IOException e) {
				final String sourceName = mSourceItem != null ?
						mSourceItem.getServiceName() :
						"";
				e.printStackTrace();
				final Exception finalEx = e;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mStatusChagneListener != null) {
							mStatusChagneListener.onException(sourceName, finalEx);
						}
					}
				});
			}
		}

		// Video check on the audio path: blocked rights or metadata blanks the display and skips
		// doPlay; otherwise the saved position is restored.
		if (mMediaPlayer != null && LocalVideoManager.isSelectedVideo(mSourceItem)) {
			if (checkDrm() && checkMetadata()) {
				isPlayingOtherPlayer();
				int lastPosition = VideoPlaybackManager.getLastPosition(getApplicationContext(), mSourceItem);

				if (lastPosition > 0) {
					mMediaPlayer.seekTo(lastPosition);
				}
			} else {
				// DRMとmetadata が問題あり、画面ブラックに戻す
				mMediaPlayer.setDisplay(null);
				return;
			}
		}

		doPlay();
		if (DBG) {
			android.util.Log.d(TAG, "doPlayNewMusic_M end");
		}
	}


	/**
	 * Finishes any current video, reattaches listeners and loads the item's stream URI into the
	 * VideoView; playback then starts from mPreparedListener once the view is prepared.
	 */
	private synchronized void doPlayNewMusic_V() {
		if (DBG) {
			android.util.Log.d(TAG, "doPlayNewMusic_V start");
		}

		// Without a VideoView nothing is finished or loaded.
		if (mVideoView == null) { return; }

		finishMediaPlayer();
		setListener();

		if (checkDrm() && checkMetadata()) {
			isPlayingOtherPlayer();

			// With no item the players are still finished and listeners set, but nothing is
			// loaded.
			if (mPlaybackItem != null) {
				Uri uri = MediaUtil.getStreamUri(mPlaybackItem);
				mCurrentPath = (uri != null ? uri.getPath() : null);
				mVideoView.setVisibility(View.GONE);
				mVideoView.setVideoURI(uri);
				mVideoView.setVisibility(View.VISIBLE);
			}
		}

		if (DBG) {
			android.util.Log.d(TAG, "doPlayNewMusic_V end");
		}
	}

	/**
	 * Rebuilds mMusicShuffleList as a fresh shuffled copy of the source list and points the start
	 * index at the current playback item in it, -1 if absent. A one-item list is copied but not
	 * shuffled and keeps the old start index.
	 */
	public void doShuffleMusicList() {
		if (DBG) {
			android.util.Log.d(TAG, "doShuffleMusicList start");
		}
		List<MediaListItem> list = null;

		if (mSourceItem != null && mSourceItem.getZyprList() != null && !YoutubeManager.isSelectedYoutube(mSourceItem)) {
			list = new MediaZyprList();
			list.addAll(mSourceItem.getZyprList());
			setMusicShuffleList(list);
		}

		if (list != null) {
			if (list.size() > 1) {
				Collections.shuffle(list);
				mStartIndexInShuffleList = list.indexOf(getPlaybackData());
			}
		}
		if (DBG) {
			android.util.Log.d(TAG, "doShuffleMusicList end");
		}
	}

	public int getStartIndexInShuffleList() {
		if (DBG) {
			android.util.Log.d(TAG, "getStartIndexInShuffleList start");
		}
		if (DBG) {
			android.util.Log.d(TAG, "getStartIndexInShuffleList end");
		}
		return mStartIndexInShuffleList;
	}

	public List<MediaListItem> getCurrentMusicItemList() {
		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			return getCurrentMusicItemList_V();
		} else {
			return getCurrentMusicItemList_M();
		}
	}

	/**
	 * The shuffled copy is used only for the two services named in the check and only with shuffle
	 * 22; other services always use the source list.
	 */
	private List<MediaListItem> getCurrentMusicItemList_M() {
		if (DBG) {
			android.util.Log.d(TAG, "getCurrentMusicItemList_M start");
		}
		List<MediaListItem> ret = null;

		if (mSourceItem != null && (mSourceItem.equalsService("localmedia") || mSourceItem.equalsService("rdio"))) {
			if (getShuffle() == 22) {
				ret = getMusicShuffleList();
			} else {
				if (mSourceItem != null) {
					ret = mSourceItem.getZyprList();
				}
			}
		} else {
			if (mSourceItem != null) {
				ret = mSourceItem.getZyprList();
			}
		}
		if (DBG) {
			android.util.Log.d(TAG, "getCurrentMusicItemList_M end");
		}
		return ret;
	}

	private List<MediaListItem> getCurrentMusicItemList_V() {
		if (DBG) {
			android.util.Log.d(TAG, "getCurrentMusicItemList_V start");
		}
		MediaZyprList ret = null;

		if (mSourceItem != null) {
			ret = mSourceItem.getZyprList();
		}

		if (DBG) {
			android.util.Log.d(TAG, "getCurrentMusicItemList_V end");
		}
		return ret;
	}

	/**
	 * Returns the item after the current one, wrapping to the first; a one-item list returns the
	 * current item. Example: 3 items at index 2 returns index 0, and a current item absent from a
	 * longer list (index -1) also returns index 0.
	 */
	public MediaListItem getNextPlaybackMusic() {
		if (DBG) {
			android.util.Log.d(TAG, "getNextPlaybackMusic start");
		}
		MediaListItem item = null;
		List<MediaListItem> list = getCurrentMusicItemList();

		if (list != null) {
			item = getPlaybackData();
			int index = list.indexOf(item);
			if (list.size() > 1) {
				if (list.size() == index + 1) {
					item = list.get(0);
				} else {
					item = list.get(index + 1);
				}
			}
		}
		if (DBG) {
			android.util.Log.d(TAG, "getNextPlaybackMusic end");
		}
		return item;
	}

	/**
	 * Wraps to the last item when the current one is first or absent; a one-item list returns the
	 * current item. Example: 3 items at index 0 returns index 2.
	 */
	public MediaListItem getPrevPlaybackMusic() {
		if (DBG) {
			android.util.Log.d(TAG, "getPrevPlaybackMusic start");
		}
		MediaListItem item = null;
		List<MediaListItem> list = getCurrentMusicItemList();

		if (list != null) {
			item = getPlaybackData();
			int index = list.indexOf(item);

			if (list.size() > 1) {
				if (index <= 0) {
					item = list.get(list.size() - 1);
				} else {
					item = list.get(index - 1);
				}
			}
		}
		if (DBG) {
			android.util.Log.d(TAG, "getPrevPlaybackMusic end");
		}
		return item;
	}

	public int getRepeat() {
		if (DBG) {
			android.util.Log.d(TAG, "getRepeat start");
		}
		if (DBG) {
			android.util.Log.d(TAG, "getRepeat end");
		}
		return mRepeat;
	}

	/**
	 * Also written into the current source, so the source carries the same value.
	 */
	public void setRepeat(int repeat) {
		if (DBG) {
			android.util.Log.d(TAG, "setRepeat start");
		}
		mRepeat = repeat;

		if (mSourceItem != null) {
			mSourceItem.setRepeat(mRepeat);
		}
		if (DBG) {
			android.util.Log.d(TAG, "setRepeat end");
		}
	}

	public int getShuffle() {
		return mShuffle;
	}

	public void setShuffle(int shuffle) {
		if (DBG) {
			android.util.Log.d(TAG, "setShuffle start");
		}
		mShuffle = shuffle;

		if (mSourceItem != null) {
			mSourceItem.setShuffle(mShuffle);
		}
		if (DBG) {
			android.util.Log.d(TAG, "setShuffle end");
		}
	}


	public int getLike() {
		if (DBG) {
			android.util.Log.d(TAG, "getLike start");
		}
		if (DBG) {
			android.util.Log.d(TAG, "getLike end");
		}
		return mLike;
	}


	public void setLike(int like) {
		if (DBG) {
			android.util.Log.d(TAG, "setLike start");
		}
		mLike = like;

		if (mSourceItem != null) {
			mSourceItem.setLike(mLike);
		}
		if (DBG) {
			android.util.Log.d(TAG, "setLike end");
		}
	}

	public int getDisLike() {
		if (DBG) {
			android.util.Log.d(TAG, "getDisLike start");
		}
		if (DBG) {
			android.util.Log.d(TAG, "getDisLike end");
		}
		return mDisLike;
	}

	public void setDisLike(int dislike) {
		if (DBG) {
			android.util.Log.d(TAG, "setDisLike start");
		}
		mDisLike = dislike;

		if (mSourceItem != null) {
			mSourceItem.setDisLike(mDisLike);
		}

		if (DBG) {
			android.util.Log.d(TAG, "setDisLike end");
		}
	}

	/**
	 * With no listener registered, a finished item load starts playback itself, or stops when
	 * mIsStopPlayback is set.
	 */
	public void setStatusChagneListener(OnMusicPlayerStatusChagneListener listener) {
		if (DBG) {
			android.util.Log.d(TAG, "setStatusChagneListener start");
		}
		mStatusChagneListener = listener;
		if (DBG) {
			android.util.Log.d(TAG, "setStatusChagneListener end");
		}
	}

	/**
	 * Only the registered listener can remove itself; a different or null argument is ignored.
	 */
	public void removeStatusChagneListener(OnMusicPlayerStatusChagneListener listener) {
		if (DBG) {
			android.util.Log.d(TAG, "removeStatusChagneListener start");
		}
		if (listener != null && mStatusChagneListener == listener) {
			mStatusChagneListener = null;
		}
		if (DBG) {
			android.util.Log.d(TAG, "removeStatusChagneListener end");
		}
	}

	/**
	 * 再生中アイテムのメタデータ（曲名・アーティスト・カバーアート）を更新する
	 */
	public MediaListItem createDummyMetaData() {
		if (DBG) {
			android.util.Log.d(TAG, "createDummyMetaData start");
		}
		MediaListItem item = new MediaAnonymityItem();

		item = getPlaybackItemData();

		if (item != null) {
			// For the service tested here, song and artist come from the stream's ICY metadata;
			// when that read yields metadata the method returns before the JSON lookup, refreshing
			// the track display only if song or artist changed.
			if (mSourceItem != null && mSourceItem.equalsService("imgliveradios")) {
				String uriStr = item.getString("music_uri_str");

				MediaIcyStreamMetaDataUtil.MetaData meta = null;
				try {
					meta = MediaIcyStreamMetaDataUtil.refreshMeta(uriStr);
				} catch (IOException e) {
					if (mLog.isDebug()) {
						e.printStackTrace();
					}
				}

				if (meta != null) {
					String song = item.getString("song");
					// Counted as changed when the stored value is null or differs, so a first read
					// always refreshes.
					boolean isChangeSong = (song != null && song.equals(meta.getTitle())) ? false : true;
					String artist = item.getString("artist");
					boolean isChangeArtist = (artist != null && artist.equals(meta.getArtist())) ? false : true;

					// Empty titles and artists from the stream do not overwrite stored values.
					if (meta.getTitle() != null && meta.getTitle().length() != 0) {
						item.put("song", meta.getTitle());
						setMetaSongName(meta.getTitle());
					}
					if (meta.getArtist() != null && meta.getArtist().length() != 0) {
						item.put("artist", meta.getArtist());
						setMetaArtistName(meta.getArtist());
					}
					if (isChangeSong || isChangeArtist) {
						MediaFragment.setTrack();
					}
					return item;
				}
			}

			// Otherwise the item's action named item_details supplies a URL whose JSON is fetched
			// on the calling thread; PlaybackThread is one such caller.
			MediaZyprItem[] zyprItems = item.getActions();
			String urlJsonParam = null;
			if (zyprItems != null) {
				for (MediaZyprItem zItem : zyprItems) {
					if (zItem != null) {
						String name = zItem.getString("name");
						if ("item_details".equals(name)) {
							urlJsonParam = zItem.getString("url");
							break;
						}
					}
				}
			}

			if (!TextUtils.isEmpty(urlJsonParam)) {
				Context context = getApplicationContext();
				MediaHttpManager.Result result = MediaHttpManager.execute(context, urlJsonParam);

				if (result != null) {
					String jsonResult = null;
					if (result.entity != null) {
						try {
							jsonResult = new String(result.entity, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (!TextUtils.isEmpty(jsonResult)) {
							String song = null;
							String artist = null;
							String coverArt = null;
							try {
								MediaJsonParser imgradios = MediaJsonParser.createJsonParser(context, jsonResult);
								JSONArray array = imgradios.getDataArray();
								// Only string values of artist, song and coverArt in the first
								// data object are taken; missing fields become empty strings below
								// and replace whatever was stored.
								if (array != null && array.length() > 0 && array.get(0) instanceof JSONObject) {
									Object obj = array.get(0);
									if (obj instanceof JSONObject) {
										JSONObject object = (JSONObject) obj;
										if (object.has("artist")) {
											obj = object.get("artist");
											if (obj instanceof String) {
												artist = (String) obj;
											}
										}
										if (object.has("song")) {
											obj = object.get("song");
											if (obj instanceof String) {
												song = (String) obj;
											}
										}
										if (object.has("coverArt")) {
											obj = object.get("coverArt");
											if (obj instanceof String) {
												coverArt = (String) obj;
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String orgSong = item.getString("song");
							boolean isChangeSong = (orgSong != null && orgSong.equals(song)) ? false : true;
							String orgArtist = item.getString("artist");
							boolean isChangeArtist = (orgArtist != null && orgArtist.equals(artist)) ? false : true;
							String orgCover = item.getString("coverArt");
							boolean isChangeCover = (orgCover != null && orgCover.equals(coverArt)) ? false : true;

							if (song == null) {
								item.put("song", "");
							} else {
								item.put("song", song);
								setMetaSongName(song);
							}
							if (artist == null) {
								item.put("artist", "");
							} else {
								item.put("artist", artist);
								setMetaArtistName(artist);
							}
							if (coverArt == null) {
								item.put("coverArt", "");
							} else {
								item.put("coverArt", coverArt);
							}
							// Cover art changes also refresh the display, though cover art is not
							// copied to the static metadata fields.
							if (isChangeSong || isChangeArtist || isChangeCover) {
								MediaFragment.setTrack();
							}
						}
					}
				}
			}
		}
		if (DBG) {
			android.util.Log.d(TAG, "createDummyMetaData end");
		}
		return item;
	}


	/**
	 * Receives progress on and off around the asynchronous prepare path.
	 */
	OnProgressCallback mLollipopAndStitcherProgressCallback;

	public static interface OnProgressCallback {
		void changeProgressStatusLollipopAndStitcher(boolean _isProgress);
	}

	public void setLollipopAndStitcherOnProgressCallback(OnProgressCallback _callback) {
		mLollipopAndStitcherProgressCallback = _callback;
	}

	/**
	 * Static copies of the last song and artist, shared by all instances and read through the
	 * static getters; sCoverArt is written only by setMetaCoverArt.
	 */
	static String sArtistName;
	static String sSongName;
	static String sCoverArt;

	static final void setMetaArtistName(String _name) {
		sArtistName = _name;
	}

	static final void setMetaSongName(String _name) {
		sSongName = _name;
	}

	static final void setMetaCoverArt(String _art) {
		sCoverArt = _art;
	}

	public static String getMetaArtistName() {
		return sArtistName;
	}

	public static String getMetaSongName() {
		return sSongName;
	}

	public static String getMetaCoverArt() {
		return sCoverArt;
	}

	/**
	 * Releases both players and forgets the item and source, so the next onSelectSource sees any
	 * selection as a change.
	 */
	public void resetPlayingData() {
		finishMediaPlayer();
		mPlaybackItem = null;
		mSourceItem = null;
	}

	public int getStationListTopIndex() {
		return mStationListTopIndex;
	}

	public void setStationListTopIndex(int stationListTopIndex) {
		mStationListTopIndex = stationListTopIndex;
	}


	/**
	 * Returned from onBind; getService gives clients direct access to this service object.
	 */
	class Binder extends android.os.Binder {
		private final String TAG = MediaPlaybackService.TAG +
				"$" +
				Binder.class.getSimpleName();
		private final boolean DBG = MediaPlaybackService.DBG;


		public MediaPlaybackService getService() {
			if (DBG) {
				android.util.Log.d(TAG, "getService start");
			}
			// Cached on first call; later calls return the same object.
			if (mInstance == null) {
				mInstance = MediaPlaybackService.this;
			}
			if (DBG) {
				android.util.Log.d(TAG, "getService end");
			}
			return mInstance;
		}
	}

	public boolean isFinished() {
		return mIsFinishedPlaying;
	}

	protected boolean checkDrm() {
		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			return checkDrm_V();
		} else {
			return checkDrm_M();
		}
	}

	/**
	 * Passes when the rights status is 1, when LocalVideoManager reports its query finished
	 * (treated as 1), or when no handler exists; a null item fails.
	 */
	private boolean checkDrm_M() {
		if (DBG) {
			android.util.Log.d(TAG, "checkDrm_M start");
		}
		boolean ret = false;

		if (mPlaybackItem != null) {
			int field = LocalVideoManager.isFinishedQuery() ?
					1 :
					LocalVideoManager.getRightsStatus(mPlaybackItem.getString("music_uri_str"), getApplicationContext());

			if (field == 1 || mHandler == null) {
				ret = true;
			}
		}
		if (DBG) {
			android.util.Log.d(TAG, "checkDrm_M end");
		}
		return ret;
	}

	/**
	 * Looks up the rights status the same way, but returns true whatever it is.
	 */
	private boolean checkDrm_V() {
		if (DBG) {
			android.util.Log.d(TAG, "checkDrm_V start");
		}
		if (mPlaybackItem != null) {
			int field = LocalVideoManager.isFinishedQuery() ?
					1 :
					LocalVideoManager.getRightsStatus(mPlaybackItem.getString("music_uri_str"), getApplicationContext());

			if (field != 1) {
				// 動画では権利状態に関わらず再生を続ける
			}
		}
		if (DBG) {
			android.util.Log.d(TAG, "checkDrm_V end");
		}
		return true;
	}

	protected boolean checkMetadata() {
		if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
			return checkMetadata_V();
		} else {
			return checkMetadata_M();
		}
	}

	/**
	 * Uses the item's canPlay flag; with no item it passes.
	 */
	private boolean checkMetadata_M() {
		if (DBG) {
			android.util.Log.d(TAG, "checkMetadata_M start");
		}
		boolean ret = true;

		if (mPlaybackItem != null) {
			ret = mPlaybackItem.getBoolean("canPlay");
		}

		if (DBG) {
			android.util.Log.d(TAG, "checkMetadata_M end");
		}
		return ret;
	}

	private boolean checkMetadata_V() {
		if (DBG) {
			android.util.Log.d(TAG, "checkMetadata_V start");
		}
		boolean ret = true;

		if (mPlaybackItem != null) {
			ret = mPlaybackItem.getBoolean("canPlay");

			if (!ret) {
				String musicUri = mPlaybackItem.getString("music_uri_str");

				if (DBG) {
					android.util.Log.d(TAG, "checkMetadata_V false:" + musicUri);
				}
			}
		}

		if (DBG) {
			android.util.Log.d(TAG, "checkMetadata_V end");
		}
		return ret;
	}

	public int getMediaStatus() {
		return mMediaStatus;
	}
 

	/**
	 * Only stores the view; setListener, called by doPlayNewMusic_V, attaches the listeners.
	 */
	public void setVideoView(VideoView videoView) {
		mVideoView = videoView;
	}

	/**
	 * Creates any missing listener and attaches completion, error, info and prepared listeners to
	 * the VideoView; the seek listener reaches the video player later through onPrepared_V.
	 */
	private void setListener() {
		if (DBG) {
			android.util.Log.d(TAG, "setListener start");
		}
		if (mOnCompletionListener == null) {
			mOnCompletionListener = new MediaOnCompletionListener();
		}
		if (mSeekCompletionListener == null) {
			mSeekCompletionListener = new MediaSeekConpleteionListener();
			if (DBG) {
				android.util.Log.d(TAG, "*** mSeekCompletionListener new ***");
			}
		}
		if (mOnErrorListener == null) {
			mOnErrorListener = new MediaOnErrorListener();
		}
		if (mOnInfoListener == null) {
			mOnInfoListener = new MediaOnInfoListener();
		}

		if (mVideoView != null) {
			mVideoView.setOnCompletionListener(mOnCompletionListener);
			mVideoView.setOnErrorListener(mOnErrorListener);
			mVideoView.setOnInfoListener(mOnInfoListener);

			mVideoView.setOnPreparedListener(mPreparedListener);
		}
	}

	public boolean hasVideoPath() {
		return !TextUtils.isEmpty(mCurrentPath);
	}

	/**
	 * Records the item's music_uri_str as the current path only when none is set, and marks this
	 * as not a return from pause, which also re-enables starting on prepare.
	 */
	public void setVideoPath() {
		if (DBG) {
			android.util.Log.d(TAG, "setVideoPath start");
		}
		if (mPlaybackItem != null && !hasVideoPath()) {
			mCurrentPath = mPlaybackItem.getString("music_uri_str");
		}
		setNotLVResumeTime(false);

		if (DBG) {
			android.util.Log.d(TAG, "setVideoPath end:" + mCurrentPath);
		}
	}

	@Deprecated
	private void clearScreen() {
		if (DBG) {
			android.util.Log.d(TAG, "clearScreen start");
		}
		if (mVideoView != null) {
			mVideoView.setVisibility(View.GONE);
			if (mPlaybackItem != null) {
				Uri uri = MediaUtil.getStreamUri(mPlaybackItem);
				if (uri != null) {
					mVideoView.setVideoURI(uri);
					if (DBG) {
						android.util.Log.d(TAG, "clearScreen setVideoURI : " + uri);
					}
				}
			}
			mVideoView.setVisibility(View.VISIBLE);
		}
		if (DBG) {
			android.util.Log.d(TAG, "clearScreen end:");
		}
	}

	public boolean isControlledRestart() {
		return mIsControlRestart;
	}

	/**
	 * Flags a controlled restart and saves the VideoView position when the view reports a
	 * non-negative duration, then unloads the screen while keeping the view.
	 */
	public void doPauseWithControl() {
		mIsControlRestart = true;
		if (mVideoView != null && mVideoView.getDuration() >= 0) {
			VideoPlaybackManager.saveStopPosition(getApplicationContext(),
					mVideoView.getCurrentPosition(), mSourceItem);
		}
		initScreen(false);
	}

	/**
	 * Unloads the VideoView: clears the path and URI, finishes both players and detaches every
	 * listener; with isDestroyView true it also forgets the view, so later video calls find none.
	 */
	public void initScreen(boolean isDestroyView) {
		if (DBG) {
			android.util.Log.d(TAG, "initScreen start");
		}
		mCurrentPath = null;
		if (mVideoView != null) {
			mVideoView.setVideoURI(null);
			finishMediaPlayer();
			mVideoView.setOnCompletionListener(null);
			mVideoView.setOnErrorListener(null);
			mVideoView.setOnInfoListener(null);

			mVideoView.setOnPreparedListener(null);
			if (isDestroyView) {
				mVideoView = null;
			}
		}
		if (DBG) {
			android.util.Log.d(TAG, "initScreen end:");
		}
	}

	/**
	 * Prefers the live VideoView duration when a path is loaded; otherwise falls back to the
	 * item's video_duration field, or 0.
	 */
	public int getVideoDuration() {
		if (DBG) {
			android.util.Log.d(TAG, "getVideoDuration < ");
		}

		int ret = 0;
		if (hasVideoPath() && (mVideoView != null) && mVideoView.getDuration() >= 0) {
			ret = mVideoView.getDuration();
		} else {
			if (mPlaybackItem != null) {
				Long duration = mPlaybackItem.getLong("video_duration");
				ret = (int) (duration != null ? duration : 0);
			}
		}

		if (DBG) {
			android.util.Log.d(TAG, "getVideoDuration > ");
		}
		return ret;
	}

	/**
	 * Live position while a video is loaded, otherwise the position VideoPlaybackManager saved for
	 * the source.
	 */
	public int getVideoPosition() {
		if (hasVideoPath() && mVideoView != null && mVideoView.getDuration() >= 0) {
			return mVideoView.getCurrentPosition();
		}
		return VideoPlaybackManager.getLastPosition(getApplicationContext(), mSourceItem);
	}

	/**
	 * デバッグ時のみトースト表示する
	 */
	public void showToast(final String _text) {
		// Toasts only in debug builds, and only once onCreate has made the handler.
		if (mHandler != null) {
			if (DBG) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), _text, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	/**
	 * Storing the manager also reapplies map-based attenuation, which with no audio player now
	 * reaches YoutubeManager.
	 */
	public void setYTManager(YoutubeManager ytManager) {
		if (DBG) {
			android.util.Log.d(TAG, "setYTManager ");
		}
		mYTManager = ytManager;
		if (mStatusChagneListener != null) {
			mStatusChagneListener.onPlayback(getSoundActiveChangeListener());
			doAttenuation(mStatusChagneListener.isSoundActiveInMap());
		}
	}

	public MediaListItem getYtPlaybackItemData() {
		if (DBG) {
			android.util.Log.d(TAG, "getYtPlaybackItemData ");
		}
		return mYtPlaybackItem;
	}


	/**
	 * Worker that refreshes metadata off the main thread and then posts its runnable to mHandler,
	 * so the listener is notified on the handler thread.
	 */
	private class PlaybackThread extends Thread {
		private final String TAG = MediaPlaybackService.TAG +
				"$" +
				PlaybackThread.class.getSimpleName();
		private final boolean DBG = MediaPlaybackService.DBG;
		private Runnable mRunnable = null;

		public PlaybackThread(Runnable r) {
			if (DBG) { android.util.Log.d(TAG, "PlaybackThread start"); }
			mRunnable = r;
			if (DBG) { android.util.Log.d(TAG, "PlaybackThread end"); }
		}

		@Override
		public void run() {
			if (DBG) { android.util.Log.d(TAG, "run start"); }
			// The current item is refreshed in place; mPlaybackItem itself is not reassigned.
			createDummyMetaData();

			if (mHandler != null && mRunnable != null) {
				mHandler.post(mRunnable);
			}
			if (DBG) { android.util.Log.d(TAG, "run end"); }
		}
	}

	/**
	 * Tracks three flags: paused by a transient loss (mIsPause), focus lost or playback finished
	 * (mIsLost, cleared by onPlay) and ducked (mInDuck). isFocus is true only when neither paused
	 * nor lost, and a gain resumes only a pause that had no later loss.
	 */
	private class MediaOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
		private final String TAG = MediaPlaybackService.TAG +
				"$" +
				MediaOnAudioFocusChangeListener.class.getSimpleName();
		private final boolean DBG = MediaPlaybackService.DBG;

		private boolean mIsPause = false;
		/**
		 * Starts true, so focus counts as not held until the first onPlay.
		 */
		private boolean mIsLost = true;
		/**
		 * Set when a duckable loss lowered the volume; cleared by the next full or transient gain.
		 */
		private boolean mInDuck = false;

		public void onPlay() {
			if (DBG) { android.util.Log.d(TAG, "onPlay start"); }
			mIsPause = false;
			mIsLost = false;
			if (DBG) { android.util.Log.d(TAG, "onPlay end"); }
		}

		public void onPause() {
			if (DBG) { android.util.Log.d(TAG, "onPause start"); }
			mIsPause = true;
			if (DBG) { android.util.Log.d(TAG, "onPause end"); }
		}

		public boolean isFocus() {
			if (DBG) { android.util.Log.d(TAG, "isFocus start"); }
			boolean ret = !mIsPause && !mIsLost;
			if (DBG) { android.util.Log.d(TAG, "isFocus end"); }
			return ret;
		}

		public void onFinish() {
			if (DBG) { android.util.Log.d(TAG, "onFinish start"); }
			mIsLost = true;
			if (DBG) { android.util.Log.d(TAG, "onFinish end"); }
		}

		@Override
		public void onAudioFocusChange(int focusChange) {
			if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
				onAudioFocusChange_V(focusChange);
			} else {
				onAudioFocusChange_M(focusChange);
			}
		}

		/**
		 * A transient loss pauses and remembers it; a full loss pauses, marks lost and gives focus
		 * back so no later gain resumes; gains resume a remembered pause or undo ducking; a
		 * duckable loss lowers volume to 0.2.
		 */
		private void onAudioFocusChange_M(int focusChange) {
			if (DBG) { android.util.Log.d(TAG, "onAudioFocusChange_M start"); }

			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {

				if (mLog.isDebug()) {
					Toast.makeText(
							getApplicationContext(),
							"AUDIOFOCUS_LOSS_TRANSIENT", 0).show();
				}

				if (isPlaying()) {
					doPause();
					// Set after doPause so that the next gain resumes playback.
					mIsPause = true;
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				if (mLog.isDebug()) {
					Toast.makeText(
							getApplicationContext(),
							"AUDIOFOCUS_GAIN", 0).show();
				}
				// mIsLost blocks resuming after a full loss or a finished player.
				if ((mIsPause && !mIsLost)) {
					doPlay();
				} else if (mInDuck) {

					MediaPlayer player = getMediaPlayer();
					if (player != null) {
						player.setVolume(1.0F, 1.0F);
					}
				}
				mInDuck = false;
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				if (mLog.isDebug()) {
					Toast.makeText(
							getApplicationContext(),
							"AUDIOFOCUS_LOSS", 0).show();
				}
				if (isPlaying()) {
					doPause();
				}
				onFinish();
				abandonAudioFocus();
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
				if (mLog.isDebug()) {
					Toast.makeText(
							getApplicationContext(),
							"AUDIOFOCUS_GAIN_TRANSIENT", 0).show();
				}
				if ((mIsPause && !mIsLost)) {
					doPlay();
				} else if (mInDuck) {
					MediaPlayer player = getMediaPlayer();
					if (player != null) {
						player.setVolume(1.0F, 1.0F);
					}
				}
				mInDuck = false;
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
				if (mLog.isDebug()) {
					Toast.makeText(
							getApplicationContext(),
							"AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK", 0).show();
				}
				// A may-duck gain only restores volume; mInDuck stays set.
				if (!mIsLost && mInDuck) {
					MediaPlayer player = getMediaPlayer();
					if (player != null) {
						player.setVolume(1.0F, 1.0F);
					}
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				if (mLog.isDebug()) {
					Toast.makeText(
							getApplicationContext(),
							"AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK", 0).show();
				}
				if (isPlaying()) {
					MediaPlayer player = getMediaPlayer();
					if (player != null) {
						player.setVolume(0.2F, 0.2F);
					}
					mInDuck = true;
				}
			} else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE) {
				if (mLog.isDebug()) {
					Toast.makeText(
							getApplicationContext(),
							"AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE", 0).show();
				}
				if ((mIsPause && !mIsLost)) {
					doPlay();
				}
			}
			if (DBG) { android.util.Log.d(TAG, "onAudioFocusChange_M end"); }
		}
 
		/**
		 * Same policy as the audio variant, with volume changes applied to mMediaPlayerV when it
		 * is known.
		 */
		private void onAudioFocusChange_V(int focusChange) {
			if (DBG) { android.util.Log.d(TAG, "onAudioFocusChange_V start"); }

			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {

				if (mLog.isDebug()) {
					Toast.makeText(
							getApplicationContext(),
							"AUDIOFOCUS_LOSS_TRANSIENT", 0).show();
				}

				if (isPlaying()) {
					doPause();
					mIsPause = true;
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				if (mLog.isDebug()) {
					Toast.makeText(
							getApplicationContext(),
							"AUDIOFOCUS_GAIN", 0).show();
				}
				if ((mIsPause && !mIsLost)) {
					doPlay();
				} else if (mInDuck && mMediaPlayerV != null) {
					mMediaPlayerV.setVolume(1.0F, 1.0F);
				}
				mInDuck = false;
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				if (mLog.isDebug()) {
					Toast.makeText(
							getApplicationContext(),
							"AUDIOFOCUS_LOSS", 0).show();
				}
				if (isPlaying()) {
					doPause();
				}
				onFinish();
				abandonAudioFocus();
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
				if (mLog.isDebug()) {
					Toast.makeText(
							getApplicationContext(),
							"AUDIOFOCUS_GAIN_TRANSIENT", 0).show();
				}
				if ((mIsPause && !mIsLost)) {
					doPlay();
				} else if (mInDuck && mMediaPlayerV != null) {
					mMediaPlayerV.setVolume(1.0F, 1.0F);
				}
				mInDuck = false;
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
				if (mLog.isDebug()) {
					Toast.makeText(
							getApplicationContext(),
							"AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK", 0).show();
				}
				if (!mIsLost && mInDuck && mMediaPlayerV != null) {
					mMediaPlayerV.setVolume(1.0F, 1.0F);
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				if (mLog.isDebug()) {
					Toast.makeText(
							getApplicationContext(),
							"AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK", 0).show();
				}
				if (isPlaying()) {
					if (mMediaPlayerV != null) {
						mMediaPlayerV.setVolume(0.2F, 0.2F);
					}
					mInDuck = true;
				}
			} else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE) {
				if (mLog.isDebug()) {
					Toast.makeText(
							getApplicationContext(),
							"AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE", 0).show();
				}
				if ((mIsPause && !mIsLost)) {
					doPlay();
				}
			}
			if (DBG) { android.util.Log.d(TAG, "onAudioFocusChange_V end"); }
		}
	}

	/**
	 * Passes the error to the listener and returns its answer to MediaPlayer: false makes
	 * MediaPlayer call onCompletion next, which the errored flag set here turns into a no-op on
	 * API 21 and later.
	 */
	private class MediaOnErrorListener implements MediaPlayer.OnErrorListener {

		private final String TAG = MediaPlaybackService.TAG +
				"$" +
				MediaOnErrorListener.class.getSimpleName();
		private final boolean DBG = MediaPlaybackService.DBG;

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
				return onError_V(mp, what, extra);
			} else {
				return onError_M(mp, what, extra);
			}
		}
  
		/**
		 * Playback is torn down here only when the listener handled the error and the source is
		 * video.
		 */
		private boolean onError_M(MediaPlayer mp, int what, int extra) {
			if (DBG) { android.util.Log.d(TAG, "onError_M start"); }
			boolean ret = false;
			String sourceName = mSourceItem != null ? mSourceItem.getServiceName() : "";
			if (mStatusChagneListener != null) {
				ret = mStatusChagneListener.onError(sourceName, mp, what, extra);
			}
			if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
				mIsOnErrored = true;
			}
			if (ret &&
					LocalVideoManager.isSelectedVideo(mSourceItem)) {
						mIsFinishedPlaying = true;
						finishMediaPlayer();
						mIsOnErrored = false;
						mMediaStatus = MEDIA_STATUS_STOP;
					}

			if (DBG) { android.util.Log.d(TAG, "onError_M end"); }
			return ret;
		}

		/**
		 * When the listener handles the error, video playback is marked finished and torn down,
		 * and the errored flag is cleared because MediaPlayer calls no completion after a handled
		 * error.
		 */
		private boolean onError_V(MediaPlayer mp, int what, int extra) {
			if (DBG) { android.util.Log.d(TAG, "onError_V start"); }
			boolean ret = false;
			String sourceName = mSourceItem != null ? mSourceItem.getServiceName() : "";
			if (mStatusChagneListener != null) {
				ret = mStatusChagneListener.onError(sourceName, null ,what, extra);
			}
			if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
				mIsOnErrored = true;
			}
			if (ret && LocalVideoManager.isSelectedVideo(mSourceItem)) {
				mIsFinishedPlaying = true;
				finishMediaPlayer();
				mIsOnErrored = false;
				mMediaStatus = MEDIA_STATUS_STOP;
			}

			if (DBG) { android.util.Log.d(TAG, "onError_V end"); }
			return ret;
		}
	}

	/**
	 * Re-enables the UI seek bar once a seek completes.
	 */
	private class MediaSeekConpleteionListener implements MediaPlayer.OnSeekCompleteListener {
		private final String TAG = MediaPlaybackService.TAG +
				"$" +
				MediaSeekConpleteionListener.class.getSimpleName();
		private final boolean DBG = MediaPlaybackService.DBG;

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (DBG) { android.util.Log.d(TAG, "onSeekComplete < "); }
			if (mStatusChagneListener != null) {
				mStatusChagneListener.onSeekBarEnable();
			}
			if (DBG) { android.util.Log.d(TAG, "onSeekComplete > "); }
		}
	}

	/**
	 * Watches buffering: a buffering start before the end of the media arms a 60-second check that
	 * pauses and reports error 0 if buffering is still on by then. mIsBuffering is shared by every
	 * armed check, and a buffering end clears it.
	 */
	private class MediaOnInfoListener implements MediaPlayer.OnInfoListener {
		private final String TAG = MediaPlaybackService.TAG +
				"$" +
				MediaOnInfoListener.class.getSimpleName();
		private final boolean DBG = MediaPlaybackService.DBG;
		boolean mIsBuffering = false;

		@Override
		public boolean onInfo (MediaPlayer mp, final int what, int extra) {
			if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
				return onInfo_V(mp, what, extra);
			} else {
				return onInfo_M(mp, what, extra);
			}
		}
  
		private boolean onInfo_M(MediaPlayer mp, int what, int extra) {

			if (DBG) {
				android.util.Log.d(TAG, "onInfo_M start");
			}

			boolean isCompletion = false;
			if (mp != null) {
				// Info arriving before prepare completes is ignored.
				if (!mIsPrepared) {
					if (DBG) {
						android.util.Log.w(TAG, "onInfo_M return");
					}
					return false;
				}
				int currentPosition = mp.getCurrentPosition();
				int totalDuration = mp.getDuration();
				// At or past the end (position at least duration) buffering events are ignored, as
				// they are with no player.
				if (totalDuration <= currentPosition) {
					isCompletion = true;
				}
			} else {
				isCompletion = true;
			}

			if (!isCompletion) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					mIsBuffering = true;
					MediaManager.EXECUTOR.execute(new Runnable() {
						@Override
						public void run() {
							try {
								// The 60000 ms wait holds an executor thread for its whole length.
								Thread.sleep(60000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (mIsBuffering) {
								doPause();
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										String sourceName = mSourceItem != null ? mSourceItem.getServiceName() : "";
										if (mStatusChagneListener != null) {
											mStatusChagneListener.onError(sourceName, 0);
										}
									}
								});
							}
						}
					});
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					mIsBuffering = false;
				}
			}
			if (DBG) {
				android.util.Log.d(TAG, "onInfo_M end");
			}
			return false;
		}

		/**
		 * Video variant reads position and duration from the VideoView instead of the player.
		 */
		private boolean onInfo_V(MediaPlayer mp, int what, int extra) {

			if (DBG) { android.util.Log.w(TAG, "onInfo_V start w:" + what + ", e:" + extra); }

			boolean isCompletion = false;
			if (mVideoView != null) {
				int currentPosition = mVideoView.getCurrentPosition();
				int totalDuration = mVideoView.getDuration();
				if (totalDuration <= currentPosition) {
					isCompletion = true;
				}
			} else {
				isCompletion = true;
			}

			if (!isCompletion) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					mIsBuffering = true;
					MediaManager.EXECUTOR.execute(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(60000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (mIsBuffering) {
								doPause();
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										String sourceName = mSourceItem != null ? mSourceItem.getServiceName() : "";
										if (mStatusChagneListener != null) {
											mStatusChagneListener.onError(sourceName, 0);
										}
									}
								});
							}
						}
					});
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					mIsBuffering = false;
				}
			}
			if (DBG) { android.util.Log.d(TAG, "onInfo_V end"); }
			return false;
		}
	}

	/**
	 * After either variant, rewinds the finished player to 0 so it can be started again.
	 */
	private class MediaOnCompletionListener implements MediaPlayer.OnCompletionListener {
		private final String TAG = MediaPlaybackService.TAG +
				"$" +
				MediaOnCompletionListener.class.getSimpleName();
		private final boolean DBG = MediaPlaybackService.DBG;

		@Override
		public void onCompletion(MediaPlayer mp) {

			if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
				onCompletion_V(mp);
			} else {
				onCompletion_M(mp);
			}
			if (mp != null) {
				mp.seekTo(0);
			}
		}
  
		/**
		 * Swallows the completion that follows an error on API 21 and later. The end of internet
		 * radio is reported as an error plus pause and the player is finished. Otherwise the
		 * listener is told, and the repeat value picks the next step.
		 */
		private void onCompletion_M(MediaPlayer mp) {
			if (DBG) { android.util.Log.d(TAG, "onCompletion_M start"); }
			if (DBG) {
				android.util.Log.d(TAG, "is_error[" + mIsOnErrored + "] version[" + Build.VERSION.SDK_INT + "]" );
			}

			if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT && mIsOnErrored) {
				mIsOnErrored = false;
				return;
			}


			mMediaStatus = MEDIA_STATUS_STOP;

			String sourceName = mSourceItem != null ? mSourceItem.getServiceName() : "";
			if (mStatusChagneListener != null) {
				if (MediaUtil.isMediaTypeInternetRadio(mSourceItem)) {
					mStatusChagneListener.onError(sourceName, 0);
					mStatusChagneListener.onPause(sourceName, mp);
					finishMediaPlayer();
					AAMConnection.setMediaPlayerStatusIsPause();

					if (DBG) { android.util.Log.d(TAG, "onCompletion_M return 1"); }
					return;
				} else {
					mStatusChagneListener.onCompletion(sourceName, mp);

					if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
						VideoPlaybackManager.saveStopPosition(getApplicationContext(), 0, mSourceItem);
					}
				}
			}

			// False only with no source or for the first or last service named in the check; then
			// completion just pauses.
			boolean isModeListDependsMusic = !(mSourceItem == null
					|| mSourceItem.equalsService("prnet")
					|| (!mSourceItem.equalsService("localmedia")
						&& !mSourceItem.equalsService("rdio")
						&& !mSourceItem.equalsService("stitcher")
						&& mSourceItem.equalsService("youtube")));
			if (!isModeListDependsMusic) {
				AAMConnection.setMediaPlayerStatusIsPause();
				mMediaStatus = MEDIA_STATUS_PAUSE;
				if (mStatusChagneListener != null) {
					mStatusChagneListener.onPause(sourceName, mMediaPlayer);
				}

			} else {
				boolean isLastMusic = false;

				switch (mRepeat) {
					case 11:
						List<MediaListItem> listCurrent = getCurrentMusicItemList();
						// The shuffle cycle ends when the next item would be the one where
						// shuffled play began. Example: start index 2, now at 1, next index 2, so
						// playback pauses.
						if (mShuffle == 22) {

							if (listCurrent != null) {
								if (listCurrent.indexOf(getNextPlaybackMusic()) == mStartIndexInShuffleList) {
									isLastMusic = true;
								}
							}
						} else {
							// For the station-list service, only a list without actions can end;
							// one with actions always continues and fetches stations as needed.
							if (mSourceItem != null && mSourceItem.equalsService("rdio")) {
								MediaZyprList list = mSourceItem.getZyprList();
								if (list == null || list.getActions() == null) {
									if (listCurrent != null) {
										if (getPlaybackDataIndex() + 1 >= listCurrent.size()) {
											isLastMusic = true;
										}
									}
								}

							} else {
								// Example: 5 items at index 4: 4 + 1 >= 5, so this was the last
								// item unless the list has actions to fetch more.
								if (listCurrent != null && getPlaybackDataIndex() + 1 >= listCurrent.size()) {
									MediaZyprList list = mSourceItem != null ? mSourceItem.getZyprList() : null;
									if (list == null || list.getActions() == null) {
										isLastMusic = true;
									}
								}
							}
						}

						if (listCurrent == null || isLastMusic) {
							if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
								mIsFinishedPlaying = true;
							}

							AAMConnection.setMediaPlayerStatusIsPause();
							mMediaStatus = MEDIA_STATUS_PAUSE;
							if (mStatusChagneListener != null) {
								mStatusChagneListener.onPause(sourceName, mMediaPlayer);
							}

						} else {
							// With more than one item, a next item identical to the current one
							// pauses instead of advancing.
							if (listCurrent.size() > 1 && getNextPlaybackMusic() == getPlaybackData()) {
								AAMConnection.setMediaPlayerStatusIsPause();
								mMediaStatus = MEDIA_STATUS_PAUSE;
								if (mStatusChagneListener != null) {
									mStatusChagneListener.onPause(sourceName, mMediaPlayer);
								}

							} else {
								// A false return means more stations are being fetched, so the
								// listener sees a load with a null item meanwhile. The old player
								// is finished and the source saved either way.
								if (!doNextMusicPlayback()) 
								{
									if (mStatusChagneListener != null) {
										mStatusChagneListener.onMusicLoad(sourceName, null);
									}

								}
								finishMediaPlayer();
								savePrevValues();
							}
						}
						break;
					case 12:
						// When the next item is the current one, it is rewound and played again.
						if (getNextPlaybackMusic() == getPlaybackData()) {
							mp.seekTo(0);
							doPlay();
						} else {
							if (!doNextMusicPlayback()) {

								if (mStatusChagneListener != null) {
									mStatusChagneListener.onMusicLoad(sourceName, null);
								}

							}
							finishMediaPlayer();
							savePrevValues();
						}
						break;
					case 13:
						mp.seekTo(0);
						doPlay();
						break;
					default:
						break;
				}
			}
			if (DBG) { android.util.Log.d(TAG, "onCompletion_M end"); }
		}

		/**
		 * Video variant without repeat or shuffle: the saved position is reset to 0, then the next
		 * video loads unless this was the last, in which case mIsFinishedPlaying is set and,
		 * outside the station-list service, starting on the next prepare is turned off.
		 */
		private void onCompletion_V(MediaPlayer mp) {
			if (DBG) {
				android.util.Log.d(TAG, "onCompletion_V start");

			}
			if (DBG) {
				android.util.Log.d(TAG, "is_error[" + mIsOnErrored + "] version[" + Build.VERSION.SDK_INT + "]" );
			}

			if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT && mIsOnErrored) {
				mIsOnErrored = false;
				return;
			}



			mMediaStatus = MEDIA_STATUS_STOP;


			String sourceName = mSourceItem != null ?
					mSourceItem.getServiceName() :
					"";
			if (mStatusChagneListener != null) {
				mStatusChagneListener.onCompletion(sourceName, null);
				// Stop Position
				VideoPlaybackManager.saveStopPosition(getApplicationContext(), 0, mSourceItem);
			}

			boolean isModeListDependsMusic = mSourceItem == null ? false : true;
			if (isModeListDependsMusic) {
				List<MediaListItem> listCurrent = getCurrentMusicItemList();
				boolean isLastMusic = false;
				if (mSourceItem != null && mSourceItem.equalsService("rdio")) {
					MediaZyprList list = mSourceItem.getZyprList();
					if (list == null || list.getActions() == null) {
						if (listCurrent != null) {
							if (getPlaybackDataIndex() + 1 >= listCurrent.size()) {
								isLastMusic = true;
							}
						}
					}
				} else {
					if (listCurrent != null && getPlaybackDataIndex() + 1 >= listCurrent.size()) {
						setResumePlayStatus(false);

						MediaZyprList list = mSourceItem != null ? mSourceItem.getZyprList() : null;
						if (list == null || list.getActions() == null) {
							isLastMusic = true;
						}
					}
				}

				if (listCurrent == null || isLastMusic) {
					if (LocalVideoManager.isSelectedVideo(mSourceItem)) {
						mIsFinishedPlaying = true;
					}
					AAMConnection.setMediaPlayerStatusIsPause();
					mMediaStatus = MEDIA_STATUS_PAUSE;
					if (mStatusChagneListener != null) {
						mStatusChagneListener.onPause(sourceName, null);
					}
				} else {

					if (listCurrent.size() > 1 && getNextPlaybackMusic() == getPlaybackData()) {
						AAMConnection.setMediaPlayerStatusIsPause();
						mMediaStatus = MEDIA_STATUS_PAUSE;
						if (mStatusChagneListener != null) {
							mStatusChagneListener.onPause(sourceName, null);
						}
					} else {

						if (!doNextMusicPlayback()) {

							if (mStatusChagneListener != null) {
								mStatusChagneListener.onMusicLoad(sourceName, null);
							}

						}
						savePrevValues();
					}
				}
			}
			if (DBG) { android.util.Log.d(TAG, "onCompletion_V end"); }
		}
	}



	/**
	 * Task whose outcome another thread reads: run stores the exception from onExecute before
	 * writing the volatile mIsComplete, so a thread that sees completion also sees the stored
	 * exception. Cancellation is only a flag that onExecute has to poll.
	 */
	static private abstract class CustomRunnable implements Runnable {
		private final String TAG = MediaPlaybackService.TAG +
				"$" +
				CustomRunnable.class.getSimpleName();
		private final boolean DBG = MediaPlaybackService.DBG;

		/**
		 * Read and written only under the object's monitor through cancel and isCancel.
		 */
		private boolean mIsCancel = false;
		private volatile boolean mIsComplete = false;
		/**
		 * Written in run before mIsComplete and read by throwException once completion is seen.
		 */
		private Exception mException = null;
 

		@Override
		public void run() {
			if (DBG) { android.util.Log.d(TAG, "run start"); }
			mException = onExecute();
			mIsComplete = true;
			if (DBG) { android.util.Log.d(TAG, "run end"); }
		}
 
		/**
		 * 実行する処理。発生した例外を返す
		 */
		public abstract Exception onExecute();

		public synchronized void cancel() {
			if (DBG) { android.util.Log.d(TAG, "cancel start"); }
			mIsCancel = true;
			if (DBG) { android.util.Log.d(TAG, "cancel end"); }
		}

		public synchronized boolean isCancel() {
			return mIsCancel;
		}

		public synchronized boolean isComplete() {
			return mIsComplete;
		}
 

		/**
		 * onExecute() で発生した例外を投げる
		 */
		public void throwException() throws Exception {
			if (DBG) { android.util.Log.d(TAG, "throwException start"); }
			// Rethrows the stored exception unchanged; call only after isComplete is true.
			if (mException != null) {
				throw mException;
			}
			if (DBG) { android.util.Log.d(TAG, "throwException end"); }
		}
	}

	/**
	 * ソースセレクトが有効なタイミング用の変数
	 */
	public void setSourceSelect(boolean isSourceSelect) {
		if (DBG) { android.util.Log.d(TAG, "setSourceSelect start"); }
		if (DBG) { android.util.Log.d(TAG, "##### setSourceSelect start"); }
		if (DBG) { android.util.Log.d(TAG, "setSourceSelect mIsSourceSelect = " + isSourceSelect); }
		if (DBG) { android.util.Log.d(TAG, "##### setSourceSelect isSourceSelect = " + isSourceSelect); }

		mIsSourceSelect = isSourceSelect;
		if (DBG) { android.util.Log.d(TAG, "setSourceSelect end"); }
		if (DBG) { android.util.Log.d(TAG, "##### setSourceSelect end"); }
	}

	/**
	 * ソースセレクトが有効なタイミング用の変数
	 */
	public boolean isSourceSelect() {
		if (DBG) { android.util.Log.d(TAG, "##### isSourceSelect mIsSourceSelect = " + mIsSourceSelect); }
		return mIsSourceSelect;
	}



	/**
	 * true marks the next prepare as a return from pause (no seek to the saved position); false
	 * also re-enables starting on prepare.
	 */
	public void setNotLVResumeTime(boolean isResumeTime) {
		if (DBG) { android.util.Log.d(TAG, "setNotLVResumeTime : " + isResumeTime); }

		mIsNotLVResumeTime = isResumeTime;

		if (!mIsNotLVResumeTime) {
			setResumePlayStatus(true);
		}
	}

	/**
	 * In debug builds each change also shows as a toast.
	 */
	public void setResumePlayStatus(boolean _bool) {
		showToast("setResumePlayStatus:" + _bool);
		mIsResumePlayStatus = _bool;
	}

	public boolean isIsNotLVResumeTime() {
		if (DBG) { android.util.Log.d(TAG, "isIsNotLVResumeTime : " + mIsNotLVResumeTime); }

		return mIsNotLVResumeTime;
	}

	/**
	 * Implemented by the UI: reports whether the map or news screen is producing sound, and
	 * receives the sound-active listener when playback starts or pauses.
	 */
	public interface IMediaSoundActivateCallback {
		boolean isSoundActiveInMap();

		boolean isSoundActiveInNews();

		void onPause(HomeActivity.ISoundActiveChangeListener listener);

		void onPlayback(HomeActivity.ISoundActiveChangeListener listener);
	}

	/**
	 * Status callbacks, some posted on mHandler and others called from whichever thread raises
	 * them. onError with a code covers service-level failures, code 0 for a missing URI, a failed
	 * setup or stalled buffering, while the four-argument form carries MediaPlayer errors and
	 * returns whether the error was handled.
	 */
	public interface OnMusicPlayerStatusChagneListener extends IMediaSoundActivateCallback {
		void onCompletion(String sourceName, MediaPlayer player);

		boolean onError(String sourceName, int errorCode);

		boolean onError(String sourceName, MediaPlayer player, int what, int extra);

		void onException(String sourceName, Exception exception);

		void onFinish(String sourceName, MediaPlayer player);

		void onMusicLoad(String sourceName, MediaListItem item);

		void onMusicSet(String sourceName, MediaListItem item);

		void onPause(String sourceName, MediaPlayer player);

		void onPlayback(String sourceName, MediaPlayer player);

		void onRepeat(String sourceName, MediaPlayer player);

		void onResume(String sourceName, MediaPlayer player);

		void onSeekBarEnable();

		void onStop(String sourceName, MediaPlayer player);
	}
 
}
