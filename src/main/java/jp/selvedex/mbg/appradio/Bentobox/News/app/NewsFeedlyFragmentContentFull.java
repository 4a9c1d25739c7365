/*
 * Shows Feedly news items full screen in a looping pager that is paged only by prev and next
 * buttons, and runs a subscribe toggle, text-to-speech play buttons and a side menu around it.
 * newInstance hands out one shared instance. onResume runs init and marks the fragment
 * initialized, and only after that do onChangeData calls from the NewsManager rebuild the pager
 * through updatePager and start a single background fetch of the user's subscriptions. updatePager
 * switches between the pager and a no-data layout, closes the progress dialog that updateStartNews
 * opened, and sets the favorite button. That button's tag holds the subscription status, which
 * exeFavorite reads back to start DoSubscriptionsTask, and both background tasks are cancelled in
 * onDestroy and onCancel.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonProgressDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.News.NewsFragment;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlyCategoryList;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlyItemIdList;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlySelectedItem;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsData;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsDataList;
import jp.selvedex.mbg.appradio.Bentobox.News.widget.NewsFeedlyFragmentFullContentPagerAdapter;
import jp.selvedex.mbg.appradio.Bentobox.News.widget.NewsFeedlyFragmentFullLinearLayout;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.LoopViewPager;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * NewsFeedlyフラグメントコンテンツフルクラス
 */
public class NewsFeedlyFragmentContentFull extends NewsFragmentContent{
    /** ログ用タグ */
    private static final String TAG = "NewsFeedlyFragmentContentFull";
    /** ログ出力用ロガー */
    private static final Log mLog = Log.getLog(TAG);
    /** 購読済み状態 非対応*/
    private static final int SUBSCRIPTION_STATUS_DISABLED = 0;
    /** 購読済み状態 有効*/
    private static final int SUBSCRIPTION_STATUS_ENABLE = 1;
    /** 購読済み状態 登録済み*/
    private static final int SUBSCRIPTION_STATUS_REGISTERED = 2;
    /** 左ページ遷移値*/
    private static final int GO_PAGE_LEFT = 0;
    /** 右ページ遷移値*/
    private static final int GO_PAGE_RIGHT = 1;

    /** インスタンス */
    private static NewsFeedlyFragmentContentFull mFullNewsFragment = null;
    /** View Pager */
    private LoopViewPager mNewsViewPager;
    /** 初期済みフラグ */
    private boolean mInitialized = false;
    /** メニュー表示フラグ */
    private boolean mShowMenu = false;
    /** no data */
    private LinearLayout mNoNewsView = null;
    /** アダプター */
    NewsFeedlyFragmentFullContentPagerAdapter adapter = null;
    /** データソース */
    private NewsManager mNewsDataSource = null;
    /** asyncTask */
    private AsyncTask<String, Integer, FeedlyItemIdList> mTask = null;
    /** DoSubsTask */
    private AsyncTask<String, Integer, FeedlyCategoryList> mDoSubsTask = null;
    /** OnFragmentControlリスナー */
    private OnFragmentControl mOnFragmentControl = null;
    /** Handler */
    private Handler mHandler = new Handler();
    /** progress dialog fragment */
    private CommonProgressDialogFragment mProgressDialog = null;



    /**
     * @param index ページIndex
     */
    public void setParam(int index) {
        // The base class page index and weather page index are both set to the same value;
        // startTts later reads the page index to choose the item to read aloud.
        Log log = Log.getLog(TAG);
        log.d("setParam" + " start");
        mCurrentPageIndex = index;
        mCurrentWeatherPageIndex = index;
        log.d("setParam" + " end ");
    }

    /**
     * インスタンス取得（生成済みでなければ生成）
     * @param args Bundle
     * @return インスタンス
     */
    public static NewsFeedlyFragmentContentFull newInstance(Bundle args) {
        // The first call stores a new instance in a static field and later calls reuse it, only
        // replacing its arguments, so fields such as mTask and mInitialized keep their values from
        // earlier uses.
        Log.getLog(TAG).d("newInstance:START " );
        if (null == mFullNewsFragment) {
            mFullNewsFragment = new NewsFeedlyFragmentContentFull();
        }
        mFullNewsFragment.setArguments(args);
        Log.getLog(TAG).d("newInstance:END " );
        return mFullNewsFragment;
    }

