/*
 * A RelativeLayout that shows a browsable, searchable list of music items for the selected media
 * source. It has a title bar, a left tab menu, up and down page arrows and a progress overlay.
 * Choosing a tab or opening an item sends an asynchronous MediaManager.requestMusicList call. Its
 * callback accepts only the result whose request number matches mQueryRequestNo, merges the pages
 * into mMusicItemList and redraws the rows through updateMusicList. Opening an item pushes a
 * snapshot onto a back stack, and the title icon pops it to return to the previous level.
 * onFinishInflate must run first because every view field is looked up there, and the host
 * receives selections, close requests and errors through MediaOnMusicListListener.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.LocalVideoManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaUserManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.MediaSearchFragment;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTabItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaIconUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * It implements OnScrollListener only so that onScroll can enable or disable the page arrows as
 * the inner ListView scrolls.
 */
public class MediaMusicListLayout extends RelativeLayout implements AbsListView.OnScrollListener {

    private static final String TAG = MediaMusicListLayout.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);
    /**
     * Read once when the class loads; the inner listener classes copy this value into their own
     * DBG fields.
     */
    private static final boolean DBG = mLog.isDebug();

    /**
     * Set only by setSearchMode. That method refuses true in advanced app mode unless the drive is
     * stopping, so this flag never turns on while the vehicle is moving in that mode.
     */
    private boolean mIsSearchMode = false;
    /**
     * Holds the number returned by the latest requestMusicList call. Each new query overwrites it,
     * so callbacks from earlier requests fail the comparison and are dropped.
     */
    private long mQueryRequestNo = 0;
    /**
     * Set by onOpenStitcherEpisode and cleared by onOpen. It selects icon type 3 rather than 2 and
     * the episode title, and it is passed on to every onSelect.
     */
    private boolean mIsStitcherEpisode = false;
    /**
     * Captured when a query starts: true when the tab selected at that moment is searchable. When
     * true, the result handler leaves search mode and search text unchanged.
     */
    private boolean mIsSearchAfterQuery = false;
    private boolean mIsSearchListToBack = false;
    /**
     * Forwarded to the left menu on each onOpen.
     */
    private boolean mIsAnonymousLogin = true;
    /**
     * Last value given to stateChangeSearchIcon; onStopping and onParking compare against it to
     * detect that availability changed.
     */
    private boolean mIsSearchable = false;

    /**
     * Parent item whose children are listed, sent to requestMusicList. It is null at the top
     * level, and its name becomes the title once the back stack is not empty.
     */
    private MediaListItem mMusicItem = null;
    /**
     * Accumulated results of the current query: replaced by a page with startIndex 0 and appended
     * to by later pages.
     */
    private MediaZyprList mMusicItemList = null;
    /**
     * Back stack of snapshots, with the top at the last index. When it is not empty the title icon
     * shows the back image and acts as a back button.
     */
    private List<MediaMusicListBackSet> mMediaItemListBackSetList = null;
    private String mSearchText = null;
    private MediaListItem mEpisodeItem = null;
    /**
     * Set only by the menu click listener, so it stays null until the user taps a tab; several
     * branches fall back to the left menu's own tab when it is null.
     */
    private MediaTabItem mSelectTabItem = null;

    /**
     * Captured in onOpen and onOpenStitcherEpisode. onBackToLastBrowse compares it by reference
     * with the currently selected source.
     */
    private MediaSourceItem mCurrentSourceItem = null;

    private UrlImageView mTitleIcon = null;
    private TextView mTitleView = null;
    private ImageView mSearchView = null;
    private ImageView mReturnView = null;
    private MediaSearchFragment mSearchFragment = null;
    private MediaMusicListView mMusicListView = null;
    private ImageView mLstUp = null;
    private ImageView mLstDown = null;
    private RelativeLayout mMusicListProgress = null;
    private View mMusicSearchGuardView = null;
    private MediaMusicListLeftMenuLayout mMusicListLeftMenuLayout = null;
    private MediaOnClickListener mOnClickListener = null;
    private MediaOnItemClickListener mOnItemClickListener = null;
    private MediaOnMusicListListener mOnMusicListListener = null;
    private MediaOnMenuItemClickListener mOnMenuItemClickListener = null;

    /**
     * Callbacks to the hosting screen. getFragmentManager supplies the manager for the search
     * editor transactions; with no listener set, the editor is never shown or hidden.
     */
    public interface MediaOnMusicListListener {
        void onSelect(MediaZyprList list, int index, boolean isShuffle, boolean isStitcherEpisode);
        void onClose();
        void onError(int error);
        FragmentManager getFragmentManager();
    }

    /**
     * Snapshot pushed by onItemClick before descending a level and restored by the title icon.
     * position and scroolY are the first visible position and its top offset, handed back to
     * setSelectionFromTop.
     */
    private class MediaMusicListBackSet {
        public boolean isSearchMode = false;
        public String searchText = null;
        public MediaListItem item = null;
        public MediaZyprList itemList = null;
        public int position = 0;
        public int scroolY = 0;
    }

    public MediaMusicListLayout(Context context) {
        super(context);
    }

    public MediaMusicListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaMusicListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        if (DBG) android.util.Log.d(TAG, "onFinishInflate start");
        super.onFinishInflate();
        mTitleIcon = (UrlImageView) findViewById(R.id.media_img_title_icon);
        mTitleView = (TextView) findViewById(R.id.media_text_title);
        mSearchView = (ImageView) findViewById(R.id.media_img_menu_icon1);
        mReturnView = (ImageView) findViewById(R.id.media_img_menu_icon2);
        // A new search fragment is created for each inflation; openSearchEditor places it over the
        // media_layout_title area.
        mSearchFragment = new MediaSearchFragment();
        mMusicSearchGuardView = findViewById(R.id.media_layout_music_list_guard);
        // While visible, the guard view consumes every touch so the list beneath it cannot be
        // tapped; executeSearch hides it.
        mMusicSearchGuardView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mMusicListView = (MediaMusicListView) findViewById(R.id.media_list_music);
        mLstUp = (ImageView)findViewById(R.id.media_list_up);
        mLstDown = (ImageView)findViewById(R.id.media_list_down);
        mMusicListProgress = (RelativeLayout) findViewById(R.id.media_layout_progress_music_list);
        // The progress overlay likewise swallows touches, which blocks list taps while a request
        // is pending; the title icon's back action also checks isShown on it.
        mMusicListProgress.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        mMusicListLeftMenuLayout = (MediaMusicListLeftMenuLayout) findViewById(R.id.meida_layout_left_menu);

        // Must be created before stateChangeSearchIcon runs on the next lines, because that call
        // attaches this listener to the search icon when search is enabled.
        mOnClickListener = new MediaOnClickListener();
        mTitleIcon.setOnClickListener(mOnClickListener);
        boolean isStopping = AAMConnection.isDriveStopping();
        // Search is always available outside advanced app mode; in that mode it is available only
        // while the drive is stopping. onOpen, onBackToLastBrowse and onOpenStitcherEpisode repeat
        // the same rule.
        stateChangeSearchIcon((AAMConnection.isAdvancedAppMode() == false) ? true : isStopping);
        mReturnView.setOnClickListener(mOnClickListener);
        mOnItemClickListener = new MediaOnItemClickListener();
        mMusicListView.setOnItemClickListener(mOnItemClickListener);
        // The scroll listener goes on the inner ListView media_list_music_view, not on
        // mMusicListView; the page arrow helpers look up the same inner view.
        ListView listView = (ListView)findViewById(R.id.media_list_music_view);
        listView.setOnScrollListener(this);
        // One listener object serves both list item clicks and the two arrow buttons, through its
        // separate onClick.
        mLstUp.setOnClickListener(mOnItemClickListener);
        mLstDown.setOnClickListener(mOnItemClickListener);
        mOnMenuItemClickListener = new MediaOnMenuItemClickListener();
        mMusicListLeftMenuLayout.setOnMenuItemClickListener(mOnMenuItemClickListener);
        // Created last; queryListItem, updateTitleLayout and the title icon handler dereference it
        // without a null check.
        mMediaItemListBackSetList = new ArrayList<MediaMusicListBackSet>();
    }

    /**
     * Enables or disables the search button and the search text.
     */
    public void stateChangeSearchIcon(boolean isSearch) {
        // Records the state first, so the fragment part below applies even if the icon view is
        // missing.
        mIsSearchable = isSearch;
        if (mSearchView != null) {
            if (mIsSearchable) {
                mSearchView.setClickable(true);
                mSearchView.setOnClickListener(mOnClickListener);
                mSearchView.setAlpha(1.0f);
            } else {
                // Removing the listener as well as clearing clickable keeps the dimmed icon from
                // reacting to taps.
                mSearchView.setOnClickListener(null);
                mSearchView.setClickable(false);
                mSearchView.setAlpha(0.3f);
            }
        }
        if (mSearchFragment != null) {
            if (mIsSearchable) {
                mSearchFragment.setSearchTextEnabled(true);
            } else {
                mSearchFragment.setSearchTextEnabled(false);
            }
        }
    }

    /**
     * Resets the parent item, empties the accumulated list and the back stack, then feeds an empty
     * list through addItemList. That call recomputes index search visibility but adds no rows;
     * existing rows are removed separately by clearItemList.
     */
    public void clearData() {
        android.util.Log.d(TAG, "#clearData");
        mMusicItem = null;
        if (mMusicItemList != null) {
            mMusicItemList.clear();
        }
        if (mMediaItemListBackSetList != null) {
            mMediaItemListBackSetList.clear();
        }
        addItemList(new MediaZyprList());
    }

    public void setOnMusicSelectListener(MediaOnMusicListListener listener) {
        mOnMusicListListener = listener;
    }

    /**
     * Full reset for a fresh open. The query uses the tab the left menu reports at this point,
     * before the menu's own onOpen runs.
     */
    public void onOpen() {
        mIsStitcherEpisode = false;
        mCurrentSourceItem = MediaSourceManager.getSelectedSource();

        boolean isStopping = AAMConnection.isDriveStopping();
        stateChangeSearchIcon((AAMConnection.isAdvancedAppMode() == false) ? true : isStopping);

        clearData();
        clearItemList();
        queryListItem();

        if (mMusicListLeftMenuLayout != null) {
            mMusicListLeftMenuLayout.setAnonymousLogin(mIsAnonymousLogin);
            mMusicListLeftMenuLayout.onOpen();
        }
    }

    /**
     * Resumes the previous browse state when there is something to show and the source is
     * unchanged; otherwise it falls back to a full onOpen. For example, an empty list together
     * with an empty back stack reopens from scratch.
     */
    public void onBackToLastBrowse() {
        if ((mMusicItemList == null || mMusicItemList.size() == 0)
            && (mMediaItemListBackSetList== null || mMediaItemListBackSetList.size() == 0))
        {
            onOpen();
            return;
        }
        // The comparison is by reference, so a different object describing the same source still
        // causes a full reopen.
        if (mCurrentSourceItem == null || mCurrentSourceItem != MediaSourceManager.getSelectedSource())
        {
            onOpen();
            return;
        }
        boolean isStopping = AAMConnection.isDriveStopping();
        stateChangeSearchIcon((AAMConnection.isAdvancedAppMode() == false) ? true : isStopping);
        MediaTabItem tabItem = mSelectTabItem;
        // The Favorites tab is matched by its display name. Its rows are refilled from
        // MediaUserManager so changes made elsewhere show up; mMusicItemList itself is not
        // replaced.
        if (tabItem != null && tabItem.getName().equals("Favorites")) {
            MediaZyprList favoriteList =
                    MediaUserManager.getInstance().getFavoriteList(mCurrentSourceItem);
            // update
            mMusicListView.clearItemList();
            mMusicListView.addItemList(favoriteList);
        }
        if (mMusicListView != null) {
            mMusicListView.notifyDataSetChanged();
        }
    }

    public void setAnonymousLogin(boolean enable) {
        mIsAnonymousLogin = enable;
    }

    /**
     * Opens the episode list for an item by building a one-off tab item instead of using a left
     * menu tab. The left menu is switched to its no-tabs mode afterwards.
     */
    public void onOpenStitcherEpisode(MediaListItem episodeItem) {
        mIsStitcherEpisode = true;
        mEpisodeItem = episodeItem;
        mCurrentSourceItem = MediaSourceManager.getSelectedSource();

        boolean isStopping = AAMConnection.isDriveStopping();
        stateChangeSearchIcon((AAMConnection.isAdvancedAppMode() == false) ? true : isStopping);

        clearData();
        clearItemList();
        MediaTabItem queryItem = new MediaTabItem();
        if (mEpisodeItem != null) {
            String actionUrl = null;
            MediaZyprItem[] actions = mEpisodeItem.getActions();
            if (actions != null  && 0 < actions.length) {
                // Only the first action named "playlist_get" (compared case-insensitively) is
                // used; its url is copied into a fresh action.
                for (MediaZyprItem action : actions) {
                    if ("playlist_get".equalsIgnoreCase(action.getString("name"))) {
                        actionUrl = action.getString("url");
                        break;
                    }
                }
            }
            // If no such action exists or its url is empty, the query tab item carries no
            // "actions" entry at all.
            if (!TextUtils.isEmpty(actionUrl)) {
                MediaZyprItem queryOption = new MediaZyprItem();
                queryOption.put("name", "playlist_get");
                queryOption.put("url", actionUrl);
                queryItem.put("actions", new MediaZyprItem[] {queryOption});
            }
        }
        queryListItem(queryItem);

        if (mMusicListLeftMenuLayout != null) {
            mMusicListLeftMenuLayout.onOpenInNoTabs();
        }
    }

    public void setTitle(String title) {
        // A null title is shown as an empty string rather than passed to setText.
        if (title == null) {
            title = "";
        }
        mTitleView.setText(title);
    }

    /**
     * Opening is refused in advanced app mode while driving, and mIsSearchMode stays unchanged.
     * Closing is always allowed: it clears the text, pops the editor and runs executeSearch(null),
     * which also queries again when the current tab is searchable.
     */
    public void setSearchMode(boolean enable) {
        if (AAMConnection.isAdvancedAppMode()
                && !AAMConnection.isDriveStopping()
                && enable) {
            return;
        }
        mIsSearchMode = enable;
        mMusicListLeftMenuLayout.setSearchMode(mIsSearchMode);
        if (mIsSearchMode) {
            openSearchEditor(((mOnMusicListListener != null) ? mOnMusicListListener.getFragmentManager() : null));
        } else {
            mSearchText = null;
            closeSearchEditor(((mOnMusicListListener != null) ? mOnMusicListListener.getFragmentManager() : null));
            executeSearch(mSearchText);
        }
    }
    /**
     * Replaces the title area with the search fragment and records a back stack entry named
     * "media_search" for closeSearchEditor to pop. Nothing happens if the fragment is already
     * visible or no manager is available.
     */
    public void openSearchEditor(FragmentManager fragmentManager) {
        if (fragmentManager != null && mSearchFragment != null) {
            if (!mSearchFragment.isVisible()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                //for SearchMode
                transaction.setCustomAnimations(
                        R.animator.fragment_slide_in_top, R.animator.fragment_slide_out_top,
                        R.animator.fragment_slide_in_top, R.animator.fragment_slide_out_top);
                transaction.replace(R.id.media_layout_title, mSearchFragment);
                transaction.addToBackStack("media_search");
                transaction.commit();
            }
        }
    }
    public void closeSearchEditor(FragmentManager fragmentManager) {
        if (fragmentManager != null && mSearchFragment != null) {
            if (mSearchFragment.isVisible()) {
                // POP_BACK_STACK_INCLUSIVE removes the "media_search" entry itself, restoring the
                // title area that was shown before the editor.
                fragmentManager.popBackStack("media_search", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }
    /**
     * Applies the text as a filter on the list view. The flag is true when the selected tab's
     * isSearchable is not Boolean.TRUE, including null; it is false when no tab is selected.
     */
    public void setSearchText(String pText) {
        mSearchText = pText;
        boolean isBlueTooth = false;
        if (mSelectTabItem != null) {
            isBlueTooth = !Boolean.TRUE.equals(mSelectTabItem.isSearchable());
        }
        mMusicListView.setSearchText(isBlueTooth, pText);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener lister) {
        mMusicListView.setOnItemClickListener(lister);
    }

    public void clearItemList() {
        mMusicListView.clearItemList();
    }

    /**
     * Appends rows after deciding whether index search is shown. With tab number 2, it shows when
     * the first item's hierarchy is 1. For a "localmedia" or selected video source, it shows when
     * the list view's icon type is 0. In every other case it is hidden. A null list changes
     * nothing at all.
     */
    public void addItemList(List<MediaListItem> itemList) {
        android.util.Log.d(TAG,"#addItemList");
        if (itemList != null) {
            boolean isHierarchyOne = false;
            if (mSelectTabItem != null && mSelectTabItem.getTabNo() == 2) {
                if (itemList != null && !itemList.isEmpty()) {
                    isHierarchyOne = (itemList.get(0).getHierarchy() == 1);
                }
            } else if (mCurrentSourceItem != null
                    && (mCurrentSourceItem.equalsService("localmedia")
                    || LocalVideoManager.isSelectedVideo(mCurrentSourceItem))) {
                isHierarchyOne = (mMusicListView.getIconType() == 0);
            }
            mMusicListView.setVisibileIndexSearch(isHierarchyOne);
            mMusicListView.addItemList(itemList);
        }
    }

    /**
     * The position counts rows as displayed, including the shuffle row when one is added.
     */
    public MediaListItem getListItem(int position) {
        return mMusicListView.getItem(position);
    }

    /**
     * Returns the rows left after the search filter; every selection list handed to onSelect is
     * built from it.
     */
    public ArrayList<MediaListItem> getSearchedList() {
        return mMusicListView.getFilteredItemList();
    }

    /**
     * Uses the left menu's selected tab, not mSelectTabItem.
     */
    public void queryListItem() {
        queryListItem(mMusicListLeftMenuLayout.getSelectTabItem());
    }

    /**
     * With a null tab no request is sent, but the title is still refreshed and the progress
     * overlay is hidden.
     */
    public void queryListItem(MediaTabItem tabItem) {
        android.util.Log.d(TAG, "#queryListItem");
        if (tabItem != null) {
            // Evaluated before the request from the previously selected tab; the menu handler sets
            // mSelectTabItem first, so there it reflects the clicked tab.
            mIsSearchAfterQuery = mSelectTabItem != null
                    && Boolean.TRUE.equals(mSelectTabItem.isSearchable());
            boolean isSearchMode = false;
            String searchText = null;
            // Search mode and text are sent only at the top level; once the user has descended a
            // level (the back stack is not empty), the request goes out unfiltered.
            if (mMediaItemListBackSetList.size() == 0) {
                isSearchMode = mIsSearchMode;
                searchText = mSearchText;
            }
            // The returned number replaces any earlier one, which makes callbacks for requests
            // still in flight stale.
            mQueryRequestNo = MediaManager.requestMusicList(getContext(),
                                                            mCurrentSourceItem,
                                                            tabItem,
                                                            isSearchMode,
                                                            searchText,
                                                            mMusicItem,
                                            new MediaManager.IMediaCallback() {
                private final String TAG = MediaManager.IMediaCallback.class.getSimpleName();
                private final boolean DBG = MediaMusicListLayout.DBG;

                @Override
                public boolean onPostResult(long requestNo, int startIndex, Object result) {
                    if (DBG) android.util.Log.d(TAG, "onPostResult start");
                    boolean isInvalidity = false;
                    // A stale result returns true to mark it invalid and leaves the list, search
                    // state and progress overlay untouched.
                    if (mQueryRequestNo != requestNo) {
                        isInvalidity = true;
                        mLog.w("onPostResult : Result Invalidity");
                    } else {
                        if (result instanceof MediaZyprList) {
                            MediaZyprList itemList = (MediaZyprList)result;
                            if (itemList.size() > 0) {
                                // A startIndex of 0 marks a first page and replaces the list. For
                                // example, 20 items at startIndex 0 followed by 20 at startIndex
                                // 20 leave 40 items.
                                if (startIndex == 0) {
                                    mMusicItemList = itemList;
                                } else {
                                    if (mMusicItemList == null) {
                                        mMusicItemList = itemList;
                                    } else {
                                        mMusicItemList.addAll(itemList);
                                    }
                                }
                                // Lists that are not station lists get their item details fetched;
                                // station lists instead get executeStationRadioGet after the rows
                                // are redrawn.
                                if (!itemList.isStationInRdio()) {
                                    queryItemDetails();
                                }
                                // Rebuilds every row from the whole accumulated list, not only the
                                // new page.
                                updateMusicList();
                                // Skipped for the "rdio" service and when the tab was searchable
                                // at request time. For a searchable tab, setSearchMode(false)
                                // would reach executeSearch and send yet another query.
                                if (mCurrentSourceItem != null
                                        && !mCurrentSourceItem.equalsService("rdio")
                                        && !mIsSearchAfterQuery) {
                                    setSearchMode(false);
                                    setSearchText(mSearchText);
                                }
                                if (itemList.isStationInRdio()) {

                                    MediaManager.executeStationRadioGet(getContext(),
                                            mCurrentSourceItem,
                                            itemList,
                                            null);
                                }
                            } else {
                                // An empty page clears the rows only when it is a first page; an
                                // empty later page keeps what is already shown.
                                if (startIndex == 0) {
                                    clearItemList();
                                    if (mCurrentSourceItem != null
                                            && !mCurrentSourceItem.equalsService("rdio")
                                            && !mIsSearchAfterQuery) {
                                        setSearchMode(false);
                                        setSearchText(mSearchText);
                                    }
                                }
                            }
                        } else {
                            // A result that is not a MediaZyprList is handled like an empty one.
                            if (startIndex == 0) {
                                clearItemList();
                                if (mCurrentSourceItem != null
                                        && !mCurrentSourceItem.equalsService("rdio")
                                        && !mIsSearchAfterQuery) {
                                    setSearchMode(false);
                                    setSearchText(mSearchText);
                                }
                            }
                        }
                        // The overlay is hidden for every result of the current request, whether
                        // it is empty or not.
                        if (mMusicListProgress != null) {
                            mMusicListProgress.setVisibility(View.GONE);
                        }
                    }
                    if (DBG) android.util.Log.d(TAG, "onPostResult end");
                    return isInvalidity;
                }

                @Override
                public void onError(long requestNo, int errorCode) {
                    if (DBG) android.util.Log.d(TAG, "onError start");
                    // Only errors for the current request with code 30 reach the host; other codes
                    // are ignored, and the progress overlay stays visible.
                    if (mQueryRequestNo == requestNo) {
                        if (30 == errorCode) {
                            if (mOnMusicListListener != null) {
                                mOnMusicListListener.onError(errorCode);
                            }
                        }
                    }
                    if (DBG) android.util.Log.d(TAG, "onError end");
                }
            });
        }
        // The title updates at once, before any result arrives.
        updateTitleLayout();
        // The progress overlay is shown only when a request was sent. Only onPostResult for the
        // current request hides it again.
        if (mMusicListProgress != null) {
            mMusicListProgress.setVisibility(tabItem != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passes the whole accumulated list each time, so items from earlier pages are included again.
     */
    private void queryItemDetails() {
        if (mMusicItemList != null && mMusicItemList.size() > 0) {
            MediaManager.setItemDetails(getContext(), mCurrentSourceItem, mMusicItemList, null);
        }
    }

    /**
     * Chooses the title icon and text. The icon is the back image when the stack is not empty;
     * otherwise it is the source's stored sub icon bytes, or else a URL from "service_subicon_uri"
     * falling back to "service_icon_uri". With no source and an empty stack the icon stays as it
     * was.
     */
    public void updateTitleLayout() {
        android.util.Log.d(TAG, "#updateTitleLayout");
        if (mMediaItemListBackSetList.size() > 0) {
            mTitleIcon.setImageResource(R.drawable.p0011_back_selector);
        } else if (mCurrentSourceItem != null) {
            byte[] subIcon = mCurrentSourceItem.getSubIcon();
            if (DBG) android.util.Log.d(TAG,"updateTitleLayout Normal List icon Byte : " + subIcon);
            if (subIcon == null || subIcon.length <= 0) {
                String icon_uri_mediabrowser = mCurrentSourceItem.getString("service_subicon_uri");
                if (DBG) android.util.Log.d(TAG,"updateTitleLayout Normal List icon : " + icon_uri_mediabrowser);
                if (icon_uri_mediabrowser == null || icon_uri_mediabrowser.isEmpty()) {
                    icon_uri_mediabrowser = mCurrentSourceItem.getString("service_icon_uri");
                    if (DBG) android.util.Log.d(TAG,"updateTitleLayout Normal List icon : " + icon_uri_mediabrowser);
                }

                if (!TextUtils.isEmpty(icon_uri_mediabrowser)) {
                    Bitmap mask = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.p3051_iconmask60x60);
                    mTitleIcon.setIconMask(mask);
                    mTitleIcon.setImageUrl(icon_uri_mediabrowser);
                    // After loading from a URL, MediaUtil.saveSubIcon is given the image view and
                    // the source item.
                    MediaUtil.saveSubIcon(mTitleIcon, mCurrentSourceItem);
                }
            } else {
                // The decoded bitmap is masked into the view and recycled straight away; bytes
                // that fail to decode leave the icon unchanged.
                Bitmap bitmap = BitmapFactory.decodeByteArray(subIcon, 0, subIcon.length);
                if (bitmap != null) {
                    MediaIconUtil.setMaskedIcon60(getContext(), bitmap, mTitleIcon);
                    bitmap.recycle();
                }
            }
        }
        if (mMediaItemListBackSetList.size() > 0) {
            if (mMusicItem != null) {
                mTitleView.setText(mMusicItem.getName());
            }
        } else if (mIsStitcherEpisode) {
            String episodeName = "";
            if (mEpisodeItem != null) {
                MediaListItem stationItem = mEpisodeItem.getParent();
                if (stationItem != null) {
                    episodeName = stationItem.getName();
                }
            }
            mTitleView.setText(episodeName);
        } else {
            // Without a tab chosen from the menu, the left menu's own selected tab supplies the
            // title; if both are null, the text is left unchanged.
            MediaTabItem noSearchableTabItem = mMusicListLeftMenuLayout.getSelectTabItem();
            if (mSelectTabItem != null) {
                mTitleView.setText(mSelectTabItem.getName());
            } else if (noSearchableTabItem != null) {
                mTitleView.setText(noSearchableTabItem.getName());
            }
        }
    }

    /**
     * Sets the shuffle row and icon type for the source, then rebuilds the rows. With a null
     * source the settings are left unchanged, but the rows are still rebuilt.
     */
    public void updateMusicList() {
        android.util.Log.d(TAG, "#updateMusicList");
        if (mCurrentSourceItem != null) {
            if (mCurrentSourceItem.equalsService("localmedia")) {
                // For "localmedia", a shuffle row is added when a tab is selected and either the
                // user has descended a level or the tab id is 3.
                if (mSelectTabItem != null && (mMediaItemListBackSetList.size() > 0
                        || mSelectTabItem.getTabId() == 3)
                        ) {
                    mMusicListView.setAddShuffleView(true);
                } else {
                    mMusicListView.setAddShuffleView(false);
                }
                int iconType = 0;
                // Icon type becomes 1 only when a tab other than id 3 is selected and the first
                // item's type is "stream"; in every other case it is 0.
                if (mSelectTabItem != null && mSelectTabItem.getTabId() != 3) {
                    if (mMusicItemList != null
                            && mMusicItemList.size() > 0
                            && "stream".equals(mMusicItemList.get(0).getType())) {
                        iconType = 1;
                    }
                }
                mMusicListView.setIconType(iconType);
            } else {
                mMusicListView.setAddShuffleView(false);
                // Other sources never get a shuffle row. "prnet" uses -1, "stitcher" uses 3 for
                // episode lists and 2 otherwise, and every other service uses 0.
                if (mCurrentSourceItem.equalsService("prnet")) {
                    mMusicListView.setIconType(-1);
                } else if (mCurrentSourceItem.equalsService("stitcher")) {
                    if (mIsStitcherEpisode) {
                        mMusicListView.setIconType(3);
                    } else {
                        mMusicListView.setIconType(2);
                    }
                } else {
                    mMusicListView.setIconType(0);
                }
            }
        }
        // The icon type must be set before addItemList, because that method reads it to decide
        // index search visibility.
        clearItemList();
        addItemList(mMusicItemList);
    }
    /**
     * Updates the search availability for the stopping state.
     */
    public void onStopping(boolean isClimit) {
        // Availability is true only when isClimit is set and the drive is stopping, and it is
        // forced true outside advanced app mode. For example, advanced mode with isClimit false
        // gives false.
        boolean isStopping = isClimit && AAMConnection.isDriveStopping();
        if (AAMConnection.isAdvancedAppMode() == false) {
            isStopping = true;
        }
        // When availability changes while search mode is on, the fragment's doSearch runs before
        // the icon and text are enabled or disabled.
        if (mIsSearchable != isStopping) {
            if (mIsSearchMode) {
                if (mSearchFragment != null) {
                    mSearchFragment.doSearch();
                }
            }
        }
        stateChangeSearchIcon(isStopping);
    }
    /**
     * Updates the search availability for the parking state.
     */
    public void onParking(boolean isClimit) {
        // Computed exactly as in onStopping, with the same doSearch call on a change.
        boolean isParking = isClimit && AAMConnection.isDriveStopping();
        if (AAMConnection.isAdvancedAppMode() == false) {
            isParking = true;
        }
        if (mIsSearchable != isParking) {
            if (mIsSearchMode) {
                if (mSearchFragment != null) {
                    mSearchFragment.doSearch();
                }
            }
        }
        stateChangeSearchIcon(isParking);
    }
    /**
     * @brief list Search
     * @param query :Search Text
     */
    public void executeSearch(String query) {
        if (mMusicSearchGuardView != null) {
            mMusicSearchGuardView.setVisibility(View.GONE);
        }
        if (query != null) {
            setSearchText(query.toString());
        } else {
            setSearchText(null);
        }
        if (mSelectTabItem != null
                && Boolean.TRUE.equals(mSelectTabItem.isSearchable())) {
            queryListItem();
        }
    }
    /**
     * @brief ClearSearchText
     *
     */
    public void clearSearchText() {
        setSearchText(null);
        if (mSelectTabItem != null
                && Boolean.TRUE.equals(mSelectTabItem.isSearchable())) {
            queryListItem();
        }
    }

    public void setPlaybackData(MediaListItem item) {
        if (mMusicListView != null) {
            mMusicListView.setPlaybackData(item);
        }
    }

    /**
     * Moves back one page, where a page is the last visible position minus the first. For example,
     * first 10 and last 16 give a page of 6 and a target of 4; first 3 gives -3, clamped to 0.
     */
    private void listPageUp() {
        ListView list = (ListView)findViewById(R.id.media_list_music_view);
        if (list == null) {
            return;
        }
        if(list.getCount() <= 0) {
            return;
        }
        int firstIndex = list.getFirstVisiblePosition();
        int pageSize = list.getLastVisiblePosition() - firstIndex;
        int targetIndex = firstIndex - pageSize;
        if (targetIndex < 0) {
            targetIndex = 0;
        }
        if (0 <= targetIndex) {
            list.setSelection(targetIndex);
        }
    }

    /**
     * Moves forward so the last visible row, or the one after it, becomes the first.
     */
    private void listPageDown() {
        ListView list = (ListView)findViewById(R.id.media_list_music_view);
        if (list == null) {
            return;
        }
        if(list.getCount() <= 0) {
            return;
        }
        int targetIndex = list.getLastVisiblePosition();
        int startIndex = list.getChildCount() - 1;
        View last = list.getChildAt(startIndex);
        // Steps backward through the children while the current child's adapter position is above
        // the last visible position; the loop stops once the child index drops below zero.
        while(targetIndex < list.getPositionForView(last)) {
            if (startIndex < 0) {
                break;
            }
            last = list.getChildAt(startIndex);
            startIndex--;
        }
        // If that row's bottom fits inside the bottom padding, it is fully visible, so the target
        // moves one row further. For example, last visible 16 fully shown gives 17, and with a
        // count of 17 it is clamped to 16.
        if (last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom()) {
            targetIndex++;
        }
        if (list.getCount() <= targetIndex) {
            targetIndex = list.getCount() -1;
        }
        if (0 <= targetIndex) {
            list.setSelection(targetIndex);
        }
    }

    /**
     * Left empty; only onScroll drives the arrow state.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list disables both arrows.
        if(totalItemCount == 0) {
            validUp(false);
            validDown(false);
            return;
        }
        // validate up
        if(firstVisibleItem <= 0) {
            // Here firstVisibleItem is 0, so this is the first child.
            View first = view.getChildAt(firstVisibleItem);
            if (first != null && first.getTop() < view.getPaddingTop()) {
                validUp(true);
            } else {
                validUp(false);
            }
        } else{
            validUp(true);
        }
        // validate down
        if(totalItemCount <= firstVisibleItem + visibleItemCount) {
            View last = view.getChildAt(visibleItemCount - 1);
            // If the last child cannot be obtained, the down arrow keeps its previous state.
            if (last != null) {
                if (last.getBottom() > view.getHeight() - view.getPaddingBottom()) {
                    validDown(true);
                } else {
                    validDown(false);
                }
            }
        } else{
            validDown(true);
        }
    }

    /**
     * The Boolean argument is unboxed for setEnabled.
     */
    private void validUp(Boolean enable) {
        if(mLstUp != null) {
            mLstUp.setEnabled(enable);
        }
    }

    private void validDown(Boolean enable) {
        if(mLstDown != null) {
            mLstDown.setEnabled(enable);
        }
    }

    public void setIndexListener(MediaListView.ListIndexListener lister) {
        mMusicListView.setIndexListener(lister);
    }

    public void incIndex() {
        mMusicListView.incIndex();
    }

    public void decIndex() {
        mMusicListView.decIndex();
    }

    /***********************************************************************
     *
     *  Click Listener
     *
     ***********************************************************************/
    private class MediaOnClickListener implements View.OnClickListener {
        private final String TAG = MediaMusicListLayout.TAG + "$" + MediaOnClickListener.class.getSimpleName();
        private final boolean DBG = MediaMusicListLayout.DBG;

        @Override
        public void onClick(View v) {
            if (DBG) android.util.Log.d(TAG, "onClick start");
            switch (v.getId()) {
            case R.id.media_img_title_icon:
                // Back is ignored while the progress overlay is showing or when the stack is
                // empty, so a pending request's result cannot overwrite the restored level.
                if ((mMusicListProgress == null || !mMusicListProgress.isShown())
                        && mMediaItemListBackSetList.size() > 0) {
                    int arrayPos = mMediaItemListBackSetList.size() - 1;
                    MediaMusicListBackSet backSet = mMediaItemListBackSetList.get(arrayPos);
                    mMediaItemListBackSetList.remove(arrayPos);
                    mMusicItem = backSet.item;
                    mMusicItemList = backSet.itemList;
                    // Title and rows are rebuilt from the snapshot first. If the snapshot was not
                    // in search mode, setSearchMode(false) clears mSearchText again, so
                    // executeSearch then runs with null. The scroll position is restored last,
                    // after the rows exist.
                    updateTitleLayout();
                    updateMusicList();
                    mSearchText = backSet.searchText;
                    mIsSearchListToBack = true;
                    setSearchMode(backSet.isSearchMode);
                    executeSearch(mSearchText);
                    if (mMusicListView != null) {
                        mMusicListView.setSelectionFromTop(backSet.position, backSet.scroolY);
                    }
                }
                break;
            case R.id.media_img_menu_icon1:
                // May do nothing: setSearchMode refuses to open in advanced app mode while
                // driving.
                setSearchMode(true); // Search open
                break;
            case R.id.media_img_menu_icon2:
                if (mOnMusicListListener != null) {
                    mOnMusicListListener.onClose();
                }
                break;
            default:
                break;
            }
            if (DBG) android.util.Log.d(TAG, "onClick end");
        }
    } // MediaOnClickListener

    /***********************************************************************
     *
     *  ItemClick Listener
     *
     ***********************************************************************/
    private class MediaOnItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {
        private final String TAG = MediaMusicListLayout.TAG + "$" + MediaOnItemClickListener.class.getSimpleName();
        private final boolean DBG = MediaMusicListLayout.DBG;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (DBG) android.util.Log.d(TAG, "onItemClick start");
            if (parent.getId() == R.id.media_list_music_view) {
                // The item is fetched with the displayed position; the index is then reduced by
                // one to skip the shuffle row. For example, tapping row 3 with a shuffle row gives
                // the item at 3 and index 2.
                MediaListItem listItem = getListItem(position);
                if (mMusicListView.isAddShuffleView()) {
                    position--;
                }
                // Playable rows hand the filtered list and the tapped index to the host and close
                // search first.
                if ("stream".equals(listItem.getType())) {
                    MediaZyprList selectList = new MediaZyprList(getSearchedList());
                    setSearchMode(false);
                    if (mOnMusicListListener != null) {
                        mOnMusicListListener.onSelect(selectList, position, false, mIsStitcherEpisode);
                    }
                } else if ("shuffle_item".equals(listItem.getType())) {
                    MediaZyprList selectList = new MediaZyprList(getSearchedList());
                    setSearchMode(false);
                    if (mOnMusicListListener != null) {
                        mOnMusicListListener.onSelect(selectList, 0, true, mIsStitcherEpisode);
                    }
                } else if ("no_results".equals(listItem.getType())) {
                    // 何も選択させない
                    ;
                } else if (listItem.hasItemGet()) {
                    MediaZyprList selectList = new MediaZyprList(getSearchedList());
                    setSearchMode(false);
                    if (mOnMusicListListener != null) {
                        mOnMusicListListener.onSelect(selectList, position, false, mIsStitcherEpisode);
                    }
                } else if (MediaManager.isPlaybackStation(MediaSourceManager.getSelectedSource(), listItem)) {
                    if (listItem.isLoadCompStation()) {
                        MediaZyprList selectList = listItem.getStationListInRdio();
                        if (selectList != null) {
                            selectList.setStationInRdio(true);
                        }
                        setSearchMode(false);
                        if (mOnMusicListListener != null) {
                            mOnMusicListListener.onSelect(selectList, 0, false, mIsStitcherEpisode);
                        }
                    }
                } else if (mMusicItemList != null) {
                    MediaMusicListBackSet backSet = new MediaMusicListBackSet();
                    backSet.item = mMusicItem;
                    backSet.isSearchMode = mIsSearchMode;
                    backSet.searchText = mSearchText;
                    backSet.itemList = mMusicItemList;
                    if (mMusicListView != null) {
                        // With no child rows, the snapshot keeps its default position 0 and offset
                        // 0.
                        if (mMusicListView.getChildCount() > 0) {
                            View topItem = mMusicListView.getChildAt(0);
                            if (topItem != null) {
                                backSet.position = mMusicListView.getFirstVisiblePosition();
                                backSet.scroolY = topItem.getTop();
                            }
                            mMusicListView.setSelectionFromTop(0, 0);
                        }
                    }
                    if (mMediaItemListBackSetList == null) {
                        mMediaItemListBackSetList = new ArrayList<MediaMusicListBackSet>();
                    }
                    mMediaItemListBackSetList.add(backSet);
                    mMusicItem = listItem;
                    queryListItem();
                }
            }
            if (DBG) android.util.Log.d(TAG, "onItemClick end");
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            switch (viewId) {
                case R.id.media_list_up :
                    listPageUp();
                    break;
                case  R.id.media_list_down :
                    listPageDown();
                    break;
            }
        }
    } // MediaOnItemClickListener

    /*********************************************************************
     *
     *  MenuItem Listener
     *
     **********************************************************************/
    private class MediaOnMenuItemClickListener implements MediaMusicListLeftMenuLayout.OnMenuItemClickListener {
        private final String TAG = MediaMusicListLayout.TAG + "$" + MediaOnMenuItemClickListener.class.getSimpleName();
        private final boolean DBG = MediaMusicListLayout.DBG;

        @Override
        public void onClick(View view) {
            if (DBG) android.util.Log.d(TAG, "onClick start");
            Object item = view.getTag();
            // Any tag that is not a MediaTabItem resets the data and calls queryListItem(null). No
            // request is sent, and updateMusicList leaves the list empty.
            if (item != null && item instanceof MediaTabItem) {
                boolean isMediaTabItem = (item instanceof MediaTabItem);
                int tabId = -1;
                if (isMediaTabItem) {
                    tabId = ((MediaTabItem) item).getTabId();
                }
                // Tabs with ids 12 and 16 cause no change here.
                if ((tabId == 12) || (tabId == 16)) {
                    // these tabs are not handled here
                } else {
                    android.util.Log.d(TAG, "isnstanceof MediaTabItem");
                    // Tapping the tab that is already selected, compared by reference, does
                    // nothing.
                    if (mSelectTabItem == item) {
                        return;
                    }
                    mSelectTabItem = (MediaTabItem) item;
                    // Leaving for a non-searchable tab closes search; executeSearch then sends no
                    // query, because the new tab is not searchable.
                    if (!Boolean.TRUE.equals(mSelectTabItem.isSearchable())) {
                        setSearchMode(false);
                    }
                    if (Boolean.TRUE.equals(mSelectTabItem.isSearchable())) {
                        // TODO サーチタブ未対応
                        MediaSearchFragment search = mSearchFragment;
                    }
                    // clearData runs before the query so the request is sent with no parent item
                    // and an empty back stack, which lets the search text go with it.
                    // updateMusicList then clears the old rows while the overlay shows.
                    clearData();
                    queryListItem(mSelectTabItem);
                    updateTitleLayout();
                    updateMusicList();
                    if(mMusicListView != null) {
                        mMusicListView.setScrollY(0);
                    }
                }
                if (DBG) android.util.Log.d(TAG, "onClick end");
            } else {
                android.util.Log.d(TAG, "not MediaTabItem");
                clearData();
                queryListItem(null);
                updateTitleLayout();
                updateMusicList();
                if(mMusicListView != null) {
                    mMusicListView.setScrollY(0);
                }
            }
        }
    } // MediaOnMenuItemClickListener

}
