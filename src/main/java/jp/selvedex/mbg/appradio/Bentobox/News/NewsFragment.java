/*
 * Runs the news and weather area of the home screen: it swaps in a child content fragment that
 * matches the view size and source type, loads news and weather into the shared NewsManager
 * through a LoaderManager loader, and reads articles aloud with TextToSpeech. Loads start from
 * onResume, the 15-minute timer, setting or route changes and manual refresh through startLoader,
 * which fills mUpdateFlg and mWeatherUpPos. onCreateLoader builds a NewsLoader from those lists,
 * and onLoadFinished pushes the result into mCurrentFragment with onChangeData. Reading goes
 * onPlayTts, then onPlayTtsDelayed, then the utterance listener, then continueTts, then
 * goToNextPage and back to onPlayTts, until the loop reaches the starting article again after at
 * least 10 reads. A ringing call, remote stop, app focus loss and audio focus loss all stop
 * speech. Timer ticks post back to mHandler, so their work runs on the thread that created it.
 */
package jp.selvedex.mbg.appradio.Bentobox.News;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Loader;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMAppFocusListener;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMRemoteCtrlListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonProgressDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.LocationCallback;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginData;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaDelayManager;
import jp.selvedex.mbg.appradio.Bentobox.News.app.NewsFeedlyFragmentContentFull;
import jp.selvedex.mbg.appradio.Bentobox.News.app.NewsFeedlyFragmentContentLarge;
import jp.selvedex.mbg.appradio.Bentobox.News.app.NewsFeedlyFragmentContentMiddle;
import jp.selvedex.mbg.appradio.Bentobox.News.app.NewsFeedlyFragmentContentSmall;
import jp.selvedex.mbg.appradio.Bentobox.News.app.NewsFragmentContent;
import jp.selvedex.mbg.appradio.Bentobox.News.app.NewsFragmentContentFull;
import jp.selvedex.mbg.appradio.Bentobox.News.app.NewsWeatherFragmentContentFull;
import jp.selvedex.mbg.appradio.Bentobox.News.app.NewsWeatherFragmentContentLarge;
import jp.selvedex.mbg.appradio.Bentobox.News.app.NewsWeatherFragmentContentMiddle;
import jp.selvedex.mbg.appradio.Bentobox.News.app.NewsWeatherFragmentContentSmall;
import jp.selvedex.mbg.appradio.Bentobox.News.app.SearchNewsFragment;
import jp.selvedex.mbg.appradio.Bentobox.News.callback.NewsFragmentListner;
import jp.selvedex.mbg.appradio.Bentobox.News.callback.NewsTtsTaskListner;
import jp.selvedex.mbg.appradio.Bentobox.News.item.NewsLoaderItem;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;
import jp.selvedex.mbg.appradio.Bentobox.News.task.NewsLoader;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlyItemIdList;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlySelectedItem;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsData;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsDataList;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * News親Fragment
 */