    /**
     * Both arguments are View visibility constants, and the pager and no-data view must already be
     * set by bindView. The no-data title is cleared on every call, so any message has to be set
     * afterwards, as the empty branch of updatePager does.
     */
    public void setPagerViewVisibility(int viewPager, int noData) {
        Log.getLog(TAG).d("NewsFeedlyFragmentContentFull.setViewPagerVisibility:START ");
        mNewsViewPager.setVisibility(viewPager);
        mNoNewsView.setVisibility(noData);

        TextView titleTextView = (TextView) getRootView().findViewById(R.id.news_feedly_no_data_title);
        titleTextView.setText("");

        Log.getLog(TAG).d("NewsFeedlyFragmentContentFull.setViewPagerVisibility:END ");
    }
    @Override
    public int getShowPageCount( ) {
        // Returns 0 until bindView has found the pager and updatePager has given it an adapter,
        // and again after updateStartNews or an empty update removes the adapter.
        if (mNewsViewPager == null || mNewsViewPager.getAdapter() == null) {
            return 0;
        } else {
            return mNewsViewPager.getAdapter().getCount();
        }
    }
    @Override
    public void bindView(View view) {
        mLog.d("bindView start");
        // unbindLayout only logs in this class, so rebinding does not release anything bound
        // earlier.
        unbindLayout();

        //サービスアイコン
        UrlImageView iconImageView = (UrlImageView) view.findViewById(R.id.news_feedly_servicer_icon);
        iconImageView.setImageUrl(ZyprUtility.replaceEndPoint("https://api.service.example/_assets/service_adapter/feedly/banner.png"));

        // Drag paging is turned off below, so pages change only through the prev and next buttons
        // or through onPageChanged.
        mNewsViewPager = (LoopViewPager) view.findViewById(R.id.news_feedly_pager);

        // ドラッグによるページ遷移は無効
        mNewsViewPager.setDragEnabled(false);
        //ページ変更リスナー
        mNewsViewPager.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
            // While a page is moving, the touch block view is shown so taps cannot reach the page.
            // onPageScrollStateChanged hides it again on any state change, including the return to
            // idle.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //スクロール中はタッチをブロックする
                View touchBlock = getView().findViewById(R.id.news_full_touch_block);
                if (touchBlock != null) {
                    touchBlock.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //スクロール状態が変わったらブロックを解除
                View touchBlock = getView().findViewById(R.id.news_full_touch_block);
                if (touchBlock != null) {
                    touchBlock.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The no-data layout is shown first, and updatePager switches to the pager once a
        // non-empty list arrives; tapping this layout opens the side menu in the same way as the
        // center plate.
        mNoNewsView = (LinearLayout)view.findViewById(R.id.news_feedly_no_data);

        //ニュースデータなし レイアウト 表示化
        setPagerViewVisibility(View.GONE, View.VISIBLE);

        mNoNewsView.setOnClickListener(this);
        // 読み上げボタン【停止】(Noデータ時)
        ImageButton button = (ImageButton)view.findViewById(R.id.news_feedly_tts_start_stop_nodata);
        // Changing the favorite button to the disabled state here also gives it its first status
        // tag, which exeFavorite later casts to Integer, so the tag is set before any click can
        // reach it.
        button.setBackgroundResource(R.drawable.news_feedly_tts_start_button_empty);
        // 購読済みボタンを無効化
        changeFavoriteButton(SUBSCRIPTION_STATUS_DISABLED);

        //ページ移動「前」ボタンを有効化
        button = (ImageButton)view.findViewById(R.id.news_full_prev_button);
        button.setOnClickListener(this);
        //ページ移動「次」ボタンを有効化
        button = (ImageButton)view.findViewById(R.id.news_full_next_button);
        button.setOnClickListener(this);

        //メニューボタン
        button = (ImageButton)view.findViewById(R.id.news_feedly_list);
        button.setOnClickListener(this);

        //「購読済み」ボタンを有効化
        button = (ImageButton)view.findViewById(R.id.news_feedly_favorite);
        button.setOnClickListener(this);


        mLog.d("bindView end");
    }

    @Override
    public void unbindLayout() {
        mLog.d("unbindLayout start");
        mLog.d("unbindLayout end");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLog.d("onCreateView:START ");
        View rootView = inflater.inflate(R.layout.news_feedly_full_layout, container, false);
        mLog.d("onCreateView:END ");
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // The host activity must implement OnFragmentControl because closeProgressDialog calls
            // through this reference. If it does not, a warning is logged and a new
            // ClassCastException is thrown, so super.onAttach is never reached.
            mOnFragmentControl = (OnFragmentControl) activity;
        } catch (ClassCastException e) {
            Log.getLog(TAG).w("インタフェース未実装");
            throw new ClassCastException();
        }

        super.onAttach(activity);
    }

    @Override
    public final void onResume() {
        mLog.d("onResume:START ");
        super.onResume();
        // init runs before mInitialized is set, so onChangeData and onPageChanged ignore calls
        // until the first resume has finished.
        init();
        mInitialized = true;

        //ニュース表示中の表示更新

        //フルスクリーン中
        if ((3 == HomeActivity.userDefaults.getFullScreenFragment())
                || ((0 == HomeActivity.userDefaults.getFullScreenFragment())
                && (3 == HomeActivity.userDefaults.getCurrentFragment()))) {

            //「自動で表示更新」 未指定時
            if ((null == mProgressDialog
                    || (null != mProgressDialog && !mProgressDialog.isAdded()))
                    && !isAutoUpdate()) {
                // Reached only when the full-screen value from HomeActivity.userDefaults is 3, or
                // it is 0 and the current fragment value is 3, and when no progress dialog is held
                // or the held one is no longer added, and automatic updating is off. Resuming
                // during a load therefore shows the progress display again without adding a second
                // dialog.
                if (NewsFragment.LoaderStatus.LOADING == isLoaderStatus()) {
                    //プログレス表示
                    updateStartNews();
                }
            }
        }
        mLog.d("onResume:END ");
    }

    @Override
    public final void onDestroy() {
        mLog.d("onDestroy:START ");

        super.onDestroy();

        // Both tasks are cancelled with interruption allowed. Their onPostExecute then does not
        // run, and each background body discards its result after checking isCancelled.
        if (mTask != null) {
            mTask.cancel(true);
        }
        if (mDoSubsTask != null) {
            mDoSubsTask.cancel(true);
        }
        mLog.d("onDestroy:END ");
    }

    /**
     * 再生・停止ボタン一括変更
     * @param isPlay Playフラグ
     */
    @Override
    public void changeAllPlayAndStopButton(boolean isPlay) {
        mLog.d("changeAllPlayAndStopButton start");
        if (mNewsViewPager != null) {
            // Pages already attached to the pager are switched directly, skipping children that
            // are not NewsFeedlyFragmentFullLinearLayout, and then the adapter is told that its
            // data changed.
            int cnt = mNewsViewPager.getChildCount();
            if (cnt > 0) {
                for (int i = 0; i < mNewsViewPager.getChildCount(); i++) {
                    View v = mNewsViewPager.getChildAt(i);
                    if (v instanceof NewsFeedlyFragmentFullLinearLayout) {
                        ((NewsFeedlyFragmentFullLinearLayout) v).changePlayAndStopButton(isPlay);
                    }
                }
            }
            if (mNewsViewPager.getAdapter() != null) {
                mNewsViewPager.getAdapter().notifyDataSetChanged();
            }
        }
        mLog.d("changeAllPlayAndStopButton end");
    }

    /**
     * ニュース更新開始
     */
    @Override
    public void updateStartNews() {
        // Removing the adapter and showing the no-data layout clears the old items while a new
        // load runs. The favorite button stays disabled until updatePager sets it from the new
        // category, and updatePager also closes the progress dialog opened here.
        mNewsViewPager.setAdapter(null);
        setPagerViewVisibility(View.GONE, View.VISIBLE);

        //購読ボタン制御
        changeFavoriteButton(SUBSCRIPTION_STATUS_DISABLED);

        //プログレス表示
        showProgressDialog();
    }

    /**
     * プログレスダイアログ表示
     */
    private void showProgressDialog() {
        Bundle arg = new Bundle();
        // The dialog ID goes into the arguments under the DIALOG_ID key, and the returned fragment
        // is kept so that onResume can check isAdded.
        arg.putInt(CommonProgressDialogFragment.DialogParams.DIALOG_ID.getKey(), R.id.news_progress_type_a);

        mProgressDialog = (CommonProgressDialogFragment) getFragmentControl().onAddFragment(CommonProgressDialogFragment.class, arg);
    }

    /**
     * プログレスダイアログ終了
     */
    private void closeProgressDialog() {
        // The dialog is removed by class through the activity's OnFragmentControl with an empty
        // bundle. The field is then cleared, so onResume treats no dialog as showing.
        mOnFragmentControl.onRemoveFragment(CommonProgressDialogFragment.class, new Bundle());
        mProgressDialog = null;

    }

    @Override
    public void onClick(final View v) {
        mLog.d("onClick start");

        // Both menu cases open the menu only when neither search nor source select is showing and
        // the host is a HomeActivity with no notification, select or setting view alive; in any
        // other case isopen stays false and nothing opens.
        switch (v.getId()) {
            case R.id.news_feedly_no_data:
            case R.id.news_feedly_centerplate_selector: {
                Log.getLog(TAG).i("news_feedly_centerplate is Clicked.");
                if (!isSearchShowing()&&!isSourceSelectShowing()) {
                    boolean isopen = false;
                    Activity activity = getContext();
                    if (activity instanceof HomeActivity) {
                        HomeActivity home = (HomeActivity) activity;
                        isopen = !home.aliveNotification() && !home.aliveSelect() && !home.aliveSetting();
                    }
                    if (isopen) {
                        // The no-data and center-plate taps pass true as the menu flag before
                        // opening; the list button below passes false.
                        openNewsMenuflag(true);
                        openNewsMenu();
                    }
                }
            }
            break;
            case R.id.news_feedly_favorite: {
                Log.getLog(TAG).i("MySubscriptions button is Clicked.");
                // exeFavorite toggles the subscription for the selected item according to the
                // status stored on the button.
                exeFavorite();
            }
            break;
            // Menu画面
            case R.id.news_feedly_list: {
                Log.getLog(TAG).i("news_feedly_list is Clicked.");
                //２重に開けないよう、フラグメントを確認してから処理する。
                if (!isSearchShowing()&&!isSourceSelectShowing()) {
                    boolean isopen = false;
                    Activity activity = getContext();
                    if (activity instanceof HomeActivity) {
                        HomeActivity home = (HomeActivity) activity;
                        isopen = !home.aliveNotification() && !home.aliveSelect() && !home.aliveSetting();
                    }
                    if (isopen) {
                        openNewsMenuflag(false);
                        openNewsMenu();
                    }
                }
            }
            break;
            case R.id.news_full_prev_button: {
                // GO_PAGE_LEFT (0) and GO_PAGE_RIGHT (1) are the direction values passed to
                // goPage.
                Log.getLog(TAG).i("news_full_prev_button is Clicked.");
                //ページ移動「前」
                goPage(GO_PAGE_LEFT);
            }
            break;
            case R.id.news_full_next_button: {
                Log.getLog(TAG).i("news_full_next_button is Clicked.");
                //ページ移動「次」
                goPage(GO_PAGE_RIGHT);
            }
            break;
            default:
                break;
        }
        mLog.d("onClick end");
    }

    /**
     * バックキー処理
     * @return true
     */
    @Override
    public boolean onBackKey() {
        Log.getLog(TAG).d("NewsFeedlyFragmentContentFull.onBackKey START");
        Log.getLog(TAG).d("NewsFeedlyFragmentContentFull.onBackKey END");
        // Always returns true and does nothing else.
        return true;
    }

    /**
     * CancelListener
     * @param dialog DialogInterface
     */
    public void onCancel(DialogInterface dialog) {
        Log.getLog(TAG).d("NewsFeedlyFragmentContentFull.onCancel START");

        // Cancels both background tasks in the same way as onDestroy; the dialog argument is not
        // used.
        if (mTask != null) {
            mTask.cancel(true);
        }
        if (mDoSubsTask != null) {
            mDoSubsTask.cancel(true);
        }
        Log.getLog(TAG).d("NewsFeedlyFragmentContentFull.onCancel END");
    }


    /**
     * Private Methods
     */

    /**
     * 初期処理
     */
    private void init() {
        // The NewsManager is fetched once and kept. exeFavorite, onChangeData and both tasks use
        // this field, so they depend on init having run.
        if (mNewsDataSource == null) {
            mNewsDataSource = NewsManager.getInstance(getActivity());
        }

        //サービスauth確認
        CustomApplication custom = getCustomApplication();
        boolean isAuth = false;
        // The menu check runs only when the application reports Feedly authentication and the
        // HomeActivity shows the full news size. With no CustomApplication or a different
        // activity, isAuth stays false.
        if (custom != null && custom.isAuthFeedly() ) {
            //auth true + フルスクリーン時 = フルスクリーン 表示チェック
            Activity activity = getContext();
            if (activity instanceof HomeActivity) {
                HomeActivity homeActivity = (HomeActivity) activity;
                if (homeActivity.getCurrentViewSize() == BaseFragment.FULL_NEWS) {
                    isAuth = true;
                }
            }
        }

        //認証済 かつ フルスクリーン時のみ実行
        if (isAuth) {
            //フル画面選択されアイテムがない場合メニューをオープンする
            FeedlySelectedItem selecteditem = mNewsDataSource.getSelectedItem();
            //アイテム未選択の場合
            if ((null == selecteditem) ||
                    (null == selecteditem.getSelectedCategory()) ||
                    (FeedlySelectedItem.SELECTED_ITEM.NONE == selecteditem.getSelectedCategory())
               ) {
                //サイドメニューが閉じている場合
                boolean isMenuClose = true;
                // A missing selection, a null category or the NONE category all count as nothing
                // chosen. In that case the menu is treated as closed unless a
                // NewsFragmentContentFull found under its class-name tag reports isClose as false.
                final FragmentManager fragmentManager = getFragmentManager();
                if (null != fragmentManager) {
                    Fragment fragment = fragmentManager.findFragmentByTag(NewsFragmentContentFull.class.getSimpleName());
                    if (fragment instanceof NewsFragmentContentFull) {
                        isMenuClose = ((NewsFragmentContentFull)fragment).isClose();
                    }
                }

                //メニューが閉じている場合、メニューを表示する
                if (isMenuClose) {
                    // Opening the menu is posted to the handler, so it runs after onResume has
                    // returned rather than during it.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            openNewsMenu();
                        }
                    });
                }

            }
        }

    }


    /**
     * サイドメニューを表示
     */
    private void openNewsMenu() {
        Log.getLog(TAG).d("openNewsMenu:START ");
        onOpenNewsMenu();
        Log.getLog(TAG).d("openNewsMenu:END ");
    }


    /**
     * サイドメニューを展開フラグ
     */
    private void openNewsMenuflag(boolean flag) {
        Log.getLog(TAG).d("openNewsMenu:START ");
        onOpenNewsMenuFlag(flag);
        Log.getLog(TAG).d("openNewsMenu:END ");
    }


    /**
     * FEEDLYサービス連携済みの時、マイソースに、購読をします。解除もします。
     */
    private void exeFavorite() {
        mLog.d("exeFavorite　START");
        // Example: a tag of REGISTERED starts an unsubscribe task for the selected item's id and
        // switches the button to ENABLE at once, without waiting for the result. ENABLE does the
        // reverse, and DISABLED starts nothing.
        FeedlySelectedItem item = mNewsDataSource.getSelectedItem();
        ImageButton doSubsBtn = (ImageButton)getRootView().findViewById(R.id.news_feedly_favorite);
        int status = (Integer)doSubsBtn.getTag();
        if (status == SUBSCRIPTION_STATUS_REGISTERED) {
            //購読を解除します。
            mDoSubsTask = new DoSubscriptionsTask(item.getSelectedItem().id, false)
                    .execute();
            //購読ボタン制御:「登録」状態
            changeFavoriteButton(SUBSCRIPTION_STATUS_ENABLE);
        } else if (status == SUBSCRIPTION_STATUS_ENABLE) {
            //購読を登録します。
            mDoSubsTask = new DoSubscriptionsTask(item.getSelectedItem().id, true)
                    .execute();
            //購読ボタン制御:「登録済み」状態
            changeFavoriteButton(SUBSCRIPTION_STATUS_REGISTERED);
        }
        mLog.d("exeFavorite　START");
    }


    /**
     * FEEDLYラッパーDataSource onchange
     */
    @Override
    final public void onChangeData(NewsManager dataSource, int index, boolean isUpdateSetting) {
        // Updates that arrive before the first onResume are dropped.
        if (!mInitialized) {
            mLog.d("onChangeData:END  no Initialized ");
            return;
        }
        // The pager is rebuilt from the manager's current news list, and the base class page index
        // is then set to the same index.
        updatePager(dataSource.getNewsInfo(), index, isUpdateSetting);
        setCurrentPageIndex(index);
        //初回取得時のみ
        if (mTask == null) {
            // mTask is assigned only here and is never cleared in this class, so the subscriptions
            // fetch starts at most once for the shared instance.
            mTask = new GetSubscriptionsTask().execute();
        }

        if (mShowMenu && !isUpdateSetting) {
            mShowMenu = false;
            if ((mNewsDataSource.getNewsCategoryList().size() > 0) &&
                    (mNewsDataSource.getNewsInfo().size() <= 0)) {
                //メニューの表示
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onOpenNewsMenu();
                    }
                });

            }
        }
        mLog.d("onChangeData:END");
    }

    /**
     * FEEDLYラッパー Page遷移
     */
    @Override
    final public void onPageChanged(final int index) {
        mLog.d("onPageChanged:START ");

        // Before initialization the request is ignored; after it, the pager moves to the index
        // with animation.
        if (!mInitialized) {
            mLog.d("onPageChanged:END no Initialized ");
            return;
        }
        mNewsViewPager.setCurrentItem(index, true);
        mLog.d("onPageChanged:END ");
    }

    @Override
    public void startTts() {
        // Nothing happens until the pager has an adapter. The search fragment's auto-play request
        // is cleared first so the next updatePager does not start reading again, and then the item
        // at mCurrentPageIndex is read with display on.
        if (mNewsViewPager != null && mNewsViewPager.getAdapter() != null) {
            //フラグ解除
            if (SearchNewsFragment.getInstance() != null) {
                SearchNewsFragment.getInstance().setRequestAutoPlay(false);
            }
            onPlayTts(((NewsFeedlyFragmentFullContentPagerAdapter)mNewsViewPager.getAdapter()).getData(mCurrentPageIndex), true);
        }
    }

    public void stopTts() {
        onStopTts();
    }

    /**
     * 音声読み上げアクションイベント
     */
    @Override
    public void onPlayTts(NewsData item, boolean isDisplay) {
        Log.getLog(TAG).d("onPlayTts:START ");
        // After the base class starts speech, every attached page is switched to the playing
        // state; onStopTts does the reverse.
        super.onPlayTts(item, isDisplay);
        changeAllPlayAndStopButton(true);
        Log.getLog(TAG).d("onPlayTts:END ");
    }

    /**
     * 音声読み上げ停止
     */
    @Override
    public void onStopTts() {
        Log.getLog(TAG).d("onStopTts:START ");
        super.onStopTts();
        changeAllPlayAndStopButton(false);
        Log.getLog(TAG).d("onStopTts:END ");
    }
    /**
     * @param list DataList
     * @param index index値
     * @param isAutoUpdate 自動更新フラグ
     */
    private void updatePager(NewsDataList list, int index, boolean isAutoUpdate) {
        //view更新
        mLog.d("updatePager:START ");

        //ダイアログ表示中の際は下記実行
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Closing is posted rather than called directly, and it runs for empty lists too,
                // so a load that ends with no results still removes the progress display.
                closeProgressDialog();
            }
        });

        if ((list != null) && (list.size() > 0)) {
            boolean requestAutoPlay = false;
            if (SearchNewsFragment.getInstance() != null) {
                requestAutoPlay = SearchNewsFragment.getInstance().isRequestAutoPlay();
            }
            // autoPlay needs all three of these: not an automatic update, an auto-play request
            // from the search fragment, and speech not already starting. For example, a request
            // set with isAutoUpdate false and no speech running gives true.
            boolean autoPlay = false;
            //自動更新でない AND AutoPlay　AND Play中でない場合
            if (!isAutoUpdate && requestAutoPlay && !isTtsStarting()) {
                autoPlay =  true;
            }

            // A new adapter is built for every non-empty list and set at the requested index
            // without animation, and this fragment receives its listener and click events.
            adapter = new NewsFeedlyFragmentFullContentPagerAdapter(getActivity(), mNewsViewPager, list);
            adapter.setListener(this);
            adapter.setOnClickListener(this);
            mNewsViewPager.setAdapter(adapter);
            mNewsViewPager.setCurrentItem(index, false);
            mNewsViewPager.getAdapter().notifyDataSetChanged();

            //ニュース存在時　レイアウト 表示化
            setPagerViewVisibility(View.VISIBLE, View.GONE);


            // The selected category sets the favorite button: HOME disables it, MY_SUBSCRIPTIONS
            // marks it registered, EXPLORE checks whether the selected item's id is among the
            // user's subscriptions, and any other category enables it as not registered.
            FeedlySelectedItem.SELECTED_ITEM category = mNewsDataSource.getSelectedItem().getSelectedCategory();
            if (FeedlySelectedItem.SELECTED_ITEM.HOME  == category){
                //「ホーム」の場合、購読ボタンを無効化
                changeFavoriteButton(SUBSCRIPTION_STATUS_DISABLED);

            } else if (FeedlySelectedItem.SELECTED_ITEM.MY_SUBSCRIPTIONS  == category){
                //「マイソース」の場合、購読ボタンを「登録済み」状態
                changeFavoriteButton(SUBSCRIPTION_STATUS_REGISTERED);
            } else if (FeedlySelectedItem.SELECTED_ITEM.EXPLORE  == category){
                //「エクスプローラ」の場合、登録状況により購読ボタンを切り替える
                FeedlySelectedItem item = mNewsDataSource.getSelectedItem();
                if (mNewsDataSource.isMySubscriptions(item.getSelectedItem().id)) {
                    //「登録済み」状態
                    changeFavoriteButton(SUBSCRIPTION_STATUS_REGISTERED);
                } else {
                    //「解除済み」状態
                    changeFavoriteButton(SUBSCRIPTION_STATUS_ENABLE);
                }

            } else {
                //上記以外の場合、購読ボタンを「解除済み」状態
                changeFavoriteButton(SUBSCRIPTION_STATUS_ENABLE);

            }

            //autoPlay
            if (autoPlay) {
                // With auto-play, the base class index and the speech page counter are reset
                // before startTts reads the current page. Otherwise the buttons only reflect
                // whether speech is already starting.
                changeAllPlayAndStopButton(true);

                //TTSページカウンタを0にする
                setCurrentPageIndex(index);
                setTtsPageCounter(0);
                startTts();
            } else if (!isTtsStarting()) {
                changeAllPlayAndStopButton(false);
            } else {
                changeAllPlayAndStopButton(true);
            }

            mLog.d("updatePager:END ");
        } else {
            //ニュースデータなし
            mNewsViewPager.setAdapter(null);
            // With a null or empty list the no-data layout is shown. The message is set after
            // setPagerViewVisibility because that call clears the title.
            setPagerViewVisibility(View.GONE, View.VISIBLE);

            TextView titleTextView = (TextView) getRootView().findViewById(R.id.news_feedly_no_data_title);
            //No Data文言表示
            titleTextView.setText("No results");

            mLog.d("updatePager:END no news ");

            // Fullニュース表示時の場合
            HomeActivity activity = (HomeActivity)getActivity();
            // The sound mix status is changed only when the activity exists, its media sound is
            // not active and it shows the full news size; otherwise only a warning is logged.
            if (activity != null && !activity.isSoundActiveInMedia()
                    && (activity.getCurrentViewSize() == BaseFragment.FULL_NEWS)) {
                activity.settingSoundMixStatus(false, R.id.home_frag_news, false);
            }
            else
            {
                Log.getLog(TAG).w("===setSoundCategory NEWS : There is no news and not set sound Mix status.");
            }
        }

    }


    /**
     * 購読ボタン制御
     */
    private void changeFavoriteButton(int status) {
        mLog.d("changeFeedlyButton:START ");
        // Only REGISTERED uses the filled favorite image. ENABLE and DISABLED share the other
        // image and differ only in whether the button is enabled, and the status is stored as the
        // view tag for exeFavorite.
        int button_drawable = (status == SUBSCRIPTION_STATUS_REGISTERED) ? R.drawable.news_feedly_favorite : R.drawable.news_feedly_favorite_no_data;

        //マイソースのイメージが変わるのみ
        ImageButton favoriteBtn = (ImageButton) getRootView().findViewById(R.id.news_feedly_favorite);
        favoriteBtn.setBackgroundResource(button_drawable);
        favoriteBtn.setTag(status);

        if (status == SUBSCRIPTION_STATUS_DISABLED) {
            favoriteBtn.setEnabled(false);
        } else {
            favoriteBtn.setEnabled(true);
        }

        mLog.d("changeFeedlyButton:END ");
    }

    @Override
    public void onChangeSetting(ArrayList<Integer> arrayList, NewsManager dataSource) {

    }

    @Override
    public boolean onCornerMenuEvent(View view, int eventType) {
        // The home key returns true while search or source select is showing and false otherwise.
        // The source key opens source selection unless search is showing, then falls through to
        // return false.
        int id = view.getId();
        switch (id) {
            case R.id.home_img_homekey: {
                boolean isShowing = isSearchShowing();
                //SourceSelect表示状態ならtrueを返す
                if (isSourceSelectShowing()) {
                    isShowing = true;
                }
                return isShowing;
            }
            case R.id.home_img_srckey: {
                if (!isSearchShowing()) {
                    onOpenSourceSelect();
                }
                break;
            }
        }
        return false;
    }

    private boolean isSearchShowing() {
        final FragmentManager fragmentManager = getFragmentManager();
        // Pending fragment transactions are run first so that a search fragment added just before
        // is found, which keeps the menu from opening twice.
        fragmentManager.executePendingTransactions();
        final Fragment fragment = fragmentManager.findFragmentByTag(SearchNewsFragment.class.getSimpleName());
        return null != fragment;
    }

    /**
     * View Pager取得
     */
    @Override
    protected LoopViewPager getViewPager() {
        return mNewsViewPager;
    }

    @Override
    public void onNewsUpdated() {
        // The count of updated news is passed on only after updatePager has created an adapter and
        // the manager is available.
        if (null != adapter) {
            NewsManager manager = NewsManager.getInstance(getContext());
            if (null != manager) {
                adapter.setNewsNewNumber(manager.getUpdatedNewsCount());
            }
        }
    }

    @Override
    public void initNewsFragment() {

    }

    /**
     * 購読済みリスト取得タスク
     *
     */
    public class GetSubscriptionsTask extends AsyncTask<String, Integer, FeedlyItemIdList> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.getLog(TAG).d("GetSubscriptionsTask:onPreExecute!");
        }

        @Override
        protected FeedlyItemIdList doInBackground(String... args) {
            Log.getLog(TAG).d("GetSubscriptionsTask:doInBackground START");
            // The subscriptions list is refreshed and read in the background, and the result is
            // set to null if the task was cancelled in the meantime.
            FeedlyItemIdList tmp_sp_category = null;

            mNewsDataSource.refreshMySubscriptionsList();
            tmp_sp_category = mNewsDataSource.getNewsMySubscriptionsList();

            if (isCancelled()) {
                tmp_sp_category = null;
                Log.getLog(TAG).d("GetSubscriptionsTask:doInBackground isCancelled　TRUE!");
            }

            Log.getLog(TAG).d("GetSubscriptionsTask:doInBackground END");
            return tmp_sp_category;
        }

        @Override
        protected void onPostExecute(FeedlyItemIdList result) {
            super.onPostExecute(result);

            // The result is not used here. If the search fragment is showing, it is told to reload
            // its subscriptions from the refreshed data.
            if (isSearchShowing()) {
                //マイソースに登録されたチェックの最新を取得する。
                SearchNewsFragment fragment = SearchNewsFragment.getInstance();
                if (fragment != null) {
                    fragment.onUpdateMySubscriptions();
                }
            }
            Log.getLog(TAG).d("GetSubscriptionsTask:onPostExecute!");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.getLog(TAG).d("GetSubscriptionsTask:onCancelled!");
        }
    }

    public class DoSubscriptionsTask extends AsyncTask<String, Integer, FeedlyCategoryList> {
        String fId = null;
        boolean isSubscribe = false;

        public DoSubscriptionsTask(String feedlyId, boolean isSubscribedFlg) {
            // fId is the selected item's id, and isSubscribe chooses subscribe (true) or
            // unsubscribe (false).
            fId = feedlyId;
            isSubscribe = isSubscribedFlg;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.getLog(TAG).d("DoSubscriptionsTask:onPreExecute!");
        }

        @Override
        protected FeedlyCategoryList doInBackground(String... args) {
            Log.getLog(TAG).d("DoSubscriptionsTask:doInBackground START");
            FeedlyCategoryList tmp_sp_category = null;


            // The subscribe or unsubscribe call finishes before the cancel check, so cancelling
            // only discards the result and skips refreshing the check list; a null result from the
            // manager also skips that refresh.
            if (isSubscribe) {
                tmp_sp_category = mNewsDataSource.subscribeNews(fId);

                Log.getLog(TAG).d("DoSubscriptionsTask:doInBackground subscribeNews , feedlyId=" + fId);
            } else {
                tmp_sp_category = mNewsDataSource.unsubscribeNews(fId);

                Log.getLog(TAG).d("DoSubscriptionsTask:doInBackground unsubscribeNews , feedlyId=" + fId);
            }

            if (isCancelled()) {
                tmp_sp_category = null;
                Log.getLog(TAG).d("DoSubscriptionsTask:doInBackground isCancelled　TRUE!");
            }
            if (null != tmp_sp_category) {
                //結果がある場合、購読チェックリストを更新
                mNewsDataSource.refreshCheckSubscriptList();
            }

            Log.getLog(TAG).d("DoSubscriptionsTask:doInBackground END");
            return tmp_sp_category;
        }

        @Override
        protected void onPostExecute(FeedlyCategoryList result) {
            super.onPostExecute(result);

            // As in GetSubscriptionsTask, a showing search fragment reloads its subscriptions. The
            // favorite button was already switched by exeFavorite, and the result does not change
            // it.
            if (isSearchShowing()) {
                //１．マイソースを検索でも取得する。
                SearchNewsFragment fragment = SearchNewsFragment.getInstance();
                if (fragment != null) {
                    fragment.onUpdateMySubscriptions();
                }
            }
            Log.getLog(TAG).d("DoSubscriptionsTask:onPostExecute!");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.getLog(TAG).d("DoSubscriptionsTask:onCancelled!");
        }
    }
}
