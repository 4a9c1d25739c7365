/*
 * Shows a full-screen picker for choosing a news source. It offers a root category list, a "my
 * subscriptions" list, a two-level explore drill-down and a search panel held in a child
 * NewsSearchFragment. The field mMode decides which of the three ListViews (search_list_a, _b, _c)
 * is filled. Row taps, three tab icons built at runtime and the back button move between modes.
 * Data comes from NewsManager, directly or through GetSubscriptionsTask, and is bound to adapters
 * kept in static maps that outlive any one instance. Picking a feed writes it into NewsManager's
 * selected item, closes the menu through the listener and asks the static NewsFragment to start
 * the news.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonProgressDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.widget.ScrollControllerView;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.News.NewsFragment;
import jp.selvedex.mbg.appradio.Bentobox.News.NewsSearchFragment;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ItemActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.News.callback.NewsFragmentListner;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlyItemIdList;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlySelectedItem;
import jp.selvedex.mbg.appradio.Bentobox.News.widget.NewsItemListAdapter;
import jp.selvedex.mbg.appradio.Bentobox.News.widget.NewsListAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.LayoutUtil;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * A single shared instance is handed out by newInstance. The fragment listens to its own buttons,
 * rows, list scrolling and search panel callbacks, and swallows touches on the header and overlay.
 */