public class NewsFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<NewsManager>, NewsFragmentListner,
		NewsTtsTaskListner, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	/** ログ設定 */
	private static final String TAG = "NewsFragment";
	private static final Log mLog = Log.getLog(TAG);

	/**
	 * Every speak call passes this same utterance id through mTtsParam, so the progress listener
	 * cannot tell the split pieces apart by id and counts them with mTtsSplitCount instead.
	 */
	private static final String TTS_UTTERANCE_ID = "BENTOBOX_TTS_UTTERANCE_ID";

	/** ダイアログID */
	public static final int DIALOG_ID_28 = 28;

	/** ダイアログID */
	public static final int DIALOG_ID_52 = 52;

	/** 天気更新インデックス(Current) */
	public static final int UPDATE_WEATHER_CURRENT = 1;

	/** 天気更新インデックス(Home) */
	public static final int UPDATE_WEATHER_HOME = 2;

	/** 天気更新インデックス(Work) */
	public static final int UPDATE_WEATHER_WORK = 3;

	/** 天気更新インデックス(Goal) */
	public static final int UPDATE_WEATHER_GOAL = 4;

	/** 天気更新 */
	public static final int UPDATE_WEATHER = 1;

	/** ニュース更新 */
	public static final int UPDATE_NEWS = 2;

	/** リフレッシュ間隔の設定値(15分) */
	private static final int NEWS_UPDATE_DURATION = 900000;

	/** タイマー処理の時間間隔の設定値(通常) */
	public static final int TIMER_PERIOD = 20000;

	/** タイマー処理の時間間隔の設定値 */
	public static final int TIMER_PERIOD_FAST = 1000;

	/** タイマー */
	private Timer mAutoUpdateTimer;

	/** Viewpagerのタイマー */
	private Timer mTimer;

	/** Weather用タイマー */
	private Timer mWeatherTimer;

	/** 現在表示しているフラグメント */
	private NewsFragmentContent mCurrentFragment;

	/** ハンドラ */
	private Handler mHandler;

	/** 終了フラグ */
	private boolean mIsFinished = false;

	/** 表示しているページ */
	private int mCurrentShowPage = 0;

	/** 現在の Weather ページ */
	private int mCurrentWeatherShowPage = 0;

	/**
	 * Counts the articles started by onPlayTtsDelayed since the last setTtsPageCounter(0).
	 * continueTts ends a reading session once this reaches 10 and the current page is back on
	 * mStartTtsNewsId.
	 */
	private int mNewsTtsPageCounter = 0;

	/** 現在の ItemId */
	private String mItemId = null;

	/**
	 * NewsManager
	 */
	private NewsManager mNewsManager = null;

	/** Loader Load トリガー */
	private boolean mForceLoad = false;

	/** Loader Status */
	private LoaderStatus mLoaderStatus = LoaderStatus.NONE;

	/** NewsLoader */
	private NewsLoader mNewsLoader = null;

	/** フラグメント操作コントロール */
	private OnFragmentControl mOnFragmentControl = null;

	/** スワイプ切り替え */
	private boolean mSelectedNewsAndWeather = false;

	/** 更新フラグリスト */
	private ArrayList<Integer> mUpdateFlg = new ArrayList<Integer>();

	/** 天気アイコンの更新位置特定リスト */
	private ArrayList<Integer> mWeatherUpPos = new ArrayList<Integer>();

	/** 自動更新判別フラグ **/
	private boolean mAutoUpdate = false;

	/** 次IDへの更新判別フラグ **/
	private boolean mNextPageUpdate = false;

	/**
	 * True from onResume until the next changeFragment, onChangeFragment or changeFullByTouch.
	 * While it is true, building the Feedly full view sets IS_NEWS_TTS to false instead of true.
	 */
	private boolean mIsStart = false;

	/** GPS情報 */
	private LocationCallback mLocationCallback = null;

	/** 音読 */
	private TextToSpeech mSpeech = null;

	/** 音読用パラメーター */
	private HashMap<String, String> mTtsParam = null;

	/** 音読表示確認フラグ */
	private boolean mIsTtsStart = false;

	/** 現在地以外の目的地 */
	private LatLng mGoalPoint = null;

	/** 電話状態監視 */
	NewsPhoneStateListner mPhoneStateListener = new NewsPhoneStateListner();

	/** AudioManager */
	private AudioManager mAudioManager = null;

	/** AudioFocusのChangeListener */
	private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = null;

	/** 音声へ生成された分割数 */
	private int mTtsSplitCount = 0;

	/** リモートコントロール監視用リスナー */
	private NewsRemoteCtrlListener mRemoteCtrlListener = null;

	/** アプリフォーカス監視用リスナー */
	private NewsAppFocusListener mFocusListener = null;

	/**
	 * Id of the article a reading session started from, stored when isFirstTime is true.
	 * continueTts compares the current page's id with it to detect that the list has been read
	 * round.
	 */
	private String mStartTtsNewsId = null;

	/**
	 * Time at which the latest batch of speak calls was issued. continueTts uses it to keep the
	 * next article from starting less than 3.5 seconds after the previous one began.
	 */
	private long mTTSStartMilTime = 0L;

	/**
	 * Pending continuation posted by continueTts. It is kept here so that onStopTts, or a
	 * first-time play, can remove it from mHandler before it runs.
	 */
	private Runnable mTtsRunnable = null;

	/**
	 * When true, openNewsMenu throws away the cached SearchNewsFragment and the stored search
	 * results and builds a new search screen.
	 */
	private boolean mOpenNewsMenuCenterFlag = false;

	/**
	 * Set in onPause and cleared in onResume. A delayed speak runnable that finds it true returns
	 * without speaking.
	 */
	private boolean mIsScreenOff = false;
	/**
	 * Also set in onPause and cleared in onResume. The first remote play command after a pause
	 * only clears this flag and starts nothing.
	 */
	private boolean mIsControlledCmdPlay = false;

	/**
	 * Becomes true after every getAudioFocus call and false in abandonAudioFocus. onPlayTtsDelayed
	 * reads it to decide whether to ask for focus again just before speaking.
	 */
	private boolean mHasAudioFocus = false;

	/**
	 * Callback contract for pushing refreshed data, changed settings and page switches to a
	 * content view.
	 */
	public interface NewsTimerListner {
		/**
		 * データ更新を通知する
		 */
		public void onChangeData(NewsManager newsManager, int page, boolean isNextPageUpdate);

		/**
		 * 設定変更を通知する
		 */
		public void onChangeSetting(ArrayList<Integer> updateList, NewsManager newsManager);

		/**
		 * ページ変更を通知する
		 */
		public void onPageChanged(int page);

	}

	@Override
	public final void onAttach(final Activity activity) {
		// The host activity must implement LocationCallback; if it does not, a new
		// ClassCastException is thrown before super.onAttach runs. OnFragmentControl is optional:
		// without it mOnFragmentControl stays null and addDialogFragment only logs a warning.
		try {
			mLocationCallback = (LocationCallback) activity;
		} catch (ClassCastException e) {
			Log.getLog(TAG).w("インタフェース未実装");
			throw new ClassCastException();
		}
		super.onAttach(activity);
		try {
			mOnFragmentControl = (OnFragmentControl) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Binds the singleton NewsManager and restores the saved source type before inflating.
		// changeFragment treats source type 1 as news and 0 as weather.
		setParentViewId(R.id.home_frag_news);

		mNewsManager = NewsManager.getInstance(getActivity());
		mNewsManager.setSourceType(BaseActivity.getInt(PreferenceConst.SELECT_WEATHER_OR_NEWS));
		// Timer tasks, TTS callbacks and nextPages all post through this handler, so their UI work
		// runs on the thread that ran onCreateView.
		mHandler = new Handler();
		return inflater.inflate(R.layout.news_parent, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mLog.d("onCreate:START ");
		super.onCreate(savedInstanceState);
		// TTS作成
		TextToSpeech tts = createTts();
		if (tts == null) {
			mLog.d("TextToSpeech:createTts failed!");
		}
		// Each new instance starts with an empty explore category list and clears the search
		// results that SearchNewsFragment keeps statically.
		NewsManager.getInstance(getContext()).setNewsExploresCategoryList(new FeedlyItemIdList());
		SearchNewsFragment.clearNewsExploresResultList();
		mLog.d("onCreate:END ");
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		mLog.d("onActivityCreated:START ");
		super.onActivityCreated(savedInstanceState);
		mLog.d("onActivityCreated:END ");
	}

	@Override
	public final void onResume() {
		mLog.d("onResume:START ");
		super.onResume();

		// Resets the per-visibility flags so that speech can run again and the next remote play
		// command is honoured.
		mIsStart = true;
		mIsScreenOff = false;
		mIsControlledCmdPlay = false;

        // The Feedly selection saved in onPause is restored first, because requestLoadNewsWeather
        // reads getSelectedItem to set the swipe-switch flag.
        readFeedlySelectedItem();
		// ニュース・天気をロード
		requestLoadNewsWeather(false);

		// The first auto refresh comes 15 minutes (900000 ms) after resume and then repeats every
		// 15 minutes; onPause cancels it.
		setAutoUpdateTimerTasks();

		// 通話状態を監視
		TelephonyManager tm = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Paired with LISTEN_NONE in onPause. Only a ringing call reacts, and it stops reading.
		tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// リモートコントロール操作
		if(mRemoteCtrlListener == null) {
			// Each listener is created once and reused, so every resume registers the same objects
			// with AAMConnection. Remote commands are registered under the news view id.
			mRemoteCtrlListener = new NewsRemoteCtrlListener();
		}

		// アプリフォーカス操作
		if(mFocusListener == null) {
			mFocusListener = new NewsAppFocusListener();
		}

		AAMConnection.registerAAMRemoteCtrlListener(
				R.id.home_frag_news, mRemoteCtrlListener);
		AAMConnection.registerAAMAppFocusListener(mFocusListener);

		mLog.d("onResume:END ");
	}

	@Override
	public void onReceiveDriveStopping(boolean isDriving) {
		// 停車中/走行中の通知を受ける
		SearchNewsFragment instance = SearchNewsFragment.getInstance();
		// Passes the driving or stopped state on to the static SearchNewsFragment instance; if
		// there is none, nothing happens.
		if(instance != null) {
			instance.onReceiveDriveStopping(isDriving);
		}
	}

	/**
	 * Feedlyにてユーザーが選択しているカテゴリー、フィードを　Activityに記録。
	 */
	private void writeFeedlySelectedItem() {
        // Copies the singleton's current Feedly selection into the activity store under
        // SELECTED_NEWS_ITEM, where readFeedlySelectedItem picks it up on the next resume.
        NewsManager newsManager = NewsManager.getInstance(getContext());
        FeedlySelectedItem item = newsManager.getSelectedItem();

        HomeActivity.set(PreferenceConst.SELECTED_NEWS_ITEM, item);
    }

	/**
	 * ActivityのFeedlyの選択情報を　NewsManagerへ復元
	 */
    private void readFeedlySelectedItem() {
        NewsManager newsManager = NewsManager.getInstance(getContext());

        // If nothing was stored yet, as on a first start, the NewsManager keeps its own selection.
        FeedlySelectedItem item = (FeedlySelectedItem) HomeActivity.get(PreferenceConst.SELECTED_NEWS_ITEM);
        if(item != null) {
            newsManager.setSelectedItem(item);
        }
    }

	/**
	 * 天気のインデックスを初期化
	 */
	private void initWeatherUpPos() {
		// 天気をまとめて更新
		mWeatherUpPos.clear();
		// A full refresh reloads all four weather slots: current (1), home (2), work (3) and goal
		// (4). The setting, route and home/work handlers narrow this list to the slots that
		// changed.
		mWeatherUpPos.add(UPDATE_WEATHER_CURRENT);
		mWeatherUpPos.add(UPDATE_WEATHER_HOME);
		mWeatherUpPos.add(UPDATE_WEATHER_WORK);
		mWeatherUpPos.add(UPDATE_WEATHER_GOAL);
	}

	/**
	 * ニュースと天気の自動更新用タイマー起動
	 */
	private void setAutoUpdateTimerTasks() {
		mLog.d("setAutoUpdateTimerTasks:START ");
		// Cancelling first leaves at most one auto-update timer, even though resume, every stop
		// path and focus loss call this method.
		stopAutoUpdateTimerTasks();
		// A daemon timer thread. Its task only posts to mHandler, so the load itself starts on the
		// handler's thread.
		mAutoUpdateTimer = new Timer(true);
		TimerTask task = new TimerTask() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						// While reading aloud a tick does nothing; the timer keeps running, and
						// the next tick 15 minutes later checks again.
						if(!mIsTtsStart) {
							requestLoadNewsWeather(true);
						}
					}
				});
			}
		};
		mAutoUpdateTimer.schedule(task, NEWS_UPDATE_DURATION,
				NEWS_UPDATE_DURATION);
		mLog.d("setAutoUpdateTimerTasks:END ");
	}

	/**
	 * ニュースと天気の自動更新用タイマー停止
	 */
	public void stopAutoUpdateTimerTasks() {
		mLog.d("stopAutoUpdateTimerTasks:START ");
		// Safe to call repeatedly: once the timer is null, later calls only log.
		if (mAutoUpdateTimer != null) {
			mAutoUpdateTimer.cancel();
			mAutoUpdateTimer = null;
		}
		mLog.d("stopAutoUpdateTimerTasks:END ");
	}

	// 設定変更時の処理
	@Override
	public void onChangeSetting(ArrayList<Integer> arrayList) {
		// 自宅と勤務先が変更された場合
		if (arrayList.contains(UPDATE_WEATHER_WORK)) {
			// Only a list containing UPDATE_WEATHER_WORK (3) starts a load, and that load covers
			// just the home and work weather slots. The list is forwarded to the current content
			// view in every case.
			mWeatherUpPos.clear();
			mWeatherUpPos.add(UPDATE_WEATHER_HOME);
			mWeatherUpPos.add(UPDATE_WEATHER_WORK);
			startLoader(true, false, false, false);
		}
		if (mCurrentFragment != null) {
			mCurrentFragment.onChangeSetting(arrayList, mNewsManager);
		}
	}

	/**
	 * 自動予約したタイマーの停止処理を行う (Viewpagerのタイマー)
	 */
	public void cancelTimerTasks() {

		mLog.d("[PagerTimer]cancelTimerTasks: START");

		// A null mTimer is left alone, so callers may invoke this any number of times.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mLog.d("[PagerTimer]oncancelTimerTasks:Timer canceled!");
		}

		mLog.d("[PagerTimer]cancelTimerTasks: END");

	}

	/**
	 * 自動予約したタイマーの起動を行う (Weatherのタイマー)
	 *
	 * @param delay
	 */
	@Override
	public void setWeatherTimerTasks(long delay) {

		mLog.d("[PagerTimer]setWeatherTimerTasks: START");
		// The previous weather timer is cancelled first, so only one timer rotates the weather
		// pages.
		cancelWeatherTimerTasks();
		mWeatherTimer = new Timer(true);
		TimerTask task = new TimerTask() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						// 天気のページ送り
						goToNextPage(0, false);
					}
				});
			}
		};
		// The first tick comes after delay ms and then every delay ms. With TIMER_PERIOD that is
		// every 20 seconds, and each tick calls goToNextPage(0, false) to advance the weather
		// page.
		mWeatherTimer.schedule(task, delay, delay);
				mLog.d("[PagerTimer]setWeatherTimerTasks: END");
	}

	/**
	 * 自動予約したタイマーを停止する (Weatherのタイマー)
	 *
	 */
	@Override
	public void cancelWeatherTimerTasks() {

		mLog.d("[PagerTimer]cancelWeatherTimerTasks: START");
		if (mWeatherTimer != null) {
			mWeatherTimer.cancel();
			mWeatherTimer = null;
			mLog.d("[PagerTimer]cancelWeatherTimerTasks: canceled!");
		}
		mLog.d("[PagerTimer]cancelWeatherTimerTasks: END");
	}

	/**
	 * 次ページに遷移
	 *
	 * @param timerTaskType
	 */
	public void nextPages(final int timerTaskType, final boolean isTtsPageScrollin) {

		mLog.d("nextPages: START");
		// The page turn runs on mHandler's thread after the current message, whichever thread
		// calls this.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				goToNextPage(timerTaskType, isTtsPageScrollin);
			}
		});
		mLog.d("nextPages: END");
	}

	/**
	 * 音読時のページ遷移を考慮する
	 *
	 * @param timerTaskType
	 */
	private void goToNextPage(int timerTaskType, boolean isTtsPageScrollin) {
		mLog.d("goToNextPage: START");

		// After onDestroy, any timer or TTS page turn still queued on mHandler does nothing.
		if (mIsFinished) {
			return;
		}
		// With no content view, or one that shows zero pages, there is nothing to advance.
		if (mCurrentFragment != null && mCurrentFragment.getShowPageCount() > 0) {
			// A weather source driven by the timer (type 0) only rotates the weather index and
			// wraps to 0. With 3 pages the index runs 0, 1, 2, 0.
			if (mNewsManager.getSourceType() == 0
					&& timerTaskType == 0) {
				// 次のページをセット
				mCurrentWeatherShowPage++;
				if (mCurrentWeatherShowPage >= mCurrentFragment
						.getShowPageCount()) {
					mCurrentWeatherShowPage = 0;
				}
				// 現在表示しているFragmentに次のページを表示
				if (mCurrentFragment instanceof NewsWeatherFragmentContentSmall
						|| mCurrentFragment instanceof NewsWeatherFragmentContentMiddle
						|| mCurrentFragment instanceof NewsWeatherFragmentContentLarge) {
					// Only the three compact weather views are told about the new page; the full
					// weather view keeps its page.
					mCurrentFragment.onPageChanged(mCurrentWeatherShowPage);
				}
			} else {

				// After an auto-update load the article list may have shifted. The index is looked
				// up again from the remembered item id, so the same article stays current, and the
				// view gets the new data once before advancing.
				if (mNextPageUpdate) {
					mCurrentShowPage = searchIndex(getItemId());
					mCurrentFragment.onChangeData(mNewsManager, mCurrentShowPage, mNextPageUpdate);
					mNextPageUpdate = false;
				}

				// 次のページをセット
				mCurrentShowPage++;
				// Wraps to the first article after the last one. With 5 articles, page 4 advances
				// to 0, and setItemId then records the id at the new index.
				if (mCurrentShowPage >= mNewsManager.getNewsInfo().size()) {
					mCurrentShowPage = 0;
				}
				// ItemId を同期
				setItemId();

				// ソース種別0 かつ音読によるページ送りの場合は
				// onPageChanged(int page)を呼ばない
				if (mNewsManager.getSourceType() == 0
						&& timerTaskType == 1 && isTtsPageScrollin) {
					// When a weather-source screen reads news aloud (type 1 with a TTS scroll),
					// the index and item id advance but the visible page is left unchanged.
					mLog.d("goToNextPage , onPageChanged SKIP!: " + mCurrentFragment.getClass().getSimpleName() + " , mCurrentShowPage=" + mCurrentShowPage);
					return;
				}

				// 現在表示しているFragmentに次のページを表示
				mCurrentFragment.onPageChanged(mCurrentShowPage);
				mLog.d("goToNextPage: " + mCurrentFragment.getClass().getSimpleName() + " , mCurrentShowPage=" + mCurrentShowPage + " , mNewsTtsPageCounter=" + mNewsTtsPageCounter);
			}
		}

		mLog.d("goToNextPage: END");
	}

	/**
	 * ItemId をセットする
	 */
	public void setItemId() {
		// Caches the id of the article at mCurrentShowPage so that searchIndex can find the same
		// article after a reload. A missing list, an out-of-range index or a missing article keeps
		// the previous id.
		if (mNewsManager != null && mNewsManager.getNewsInfo() != null) {
			if (mNewsManager.getNewsInfo().size() > mCurrentShowPage) {
				NewsData newsData = mNewsManager.getNewsInfo().get(mCurrentShowPage);
				if (newsData != null && newsData.getNews() != null) {
					mItemId = newsData.getNews().id;
				}
			}
		}
	}

	/**
	 * ItemId を取得する
	 *
	 * @return ItemId
	 */
	private String getItemId() {
		return mItemId;
	}

	/**
	 * ItemId からインデックスを検索する
	 *
	 * @param itemId
	 * @return index
	 */
	private int searchIndex(String itemId) {
		// Searches the list for the article id, first match first. A null id, or an id that is no
		// longer in the list, yields index 0.
		int index = 0;
		if (itemId != null) {
			NewsDataList datas = mNewsManager.getNewsInfo();
			for (int i = 0; i < datas.size(); i++) {
				NewsData data = datas.get(i);
				if (data != null && data.getNews() != null && data.getNews().id != null) {
					if (data.getNews().id.equals(itemId)) {
						index = i;
						break;
					}
				}
			}
		}
		return index;
	}

	@Override
	public final void onPause() {
		mLog.d("onPause:START ");

		super.onPause();

		// Marks speech and the next remote play command as suppressed until onResume.
		mIsScreenOff = true;
		mIsControlledCmdPlay = true;

        // Saves the Feedly selection for readFeedlySelectedItem to restore in onResume.
        writeFeedlySelectedItem();

		// 電話状態監視を停止
		TelephonyManager tm = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

		// Destroying the loader sets mLoaderStatus to NONE, which lets requestLoadNewsWeather in
		// the next onResume start a fresh load.
		stopLoader();

		stopAutoUpdateTimerTasks();

		// Active reading is stopped and audio focus released. Otherwise, in the full news view
		// with no media sound active, the sound mix is turned off, and any pending auto play of
		// the search screen is cancelled.
		if (mIsTtsStart) {
			mIsTtsStart = false;
			// 音読停止
			mSpeech.stop();
			// フォーカスを開放する
			abandonAudioFocus();
		} else {
			// サウンドミクスが有効の場合は無効にする
			HomeActivity activity = (HomeActivity) getActivity();
			if(activity != null) {
				if (activity.getCurrentViewSize() == BaseFragment.FULL_NEWS) {
					if (!activity.isSoundActiveInMedia()) {
						activity.settingSoundMixStatus(false, R.id.home_frag_news, false);
					}
				}
			}
			if(mSearchNewsFragment != null) {
				mSearchNewsFragment.setRequestAutoPlay(false);
			}
		}
		// IS_NEWS_TTS is cleared on every pause; changeFragment sets it again when it builds the
		// Feedly full view.
		BaseActivity.set(PreferenceConst.IS_NEWS_TTS, false);
		cancelTimerTasks();
		cancelWeatherTimerTasks();
		mLog.d("onPause:END ");
	}

	@Override
	public final void onDestroy() {
		mLog.d("onDestroy:START ");
		super.onDestroy();
		// releaseTts resets the play buttons and drops the engine; setting mIsFinished afterwards
		// turns any goToNextPage still queued on mHandler into a no-op.
		releaseTts();
		mIsFinished = true;
		mLog.d("onDestroy:END ");
	}

	@Override
	public final void setViewType(int viewType) {
		mLog.d("setViewType:START ");
		super.setViewType(viewType);
		// Rebuilds the content view for the new size with the current source type and dispType 1.
		// For sizes other than full, changeFragment stores dispType 0 in the manager.
		changeFragment(viewType, mNewsManager.getSourceType(), 1);
		mLog.d("setViewType:END ");
	}

	@Override
	public boolean onCornerMenuEvent(View view, int type) {
		// Corner menu events go to the current content view; with no content view the event is
		// reported as not handled.
		if (mCurrentFragment != null) {
			return mCurrentFragment.onCornerMenuEvent(view, type);
		} else {
			return false;
		}
	}

	/**
	 * AudioFocusを取得
	 */
	private void getAudioFocus() {
		Log.getLog(TAG).d("getAudioManagerFocus:START ");
		AudioManager audioManager = getAudioManager();
		if (audioManager != null) {
			// Asks for lasting focus on the music stream. mHasAudioFocus becomes true after this
			// in every case, including when no AudioManager could be obtained.
			audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
		mHasAudioFocus = true;
		Log.getLog(TAG).d("getAudioManagerFocus:END ");
	}

	/**
	 * AudioManagerを取得
	 *
	 * @return
	 */
	private synchronized AudioManager getAudioManager() {
		Log.getLog(TAG).d("getAudioManager:START ");
		// The service is fetched lazily and stays null while the fragment has no activity; callers
		// check for null.
		if (mAudioManager == null) {
			Activity activity = getContext();
			if (activity != null) {
				mAudioManager = (AudioManager) activity
						.getSystemService(Context.AUDIO_SERVICE);
			}
		}

		// A single listener instance is created and reused, so abandonAudioFocus releases the same
		// listener that asked for focus.
		if (mOnAudioFocusChangeListener == null) {
			mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

				@Override
				public void onAudioFocusChange(int focusChange) {
					Log.getLog(TAG).d("onAudioFocusChange:START ");
					Log.getLog(TAG).d("focusChange:" + focusChange);
					// Any loss of focus, whether transient, permanent or duckable, stops reading
					// that is in progress, restarts the 15-minute auto update and resets the
					// Feedly full view's buttons. Focus is released in every loss case.
					if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
							|| focusChange == AudioManager.AUDIOFOCUS_LOSS
							|| focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
						Log.getLog(TAG).d("stopTTS");
						if (mSpeech != null && mSpeech.isSpeaking()) {
							mIsTtsStart = false;
							// 音読停止
							mSpeech.stop();
							setAutoUpdateTimerTasks();
							if (mCurrentFragment != null && mCurrentFragment instanceof NewsFeedlyFragmentContentFull) {
							    mCurrentFragment.changeAllPlayAndStopButton(false);
                            }
							setTimerTasks(TIMER_PERIOD);
						}
						abandonAudioFocus();
					}
				}
			};
		}
		Log.getLog(TAG).d("getAudioManager:END ");
		return mAudioManager;
	}

	/**
	 * AudioManagerフォーカス開放
	 */
	public synchronized void abandonAudioFocus() {
		Log.getLog(TAG).d("abandonAudioFocus:START ");
		AudioManager audioManager = getAudioManager();
		if (audioManager != null) {
			audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
		}
		// Besides releasing focus, tells HomeActivity that news sound is no longer active and
		// clears mHasAudioFocus.
		Activity activity = getActivity();
		if(activity instanceof HomeActivity) {
			((HomeActivity) activity).setSoundActiveInNews(false);
		}
		mHasAudioFocus = false;
		Log.getLog(TAG).d("abandonAudioFocus:END ");
	}

	@Override
	public Loader<NewsManager> onCreateLoader(int id, Bundle args) {

		// Snapshot for the request: the current position from the activity's LocationCallback, the
		// saved home and work positions, and the navigation goal, which is null when there is no
		// route.
		NewsLoaderItem item = new NewsLoaderItem();

		// 1. 現在地
		item.setLocalLocation(mLocationCallback
				.getCurrentPoint(NewsFragment.class));
		// 2. 自宅
		item.setHomeLocation(HomeActivity.getLatLng(PreferenceConst.HOME));
		// 3. 勤務地
		item.setWorkLocation(HomeActivity.getLatLng(PreferenceConst.WORK));
		// 4. 目的地
		item.setDestinationLocation(mGoalPoint);

		// The loader is built from the mUpdateFlg and mWeatherUpPos lists that startLoader
		// prepared, plus the swipe and auto flags. forceLoad starts the work at once.
		mNewsLoader = new NewsLoader(getActivity(), item, mUpdateFlg,
				mWeatherUpPos, mSelectedNewsAndWeather, mAutoUpdate);
		mNewsLoader.forceLoad();
		return mNewsLoader;
	}

	@Override
	public void onLoadFinished(Loader<NewsManager> newsLoader, NewsManager newsManager) {

		mLoaderStatus = LoaderStatus.COMPLETE;

		NewsLoader loader = (NewsLoader) newsLoader;

		// 次ページ更新有効判別
		mNextPageUpdate = loader.isAutoUpdate();
		// A manual load jumps back to the first article. An auto-update keeps the current page and
		// leaves mNextPageUpdate set, so the next page turn finds the article again by item id.
		if(!mNextPageUpdate) {
			mCurrentShowPage = 0;
			setItemId();
		}

		ArrayList<Integer> updateFlg = loader.getUpdateFlg();
		// ニュース更新フラグ
		if (updateFlg.contains(UPDATE_NEWS)) {
			// News results are pushed only into the four Feedly content views.
			if (mCurrentFragment instanceof NewsFeedlyFragmentContentSmall ||
					mCurrentFragment instanceof NewsFeedlyFragmentContentMiddle ||
					mCurrentFragment instanceof NewsFeedlyFragmentContentLarge ||
					(mCurrentFragment != null && mCurrentFragment instanceof NewsFeedlyFragmentContentFull)
					) {

				// After a manual load, the unread count is reset and page 0 is shown. After an
				// auto load, the view is reset to page 0 and the new-article badge refreshed only
				// when the manager counts new articles (count > 0); otherwise the re-sync waits
				// for the next page turn.
				if(mCurrentFragment != null && !mNextPageUpdate) {
					if(mNewsManager != null) {
						mNewsManager.setUpdatedNewsCount(0);
					}
					mCurrentFragment.onChangeData(newsManager, mCurrentShowPage, mNextPageUpdate);
				} else if(mNewsManager != null && mNewsManager.getUpdatedNewsCount() > 0) {
					mCurrentShowPage = 0;
					setItemId();
					mCurrentFragment.onChangeData(newsManager, mCurrentShowPage, mNextPageUpdate);
					mNextPageUpdate = false;
					if(mCurrentFragment != null) {
						mCurrentFragment.onNewsUpdated();
					}
				}
            }
		}
		// 天気更新フラグ
		if (updateFlg.contains(UPDATE_WEATHER)) {

			// フルの場合
			if (mCurrentFragment instanceof NewsWeatherFragmentContentFull) {
				// Weather data is applied at the current weather page, the same way for the full
				// and the compact weather views.
				mCurrentFragment.onChangeData(newsManager, mCurrentWeatherShowPage,
						mNextPageUpdate);
			} else if (mCurrentFragment instanceof NewsWeatherFragmentContentLarge
					|| mCurrentFragment instanceof NewsWeatherFragmentContentMiddle
					|| mCurrentFragment instanceof NewsWeatherFragmentContentSmall) {
				// スモール・ミドル・ラージ
				mCurrentFragment.onChangeData(newsManager, mCurrentWeatherShowPage,
						mNextPageUpdate);
			}

		}
	}

	@Override
	public void onLoaderReset(Loader<NewsManager> loader) {
		// A reset loader counts as no load, so the next request may start one.
		mLoaderStatus = LoaderStatus.NONE;
	}

	// 音読---start---
	// TTS初期化完了
	@Override
	public void onInit(int status) {
		mLog.d("onInit:START ");
		mLog.d("onInit: status: " + status);
		// releaseTts may clear the engine before this asynchronous init callback arrives; in that
		// case nothing is set up.
		if (mSpeech == null) {
			return;
		}
		if (status == TextToSpeech.SUCCESS) {
			// The utterance id map is built only when init succeeds, and every later speak call
			// reuses it.
			mTtsParam = new HashMap<String, String>();
			mTtsParam.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, TTS_UTTERANCE_ID);
			// 終了リスナー
			setTtsSpeakListener();
			// 言語設定
			Locale locale = getCurrentLanguage(Locale.getDefault());
			// Any exception from setLanguage is logged and ignored, and the engine keeps the
			// language it had.
			try {
				mSpeech.setLanguage(locale);
				mLog.d("onInit: mSpeech.getLanguage: " + mSpeech.getLanguage());
			} catch (Exception e) {
				mLog.e("onInit: mSpeech.getLanguage error " + e);
			}
		}

		mLog.d("onInit:END ");
	}

	// TTS読み込み終了
	@Override
	public void onUtteranceCompleted(String utteranceId) {
		// Only logs. Completion is handled by the listener that setTtsSpeakListener installs.
		mLog.d("onUtteranceCompleted:START ");
		mLog.d("onUtteranceCompleted: utteranceId: " + utteranceId);
		mLog.d("onUtteranceCompleted:END ");
	}

	// ニュースロード時に参照される変数群
	@Override
	public boolean isAutoUpdate() {
		return mAutoUpdate;
	}
	@Override
	public LoaderStatus isLoaderStatus() {
		return mLoaderStatus;
	}

	// 表示モード変更時の処理
	@Override
	public void onChangeFragment(int sourceType, int dispType) {

		// Clearing mIsStart makes changeFragment set IS_NEWS_TTS to true if it builds the Feedly
		// full view.
		mIsStart = false;

		// The new source and display types go into the manager and into the activity preference,
		// which onCreateView reads back. The content view is then rebuilt for the current view
		// size.
		mNewsManager.setSourceType(sourceType);
		mNewsManager.setDispType(dispType);
		HomeActivity activity = (HomeActivity) getContext();
		activity.set(PreferenceConst.SELECT_WEATHER_OR_NEWS, sourceType);
		changeFragment(getViewType(), mNewsManager.getSourceType(), dispType);
	}

	// ソースメニュー開いた時の処理
	@Override
	public void onOpenSourceSelect() {

		openSourceSelect();
	}

	// ソースメニュー閉じた時の処理
	@Override
	public void onCloseSourceSelect() {
		closeSourceSelect();
	}

	// メニュー開いた時の処理
	@Override
	public void onOpenNewsMenu() {
		openNewsMenu();
	}

	// メニュー閉じた時の処理
	@Override
	public void onCloseNewsMenu() {
		closeNewsMenu();
	}

	// ニュースのページが変わったときの処理
	@Override
	public void onChangePagesFullFragment() {
		// Same re-sync as in goToNextPage: after an auto-update, the remembered article is found
		// in the new list and the view reloads there, once.
		if (mNextPageUpdate) {
			mCurrentShowPage = searchIndex(getItemId());
			mCurrentFragment.onChangeData(mNewsManager, mCurrentShowPage, mNextPageUpdate);
			mNextPageUpdate = false;
		}
	}

	// 現在選択されているニュースページを返す
	@Override
	public int getCurrentShowPageIndex() {
		return mCurrentShowPage;
	}

	// ニュースを更新した時にニュースページを合わせる処理。
	@Override
	public void setCurrentShowPageIndex(int page) {
		// Keeps mItemId in step with the index, so that an auto-update can later find the same
		// article again.
		mCurrentShowPage = page;
		setItemId();
	}

	// 現在選択されている天気ページを返す
	@Override
	public int getCurrentWeatherShowPageIndex() {
		return mCurrentWeatherShowPage;
	}

	// ニュースを更新した時に天気ページを合わせる処理。
	@Override
	public void setCurrentWeatherShowPageIndex(int page) {
		mCurrentWeatherShowPage = page;
	}

	// 自動遷移タイマーのストップ時の処理
	@Override
	public void cancelTimerAllTasks() {
		cancelTimerTasks();

	}

	// 音読中かどうかを返す
	@Override
	public boolean isTtsStarting() {
		return mIsTtsStart;
	}

	// 中央ボタンからメニューを開いたかどうかを設定
	@Override
	public void OpenNewsMenuCenterFlag(boolean isCenter) {
		setOpenNewsMenuCenterFlag(isCenter);
	}

	/**
	 * TTS作成 TextToSpeechインスタンス作成
	 *
	 * @return
	 */
	public TextToSpeech createTts() {
		// Creates the engine only once; initialisation finishes asynchronously in onInit.
		if (mSpeech == null) {
			mSpeech = new TextToSpeech(getActivity(), this);
			mSpeech.setSpeechRate(1.0f); // 标准语音速率值:1.0f
			mSpeech.setPitch(1.0f); // 音调正常值为:1.0f
			mLog.d("TextToSpeech:createTts!");
		}

		return mSpeech;
	}

	/**
	 * TTS破壊
	 */
	public void releaseTts() {
		// Buttons are switched to stopped before shutdown. mSpeech becomes null, so later play and
		// stop calls skip the engine.
		if (mSpeech != null) {
			changeAllPlayAndStopButton(false);
			mSpeech.shutdown();
			mSpeech = null;
			mLog.d("TextToSpeech:releaseTts!");
		}
	}

	/**
	 * 【自動処理】全てのボタンの「再生」「停止」切り替え ニュースによる音声通知特別処理
	 *
	 * @param isStart
	 *            true:再生 false:停止
	 */
	public void changeAllPlayAndStopButton(boolean isStart) {
		mLog.d("changeAllPlayAndStopButton start");

		// 音読真偽情報
		mIsTtsStart = isStart;
		// The UI update runs later on mHandler and reads mIsTtsStart at that moment. When reading
		// stopped, focus is released directly through mAudioManager, which stays null until
		// getAudioManager has run once.
		mHandler.post(new Runnable() {
			public void run() {
					if (mCurrentFragment != null) {
						mCurrentFragment.changeAllPlayAndStopButton(mIsTtsStart);
					}
					// フォーカス解放
					if (!mIsTtsStart && mAudioManager != null) {
						mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
					}
			}
		});
		// タイマーを再開
		if (!isStart) {
			setTimerTasks(TIMER_PERIOD);
		}

		mLog.d("changeAllPlayAndStopButton end");
	}

	// ナビ連携による目的地更新に伴う天気のリロード
	public void onDirectionChanged(DirectionItem item) {
		// Three cases. No route before and none now: nothing happens. Route cleared: the goal is
		// forgotten. New route: its end point is kept unless it equals the current goal. Any
		// change reloads only the goal weather slot (4).
		if (item == null && mGoalPoint == null) {
			return;
		} else if (item == null && mGoalPoint != null) {
			mGoalPoint = null;
		} else {
			LatLng latLng = item.getEndPoint();
			if (latLng.equals(mGoalPoint)) {
				return;
			}
			mGoalPoint = latLng;
		}
		mWeatherUpPos.clear();
		mWeatherUpPos.add(UPDATE_WEATHER_GOAL);
		startLoader(true, false, false, false);
	}

	// Homeまたは職場が変更されたら天気のリロードを行う
	public void onHomeWorkChanged(ArrayList<Integer> updateFlag) {
		// Flags map one slot up: CURRENT (1) in the input reloads HOME, and HOME (2) reloads WORK.
		// For example, [1, 2] gives slots [2, 3] and [2] alone gives [3]. A list with neither flag
		// still starts a load, with mWeatherUpPos as it was.
		if (updateFlag == null) {
			return;
		}

		// ホームまたは職場が変更された場合
		if(updateFlag.contains(UPDATE_WEATHER_CURRENT)) {
			mWeatherUpPos.clear();
			mWeatherUpPos.add(UPDATE_WEATHER_HOME);
		}
		if(updateFlag.contains(UPDATE_WEATHER_HOME)) {
			if(!updateFlag.contains(UPDATE_WEATHER_CURRENT)) {
				mWeatherUpPos.clear();
			}
			mWeatherUpPos.add(UPDATE_WEATHER_WORK);
		}
		startLoader(true, false, false, false);
	}

	/*
	 * ニュース更新
	 */
	public void updateStartNews() {
		// Stops any reading first, tells the content view that a refresh is starting, then loads
		// news only, without weather.
		if(mIsTtsStart) {
			onStopTts();
		}
		mCurrentFragment.updateStartNews();
		startLoader(false, true, false, false);
	}

	private class NewsPhoneStateListner extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Only a ringing incoming call reacts: reading stops and every button shows stopped.
			// Idle and off-hook states are ignored.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// TTS停止
				onStopTts();
				// 【自動】-全てのボタンの「再生」「停止」切り替え
				changeAllPlayAndStopButton(false);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			}
		}

	}

	/**
	 * 天気の切り替え用タイマーのセット
	 */
	@Override
	@Deprecated
	public void setTimerTasks(long delay) {

	}

	// ニュース読み上げ終了時の処理
	@Override
	public void onStopTts() {
		Log.getLog(TAG).d("onStopTts:START ");
		mIsTtsStart = false;

		// サウンドミクスが有効の場合は無効にする
		boolean autoPlay = false;
		// If the search screen asked for auto play, the sound mix is left as it is. Otherwise the
		// mix is turned off, and the third argument comes from isSoundActiveInMedia, forced to
		// false while the view size is FULL_AUDIO.
		if(mSearchNewsFragment != null) {
			autoPlay = mSearchNewsFragment.isRequestAutoPlay();
		}
		Log.getLog(TAG).w("===setSoundCategory NEWS : onStopTts invoked autoPlay:" + autoPlay);
		if(!autoPlay) {
			HomeActivity activity = (HomeActivity) getActivity();
			if(activity != null) {
				boolean isSound = activity.isSoundActiveInMedia();
				if (activity.getCurrentViewSize() == BaseFragment.FULL_AUDIO) {
					isSound = false;
				}
				activity.settingSoundMixStatus(false, R.id.home_frag_news, isSound);
			}
		}

		if (mSpeech != null) {
			mSpeech.stop();
		}
		// Auto refresh resumes, and any pending continueTts step is removed so that reading does
		// not move on to the next article.
		setAutoUpdateTimerTasks();
		if (mHandler != null && mTtsRunnable != null) {
			mHandler.removeCallbacks(mTtsRunnable);
			mTtsRunnable = null;
		}
		Log.getLog(TAG).d("onStopTts:END ");
	}

	// Fragmentの変更処理
	private void changeFragment(int viewSize, int viewType, int dispType) {
		// Despite its name, viewType holds the source type: 1 picks a news view, 0 a weather view,
		// and anything else throws. viewSize 0, 1 and 2 select large, middle and small, 3 full and
		// 4 none; with 4 the fragment stays null and nothing is replaced, and other sizes throw.
		mLog.d("chengeFragment:START ");
		// フル以外は表示タイプを初期化
		if (viewSize != 3) {
			// The display type only matters at full size, so it is reset to 0 for every other
			// size.
			mNewsManager.setDispType(0);
		}
		mLog.d("chengeFragment:viewType is " + viewSize + ", sourceType is "
				+ viewType);
		NewsFragmentContent fragment = null;
		if (viewType == 1) {
			switch (viewSize) {
			case 0:
				fragment = new NewsFeedlyFragmentContentLarge();
				((NewsFeedlyFragmentContentLarge) fragment)
						.setParam(mCurrentShowPage);
				break;
			case 1:
				fragment = new NewsFeedlyFragmentContentMiddle();
				((NewsFeedlyFragmentContentMiddle) fragment)
						.setParam(mCurrentShowPage);
				break;
			case 2:
				fragment = new NewsFeedlyFragmentContentSmall();
				((NewsFeedlyFragmentContentSmall) fragment)
						.setParam(mCurrentShowPage);
				break;
			case 3:
				// In APP_MODE the Feedly full view also needs a logged-in user with Feedly
				// authorisation. Without it, or when dispType is not 1, the plain full view is
				// shown and the corner menus are hidden.
				boolean isFeedlyMode = true;
				if(Constant.APP_MODE && (!LoginData.getLoginStatus(getActivity()) || !getCustomApplication().isAuthFeedly())) {
					isFeedlyMode = false;
				}
				if(isFeedlyMode && dispType == 1) {

					// IS_NEWS_TTS is set to false on the first build after onResume (mIsStart
					// true) and to true for any later switch.
					if(!mIsStart) {
						BaseActivity.set(PreferenceConst.IS_NEWS_TTS, true);
					} else {
						BaseActivity.set(PreferenceConst.IS_NEWS_TTS, false);
					}
					fragment = new NewsFeedlyFragmentContentFull();
					((NewsFeedlyFragmentContentFull) fragment).setParam(mCurrentShowPage);
					getMenuControl().onRequestChangeMenuVisibility(this, View.VISIBLE,
							View.VISIBLE, View.VISIBLE, View.VISIBLE);

				} else {
					fragment = new NewsFragmentContentFull();
					((NewsFragmentContentFull) fragment).setParam(mCurrentShowPage);
					getMenuControl().onRequestChangeMenuVisibility(this, View.GONE,
							View.GONE, View.GONE, View.GONE);
				}
				break;
			case 4:
				// 表示なし
				mLog.i("News view is none.");
				break;
			default:
				// 不正引数
				mLog.i("不正引数");
				throw new IllegalArgumentException();
			}
		} else if (viewType == 0) {
			switch (viewSize) {
			case 0:
				fragment = new NewsWeatherFragmentContentLarge();
				break;
			case 1:
				fragment = new NewsWeatherFragmentContentMiddle();
				break;
			case 2:
				fragment = new NewsWeatherFragmentContentSmall();
				break;
			// The full weather size has no automatic page rotation, so the weather timer is
			// stopped. dispType 1 shows the combined full weather view with menus, and any other
			// value the plain full view without them.
			case 3:
				// 天気用タイマー停止
				cancelWeatherTimerTasks();
				// Full ＆ News & Weatherの場合
				if (dispType == 1) {
					fragment = new NewsWeatherFragmentContentFull();
					getMenuControl().onRequestChangeMenuVisibility(this, View.VISIBLE,
							View.VISIBLE, View.VISIBLE, View.VISIBLE);
				} else {
					// FullPager
					fragment = new NewsFragmentContentFull();
					getMenuControl().onRequestChangeMenuVisibility(this, View.GONE,
							View.GONE, View.GONE, View.GONE);
				}
				break;
			case 4:
				// 表示なし
				mLog.i("News view is none.");
				break;
			default:
				// 不正引数
				mLog.i("不正引数");
				throw new IllegalArgumentException();
			}
		} else {
			// 不正なソース種別
			mLog.i("状態不正");
			throw new IllegalArgumentException();
		}
		mLog.d("chengeFragment:fragment is " + fragment);

		// Timers are reset only when a view was built. Compact weather views then rotate every
		// TIMER_PERIOD (20 s); full weather and news views get no weather timer.
		if (fragment != null) {

			// タイマーストップ
			cancelTimerTasks();

			// WeatherのTimerStop
			cancelWeatherTimerTasks();

			if (viewType == 0
					&& viewSize != 3) {
				// WeatherのTimerStart
				setWeatherTimerTasks(TIMER_PERIOD);
			} else if (viewType == 1) {
				if (mIsTtsStart) {
				}
			}

			// ニュース情報を更新した場合に最新情報にするためにリスナーを渡す
			fragment.setNewsTtsTaskListener(this);

			// 指定フラグメントへ変更

			fragment.setNewsFragmentListner(this);

			// The old content view is removed explicitly and the new one replaces the container.
			// Only plain full views go on the back stack, under the source-select tag.
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			if(mCurrentFragment != null) {
				transaction.remove(mCurrentFragment);
			}
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			transaction.replace(R.id.news_content_fragment, fragment);
			if (fragment instanceof NewsFragmentContentFull) {
				transaction.addToBackStack(getString(R.string.news_source_select_fragment_tag));
			}
			// commitAllowingStateLoss still commits after the state has been saved, and
			// executePendingTransactions applies the change now, so the new fragment is in place
			// before initNewsFragment and onChangeData are called on it.
			transaction.commitAllowingStateLoss();
			getFragmentManager().executePendingTransactions();

			mCurrentFragment = fragment;

			mCurrentFragment.initNewsFragment();

			// If data has already loaded it is shown at once: news sources at mCurrentShowPage,
			// weather sources at mCurrentWeatherShowPage, with no re-sync pending.
			if (mLoaderStatus.equals(LoaderStatus.COMPLETE)) {
				if (mNewsManager.getSourceType() == 1) {
					mCurrentFragment.onChangeData(mNewsManager,
							mCurrentShowPage, false);
				} else {
					mCurrentFragment.onChangeData(mNewsManager,
							mCurrentWeatherShowPage, false);
				}
			}

		}

		// フラグ変更
		mIsStart = false;

		mLog.d("chengeFragment:END ");
	}

	private void openSourceSelect() {

		// Slides a plain full view in from the right into the source-select container and puts it
		// on the back stack so that Back closes it. The menus are hidden; closeSourceSelect only
		// shows them again.
		NewsFragmentContentFull open = new NewsFragmentContentFull();
		open.setNewsFragmentListner(this);

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.animator.fragment_slide_in_right,
				R.animator.fragment_slide_out_right,
				R.animator.fragment_slide_in_right,
				R.animator.fragment_slide_out_right);
		transaction.replace(R.id.source_select_fragment, open, open.getClass().getSimpleName());

		transaction.addToBackStack(getString(R.string.news_source_select_fragment_tag));

		transaction.commit();

		// メニューを隠す
		getMenuControl().onRequestChangeMenuVisibility(this, View.GONE,
				View.GONE, View.GONE, View.GONE);
	}

	private void closeSourceSelect() {
		// メニューを表示
		getMenuControl().onRequestChangeMenuVisibility(this,
				View.VISIBLE, View.VISIBLE,
				View.VISIBLE, View.VISIBLE);
	}

	/**
	 * Search screen cached between openNewsMenu calls unless the menu is opened from the center
	 * button. onPause and onStopTts read its auto-play request.
	 */
	SearchNewsFragment mSearchNewsFragment;

	private void openNewsMenu() {
		Bundle args = new Bundle();
		// When the menu is opened from the center button, the cached fragment, its static instance
		// and the manager's search results are all discarded.
		if(mOpenNewsMenuCenterFlag) {
			// 中央ボタンから開いた場合は新しく作成
			mSearchNewsFragment = null;
			SearchNewsFragment.clearInstance();
			NewsManager.getInstance(getActivity()).setSearchResultList(null);
		}
		args.putString(SearchNewsFragment.ArgumentsKeys.DUMMY.getKey(), "");
		if(mSearchNewsFragment == null) {
			mSearchNewsFragment = SearchNewsFragment.newInstance(args, this);
		}
		// The listener is set again even on a reused instance.
		mSearchNewsFragment.setNewsFragmentListner(this);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.animator.fragment_slide_in_bottom,
				R.animator.fragment_slide_out_bottom,
				R.animator.fragment_slide_in_bottom,
				R.animator.fragment_slide_out_bottom);
		// Shown over the whole home layout and added to the back stack, so that popBackStack in
		// closeNewsMenu removes it. The menus are hidden and disabled while it is open.
		ft.replace(R.id.home_layout_frame, mSearchNewsFragment, SearchNewsFragment.class.getSimpleName());

		String tag = getString(R.string.news_feedly_fragment_tag_search_news_fragment);

		ft.addToBackStack(tag);
		ft.commit();

		// メニューを隠す
		getMenuControl().onRequestChangeMenuVisibility(this, View.INVISIBLE,
				View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);

		getMenuControl().onRequestChangeMenuEnabled(this,false,false, false, false);
	}

	private void closeNewsMenu() {

		// Pops the most recent back-stack entry, which is the search screen when openNewsMenu
		// opened it, then shows and re-enables the menus and recounts unread notifications.
		getFragmentManager().popBackStack();
		// メニューを表示
		getMenuControl().onRequestChangeMenuVisibility(this,
				View.VISIBLE, View.VISIBLE,
				View.VISIBLE, View.VISIBLE);

		getMenuControl().onRequestChangeMenuEnabled(this,true, true,true, true);
		((HomeActivity)getMenuControl()).notifyChk.countUnread();
	}

	@Override
	public void setPagerViewVisibility(int visibility, int visibility0) {

		mLog.d("NewsFragment.setPagerViewVisibility START");

		// Only the Feedly full view has a pager whose visibility can be set; other views ignore
		// the call.
		if(mCurrentFragment != null && mCurrentFragment instanceof NewsFeedlyFragmentContentFull) {
			((NewsFeedlyFragmentContentFull) mCurrentFragment).setPagerViewVisibility(visibility, visibility0);
		}

		mLog.d("NewsFragment.setPagerViewVisibility END");
	}

	/**
	 * Loaderスタート。
	 *
	 * @param updateWeather
	 *            天気更新
	 * @param updateNews
	 *            ニュース更新
	 * @param autoUpdate
	 *            自動更新かどうか
	 * @param selectedNewsAndWeather
	 *            スワイプ切替
	 */
	private void startLoader(boolean updateWeather, boolean updateNews,
			boolean autoUpdate, boolean selectedNewsAndWeather) {

		mLog.d("NewsFragment.startLoader START, updateWeather:" + String.valueOf(updateWeather) + ", updateNews:" + String.valueOf(updateNews));

		// 更新フラグ
		mUpdateFlg.clear();

		// The flag list is rebuilt from scratch each time. For example, (true, true) gives [1, 2]
		// and (false, true) gives [2], which are the values onLoadFinished checks.
		if (updateWeather) {
			mUpdateFlg.add(UPDATE_WEATHER);
		}
		if (updateNews) {
			mUpdateFlg.add(UPDATE_NEWS);
		}

		// 自動更新フラグ
		mAutoUpdate = autoUpdate;

		mSelectedNewsAndWeather = selectedNewsAndWeather;

		// LOADING blocks requestLoadNewsWeather and onUpdateNews until onLoadFinished sets
		// COMPLETE or stopLoader sets NONE.
		mLoaderStatus = LoaderStatus.LOADING;

		// ロード開始のトリガー
		if(mForceLoad) {
			// The first call uses initLoader. Later calls destroy and restart the loader, so
			// onCreateLoader builds a new NewsLoader from the current fields.
			reloadLoader();
		} else {

			// mForceLoad is set only here and never cleared, so after the first load every request
			// goes through reloadLoader.
			mForceLoad = true;
			getLoaderManager().initLoader(R.id.news_loader, getArguments(), this);
		}
		mLog.d("NewsFragment.startLoader END");
	}

	/**
	 * Loaderリロード。
	 */
	private void reloadLoader() {

		//destroy
		getLoaderManager().destroyLoader(R.id.news_loader);
		//restartLoader
		getLoaderManager().restartLoader(R.id.news_loader, getArguments(), this);
	}

	/**
	 * Loaderストップ。
	 */
	private void stopLoader() {
		// The status is reset before the loader is destroyed, so the next resume may start a load.
		// The loader id is the same one startLoader uses.
		mLoaderStatus = LoaderStatus.NONE;
		getLoaderManager().destroyLoader(R.id.news_loader);
	}

	/**
	 * エラー通知
	 */
	@Override
	public void onError(int errorType) {
		// Error type 1 shows dialog 52 and type 2 dialog 28; other types are ignored.
		if (errorType == 1) {
			addDialogFragment(DIALOG_ID_52);
		} else if (errorType == 2) {
			addDialogFragment(DIALOG_ID_28);
		}
	}

	/**
	 * ダイアログフラグメントを追加
	 *
	 * @param id
	 *            ダイアログID
	 */
	public void addDialogFragment(int id) {
		mLog.d("addDialogFragment start");
		// Without an OnFragmentControl host the dialog is skipped and a warning is logged.
		if (mOnFragmentControl != null) {
			mOnFragmentControl.onAddDialogFragment(id, NewsFragment.class.getSimpleName(), "dialog");
		} else {
			mLog.w("addDialogFragment : mOnFragmentControl is Null");
		}
		mLog.d("addDialogFragment end");
	}

	/**
	 * ユーザー指示によるニュース任意更新
	 */
	@Override
	public void onUpdateNews() {

		// A manual refresh is accepted only in COMPLETE state; it shows a progress dialog and
		// loads news only.
		if (mLoaderStatus == LoaderStatus.COMPLETE) {
			mOnFragmentControl.onAddFragment(CommonProgressDialogFragment.class,
					new Bundle());
			startLoader(false, true, false, false);
		}

	}

	/**
	 * ニュースと天気をロード
	 */
	private void requestLoadNewsWeather(boolean isAuto) {
		mLog.d("[AutoUpdate]requestLoadNewsWeather start");
		// With no activity attached, such as for a timer tick after detach, the auto timer is
		// stopped and nothing loads.
		if(getActivity() == null) {
			stopAutoUpdateTimerTasks();
			return;
		} else if (mLoaderStatus.equals(LoaderStatus.NONE) || mLoaderStatus.equals(LoaderStatus.COMPLETE)) {
			// 天気位置の初期化
			initWeatherUpPos();
			// Loads both news and weather for all four slots. The swipe flag is true when the
			// Feedly selection is My Subscriptions or Explore. A request that arrives while
			// LOADING is dropped.
			FeedlySelectedItem.SELECTED_ITEM kind = mNewsManager.getSelectedItem().getSelectedCategory();
			startLoader(true, true, isAuto,
					(FeedlySelectedItem.SELECTED_ITEM.MY_SUBSCRIPTIONS == kind || FeedlySelectedItem.SELECTED_ITEM.EXPLORE == kind));
			mLog.d("[AutoUpdate]requestLoadNewsWeather execute!");
		}
		mLog.d("[AutoUpdate]requestLoadNewsWeather end");
	}

	/**
	 * 【自動処理】Tts読み上げリスナー設定。
	 * UtteranceProgressListenerはAndroidのバージョンによって対応してない。
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private void setTtsSpeakListener() {
		// Called from onInit after a successful init, so the listener is attached once per engine.
		if (mSpeech == null) {
			return;
		}
		mLog.d("NewsFragmentContent.setTtsSpeakListener start");
		// Version が4.0.3以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			// Progress listener path for API 15 and up. onDone and onError each count down
			// mTtsSplitCount, one per queued piece, and only at 0 is the next article scheduled.
			// For example, 3 non-empty pieces set the count to 3, so only the third callback
			// continues.
			mSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {

				@Override
				public void onDone(String utteranceId) {

					mLog.d("NewsFragmentContent.UtteranceProgressListener.onDone , utteranceId:" + utteranceId);

					// A completion that arrives after reading was stopped does not advance the
					// session.
					if(!mIsTtsStart) {
						return;
					}

					// 音声生成に分割がある場合
					mTtsSplitCount--;
					if(mTtsSplitCount > 0) {
						return;
					}

					continueTts();
				}

				@Override
				public void onError(String utteranceId) {

					mLog.d("NewsFragmentContent.UtteranceProgressListener.onError , utteranceId:" + utteranceId);

					// 音声生成に分割がある場合
					mTtsSplitCount--;
					if(mTtsSplitCount > 0) {
						return;
					}

					continueTts();
				}

				@Override
				public void onStart(String utteranceId) {

					mLog.d("NewsFragmentContent.UtteranceProgressListener.onStart , utteranceId:" + utteranceId);

					// Starting speech cancels the pager timer and posts the play state to all
					// buttons, which sets mIsTtsStart to true.
					cancelTimerTasks();

					changeAllPlayAndStopButton(true);
				}
			});
			mLog.d("NewsFragmentContent.setOnUtteranceProgressListener");
		} else {
			// Path for older API levels: completion alone drives the count-down, and the play
			// state is not set here.
			mSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
				@Override
				public void onUtteranceCompleted(String utteranceId) {

					mLog.d("NewsFragmentContent.OnUtteranceCompletedListener.onUtteranceCompleted , utteranceId:" + utteranceId);

					// 音声生成に分割がある場合
					mTtsSplitCount--;
					if(mTtsSplitCount > 0) {
						return;
					}

					cancelTimerTasks();

					continueTts();
				}
			});
			mLog.d("NewsFragmentContent.setOnUtteranceCompletedListener");
		}
		mLog.d("NewsFragmentContent.setTtsSpeakListener end");
	}

	/**
	 * 読み上げ終了後、次の記事へ進み音読を続ける
	 */
	private void continueTts() {

		Log.getLog(TAG).d("continueTts:START");

		// TTS開始時刻からの経過時間
		long delayMilTime = System.currentTimeMillis() - mTTSStartMilTime;
		// The next article starts no sooner than 3.5 s after the previous one began. Finishing
		// 1200 ms after the start gives a wait of 2300 ms; finishing after 4000 ms, or a
		// non-positive elapsed time, gives no wait.
		Log.getLog(TAG).d("yamada 1 delayMilTime:" + delayMilTime);
		// 待ち時間
		long wait = 0L;
		// TTS開始から3.5秒経過していない場合は
		if (0L < delayMilTime && delayMilTime < 3500L) {
			// 残り時間を待つ
			wait = 3500 - delayMilTime;
			Log.getLog(TAG).d("yamada 2 delayMilTime:" + wait);
		} else {
			Log.getLog(TAG).d("yamada 3 delayMilTime:" + 0L);
		}

		// Stored so that onStopTts, or a first-time play, can cancel it. The runnable checks
		// mIsTtsStart again because reading may be stopped during the wait.
		mTtsRunnable = new Runnable() {
			@Override
			public void run() {

				// 音読が停止済みなら進まない
				if (!mIsTtsStart) {
					return;
				}

				// 次の記事へ
				goToNextPage(1, true);

				// 一通り音読したら終了
				if (mNewsTtsPageCounter >= 10 && mNewsManager.getNewsInfo().get(mCurrentShowPage).getNews().id.equals(mStartTtsNewsId)) {
					// The session ends once at least 10 articles were read and the page has come
					// back to the starting article. With 12 articles, starting at index 3 with the
					// counter at 0, it stops when index 3 comes round again after 12 reads.
					mIsTtsStart = false;
					// カウンターをクリア
					setTtsPageCounter(0);
					setAutoUpdateTimerTasks();

					// For a news source the Feedly full view's buttons are reset; the sound mix is
					// turned off in every case.
					if (mNewsManager.getSourceType() == 1) {
						if (mCurrentFragment != null && mCurrentFragment instanceof NewsFeedlyFragmentContentFull) {
						    mCurrentFragment.changeAllPlayAndStopButton(false);
	                    }

						// タイマーを再開
						setTimerTasks(TIMER_PERIOD);
					}

					Log.getLog(TAG).d("continueTts SKIP:mNewsTtsPageCounter=" + mNewsTtsPageCounter);
					((HomeActivity) getActivity()).settingSoundMixStatus(false, R.id.home_frag_news, false);
					return;
				}
				Log.getLog(TAG).d("continueTts :mNewsTtsPageCounter=" + mNewsTtsPageCounter);
				Log.getLog(TAG).d("continueTts :mCurrentShowPage:" + mCurrentShowPage);
				// Reads the article that goToNextPage just moved to as a continuation (isFirstTime
				// false), so the starting id is kept.
				onPlayTts(mNewsManager.getNewsInfo().get(mCurrentShowPage) , false);
			}
		};

		// Even a wait of 0 runs the step asynchronously on mHandler.
		mHandler.postDelayed(mTtsRunnable, wait);
		Log.getLog(TAG).d("continueTts:END");
	}

	@Override
	public void setTtsPageCounter(int counter) {
		mNewsTtsPageCounter = counter;
	}

	/*
	 * 読み上げ文字列を改行で分割する。4000 文字を超える行がある場合は、
	 * 全体を 4000 文字ごとに区切る。
	 */
	private final String[] splitSpeakStr(String speakStr) {
		// Empty lines stay in the array; onPlayTtsDelayed speaks the first piece and skips empty
		// pieces after it.
		String[] ttsStr = speakStr.split("\n");
		boolean isLong = false;
		for (String s : ttsStr) {
			if (s.length() > 4000) {
				isLong = true;
				break;
			}
		}
		// Once any line is longer than 4000 characters, the whole text is cut into 4000-character
		// chunks without regard to newlines. For example, 9000 characters become chunks of 4000,
		// 4000 and 1000.
		if (isLong) {
			ArrayList<String> list = new ArrayList<String>();
			int start = 0;
			int end;
			while (start < speakStr.length()) {
				end = speakStr.length();
				// 4000文字で区切る
				list.add(speakStr.substring(start, Math.min(end, start + 4000)));
				start += 4000;
			}

			return list.toArray(new String[list.size()]);
		}
		return ttsStr;
	}

	// 戻り値は存在する言語を返す
	private Locale getCurrentLanguage(Locale locale) {
		// Keeps the device language only for English, Dutch, French, German, Italian, Spanish and
		// Russian, and only when the engine reports at least LANG_AVAILABLE; everything else falls
		// back to US English. It reads mSpeech, so the engine must already exist.
		String lang = locale.getLanguage();
		mLog.d("[Language]:" + lang);
		if (lang.equals("en") || lang.equals("nl") || lang.equals("fr")
				|| lang.equals("de") || lang.equals("it") || lang.equals("es")
				|| lang.equals("ru")) {
			if (mSpeech.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) {
				return locale;
			} else {
				return Locale.US;
			}
		} else {
			return Locale.US;
		}
	}

	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog stops the running load only while the Feedly full view is shown;
		// the loader is marked cancelled before cancelLoad.
		if(mCurrentFragment != null && mCurrentFragment instanceof NewsFeedlyFragmentContentFull) {
			if(mNewsLoader != null) {
				mNewsLoader.setCanceled(true);
				mNewsLoader.cancelLoad();
			}
		}
	}

	public void changeFullByTouch() {
		// Clears mIsStart so that the next Feedly full build sets IS_NEWS_TTS to true.
		mIsStart = false;
	}

	public void setOpenNewsMenuCenterFlag(boolean isCenter) {
		mOpenNewsMenuCenterFlag = isCenter;
	}

	// リモートコントロール操作用
	private class NewsRemoteCtrlListener implements IAAMRemoteCtrlListener {

		@Override
		public void onReceiveRemoteCtrl(final int command) {

			// Command 0 toggles, 1 plays, 2 stops, 3 goes to the next page and 4 to the previous
			// page; other codes are ignored.
			switch (command) {
				case 0:
					// 再生中なら停止、停止中なら再生
					if(mSpeech != null && mSpeech.isSpeaking()) {
						// Toggle: stop if the engine is speaking, otherwise ask the content view
						// to start. Focus is abandoned in both branches, and the delayed step in
						// onPlayTtsDelayed asks for focus again if it is not held.
						mIsTtsStart = false;
						// 音読停止
						mSpeech.stop();
						setAutoUpdateTimerTasks();
						if(mCurrentFragment != null && mCurrentFragment instanceof NewsFeedlyFragmentContentFull) {
						    mCurrentFragment.changeAllPlayAndStopButton(false);
                        }
					} else if (mCurrentFragment != null) {
						mCurrentFragment.startTts();
					}
					abandonAudioFocus();
					break;
				case 1:
					// 再生
					Activity activity = getActivity();
					// Play is ignored while HomeActivity reports being in the background, and the
					// first play after a pause only clears mIsControlledCmdPlay.
					if(activity instanceof HomeActivity) {
						if(((HomeActivity) activity).isBackGrougnd()) {
							return;
						}
					}
					if(mIsControlledCmdPlay) {
						mIsControlledCmdPlay = false;
						if(mLog.isDebug()) {
							Toast.makeText(getContext(), "onReceiveRemoteCtrl News: REMOTE_CTRL_AV_CMD_PLAY(return)", Toast.LENGTH_SHORT).show();
						}

						return;
					}

					// ディレイが入っている状態はコマンドを通さない
					if(MediaDelayManager.getInstance().isNewsDelayReady()) {
						// While a delayed start is pending, play only marks news sound as active
						// and does not start a second read.
						if (getActivity() instanceof HomeActivity) {
							HomeActivity home = (HomeActivity) getActivity();
							home.setSoundActiveInNews(true);
						}
						break;
					}
					// Starts reading only when the engine is not already speaking and a content
					// view exists.
					if ((mSpeech == null || !mSpeech.isSpeaking()) && (mCurrentFragment != null)) {
						if(mLog.isDebug()) {
							Toast.makeText(getContext(), "onReceiveRemoteCtrl: REMOTE_CTRL_AV_CMD_PLAY", Toast.LENGTH_SHORT).show();
						}
						mCurrentFragment.startTts();
					}
					break;
				case 2:
					// 停止
					Log.getLog(TAG).d("stopTTS");
					// Stop acts only while the engine is speaking, but audio focus is released in
					// every case.
					if(mSpeech != null && mSpeech.isSpeaking()) {
						mIsTtsStart = false;
						// 音読停止
						mSpeech.stop();
						setAutoUpdateTimerTasks();
						if(mCurrentFragment != null && mCurrentFragment instanceof NewsFeedlyFragmentContentFull) {
						    mCurrentFragment.changeAllPlayAndStopButton(false);
                        }
					}
					abandonAudioFocus();
					break;
				case 3:
					// 次ページへ
					if (mCurrentFragment != null) {
						mCurrentFragment.goPage(1);
					}
					break;
				case 4:
					// 前ページへ
					if (mCurrentFragment != null) {
						mCurrentFragment.goPage(0);
					}
					break;
				default:
					break;
			}
		}

	}

	// アプリフォーカス切り替え用
	private class NewsAppFocusListener implements IAAMAppFocusListener {

		@Override
		public void onStartFocus() {
		}

		@Override
		public void onStopFocus() {

			Log.getLog(TAG).d("stopTTS");
			// Losing app focus stops speaking, restarts the auto refresh and resets the Feedly
			// full view's buttons, and it always releases audio focus. Gaining focus does nothing.
			if (mSpeech != null && mSpeech.isSpeaking()) {
				mIsTtsStart = false;
				// 音読停止
				mSpeech.stop();
				setAutoUpdateTimerTasks();
				if (mCurrentFragment != null && mCurrentFragment instanceof NewsFeedlyFragmentContentFull) {
                    mCurrentFragment.changeAllPlayAndStopButton(false);
                }
			}
			abandonAudioFocus();
		}

	}

    @Override
    public void onPlayTts(final NewsData newsData, final boolean isFirstTime) {

        Log.getLog(TAG).d("onPlayTts:START ");

        // Articles without TTS text are skipped, and nothing is spoken when there is no engine.
        if (newsData == null) {
            return;
        }

        if(newsData.getTTSData() == null) {
            return;
        }

        // 読み上げ
        if (mSpeech != null) {
            onPlayTtsDelayed(newsData, isFirstTime);
        }

        Log.getLog(TAG).d("onPlayTts:END ");
    }

    private void onPlayTtsDelayed(final NewsData newsData, final boolean isFirstTime) {

        // The delay comes from MediaDelayManager. News sound is marked active and focus is
        // requested before the delay elapses.
        long delay = MediaDelayManager.getInstance().getDelay();
        Activity activity = getActivity();
        if(activity instanceof HomeActivity) {
            HomeActivity home = (HomeActivity) activity;
            home.setSoundActiveInNews(true);
            home.settingSoundMixStatus(true, R.id.home_frag_news, false);
        }

        // 音声フォーカス確保
        getAudioFocus();

        final MediaDelayManager delayManager = MediaDelayManager.getInstance();
        // The ready flag stays true until the posted runnable starts; during that time remote play
        // commands only mark news sound as active.
        delayManager.setIsNewsDelayReady(true);
        // ディレイ後に読み上げを開始
        if(mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // フラグをFalseに事前に落とす
                    delayManager.setIsNewsDelayReady(false);

                    // A pause during the delay cancels this read; the ready flag has already been
                    // cleared just above.
                    if(mIsScreenOff) {
                        return;
                    }

                    // 以降はディレイなし
                    delayManager.setDelay(0L);

                    // Only the first read after a delay is set waits, because the delay is zeroed
                    // for later reads. Speech still in progress is stopped and mIsTtsStart
                    // cleared; onStart sets it again when the new speech begins.
                    if (mSpeech.isSpeaking()) {
                        mIsTtsStart = false;
                        // 音読停止
                        mSpeech.stop();
                    }
                    String[] speakStrs = splitSpeakStr(newsData.getTTSData());

                    if (isFirstTime) {
                        // 開始NEWSのIDを保持
                        mStartTtsNewsId = newsData.getNews().id;
                    }

                    // フォーカスの再取得
                    if(!mHasAudioFocus) {
                        getAudioFocus();
                    }

                    Log.getLog(TAG).d("onPlayTts:speak TTSData = " + newsData.getTTSData());
                    Log.getLog(TAG).d("onPlayTts:speak Length = " + newsData.getTTSData().length());
                    // Counts the queued pieces: the first always, later ones only if non-empty.
                    // For example, pieces A, empty and B give 2, which matches the two speak
                    // calls.
                    int counter = 1;
                    for (int i = 1; i < speakStrs.length; i++) {
                        if(!TextUtils.isEmpty(speakStrs[i])) {
                            counter++;
                        }
                    }
                    // 生成された音声の個数
                    mTtsSplitCount = counter;

                    // 読み上げ開始
                    mSpeech.speak(speakStrs[0], TextToSpeech.QUEUE_FLUSH, mTtsParam);
                    // 複数読み上げはQUEUE_ADDで
                    for (int i = 1; i < speakStrs.length; i++) {
                        // QUEUE_FLUSH on the first piece drops anything still queued, and the
                        // later pieces are appended with QUEUE_ADD.
                        if(!TextUtils.isEmpty(speakStrs[i])) {
                            mSpeech.speak(speakStrs[i], TextToSpeech.QUEUE_ADD, mTtsParam);
                        }
                    }

                    // The auto refresh is paused while reading; the stop paths restart it.
                    stopAutoUpdateTimerTasks();

                    // TTS開始
                    mTTSStartMilTime = System.currentTimeMillis();

                    // 初回の場合は待機中の続き処理を削除する
                    if (isFirstTime && mHandler != null && mTtsRunnable != null) {

                        // On a fresh start, a continuation still pending from an earlier session
                        // is removed so that it cannot move the page on.
                        mHandler.removeCallbacks(mTtsRunnable);
                        mTtsRunnable = null;
                    }

                    // 音読用のカウントを行う
                    mNewsTtsPageCounter++;

                    // Reading resets the unread count and refreshes the new-article badge of the
                    // current view.
                    if(mNewsManager != null) {
                        mNewsManager.setUpdatedNewsCount(0);
                    }
                    // 新着ニュース表示を更新
                    if(mCurrentFragment != null) {
                        mCurrentFragment.onNewsUpdated();
                    }

                    ((HomeActivity) getActivity()).settingSoundMixStatus(true, R.id.home_frag_news, false);
                    Log.getLog(TAG).d("onPlayTts: mNewsTtsPageCounter=" + mNewsTtsPageCounter);
                    Log.getLog(TAG).d("onPlayTts: mCurrentShowPage=" + mCurrentShowPage);

                }
            }, delay);
        }
    }

	/**
	 * NONE means no loader, or one that was destroyed or reset; LOADING means startLoader was
	 * called; COMPLETE means onLoadFinished ran. Automatic and resume loads start only from NONE
	 * or COMPLETE.
	 */
	public enum LoaderStatus {
		NONE,
		LOADING,
		COMPLETE
	}

}
