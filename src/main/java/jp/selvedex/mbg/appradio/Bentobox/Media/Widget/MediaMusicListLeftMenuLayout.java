/*
 * Shows the tab menu on the left side of a music list as pages of at most six icon tabs, with
 * previous and next tabs to move between pages. onOpen and setSearchMode call updateMenuList,
 * which takes the tab list from the selected media source or, when it has none, requests it
 * through MediaManager. getCurrentTabList filters that list by service, search mode and login
 * state, getTabListInPage cuts one page from it, createViewList inflates a view for each tab, and
 * bindTabItems puts the views in one of two alternating layouts, restores the highlighted tab and
 * may notify the registered listener. Clicks pass through MediaOnClickListener, which forwards
 * them, then either pages or moves the highlight; touches are swallowed while a page slide runs.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaHttpManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTabItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaIconUtil;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * 音楽リストレイアウト用左メニューレイアウトクラス
 */
public class MediaMusicListLeftMenuLayout extends RelativeLayout {
    private static final String TAG = MediaMusicListLeftMenuLayout.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);
    private static final boolean DBG = mLog.isDebug();

    // ID : 未選択
    public static final int ID_MENU_NONE = -1;
    // ID : ARTIST
    public static final int ID_MENU_ARTIST = 1;
    // ID : ALBUM
    public static final int ID_MENU_ALBUM = 2;
    // ID : SONG
    public static final int ID_MENU_SONG = 3;
    // ID : GENRE
    public static final int ID_MENU_GENRE = 4;
    // ID : PLAYLIST
    public static final int ID_MENU_PLAYLIST = 5;
    // ID : NEXT
    public static final int ID_MENU_NEXT = 12;
    // ID : PREVIOUS
    public static final int ID_MENU_PREVIOUS = 16;

    /**
     * タブ最大表示数.
     */
    private static final int MAX_TAB_ITEM_COUNT = 6;

    /**
     * 移動方向：なし.
     */
    private static final int MOVE_NONE = 0;

    /**
     * 移動方向：次.
     */
    private static final int MOVE_NEXT = 1;

    /**
     * 移動方向：前.
     */
    private static final int MOVE_PREV = 2;

    /**
     * Receives every tab click, including next and previous, and also the automatic selections
     * made in bindTabItems.
     */
    private MediaMusicListLeftMenuLayout.OnMenuItemClickListener mOnMenuItemClickListener = null;

    private MediaMusicListLeftMenuLayout.MediaOnClickListener mOnClickListener = null;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Number of the latest tab-list request from setTabMenu; a result carrying any other number is
     * ignored.
     */
    private long mRequestNo = 0;
    /**
     * False until the first bindTabItems call; while false, the next bind uses mMenuLayout1 and
     * selects the first tab of the page.
     */
    private boolean mIsTabSetted = false;
    /**
     * Set when setSearchMode switches modes for an "rdio" source, so that the next bindTabItems
     * saves or restores the selection; that bind clears it again.
     */
    private boolean mIsSeachModeChange = false;

    /**
     * The two page containers take turns: the new page is added to the hidden one and slides in
     * while the shown one slides out.
     */
    private LinearLayout mMenuLayout1 = null;
    private LinearLayout mMenuLayout2 = null;
    /**
     * Unfiltered tab list of the source; mSelectIndex is a position in this list, not in the
     * filtered page lists.
     */
    private List<MediaTabItem> mTabList = null;
    /**
     * Filtered lists built lazily by getCurrentTabList for normal and search mode; null means
     * "rebuild on next use".
     */
    private List<MediaTabItem> mNomalTabList = null;
    private List<MediaTabItem> mSearchTabList = null;
    /**
     * View whose background currently carries the selected-tab image.
     */
    private View mSelectTab = null;
    /**
     * Selected view of normal mode, kept while search mode is shown so that it can be highlighted
     * again after returning to normal mode.
     */
    private View mNomalModeSelectTab = null;
    /**
     * Index of the selected tab in mTabList, or -1 when indexOf does not find the tag.
     */
    private int mSelectIndex = 0;
    /**
     * Page currently shown, starting at 0; mNomalModePageIndex keeps the normal-mode page while
     * search mode is active.
     */
    private int mPageIndex = 0;
    private int mNomalModePageIndex = 0;
    private MediaSourceItem mCurrentSourceItem = null;
    private boolean mSearchMode = false;

    /**
     * Pending icon downloads: request id to tab, and tab to the image view that should show the
     * downloaded icon.
     */
    private Map<Long, MediaTabItem> mTabIconUrlMap = null;
    private Map<MediaTabItem, UrlImageView> mTabIconViewMap = null;
    /**
     * When true and the service is "prnet", the History and Favorites tabs are left out of both
     * filtered lists.
     */
    private boolean mIsAnonymousLogin = true;
    /**
     * True from the start to the end of a slide-in animation; dispatchTouchEvent blocks all
     * touches meanwhile.
     */
    private boolean mIsAnimetionState = false;

    /**
     * コンストラクターです.
     * @param context  コンテキスト.
     */
    public MediaMusicListLeftMenuLayout(final Context context) {
        super(context);
        if (DBG) {
            android.util.Log.d(TAG, "MediaMusicListLeftMenuLayout(1) start");
        }

        if (DBG) {
            android.util.Log.d(TAG, "MediaMusicListLeftMenuLayout(1) end");
        }

    }

    /**
     * コンストラクターです.
     * @param context  コンテキスト.
     * @param attrs    属性.
     */
    public MediaMusicListLeftMenuLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (DBG) {
            android.util.Log.d(TAG, "MediaMusicListLeftMenuLayout(2) start");
        }

        if (DBG) {
            android.util.Log.d(TAG, "MediaMusicListLeftMenuLayout(2) end");
        }

    }

    /**
     * コンストラクターです.
     * @param context  コンテキスト.
     * @param attrs    属性.
     * @param defStyle オプション.
     */
    public MediaMusicListLeftMenuLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (DBG) {
            android.util.Log.d(TAG, "MediaMusicListLeftMenuLayout(3) start");
        }

        if (DBG) {
            android.util.Log.d(TAG, "MediaMusicListLeftMenuLayout(3) end");
        }
    }

    @Override
    protected void onFinishInflate() {
        if (DBG) {
            android.util.Log.d(TAG, "onFinishInflate start");
        }

        // The views can only be looked up after inflation has finished, so the layouts and the
        // shared click listener are set up here rather than in the constructors.
        super.onFinishInflate();
        mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOnClickListener = new MediaOnClickListener();
        mMenuLayout1 = (LinearLayout) findViewById(R.id.media_layout_left_menu1);
        mMenuLayout2 = (LinearLayout) findViewById(R.id.media_layout_left_menu2);

        // Returning true consumes touches that no tab handles, so taps on empty parts of the menu
        // do not reach the views behind it.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {

                return true;
            }
        });

        if (DBG) {
            android.util.Log.d(TAG, "onFinishInflate end");
        }

    }

    /**
     * オープン.
     */
    public void onOpen() {
        if (DBG) {
            android.util.Log.d(TAG, "onOpen start");
        }

        // Resets the selection state so that the coming bind counts as a first display and selects
        // the first tab of page 0.
        mIsTabSetted = false;
        mSelectTab = null;
        mNomalModeSelectTab = null;
        mIsSeachModeChange = false;

        // The list is taken again from the currently selected source, so reopening after a source
        // change shows that source's tabs.
        mCurrentSourceItem = MediaSourceManager.getSelectedSource();
        updateMenuList();
        if (DBG) {
            android.util.Log.d(TAG, "onOpen end");
        }

    }

    /**
     * オープン.
     */
    public void onOpenInNoTabs() {
        if (DBG) {
            android.util.Log.d(TAG, "onOpenInNoTabs start");
        }

        // Clears both layouts and drops the source without requesting any tabs; a later onOpen
        // builds the menu again.
        mIsTabSetted = false;
        mSelectIndex = 0;
        mCurrentSourceItem = null;

        mNomalModeSelectTab = null;
        mIsSeachModeChange = false;

        if (mMenuLayout1 != null) {
            mMenuLayout1.removeAllViews();
            mMenuLayout1.setVisibility(View.GONE);
        }

        if (mMenuLayout2 != null) {
            mMenuLayout2.removeAllViews();
            mMenuLayout2.setVisibility(View.GONE);
        }

        if (DBG) {
            android.util.Log.d(TAG, "onOpenInNoTabs end");
        }
    }

    /**
     * Anonymousログイン.
     * @param anonymousLogin trueはログイン
     */
    public void setAnonymousLogin(final boolean anonymousLogin) {
        if (DBG) {
            android.util.Log.d(TAG, "setAnonymousLogin start");
        }

        // Only takes effect when the filtered lists are rebuilt, which happens in updateMenuList
        // or after clearData.
        mIsAnonymousLogin = anonymousLogin;

        if (DBG) {
            android.util.Log.d(TAG, "setAnonymousLogin end");
        }
    }

    /**
     * データリセット.
     */
    public void clearData() {
        if (DBG) {
            android.util.Log.d(TAG, "clearData start");
        }

        // Nulling both filtered lists forces getCurrentTabList to filter again from mTabList on
        // its next use.
        mSelectIndex = 0;
        mCurrentSourceItem = null;
        mIsAnonymousLogin = true;
        mNomalTabList = null;
        mSearchTabList = null;

        if (DBG) {
            android.util.Log.d(TAG, "clearData end");
        }
    }

    /**
     * 現在選択されてるタブを取得.
     * @return タブを返す
     */
    public MediaTabItem getSelectTabItem() {
        if (DBG) {
            android.util.Log.d(TAG, "getSelectTabItem start");
        }
        MediaTabItem item = null;

        // mSelectIndex can be -1 or point past a shorter list after a source change; both cases
        // return null here.
        if (mTabList != null && mSelectIndex >= 0 && mTabList.size() > mSelectIndex) {
            item = mTabList.get(mSelectIndex);
        }

        if (DBG) {
            android.util.Log.d(TAG, "getSelectTabItem end");
        }
        return item;
    }

    /**
     * タブクリックリスナの登録.
     * @param listener 登録リスナ
     */
    public void setOnMenuItemClickListener(final MediaMusicListLeftMenuLayout.OnMenuItemClickListener listener) {
        if (DBG) {
            android.util.Log.d(TAG, "setOnMenuItemClickListener start");
        }

        mOnMenuItemClickListener = listener;

        if (DBG) {
            android.util.Log.d(TAG, "setOnMenuItemClickListener end");
        }
    }

    /**
     * サーチモード切り替え.
     * @param isSearchMode サーチモードフラグ
     */
    public void setSearchMode(final boolean isSearchMode) {
        if (DBG) {
            android.util.Log.d(TAG, "setSearchMode start");
        }
        // The previous mode is kept so that the menu is rebuilt only on a real change, not when
        // the same mode is set again.
        boolean preSearchMode = mSearchMode;
        mSearchMode = isSearchMode;

        // Only an "rdio" source, as judged by equalsService, rebuilds the menu here; for other
        // services just the flag changes and the next page build reads the matching filtered list.
        if (mCurrentSourceItem != null && mCurrentSourceItem.equalsService("rdio")) {
          if (preSearchMode != mSearchMode) {
              mIsSeachModeChange = true;
              if (mSearchMode) {
                  // Entering search saves the current page so that updateMenuList can return to it
                  // when search mode ends.
                  mNomalModePageIndex = mPageIndex;
              }
              updateMenuList();
          }
        }

        if (DBG) {
            android.util.Log.d(TAG, "setSearchMode end");
        }
    }

    /**
     * タブメニュー更新.
     */
    private void updateMenuList() {
        if (DBG) {
            android.util.Log.d(TAG, "updateMenuList start");
        }

        // Both layouts are emptied and hidden, so the following bind with MOVE_NONE always lands
        // in mMenuLayout1.
        if (mMenuLayout1 != null) {
            mMenuLayout1.removeAllViews();
            mMenuLayout1.setVisibility(View.GONE);
        }

        if (mMenuLayout2 != null) {
            mMenuLayout2.removeAllViews();
            mMenuLayout2.setVisibility(View.GONE);
        }

        // The filter result depends on search mode and login state, so both cached lists are
        // thrown away before paging again.
        mNomalTabList = null;
        mSearchTabList = null;

        if (mCurrentSourceItem != null) {
            // When no source is selected, mTabList keeps whatever value it had before.
            mTabList = mCurrentSourceItem.getTabList();
        }

        mPageIndex = 0;
        if (mTabList != null && mTabList.size() > 0) {
            // Only a switch back from search mode restores the saved normal page; every other
            // rebuild starts at page 0.
            if (mIsSeachModeChange && !mSearchMode) {
                mPageIndex = mNomalModePageIndex;
            }
            List<View> viewList = createViewList(getTabListInPage(mPageIndex));
            bindTabItems(viewList, MOVE_NONE);
        } else {
            // No cached tabs on the source, so they are requested; the page is then built in the
            // request callback.
            setTabMenu();
        }

        if (DBG) {
            android.util.Log.d(TAG, "updateMeuList end");
        }
    }

    /**
     * ログイン状態に応じてタブ内容更新.
     * @return タブリスト状態
     */
    private List<MediaTabItem> getCurrentTabList() {
        if (DBG) {
            android.util.Log.d(TAG, "getCurrentTabList start");
        }

        List<MediaTabItem> list;
        // Each mode's filtered list is built once and reused until updateMenuList or clearData
        // sets it back to null.
        if (mSearchMode) {
            if (mSearchTabList == null) {
                mSearchTabList = new ArrayList<MediaTabItem>();
                MediaSourceItem sourceItem = MediaSourceManager.getSelectedSource();
                String serviceName = sourceItem != null ? sourceItem.getServiceName() : null;

                // The service name is read again from MediaSourceManager, not from
                // mCurrentSourceItem. For "rdio", tabs whose searchable flag differs from the
                // current mode are skipped; for "stitcher", searchable tabs are always skipped.
                // Both branches use the same rules and differ only in the list they fill.
                for (MediaTabItem item : mTabList) {
                    if (serviceName != null && serviceName.equalsIgnoreCase("rdio")
                              && (mSearchMode != Boolean.TRUE.equals(item.isSearchable()))
                            || (serviceName != null
                                    && serviceName.equalsIgnoreCase("stitcher") && Boolean.TRUE.equals(item.isSearchable()))) {
                        continue;
                    }

                    boolean isAdd = true;
                    // For "prnet" with an anonymous login, History and Favorites are dropped,
                    // compared by name without regard to case.
                    if (serviceName != null && serviceName.equalsIgnoreCase("prnet")) {
                        if (mIsAnonymousLogin) {
                            String name = item.getName();
                            if ("History".equalsIgnoreCase(name)
                                    || "Favorites".equalsIgnoreCase(name)) {
                                isAdd = false;
                            }
                        }
                    }

                    if (isAdd) {
                        mSearchTabList.add(item);
                    }
                }
            }

            list = mSearchTabList;
        } else {
            if (mNomalTabList == null) {
                mNomalTabList = new ArrayList<MediaTabItem>();
                MediaSourceItem sourceItem = MediaSourceManager.getSelectedSource();
                String serviceName = sourceItem != null ? sourceItem.getServiceName() : null;

                for (MediaTabItem item : mTabList) {
                    if ((serviceName != null && serviceName.equalsIgnoreCase("rdio")
                            && (mSearchMode != Boolean.TRUE.equals(item.isSearchable())))
                            || (serviceName != null
                                    && serviceName.equalsIgnoreCase("stitcher") && Boolean.TRUE.equals(item.isSearchable()))) {
                        continue;
                    }

                    boolean isAdd = true;
                    if (serviceName != null && serviceName.equalsIgnoreCase("prnet")) {
                        if (mIsAnonymousLogin) {
                            String name = item.getName();
                            if ("History".equalsIgnoreCase(name)
                                    || "Favorites".equalsIgnoreCase(name)) {
                                isAdd = false;
                            }
                        }
                    }

                    if (isAdd) {
                        mNomalTabList.add(item);
                    }
                }
            }

            list = mNomalTabList;
        }

        if (DBG) {
            android.util.Log.d(TAG, "getCurrentTabList end");
        }

        return list;
    }

    /**
     * 先頭インデックスからページ毎のタブリスト取得.
     * @param tabsIndex タブインデックス.
     * @return 作成タブリスト
     */
    private List<MediaTabItem> getTabListInPage(final int tabsIndex) {
        if (DBG) {
            android.util.Log.d(TAG, "getTabListInPage start");
        }

        // Page 0 holds up to five real tabs followed by the sixth real tab or a next tab; later
        // pages hold four real tabs, a previous tab, then one more real tab or a next tab.
        int index = 0;
        MediaTabItem item;
        List<MediaTabItem> tabListPage = new ArrayList<MediaTabItem>();
        List<MediaTabItem> currentTabList = getCurrentTabList();
        if (currentTabList != null && currentTabList.size() > 0) {
            index = (MAX_TAB_ITEM_COUNT * tabsIndex);

            if (tabsIndex > 0) {
                // Every earlier page after the first gave two of its six slots to the next and
                // previous tabs, except that page 0 had no previous tab, hence the added 1. So
                // page k starts at 4k + 1: page 1 at 5, page 2 at 9.
                int pageMarkSpcaceCount = tabsIndex * 2;
                index = index - pageMarkSpcaceCount + 1;
            }

            // Fills the first four slots; the loop also stops when the list runs out, so a short
            // list yields a short page.
            while (tabListPage.size() < (MAX_TAB_ITEM_COUNT - 2) && currentTabList.size() > index) {
                // 通常タブ
                item = currentTabList.get(index);
                index++;
                tabListPage.add(item);
            }

            // return Tab
            if (tabsIndex > 0) {
                // Pages after the first get a previous tab in the fifth slot; page 0 uses that
                // slot for a fifth real tab instead.
                item = new MediaTabItem();
                item.setTabId(ID_MENU_PREVIOUS);
                item.setIconRecId(R.drawable.p3037_tabprevious_selector);
                tabListPage.add(item);
            } else if (currentTabList.size() > index) {
                // 通常タブ
                item = currentTabList.get(index);
                index++;
                tabListPage.add(item);
            }

            // If exactly one tab remains, it is shown in the last slot instead of a next tab. With
            // 6 tabs, page 0 shows all six; with 7, page 0 shows tabs 0 to 4 plus next, and page 1
            // shows tabs 5 and 6 plus previous.
            if (currentTabList.size() - 1 == index) {
                // 通常タブ
                item = currentTabList.get(index);
                tabListPage.add(item);
            } else if (currentTabList.size() > index) {
                // next Tab
                item = new MediaTabItem();
                item.setTabId(ID_MENU_NEXT);
                item.setIconRecId(R.drawable.p3036_tabnext_selector);
                tabListPage.add(item);
            }
        }

        if (DBG) {
            android.util.Log.d(TAG, "getTabListInPage end");
        }

        return tabListPage;
    }

    /**
     * 次のページにタブ切り替え.
     */
    private void changeMenuforNext() {
        if (DBG) {
            android.util.Log.d(TAG, "changeMenuforNext start");
        }
        // No upper bound is checked here; the next tab only exists when getTabListInPage found
        // more tabs, which keeps mPageIndex within the pages that exist.
        mPageIndex++;
        List<View> newList = createViewList(getTabListInPage(mPageIndex));
        bindTabItems(newList, MOVE_NEXT);

        if (DBG) {
            android.util.Log.d(TAG, "changeMenuforNext end");
        }
    }

    /**
     * 前のページにタブ切り替え.
     */
    private void changeMenuforPrevious() {
        if (DBG) {
            android.util.Log.d(TAG, "changeMenuforPrevious start");
        }
        // Likewise, the previous tab appears only on pages above 0, so the index does not drop
        // below 0.
        mPageIndex--;
        List<View> newList = createViewList(getTabListInPage(mPageIndex));
        bindTabItems(newList, MOVE_PREV);

        if (DBG) {
            android.util.Log.d(TAG, "changeMenuforPrevious end");
        }
    }

    /**
     * タブリスト取得.
     */
    public void setTabMenu() {
        if (DBG) {
            android.util.Log.d(TAG, "setTabMenu start");
        }
        // The source is captured now, so the result is stored on the source that was asked even if
        // the selection changes before it arrives.
        final MediaSourceItem sourceItem = mCurrentSourceItem;
        // Errors are ignored, which leaves the menu empty until it is opened again.
        mRequestNo = MediaManager.rquestTabItems(getContext(), sourceItem, new MediaManager.IMediaCallback() {

            @Override
            public void onError(final long requestNo, final int errorCode) {
                // do nothing
            }

            @Override
            public boolean onPostResult(final long requestNo, final int reqType, final Object result) {
                // Only the answer to the latest request is used, and only a non-empty list whose
                // first element is a MediaTabItem; any other result leaves the menu unchanged.
                if (mRequestNo == requestNo && result instanceof ArrayList<?>) {
                    ArrayList<?> list = (ArrayList<?>) result;
                    if (list.size() > 0 && (list.get(0) instanceof MediaTabItem)) {
                        mTabList = (List<MediaTabItem>) result;
                        // Stored on the source so that the next updateMenuList for it can build
                        // the page at once without a new request.
                        sourceItem.setTabList(mTabList);
                        mPageIndex = 0;
                        List<View> viewList = createViewList(getTabListInPage(mPageIndex));
                        bindTabItems(viewList, MOVE_NONE);
                    }
                }
                return false;
            }
        });
        if (DBG) {
            android.util.Log.d(TAG, "setTabMenu end");
        }
    }

    /**
     * タブをセットする.
     * ・初期表示時.
     * ・左メニューアイテムクリック時.
     * ・左メニューアイテムをアニメーションと共にクリックしたとき.
     * ・デバイス切替時、モード切替時.
     * @param item 作成されたViewリスト
     * @param next 移動方向
     */
    private void bindTabItems(final List<View> item, final int next) {
        if (DBG) {
            android.util.Log.d(TAG, "bindTabItems start");
        }

        // An empty view list adds nothing and changes no selection, but mIsTabSetted is still set
        // to true at the end.
        if (item != null && item.size() > 0) {

            LinearLayout inView = null;
            LinearLayout outView = null;
            // After the first bind, whichever layout is shown is the outgoing one and the other
            // receives the new page.
            if (!mIsTabSetted) {
                inView = mMenuLayout1;
                outView = mMenuLayout2;
            } else if (mMenuLayout1.isShown()) {
                inView = mMenuLayout2;
                outView = mMenuLayout1;
            } else {
                inView = mMenuLayout1;
                outView = mMenuLayout2;
            }

            // Views are added before the selection is restored, because the restore searches this
            // new list of views.
            for (int i = 0; i < item.size(); i++) {
                inView.addView(item.get(i));
            }

            // First display: the first view is selected, its index is looked up by its tag, and
            // the listener is told as if it had been clicked.
            if (!mIsTabSetted) {
                if (item.size() > 0) {
                    // 初期表示アイテムの選択設定
                    mSelectTab = item.get(0);
                    ((ImageView) mSelectTab.findViewById(R.id.media_img_music_list_left_menu_background)).setImageResource(R.drawable.p3001_medialisttab);
                    if (mTabList != null && mTabList.size() > 0) {
                        Object tag = mSelectTab.getTag();
                        mSelectIndex = mTabList.indexOf(tag);
                    }
                    if (mOnMenuItemClickListener != null) {
                        // 初期表示アイテム選択処理
                        mOnMenuItemClickListener.onClick(mSelectTab);
                    }
                }

            // searchモード切り替え、イニシャル表示
            } else if (mIsSeachModeChange) {
                // Entering search mode keeps the normal-mode selection aside and selects the first
                // search tab.
                if (mSearchMode) {
                    if (mSelectTab != null) {
                        mNomalModeSelectTab = mSelectTab;
                    }
                    mSelectTab = item.get(0);
                    ((ImageView) mSelectTab.findViewById(R.id.media_img_music_list_left_menu_background)).setImageResource(R.drawable.p3001_medialisttab);
                    if (mTabList != null && mTabList.size() > 0) {
                        Object tag = mSelectTab.getTag();
                        mSelectIndex = mTabList.indexOf(tag);
                    }
                    if (mOnMenuItemClickListener != null) {
                        // 初期表示アイテム選択処理
                        mOnMenuItemClickListener.onClick(mSelectTab);
                    }
                } else {
                    // Leaving search mode finds the saved tab on the restored page by tag
                    // identity, which works because tags are the same MediaTabItem objects taken
                    // from mTabList.
                    if (mNomalModeSelectTab != null) {
                        if (mTabList != null && mTabList.size() > 0) {
                            mSelectIndex = mTabList.indexOf(mNomalModeSelectTab.getTag());
                        }
                        for (View view : item) {
                            if (view.getTag() == mNomalModeSelectTab.getTag()) {
                                ((ImageView) view.findViewById(R.id.media_img_music_list_left_menu_background)).setImageResource(R.drawable.p3001_medialisttab);
                                mSelectTab = view;
                                mNomalModeSelectTab = null;
                                break;
                            }
                        }
                        // If the saved tab was found on this page it has just been cleared and the
                        // new view is reported; otherwise the saved view from the earlier page is
                        // reported.
                        if (mOnMenuItemClickListener != null) {
                            // nomal tab item 選択処理
                            if (mNomalModeSelectTab == null) {
                                mOnMenuItemClickListener.onClick(mSelectTab);
                            } else {
                                mOnMenuItemClickListener.onClick(mNomalModeSelectTab);
                            }
                        }
                    }
                }
                // The mode change has now been handled, so later binds from paging go through the
                // branches below.
                mIsSeachModeChange = false;
            } else if (mNomalModeSelectTab != null) {
                // A normal-mode selection is still pending, so it is highlighted if it appears on
                // this page.
                for (View view : item) {
                    if (view.getTag() == mNomalModeSelectTab.getTag()) {
                        ((ImageView) view.findViewById(R.id.media_img_music_list_left_menu_background)).setImageResource(R.drawable.p3001_medialisttab);
                        mSelectTab = view;
                        mNomalModeSelectTab = null;
                        break;
                    }
                }
            } else {
                // Paging: the selected tab gets its highlight back if it is on the new page; if
                // not, mSelectTab keeps the old view.
                if (mSelectTab != null) {
                    for (View view : item) {
                        if (view.getTag() == mSelectTab.getTag()) {
                            ((ImageView) view.findViewById(R.id.media_img_music_list_left_menu_background)).setImageResource(R.drawable.p3001_medialisttab);
                            mSelectTab = view;
                            break;
                        }
                    }
                }
            }

            // No move: the page shows at once in mMenuLayout1, and mMenuLayout2 is emptied.
            if (next == MOVE_NONE) {
                mMenuLayout1.setVisibility(View.VISIBLE);
                mMenuLayout2.setVisibility(View.GONE);
                mMenuLayout2.removeAllViews();
                invalidate();
            } else {
                // The outgoing page slides off by the height of this layout, and the incoming page
                // enters from the opposite side: next moves up, previous moves down.
                float outToY = 0;
                float inFromY = 0;

                if (next == MOVE_NEXT) {
                    outToY = -1 * getHeight();
                    inFromY = getHeight();
                } else if (next == MOVE_PREV) {
                    outToY = getHeight();
                    inFromY = -1 * getHeight();
                }

                // Only the Y axis moves: X stays at 0, and Y uses absolute pixels from getHeight;
                // both slides take 200 ms.
                TranslateAnimation outAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                                        TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, outToY);
                outAnimation.setDuration(200);
                TranslateAnimation inAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                                        TranslateAnimation.ABSOLUTE, inFromY, TranslateAnimation.ABSOLUTE, 0.0f);
                inAnimation.setDuration(200);

                // Final copies so that the animation listeners can reach the two layouts after
                // this method returns.
                final LinearLayout backgroundInView = inView;
                final LinearLayout backgroundOutView = outView;
                // The outgoing layout stays visible during its slide and is hidden and emptied
                // when it ends, so that it is ready as the next incoming layout.
                Animation.AnimationListener outListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation anim) {
                        if (backgroundOutView != null) {
                            backgroundOutView.setVisibility(View.GONE);
                            backgroundOutView.removeAllViews();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }

                    @Override
                    public void onAnimationStart(Animation anim) {
                        if (backgroundOutView != null) {
                            backgroundOutView.setVisibility(View.VISIBLE);
                        }
                    }
                };
                outAnimation.setAnimationListener(outListener);
                // The busy flag spans the incoming slide; it makes dispatchTouchEvent swallow taps
                // so that a second page change cannot start halfway.
                Animation.AnimationListener inListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation anim) {
                        mIsAnimetionState = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }

                    @Override
                    public void onAnimationStart(Animation anim) {
                        if (backgroundInView != null) {
                            backgroundInView.setVisibility(View.VISIBLE);
                        }
                        mIsAnimetionState = true;
                    }
                };
                inAnimation.setAnimationListener(inListener);

                outView.startAnimation(outAnimation);
                inView.startAnimation(inAnimation);

                invalidate();
            }
        }
        // Set even when nothing was bound, so only the first call counts as the first display.
        mIsTabSetted = true;
        if (DBG) {
            android.util.Log.d(TAG, "bindTabItems end");
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        if (DBG) {
            android.util.Log.d(TAG, "dispatchTouchEvent start");
        }

        boolean result;
        // While a page slide runs, every touch is consumed here and never reaches the tabs.
        if (mIsAnimetionState) {
            result = true;
        } else {
            result = super.dispatchTouchEvent(event);
        }

        if (DBG) {
            android.util.Log.d(TAG, "dispatchTouchEvent end");
        }
        return result;
    }

    /**
     * Viewリスト作成.
     * @param tabsList タブリスト.
     * @return Viewリスト
     */
    private List<View> createViewList(final List<MediaTabItem> tabsList) {
        if (DBG) {
            android.util.Log.d(TAG, "createViewList start");
        }

        // A null list gives an empty view list, which bindTabItems then ignores.
        List<View> viewList = new ArrayList<View>();
        if (tabsList != null) {
            for (MediaTabItem item : tabsList) {
                viewList.add(createTabView(item));
            }
        }

        if (DBG) {
            android.util.Log.d(TAG, "createViewList end");
        }
        return viewList;
    }

    /**
     * インフレートViewの作成とアイテムの設定.
     * @param item タブアイテム.
     * @return タブアイテムViewを返す
     */
    private View createTabView(final MediaTabItem item) {
        if (DBG) {
            android.util.Log.d(TAG, "createTabView start");
        }

        View view = null;
        if (item != null) {
            // Inflated against this layout for its layout parameters but not attached;
            // bindTabItems adds it to one of the page layouts.
            view = mLayoutInflater.inflate(R.layout.media_music_list_left_menu_item_layout, this, false);

            // Icon order: the item's icon bytes, then its drawable resource id. A download from
            // the "icon" URL starts when neither is set or the item is marked as a new tab.
            boolean isSetIcon = false;
            byte[] icon = item.getIcon();
            if (icon != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                ((UrlImageView) view.findViewById(R.id.media_img_music_list_left_menu_icon)).setImageBitmap(bitmap);
                isSetIcon = true;
            } else if (item.getIconRecId() != 0) {
                ((UrlImageView) view.findViewById(R.id.media_img_music_list_left_menu_icon)).setImageResource(item.getIconRecId());
                isSetIcon = true;
            }

            if (!isSetIcon || item.isNewTab()) {
                String iconUrl = item.getString("icon");
                if (!TextUtils.isEmpty(iconUrl)) {
                    if (mTabIconUrlMap == null) {
                        mTabIconUrlMap = new HashMap<Long, MediaTabItem>();
                    }
                    if (mTabIconViewMap == null) {
                        mTabIconViewMap = new HashMap<MediaTabItem, UrlImageView>();
                    }
                    // On a 200 response with a body, the bytes are kept on the item as "icon_data"
                    // and its new-tab mark is cleared, so later views of it do not download again.
                    // The image is applied only if a view was registered for the item.
                    long requestId = MediaHttpManager.execute(getContext(), iconUrl, new MediaHttpManager.HttpResponseListener() {
                        @Override
                        public void onResponse(long requestId, MediaHttpManager.Result result) {
                            if (result != null && result.statusCode == 200 && result.entity != null) {
                                if (mTabIconUrlMap.containsKey(requestId)) {
                                    MediaTabItem item = mTabIconUrlMap.get(requestId);
                                    item.put("icon_data", result.entity);
                                    item.setNewTab(false);
                                    if (mTabIconViewMap.containsKey(item)) {
                                        UrlImageView imageView = mTabIconViewMap.get(item);
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(result.entity, 0, result.entity.length);
                                        if (bitmap != null) {
                                            MediaIconUtil.setMaskedIcon120(getContext(), bitmap, imageView);
                                            bitmap.recycle();
                                        }
                                    }
                                }
                            }
                        }
                    });
                    // A view is registered only when no local icon was set, so for a new tab that
                    // already has an icon the download updates the item but not this view.
                    if (!isSetIcon) {
                        UrlImageView imageView = (UrlImageView)view.findViewById(R.id.media_img_music_list_left_menu_icon);
                        mTabIconUrlMap.put(requestId, item);
                        mTabIconViewMap.put(item, imageView);
                    }
                }
            }

            // The tag is the MediaTabItem itself; selection code finds tabs by comparing these
            // tags.
            view.setOnClickListener(mOnClickListener);
            view.setTag(item);
        }

        if (DBG) {
            android.util.Log.d(TAG, "createTabView end");
        }
        return view;
    }

    /**
     * リスナークラス.
     */
    private class MediaOnClickListener implements OnClickListener {
        private final String TAG = MediaMusicListLeftMenuLayout.TAG + "$" + MediaOnClickListener.class.getSimpleName();
        private final boolean DBG = MediaMusicListLeftMenuLayout.DBG;

        @Override
        public void onClick(final View v) {
            if (DBG) {
                android.util.Log.d(TAG, "onClick start");
            }

            // The outer listener is called first for every click, before paging or highlighting,
            // so it also sees clicks on the next and previous tabs.
            if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener.onClick(v);
            }

            // Views without a MediaTabItem tag keep ID_MENU_NONE and are handled like an ordinary
            // tab.
            int id = ID_MENU_NONE;
            Object tag = v.getTag();
            if (tag instanceof MediaTabItem) {
                id = ((MediaTabItem) tag).getTabId();
            }

            // The next and previous tabs only change the page; they never become the selected tab.
            if (id == ID_MENU_NEXT) {
                changeMenuforNext();
            } else if (id == ID_MENU_PREVIOUS) {
                changeMenuforPrevious();
            } else {
                // The old highlight is set to a colorless resource before the clicked view gets
                // the selected-tab image.
                if (mSelectTab != null) {
                    ((ImageView) mSelectTab.findViewById(R.id.media_img_music_list_left_menu_background)).setImageResource(R.color.media_colorless);
                }
                mSelectTab = v;
                // A click in normal mode replaces any pending normal-mode selection; in search
                // mode the saved one is kept for the return to normal mode.
                if (!mSearchMode) {
                    mNomalModeSelectTab = null;
                }
                ((ImageView) mSelectTab.findViewById(R.id.media_img_music_list_left_menu_background)).setImageResource(R.drawable.p3001_medialisttab);

                // indexOf gives -1 when the tag is not in mTabList, and getSelectTabItem then
                // returns null.
                if (mTabList != null && mTabList.size() > 0) {
                    mSelectIndex = mTabList.indexOf(tag);
                }
            }

            if (DBG) {
                android.util.Log.d(TAG, "onClick end");
            }
        }
    };

    /**
     * タブクリック用リスナーインターフェース.
     */
    public interface OnMenuItemClickListener {
        /**
         * タブクリックイベント.
         * @param v View.
         */
        void onClick(final View v);
    }

}