public final class SearchNewsFragment extends BaseFragment implements View.OnTouchListener,
        AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener,
        NewsSearchFragment.IMediaSearchCallback {

    private static final String TAG = "SearchNewsFragment";

    /**
     * getKey returns the constant's own name, so BACK_TRIGGER.getKey() is "BACK_TRIGGER".
     */
    public enum ArgumentsKeys {
        DUMMY,
        BACK_TRIGGER,
        ;

        public String getKey() {
            return name();
        }
    }
    private View mView;

    public static final String TRIGGER_BACK = "TRIGGER_BACK";
    /**
     * These are keys into the static title and adapter maps. EXPLORE2 is also used for the label
     * of the level-two explore category the user opened.
     */
    public final static String KEY_NEWS_CATEGORY = "NEWS ROOT";
    public final static String KEY_NEWS_SUBSCRIPTIONS = "NEWS SUBSCRIPTIONS";
    public final static String KEY_NEWS_EXPLORE1 = "NEWS EXPLORE1";
    public final static String KEY_NEWS_EXPLORE2 = "NEWS EXPLORE2";

    /**
     * The maps are static, so their contents survive destruction and re-creation of the fragment.
     * Explore results are keyed by the visible label of the level-one row that produced them, and
     * are emptied only by clearNewsExploresResultList.
     */
    private static HashMap<String, NewsListAdapter> mNewsListAdapters = new HashMap<>();
    private static HashMap<String, NewsItemListAdapter> mNewsItemListAdapters = new HashMap<>();
    private static HashMap<String, String> mNewsTitleList = new HashMap<>();
    private static HashMap<String, FeedlyItemIdList> mNewsExploresResultList = new HashMap<>();

    /**
     * Holds the shared instance returned by newInstance and getInstance; clearInstance drops it.
     */
    private static SearchNewsFragment mSearchNewsFragment = null;
    /**
     * This NewsFragment receives updateStartNews when a feed is chosen, and it is replaced on
     * every newInstance call.
     */
    private static NewsFragment mNewsFragment = null;

    private View mTitlebar;
    private View mSearchbar;
    private ScrollControllerView mListController;

    private ArrayList<ActionEntity> mRootItems = null;
    /**
     * Base id for the runtime tab views, which get CREATE_ID, CREATE_ID + 1 and CREATE_ID + 2;
     * onClick and doTabProcess match on these three values.
     */
    private final static int CREATE_ID = -1895825408;
    private LayoutInflater mIconInflater;
    private LinearLayout mTabLayout;
    private RelativeLayout mIconLayout;
    /**
     * Filled by createTabIcon so that settingTabDrawable can match a clicked view's id against tab
     * index i.
     */
    private static final int[] TAB_IDS = new int[3];

    private boolean mIsFinished = false;

    // フラグメントの状態を定義する
    private int mRootExplorePostion = 2;
    private String mSelectedExploreItem = null;
    /**
     * This is the single state variable that picks which list is shown, what a row tap means,
     * which tab is highlighted and what the back button does.
     */
    private SearchListMode mMode = SearchListMode.MODE_CATEGORY_ROOT;
    private NewsManager mNewsDataSource = null;
    private NewsFragmentListner mNewsFragmentListner = null;
    /**
     * Only the most recent task is held here, so onDestroy and onCancel can cancel only that one.
     */
    private AsyncTask<String, Integer, FeedlyItemIdList> mTask = null;
    private Handler mHandler;

    private NewsSearchFragment mSearchFragment;
    private boolean mIsSearching = false;
    /**
     * Name given to each back-stack entry that shows the search fragment, and later used to pop
     * those entries.
     */
    private static final String KEY_MEDIA_SEARCH = NewsSearchFragment.class.getSimpleName();
    private static final String HINT = "Search Feeds";
    private String mDisplayedText = "";

    /**
     * lstView is the list the paging buttons act on, taken from the last list that reported a
     * scroll. lstType is that list's id, so a scroll from a different list rebinds it.
     */
    private ListView lstView = null;
    private int lstType = -1;

    /**
     * Set when NewsManager has no category list. Tab clicks then only move the highlight and do
     * not change mode, because the root adapter needed by the loaders was never built.
     */
    private boolean mUnplayableBug = false;
    public static final int TIMER_PERIOD = 1000 * 20;
    /**
     * Markers passed to printOutLog to choose the ":START " or ":END " suffix.
     */
    private final int METHOD_ENTER = 0;
    private final int METHOD_EXIT = 1;
    private int fItemPos = -1;
    private int totalItem = -1;
    private int dispItem = -1;
    /**
     * Set to true each time a row picks a feed. Other code reads and resets it through
     * isRequestAutoPlay and setRequestAutoPlay.
     */
    private boolean mIsRequestAutoPlay = false;

    /**
     * The shared instance is created only on the first call; later calls return it unchanged but
     * still swap in the given NewsFragment.
     */
    public static SearchNewsFragment newInstance(Bundle bundle, NewsFragment newsFragment) {
        Log.getLog(TAG).d("newInstance:START ");
        if (mSearchNewsFragment == null) {
            mSearchNewsFragment = new SearchNewsFragment();
        }
        mNewsFragment = newsFragment;
        Log.getLog(TAG).d("newInstance:END ");
        return mSearchNewsFragment;
    }

    public static SearchNewsFragment getInstance() {
        Log.getLog(TAG).d("getInstance:START ");
        Log.getLog(TAG).d("getInstance:END ");
        return mSearchNewsFragment;
    }

    /**
     * The shared instance is kept while it is visible and dropped otherwise. The return value
     * tells the caller which happened: true means it was discarded or was already null.
     */
    public static boolean clearInstance() {
        Log.getLog(TAG).d("clearInstance:START ");
        boolean isDiscard = true;
        if ((mSearchNewsFragment != null) && (mSearchNewsFragment.isVisible())) {
            isDiscard = false;
        }
        if (isDiscard) {
            mSearchNewsFragment = null;
        }
        Log.getLog(TAG).d("clearInstance:END ");
        return isDiscard;
    }

    public boolean isFinished() {
        return mIsFinished;
    }

    @Override
    public void onAttach(Activity activity) {
        Log.getLog(TAG).d("onAttach:START ");
        super.onAttach(activity);
        Log.getLog(TAG).d("onAttach:END ");
    }

    @Override
    public void onCreate(Bundle savedState) {
        Log.getLog(TAG).d("onCreate:START ");
        super.onCreate(savedState);
        // These positions start at -1 on every creation.
        fItemPos = -1;
        totalItem = -1;
        dispItem = -1;
        Log.getLog(TAG).d("onCreate:END ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.getLog(TAG).d("onCreateView:START ");
        View view = inflater.inflate(R.layout.news_feedly_full_search_layout, container, false);
        mIconInflater = inflater;
        mView = view;
        // The mask bitmap is applied before the URL is set. The icon address passes through
        // ZyprUtility.replaceEndPoint before loading.
        Bitmap base = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.p3051_iconmask60x60);
        UrlImageView feedlyIcon = (UrlImageView) mView.findViewById(R.id.news_feedly_icon);
        feedlyIcon.setIconMask(base);
        String url = ZyprUtility.replaceEndPoint(
                "https://api-dev.newsbackend.example/_assets/service_adapter/feedly/icon.png");
        feedlyIcon.setImageUrl(url);
        // A re-created view counts as live again, which undoes the true set in onDestroyView.
        mIsFinished = false;
        Log.getLog(TAG).d("onCreateView:END ");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.getLog(TAG).d("onActivityCreated:START ");
        super.onActivityCreated(savedInstanceState);
        // init is called here and not in onCreateView because it calls getView(), which returns
        // the layout only after onCreateView has returned it.
        init();
        Log.getLog(TAG).d("onActivityCreated:END ");
    }

    @Override
    public void onResume() {
        Log.getLog(TAG).d("onResume:START ");
        super.onResume();
        setViewType(3);
        // Hides four items of the activity menu while the picker is on screen; onDestroyView makes
        // them visible and enabled again.
        getMenuControl().onRequestChangeMenuVisibility(this, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        // On returning to search mode with no stored results, the empty panel is shown so the list
        // does not look blank.
        if (mMode == SearchListMode.MODE_SEARCH) {
            FeedlyItemIdList searchResults = mNewsDataSource.getSearchResultList();
            if (searchResults == null || searchResults.size() < 1) {
                settingEmptyListVisiility(View.VISIBLE);
            }
        }
        Log.getLog(TAG).d("onResume:END ");
    }

    @Override
    public void onPause() {
        Log.getLog(TAG).d("onPause:START ");
        super.onPause();
        // Resetting to -1 makes the next onScroll from any list rebind lstView and reattach the
        // scroll controller.
        lstType = -1;
        Log.getLog(TAG).d("onPause:End ");
    }

    @Override
    public void onDestroyView() {
        Log.getLog(TAG).d("onDestroyView:START ");
        super.onDestroyView();
        // The search fragment's callback is cleared so it no longer reaches this fragment once its
        // views are gone.
        mIsFinished = true;
        mIsSearching = false;
        if(mSearchFragment != null){
            mSearchFragment.setMediaSearchCallback(null);
        }
        getMenuControl().onRequestChangeMenuVisibility(this, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        getMenuControl().onRequestChangeMenuEnabled(this, true, true, true, true);
        ((HomeActivity) getMenuControl()).notifyChk.countUnread();
        Log.getLog(TAG).d("onDestroyView:END ");
    }

    @Override
    public void onDestroy() {
        Log.getLog(TAG).d("onDestroy:START ");
        super.onDestroy();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute. The result is therefore
        // never bound to views of a destroyed fragment, and the progress dialog is still removed.
        if (mTask != null) {
            mTask.cancel(true);
        }
        Log.getLog(TAG).d("onDestroy:END ");
    }

    @Override
    public void onClick(View view) {
        Log.getLog(TAG).d("onClick:START ");
        // While the activity's tap lock is active, clicks are ignored.
        if (((BaseActivity) getActivity()).isTapLock()) {
            return;
        }
        switch (view.getId()) {
            case R.id.news_feedly_btn_escape:
                eventEscape(view, true);
                break;
            case R.id.news_feedly_btn_back:
                eventBackLayer(view, mMode);
                break;
            case R.id.news_feedly_list_up:
                listPageUp();
                break;
            case R.id.news_feedly_list_down:
                listPageDown();
                break;
            // These are the three tab views. If no category list was loaded, only the highlight
            // moves.
            case CREATE_ID:
            case CREATE_ID + 1:
            case CREATE_ID + 2:
                if(mUnplayableBug){
                    settingTabDrawable(view);
                }else {
                    doTabProcess(view);
                }
                break;
            default:
                // Every view given this click listener must have a case above, or the click
                // throws.
                throw new IllegalArgumentException();
        }
        Log.getLog(TAG).d("onClick:END ");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View listItemView, int position, long id) {
        Log.getLog(TAG).d("onItemClick:START ,Item Position:"+position);
        if (((BaseActivity) getActivity()).isTapLock()) {
            return;
        }
        ((BaseActivity) getActivity()).setTapLockTimer(500L); // 0.5秒のタップロックを設ける

        // This object is shared through NewsManager. The category and item written here tell the
        // news screen what to play.
        FeedlySelectedItem selectedItem = mNewsDataSource.getSelectedItem();
        // The root list uses NewsListAdapter. Row 0 is home, row 1 is my subscriptions and every
        // later row opens explore level one, matching the order that initMenuHeaderTitleName
        // leaves in mRootItems.
        if (adapterView.getAdapter() instanceof NewsListAdapter) {
            if (position == 0) {
                // Choosing home while home is already selected just closes the menu. Otherwise the
                // first home entry is selected, auto-play is flagged and the news restarts.
                if (FeedlySelectedItem.SELECTED_ITEM.HOME != selectedItem.getSelectedCategory()) {
                    selectedItem.setSelectedCategory(FeedlySelectedItem.SELECTED_ITEM.HOME);
                    selectedItem.setSelectedItem(mNewsDataSource.getNewsHomeList().get(0));
                    eventEscape(listItemView, false);
                    // Ready to execute news flg
                    BaseActivity.set(PreferenceConst.IS_NEWS_TTS, true);
                    mIsRequestAutoPlay = true;
                    updateNews();
                } else {
                    eventEscape(listItemView, true);
                }
                Log.getLog(TAG).d("onItemClick:Back to News!");
            } else if (position == 1) {
                this.showMySubscriptions(listItemView, position, SearchListMode.MODE_MY_SUBSCRIPTIONS);
                Log.getLog(TAG).d("onItemClick:MySubscriptions!");
            } else {
                this.showExploresCategory(listItemView, position, SearchListMode.MODE_EXPLORE_1);
                mRootExplorePostion = position;
                Log.getLog(TAG).d("onItemClick:Explore Category Level1!");
            }
        } else if (adapterView.getAdapter() instanceof NewsItemListAdapter) {
            if (mMode == SearchListMode.MODE_EXPLORE_1) {
                this.showExploresCategory(listItemView, position, SearchListMode.MODE_EXPLORE_2);
                Log.getLog(TAG).d("onItemClick:Explore Category Level2!");
            } else {
                if (mMode == SearchListMode.MODE_EXPLORE_2) {
                    selectedItem.setSelectedCategory(FeedlySelectedItem.SELECTED_ITEM.EXPLORE);
                    selectedItem.setSelectedItem(mNewsDataSource.getNewsSiteCategoryList().get(position));
                    eventEscape(listItemView, false);
                    // Ready to execute news flg
                    BaseActivity.set(PreferenceConst.IS_NEWS_TTS, true);
                    mIsRequestAutoPlay = true;
                    updateNews();
                    Log.getLog(TAG).d("onItemClick:Explore Category Level2 of Item selected!");
                } else if (mMode == SearchListMode.MODE_MY_SUBSCRIPTIONS) {
                    selectedItem.setSelectedCategory(FeedlySelectedItem.SELECTED_ITEM.MY_SUBSCRIPTIONS);
                    selectedItem.setSelectedItem(mNewsDataSource.getNewsMySubscriptionsList().get(position));
                    eventEscape(listItemView, false);
                    // Ready to execute news flg
                    BaseActivity.set(PreferenceConst.IS_NEWS_TTS, true);
                    mIsRequestAutoPlay = true;
                    updateNews();
                    Log.getLog(TAG).d("onItemClick:MySubscriptions of Item selected!");
                } else if (mMode == SearchListMode.MODE_SEARCH) {
                    // If the search result list is null or shorter than position, the exception
                    // stops the handler early. By then the category is already SEARCH, but the
                    // selected item, the menu and the news are left unchanged.
                    try {
                        selectedItem.setSelectedCategory(FeedlySelectedItem.SELECTED_ITEM.SEARCH);
                        selectedItem.setSelectedItem(mNewsDataSource.getSearchResultList().get(position));
                        // The search fragment's back-stack entries are popped before the menu
                        // closes, so they are not left behind.
                        popBackStackSearchFragment(KEY_MEDIA_SEARCH);
                        eventEscape(listItemView, false);
                        // Ready to execute news flg
                        BaseActivity.set(PreferenceConst.IS_NEWS_TTS, true);
                        mIsRequestAutoPlay = true;
                        updateNews();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.getLog(TAG).d("onItemClick:Search Result Item selected!");
                }
            }
        }
        Log.getLog(TAG).d("onItemClick:END ");
    }

    /**
     * Steps back one level based on the current mMode. Subscriptions and explore level one return
     * to the root, and explore level two reloads level one from mRootExplorePostion. The root and
     * search modes do nothing.
     */
    private void eventBackLayer(View view, SearchListMode mode) {
        Log.getLog(TAG).d("eventBackLayer:START ,SearchListMode:"+mode);
        switch (mMode) {
            case MODE_MY_SUBSCRIPTIONS:
                // The outgoing list slides out before the target list is loaded, and that list
                // then plays its own slide-in.
                getView().findViewById(R.id.news_feedly_search_list_a).startAnimation(
                        AnimationUtils.loadAnimation(getActivity(), R.anim.common_slide_out));
                mMode = SearchListMode.MODE_CATEGORY_ROOT;
                showRootCategory();
                break;
            case MODE_EXPLORE_1:
                getView().findViewById(R.id.news_feedly_search_list_a).startAnimation(
                        AnimationUtils.loadAnimation(getActivity(), R.anim.common_slide_out));
                mMode = SearchListMode.MODE_CATEGORY_ROOT;
                this.showRootCategory();
                break;
            case MODE_EXPLORE_2:
                getView().findViewById(R.id.news_feedly_search_list_b).startAnimation(
                        AnimationUtils.loadAnimation(getActivity(), R.anim.common_slide_out));
                // mMode is set before the call so that showExploresCategory and the lists it fills
                // treat the screen as level one.
                mMode = SearchListMode.MODE_EXPLORE_1;
                this.showExploresCategory(view, mRootExplorePostion, mMode);
                break;
            default:
                Log.getLog(TAG).d("eventBackLayer:default ");
                break;
        }
        Log.getLog(TAG).d("eventBackLayer:END ");
    }

    @Override
    public boolean onBackKey() {
        Log.getLog(TAG).d("SearchNewsFragment.onBackKey START");
        if (isVisible()) {
            mIsSearching = false;
            popBackStackSearchFragment(getString(R.string.news_feedly_fragment_tag_search_news_fragment));
            eventEscape(null, true);
            return false;
        }
        Log.getLog(TAG).d("SearchNewsFragment.onBackKey END");
        return true;
    }

    /**
     * Cancelling the pending task makes its onCancelled remove the progress dialog.
     */
    public void onCancel(DialogInterface dialog) {
        Log.getLog(TAG).d("SearchNewsFragment.onCancel START");

        if (mTask != null) {
            mTask.cancel(true);
        }

        Log.getLog(TAG).d("SearchNewsFragment.onCancel END");
    }

    /**
     * The listener is the route back to the host; each forwarding method below does nothing while
     * it is null.
     */
    public void setNewsFragmentListner(NewsFragmentListner listner) {
        mNewsFragmentListner = listner;
    }

    public void onCloseNewsMenu() {
        if (mNewsFragmentListner != null) {
            mNewsFragmentListner.onCloseNewsMenu();
        }
    }

    public void onUpdateNews() {
        if (mNewsFragmentListner != null) {
            mNewsFragmentListner.onUpdateNews();
        }
    }

    public void setTimerTasks(long mUpdateTime) {
        if (mNewsFragmentListner != null) {
            mNewsFragmentListner.setTimerTasks(mUpdateTime);
        }
    }

    public void cancelTimerAllTasks() {
        if (mNewsFragmentListner != null) {
            mNewsFragmentListner.cancelTimerAllTasks();
        }
    }

    /**
     * Runs once per created view. The handler is created only once, the click, touch and scroll
     * listeners are wired, and then either just the tabs are drawn (no category list) or the title
     * map is built and the root screen shown.
     */
    private void init() {
        Log.getLog(TAG).d("init:START ");
        if (mHandler == null) {
            mHandler = new Handler();
        }

        mTabLayout = (LinearLayout) mView.findViewById(R.id.feedly_tab_layout);

        getView().findViewById(R.id.news_feedly_menu_header).setOnTouchListener(this);
        getView().findViewById(R.id.news_feedly_btn_back).setOnClickListener(this);
        getView().findViewById(R.id.news_feedly_btn_escape).setOnClickListener(this);
        getView().findViewById(R.id.news_feedly_search_overlay_a).setOnTouchListener(this);
        ((ListView) getView().findViewById(R.id.news_feedly_search_list_a)).setOnItemClickListener(this);
        ((ListView) getView().findViewById(R.id.news_feedly_search_list_a)).setOnScrollListener(this);
        ((ListView) getView().findViewById(R.id.news_feedly_search_list_b)).setOnItemClickListener(this);
        ((ListView) getView().findViewById(R.id.news_feedly_search_list_b)).setOnScrollListener(this);
        ((ListView) getView().findViewById(R.id.news_feedly_search_list_c)).setOnItemClickListener(this);
        ((ListView) getView().findViewById(R.id.news_feedly_search_list_c)).setOnScrollListener(this);
        getView().findViewById(R.id.news_feedly_list_up).setOnClickListener(this);
        getView().findViewById(R.id.news_feedly_list_down).setOnClickListener(this);

        mTitlebar = mView.findViewById(R.id.news_feedly_menu_header);
        mSearchbar = mView.findViewById(R.id.search_fragment_container);
        mListController = (ScrollControllerView) getView().findViewById(R.id.news_feedly_search_list_controller);

        // The NewsManager reference is fetched once and kept across re-created views.
        if (mNewsDataSource == null) {
            mNewsDataSource = NewsManager.getInstance(getActivity());
        }
        if (mNewsDataSource.getNewsCategoryList() == null || mNewsDataSource.getNewsCategoryList().size() <= 0) {
            // カテゴリ一覧が取得できていない場合もタブアイコンを描画する
            mUnplayableBug = true;
            if (!hasTabChild()) {
                createTabIcon();
            }
        }else{
            mUnplayableBug = false;
            initMenuHeaderTitleName();
            showRootCategory();
        }
        
        Log.getLog(TAG).d("init:END ");
    }

    /**
     * Every exit from the picker goes through the listener's onCloseNewsMenu; neither argument
     * changes what is done.
     */
    private void eventEscape(View view, boolean isBackAction) {
        Log.getLog(TAG).d("eventEscape:START ");

        onCloseNewsMenu();

        Log.getLog(TAG).d("eventEscape:END ");
    }

    /**
     * Starts the news on the NewsFragment last passed to newInstance, if there is one.
     */
    private void updateNews() {
        Log.getLog(TAG).d("updateNews:START ");
        if (mNewsFragment != null) {
            mNewsFragment.updateStartNews();
        }
        Log.getLog(TAG).d("updateNews:END ");
    }

    /**
     * Show progress dialog.
     */
    private void showProgressDialog() {
        // The dialog id R.id.news_progress_type_a is passed in its arguments. Loaders remove the
        // dialog with onRemoveFragment once their data is bound or they give up.
        Bundle args = new Bundle();
        args.putInt(CommonProgressDialogFragment.DialogParams.DIALOG_ID.getKey(), R.id.news_progress_type_a);
        Fragment fragment = getFragmentControl().onAddFragment(CommonProgressDialogFragment.class, args);
        if(fragment instanceof CommonProgressDialogFragment) {
            ((CommonProgressDialogFragment) fragment).setDismissListener(new CommonProgressDialogFragment.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the search box focus is posted through the handler from init, so it
                    // runs after the dismissal has finished.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSearchFragment != null) {
                                mSearchFragment.clearSearchBoxFocus();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns the static map itself, not a copy, so callers see later title updates.
     */
    public HashMap<String, String> getNewsTitleList() {
        return mNewsTitleList;
    }

    /**
     * Builds the header title map and reshapes mRootItems into the order the root list expects.
     * For example, [Search, Home, Subs, Explore, X] on the first call loses its head (kept as
     * searchItem) to give [Home, Subs, Explore, X]. Trimming then drops X to give [Home, Subs,
     * Explore], and Search is appended to give [Home, Subs, Explore, Search].
     */
    private void initMenuHeaderTitleName() {
        mRootItems = mNewsDataSource.getNewsCategoryList();
        ActionEntity searchItem = null;
        // The title mapping and the removal of the first item happen only while the map is empty,
        // that is once per process. On later calls searchItem stays null and only the trimming
        // runs.
        if (mNewsTitleList.size() == 0) {
            for (ActionEntity item : mRootItems) {
                if (FeedlySelectedItem.SELECTED_ITEM.SEARCH.getCategoryName().equals(item.name)) {
                    mNewsTitleList.put(KEY_NEWS_CATEGORY, item.name);
                }else if (FeedlySelectedItem.SELECTED_ITEM.MY_SUBSCRIPTIONS.getCategoryName().equals(item.name)) {
                    mNewsTitleList.put(KEY_NEWS_SUBSCRIPTIONS, item.name);
                }else if (FeedlySelectedItem.SELECTED_ITEM.EXPLORE.getCategoryName().equals(item.name)) {
                    mNewsTitleList.put(KEY_NEWS_EXPLORE1, item.name);
                }
            }
            if (mRootItems.size() > 0) {
                if (mRootItems.get(0).name.equals("Search")) {
                    searchItem = mRootItems.get(0);
                }
                // The first entry is removed whatever its name.
                mRootItems.remove(0);
            }
        }
        
        // 存在してはいけないIndexのオブジェクトを削除
        if (mRootItems.size() >= 4) {
            int cntSize = mRootItems.size();
            // Walking from the end means each remove leaves the indexes still to be visited
            // unchanged. Index 3 survives only if it is named "Search".
            for (int i = cntSize - 1; i >= 3 ; i--) {
                Log.getLog(TAG).d("mRootItems.removed:"+i+", max rows:"+cntSize+",name == " + mRootItems.get(i).name);
                if ((i == 3 ) && (mRootItems.get(i).name.equals("Search"))) {
                    continue;
                }
                mRootItems.remove(i);
            }
        }

        // 4ページ目にあるべき場所のSearchが消えていた場合
        if (mRootItems.size() > 0 ) {

            boolean isContainsElements = false;
            for (int i = 0; i < mRootItems.size(); i++) {
                if (mRootItems.get(i).name.equals("Search")) {
                    isContainsElements = true;
                }
            }
            
            // The removed head is appended only when it was named "Search" and no "Search" row
            // remains, so index 3 ends up as the search entry that showSearchResult reads.
            if (searchItem != null && isContainsElements == false) {
                mRootItems.add(searchItem);
            }
        }
    }

    /**
     * Reloads the list for the current mMode, then creates the tab icons unless all three already
     * exist.
     */
    private void showRootCategory() {
        selectMode();
        if (!hasTabChild()) {
            createTabIcon();
        }
    }

    /**
     * Restores the screen for the current mode, preferring data already held in NewsManager or the
     * static caches over a new fetch.
     */
    private void selectMode() {
        switch (mMode) {
            case MODE_MY_SUBSCRIPTIONS:
                FeedlyItemIdList mySubscriptions = mNewsDataSource.getNewsMySubscriptionsList();
                if (mySubscriptions != null && mySubscriptions.size() > 0) {
                    setNewsMySubscriptionsList(mySubscriptions, mMode);
                } else {
                    showMySubscriptions(null, 1, SearchListMode.MODE_MY_SUBSCRIPTIONS);
                    mMode.setMode(this);
                }
                break;
            case MODE_EXPLORE_1:
                this.showExploresCategory(null, 2, SearchListMode.MODE_EXPLORE_1);
                break;
            case MODE_EXPLORE_2:
                // Level-two results are cached under the level-one label last opened. On a cache
                // miss the screen falls back to level one, because reloading level two needs the
                // tapped row's view.
                FeedlyItemIdList exploreResults = mNewsExploresResultList.get(mSelectedExploreItem);
                if (exploreResults != null && exploreResults.size() > 0) {
                    mNewsDataSource.setNewsSiteCategoryList(exploreResults);
                    // Nothing is fetched here, so any progress dialog is removed directly.
                    getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);
                    setNewsExploresList((mNewsDataSource.getNewsSiteCategoryList()), mMode);
                } else {
                    mMode = SearchListMode.MODE_EXPLORE_1;
                    this.showExploresCategory(null, 2, SearchListMode.MODE_EXPLORE_1);
                }
                break;
            case MODE_CATEGORY_ROOT:
                setNewsCategoryList(mRootItems);
                break;
            case MODE_SEARCH:
                changeTitlebarVisibility(View.GONE);
                FeedlyItemIdList searchResultList = mNewsDataSource.getSearchResultList();
                if (mSearchFragment != null) {
                    mSearchFragment.setMediaSearchCallback(this);
                }
                // 停車時はキーボードを有効にする
                if (searchResultList != null && searchResultList.size() > 0) {
                    // The first argument reduces to isDriveStopping() || !Constant.APP_MODE. When
                    // stopped it is true; when moving it is !APP_MODE. The IME flag is always true
                    // here.
                    setSearchMode(AAMConnection.isDriveStopping() ? true : AAMConnection.isDriveStopping() ? true : !Constant.APP_MODE, true);
                    setSearchResultList((searchResultList), mMode);
                } else {
                    setSearchMode(AAMConnection.isDriveStopping() ? true : AAMConnection.isDriveStopping() ? true : !Constant.APP_MODE, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills list c with the root categories and stores the adapter under KEY_NEWS_CATEGORY.
     * showMySubscriptions, showExploresCategory and showSearchResult later read their URLs from
     * this adapter by row position.
     */
    private void setNewsCategoryList(ArrayList<ActionEntity> categoryItems) {
        Log.getLog(TAG).d("setNewsCategoryList:START ");
        ListView cmpCategoryView = (ListView) getView().findViewById(R.id.news_feedly_search_list_c);
        if (categoryItems != null && categoryItems.size() > 0) {
            NewsListAdapter adapter = new NewsListAdapter(getContext(),
                    R.layout.news_list_item_layout_type_a,
                    categoryItems);
            cmpCategoryView.setAdapter(adapter);
            mNewsListAdapters.put(KEY_NEWS_CATEGORY, adapter);
            mMode = SearchListMode.MODE_CATEGORY_ROOT;
            cmpCategoryView.startAnimation(
                    AnimationUtils.loadAnimation(getActivity(), R.anim.common_slide_in));
            // setMode is called only after mMode is set to the new value.
            mMode.setMode(this);
        } else {
            Log.getLog(TAG).w("NewsCategoryList取得失敗");
            mMode = SearchListMode.MODE_CATEGORY_ROOT;
            mMode.setMode(this);
            // With no categories, the list is emptied and the empty panel is shown, with its
            // minimum heights set through LayoutUtil.
            cmpCategoryView.setAdapter(null);
            View empty = getView().findViewById(R.id.news_feedly_empty);
            View view = mView.findViewById(R.id.news_feedly_empty_text);
            empty.setVisibility(View.VISIBLE);
            empty.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16.6F));
            view.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16F));
        }
        Log.getLog(TAG).d("setNewsCategoryList:END ");
    }

    /**
     * Tabのインフレート
     * 
     */
    private void createTabIcon() {
        printOutLog(METHOD_ENTER);

        int[] drawables = {R.drawable.p5410_tabiconfavorite_1nrm, R.drawable.p5411_tabicongenrre_1nrm, R.drawable.p5412_tabiconsearch_1nrm};
        RelativeLayout tmpinfList = null;
        
        for (int i = 0; i < drawables.length; i++) {
            mIconLayout = (RelativeLayout) mIconInflater.inflate(R.layout.media_music_list_left_menu_item_layout, mTabLayout, false);
            switch (mMode) {
            case MODE_MY_SUBSCRIPTIONS:
            case MODE_CATEGORY_ROOT:
                if(i <= 0) {
                    tmpinfList = mIconLayout;
                }
                break;
            case MODE_EXPLORE_1:
            case MODE_EXPLORE_2:
                if(i == 1) {
                    tmpinfList = mIconLayout;
                }
                break;
            case MODE_SEARCH:
                if(i >= 2) {
                    tmpinfList = mIconLayout;
                }
                break;
            default:
                if(i <= 0) {
                    tmpinfList = mIconLayout;
                }
                break;
            }
            ((ImageView) mIconLayout.findViewById(R.id.media_img_music_list_left_menu_background)).setImageResource(R.drawable.p5401_infolisttab);
            mIconLayout.setId(CREATE_ID + i);
            // TAB_IDS has three slots, the same as drawables.length, so index i always fits.
            try {
                TAB_IDS[i] = CREATE_ID + i;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIconLayout.setOnClickListener(this);
            mTabLayout.addView(mIconLayout);
            ((ImageView) mIconLayout.findViewById(R.id.media_img_music_list_left_menu_icon)).setImageResource(drawables[i]);
        }
        // tmpinfList is set in every branch of the switch, so one tab is always chosen.
        if(tmpinfList != null) {
            this.settingTabDrawable(tmpinfList);
        }

        printOutLog(METHOD_EXIT);
    }

    /**
     * Sets visibility on one tab, or on all tabs when isBulkAction is true. In both cases the call
     * is ignored unless a child exists at position.
     */
    private void settingTabIconVisibility(int position, int visibility, boolean isBulkAction) {
        printOutLog(METHOD_ENTER);
        if (mTabLayout != null && mTabLayout.getChildAt(position) != null) {
            if (isBulkAction) {
                for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                    mTabLayout.getChildAt(i).setVisibility(visibility);
                }
            } else {
                mTabLayout.getChildAt(position).setVisibility(visibility);
            }
        }
        printOutLog(METHOD_EXIT);
    }

    /**
     * Highlights the tab whose id matches the clicked view and sets the colorless resource on the
     * others. It assumes tab i is child i of mTabLayout, which holds while createTabIcon is the
     * only code adding children.
     */
    private void settingTabDrawable(View view) {
        printOutLog(METHOD_ENTER);
        ImageView childImage = null;
        if (view != null) {
            childImage = (ImageView) view.findViewById(R.id.media_img_music_list_left_menu_background);
        }

        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == view.getId()) {
                childImage.setImageResource(R.drawable.p5401_infolisttab);
            } else {
                try {
                    ((ImageView) mTabLayout.getChildAt(i).findViewById(R.id.media_img_music_list_left_menu_background))
                            .setImageResource(R.color.news_colorless);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        printOutLog(METHOD_EXIT);
    }

    /**
     * The tab row counts as built once it has at least three children. This keeps init and
     * showRootCategory from adding a second set.
     */
    private boolean hasTabChild() {
        printOutLog(METHOD_ENTER);
        printOutLog(METHOD_EXIT);
        return (mTabLayout != null && mTabLayout.getChildAt(0) != null && mTabLayout.getChildCount() >= 3);
    }

    /**
     * Moves to the mode for the clicked tab and refreshes the highlight. If the tab's mode is
     * already active, it returns before the highlight code. Tab 1 always reloads explore level one
     * from root row 2.
     */
    private void doTabProcess(View view) {
        printOutLog(METHOD_ENTER);
        switch (view.getId()) {
            case CREATE_ID:
                if (mMode == SearchListMode.MODE_CATEGORY_ROOT
                        || mMode == SearchListMode.MODE_MY_SUBSCRIPTIONS) {
                    return;
                }
                mMode = SearchListMode.MODE_CATEGORY_ROOT;
                changeTitlebarVisibility(View.VISIBLE);
                showRootCategory();
                break;
            case CREATE_ID + 1:
                if (mMode == SearchListMode.MODE_EXPLORE_1
                        || mMode == SearchListMode.MODE_EXPLORE_2) {
                    return;
                }
                mMode = SearchListMode.MODE_EXPLORE_1;
                changeTitlebarVisibility(View.VISIBLE);
                this.showExploresCategory(null, 2, SearchListMode.MODE_EXPLORE_1);
                mRootExplorePostion = 2;
                Log.getLog(TAG).d("onItemClick:Explore Category Level1!");
                break;
            case CREATE_ID + 2:
                if (mMode == SearchListMode.MODE_SEARCH) {
                    return;
                }
                mMode = SearchListMode.MODE_SEARCH;
                changeTitlebarVisibility(View.GONE);
                FeedlyItemIdList searchResultList = mNewsDataSource.getSearchResultList();
                if (searchResultList != null && searchResultList.size() > 0) {
                    // The first argument reduces to isDriveStopping() || !Constant.APP_MODE, the
                    // same rule selectMode uses.
                    setSearchMode(AAMConnection.isDriveStopping() ? true : AAMConnection.isDriveStopping() ? false : 
                        Constant.APP_MODE ? false : true, true);
                    setSearchResultList((searchResultList), mMode);
                } else {
                    // With no stored results, the panel is shown when stopped or when APP_MODE is
                    // false, and the IME flag is false. While moving with APP_MODE on, the flags
                    // are reversed. The list is then emptied through setSearchResultList(null).
                    if (!AAMConnection.isDriveStopping() && Constant.APP_MODE) {
                        setSearchMode(false, true);
                    } else {
                        setSearchMode(true, false);
                    }
                    setSearchResultList(null, mMode);
                }
                break;
            default:
                break;
        }
        settingTabDrawable(view);
        printOutLog(METHOD_EXIT);
    }

    /**
     * 検索フラグメントを表示する。
     */
    private void setSearchMode(boolean IsSetVisible,boolean isShowIme) {
        printOutLog(METHOD_ENTER);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (mSearchFragment == null) {
            mSearchFragment = new NewsSearchFragment();
            mSearchFragment.setIsRequestShowIME(true);
            fragmentTransaction.replace(R.id.search_fragment_container, mSearchFragment);
            fragmentTransaction.addToBackStack(KEY_MEDIA_SEARCH);
        } else {
            if(isShowIme) {
                mSearchFragment.setIsRequestShowIME(false);
            }else {
                mSearchFragment.setIsRequestShowIME(true);
            }
            fragmentTransaction.addToBackStack(KEY_MEDIA_SEARCH);
            fragmentTransaction.replace(R.id.search_fragment_container, mSearchFragment);
        }
        fragmentTransaction.commit();
        mSearchFragment.setIsDriveStopping(IsSetVisible);
        mSearchFragment.setMediaSearchCallback(this);
        mIsSearching = true;
        printOutLog(METHOD_EXIT);
    }

    /**
     * VISIBLE shows the title bar and hides the search container, popping the search entries first
     * if the container was showing. Any other value shows the search container. This does nothing
     * until init has found both views.
     */
    private void changeTitlebarVisibility(int visibility) {
        printOutLog(METHOD_ENTER);
        if (mTitlebar != null && mSearchbar != null) {
            mTitlebar.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                if (mSearchbar.getVisibility() == View.VISIBLE) {
                    popBackStackSearchFragment(KEY_MEDIA_SEARCH);
                }
                mSearchbar.setVisibility(View.GONE);
            } else {
                mSearchbar.setVisibility(View.VISIBLE);
            }
            printOutLog(METHOD_EXIT);
        }
    }

    /**
     * Pops the named back-stack entry and every entry above it. If the pop throws, the menu is
     * closed instead.
     */
    private void popBackStackSearchFragment(String backStackKey) {
        Log.getLog(TAG).d("popBackStackSearchFragment:START ");

        try {
            getFragmentManager().popBackStack(backStackKey, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            eventEscape(null, false);
        }
        
        printOutLog(METHOD_EXIT);
    }

    /**
     * Shows the progress dialog and starts a search task. It uses the URL of the first action on
     * root row 3, which is the "Search" entry placed there by initMenuHeaderTitleName. If the root
     * list has fewer than four rows, it logs them, shows the empty panel and removes the dialog.
     */
    private void showSearchResult(String searchName, SearchListMode exploreMode) {
        printOutLog(METHOD_ENTER);
        showProgressDialog();
        if (SearchListMode.MODE_SEARCH == exploreMode) {
            List<ActionEntity> searchItem = null;
            NewsListAdapter newsCategoryAdapter = mNewsListAdapters.get(KEY_NEWS_CATEGORY);
            searchItem = newsCategoryAdapter.getItems();

            ActionEntity searchCategory = null;
            String url = "";
            try {
                searchCategory = (ActionEntity) searchItem.get(3);
            } catch (java.lang.IndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.getLog(TAG).d("actionItems does not have search item.");
                for(int i = 0; i < searchItem.size(); i++){
                    Log.getLog(TAG).d("actionItems("+i+") is..."+((ActionEntity)searchItem.get(i)).name);
                }
                settingEmptyListVisiility(View.VISIBLE);
                getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);
                return;
            }
            url = searchCategory.actions.get(0).url;

            // The query is passed as the second task parameter; doInBackground reads it only in
            // search mode.
            mTask = (new GetSubscriptionsTask(exploreMode)).execute(url, searchName);
        } else {
            Log.getLog(TAG).d("showSearchResult, 不正引数(exploreMode):" + exploreMode);
            getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);
            // Any mode other than search is rejected after the dialog is removed, so the dialog is
            // not left on screen.
            throw new IllegalArgumentException();
        }
        printOutLog(METHOD_EXIT);
    }

    /**
     * Binds search results to list c through settingSearchListView. A null or empty list clears
     * the adapter and shows the empty panel. mMode becomes the search mode in both cases.
     */
    private void setSearchResultList(ArrayList<ItemActionEntity> searchResults, SearchListMode exploreMode) {
        printOutLog(METHOD_ENTER);
        if (SearchListMode.MODE_SEARCH == exploreMode) {
            ListView listView = settingSearchListView();
            if (searchResults != null && searchResults.size() > 0) {
                NewsItemListAdapter adapter = new NewsItemListAdapter(getContext(), R.layout.news_list_item_layout_type_a,
                        searchResults);
                listView.setAdapter(adapter);
                mMode = exploreMode;
                listView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.common_slide_in));
            } else {
                Log.getLog(TAG).w("NewsExploreList取得失敗");
                mMode = exploreMode;
                listView.setAdapter(null);
                View empty = mView.findViewById(R.id.news_feedly_empty);
                View view = mView.findViewById(R.id.news_feedly_empty_text);
                empty.setVisibility(View.VISIBLE);
                empty.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16.6F));
                view.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16F));
            }
        } else {
            Log.getLog(TAG).d("setSearchResultList, 不正引数(exploreMode):" + exploreMode);
            throw new IllegalArgumentException();
        }
        printOutLog(METHOD_EXIT);
    }

    /**
     * Search results always use list c, so lists a and b are hidden first.
     */
    private ListView settingSearchListView() {
        ListView listViewA = ((ListView) mView.findViewById(R.id.news_feedly_search_list_a));
        listViewA.setVisibility(View.GONE);
        ListView listViewB = ((ListView) mView.findViewById(R.id.news_feedly_search_list_b));
        listViewB.setVisibility(View.GONE);
        ListView listViewC = ((ListView) mView.findViewById(R.id.news_feedly_search_list_c));
        listViewC.setVisibility(View.VISIBLE);
        return listViewC;
    }

    /**
     * Loads my subscriptions from the first action URL of the given root row, which the callers
     * always pass as 1. Only the subscriptions mode is accepted; any other mode removes the dialog
     * and throws.
     */
    private void showMySubscriptions(View view, int position, SearchListMode exploreMode) {
        Log.getLog(TAG).d("showMySubscriptions:START ");
        showProgressDialog();
        if (SearchListMode.MODE_MY_SUBSCRIPTIONS == exploreMode) {
            ActionEntity news = mNewsListAdapters.get(KEY_NEWS_CATEGORY)
                    .getItems().get(position);
            String url = news.actions.get(0).url;
            mTask = (new GetSubscriptionsTask(exploreMode)).execute(url);
        } else {
            Log.getLog(TAG).d("showMySubscriptions, 不正引数(exploreMode):" + exploreMode);
            getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);
            throw new IllegalArgumentException();
        }
        Log.getLog(TAG).d("showMySubscriptions:END ");
    }

    /**
     * Binds subscription results to list a and caches the adapter under KEY_NEWS_SUBSCRIPTIONS. A
     * null or empty result shows the empty panel, and mMode is still set.
     */
    private void setNewsMySubscriptionsList(ArrayList<ItemActionEntity> exploreResults, SearchListMode exploreMode) {
        Log.getLog(TAG).d("setNewsMySubscriptionsList:START ");
        if (SearchListMode.MODE_MY_SUBSCRIPTIONS == exploreMode) {
            ListView cmpMySubScriptionsView = (ListView) getView().findViewById(R.id.news_feedly_search_list_a);
            if (exploreResults != null && exploreResults.size() > 0) {
                NewsItemListAdapter adapter = new NewsItemListAdapter(getContext(), R.layout.news_list_item_layout_type_a,
                        exploreResults);
                cmpMySubScriptionsView.setAdapter(adapter);
                mNewsItemListAdapters.put(KEY_NEWS_SUBSCRIPTIONS, adapter);
                mMode = exploreMode;
                cmpMySubScriptionsView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.common_slide_in));
                mMode.setMode(this);
            } else {
                Log.getLog(TAG).w("NewsExploreList取得失敗");
                mMode = exploreMode;
                mMode.setMode(this);
                cmpMySubScriptionsView.setAdapter(null);
                View empty = getView().findViewById(R.id.news_feedly_empty);
                View view = mView.findViewById(R.id.news_feedly_empty_text);
                empty.setVisibility(View.VISIBLE);
                empty.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16.6F));
                view.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16F));
            }
        } else {
            Log.getLog(TAG).d("setNewsExploresList, 不正引数(exploreMode):" + exploreMode);
            throw new IllegalArgumentException();
        }
        Log.getLog(TAG).d("setNewsMySubscriptionsList:END ");
    }

    /**
     * Level one fetches only while NewsManager's explores list is empty, so that list must not be
     * null, and otherwise binds the held list straight away. Level two needs the tapped row's view
     * for its label, so callers passing null use level one only.
     */
    private void showExploresCategory(View view, int position, SearchListMode exploreMode) {
        Log.getLog(TAG).d("showExploresCategory:START ");
        showProgressDialog();
        if (SearchListMode.MODE_EXPLORE_1 == exploreMode) {
            ActionEntity news = mNewsListAdapters.get(KEY_NEWS_CATEGORY)
                    .getItems().get(position);
            String url = news.actions.get(0).url;
            if (mNewsDataSource.getNewsExploresCategoryList().size() == 0) {
                mTask = (new GetSubscriptionsTask(exploreMode)).execute(url);
            } else {
                getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);
                setNewsExploresList(mNewsDataSource.getNewsExploresCategoryList(), exploreMode);
            }
        } else if (SearchListMode.MODE_EXPLORE_2 == exploreMode) {
            // The level-two URL comes from the cached level-one adapter, so level one must have
            // been bound before a level-two row can be opened.
            String url = mNewsItemListAdapters.get(KEY_NEWS_EXPLORE1).getItems().get(position).actions
                    .get(0).url;
            mSelectedExploreItem = ((TextView) view.findViewById(R.id.map_search_list_text)).getText().toString();
            // The label does three jobs: it is the header title for level two, the explore name
            // stored in the selected item, and the cache key for mNewsExploresResultList.
            mNewsTitleList.put(KEY_NEWS_EXPLORE2, mSelectedExploreItem);
            mNewsDataSource.getSelectedItem().setSelectedExploreName(mSelectedExploreItem);
            FeedlyItemIdList exploreResults = mNewsExploresResultList.get(mSelectedExploreItem);
            if (exploreResults == null || exploreResults.size() == 0) {
                mTask = (new GetSubscriptionsTask(exploreMode)).execute(url);
            } else {
                mNewsDataSource.setNewsSiteCategoryList(exploreResults);
                getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);
                setNewsExploresList(mNewsDataSource.getNewsSiteCategoryList(), exploreMode);
            }
        } else {
            Log.getLog(TAG).d("showExploresCategory, 不正引数(exploreMode):" + exploreMode);
            getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);
            throw new IllegalArgumentException();
        }
        Log.getLog(TAG).d("showExploresCategory:END ");
    }

    /**
     * Level one is shown in list a and level two in list b, each adapter cached under its own key.
     * A null or empty result clears that list and shows the empty panel.
     */
    private void setNewsExploresList(ArrayList<ItemActionEntity> exploreResults, SearchListMode exploreMode) {
        Log.getLog(TAG).d("setNewsExploreList:START ");
        ListView cmpExploreListView = null;
        if (SearchListMode.MODE_EXPLORE_1 == exploreMode) {
            cmpExploreListView = (ListView) getView().findViewById(R.id.news_feedly_search_list_a);
        } else if (SearchListMode.MODE_EXPLORE_2 == exploreMode) {
            cmpExploreListView = (ListView) getView().findViewById(R.id.news_feedly_search_list_b);
        } else {
            Log.getLog(TAG).d("setNewsExploresList, 不正引数(exploreMode):" + exploreMode);
            throw new IllegalArgumentException();
        }
        if (exploreResults != null && exploreResults.size() > 0) {
            NewsItemListAdapter adapter = new NewsItemListAdapter(
                    getContext(),
                    R.layout.news_list_item_layout_type_a,
                    exploreResults);
            cmpExploreListView.setAdapter(adapter);
            if (SearchListMode.MODE_EXPLORE_1 == exploreMode) {
                mNewsItemListAdapters.put(KEY_NEWS_EXPLORE1, adapter);
            } else {
                mNewsItemListAdapters.put(KEY_NEWS_EXPLORE2, adapter);
            }
            mMode = exploreMode;
            cmpExploreListView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.common_slide_in));
            mMode.setMode(this);

        } else {
            Log.getLog(TAG).w("NewsExploreList取得失敗");
            mMode = exploreMode;
            mMode.setMode(this);
            cmpExploreListView.setAdapter(null);
            View empty = getView().findViewById(R.id.news_feedly_empty);
            View view = mView.findViewById(R.id.news_feedly_empty_text);
            empty.setVisibility(View.VISIBLE);
            empty.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16.6F));
            view.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16F));
        }
        Log.getLog(TAG).d("setNewsExploreList:END ");
    }

    /**
     * Moves back by one visible page. For example, rows 10–16 visible give a page size of 6, so
     * row 4 is selected. With rows 3–9 visible the target -3 is clamped to 0.
     */
    private void listPageUp() {
        if (lstView == null)
            return;
        
        if (lstView.getCount() <= 0) {
            return;
        }

        int listFirstIdx = lstView.getFirstVisiblePosition();
        int pageSize = lstView.getLastVisiblePosition() - listFirstIdx;
        int scrollIdx = listFirstIdx - pageSize ;
        
        int listChildCnt = lstView.getChildCount();
        View listTopViewItem = lstView.getChildAt(0);
        
        // リストの先頭行取得処理
        if (scrollIdx < 0) {
            listFirstIdx = 0;
        } else {
            listFirstIdx = scrollIdx;
        }
        
        if (listFirstIdx >= 0) {
            lstView.setSelection(listFirstIdx);
        }
    }

    /**
     * Moves to the last visible row, or to the row after it when the last row is fully shown. For
     * example, with 20 rows and row 15 cut off, row 15 is selected; if row 15 fits, row 16 is.
     * With 16 rows, a target of 16 is clamped to 15.
     */
    private void listPageDown() {
        if (lstView == null)
            return;

        if (lstView.getCount() <= 0) {
            return;
        }

        int listLastIdx = lstView.getLastVisiblePosition();
        int listLastChildIdx = lstView.getChildCount() - 1;
        
        // リストの最終行取得処理
        View listLastChild = lstView.getChildAt(listLastChildIdx);
        // Walks back from the last child until it finds the child at the last visible position.
        while (listLastIdx < lstView.getPositionForView(listLastChild) && listLastChildIdx >= 0) {
            listLastChild = lstView.getChildAt(listLastChildIdx--);
        }
        
        //リストが終端か判定する(最終行が表示されているか)
        boolean bListEnd = listLastChild != null && (listLastChild.getBottom() <= (lstView.getHeight() - lstView.getPaddingBottom()));

        if (bListEnd) {
            listLastIdx++;
        }
        
        // スクロール対象アイテムのindex
        int scrollIdx = listLastIdx;
        if (lstView.getCount() <= scrollIdx) {
            scrollIdx = lstView.getCount() - 1;
        }
        
        if (scrollIdx >= 0) {
            lstView.setSelection(scrollIdx);
        }
    }

     /**
      * Rebinds lstView when a different list scrolls, then enables the up and down buttons from
      * the scroll position. An empty list disables both.
      */
     @Override
     public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

         if (totalItemCount == 0) {
             validUp(false);
             validDown(false);
             return;
         }
         
         if (absListView.getId() != lstType) {
             lstType = absListView.getId();
             // findViewById on a view first checks the view's own id, so this returns the
             // scrolling list itself.
             lstView = (ListView) absListView.findViewById(lstType);
             
             // The scroll controller is moved to the newly bound list, but only if one was found
             // in init.
             if (mListController != null) {
                 if (getView().findViewById(R.id.news_feedly_search_list_controller) != null) {
                     mListController = (ScrollControllerView) getView().findViewById(R.id.news_feedly_search_list_controller);
                     mListController.setListView(lstView);
                 }
             }
         }
         
         // up check
         if (firstVisibleItem <= 0) {
             
             // Up stays enabled while rows above the first visible one are scrolled off. At
             // position 0 it is enabled only when row 0's top is above the list's top padding.
             View listTopViewItem = absListView.getChildAt(firstVisibleItem);
             if (listTopViewItem != null) {
                 boolean bListTop = listTopViewItem.getTop() < absListView.getPaddingTop();
                 if (bListTop) {
                     validUp(true);
                 } else {
                     validUp(false);
                 }
             } else {
                 validUp(false);
             }

         } else {
             validUp(true);
         }
         
         // down check
         if (totalItemCount <= firstVisibleItem + visibleItemCount) {
             
             View listLastItemView = absListView.getChildAt(visibleItemCount - 1);
             if (listLastItemView != null) {
                 boolean bListLast = listLastItemView.getBottom() > (absListView.getHeight() - absListView.getPaddingBottom());
             
                 if (bListLast) {
                     validDown(true);
                 } else {
                     validDown(false);
                 }
             }
         } else {
             validDown(true);
         }
     }
    
    /**
     * Both toggles do nothing once the fragment's view is gone.
     */
    private void validUp(Boolean flg) {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.news_feedly_list_up).setEnabled(flg);
        }
    }
    
    private void validDown(Boolean flg) {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.news_feedly_list_down).setEnabled(flg);
        }
    }
    
     @Override
     public void onScrollStateChanged(AbsListView absListView, int i) {
     }

    /**
     * Fetches a list from NewsManager off the UI thread and binds it in onPostExecute. Its own
     * mMode, fixed when the task is built, hides the fragment's field. Results are therefore
     * routed by the mode that started the task, even if the screen changed since.
     */
    public class GetSubscriptionsTask extends AsyncTask<String, Integer, FeedlyItemIdList> {
        private SearchListMode mMode = null;

        public GetSubscriptionsTask(SearchListMode exploreMode) {
            mMode = exploreMode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.getLog(TAG).d("GetSubscriptionsTask:onPreExecute!");
        }

        @Override
        protected FeedlyItemIdList doInBackground(String... baseUrl) {
            Log.getLog(TAG).d("GetSubscriptionsTask:doInBackground START");
            String url = baseUrl[0];
            String searchName = null;
            if (mMode == SearchListMode.MODE_SEARCH) {
                try {
                    searchName = baseUrl[1];
                } catch (java.lang.IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    searchName = "";
                }
            }

            FeedlyItemIdList itemIdList = null;
            // A URL without a query loads the category; a URL with a query runs the search.
            if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(searchName)) {
                itemIdList = mNewsDataSource.getNewsCategoryByUrl(url);
                Log.getLog(TAG).d("doInBackground url is..."+url);
            } else if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(searchName)) {
                itemIdList = mNewsDataSource.getNewsCategoryByUrl(url, searchName);
            }

            if (isCancelled()) {
                Log.getLog(TAG).d("GetSubscriptionsTask:doInBackground isCancelled　TRUE!");
                itemIdList = null;
            }
            Log.getLog(TAG).d("GetSubscriptionsTask:doInBackground END");

            return itemIdList;
        }

        @Override
        protected void onPostExecute(FeedlyItemIdList result) {
            super.onPostExecute(result);
            Log.getLog(TAG).d("GetSubscriptionsTask:onPostExecute START");
            switch (mMode) {
                case MODE_SEARCH:
                    if (result != null) {
                        mNewsDataSource.setSearchResultList(result);
                    }
                    getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);
                    setSearchResultList(result, mMode);
                    break;
                case MODE_EXPLORE_1:
                    if (result != null) {
                        mNewsDataSource.setNewsExploresCategoryList(result);
                    }
                    getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);
                    setNewsExploresList(result, mMode);
                    break;
                case MODE_EXPLORE_2:
                    if (result != null) {
                        mNewsDataSource.setNewsSiteCategoryList(result);
                    }
                    getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);
                    setNewsExploresList((mNewsDataSource.getNewsSiteCategoryList()), mMode);
                    // The result is cached under the current label even when null. The next visit
                    // then misses the cache and fetches again.
                    mNewsExploresResultList.put(mSelectedExploreItem, result);
                    break;
                case MODE_MY_SUBSCRIPTIONS:
                    if (result != null) {
                        mNewsDataSource.setNewsMySubscriptionsList(result);
                    }
                    getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);
                    setNewsMySubscriptionsList(result, mMode);
                    break;
                default:
                    break;
            }
            Log.getLog(TAG).d("GetSubscriptionsTask:onPostExecute END");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);
            Log.getLog(TAG).d("GetSubscriptionsTask:onCancelled!");
        }
    }

    /**
     * Emptying this cache makes every explore level-two category fetch again on its next visit.
     */
    public static void clearNewsExploresResultList() {
        if (mNewsExploresResultList != null) {
            mNewsExploresResultList.clear();
        }
    }

    @Override
    public void onOpenSearchFragment() {
        printOutLog(METHOD_ENTER);
        boolean IsActive = AAMConnection.isDriveStopping() ? true : AAMConnection.isDriveStopping() ? false : 
            Constant.APP_MODE ? false : true;
        
        mSearchFragment.setSearchTextEnabled(IsActive);
        printOutLog(METHOD_EXIT);
    }

    @Override
    public String getSearchText(String text) {
        printOutLog(METHOD_ENTER);
        Log.getLog(TAG).d("==getSearchText text is... "+text);
        printOutLog(METHOD_EXIT);
        return mDisplayedText;
    }

    @Override
    public String getHintText(String text) {
        printOutLog(METHOD_ENTER);
        Log.getLog(TAG).d("==getHintText text is... "+text);
        printOutLog(METHOD_EXIT);
        return HINT;
    }

    @Override
    public void onSearch(String text) {
        printOutLog(METHOD_ENTER);
        Log.getLog(TAG).d("==onSearch text is... "+text);
        mIsSearching = false;
        if (mSearchbar.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(text)) { // サーチボタンが押された時
            settingEmptyListVisiility(View.GONE);
            showSearchResult(text, SearchListMode.MODE_SEARCH);
            mDisplayedText = text;
        } else if (mSearchbar.getVisibility() == View.VISIBLE && TextUtils.isEmpty(text)) { // サーチボタンが押された時
            settingEmptyListVisiility(View.VISIBLE);
            mDisplayedText = "";
            mNewsDataSource.setSearchResultList(null);
        } else {
            mDisplayedText = text;
        }
        printOutLog(METHOD_EXIT);
    }

    @Override
    public void onCloseSearchFragment() {
        printOutLog(METHOD_ENTER);
        Log.getLog(TAG).e("==onCloseSearchFragment is invoked==");
        // Marks the search as no longer in progress, which stops onReceiveDriveStopping from
        // re-running it.
        mIsSearching = false;
        printOutLog(METHOD_EXIT);
    }

    @Override
    public void onShowGuard() {
        printOutLog(METHOD_ENTER);
        printOutLog(METHOD_EXIT);
    }

    @Override
    public void onClear() {
        printOutLog(METHOD_ENTER);
        // Clearing the box counts as starting a new search, for the drive-state handler.
        mIsSearching = true;
        printOutLog(METHOD_EXIT);
    }

    @Override
    public void onViewClicked(View view) {
        printOutLog(METHOD_ENTER);
        // Tapping the box or its clear icon marks a search in progress. The return icon pops the
        // search entries and closes the menu.
        switch (view.getId()) {
        case R.id.media_edit_search_box:
            mIsSearching = true;
            break;
        case R.id.media_img_search_box_clear:
            mIsSearching = true;
            break;
        case R.id.media_img_search_return:
            popBackStackSearchFragment(getString(R.string.news_feedly_fragment_tag_search_news_fragment));
            eventEscape(null, true);
            break;
        default:
            break;
        }
        printOutLog(METHOD_EXIT);        
    }

    @Override
    public void onNotifyDisplayedText(String text) {
        printOutLog(METHOD_ENTER);
        
        if(!mDisplayedText.isEmpty()){        
        mDisplayedText = text;
        }
        
        
        printOutLog(METHOD_EXIT);
    }

    @Override
    public void onBackPressed(boolean isNeedInitializeSearch) {
        printOutLog(METHOD_ENTER);
        if(isNeedInitializeSearch) {
            if (mSearchFragment != null) {
                mSearchFragment.setSearchText("");
            }
            popBackStackSearchFragment(KEY_MEDIA_SEARCH);
        }
        getFragmentManager().popBackStack();
        
        printOutLog(METHOD_EXIT);
    }
    
    /**
     * Returns early when the panel is already in the requested state. Showing the panel also
     * clears list c's adapter, so rows and panel never appear together.
     */
    private void settingEmptyListVisiility(int visibility) {
        printOutLog(METHOD_ENTER);
        ListView cmpListView = (ListView) mView.findViewById(R.id.news_feedly_search_list_c);
        if (cmpListView != null) {
            LinearLayout cmpEmptyLayout = ((LinearLayout) mView.findViewById(R.id.news_feedly_empty));
            if (cmpEmptyLayout != null && cmpEmptyLayout.getVisibility() == visibility) {
                return;
            }
            if (visibility == View.VISIBLE) {
                cmpListView.setAdapter(null);
            }
            if (cmpEmptyLayout != null){
                cmpEmptyLayout.setVisibility(visibility);
                View view = mView.findViewById(R.id.news_feedly_empty_text);
                cmpEmptyLayout.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16.6F));
                view.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16F));
            }
        }
        printOutLog(METHOD_EXIT);
    }

    
    @Override
    public void onReceiveDriveStopping(boolean isStopping) {
        printOutLog(METHOD_ENTER);
        Log.getLog(TAG).d("isStopping is..."+isStopping);

        if( (!isStopping)
                && mIsSearching &&
                (!isStopping)
                && !AAMConnection.isDriveStopping()) {
            if(mSearchFragment != null){
                mSearchFragment.doSearch();
            }
        }
        
        if(mSearchFragment != null){
            mSearchFragment.setSearchTextEnabled(isStopping ? true  : false);
        }
        printOutLog(METHOD_EXIT);
        }

    @Override
    public void onReceiveParkingSwitch(boolean isParkingSwitchOn) {
        printOutLog(METHOD_ENTER);
        Log.getLog(TAG).d("isParking is..." + isParkingSwitchOn);

        if(mSearchFragment != null){
            mSearchFragment.setSearchTextEnabled(isParkingSwitchOn ? true  : false);
        }
        printOutLog(METHOD_EXIT);
    }
    
    /**
     * Reads the stack frame at depth 4 and logs its method name with ":START " or ":END ". If the
     * stack is too short, the exception skips the log line.
     */
    private void printOutLog(int enterExit) {
        final StackTraceElement se;
        try {
            se = Thread.currentThread().getStackTrace()[4];
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(se.getMethodName());
        sb.append((enterExit == METHOD_ENTER ? ":START " : ":END "));
        Log.getLog(TAG).d(""+sb.toString());
    }

    /**
     * In search mode with a non-null but empty result list, the empty panel is shown. A null list
     * leaves the screen unchanged.
     */
    public void callUserLeaveHint() {
        printOutLog(METHOD_ENTER);
        FeedlyItemIdList lists = mNewsDataSource.getSearchResultList();
        if (mMode == SearchListMode.MODE_SEARCH && lists != null && lists.size() < 1) {
            this.settingEmptyListVisiility(View.VISIBLE);
        }
        printOutLog(METHOD_EXIT);
    }

    /**
     * Redraws the root list when it is showing, finding its adapter through list c. Nothing
     * happens in other modes or without a view.
     */
    public void onUpdateMySubscriptions(){
        
        if (mMode == SearchListMode.MODE_CATEGORY_ROOT) {
            View panel = getView();
            NewsListAdapter adapter = null;
            
            if (panel != null) {
                ListView cmpCategoryView = (ListView) panel.findViewById(R.id.news_feedly_search_list_c);
                if (cmpCategoryView != null) {
                    ListAdapter selAdapter = cmpCategoryView.getAdapter();
                    if (selAdapter instanceof NewsListAdapter) {
                        adapter = (NewsListAdapter) selAdapter;
                    }
                }
            }
            
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setRequestAutoPlay(boolean isRequestAutoPlay){
        mIsRequestAutoPlay = isRequestAutoPlay;
    }
    public boolean isRequestAutoPlay(){
        return mIsRequestAutoPlay;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
