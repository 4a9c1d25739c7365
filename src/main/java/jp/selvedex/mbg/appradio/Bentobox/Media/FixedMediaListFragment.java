/*
 * Shows a browsable content list for the currently selected media source, with a left tab menu, a
 * title bar, a text filter and page buttons. Opening runs onResume, then onShow, then setData,
 * which does a fresh open, a rebuild of the last browse saved in MediaUserManager, or an episode
 * list. Results come back through the MediaManager callback inside queryListItem or through
 * RestManager's onComplete, and both end in updateMusicList. Items flow from mMusicItemList into
 * mBaseItemList, are filtered into mFilteredItemList and given to one MediaArrayAdapter. Going
 * into an item pushes a MediaMusicListBackSet and going back pops it.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Common.widget.PixelAssignedTextView;
import jp.selvedex.mbg.appradio.Bentobox.Common.widget.ScrollControllerView;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginData;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.ProbeDataManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.LocalVideoManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaUserManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.FixedMediaTabMenuLayout;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaArrayAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaListView;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaMusicListLayout;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaSearchBoxLayout;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTabItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.rest.GetCmnImaginationListOperation;
import jp.selvedex.mbg.appradio.Bentobox.Media.rest.RestManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaIconUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaYtUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.LayoutUtil;

public class FixedMediaListFragment extends MyFragment implements MediaListView.ListIndexListener, AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener, RestManager.Callback, MediaSearchBoxLayout.IMediaSearchCallback {
    public static final String TAG = FixedMediaListFragment.class.getSimpleName();
    /**
     * Static buffer shared by every instance and used only by getHintText, which resets it with
     * setLength(0) before each use, so nothing from an earlier hint is kept.
     */
    final static StringBuilder sStrBuilder = new StringBuilder();
    /**
     * Slide distance of the index search panel. animateOpen and animateClose multiply it by
     * LayoutUtil.getDisplayScale, so with a scale of 2.0 the panel moves 320 units in from the
     * right display edge.
     */
    final static int INDEX_SEARCH_BUTTONS_ANIMATION_DISTANCE = 160;
    /**
     * Open modes read from MediaUserManager.getCurrentOpenType and dispatched in setData.
     * OPEN_TYPE_NOMAL shares its case with default, so any value other than 2 or 3 takes the
     * normal-open path.
     */
    public static final int OPEN_TYPE_NOMAL = 1;
    public static final int OPEN_TYPE_LASTBROWSE = 2;
    public static final int OPEN_TYPE_STITCHER_EPISODE = 3;

    /**
     * List names for which getIconType_imagination returns -1. The match is exact and
     * case-sensitive against the name of the current level or tab.
     */
    static String[] IMAGINATION_LIVE_LADIOS_NO_ICON_TBL = {
            "Browse", "Location", "Genres", "Languages", "A-B", "C-F", "G-L", "M-R", "S-Z"
    };

    /**
     * For the imgpodcasts source, lists with one of these names get icon type 0 before the track
     * check in getIconType_imagination runs.
     */
    static String[] IMAGINATION_PODCASTS_SHOW_ICON_TITLE_TBL = {
            // ICON表示のパターン
            "Similar", "Trending", "History"
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    private static final boolean IS_DEBUG_LOG = false;

    /**
     * Paging direction for queryListItem_imagination. NORMAL sets the start index to 1, while INC
     * and DEC pick MediaUserManager's browse-forward and browse-back operations.
     */
    enum RestType {
        NORMAL,
        INC,
        DEC,
    }

    private final boolean NEXT_PAGE_ENABLE = false;
    /**
     * True while the search box is in use. It is saved in each back-stack entry and is read by
     * updateMusicList to decide whether the text filter is applied again.
     */
    private boolean mIsSearchMode = false;
    /**
     * Number returned by the latest MediaManager.requestMusicList. Callback results and errors
     * that carry any other number are dropped, so only the newest request changes the list.
     */
    private long mQueryRequestNo = 0;
    /**
     * Set while an episode list opened with OPEN_TYPE_STITCHER_EPISODE is shown. It changes the
     * icon type, the hint text, the title and whether setSearchText filters when no tab is
     * current.
     */
    private boolean mIsStitcherEpisode = false;
    /**
     * Set by onOpenSearchFragment. It is reset by every generic query and by
     * onCloseSearchFragment. While it is true, query results do not switch search mode off.
     */
    private boolean mIsSearchAfterQuery = false;
    private boolean mIsSearchListToBack = false;
    private boolean mIsSearchable = false;

    /**
     * Null at the top level. When set, queries use this item instead of the selected tab, and its
     * name becomes the title below the top level.
     */
    private MediaListItem mMusicItem = null;                // 現在の階層位置
    private MediaZyprList mMusicItemList = null;            // 現在の曲リスト
    /**
     * Its size is the drill-down depth. A non-zero size switches the title icon to the back image
     * and limits search text to top-level queries.
     */
    private List<MediaMusicListBackSet> mMediaItemListBackSetList = null;    //戻り時の復帰用
    private String mSearchText = null;                // リスト位置を戻す時に再検索用に存在する

    int mOpenType;

    /**
     * Second title icon. It is made visible only for YouTube sources below the top level, and
     * tapping it moves to the next tab.
     */
    private UrlImageView mYtTitleIcon = null;
    /**
     * Left margin of mTitleIcon, saved by visibleYoutubeIcon when it sets that margin to 0. A
     * value of 0 means nothing is saved. onDestroyView resets it because the views are inflated
     * again.
     */
    private int margin = 0;

    /**
     * One saved level, pushed before moving into a child list. It holds the parent item, its list,
     * the search state, the first visible row and that row's top offset, so the exact scroll can
     * be restored when returning.
     */
    public static class MediaMusicListBackSet {
        public boolean isSearchMode = false;
        public String searchText = null;
        public MediaListItem item = null;
        public MediaZyprList itemList = null;
        public int position = 0;
        public int scroolY = 0;

        /**
         * Copy of MediaUserManager's imagination list for this level. It is put back with
         * setImaginationList when the entry is popped.
         */
        public List<MediaListItem> imaginationTmpList;  // return時の仮置き
    }

    private UrlImageView mTitleIcon = null;
    private MediaSearchBoxLayout mSearchBoxLayout = null;
    /**
     * Progress overlay shown while a query runs. The title-icon back tap is ignored while it is
     * shown.
     */
    private RelativeLayout mMusicListProgress = null;
    private View mMusicSearchGuardView = null;
    /**
     * Left tab menu. onDestroyView sets it to null, and isAlive treats null as "view gone".
     */
    private FixedMediaTabMenuLayout mMusicListLeftMenuLayout = null;
    /**
     * Source that was selected at the end of the last setData. isExistLastDisplayedList compares
     * it with the current source before reusing a saved list.
     */
    MediaSourceItem mLastSource = null;
    MediaListItem mEpisodeItem = null;
    private boolean contFlg = false;
    private MediaZyprItem[] nextActions = null;
    /**
     * True once the selected tab's original actions are held in saveActions. restoreTabActions
     * puts them back and clears both, and it runs before tab changes, closing, pausing and normal
     * opens.
     */
    private boolean saveFlg = false;
    private MediaZyprItem[] saveActions = null;
    private int posNext = 0;
    private int offsNext = 0;

    // コンテンツリスト表示コントロール Control content list displayed

    ArrayList<MediaListItem> mFilteredItemList = null;  // 表示用リスト View List
    ArrayList<MediaListItem> mBaseItemList = null;  // 元コンテンツリスト Original Content List
    /**
     * Shared by every list view that switchListView inflates. It is created by the first
     * convertListItem call that has a context.
     */
    MediaArrayAdapter mAdapter = null;
    /**
     * Row icon style for the adapter, one of -1, 0, 1, 2 or 3. It is chosen in updateMusicList and
     * getIconType from the source, the tab and the first item type.
     */
    private int mIconType = 0;
    ScrollControllerView mScrollControllerView;
    /**
     * Set when a page-back request is sent. onComplete then selects the last row of the new page
     * and clears the flag.
     */
    boolean mIsUp = false;
    boolean mIsOnBack = false;
    /**
     * Cleared by onCloseSearchFragment and set again 600 ms later. While it is false,
     * setSearchMode and the reopen branch of setSearchModeAtLastBrowse do nothing.
     */
    private boolean mCanOpenSearchFragment = true;
    /**
     * True when a YouTube source has no tab whose isSearchable is TRUE. Every search mode change
     * then keeps the search button hidden.
     */
    private boolean isYTSearchDisable = false;

    /**
     * Reset by setData. A tab tap sets it and, once it is set, a tap on the tab that is already
     * current sends no query.
     */
    boolean mIsOpened = false;  // true if widget is opened
    /**
     * Interface
     */
    MediaOnMusicListFragmentListener mMediaOnMusicListListener = null;
    String mCountryCode;                                          // 緯度経度から取得したCountryCode
    MediaListItem mPlaybackData;                                        // PlaybackData (nullの場合は未選択) (in the case of null not selected)
    public FixedMediaListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fixed_media_list_fragment, container, false);

        mScrollControllerView = view.findViewById(R.id.media_list_controller);

        final Context context = getActivity().getApplicationContext();

        // インデックスボタンのサイズは画面の高さから算出する
        final float indexSize = LayoutUtil.getDisplayHeight(context) / 3.6f / LayoutUtil.getDisplayScale(context);
        // Example: with a display height of 1080 and a scale of 2.0, indexSize is 1080 / 3.6 / 2.0
        // = 150, which gives index buttons of round(150 / 1.139) = 132 by 150 and a 150 by 150
        // label.
        final int indexButtonWidth = Math.round(indexSize / 1.139f);
        final int indexButtonHeight = Math.round(indexSize);

        final Button btnIndexUp = view.findViewById(R.id.button_index_up);
        LayoutUtil.setLayoutParams(btnIndexUp, indexButtonWidth, indexButtonHeight, null);
        // Each view added to pButtons receives this fragment as its click listener when
        // pButtons.setOnClickListener runs at the end, and onClick then dispatches on the view id.
        pButtons.add(btnIndexUp);

        final Button btnIndexDown = view.findViewById(R.id.button_index_down);
        LayoutUtil.setLayoutParams(btnIndexDown, indexButtonWidth, indexButtonHeight, null);
        pButtons.add(btnIndexDown);

        final int indexTextSize = Math.round(indexSize);
        final PixelAssignedTextView textIndex = view.findViewById(R.id.text_index);
        LayoutUtil.setLayoutParams(textIndex, indexTextSize, indexTextSize, null);
        textIndex.setClickable(true);  // タッチイベントが到達しないようにする (Touch events don't reach)
        textIndex.setEnabled(false);

        final Button btnDown = view.findViewById(R.id.button_list_up);
        pButtons.add(btnDown);
        final Button btnUp = view.findViewById(R.id.button_list_down);
        pButtons.add(btnUp);

        {   // 左上のタイトルがコンテンツリストのタイトル The upper left title is content list of title

            // Reset first so that a non-YouTube source never keeps the value of an earlier view.
            isYTSearchDisable = false;
            MediaSourceItem source = MediaSourceManager.getSelectedSource();
            if (YoutubeManager.isSelectedYoutube(source)) {
                mYtTitleIcon = (UrlImageView)view.findViewById(R.id.media_img_yt_title_icon);
                pButtons.add(mYtTitleIcon);

                // One tab whose isSearchable is TRUE is enough, and a null value counts as not
                // searchable. Without such a tab the search icon is set to GONE, and
                // isYTSearchDisable keeps it hidden in later search mode changes.
                boolean hasSearchableTab = false;
                List<MediaTabItem> tabList = source.getTabList();
                if (tabList != null && tabList.size() > 0) {
                    // 検索可能なタブがあるかチェック
                    for (MediaTabItem item : tabList) {
                        Boolean isSearchable = item.isSearchable();
                        if (isSearchable != null && isSearchable) {
                            hasSearchableTab = true;
                            break;
                        }
                    }
                }
                if (!hasSearchableTab) {
                    ((ImageView) view.findViewById(R.id.media_img_menu_icon1)).setVisibility(View.GONE);
                }
                isYTSearchDisable = !hasSearchableTab;
            }

            // clear action data
            saveActions = null;
            // Saved tab actions are dropped without being restored, because the view is being
            // built from scratch.
            saveFlg = false;

            mTitleIcon = (UrlImageView) view.findViewById(R.id.media_img_title_icon);
            pButtons.add(mTitleIcon);

            // media_img_menu_icon1 is the icon that onClick uses to enter search mode and that
            // stateChangeSearchIcon dims.
            final ImageView btnBack = view.findViewById(R.id.media_img_menu_icon1);
            pButtons.add(btnBack);

            // media_img_menu_icon2 closes the list through the listener's onClose.
            final ImageView btnClose = view.findViewById(R.id.media_img_menu_icon2);
            pButtons.add(btnClose);

            // 検索BOX Search box

            mSearchBoxLayout = (MediaSearchBoxLayout) view.findViewById(R.id.media_layout_search_box);
            mSearchBoxLayout.setMediaSearchCallback(this);

            // リスト処理中のガード用
            mMusicSearchGuardView = view.findViewById(R.id.media_layout_music_list_guard);
            mMusicListProgress = (RelativeLayout) view.findViewById(R.id.media_layout_progress_music_list);
            mMusicListProgress.setClickable(true);  // タッチイベントが到達しないようにする (Touch events don't reach)
            mMusicListProgress.setEnabled(false);

            // コンテンツタブリスト With tab list content
            mMusicListLeftMenuLayout = (FixedMediaTabMenuLayout) view.findViewById(R.id.meida_layout_left_menu);
            // 選択iconの検索状況表示制御
            stateChangeSearchIcon(isSearchable());

            // Menu items call back into onClick. Its default branch handles views whose tag is a
            // MediaTabItem.
            mMusicListLeftMenuLayout.setOnMenuItemClickListener(this);
            // Each newly created view starts with an empty back stack.
            mMediaItemListBackSetList = new ArrayList<>();
        }

        {
            final View titleLayout = view.findViewById(R.id.media_layout_title);
            final ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
            // The title bar height comes from LayoutUtil.getChangeHeight with 16.7, replacing the
            // height given in the layout file.
            params.height = LayoutUtil.getChangeHeight(getContext(), 16.7f);
            titleLayout.setLayoutParams(params);
        }
        pButtons.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 地域コード
        HomeActivity activity = null;
        if (getActivity() != null) {
            activity = (HomeActivity) getActivity();
        }
        if (activity != null) {
            // The country code is worked out again from the GPS location on every resume and may
            // be null. queryListItem_imagination then shows the GPS dialog for the live radio
            // location tab.
            Location location = activity.getCurrentGps(ProbeDataManager.class);
            mCountryCode = MediaUtil.getCountryCode(activity.getApplicationContext(), location);   // nullが返る場合がある sometimes null is returned
        }

        // Null is passed when the fragment has no activity.
        MediaSourceManager.loadLocalTabItems(getActivity() != null ? getActivity().getApplicationContext() : null);

        MediaTabItem item = MediaUserManager.getInstance().getCurrentTabItem();

        // onShow rebuilds the list on every resume. What onHide saved during the last onPause is
        // what a LASTBROWSE open restores.
        onShow();
    }


    // 非表示処理 for otherFragment
    @Override
    public void onPause() {
        super.onPause();

        // The tab's original actions are restored before onHide saves the selected tab item into
        // MediaUserManager, so any replaced actions are not the ones kept.
        if (mMediaOnMusicListListener != null) mMediaOnMusicListListener.onPause();

        // clear action data
        restoreTabActions();

        onHide();
    }

    /**
     * 検索モード中（YouTube以外）は検索ボックスを閉じる
     *
     * @return (Boolean) false->ここで検索ボックスを閉じた
     */
    @Override
    public boolean onBackKey() {

        // Search mode
        if (mIsSearchMode) {
            // For YouTube the base class handling runs even in search mode. For other sources the
            // search box is closed, and returning false reports that it was closed here.
            if (YoutubeManager.isSelectedYoutube(mLastSource)) {
                return super.onBackKey();
            } else {
                // close search box
                onCloseSearchFragment();
                return false;
            }
        }

        // none search mode
        return super.onBackKey();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // レイアウトが再構築されるのでクリア The layout is cleared to be rebuilt

        margin = 0;

        // Listeners are removed from the list view and the widgets so they no longer call into
        // this fragment once its view is gone.
        MediaListView targetListView = getCurrentListView();
        if (targetListView != null) {
            targetListView.setOnItemClickListener(null);
            targetListView.setOnScrollListener(null);
            targetListView.setIndexListener(null);
        }

        // リスナ類解除 と クリア
        if (mMusicSearchGuardView != null) {
            mMusicSearchGuardView.setOnTouchListener(null);
            mMusicSearchGuardView = null;
        }

        if (mMusicListProgress != null) {
            mMusicListProgress.setOnTouchListener(null);
            mMusicListProgress = null;
        }

        if (mSearchBoxLayout != null) {
            mSearchBoxLayout.setMediaSearchCallback(null);
        }


        // With the menu layout set to null, isAlive returns false until a new view is created.
        if (mMusicListLeftMenuLayout != null) {
            mMusicListLeftMenuLayout.setOnMenuItemClickListener(null);
            mMusicListLeftMenuLayout = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // キャンセル Cancel
        RestManager.getInstance().cancelAllOperation();

        // RestManager operations were canceled just above, so no pending list request completes
        // into this detached fragment.
        if (mMediaOnMusicListListener != null) mMediaOnMusicListListener.onDetach();
    }

    /**
     * Builds the view for the open type held by MediaUserManager, then attaches again the search
     * callback that onHide removed.
     */
    public void onShow() {
        int openType = MediaUserManager.getInstance().getCurrentOpenType();
        // view 構築
        setData(openType);
        mSearchBoxLayout.setMediaSearchCallback(this);
    }

    /**
     * Saves the back stack, the current list, the selected tab and the scroll position into
     * MediaUserManager so that a later OPEN_TYPE_LASTBROWSE can rebuild this screen. The search
     * callback is removed at the end.
     */
    public void onHide() {
        // 退避時の保存（最後の状態を保存）

        MediaUserManager data = MediaUserManager.getInstance();
        data.setLastBackSetList(mMediaItemListBackSetList);
        data.setLastZyprList(mMusicItemList);
        data.setCurrentTabItem(mMusicListLeftMenuLayout.getSelectTabItem());

        mMusicListLeftMenuLayout.saveSelectIndex();

        // 戻る時は保存しない（STITCHERエピソードタブなし）
        int currentOpenType = MediaUserManager.getInstance().getCurrentOpenType();
        int lastOpenType = data.getLastOpenType();
        // The open type is not saved when returning to the last browse from an episode list. The
        // saved type therefore stays STITCHER_EPISODE, and setData opens the menu without tabs
        // again.
        boolean isOnlySelectIndex = (lastOpenType == OPEN_TYPE_STITCHER_EPISODE && currentOpenType == FixedMediaListFragment.OPEN_TYPE_LASTBROWSE);
        if (!isOnlySelectIndex) data.setLastOpenType(currentOpenType);

        mMusicListLeftMenuLayout.saveSelectIndex();

        ListView targetListView = getCurrentListView();
        // Only the first visible position and the list view's own scrollY are stored.
        // restoreSelectionFromTop applies them on the next rebuild.
        data.setLastDispPosition(targetListView != null ? targetListView.getFirstVisiblePosition() : 0);
        data.setLastDispScrollY(targetListView != null ? targetListView.getScrollY() : 0);

        if (mMusicItemList != null) mMusicItemList.clear();
        mMusicItemList = null;

        mSearchBoxLayout.setMediaSearchCallback(null);
    }

    void setData(int openType) {
        // Reset first, so that the first tab tap after any open always sends a query.
        mIsOpened = false;

        stateChangeSearchIcon(isSearchable());

        switch (openType) {
            case OPEN_TYPE_NOMAL:
            default:
                // tab,imagination refresh user click input
                MediaUserManager.getInstance().resetLastDispSelectionFromTop();
                onOpen();
                restoreTabActions();
                queryListItem("setData onOpen");
                break;
            case OPEN_TYPE_LASTBROWSE:
                setSearchModeAtLastBrowse(mIsSearchMode);
                // 設定位置復帰 Set position return
                // 設定タブは前回から変化しない Set up tab does not change from the previous
                mMusicListLeftMenuLayout.restoreSelectedIndex();
                // When no saved list exists for the same source, this path behaves like a normal
                // open, except that saved tab actions are not restored here.
                if (!isExistLastDisplayedList()) {
                    // tab,imagination refresh user click input
                    MediaUserManager.getInstance().resetLastDispSelectionFromTop();
                    onOpen();
                    queryListItem("setData onOpen");
                } else {
                    if (mMusicListLeftMenuLayout != null) {
                        boolean isAnonymous = isAnonymousLogin();
                        int lastOpenType = MediaUserManager.getInstance().getLastOpenType();
                        // After an episode list the menu is opened without tabs. Otherwise it is
                        // opened for the last browse with the current login state.
                        if (lastOpenType == OPEN_TYPE_STITCHER_EPISODE) {
                            mMusicListLeftMenuLayout.onOpenInNoTabs();
                        } else {
                            mMusicListLeftMenuLayout.setAnonymousLogin(isAnonymous);
                            mMusicListLeftMenuLayout.onOpenLastBrowse();  // for FixdTab
                        }
                    }
                    // 設定位置復帰 Set position return
                    mMusicListLeftMenuLayout.restoreSelectedIndex();
                    // When the current tab is named Favorites, this fills the adapter with the
                    // favorites stored for the source by onComplete.
                    onBackToLastBrowse();

                    {   // 登録されている階層を設定 Set the hierarchy that has been registered
                        MediaUserManager data = MediaUserManager.getInstance();
                        MediaZyprList ml = data.getLastZyprList();
                        List<MediaMusicListBackSet> bl = data.getLastBackSetList();
                        if (mMediaItemListBackSetList == null) {
                            mMediaItemListBackSetList = new ArrayList<MediaMusicListBackSet>();
                        }
                        // The saved back stack and list are added to the local fields. After that
                        // the list, title and scroll position are rebuilt from them.
                        mMediaItemListBackSetList.addAll(bl);
                        setSearchModeAtLastBrowse(mIsSearchMode);

                        if (mMusicItemList == null)
                            mMusicItemList = new MediaZyprList();
                        mMusicItemList.addAll(ml);
                        updateMusicList();  // リスト復帰 And return list
                        updateTitleLayout();

                        // リスト位置復帰 List position return
                        restoreSelectionFromTop();
                    }
                }
                break;
            case OPEN_TYPE_STITCHER_EPISODE:
                // tab,imagination refresh user click input
                MediaUserManager.getInstance().resetLastDispSelectionFromTop();
                // The episode item is kept in mEpisodeItem because updateTitleLayout reads its
                // album and getHintText reads its parent name.
                mEpisodeItem = MediaUserManager.getInstance().getCurrentEpisodeItem();
                onOpenStitcherEpisode(mEpisodeItem);
                break;
        }

        // 中断前の変化状況保存用 To save the state of the change before the interruption
        mLastSource = MediaSourceManager.getSelectedSource();
    }

    /**
     * Moves the panel from the right display edge to the scaled distance left of it while it fades
     * in, over 500 ms. The view is made visible when the animation starts.
     */
    void animateOpen(final View targetView) {

        final Context context = getActivity().getApplicationContext();
        final float currentX = LayoutUtil.getDisplayWidth(context);
        final float destX = currentX - INDEX_SEARCH_BUTTONS_ANIMATION_DISTANCE * LayoutUtil.getDisplayScale(context);

        final ObjectAnimator transX = ObjectAnimator.ofFloat(targetView, "translationX", currentX, destX);
        final ObjectAnimator transY = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f);

        final AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(transX, transY);
        animSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                targetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.setDuration(500).start();
    }

    /**
     * The reverse of animateOpen, with no duration set on the set. The view is set to GONE only
     * when the animation ends, so it stays visible while it fades out.
     */
    void animateClose(final View targetView) {
        final Context context = getActivity().getApplicationContext();
        final float currentX = LayoutUtil.getDisplayWidth(context);
        final float destX = currentX - INDEX_SEARCH_BUTTONS_ANIMATION_DISTANCE * LayoutUtil.getDisplayScale(context);

        final ObjectAnimator transX = ObjectAnimator.ofFloat(targetView, "translationX", destX, currentX);
        final ObjectAnimator transY = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f);

        final AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(transX, transY);
        animSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                targetView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();
    }

    // インデックス検索パネル開く Index search panel open
    @Override
    public void onIndexSearchOpen() {
        // Called by MediaListView through ListIndexListener. It does nothing once the fragment's
        // view is gone.
        final View view = getView();
        if (view == null) {
            return;
        }

        final View indexSearchLayout = view.findViewById(R.id.index_search_layout);
        animateOpen(indexSearchLayout);
    }

    // インデックス検索パネル閉じる Index search panel closing
    @Override
    public void onIndexSearchClose() {
        final View view = getView();
        if (view == null) {
            return;
        }
        final View indexSearchLayout = view.findViewById(R.id.index_search_layout);
        animateClose(indexSearchLayout);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, String reason) {

        final View view = getView();
        if (view == null) {
            return;
        }

        // When the index is visible the list page buttons are hidden, and the other way round. The
        // index search panel itself is set to GONE in both cases, and the adapter is told the new
        // index state.
        int visibility = View.VISIBLE;
        if (isVisible) {
            visibility = View.GONE;
        }
        pButtons.setVisibility(R.id.button_list_up, visibility);
        pButtons.setVisibility(R.id.button_list_down, visibility);

        final RelativeLayout indexSearchLayout = (RelativeLayout) view.findViewById(R.id.index_search_layout);
        AnimationSet anim = (AnimationSet) indexSearchLayout.getAnimation();
        if (anim != null) {
            anim.cancel();

        }
        indexSearchLayout.setVisibility(View.GONE);

        if (mAdapter != null) {
            mAdapter.setIsIndexSearchVisible(isVisible);
        }
    }

    @Override
    public void onIdexChanged(String index) {
        // Shows the current index label reported by the list view. A null label is ignored.
        if (index == null) {
            return;
        }
        final View view = getView();
        if (view != null) {
            final PixelAssignedTextView text = (PixelAssignedTextView) view.findViewById(R.id.text_index);
            text.setText(index);
        }
    }

    @Override
    public void onClick(View view) {
        MediaTabItem tabItem;
        switch (view.getId()) {
            // The index buttons step the list view's index. The list buttons either scroll or
            // request another page; see listPageUp and listPageDown.
            case R.id.button_index_up:
                decIndex();
                break;
            case R.id.button_index_down:
                incIndex();
                break;
            case R.id.button_list_up:
                listPageUp();
                break;
            case R.id.button_list_down:
                listPageDown();
                break;
            case R.id.media_img_title_icon:
                // タイトル左側アイコンのタップ Tapping the title of the left icon
            {
                // Ignored while the progress overlay is shown.
                if (mMusicListProgress != null && mMusicListProgress.isShown()) return;
                int level = (mMediaItemListBackSetList != null) ? mMediaItemListBackSetList.size() : 0;
                // At the top level a YouTube source uses this icon to move to the next tab. Below
                // the top level it pops one back-stack entry. Example: with 2 entries, level
                // becomes 1 and the entry pushed last is removed.
                if (0 == level && YoutubeManager.isSelectedYoutube(mLastSource)) {
                    // clear action data
                    restoreTabActions();
                    mMusicListLeftMenuLayout.nextTab();
                } else if (level > 0) {
                    --level;    //階層なければ0 level > length -1 であること Any hierarchy 0 level > length -1 that it is
                    // 仮リストに保存されている位置に戻す Back to the stored in the temporary list position
                    MediaMusicListBackSet bs = mMediaItemListBackSetList.get(level);
                    mMediaItemListBackSetList.remove(level);

                    mMusicItem = bs.item;
                    mMusicItemList = bs.itemList;
                    MediaUserManager.getInstance().setImaginationList(bs.imaginationTmpList);

                    updateTitleLayout();
                    updateMusicList();  // 更新 Update

                    mSearchText = bs.searchText;
                    mIsSearchListToBack = true;
                    // Unlike backLevel, mIsSearchMode is taken from the entry first, so
                    // setSearchModeAtLastBrowse takes its reopen branch when that level was in
                    // search mode.
                    mIsSearchMode = bs.isSearchMode;    // mIsSearchAfterQuery状態を上書き
                    setSearchModeAtLastBrowse(bs.isSearchMode);
                    mSearchBoxLayout.setSearchText(mSearchText);// 表示用検索Text更新 View For updating search text
                    // Applies the saved filter text again. executeSearch ignores null, so a level
                    // without text keeps whatever filter setSearchModeAtLastBrowse left.
                    executeSearch(mSearchText);           // 内部検索実行 Execute an internal search

                    // リスト位置を復帰 Restore the list position
                    ListView targetListView = getCurrentListView();
                    // Returns to the first visible row and pixel offset saved when this level was
                    // left.
                    if (targetListView != null)
                        targetListView.setSelectionFromTop(bs.position, bs.scroolY);
                }
            }
            break;
            case R.id.media_img_yt_title_icon:
                // clear action data
                restoreTabActions();
                mMusicListLeftMenuLayout.nextTab();
                break;
            case R.id.media_img_menu_icon1:
                // clear action data
                restoreTabActions();
                // Saves the tab selection so that onCloseSearchFragment can restore it with
                // restoreSelectedIndexSearch.
                mMusicListLeftMenuLayout.saveSelectIndexSearch();
                // 検索BOX表示 Search box display
                setSearchMode(true);
                break;
            case R.id.media_img_menu_icon2:
                // clear action data
                restoreTabActions();
                if (mMediaOnMusicListListener != null) mMediaOnMusicListListener.onClose();
                break;
            default:
                // Tab taps arrive here. A view whose tag is not a MediaTabItem only resets the
                // list view's scroll offset.
                Object tag = view.getTag();
                tabItem = (tag instanceof MediaTabItem) ? (MediaTabItem) tag : null;
                if (tabItem == null) {
                    Log.d(TAG, "not MediaTabItem");
                    ListView targetListView = getCurrentListView();
                    if (targetListView != null)
                        targetListView.setScrollY(0);
                    break;
                }

                int id = tabItem.getTabId();
                // Taps on tabs with id 12 or 16 end here without any change.
                if (id == 12 || id == 16) {
                    // dedicated icon
                    break;
                }

                // instance 生成 Instance generation
                final MediaUserManager userData = MediaUserManager.getInstance();

                // open済で選択Tabが同じ場合は何もしない open has been the same selection Tab is do nothing
                if (mIsOpened && userData.chkCurrentTabItem((MediaTabItem) tag)) {
                    break;  // easy return
                }

                // clear action data
                mIsOpened = true;
                // mIsOpened is set before the query, so a second tap on the same tab is ignored by
                // the check above.
                restoreTabActions();

                userData.clearImaginationList(); // レストリクエスト時の参照点を初期化

                mMusicListLeftMenuLayout.saveSelectIndex(); //tabIndexの保存
                userData.setCurrentTabItem((MediaTabItem) tag);
                // 「isSearchable」プロパティはタブから取得できるため、処理に追加
                MediaTabItem currentTabItem = userData.getCurrentTabItem();
                // A tab that is not searchable closes search mode. A searchable one only updates
                // the hint text, which now uses the new tab's name.
                if (currentTabItem != null && !Boolean.TRUE.equals(currentTabItem.isSearchable())) {
                    setSearchMode(false);
                }
                // タブがmIsSearchableであるパターンを考慮
                if (currentTabItem != null && Boolean.TRUE.equals(currentTabItem.isSearchable())) {
                    if (mSearchBoxLayout != null) {
                        mSearchBoxLayout.setHintText(getHintText(null));
                    }
                }

                // 基準点の初期化 Initializing the reference point
                clearData();

                // clearData has already emptied the back stack and the lists. For YouTube in
                // search mode, the kept search text and the search box are applied again before
                // the new tab is queried.
                if (YoutubeManager.isSelectedYoutube(mLastSource)) {
                    if (mIsSearchMode) {
                        // YTの時はsearchTextを設定 When the YT Set searchText
                        setSearchText(mSearchText, "test");
                        setSearchModeAtLastBrowse(true);
                    }

                }

                // The query uses the tab that was just stored, not the menu's selection.
                queryListItem(currentTabItem, "#onClick tab DEFAULT");

                updateTitleLayout();

                // リスト位置をtopに List position To the top
                ListView targetListView = getCurrentListView();
                if (targetListView != null) {
                    targetListView.setScrollY(0);
                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is taken at the adapter position, before any shift for the shuffle row.
        MediaListItem item = mAdapter != null ? mAdapter.getItem(position) : null;

        // The adapter's first row is the shuffle item when it is shown, but mFilteredItemList has
        // no shuffle entry. The position is therefore shifted by one. Example: tapping adapter row
        // 3 with shuffle shown selects filtered index 2.
        if (mAdapter.hasShuffleView()) {
            position--;
        }

        // Stream rows hand the listener the whole filtered list with the tapped index, so
        // selection covers all tracks.
        if ("stream".equals(item.getType())) {
            // ストリームのアイテムの時は全曲単位で選択Playを投げる
            MediaZyprList mediaList = new MediaZyprList(getSearchedList());
            boolean isYoutube = YoutubeManager.isSelectedYoutube(mLastSource);
            if (mMediaOnMusicListListener != null) mMediaOnMusicListListener.onSelect(mediaList, position, false, mIsStitcherEpisode);
        } else if ("shuffle_item".equals(item.getType())) {
            MediaZyprList mediaList = new MediaZyprList(this.getSearchedList());
            boolean isYoutube = YoutubeManager.isSelectedYoutube(mLastSource);
            // The shuffle row selects from index 0, with the third argument set to true.
            if (mMediaOnMusicListListener != null)
                mMediaOnMusicListListener.onSelect(mediaList, 0, true, mIsStitcherEpisode);
        } else if ("no_results".equals(item.getType())) {
            // result_none
        } else if ("video".equals(item.getType())) {
            // 現在のYouTubeの検索リストのAPIを取得する
            String currentNextPageToken = MediaSourceManager.getBeforeApi();
            // For videos, the last API value from MediaSourceManager, the current tab and title
            // path, and the service-connect flag are stored through MediaYtUtil before selection.
            MediaYtUtil.setYtPlayListUrl(getContext(),currentNextPageToken);
            // 現在の再生リストポジションを設定 Set the current playlist position
            String currentPosition = getCurrentPosition();
            MediaYtUtil.setYtPlayList(getContext(),currentPosition);
            // 現在サービスに接続しているか Are you currently connected to the service
            boolean isServiceConnect = MediaUserManager.getInstance().getCurrentTabItem().isServiceConnect();
            MediaYtUtil.setYtServiceConnect(getContext(),isServiceConnect);

            // clear action data
            restoreTabActions();
            MediaZyprList mediaList = new MediaZyprList(this.getSearchedList());
            boolean isYoutube = YoutubeManager.isSelectedYoutube(mLastSource);
            if (mMediaOnMusicListListener != null) {
                if (YoutubeManager.isSelectedYoutube(mLastSource)) {
                    Activity activity = getActivity();
                    HomeActivity homeActivity = null;
                    if (activity != null) {
                        homeActivity = (HomeActivity) getActivity();
                    }
                    if (homeActivity != null) {
                        // For YouTube the home activity's media fragment is told through
                        // selectContent before the listener's onSelect runs.
                        homeActivity.mMediaFragment.selectContent();
                    }
                }
                mMediaOnMusicListListener.onSelect(mediaList, position, false, mIsStitcherEpisode);
            }

        } else {
            // アイテムにitem_getがある場合を考慮
            boolean isCanQuery = item.hasItemGet();
            MediaZyprItem[] actions = item.getActions();
            boolean isUpper = (actions != null) && actions.length > 0 && "item_get".equals(actions[0].get("name"));
            // An item can be queried when hasItemGet is true or its first action is named
            // item_get. Such items go to onSelect with their position instead of being opened
            // here.
            if (isUpper || isCanQuery) isCanQuery = true;
            {
                if (YoutubeManager.isSelectedYoutube(mLastSource)) {
                    MediaSourceManager.setContext(getContext());
                    // For a YouTube playlist the playlist_get URL is stored whichever branch runs
                    // next.
                    if ("playlist".equals(item.getType())) {
                        String playlistUrl = (String) item.getAction("playlist_get").get("url");
                        MediaYtUtil.setYtPlayListUrl(getContext(),playlistUrl);
                    }
                }
            }

            if (isCanQuery) {
                // canQueryがあるItemをクリックした場合は指定位置とItemを返す If you click the Item that canQuery will return the specified location and Item
                MediaZyprList mediaList = new MediaZyprList(this.getSearchedList());
                boolean isYoutube = YoutubeManager.isSelectedYoutube(mLastSource);
                if (mMediaOnMusicListListener != null)
                    mMediaOnMusicListListener.onSelect(mediaList, position, false, mIsStitcherEpisode);
            } else if (MediaManager.isPlaybackSelectedItem(MediaSourceManager.getSelectedSource(), item)) {
                MediaZyprList mediaList = new MediaZyprList(this.getSearchedList());
                boolean isYoutube = YoutubeManager.isSelectedYoutube(mLastSource);
                if (mMediaOnMusicListListener != null) {
                    if (YoutubeManager.isSelectedYoutube(mLastSource)) {
                        Activity activity = getActivity();
                        HomeActivity homeActivity = null;
                        if (activity != null) {
                            homeActivity = (HomeActivity) getActivity();
                        }
                        if (homeActivity != null) {
                            homeActivity.mMediaFragment.selectContent();
                        }
                    }
                    // 現在のYouTubeの再生リストの位置を保持する
                    String currentPosition = getCurrentPosition()+"\\"+item.getMainText();
                    MediaYtUtil.setYtPlayList(getContext(),currentPosition);
                    // 現在サービスに接続しているか Are you currently connected to the service
                    boolean isServiceConnect = MediaUserManager.getInstance().getCurrentTabItem().isServiceConnect();
                    MediaYtUtil.setYtServiceConnect(getContext(),isServiceConnect);
                    mMediaOnMusicListListener.onSelect(mediaList, position, false, mIsStitcherEpisode);
                }

            } else {
                // リスト切り替えの場合スクロール位置の一時保持 For the list switching Temporary holding the scroll position
                if (mMusicItemList == null) return;
                // Any other item is a folder. The current level is pushed with its list, its
                // search state and a copy of the imagination list, and that list is then cleared
                // for the child request.
                MediaMusicListBackSet backItemInfo = new MediaMusicListBackSet();
                backItemInfo.item = mMusicItem;
                backItemInfo.isSearchMode = mIsSearchMode;
                backItemInfo.searchText = mSearchText;
                backItemInfo.itemList = mMusicItemList;
                backItemInfo.imaginationTmpList = new ArrayList<>();
                backItemInfo.imaginationTmpList.addAll(MediaUserManager.getInstance().getImaginationList());
                MediaUserManager.getInstance().clearImaginationList();

                ListView targetListView = getCurrentListView();
                if (targetListView != null) {
                    if (targetListView.getChildCount() > 0) {
                        // The first visible row and its top offset are saved, so returning can
                        // restore the exact pixel scroll. Example: row 20 with top -15 is restored
                        // by setSelectionFromTop(20, -15).
                        View childView = targetListView.getChildAt(0); // 先頭の位置をバックアップ Backing up the top position
                        if (childView != null) {
                            // リスト位置保存 List save location
                            backItemInfo.position = targetListView.getFirstVisiblePosition(); //backup
                            backItemInfo.scroolY = childView.getTop();
                        }

                        final int apiVersion = android.os.Build.VERSION.SDK_INT;
                        if (apiVersion < android.os.Build.VERSION_CODES.LOLLIPOP) {
                            targetListView.setSelection(0);
                        } else {
                            targetListView.setSelectionFromTop(0, 0);
                        }
                    }
                }

                // stack save
                if (mMediaItemListBackSetList == null)
                    mMediaItemListBackSetList = new ArrayList<MediaMusicListBackSet>();
                mMediaItemListBackSetList.add(backItemInfo);

                // 選択ところから下を再表示
                mMusicItem = item;
                // Non-YouTube sources leave search mode when going deeper. YouTube calls
                // setSearchMode(true), which now sees a non-empty back stack and hides the search
                // button and box; it also removes the adapter's highlight text.
                if (YoutubeManager.isSelectedYoutube(mLastSource)) {
                    if (mIsSearchMode) {
                        setSearchMode(true);
                        mAdapter.setSearchText(null);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    setSearchMode(false);
                }

                // Queries the child through mMusicItem, which was just set to the tapped item.
                queryListItem("#onItemClick");

            }
        }
    }

    /**
     * Message
     */
    final static int HDL_MSG_SELECTION_FROM_TOP = 1;

    /**
     * HDL_MSG_SELECTION_FROM_TOP carries the row position in arg1 and the pixel offset from the
     * top in arg2.
     */
    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case HDL_MSG_SELECTION_FROM_TOP:
                selectionFromTop(msg.arg1, msg.arg2);
                break;
        }
    }

    /**
     * リストのセレクション位置を指定する
     *
     * @param pos
     * @param offset
     */
    void selectionFromTop(int pos, int offset) {
        // Does nothing when there is no list view.
        ListView targetListView = getCurrentListView();
        if (targetListView != null) {
            targetListView.setSelectionFromTop(pos, offset);
        }
    }

    /**
     * 前回終了時の表示位置に復元する
     */
    void restoreSelectionFromTop() {
        // Applies the position saved by onHide only when MediaUserManager reports a restore as
        // pending. The saved values are reset right after use, so they are applied once.
        MediaUserManager userManager = MediaUserManager.getInstance();
        if (!userManager.isRestoreSelectionFromTop()) {
            return;
        }

        final ListView targetListView = getCurrentListView();
        if (targetListView == null) {
            return;
        }

        targetListView.setSelectionFromTop(userManager.getLastDispPosition(), userManager.getLastDispScrollY());
        userManager.resetLastDispSelectionFromTop();

    }

    /**
     * 検索可否による検索ボタンの状況制御
     */
    public void stateChangeSearchIcon(boolean isSearchable) {
        // The text box and the search button are switched together. A disabled button stays
        // visible but cannot be clicked, at 30% alpha.
        if (mSearchBoxLayout != null) {
            if (isSearchable)
                mSearchBoxLayout.setSearchTextEnabled(true);
            else
                mSearchBoxLayout.setSearchTextEnabled(false);
        }

        // Returns early when pButtons has no view with this id.
        ImageView imageView = (ImageView) pButtons.getViewById(R.id.media_img_menu_icon1);
        if (imageView == null) return;

        if (isSearchable) {
            imageView.setClickable(true);
            imageView.setAlpha(1.0f);
        } else {
            imageView.setClickable(false);
            imageView.setAlpha(0.3f);
        }
    }

    /**
     * Resets to an empty root. It drops the current level, the list, the back stack and both
     * display lists, resets MediaUserManager's saved list, and feeds an empty list through
     * addItemList so the adapter and list view are rebuilt empty.
     */
    public void clearData() {
        mMusicItem = null;

        if (mMusicItemList != null)
            mMusicItemList.clear();
        if (mMediaItemListBackSetList != null)
            mMediaItemListBackSetList.clear();
        if (mFilteredItemList != null)
            mFilteredItemList.clear();
        if (mBaseItemList != null)
            mBaseItemList.clear();

        MediaUserManager.getInstance().resetLastZyprList();   // 戻り用MusicItemList

        addItemList(new MediaZyprList());
    }

    void onOpen() {
        // Open時の処理 Processing at the time of the Open
        // クリア Clear
        mIsStitcherEpisode = false;
        // Leaves episode mode, clears the data and the filter text, scrolls to the top and opens
        // the tab menu again with the current login state.
        clearData();
        setSearchText(null, "openNewList");

        ListView targetListView = getCurrentListView();
        if (targetListView != null) {
            targetListView.setSelectionFromTop(0, 0);
        }

        // メニューレイアウトハンドラの起動 Launch the menu layout handler
        if (mMusicListLeftMenuLayout != null) {
            boolean isAnonymous = isAnonymousLogin();
            mMusicListLeftMenuLayout.setAnonymousLogin(isAnonymous);
            mMusicListLeftMenuLayout.onOpen();    // for FixedTab
        }
    }

    public void onBackToLastBrowse() {
        // Favoritesタブの場合は保存済みのリストを表示する

        MediaTabItem mediaTabItem = MediaUserManager.getInstance().getCurrentTabItem();
        // Only a tab named exactly Favorites is handled. A null tab or name does nothing.
        String currentTabName = (mediaTabItem != null) ? mediaTabItem.getName() : null;
        if (currentTabName == null) return;

        if (currentTabName.equals("Favorites")) {
            MediaSourceItem source = MediaSourceManager.getSelectedSource();
            MediaZyprList list = MediaUserManager.getInstance().getFavoriteList(source);
            clearItemList();
            addItemList(list);
        }
    }

    /**
     * Opens an episode list. It clears everything, shows the menu without tabs and queries a
     * temporary tab whose only action carries the item's first playlist_get URL, matched without
     * regard to case. Nothing is queried when the item has no such action or its URL is empty.
     */
    public void onOpenStitcherEpisode(MediaListItem item) {
        if (item == null) return;

        mIsStitcherEpisode = true;
        clearData();
        clearItemList();

        if (mMusicListLeftMenuLayout != null) {
            mMusicListLeftMenuLayout.onOpenInNoTabs();
        }

        String epPlayListGetUrl = null;
        MediaZyprItem[] actions = item.getActions();
        if (actions != null && actions.length > 0) {
            for (MediaZyprItem act : actions) {
                String name = act.getString("name");
                if ("playlist_get".equalsIgnoreCase(name)) {
                    epPlayListGetUrl = act.getString("url");
                    break;
                }
            }

        }
        if (epPlayListGetUrl == null) return;

        if (!TextUtils.isEmpty(epPlayListGetUrl)) {
            final MediaTabItem tabItem = new MediaTabItem();

            MediaZyprItem action = new MediaZyprItem();
            action.put("name", "playlist_get");
            action.put("url", epPlayListGetUrl);
            tabItem.put("actions", new MediaZyprItem[]{action});
            queryListItem(tabItem, "#onOpenSticherEpisode");
        }
    }

    public void setTitle(String title, String reason) {
        // A null title is ignored and the previous title stays.
        if (title == null) return;

        final View view = getView();
        TextView titleText = null;
        if (view != null) {
            titleText = (TextView) view.findViewById(R.id.media_text_title);
        }
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    boolean isSearchMode() {
        return this.mIsSearchMode;
    }

    /**
     * Rebuilds search state for a restored screen. When both the requested and the current state
     * are search, the box is opened again without a state change (openSearchBox with false, false,
     * false). Every other case goes to setSearchMode.
     */
    public void setSearchModeAtLastBrowse(boolean openSearchMode){
        if(openSearchMode &&  mIsSearchMode){
            // Skipped during the 600 ms reopen delay or once the view is gone.
            if(!mCanOpenSearchFragment)return;
            if(!isAlive()) return;
            mMusicListLeftMenuLayout.setSearchModeAtLastBrowse(mIsSearchMode);
            FragmentManager fragmentManager = getFragmentManager();
            openSearchEditor(fragmentManager);
            if (mSearchBoxLayout != null) {
                // For YouTube below the top level the search button and box are hidden instead.
                if  (YoutubeManager.isSelectedYoutube(mLastSource) && mMediaItemListBackSetList.size() > 0 ) {
                    ((ImageView) pButtons.getViewById(R.id.media_img_menu_icon1)).setVisibility(View.GONE);
                    closeSearchEditor(fragmentManager);
                } else {
                    mSearchBoxLayout.openSearchBox(false,false,false);
                    ImageView searchButton = (ImageView) pButtons.getViewById(R.id.media_img_menu_icon1);
                    if(!isYTSearchDisable){
                        searchButton.setVisibility(View.VISIBLE);
                    }else{
                        searchButton.setVisibility(View.GONE);
                    }
                }

            }
        }else{
            setSearchMode(openSearchMode);
        }
    }

    public void setSearchMode(boolean isSearchMode) {
        // Entering search is refused while AAMConnection reports advanced app mode and not
        // stopped. Leaving search is always carried out.
        if (AAMConnection.isAdvancedAppMode()
            && !AAMConnection.isDriveStopping()
            && isSearchMode) {
            // AAMモード中に運転していたら処理を抜ける
            return;
        }

        if (mCanOpenSearchFragment && isAlive()) {

            // True only when the state actually changes. It is passed to openSearchBox and
            // closeSearchBox so they can tell a real change from a repeated call.
            boolean isOpenClose = (mIsSearchMode != isSearchMode);
            mIsSearchMode = isSearchMode;
            mMusicListLeftMenuLayout.setSearchMode(mIsSearchMode);

            if (mIsSearchMode) {
                // 検索

                //ボタンは入れ替え
                if(YoutubeManager.isSelectedYoutube(mLastSource)
                        && mMediaItemListBackSetList.size() > 0){
                    ((ImageView) pButtons.getViewById(R.id.media_img_menu_icon1)).setVisibility(View.GONE);
                    closeSearchEditor(getFragmentManager());
                }else{
                    ImageView searchButton = (ImageView) pButtons.getViewById(R.id.media_img_menu_icon1);
                    if(!isYTSearchDisable){
                        searchButton.setVisibility(View.VISIBLE);
                    }else{
                        searchButton.setVisibility(View.GONE);
                    }
                    openSearchEditor(getFragmentManager());
                    if (mSearchBoxLayout != null) {
                        mSearchBoxLayout.openSearchBox(isOpenClose, true, isOpenClose);
                    }
                }

            } else {
                // close
                //ボタンは入れ替え
                ImageView searchButton = (ImageView) pButtons.getViewById(R.id.media_img_menu_icon1);
                searchButton.setVisibility(View.VISIBLE);
                if(!isYTSearchDisable){
                    searchButton.setVisibility(View.VISIBLE);
                }else{
                    searchButton.setVisibility(View.GONE);
                }
                // Closing drops the filter text. executeSearch(null) then returns at once, and
                // setSearchText(null) below removes the filter from the list.
                mSearchText = null; // 検索Edit入力Text

                closeSearchEditor(getFragmentManager());
                executeSearch(mSearchText);

                if (mSearchBoxLayout != null) {
                    mSearchBoxLayout.closeSearchBox(isOpenClose);
                }

                // コンテンツリストの検索文字列クリア View Clear search string of content list
                setSearchText(null, "closeSearchBox");
            }
        }
    }

    public void openSearchEditor(final FragmentManager fragm) {
        // 検索BOX表示 Search box display

        if (mSearchBoxLayout != null && mSearchBoxLayout.getVisibility() != View.VISIBLE) {
            mSearchBoxLayout.setVisibility(View.VISIBLE);
        }
    }

    public void closeSearchEditor(final FragmentManager fragm) {
        // Visibility is changed only when the box is currently VISIBLE.
        if (mSearchBoxLayout != null && mSearchBoxLayout.getVisibility() == View.VISIBLE) {
            mSearchBoxLayout.setVisibility(View.GONE);
        }
    }

    public void setSearchText(String text, String reason) {
        // The text is stored and the list filtered again. A searchable tab is not filtered locally
        // (disp false), because onSearch sends a query for it. A tab that is not searchable, or an
        // episode list without a current tab, is filtered by the text.
        mSearchText = text;

        // 「isSearchable」プロパティはタブから取得できるため、処理に追加
        MediaTabItem currentTabItem = MediaUserManager.getInstance().getCurrentTabItem();
        boolean disp;
        if (currentTabItem != null) {
            boolean isSearchable = Boolean.TRUE.equals(currentTabItem.isSearchable());
            disp = !isSearchable;
        } else if (mIsStitcherEpisode) {
            disp = true;
        } else {
            disp = false;
        }
        convertListItem(disp, text, "setSearchText");
        if (mAdapter != null) {
            // The adapter also gets the text and is told that its data changed.
            mAdapter.setSearchText(text);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void clearItemList() {
        if (mFilteredItemList != null) {
            mFilteredItemList.clear();
        }
        if (mBaseItemList != null) {
            mBaseItemList.clear();
        }
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addItemList(List<MediaListItem> list) {

        // A null list is ignored. Otherwise the list passes through MediaUtil.removeArticle and is
        // appended to mBaseItemList, so the caller must clear first to replace the contents.
        if (list == null) return;
        MediaUtil.removeArticle(list);


        if (mBaseItemList == null) {
            mBaseItemList = new ArrayList<>();
        }

        mBaseItemList.addAll(list);

        // Convert
        convertListItem("addItemList");
        if (mAdapter != null) {
            int iconType = getIconType();
            mAdapter.setIconType(iconType);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels running RestManager operations and prepares either the media list operation (tab
     * index 1) or the common list operation for the URL. It then shows progress and starts
     * RestManager, and the result arrives in onComplete.
     */
    void queryListItem_radionomy(MediaListItem item, final String url) {

        Context context = (getActivity() != null) ? getActivity().getApplicationContext() : null;
        if (context == null) {
            return;
        }

        MediaUserManager userManager = MediaUserManager.getInstance();
        userManager.resetLastZyprList();
        final int tabIndex = mMusicListLeftMenuLayout.getSelectTabIndex();

        final RestManager restManager = RestManager.getInstance();
        restManager.cancelAllOperation();

        if (tabIndex == 1) {
            userManager.setRestGetMediaRadionomyListOperation(context, url, tabIndex);
        } else {
            userManager.setRestGetCmnRadionomyList(context, url, tabIndex);
        }

        mMusicListProgress.setVisibility(View.VISIBLE);

        restManager.start(this, false);

        updateTitleLayout();
    }

    public void queryListItem(String reason) {
        // Queries the tab currently selected in the left menu.
        queryListItem(mMusicListLeftMenuLayout.getSelectTabItem(), reason);
    }

    /**
     * Routes the query by source. radionomy and the two imagination sources go through RestManager
     * and finish in onComplete. Every other source uses MediaManager.requestMusicList with the
     * callback below. A null tab or source sends nothing, but still refreshes the title and shows
     * the progress overlay.
     */
    public void queryListItem(MediaTabItem item, String reason) {
        MediaSourceItem sourceItem = MediaSourceManager.getSelectedSource();
        if (item == null || sourceItem == null) {
            // source or tab item is none
        } else {
            Context context = (getActivity() != null) ? getActivity().getApplicationContext() : null;

            // When contFlg is set, the tab's original actions are saved once and replaced by
            // nextActions. restoreTabActions puts them back later.
            if (contFlg) {
                if (!saveFlg) {
                    saveActions = item.getActions();
                    saveFlg = true;
                }
                item.setActions(nextActions);
                Log.d(TAG, "queryListItem Change actions " + nextActions);
            }

            if (sourceItem.equalsService("radionomy")) {
                // Below the top level the current item's URL is requested; at the top, the tab's
                // URL is requested.
                if (mMusicItem != null) {
                    final String url = MediaUtil.getUrlFromActions(mMusicItem.getActions());
                    queryListItem_radionomy(mMusicItem, url); // call child
                } else {
                    // ルート 上位のItemはmMusicItemが持つ  Root Higher Item has mMusicItem
                    queryListItem_radionomy(item, MediaUtil.getUrlFromActions(item.getActions()));
                }
                return;
            } else if (sourceItem.equalsService("imgliveradios")
                    || sourceItem.equalsService("imgpodcasts")) {
                if (mMusicItem != null) {
                    queryListItem_imagination(mMusicItem, RestType.NORMAL);
                } else {
                    // 最上 Top
                    queryListItem_imagination(item, RestType.NORMAL);
                }
                return;
            } else {
                // Search後にタブ選択時等の場合リセットを行う (Case of, such as when tab selection once after the reset)
                mIsSearchAfterQuery = false;
                String searchText = null;
                boolean isSearchMode = false;
                // Search text and mode are sent only at the top level, when the back stack is
                // empty. A null back stack sends neither.
                if (mMediaItemListBackSetList != null && mMediaItemListBackSetList.size() == 0) {
                    searchText = mSearchText;
                    isSearchMode = mIsSearchMode;
                }

                mQueryRequestNo = MediaManager.requestMusicList(context, sourceItem, item, isSearchMode, searchText, mMusicItem, new MediaManager.IMediaCallback() {
                    private final String TAG = MediaManager.IMediaCallback.class.getSimpleName();
                    private final boolean IS_DEBUG_LOG = false;

                    @Override
                    public boolean onPostResult(long requestNo, int resultCode, Object object) {
                        // Results for any request number other than the latest are dropped.
                        if (mQueryRequestNo != requestNo) return true;

                        //DialogFragmentやActivityDestroy状態の場合のエラーIn the case of such a state error DialogFragment and ActivityDestroy
                        if (!isAlive()) return false;

                        MediaSourceItem source = MediaSourceManager.getSelectedSource();
                        if (object instanceof MediaZyprList) {
                            // 正常時 When normal
                            MediaZyprList list = (MediaZyprList)object;
                            if (list.size() > 0) {
                                // For YouTube, items whose liveBroadcastContent is live are left
                                // out of the list.
                                if (YoutubeManager.isSelectedYoutube(source)){
                                    MediaZyprList tempList = new MediaZyprList();
                                    for(MediaListItem mediaListItem:list){
                                        if(!"live".equals(mediaListItem.getString("liveBroadcastContent"))){
                                            tempList.add(mediaListItem);
                                        }
                                    }
                                    list = tempList;
                                }

                                // 正常時 continuous success
                                if(resultCode == 0) {

                                    // With result code 0 the list replaces mMusicItemList, unless
                                    // contFlg joins it to the existing list and takes its actions.
                                    // Other codes append to the existing list, or start it when
                                    // there is none.
                                    boolean isConnectList = (contFlg & (null != mMusicItemList));

                                    if (isConnectList) {
                                        mMusicItemList.addAll(list);

                                        MediaZyprItem[] actions =  list.getActions();
                                        mMusicItemList.setActions(actions);

                                   }
                                    else {
                                        mMusicItemList = list;
                                    }
                                }else{
                                    if(mMusicItemList==null){
                                        mMusicItemList = list;
                                    }else{
                                        mMusicItemList.addAll(list);
                                    }
                                }

                                // Item details are requested unless MediaManager treats the list
                                // as a playback station.
                                if(!MediaManager.isPlaybackStation(source, mMusicItemList))
                                    queryItemDetails();

                                // 更新
                                updateMusicList();

                                //continuous
                                if(contFlg){
                                    MediaListView listView = getCurrentListView();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        listView.setSelectionFromTop(posNext, offsNext);
                                    } else{
                                        listView.setSelection(posNext);
                                    }
                                    posNext = offsNext = 0;
                                    contFlg = false;
                                }

                                // Search mode is closed after a result unless the source is rdio
                                // or YouTube, or the result follows a search opened from the
                                // search fragment.
                                if (null != source &&
                                        !source.equalsService("rdio") &&
                                        !YoutubeManager.isSelectedYoutube(source) &&
                                        !mIsSearchAfterQuery) {

                                    setSearchMode(false);
                                }

                            } else {
                                // result_None
                                if (resultCode == 0) {
                                    // An empty list with code 0 clears the display. mMusicItemList
                                    // keeps its previous items.
                                    clearItemList();
                                    if (null != source &&
                                            !source.equalsService("rdio") &&
                                            !YoutubeManager.isSelectedYoutube(source) &&
                                            !mIsSearchAfterQuery) {

                                        // searchMode関係は常に消す Search model is always erased
                                        setSearchMode(false);
                                        setSearchText(mSearchText, "queryListItem onPostResult 2");

                                    }
                                }
                            }
                        } else {
                            // A result that is not a list, with code 0, also clears the display.
                            if (resultCode == 0) {
                                // 取得結果がリストでない場合 The result is not a list
                                clearItemList();
                                if (null != source &&
                                        !source.equalsService("rdio") &&
                                        !YoutubeManager.isSelectedYoutube(source) &&
                                        !mIsSearchAfterQuery) {
                                    // searchMode関係は常に消す Search model is always erased
                                    setSearchMode(false);
                                    setSearchText(mSearchText, "queryListItem onPostResult 3");
                                }
                            }
                        }

                        // The overlay is hidden for every result that reaches this point,
                        // including non-zero codes that changed nothing.
                        if (mMusicListProgress != null) {
                            mMusicListProgress.setVisibility(View.GONE);
                        }

                        return false;
                    }

                    @Override
                    public void onError(long requestNo, int errCode) {

                        // Errors from older requests are ignored. Only error code 30 shows a
                        // dialog, and the progress overlay is left as it is.
                        if (mQueryRequestNo != requestNo) return;

                        // エラーコード30の場合のみダイアログを表示する
                        if (errCode == 30) {
                            showDialog(30, "media_dialogfragment", TAG);
                        }
                    }
                });
            }
        }

        // 画面更新 Update the screen
        updateTitleLayout();

        // The overlay shown here is hidden again by the callback's onPostResult.
        if (mMusicListProgress != null) {
            mMusicListProgress.setVisibility(View.VISIBLE);
        }
    }

    // detailsの検査を行う A check of the details
    private void queryItemDetails() {
        // Sends the whole current list to MediaManager.setItemDetails. Nothing is sent for a null
        // or empty list.
        if (mMusicItemList != null && mMusicItemList.size() > 0) {
            final MediaSourceItem sourceItem = MediaSourceManager.getSelectedSource();
            MediaManager.setItemDetails(getActivity() != null ? getActivity().getApplicationContext() : null, sourceItem, mMusicItemList, null);
        }
    }

    /**
     * Picks the title icons and text from the depth and the source. Below the top level the left
     * icon becomes the back image, with the source sub-icon beside it for YouTube. At the top it
     * shows the source icon. The text is the current item's name, the episode's album, or the tab
     * name.
     */
    public void updateTitleLayout() {
        // 今のポイントが対象 The current point is subject to
        MediaSourceItem source = MediaSourceManager.getSelectedSource();
        if (YoutubeManager.isSelectedYoutube(source)) {
            MediaSourceManager.saveAllow();
        }
        if (mMediaItemListBackSetList != null && mMediaItemListBackSetList.size() > 0) {
            if(YoutubeManager.isSelectedYoutube(source)){
                // Stored sub-icon bytes are decoded and masked. Without bytes, the sub-icon URL is
                // loaded, or the icon URL when that is empty, with a 60x60 mask; the result is
                // then passed to MediaUtil.saveSubIcon.
                byte[] bs = source.getSubIcon();
                Context context = getActivity() != null ? getActivity().getApplicationContext():null;
                if (bs != null && bs.length > 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
                    if (bitmap != null) {
                        MediaIconUtil.setMaskedIcon60(context, bitmap, mYtTitleIcon);
                        bitmap.recycle();
                    }
                } else {
                    String source_url = source.getString("service_subicon_uri");
                    if (source_url == null || source_url.isEmpty()) {
                        source_url = source.getString("service_icon_uri");
                    }
                    if (!TextUtils.isEmpty(source_url)) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.p3051_iconmask60x60);
                        mYtTitleIcon.setIconMask(bitmap);
                        mYtTitleIcon.setImageUrl(source_url);
                        MediaUtil.saveSubIcon(mYtTitleIcon, source);
                    }
                }
                visibleYoutubeIcon(true);
            }
            // 下位階層では戻るアイコンを表示 Show the back icon in lower hierarchies
            mTitleIcon.setImageResource(R.drawable.p0011_back_selector);
        } else if (source != null) {
            byte[] bs;
            // 初回時と戻った時
            if (YoutubeManager.isSelectedYoutube(source)) {
                bs = source.getSubIcon();
                if (isSearchMode()) {
                    mSearchBoxLayout.showYtResurnButton(false);
                    visibleYoutubeIcon(false);
                } else {
                    visibleYoutubeIcon(false);
                }
            } else {
                bs = source.getIcon();
            }
            Context context = getActivity() != null ? getActivity().getApplicationContext():null;
            if (bs != null && bs.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
                if (bitmap != null) {
                    MediaIconUtil.setMaskedIcon60(context, bitmap, mTitleIcon);
                    bitmap.recycle();
                }
            } else {
                String source_url = source.getString("service_subicon_uri");
                if (source_url == null || source_url.isEmpty()) {
                    source_url = source.getString("service_icon_uri");
                }
                if (!TextUtils.isEmpty(source_url)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.p3051_iconmask60x60);
                    mTitleIcon.setIconMask(bitmap);
                    mTitleIcon.setImageUrl(source_url);
                    MediaUtil.saveSubIcon(mTitleIcon, source);
                }
            }
        }

        // タイトル設定 Title setting
        if (mMediaItemListBackSetList != null && mMediaItemListBackSetList.size() > 0) {
            // Below the top level a null current item leaves the title unchanged.
            if (mMusicItem != null) {
                setTitle(mMusicItem.getName(), "updateTitleLayout 1");
            }
        } else if (mIsStitcherEpisode) {
            //　EPISODEタイトルを表示する Display the EPISODE title
            setTitle(mEpisodeItem != null ? mEpisodeItem.getString("album") : "", "updateTitleLayout 2");
        } else {
            MediaTabItem tabItem = MediaUserManager.getInstance().getCurrentTabItem();  // selected tab
            if(tabItem != null)
                setTitle(tabItem.getName(), "updateTitleLayout 3");
        }
    }

    /**
     * Sets the icon type and the shuffle row for the source, then reloads the adapter from
     * mMusicItemList. In non-YouTube search mode the current search text is applied again as a
     * filter.
     */
    public void updateMusicList() {
        boolean isVisibleShuffle = false;
        MediaSourceItem source = MediaSourceManager.getSelectedSource();
        if (source != null) {
            if (source.equalsService("localmedia")) {
                MediaTabItem tabItem = MediaUserManager.getInstance().getCurrentTabItem();
                // Local media shows the shuffle row below the top level or on the tab with id 3.
                // Outside tab 3, icon type 1 is used when the first item's type is stream.
                if (tabItem != null && ((mMediaItemListBackSetList != null && mMediaItemListBackSetList.size() > 0) || tabItem.getTabId() == 3)) {
                    isVisibleShuffle = true;
                }

                if(tabItem != null && tabItem.getTabId() != 3 && mMusicItemList != null && mMusicItemList.size() > 0){
                    if("stream".equals(mMusicItemList.get(0).getType())){
                        mIconType = 1;
                    }else{
                        mIconType = 0;
                    }
                }else{
                    mIconType = 0;
                }
            } else if (source.equalsService("prnet")) {
                // -1 for prnet; 3 for stitcher episode lists and 2 for other stitcher lists; 0 for
                // any other source.
                mIconType = -1;
            } else if (source.equalsService("stitcher")) {
                if (mIsStitcherEpisode) {
                    mIconType = 3;
                } else {
                    mIconType = 2;
                }
            } else {
                mIconType = 0;
            }

            if(mAdapter != null) {
                mAdapter.setIconType(mIconType);
                mAdapter.setHasShuffleView(isVisibleShuffle);
                // Invalidated instead of only changed, since the icon type and shuffle row change
                // what each row shows.
                mAdapter.notifyDataSetInvalidated();
            }
        }

        if (mIsSearchMode && !YoutubeManager.isSelectedYoutube(source)) {

            // executeSearch does nothing when mSearchText is null, so only a stored text filters
            // the reloaded list.
            clearItemList();
            addItemList(mMusicItemList);

            // 　リストをセットする set list
            executeSearch(mSearchText);
        } else {
            clearItemList();
            addItemList(mMusicItemList);
        }
    }

    public void updateCurrentPlaybackData(MediaListItem item) {
        MediaUserManager.getInstance().setCurrentMediaListItem(item);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 停車状態の変化に応じて検索アイコンの有効状態を更新する
     *
     * @param isSearchable (Boolean) 検索を許可するか（AAMモード中は停車中のみ有効）
     */
    public void onStopping(boolean isSearchable) {
        // Search is allowed only when it is requested and the car is stopped in advanced app mode,
        // and always outside that mode. An open search box runs its search again with doSearch
        // before the icon is updated.
        boolean canSearch = isSearchable && AAMConnection.isDriveStopping();
        if (!AAMConnection.isAdvancedAppMode()) {
            canSearch = true;
        }

        if (mIsSearchMode) {
            if (mSearchBoxLayout != null) {
                mSearchBoxLayout.doSearch();
            }
        }

        stateChangeSearchIcon(canSearch);
    }

    public void onParking(boolean isSearchable) {
        // Same steps as onStopping.
        boolean canSearch = isSearchable && AAMConnection.isDriveStopping();
        if (!AAMConnection.isAdvancedAppMode()) {
            canSearch = true;
        }

        if (mIsSearchMode) {
            if (mSearchBoxLayout != null) {
                mSearchBoxLayout.doSearch();
            }
        }

        stateChangeSearchIcon(canSearch);
    }

    public void executeSearch(String text) {
        // A null text is ignored, so it cannot remove an existing filter; clearSearchText does
        // that.
        if (text == null) return;
        // 内部検索する Inside you search
        setSearchText(text.toString(), "executeSearch 1");
    }

    public void clearSearchText() {
        // Removes the filter and, for a searchable tab, queries again so the list without the
        // search is fetched.
        setSearchText(null, "clearSearchText");

        // 「isSearchable」プロパティはタブから取得できるため、処理に追加
        MediaTabItem currentTabItem = MediaUserManager.getInstance().getCurrentTabItem();
        if (currentTabItem != null && Boolean.TRUE.equals(currentTabItem.isSearchable())) {
            queryListItem("#executeSearch");
        }
    }

    /**
     * When the up button is in its selected state, the previous page is requested from the server.
     * Otherwise the list scrolls back one screen. Example: rows 20 to 27 visible give lineCount 7
     * and select row 13. Rows 3 to 10 give -4, which is clamped to 0.
     */
    private void listPageUp() {
        if (pButtons.isSelected(R.id.button_list_up)) {

            if (mMusicItem == null) {
                mMusicItem = mMusicListLeftMenuLayout.getSelectTabItem();
            }
            final MediaUserManager userManager = MediaUserManager.getInstance();
            // Nothing is sent when MediaUserManager reports the top of the radionomy browse.
            if (userManager.isTopOfAllItemInRadionomyBrowse()) {
                // そのまま終了 never compute
                return;
            }
            // mIsUp makes onComplete select the last row of the page that is returned.
            mIsUp = true;

            MediaSourceItem source = MediaSourceManager.getSelectedSource();
            // Imagination sources page back through queryListItem_imagination with DEC. Others use
            // MediaUserManager's browse-back operation with the current item's URL and the
            // selected tab index.
            if ((source != null && source.equalsService("imgliveradios")
                    || source.equalsService("imgpodcasts"))) {
                queryListItem_imagination(mMusicItem, RestType.DEC);
                return;
            }

            userManager.setRestGetRadionomyListOperation_for_BrowseDec(getActivity().getApplicationContext(), MediaUtil.getUrlFromActions(mMusicItem.getActions()), mMusicListLeftMenuLayout.getSelectTabIndex());

            mMusicListProgress.setVisibility(View.VISIBLE);

            RestManager.getInstance().start(this, false);
        } else {
            ListView targetListView = getCurrentListView();
            if (targetListView == null) return;

            int count = targetListView.getCount();
            int pos = 0;
            if (count <= 0)
                return;

            int first = targetListView.getFirstVisiblePosition();  // 先頭の項目位置
            int last = targetListView.getLastVisiblePosition();    // 最終表示位置
            int lineCount = last - first;   // 一度にスクロールする行数
            int bottomPos = first - lineCount;  // スクロール位置設定

            pos = ((bottomPos < 0) ? 0 : bottomPos);

            // 設定
            if (pos < 0) return;
            targetListView.setSelection(pos);
        }
    }

    // リスト内部下スクロールボタン処理 List inside the scroll bar processing
    private void listPageDown() {
        // In the selected state the next page is fetched, but only for sources where
        // isEnabledUpdateList is true. Otherwise the list scrolls so that the row after the last
        // fully visible one is selected.
        if (pButtons.isSelected(R.id.button_list_down)) {
            if (!isEnabledUpdateList()) return;

            mIsUp = false;

            if (mMusicItem == null) {
                mMusicItem = mMusicListLeftMenuLayout.getSelectTabItem();
            }

            // Imagination sources page forward with INC. Other sources fetch more only when the
            // current list holds at least 45 items; with 44 the tap does nothing.
            MediaSourceItem source = MediaSourceManager.getSelectedSource();
            if ((source != null && source.equalsService("imgliveradios")
                    || source.equalsService("imgpodcasts"))) {
                queryListItem_imagination(mMusicItem, RestType.INC);
                return;
            } else {
                // 45行未満の場合は次がない If there are fewer than 45 lines there is no next
                if (mMusicItemList.size() < 45) return;
            }


            MediaUserManager.getInstance().setRestGetRadionomyListOperation_for_BrowseInc(getActivity().getApplicationContext(), MediaUtil.getUrlFromActions(mMusicItem.getActions()), mMusicListLeftMenuLayout.getSelectTabIndex());

            mMusicListProgress.setVisibility(View.VISIBLE);

            RestManager.getInstance().start(this, false);

        } else {
            ListView targetListView = getCurrentListView();
            if (targetListView == null) return;

            int count = targetListView.getCount();
            if (count <= 0)
                return;

            // The loop walks back from the last child while its position is past
            // lastVisiblePosition. If that row's bottom is inside the padded height, the next row
            // is selected. Example: a fully shown row 15 selects 16, a cut-off row 15 selects 15,
            // and the result is capped at count - 1.
            final int lastVisiblePosition = targetListView.getLastVisiblePosition();
            int pos1 = lastVisiblePosition;
            int next = 1;

            // ListView領域から消えていたら, 末尾から戻る
            // Child index
            int index = targetListView.getChildCount() - 1;
            // Bottom position
            View child = targetListView.getChildAt(index);

            while ((pos1 < targetListView.getPositionForView(child)) && (index >= 0)) {
                // Update
                child = targetListView.getChildAt(index);
                index--;
            }

            // 最終行が全て表示されていれば次の行へ Move to the next line if the last line is fully shown
            int pos = lastVisiblePosition;
            if (child != null && child.getBottom() <= targetListView.getHeight() - targetListView.getPaddingBottom()) {
                pos = lastVisiblePosition + next;
            }

            if (pos >= count) {
                pos =  targetListView.getCount() - 1;
            }
            // 設定
            if (pos < 0) return;

            targetListView.setSelection(pos);
        }
    }

    /**
     * リストがスクロールされた時
     *
     * When the list is scrolled
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Works out whether rows remain above and below and passes that to validUp and validDown.
        // An empty list passes false to both.
        if (totalItemCount == 0) {
            Boolean isLastPos = Boolean.FALSE;
            validUp(Boolean.valueOf(isLastPos));
            validDown(Boolean.valueOf(isLastPos));
            return;
        }

        // 前へボタン状態を更新
        if (firstVisibleItem <= 0) {
            // 先頭のまたはスクロール未の場合
            final View child = absListView.getChildAt(0);
            if (child != null) {
                boolean isLastPos = (child.getTop() >= 0);

                validUp(Boolean.valueOf(!isLastPos));
            }
        } else {
            validUp(Boolean.valueOf(true));
        }

        // 最後 が表示されるまで下スクロール「次へボタン」は無効にする  Pull the last is displayed scrolled "Next button" is disabled
        if (totalItemCount <= (firstVisibleItem + visibleItemCount)) {
            final View child = absListView.getChildAt(visibleItemCount - 1);
            boolean isLastPos = (child.getBottom() > (absListView.getHeight() - absListView.getPaddingBottom()));
            validDown(Boolean.valueOf(isLastPos));
        } else {
            validDown(Boolean.valueOf(true));
        }
    }

    /**
     * リストの上ボタンに有効無効を設定する
     * @param isEnabled
     */
    private void validUp(Boolean isEnabled) {

        // The flag says whether the list can scroll up. For server-paged sources the button is
        // marked selected when it cannot scroll, so a tap requests the previous page, and it stays
        // enabled outside search mode while that page can exist. Other sources just follow the
        // flag.
        if (pButtons == null) return;

        MediaSourceItem source = MediaSourceManager.getSelectedSource();
        if (source == null) return;

        if(isEnabledUpdateList()) {
            pButtons.setSelected(R.id.button_list_up, !isEnabled);

            MediaUserManager userManager = MediaUserManager.getInstance();
            boolean isRadionomy = (!userManager.isTopOfAllItemInRadionomyBrowse());
            boolean isFixed = isEnabled;
            if (isFixed) {
                isEnabled = true;
            } else {
                isEnabled = isRadionomy && (!isSearchMode());
            }
            pButtons.setEnabled(R.id.button_list_up,isEnabled);
        }else{
            pButtons.setSelected(R.id.button_list_up, false);
            pButtons.setEnabled(R.id.button_list_up, isEnabled);
        }
    }
    /**
     * Puts the saved original actions back on the selected tab and clears the saved state. When no
     * tab is selected the saved actions are dropped. Nothing happens when nothing is saved.
     */
    private void restoreTabActions(){
        // clear action data
        if (saveFlg) {
            MediaTabItem tabItem = mMusicListLeftMenuLayout.getSelectTabItem();
            if (tabItem != null && saveActions != null)
                tabItem.setActions(saveActions);
            saveActions = null;
            saveFlg = false;
        }
    }
    /**
     * Same scheme as validUp: selected means a tap fetches the next page. Imagination sources
     * allow it when hasArgumentOf("index", "search") is true for the current item or the tab.
     * Other paging sources allow it when the list holds at least 45 items. Non-paging sources
     * follow the flag.
     */
    private void validDown(Boolean isEnabled) {

        if (pButtons == null) return;

        MediaSourceItem source = MediaSourceManager.getSelectedSource();
        if (source == null) return;

        boolean isEnable = isEnabledUpdateList();
        if (source.equalsService("imgliveradios")
            || source.equalsService("imgpodcasts")) {
            // 次があるかないかをlink情報の情報から確認する
            MediaTabItem tabItem = mMusicListLeftMenuLayout.getSelectTabItem();

            boolean existNext = ((mMusicItem != null) ? mMusicItem : tabItem).hasArgumentOf("index", "search");
            // 有効
            pButtons.setSelected(R.id.button_list_down, !isEnabled);

            if (isEnabled) {
                isEnabled = true;
            } else {
                isEnabled = (!isSearchMode()) && existNext;
            }
            pButtons.setEnabled(R.id.button_list_down,isEnabled);
        } else if (isEnable) {
            pButtons.setSelected(R.id.button_list_down, !isEnabled);
            final boolean canNext = (mMusicItemList != null ? mMusicItemList.size() : 0) >= 45;              // 45件以上の場合は次がある
            if (isEnabled) {
                isEnabled = true;
            } else {
                isEnabled = (canNext && (!isSearchMode()));
            }
            pButtons.setEnabled(R.id.button_list_down,isEnabled);


        }else {
            pButtons.setSelected(R.id.button_list_down, false);
            pButtons.setEnabled(R.id.button_list_down, isEnabled);
        }
    }

    public void incIndex() {
        // Forwarded to the current list view. Does nothing without one.
        final MediaListView targetListView = getCurrentListView();
        if (targetListView != null) {
            targetListView.incIndex();
        }
    }

    public void decIndex() {
        final MediaListView targetListView = getCurrentListView();
        if (targetListView != null) {
            targetListView.decIndex();
        }
    }

    private void convertListItem(String reason) {
        // Builds the shown list again with no text filter.
        convertListItem(false, null, reason);
    }

    /**
     * リストをコンバートする
     * @param disp   true->検索textで絞り込む false->全て表示
     * @param text  検索text Search text
     */
    private void convertListItem(boolean disp, String text, String reason) {

        // Builds the adapter contents from mBaseItemList in three steps. It filters by text, drops
        // items without actions (except for local media, local video, YouTube or no source), and
        // puts the shuffle row first. Nothing happens before the first addItemList.
        if (mBaseItemList == null) {
            return;
        }

        if (mFilteredItemList == null) {
            mFilteredItemList = new ArrayList<>();
        }
        mFilteredItemList.clear();

        // 表示用リストfilter
        List<MediaListItem> listItems = new ArrayList<MediaListItem>();
        if (text == null) {
            listItems.addAll(mBaseItemList);
        } else {

            // Filtering is a case-insensitive substring match on the main text, and items with a
            // null main text are dropped. An empty text with disp true shows nothing. Example:
            // text ro keeps Rock and Retro.
            if (disp) {
                int length = text.length();
                if (length > 0) {
                    for (MediaListItem item : mBaseItemList) {
                        String itemMainText = item.getMainText();
                        if (itemMainText != null && itemMainText.length() >= length && itemMainText.toLowerCase().indexOf(text.toLowerCase()) != -1) {
                            listItems.add(item);
                        }
                    }
                } else {
                    listItems.clear();
                }
            } else {
                listItems.addAll(mBaseItemList);
            }
        }
        List<MediaListItem> arrangedList = new ArrayList<MediaListItem>();
        MediaSourceItem source = MediaSourceManager.getSelectedSource();
        if (source == null ||
                source.equalsService("localmedia") ||
                LocalVideoManager.isSelectedVideo(source) ||
                YoutubeManager.isSelectedYoutube(source)) {
            arrangedList = listItems;
        } else {
            // アクションのない項目は除外する Exclude items without actions
            for (MediaListItem item : listItems) {
                MediaZyprItem[] actions = item.getActions();
                if (actions != null && actions.length != 0) {
                    arrangedList.add(item);
                }
            }
        }

        // mFilteredItemList is filled before the shuffle row is inserted, so it never holds that
        // row; this is why onItemClick shifts positions. An empty result gets no shuffle row.
        if (arrangedList.size() > 0) {
            if(mFilteredItemList==null)
                mFilteredItemList = new ArrayList<>();
            mFilteredItemList.addAll(arrangedList);

            if (hasShuffleView()) {
                arrangedList.add(0, MediaArrayAdapter.getShuffleItem());
            }
        }

        Context context = (getActivity() != null) ? getActivity().getApplicationContext() : null;
        // Computed from the new contents before the adapter is refilled. switchListView combines
        // it with the adapter's own section check.
        boolean isShowIndexSearch = MediaUtil.isShowIndexSearch(arrangedList, mIconType);
        if (mAdapter == null && context != null) {
            mAdapter = new MediaArrayAdapter(context, arrangedList);
        } else {
            mAdapter.clear();
            mAdapter.addAll(arrangedList);
        }

        switchListView(isShowIndexSearch, "convertListItem");
    }

    public boolean hasShuffleView() {

        if (mAdapter != null) {
            return mAdapter.hasShuffleView();
        }

        return false;
    }

    public void setHasShuffleView(boolean value) {

        if (mAdapter != null) {
            mAdapter.setHasShuffleView(value);
        }
    }

    /**
     * Returns the field itself. Callers wrap it in a new MediaZyprList before handing it on.
     */
    public ArrayList<MediaListItem> getSearchedList() {
        return mFilteredItemList;
    }

    boolean isSearchable() {

        // Always true outside advanced app mode. Inside that mode it is true only while the drive
        // is stopped.
        boolean isSearchable = true;
        if (AAMConnection.isAdvancedAppMode()) {
            isSearchable = AAMConnection.isDriveStopping();
        }
        return isSearchable;
    }

    boolean isAnonymousLogin() {
        boolean isLogin = LoginData.getLoginStatus(getActivity());
        return !isLogin;
    }

    /**
     * Decides whether a LASTBROWSE open can rebuild the saved screen. Not when the selected source
     * differs from mLastSource; always when the last selected tab index is 3; otherwise when a
     * saved list or back stack is non-empty. Example: on a new instance mLastSource is null, so
     * any selected source fails the check.
     */
    boolean isExistLastDisplayedList() {

        boolean isListExist = false;
        boolean isBacksetExist = false;

        MediaZyprList zyprList = MediaUserManager.getInstance().getLastZyprList();
        List<MediaMusicListBackSet> backSetList = MediaUserManager.getInstance().getLastBackSetList();
        if (zyprList != null && zyprList.size() > 0) isListExist = true;
        if (backSetList != null && backSetList.size() > 0) isBacksetExist = true;

        MediaSourceItem source = MediaSourceManager.getSelectedSource();
        if (source != null && !source.equals(mLastSource)) {
            // 履歴に必要なソースが異なる場合 If the source is required for the history of different
            return false;
        }

        if ((3 == MediaUserManager.getInstance().getLastSelectedTabIndex())) {
            // タブ3はリストの有無に関わらず復帰する Tab 3 is restored regardless of the lists
            return true;
        }

        return (isListExist || isBacksetExist);
    }

    /**
     * 有効なビューを取得する Get the effective view
     *
     * @return MediaListView
     */
    MediaListView getCurrentListView() {

        // The list view is the first child of layout_list_frame, placed there by switchListView.
        // The result is null before the first switch or without an activity or view.
        Context context = (getActivity() != null) ? getActivity().getApplicationContext() : null;
        View view = getView();
        if (context == null || view == null) {
            return null;
        }

        final FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.layout_list_frame);

        return (frameLayout.getChildAt(0) != null) ? (MediaListView) frameLayout.getChildAt(0) : null;
    }

    /**
     * @param isSearchable
     * @return ListView
     */
    MediaListView switchListView(boolean isSearchable, String reason) {
        // Chooses the list layout. The one without a scroll bar is used when both the caller's
        // flag and chkShowIndexSearch agree; otherwise the one with a scroll bar and the scroll
        // controller. The current view is kept when its id equals the chosen layout id; else it is
        // replaced and wired to this fragment.
        Context context = (getActivity() != null) ? getActivity().getApplicationContext() : null;
        View view = getView();
        if (mAdapter == null) {
            return null;
        }

        if (context == null || view == null) {
            return null;
        }

        // 検索可能ならインデックス、検索不可能ならスクロールバー Index if searchable, otherwise scroll bar
        boolean isOk = chkShowIndexSearch();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutId = (isOk && isSearchable) ? R.layout.layout_parts_listview_no_scrollbar : R.layout.layout_parts_listview;
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.layout_list_frame);
        MediaListView currentlyListView = (frameLayout.getChildAt(0) != null) ? (MediaListView) frameLayout.getChildAt(0) : null;

        if (currentlyListView != null && layoutId == currentlyListView.getId()) {
            return currentlyListView;
        }

        // The old view is removed and its listeners cleared before the new one is added, so only
        // one list view calls back into this fragment.
        frameLayout.removeView(currentlyListView);   // removeView

        if (currentlyListView != null) {
            currentlyListView.setOnItemClickListener(null);
            currentlyListView.setOnScrollListener(null);
            currentlyListView.setIndexListener(null);
        }

        final MediaListView newListView = (MediaListView) inflater.inflate(layoutId, null);
        frameLayout.addView(newListView);

        newListView.setAdapter(mAdapter);
        newListView.setOnItemClickListener(this);
        newListView.setOnScrollListener(this);
        // If the new view already reports an index listener, setup stops here, and the scroll
        // controller and index visibility stay as they were.
        if (newListView.getIndexSearchListener() != null) return newListView;

        newListView.setIndexListener(this);
        mAdapter.setIsIndexSearchVisible(isSearchable);
        newListView.setIsIndexSearchVisible(isSearchable);

        if (layoutId != R.layout.layout_parts_listview_no_scrollbar) {
            mScrollControllerView.setVisibility(View.VISIBLE);
            mScrollControllerView.setListView(newListView);
        } else {
            mScrollControllerView.setVisibility(View.GONE);
        }

        return newListView;
    }

    boolean chkShowIndexSearch() {

        // The index is shown only with at least 10 non-empty section labels and at least 25
        // adapter rows, the shuffle row included. 9 labels or 24 rows hide it.
        if (mAdapter == null) {
            return false;
        }

        Object[] indexArray = mAdapter.getSections();

        if (indexArray == null) {
            return false;
        }

        // ind list
        int indCnt = 0;
        for (Object index : indexArray) {
            if (!"".equals((String) index)) {
                indCnt++;
            }
        }

        // list cnt
        int listCnt = mAdapter.getCount();

        // インデックス10個以上かつリスト25件以上で表示
        return (indCnt >= 10 && listCnt >= 25);
    }

    boolean isAlbumList(List<MediaListItem> listItemList) {

        if (listItemList == null) {
            return false;
        }

        // index 0 music_uri チェック
        MediaListItem index0Item = listItemList.get(0);
        if (index0Item == null) {
            return false;
        }

        // URIがnullならアルバムリスト判定 If null album list determination
        return (index0Item.getString("music_uri_str") == null) ? true : false;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * RestManager Result
     *
     * @param reqCode (Integer)
     */
    @Override
    public void onComplete(int reqCode) {

        // Result path for RestManager requests. It hides the progress and commits the saved list
        // in MediaUserManager. It continues when the commit returns true or the request is not the
        // radionomy tab-index-1 one, and then replaces mMusicItemList when the list changed or is
        // empty.
        if (!isAlive()) return;

        // フラグ開放
        if (mMusicListProgress != null) {
            mMusicListProgress.setVisibility(View.GONE);
        }

        if (mMusicListLeftMenuLayout == null) return;

        MediaUserManager userManager = MediaUserManager.getInstance();
        boolean isTest = userManager.commitLastZyprList();

        MediaZyprList tempMusicList;
        int tablType = mMusicListLeftMenuLayout.getSelectTabIndex();
        boolean isRadionomy = false;

        MediaSourceItem source = MediaSourceManager.getSelectedSource();
        if ((null != source) && (source.equalsService("radionomy"))) {
            isRadionomy = true;
        }

        if (isTest || !((tablType == 1) && isRadionomy)) {

            tempMusicList = userManager.getLastZyprList();
            if (source != null && (source.equalsService("imgliveradios") || source.equalsService("imgpodcasts"))) {

                MediaTabItem tabItem = MediaUserManager.getInstance().getCurrentTabItem();
                MediaListItem item = (mMusicItem != null) ? mMusicItem : tabItem;
                final boolean isSimilarList = isSimilarList(item);
                final boolean isTopPager = MediaUserManager.getInstance().isTopBrockImaginationList();
                // An empty imagination page is reported to MediaUserManager as failed. Unless it
                // is the top block, the old list stays shown.
                if (tempMusicList.size() == 0) {
                    MediaUserManager.getInstance().commitImaginationRestFailue();
                    if (!isTopPager)
                        return;
                }
            }
            // An empty result also replaces the list, which clears the display.
            if (isListChanged(mMusicItemList, tempMusicList) || tempMusicList.size() <= 0) {
                mMusicItemList = new MediaZyprList(tempMusicList);
                updateMusicList();
                // After a page-back request the last row of the new page is selected, so the view
                // continues from where the earlier page began.
                if (mIsUp)
                    getCurrentListView().setSelection(mMusicItemList.size() - 1);
                mIsUp = false;
                MediaTabItem item = mMusicListLeftMenuLayout.getSelectTabItem();
                if (item == null) return;
                // Favoritesタブの場合はリストを保存する Save the list for the Favorites tab
                if (item.getName().equals("Favorites")) {
                    userManager.putFavoriteList(source, mMusicItemList);
                }
            }
        }
    }

    /**
     * 2つのリストが異なっているかどうか判定する
     *
     * @param oldList
     * @param newList
     * @return
     */
    boolean isListChanged(List<MediaListItem> oldList, List<MediaListItem> newList) {

        // A list counts as changed when the old list is null or the sizes differ. Otherwise the
        // first name mismatch at the same index counts, and pairs with a null item are skipped.
        // Example: [A,B] against [A,C] is changed, [A,null] against [A,C] is not.
        if (oldList == null) {
            return true;
        }

        // リストサイズのチェック
        boolean isChanged = (oldList.size() != newList.size());

        // リスト項目のチェック（nullの項目は比較しない）
        if (!isChanged) {
            MediaListItem item1;
            MediaListItem item2;
            for (int i = 0, n = oldList.size(); i < n; i++) {
                item1 = oldList.get(i);
                item2 = newList.get(i);
                if (item1 != null && item2 != null && !item1.getName().equals(item2.getName())) {
                    isChanged = true;
                    break;
                }
            }
        }

        return isChanged;
    }

    @Override
    public void onShowGuard() {
    }

    boolean isEnabledUpdateList() {
        // True for server-paged lists: the radionomy source on tab index 1, or either imagination
        // source.
        MediaSourceItem sourceItem = MediaSourceManager.getSelectedSource();
        if (sourceItem != null && sourceItem.equalsService("radionomy")) {
            boolean isLocation = mMusicListLeftMenuLayout.getSelectTabIndex() == 1;
            return isLocation;
        }
        return sourceItem.equalsService("imgliveradios") || sourceItem.equalsService("imgpodcasts");
    }

    int getIconType() {
        // Icon type for the adapter. It is 1 for a local media list that starts with a stream,
        // outside tab 3; the name rule of getIconType_imagination for those sources; -1 for prnet;
        // 3 or 2 for stitcher episode or other lists; otherwise 0.
        MediaSourceItem source = MediaSourceManager.getSelectedSource();
        if (source != null && source.equalsService("localmedia")) {
            MediaTabItem tabItem = MediaUserManager.getInstance().getCurrentTabItem();
            if (tabItem != null && tabItem.getTabId() != 3) {
                if (mMusicItemList != null && mMusicItemList.size() > 0
                        && "stream".equals(mMusicItemList.get(0).getType())) {
                    return 1;
                }
            }
        } else {
            if (source.equalsService("imgliveradios") || source.equalsService("imgpodcasts")) {
                MediaListItem tabItem = MediaUserManager.getInstance().getCurrentTabItem();
                return getIconType_imagination((mMusicItem != null) ? mMusicItem : tabItem, mMusicItemList);
            }
            if (source.equalsService("prnet")) {
                return -1;
            }
            if (source.equalsService("stitcher")) {
                if (mIsStitcherEpisode) {
                    return 3;
                }
                return 2;
            }
            mIconType = 0;
        }
        return 0;
    }

    @Override
    public String getSearchText(String text) {

        return (TextUtils.isEmpty(mSearchText)) ? mSearchText : text;
    }

    @Override
    public String getHintText(String text) {
        // Builds the hint from a resource string followed by the tab name, or by the episode's
        // parent name in episode mode. Local video gets its own hint with nothing added.
        sStrBuilder.setLength(0);

        MediaSourceItem item = MediaSourceManager.getSelectedSource();
        if (LocalVideoManager.isSelectedVideo(item)) {
            sStrBuilder.append(getResources().getString(R.string.media_local_video_search_hint));
            return sStrBuilder.toString();
        } else {
            sStrBuilder.append(getResources().getString(R.string.media_search_hint));
        }
        if (mIsStitcherEpisode) {
            if (mEpisodeItem != null) {
                MediaListItem parentItem = mEpisodeItem.getParent();
                if (parentItem != null) {
                    sStrBuilder.append(parentItem.getName());
                }
            }
        } else {
            MediaTabItem item1 = MediaUserManager.getInstance().getCurrentTabItem();
            if (item1 != null) {
                sStrBuilder.append(item1.getName());
            }
        }
        return sStrBuilder.toString();
    }

    @Override
    public void onSearch(String text) {
        // Applies the text as a local filter. For a searchable tab it also runs a new query, which
        // sends mSearchText and mIsSearchMode when at the top level.
        if (text != null) {
            // 内部検索する Inside you search
            setSearchText(text.toString(), "executeSearch 1");
        } else {
            setSearchText(null, "executeSearch 2");
        }

        // 「isSearchable」プロパティはタブから取得できるため、処理に追加
        MediaTabItem currentTabItem = MediaUserManager.getInstance().getCurrentTabItem();
        if (currentTabItem != null && Boolean.TRUE.equals(currentTabItem.isSearchable())) {
            queryListItem("#executeSearch");
        }
    }

    @Override
    public void onCloseSearchFragment() {

        // Leaves search mode, restores the tab selection saved when search opened, and clears the
        // text, which queries a searchable tab again. Reopening is then blocked for 600 ms.
        setSearchMode(false);

        mMusicListLeftMenuLayout.restoreSelectedIndexSearch();
        mSearchText = null;
        closeSearchEditor(getFragmentManager());
        clearSearchText();

        mIsSearchListToBack = false;
        mIsSearchAfterQuery = false;

        // 連続して開かれないよう一定時間待つ Wait a while so it is not reopened immediately
        mCanOpenSearchFragment = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mCanOpenSearchFragment = true;
            }
        }, 600);


    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //    interface mediaListFragment
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClickCloseBtn(boolean isClose) {

        // Only a false flag closes the list, after the tab's original actions are restored.
        if (!isClose) {
            // clear action data
            restoreTabActions();
            if (mMediaOnMusicListListener != null) mMediaOnMusicListListener.onClose();
        }
    }

    @Override
    public void onOpenSearchFragment(boolean isOnBack) {
        // Only flags are set. mIsSearchAfterQuery keeps the following results from switching
        // search mode off.
        mIsSearchMode = true;
        mIsSearchListToBack = false;
        mIsSearchAfterQuery = true; // 検索実行後かどうかのフラグ This flag indicates whether again after the search
    }

    @Override
    public void onClear() {
        clearSearchText();
    }

    @Override
    public void nextTab() {
        if (mMusicListLeftMenuLayout != null) mMusicListLeftMenuLayout.nextTab();
    }

    @Override
    public void backLevel() {
        // Pops one back-stack entry and restores the item, list, imagination list, title, search
        // state and scroll position. The stack must not be empty. Unlike the title-icon path,
        // mIsSearchMode is not first set from the entry.
        int level = (mMediaItemListBackSetList != null) ? mMediaItemListBackSetList.size() : 0;
        --level;    //階層なければ0 level > length -1 であること Any hierarchy 0 level > length -1 that it is
        // 仮リストに保存されている位置に戻す Back to the stored in the temporary list position
        MediaMusicListBackSet bs = mMediaItemListBackSetList.get(level);
        mMediaItemListBackSetList.remove(level);

        mMusicItem = bs.item;
        mMusicItemList = bs.itemList;
        MediaUserManager.getInstance().setImaginationList(bs.imaginationTmpList);

        updateTitleLayout();
        updateMusicList();  // 更新 Update

        mSearchText = bs.searchText;
        mIsSearchListToBack = true;

        setSearchModeAtLastBrowse(bs.isSearchMode);
        executeSearch(mSearchText);

        // リスト位置を復帰 Restore the list position
        ListView targetListView = getCurrentListView();
        if (targetListView != null)
            targetListView.setSelectionFromTop(bs.position, bs.scroolY);
    }


    /**
     * Interface
     */

    public interface MediaOnMusicListFragmentListener extends MediaMusicListLayout.MediaOnMusicListListener {
        /**
         * Called from onPause and onDetach of this fragment, in addition to the list callbacks
         * inherited from MediaMusicListLayout.
         */
        void onPause();

        void onDetach();
    }

    public void setMediaOnMusicListListener(MediaOnMusicListFragmentListener listener) {

        mMediaOnMusicListListener = listener;
    }

    public void setPlaybackData(MediaListItem item) {
        // The stored item is what getContentKey reads for the key of the Similar list.
        mPlaybackData = item;

        MediaUserManager.getInstance().setCurrentMediaListItem(item);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }


    }

    public MediaListItem getListItem(int position) {

        // The position counts adapter rows, so when the shuffle row is shown, position 0 is that
        // row.
        return mAdapter.getItem(position);

    }

    boolean isAlive() {

        // Callbacks use this to skip work once the fragment manager is gone or destroyed, the
        // fragment is detached, or onDestroyView has cleared the menu layout.
        FragmentManager fragMan = getFragmentManager();
        if (null == fragMan) return false;
        if (fragMan.isDestroyed()) return false;
        if (isDetached()) return false;
        if (mMusicListLeftMenuLayout == null) return false;
        return true;
    }

    void queryListItem_imagination(MediaListItem item, RestType restType) {
        // Sends an imagination request through RestManager. It cancels running operations, builds
        // Args with a country code for the live radio source on tab index 1 or a matching key
        // otherwise, picks the operation by RestType and shows progress; onComplete handles the
        // result.
        Context context = (getActivity() != null) ? getActivity().getApplicationContext() : null;
        if (context == null) {
            return;
        }

        // 渡されたli情報からリクエストするAPIを呼び出す  APIs call the request from passed li information
        if (item == null) return;

        final int tabIndex = mMusicListLeftMenuLayout.getSelectTabIndex();

        final RestManager restManager = RestManager.getInstance();
        restManager.cancelAllOperation();

        // update listTaskOperation
        MediaUserManager userManager = MediaUserManager.getInstance();

        GetCmnImaginationListOperation.Args options = new GetCmnImaginationListOperation.Args();
        // 国コード設定用　LiveRadioのLocation選択時のみ! Country code setting for LiveRadio of Location selection only!
        MediaSourceItem source = MediaSourceManager.getSelectedSource();
        if ((source != null ? source.equalsService("imgliveradios") : false) && tabIndex == 1) {
            // A missing country code shows the GPS dialog on HomeActivity, but the request is
            // still sent with a null code.
            if (mCountryCode == null) {
                Activity activity =  getActivity();
                if (activity instanceof HomeActivity){
                    ((HomeActivity)activity).showGpsDisableDialog();
                }
            }
            options.setCountryCode(mCountryCode);
        }
        else{

            if (getContentKey(item) != null)
                options.setMatchingKey(getContentKey(item));
        }

        switch (restType) {
            case NORMAL:
                // NORMAL always restarts at index 1. INC and DEC leave the start index to
                // MediaUserManager.
                options.setStartIndex(1);
                userManager.setRestGetMediaImaginationListOperation(context, item, options, tabIndex);
                break;
            case INC:
                userManager.setRestGetMediaImaginationListOperation_for_BrowseInc(context, item, options, tabIndex);
                break;
            case DEC:
                userManager.setRestGetMediaImaginationListOperation_for_BrowseDec(context, item, options, tabIndex);
                break;
        }

        mMusicListProgress.setVisibility(View.VISIBLE);

        restManager.start(this, false);

        updateTitleLayout();
    }

    String getContentKey(MediaListItem item) {
        // Matching key for Similar lists. For the list named Similar it is the key of the current
        // playback data; for a direct child of that list it is the child's own key. It is null for
        // everything else, and both name checks are case-sensitive.
        if (item == null) return null;

        String name = item.getName();

        if ("Similar".equals(name)) {
            String key = null;
            if (mPlaybackData != null) key = (String) mPlaybackData.get("key");
            return key;
        } else {
            MediaListItem parent = item.getParent();
            if (parent == null) return null;

            name = parent.getName();
            if (name == null) return null;

            if ("Similar".equals(name)) {
                String key = (String) item.get("key");
                return key;
            }
        }
        return null;
    }

    int getIconType_imagination(MediaListItem liveData, MediaZyprList listData) {

        // Icon type by name. It is -1 for names in the no-icon table, 0 for podcast names in the
        // show-icon table, 1 for a podcast list that holds any track item, and otherwise 0.
        // Example: a podcast list named Top with one track item gives 1.
        String listName = (liveData != null) ? liveData.getName() : null;

        if (listName == null) return 0;

        // アイコンを表示しないリスト List without icons
        for (String temp : IMAGINATION_LIVE_LADIOS_NO_ICON_TBL) {
            if (temp.equals(listName)) return -1;
        }

        final MediaSourceItem sourceItem = MediaSourceManager.getSelectedSource();
        if (sourceItem != null && sourceItem.equalsService("imgpodcasts")) {
            for (String temp : IMAGINATION_PODCASTS_SHOW_ICON_TITLE_TBL) {
                if (temp.equals(listName)) return 0;    // Clear icon type set 0
            }
            // set mIconType type = track → 1
            if (listData != null) {
                for (MediaListItem ld : listData) {
                    String itemType = ld.getType();
                    if ("track".equals(itemType)) return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Similarリスト（またはその子）かどうかの判定
     *
     * @param item
     * @return
     */
    boolean isSimilarList(MediaListItem item) {
        // True when the item is named Similar in any case, or when its parent is named exactly
        // Similar.
        if (item == null) return false;

        String name = item.getName();
        if ("Similar".equalsIgnoreCase(name)) {
            return true;
        }

        MediaListItem pItem = item.getParent();
        if (pItem == null) return false;

        name = pItem.getName();
        if ("Similar".equals(name)) {
            return true;
        } else {
            return false;
        }

    }

    private void visibleYoutubeIcon(boolean visible){

        // Showing the YouTube icon saves mTitleIcon's left margin in margin and sets that margin
        // to 0. Hiding restores it and resets margin. A saved margin of 0 means nothing is saved,
        // so a zero margin is never restored.
        if(visible){
            mYtTitleIcon.setVisibility(View.VISIBLE);
            if(margin == 0 ){
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mTitleIcon.getLayoutParams();
                margin = layoutParams.leftMargin;
                layoutParams.setMargins((int)(0f * MediaYtUtil.getDisplayScale(getContext())),layoutParams.topMargin,layoutParams.rightMargin,layoutParams.bottomMargin);
            }
        }else{
            if(margin != 0){
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mTitleIcon.getLayoutParams();
                layoutParams.setMargins(margin,layoutParams.topMargin,layoutParams.rightMargin,layoutParams.bottomMargin);
                margin = 0;
            }
            mYtTitleIcon.setVisibility(View.GONE);
        }

    }

    private void restoreSelectedIndex(){
        // 設定タブは前回から変化しない
        MediaTabItem tabItem = MediaUserManager.getInstance().getCurrentTabItem();  // selected tab
        if (tabItem != null && Boolean.TRUE.equals(tabItem.isSearchable())) {
            mMusicListLeftMenuLayout.restoreSelectedIndex();
        }
    }

    /**
     * Returns the tab name, plus a backslash and the title text when a title is shown, or an empty
     * string without a tab. Example: tab A and title B give A\B.
     */
    public String getCurrentPosition(){
        MediaTabItem tabItem = MediaUserManager.getInstance().getCurrentTabItem();  // selected tab
        if(tabItem == null ) return "";

        final View view = getView();
        TextView titleText = null;
        if (view != null) {
            titleText = (TextView) view.findViewById(R.id.media_text_title);
        }
        String titleString = "";
        if(titleText != null){
            titleString = titleText.getText().toString();
        }
        String currentPosition = tabItem.getName();
        if(titleString != null && !titleString.isEmpty()){
            currentPosition+="\\"+titleString;
        }
        return currentPosition;
    }

    private boolean isUpdateList(MediaZyprList listZypr){
        boolean isUpdate = true;
        if(listZypr!=null && mMusicItemList != null){
            if(listZypr.size() == mMusicItemList.size()){
                for(int i=0; i<listZypr.size(); i++){
                    MediaListItem listItem = listZypr.get(i);
                    MediaListItem musicItem = mMusicItemList.get(i);
                    if(listItem==null || musicItem==null){
                        return isUpdate;
                    }
                    if(!listItem.getMainText().equals(musicItem.getMainText())){
                        return isUpdate;
                    }
                    if(!listItem.getString("key").equals(musicItem.getString("key"))){
                        return isUpdate;
                    }
                }
                isUpdate = false;

            }
        }
        return isUpdate;
    }


}
