/*
 * Shows a source's media tabs as a vertical menu split into pages, and swaps between two stacked
 * LinearLayouts with a sliding animation when the user pages. The tab list comes from the selected
 * MediaSourceItem or, when that has none, from an asynchronous MediaManager request.
 * getCurrentTabList filters and caches the list by service, search mode and login state;
 * getTabListInPage cuts one page of at most six entries, paging buttons included; createTabView
 * inflates each entry; and bindTabItems places the views and restores the highlight. Clicks go
 * through MediaOnClickListener, which pages or moves the highlight and forwards the view to the
 * listener given to setOnMenuItemClickListener. onFinishInflate must have run before any open
 * call, because it creates the inflater and finds both page layouts.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaUserManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTabItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaIconUtil;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;

public class FixedMediaTabMenuLayout extends RelativeLayout {

	static final String TAG = FixedMediaTabMenuLayout.class.getSimpleName();
	static final boolean IS_DEBUG_LOG = false;

	public static final int ID_MENU_NONE = -1;
	public static final int ID_MENU_ARTIST = 1;
	public static final int ID_MENU_ALBUM = 2;
	public static final int ID_MENU_SONG = 3;
	public static final int ID_MENU_GENRE = 4;
	public static final int ID_MENU_PLAYLIST = 5;

	/**
	 * Ids of the paging buttons that getTabListInPage builds; MediaOnClickListener turns clicks on
	 * them into page changes instead of selections.
	 */
	public static final int ID_MENU_NEXT = 12;
	public static final int ID_MENU_PREVIOUS = 16;


	/**
	 * Stride for a page's start index. Two slots are taken off for each earlier page's buttons, so
	 * page 0 gets five tabs and each later page four.
	 */
	private static final int MAX_TAB_ITEM_COUNT = 6;
	/**
	 * Animation direction passed to bindTabItems; MOVE_NONE swaps pages at once without animating.
	 */
	private static final int MOVE_NONE = 0;
	private static final int MOVE_NEXT = 1;
	private static final int MOVE_PREV = 2;
	private View.OnClickListener mOnMenuItemClickListener = null;
	private MediaOnClickListener mOnClickListener = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Number of the latest request from setTabMenu; a reply carrying any other number is ignored.
	 */
	private long mRequestNo = 0L;
	/**
	 * False until the first non-empty bind after onOpen or onOpenInNoTabs; while false,
	 * bindTabItems fills mMenuLayout1 and selects and reports the first entry.
	 */
	private boolean mIsTabSetted = false;
	/**
	 * Set by setSearchMode when the mode really flips for a source with separate search tabs;
	 * bindTabItems reads it to choose or restore the selection and then clears it.
	 */
	private boolean mIsSeachModeChange = false;

	/**
	 * The two page containers are used in turn: the new page goes into the hidden one, and the
	 * other slides out and is emptied.
	 */
	private LinearLayout mMenuLayout1 = null;
	private LinearLayout mMenuLayout2 = null;

	/**
	 * Unfiltered tab list of the current source; mSelectIndex and mTabIndex are positions in this
	 * list, not in the filtered lists.
	 */
	private List<MediaTabItem> mTabList = null;
	/**
	 * Filtered copies built lazily by getCurrentTabList and dropped by updateMenuList and
	 * clearData, so they are rebuilt for the next source or login state.
	 */
	private List<MediaTabItem> mNomalTabList = null;
	private List<MediaTabItem> mSearchTabList = null;
	private View mSelectTab = null;
	/**
	 * Tab view selected in normal mode, kept while search mode is on so that leaving search can
	 * highlight it again.
	 */
	private View mNomalModeSelectTab = null;
	private int mSelectIndex = 0;
	private int mPageIndex = 0;
	/**
	 * Page shown before search mode was entered; updateMenuList returns to it when search mode is
	 * left.
	 */
	private int mNomalModePageIndex = 0;

	private MediaSourceItem mCurrentSourceItem = null;
	private boolean mSearchMode = false;

	/**
	 * Pending icon downloads: the request number maps to the tab item, and the tab item maps to
	 * the icon view that should show the result.
	 */
	private Map<Long, MediaTabItem> mTabIconUrlMap = null;
	private Map<MediaTabItem, UrlImageView> mTabIconViewMap = null;

	private boolean mIsAnonymousLogin = true;

	/**
	 * True while the incoming page's slide animation runs; dispatchTouchEvent drops every touch
	 * during that time.
	 */
	private boolean mIsAnimetionState = false;

	boolean mIsLastBrowse = false;

	/**
	 * List position of the last clicked tab, or of the tab nextTab advanced from;
	 * getSelectTabIndex returns it.
	 */
	int mTabIndex = 0;

	private int saveSelectIndex = 0;
	private int saveTabIndex = 0;
	/**
	 * Size of the filtered list seen by the last getTabListInPage call, in either mode; nextTab
	 * reads it in search mode.
	 */
	private int mSearchTabCnt = 0;

	/**
	 * One listener shared by every tab view; it reads the tab's MediaTabItem back from the view
	 * tag.
	 */
	private class MediaOnClickListener implements View.OnClickListener {

		private final String TAG = FixedMediaTabMenuLayout.TAG + "$" + MediaOnClickListener.class.getSimpleName();
		private final boolean IS_DEBUG_LOG = false;

		@Override
		public void onClick(View v) {
			// mTabIndex changes only when a tab list exists; indexOf gives -1 for an item that is
			// not in mTabList.
			if (FixedMediaTabMenuLayout.this.mTabList != null) {
				Object tag = v.getTag();
				if (tag instanceof MediaTabItem) {
					FixedMediaTabMenuLayout.this.mTabIndex = FixedMediaTabMenuLayout.this.mTabList.indexOf((MediaTabItem) tag);
				}
				Log.d(this.TAG, "mTabIndex[" + FixedMediaTabMenuLayout.this.mTabIndex + "]");
			}

			// The outer listener hears the click first, clicks on paging buttons included, before
			// this class pages or moves the highlight.
			if (FixedMediaTabMenuLayout.this.mOnMenuItemClickListener != null) {
				FixedMediaTabMenuLayout.this.mOnMenuItemClickListener.onClick(v);
			}

			int tabId = -1;
			Object tag = v.getTag();
			if (tag instanceof MediaTabItem) {
				tabId = ((MediaTabItem) tag).getTabId();
			}
			if (tabId == ID_MENU_NEXT) {
				changeMenuforNext();
			} else if (tabId == ID_MENU_PREVIOUS) {
				changeMenuforPrevious();
			} else {
				// The old highlight is cleared before the new view is marked, so that only one tab
				// shows the selected background.
				if (FixedMediaTabMenuLayout.this.mSelectTab != null) {
					ImageView iv = (ImageView) FixedMediaTabMenuLayout.this.mSelectTab.findViewById(R.id.media_img_music_list_left_menu_background);
					iv.setImageResource(R.color.media_colorless);
				}
				FixedMediaTabMenuLayout.this.mSelectTab = v;
				// A choice made in normal mode replaces the tab remembered for the return from
				// search mode.
				if (!FixedMediaTabMenuLayout.this.mSearchMode) {
					FixedMediaTabMenuLayout.this.mNomalModeSelectTab = null;
				}
				ImageView iv = (ImageView) FixedMediaTabMenuLayout.this.mSelectTab.findViewById(R.id.media_img_music_list_left_menu_background);
				iv.setImageResource(R.drawable.p3001_medialisttab);
				// With an empty list mSelectIndex keeps its value; otherwise it becomes the
				// clicked item's position in the unfiltered list.
				if (FixedMediaTabMenuLayout.this.mTabList != null && FixedMediaTabMenuLayout.this.mTabList.size() > 0) {
					FixedMediaTabMenuLayout.this.mSelectIndex = FixedMediaTabMenuLayout.this.mTabList.indexOf(tag);
				}
			}
		}

	}

	public FixedMediaTabMenuLayout(Context context) {
		super(context);
	}

	public FixedMediaTabMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedMediaTabMenuLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Inflater, click listener and the two page layouts are created here, so every method that
		// builds tabs depends on inflation having finished.
		mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOnClickListener = new MediaOnClickListener();
		mMenuLayout1 = (LinearLayout) findViewById(R.id.media_layout_left_menu1);
		mMenuLayout2 = (LinearLayout) findViewById(R.id.media_layout_left_menu2);

		// Touches that no tab consumes end here instead of passing to views behind the menu.
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	public interface OnMenuItemClickListener {
		public void onClick(View v);
	}

	/**
	 * Starts fresh: clearing mIsTabSetted makes the next non-empty bind fill mMenuLayout1 and then
	 * select and report the first entry of page 0.
	 */
	public void onOpen() {
		mIsLastBrowse = false;
		mIsTabSetted = false;
		mSelectTab = null;
		mNomalModeSelectTab = null;
		mIsSeachModeChange = false;
		mCurrentSourceItem = MediaSourceManager.getSelectedSource();
		updateMenuList();
	}

	/**
	 * Restores the tab stored in MediaUserManager without reporting a selection. mIsTabSetted is
	 * set before the rebuild, so bindTabItems takes its plain page branch and makes no first-tab
	 * selection or listener call.
	 */
	public void onOpenLastBrowse() {
		mIsLastBrowse = true;
		mIsTabSetted = true;
		mIsSeachModeChange = false;
		mCurrentSourceItem = MediaSourceManager.getSelectedSource();
		MediaTabItem tabItem = MediaUserManager.getInstance().getCurrentTabItem();

		updateMenuList();

		// updateMenuList hides both layouts, so bindTabItems has put the new page into
		// mMenuLayout1; that is why only this layout is scanned. Tabs are matched by name.
		LinearLayout layout = mMenuLayout1;
		String tabItemName = tabItem.getName();

		for (int iii = 0; iii < layout.getChildCount(); iii++)
		{
			View childView = layout.getChildAt(iii);
			MediaTabItem itemTemp = (MediaTabItem) childView.getTag();
			String childName = itemTemp.getName();

			if (null == childName)
			{
				continue;
			}

			if (childName.equals(tabItemName)) {
				mSelectTab = childView;
				ImageView iv = (ImageView) childView.findViewById(R.id.media_img_music_list_left_menu_background);
				if(iv != null) {
					iv.setImageResource(R.drawable.p3001_medialisttab);
					// Stop as soon as the saved tab is highlighted on page 0.
					return;
				}
			}
		}

		// Not on the current page: rebuild the page that holds the tab and highlight the tab there
		layout = mMenuLayout1;
		mMenuLayout1.setVisibility(View.GONE);
		// Page for list position i: page 0 holds 0 to 4 and page n holds 4n+1 to 4n+4, so i=5 or
		// i=8 gives (i-1)/4 = 1 and i=9 gives 2. A name that is not in the filtered list leaves
		// page 0.
		int pageNo = 0;
		List<MediaTabItem> currentTabList = getCurrentTabList();
		if ((currentTabList != null) && (tabItemName != null)) {
			for (int iii = 0; iii < currentTabList.size(); iii++) {
				if (tabItemName.equals(currentTabList.get(iii).getName())) {
					if (iii >= 5) {
						pageNo = (iii - 1) / 4;
					}
					break;
				}
			}
		}
		updateMenuList(pageNo);

		for (int iii = 0; iii < layout.getChildCount(); iii++)
		{
			View childView = layout.getChildAt(iii);
			MediaTabItem itemTemp = (MediaTabItem) childView.getTag();
			String childName = itemTemp.getName();

			if (null == childName)
			{
				continue;
			}

			if (childName.equals(tabItemName))
			{
				mSelectTab = childView;
				ImageView iv = (ImageView) childView.findViewById(R.id.media_img_music_list_left_menu_background);
				if(iv != null) {
					iv.setImageResource(R.drawable.p3001_medialisttab);
					invalidate();
				}
			}
		}
	}

	/**
	 * Empties both layouts without requesting tabs; mIsTabSetted is cleared, so a later bind
	 * starts again with first-tab selection.
	 */
	public void onOpenInNoTabs() {
		mIsLastBrowse = false;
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
	}

	/**
	 * Resets the source, the selection and the login state, and drops the filtered caches; the
	 * layouts and mTabList are left as they are.
	 */
	public void clearData() {
		mSelectIndex = 0;
		mCurrentSourceItem = null;
		mIsAnonymousLogin = true;

		mNomalTabList = null;
		mSearchTabList = null;
	}

	public void setAnonymousLogin(boolean isAnonymousLogin) {
		mIsAnonymousLogin = isAnonymousLogin;
	}

	/**
	 * Falls back to the first tab of page 0 when mTabList is null or mSelectIndex is out of range;
	 * it can return null if that page is empty.
	 */
	public MediaTabItem getSelectTabItem() {
		MediaTabItem tabItem = null;
		if (mTabList != null && mSelectIndex >= 0 && mTabList.size() > mSelectIndex) {
			tabItem = mTabList.get(mSelectIndex);
		}
		if (tabItem == null) {
			tabItem = getDefaultTabItem();
		}
		return tabItem;
	}

	public void setOnMenuItemClickListener(View.OnClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	/**
	 * Only "rdio" and YouTube sources keep separate search tabs, so only for them does a real
	 * change rebuild the menu; other sources just record the flag. Entering search saves
	 * mPageIndex, so leaving it returns to that page.
	 */
	public void setSearchMode(boolean enable) {
		boolean oldSearchMode = mSearchMode;
		mSearchMode = enable;
		if ((mCurrentSourceItem != null) && ((mCurrentSourceItem.equalsService("rdio")) || (YoutubeManager.isSelectedYoutube(mCurrentSourceItem)))) {
			if (oldSearchMode != mSearchMode) {
				mIsSeachModeChange = true;
				if (mSearchMode) {
					mNomalModePageIndex = mPageIndex;
				}
				updateMenuList();
			}
		}
	}

	/**
	 * Like setSearchMode, but mIsSeachModeChange is not set. The rebuild starts at page 0, and
	 * when tabs are already set bindTabItems neither selects the first tab nor calls the listener,
	 * which leaves the selection to the last-browse restore.
	 */
	public void setSearchModeAtLastBrowse(boolean enable) {
		boolean oldSearchMode = mSearchMode;
		mSearchMode = enable;

		if ((mCurrentSourceItem != null) && ((mCurrentSourceItem.equalsService("rdio")) || (YoutubeManager.isSelectedYoutube(mCurrentSourceItem)))) {
			if (oldSearchMode != mSearchMode) {
				if (mSearchMode) {
					mNomalModePageIndex = mPageIndex;
				}
				updateMenuList();
			}
		}
	}

	public boolean isSearchMode() {
		return mSearchMode;
	}

	/**
	 * Rebuilds the menu from the source's tab list. When no tabs are known it asks for them with
	 * setTabMenu, and the reply binds page 0. When mCurrentSourceItem is null, mTabList keeps its
	 * earlier value.
	 */
	private void updateMenuList() {
		if (mMenuLayout1 != null) {
			mMenuLayout1.removeAllViews();
			mMenuLayout1.setVisibility(View.GONE);
		}
		if (mMenuLayout2 != null) {
			mMenuLayout2.removeAllViews();
			mMenuLayout2.setVisibility(View.GONE);
		}
		mNomalTabList = null;
		mSearchTabList = null;
		if (mCurrentSourceItem != null) {
			mTabList = mCurrentSourceItem.getTabList();
		}
		mPageIndex = 0;
		if ((mTabList != null) && (mTabList.size() > 0)) {
			// Only a return from search mode goes back to the page shown before it; every other
			// rebuild starts at page 0.
			if (mIsSeachModeChange && (mSearchMode == false)) {
				mPageIndex = mNomalModePageIndex;
			}
			List<View> viewList = createViewList(getTabListInPage(mPageIndex));
			bindTabItems(viewList, MOVE_NONE);
		} else {
			setTabMenu();
		}
	}

	/**
	 * Like updateMenuList, but opens the given page and does not restore the page from before
	 * search mode.
	 */
	private void updateMenuList(int pageNo) {
		if (mMenuLayout1 != null) {
			mMenuLayout1.removeAllViews();
			mMenuLayout1.setVisibility(View.GONE);
		}
		if (mMenuLayout2 != null) {
			mMenuLayout2.removeAllViews();
			mMenuLayout2.setVisibility(View.GONE);
		}
		mNomalTabList = null;
		mSearchTabList = null;
		if (mCurrentSourceItem != null) {
			mTabList = mCurrentSourceItem.getTabList();
		}
		mPageIndex = pageNo;
		if ((mTabList != null) && (mTabList.size() > 0)) {
			List<View> viewList = createViewList(getTabListInPage(mPageIndex));
			bindTabItems(viewList, MOVE_NONE);
		} else {
			setTabMenu();
		}
	}

	/**
	 * Filters mTabList for the current mode and caches the result until updateMenuList or
	 * clearData drops it. "rdio" and "youtube" keep only searchable tabs in search mode and only
	 * non-searchable tabs otherwise. "stitcher" drops searchable tabs in both modes. "prnet",
	 * "radionomy" and "dashradio" hide History and Favorites for anonymous users. A null
	 * searchable flag counts as not searchable.
	 */
	private List<MediaTabItem> getCurrentTabList() {
		List<MediaTabItem> tabList = null;
		if (mSearchMode) {
			if (mSearchTabList == null) {
				if (mTabList == null) {
					return null;
				}
				mSearchTabList = new ArrayList<MediaTabItem>();

				// The service name comes from MediaSourceManager's selected source, not from
				// mCurrentSourceItem; names are compared ignoring case.
				MediaSourceItem sourceItem = MediaSourceManager.getSelectedSource();
				String serviceName = null;
				if (sourceItem != null) {
					serviceName = sourceItem.getServiceName();
				}
				for (MediaTabItem tabItem : mTabList) {
					if ((serviceName != null) && ((serviceName.equalsIgnoreCase("rdio")) || (serviceName.equalsIgnoreCase("youtube")))) {
						if (mSearchMode != Boolean.TRUE.equals(tabItem.isSearchable())) {
							continue;
						}
					}
					if ((serviceName != null) && (serviceName.equalsIgnoreCase("stitcher"))) {
						if (Boolean.TRUE.equals(tabItem.isSearchable())) {
							continue;
						}
					}
					if ((serviceName != null) && ((serviceName.equalsIgnoreCase("prnet")) || (serviceName.equalsIgnoreCase("radionomy")) || (serviceName.equalsIgnoreCase("dashradio")))) {
						// Anonymous users get no History or Favorites tab
						boolean showFlg = true;
						if (mIsAnonymousLogin) {
							String tabName = tabItem.getName();
							if (("History".equalsIgnoreCase(tabName)) || ("Favorites".equalsIgnoreCase(tabName))) {
								showFlg = false;
							} else {
								showFlg = true;
							}
						}
						if (!showFlg) {
							continue;
						}
					}
					mSearchTabList.add(tabItem);
				}
			}
			tabList = mSearchTabList;
		} else {
			if (mNomalTabList == null) {
				mNomalTabList = new ArrayList<MediaTabItem>();
				MediaSourceItem sourceItem = MediaSourceManager.getSelectedSource();
				String serviceName = null;
				if (sourceItem != null) {
					serviceName = sourceItem.getServiceName();
				}
				if (mTabList == null) {
					return null;
				}
				for (MediaTabItem tabItem : mTabList) {
					if ((serviceName != null) && (serviceName.equalsIgnoreCase("rdio"))) {
						if (mSearchMode != Boolean.TRUE.equals(tabItem.isSearchable())) {
							continue;
						}
					}
					if ((serviceName != null) && (serviceName.equalsIgnoreCase("youtube"))) {
						if (mSearchMode != Boolean.TRUE.equals(tabItem.isSearchable())) {
							continue;
						}
					}
					if ((serviceName != null) && (serviceName.equalsIgnoreCase("stitcher"))) {
						if (Boolean.TRUE.equals(tabItem.isSearchable())) {
							continue;
						}
					}
					if ((serviceName != null) && ((serviceName.equalsIgnoreCase("prnet")) || (serviceName.equalsIgnoreCase("radionomy")) || (serviceName.equalsIgnoreCase("dashradio")))) {
						// Anonymous users get no History or Favorites tab
						boolean showFlg = true;
						if (mIsAnonymousLogin) {
							String tabName = tabItem.getName();
							if (("History".equalsIgnoreCase(tabName)) || ("Favorites".equalsIgnoreCase(tabName))) {
								showFlg = false;
							} else {
								showFlg = true;
							}
						}
						if (!showFlg) {
							continue;
						}
					}
					mNomalTabList.add(tabItem);
				}
			}
			tabList = mNomalTabList;
		}

		return tabList;
	}

	/**
	 * Builds one page of at most six entries: tabs, then a previous button on later pages, then a
	 * next button while tabs remain. With 12 tabs, page 0 holds tabs 0 to 4 and next; page 1
	 * starts at 6-2+1=5 with tabs 5 to 8, previous and next; page 2 starts at 12-4+1=9 with tabs 9
	 * to 11 and previous.
	 */
	private List<MediaTabItem> getTabListInPage(int pageNo) {
		List<MediaTabItem> subList = new ArrayList<MediaTabItem>();

		List<MediaTabItem> tabList = getCurrentTabList();
		if (tabList != null) {
			// mSearchTabCnt is refreshed in both modes, not only in search mode.
			mSearchTabCnt = tabList.size();
		}

		if ((tabList != null) && (tabList.size() > 0)) {
			int startIndex = MAX_TAB_ITEM_COUNT * pageNo;
			// Later pages lose slots to the previous/next buttons of the pages before
			if (pageNo > 0) {
				startIndex = startIndex - ((pageNo) * 2) + 1;
			}
			int subIndex = startIndex;
			MediaTabItem menuName = null;

			// At most four tabs are taken here; page 0 gets a fifth in the slot that later pages
			// give to the previous button.
			while ((subList.size() < 4) && (tabList.size() > subIndex)) {
				menuName = tabList.get(subIndex);
				subList.add(menuName);
				subIndex++;
			}

			MediaTabItem menuNext = null;
			MediaTabItem menuPrevious = null;

			if (pageNo > 0) {
				menuPrevious = new MediaTabItem();
				menuPrevious.setTabId(ID_MENU_PREVIOUS);
				menuPrevious.setIconRecId(R.drawable.p3037_tabprevious_selector);
				subList.add(menuPrevious);
			} else {
				if (tabList.size() > subIndex) {
					menuName = tabList.get(subIndex);
					subList.add(menuName);
					subIndex++;
				}
			}

			// Show the last remaining tab itself instead of a next button
			if ((tabList.size() - 1) == subIndex) {
				// With exactly 6 tabs, subIndex is 5 after page 0's fifth tab, so tab 5 fills the
				// last slot and page 0 needs no next button.
				subList.add(tabList.get(subIndex));
			} else if (tabList.size() > subIndex) {
				menuNext = new MediaTabItem();
				menuNext.setTabId(ID_MENU_NEXT);
				menuNext.setIconRecId(R.drawable.p3036_tabnext_selector);
				subList.add(menuNext);
			}
		}

		return subList;
	}

	/**
	 * Called for a next-button click, and from nextTab after it meets a next button;
	 * getTabListInPage adds that button only while tabs remain.
	 */
	private void changeMenuforNext() {
		mPageIndex++;
		bindTabItems(createViewList(getTabListInPage(mPageIndex)), MOVE_NEXT);
	}

	/**
	 * Called for a previous-button click and from nextTab; the new page slides in from above.
	 */
	private void changeMenuforPrevious() {
		mPageIndex--;
		bindTabItems(createViewList(getTabListInPage(mPageIndex)), MOVE_PREV);
	}

	/**
	 * Asynchronous: a reply whose number differs from mRequestNo is dropped, so only the newest
	 * request can bind. An accepted list is also stored on the source item, which lets the next
	 * updateMenuList read it without a new request. Empty lists and errors leave the menu as it
	 * is.
	 */
	public void setTabMenu() {
		final MediaSourceItem sourceItem = mCurrentSourceItem;
		MediaManager.IMediaCallback callback = new MediaManager.IMediaCallback() {

			@Override
			public boolean onPostResult(long requestNo, int result, Object data) {
				if (mRequestNo == requestNo) {
					if (data instanceof ArrayList<?>) {
						List<MediaTabItem> tabList = (List<MediaTabItem>) data;
						if ((tabList.size() > 0) && (tabList.get(0) instanceof MediaTabItem)) {
							mTabList = (List<MediaTabItem>) tabList;
							sourceItem.setTabList(mTabList);
							mPageIndex = 0;
							bindTabItems(createViewList(getTabListInPage(mPageIndex)), MOVE_NONE);
						}
					}
				}
				return false;
			}

			@Override
			public void onError(long requestNo, int error) {}
		};
		mRequestNo = MediaManager.rquestTabItems(getContext(), sourceItem, callback);
	}

	/**
	 * Places a page of views and settles which one is highlighted. An empty list only marks tabs
	 * as set and leaves both layouts untouched. The target is mMenuLayout1 on the first bind or
	 * when mMenuLayout1 is not shown, and mMenuLayout2 otherwise.
	 */
	private void bindTabItems(List<View> tabList, int moveDir) {
		if (tabList == null || tabList.size() <= 0) {
			mIsTabSetted = true;
			return;
		}

		LinearLayout nextLayout;
		LinearLayout outLayout;
		if (!mIsTabSetted) {
			nextLayout = mMenuLayout1;
			outLayout = mMenuLayout2;
		} else if (mMenuLayout1.isShown()) {
			nextLayout = mMenuLayout2;
			outLayout = mMenuLayout1;
		} else {
			nextLayout = mMenuLayout1;
			outLayout = mMenuLayout2;
		}

		for (int iii = 0; iii < tabList.size(); iii++) {
			View view = tabList.get(iii);
			nextLayout.addView(view);
		}

		// First bind: select the first entry and report it to the listener as if it had been
		// clicked.
		if (!mIsTabSetted) {
			if (tabList.size() > 0) {
				mSelectTab = tabList.get(0);
				ImageView iv = (ImageView) mSelectTab.findViewById(R.id.media_img_music_list_left_menu_background);
				iv.setImageResource(R.drawable.p3001_medialisttab);
				if (mTabList != null && mTabList.size() > 0) {
					mSelectIndex = mTabList.indexOf(mSelectTab.getTag());
				}
				if (mOnMenuItemClickListener != null) {
					mOnMenuItemClickListener.onClick(mSelectTab);
				}
			}
		} else {
			// On entering search, remember the normal-mode tab and select the first search tab. On
			// leaving it, highlight the remembered tab again if it is on this page, or else report
			// the remembered view itself; with nothing remembered, select the first tab.
			if (mIsSeachModeChange) {
				if (mSearchMode) {
					if (mSelectTab != null) {
						mNomalModeSelectTab = mSelectTab;
					}
					mSelectTab = tabList.get(0);
					ImageView iv = (ImageView) mSelectTab
							.findViewById(R.id.media_img_music_list_left_menu_background);
					iv.setImageResource(R.drawable.p3001_medialisttab);
					if (mTabList != null && mTabList.size() > 0) {
						mSelectIndex = mTabList.indexOf(mSelectTab.getTag());
					}
					if (mOnMenuItemClickListener != null) {
						mOnMenuItemClickListener.onClick(mSelectTab);
					}
				} else {
					if (mNomalModeSelectTab != null) {
						if (mTabList != null && mTabList.size() > 0) {
							mSelectIndex = mTabList.indexOf(mNomalModeSelectTab.getTag());
						}
						for (View tab : tabList) {
							// Tags are compared by identity, so only the same MediaTabItem
							// instance matches.
							if (tab.getTag() == mNomalModeSelectTab.getTag()) {
								ImageView iv = (ImageView) tab
										.findViewById(R.id.media_img_music_list_left_menu_background);
								iv.setImageResource(R.drawable.p3001_medialisttab);
								mSelectTab = tab;
								mNomalModeSelectTab = null;
								break;
							}
						}
						// mNomalModeSelectTab is still set here only if its tab was not found on
						// this page; the listener then receives that older view.
						if (mOnMenuItemClickListener != null) {
							if (mNomalModeSelectTab == null) {
								mOnMenuItemClickListener.onClick(mSelectTab);
							} else {
								mOnMenuItemClickListener.onClick(mNomalModeSelectTab);
							}
						}
					} else {
						if (mSelectTab != null) {
							mNomalModeSelectTab = mSelectTab;
						}
						mSelectTab = tabList.get(0);
						ImageView iv = (ImageView) mSelectTab
								.findViewById(R.id.media_img_music_list_left_menu_background);
						iv.setImageResource(R.drawable.p3001_medialisttab);
						if (mTabList != null && mTabList.size() > 0) {
							mSelectIndex = mTabList.indexOf(mSelectTab.getTag());
						}
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onClick(mSelectTab);
						}
					}
				}
				mIsSeachModeChange = false;
			} else {
				// Plain page change: the highlight carries over to the new views if the selected
				// tab appears on this page, and the selection itself does not change.
				Log.d(TAG, "mNomalModeSelectTab[" + mNomalModeSelectTab + "] " + "mSelectTab" + mSelectTab + "]");
				if (mNomalModeSelectTab != null) {
					for (View tab : tabList) {
						if (tab.getTag() == mNomalModeSelectTab.getTag()) {
							ImageView iv = (ImageView) tab
									.findViewById(R.id.media_img_music_list_left_menu_background);
							iv.setImageResource(R.drawable.p3001_medialisttab);
							mSelectTab = tab;
							mNomalModeSelectTab = null;
							break;
						}
					}
				} else if (mSelectTab != null) {
					for (View tab : tabList) {
						if (tab.getTag() == mSelectTab.getTag()) {
							ImageView iv = (ImageView) tab
									.findViewById(R.id.media_img_music_list_left_menu_background);
							iv.setImageResource(R.drawable.p3001_medialisttab);
							mSelectTab = tab;
							break;
						}
					}
				}
			}
		}

		// For next, the old page slides up by the view height while the new page rises from below;
		// for previous it runs the other way. Both animations last 200 ms.
		if (moveDir != MOVE_NONE) {
			TranslateAnimation outAnimation = null;
			TranslateAnimation inAnimation = null;
			switch (moveDir) {
			case MOVE_NEXT:
				outAnimation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF,
						0.0f, TranslateAnimation.RELATIVE_TO_SELF,
						0.0f, TranslateAnimation.ABSOLUTE,
						0.0f, TranslateAnimation.ABSOLUTE, -getHeight());
				inAnimation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF,
						0.0f, TranslateAnimation.RELATIVE_TO_SELF,
						0.0f, TranslateAnimation.ABSOLUTE,
						getHeight(), TranslateAnimation.ABSOLUTE, 0.0f);
				break;
			case MOVE_PREV:
				outAnimation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF,
						0.0f, TranslateAnimation.RELATIVE_TO_SELF,
						0.0f, TranslateAnimation.ABSOLUTE,
						0.0f, TranslateAnimation.ABSOLUTE, getHeight());
				inAnimation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF,
						0.0f, TranslateAnimation.RELATIVE_TO_SELF,
						0.0f, TranslateAnimation.ABSOLUTE,
						-getHeight(), TranslateAnimation.ABSOLUTE,
						0.0f);
				break;
			}
			outAnimation.setDuration((long) 200);
			inAnimation.setDuration((long) 200);

			// The outgoing page is emptied only when its animation ends, so until then both
			// layouts hold children.
			outAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if (outLayout != null) {
						outLayout.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (outLayout != null) {
						outLayout.setVisibility(View.GONE);
						outLayout.removeAllViews();
					}
				}
			});
			inAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if (nextLayout != null) {
						nextLayout.setVisibility(View.VISIBLE);
					}
					mIsAnimetionState = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					mIsAnimetionState = false;
				}
			});
			outLayout.startAnimation(outAnimation);
			nextLayout.startAnimation(inAnimation);
			invalidate();
		} else {
			// Without animation the swap happens at once and the old page is emptied straight
			// away.
			nextLayout.setVisibility(View.VISIBLE);
			outLayout.setVisibility(View.GONE);
			outLayout.removeAllViews();
			invalidate();
		}
		// Set after every non-empty bind, so later binds use the alternating layout and keep the
		// current selection.
		mIsTabSetted = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Block touches while the page switch animation is running
		if (mIsAnimetionState) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private List<View> createViewList(List<MediaTabItem> subList) {
		List<View> viewList = new ArrayList<View>();
		if (subList != null) {
			for (MediaTabItem tab : subList) {
				View view = createTabView(tab);
				viewList.add(view);
			}
		}

		return viewList;
	}

	/**
	 * Icon order: bytes from getIcon are decoded first, then a resource id is used, then the
	 * "icon" URL is downloaded. A download also starts for a tab flagged as new even when an icon
	 * is already set.
	 */
	private View createTabView(MediaTabItem tabItem) {
		View view = null;
		if (tabItem != null) {
			view = mLayoutInflater.inflate(R.layout.media_music_list_left_menu_item_layout, this, false);
			boolean setIcon = false;
			byte[] iconData = tabItem.getIcon();
			if (iconData != null) {
				UrlImageView iv = (UrlImageView) view.findViewById(R.id.media_img_music_list_left_menu_icon);
				iv.setImageBitmap(BitmapFactory.decodeByteArray(iconData, 0, iconData.length));
				setIcon = true;
			} else {
				int icon = tabItem.getIconRecId();
				if (icon != 0) {
					UrlImageView iv = (UrlImageView) view.findViewById(R.id.media_img_music_list_left_menu_icon);
					iv.setImageResource(icon);
					setIcon = true;
				}
			}
			if (!setIcon || tabItem.isNewTab()) {
				String iconUrl = tabItem.getString("icon");
				if (!TextUtils.isEmpty(iconUrl)) {
					if (mTabIconUrlMap == null) {
						mTabIconUrlMap = new HashMap<Long, MediaTabItem>();
					}
					if (mTabIconViewMap == null) {
						mTabIconViewMap = new HashMap<MediaTabItem, UrlImageView>();
					}
					long reqNo = MediaHttpManager.execute(
							getContext(), iconUrl, new MediaHttpManager.HttpResponseListener() {

								@Override
								public void onResponse(long reqNo, MediaHttpManager.Result result) {
									// Only a 200 reply to a registered request is used. The bytes
									// are stored on the item as icon_data, the new flag is
									// cleared, and the image is drawn masked into the registered
									// view before the bitmap is recycled.
									if ((result != null) && (result.statusCode == 200)) {
										if ((result.entity != null) && (mTabIconUrlMap.containsKey(reqNo))) {
											MediaTabItem tabItem = mTabIconUrlMap.get(reqNo);
											tabItem.put("icon_data", result.entity);
											tabItem.setNewTab(false);
											if (mTabIconViewMap.containsKey(tabItem)) {
												UrlImageView iv = mTabIconViewMap.get(tabItem);
												Bitmap bmp = BitmapFactory.decodeByteArray(result.entity, 0, result.entity.length);
												if (bmp != null) {
													MediaIconUtil.setMaskedIcon120(getContext(), bmp, iv);
													bmp.recycle();
												}
											}
										}
									}
								}
							}
					);
					// The request is registered only when no icon was set here, so the reply for a
					// new tab that already shows an icon finds no entry and is skipped.
					if (!setIcon) {
						UrlImageView iv = (UrlImageView) view.findViewById(R.id.media_img_music_list_left_menu_icon);
						mTabIconUrlMap.put(reqNo, tabItem);
						mTabIconViewMap.put(tabItem, iv);
					}
				}
			}
			// The tag is the MediaTabItem that the click listener, bindTabItems and nextTab read
			// back.
			view.setOnClickListener(mOnClickListener);
			view.setTag(tabItem);
		}

		return view;
	}

	/**
	 * Stores mSelectIndex, a position in the unfiltered mTabList.
	 */
	public void saveSelectIndex() {
		MediaUserManager.getInstance().setLastSelectedTabIndex(mSelectIndex);
	}

	/**
	 * The value is also copied to mTabIndex, so getSelectTabIndex agrees with the restored
	 * selection.
	 */
	public void restoreSelectedIndex() {
		mSelectIndex = MediaUserManager.getInstance().getLastSelectedTabIndex();
		mTabIndex = mSelectIndex;
	}

	/**
	 * Reads page 0. With no tabs the list is empty and null is returned.
	 */
	public MediaTabItem getDefaultTabItem() {
		int tabIndex = 0;
		List<MediaTabItem> tabList = getTabListInPage(tabIndex);
		if ((tabList != null) && (tabList.size() > 0)) {
			return tabList.get(0);
		}
		return null;
	}

	public int getSelectTabIndex() {
		return mTabIndex;
	}

	/**
	 * Kept in fields only for a YouTube source; for any other source both save and restore do
	 * nothing.
	 */
	public void saveSelectIndexSearch() {
		if (YoutubeManager.isSelectedYoutube(mCurrentSourceItem)) {
			saveSelectIndex = mSelectIndex;
			saveTabIndex = mTabIndex;
		}
	}

	public void restoreSelectedIndexSearch() {
		if (YoutubeManager.isSelectedYoutube(mCurrentSourceItem)) {
			mSelectIndex = saveSelectIndex;
			mTabIndex = saveTabIndex;
		}
	}

	/**
	 * Moves the highlight to the tab after the one MediaUserManager reports as current, then
	 * reports the new view to the listener as a click. It pages forward at a next button, and
	 * after the last tab it goes back toward the first page.
	 */
	public void nextTab() {
		if ((mMenuLayout1 == null) || (mMenuLayout2 == null)) {
			return;
		}

		MediaTabItem nowTabItem = MediaUserManager.getInstance().getCurrentTabItem();
		String nowTabItemName = nowTabItem.getName();

		LinearLayout layout = null;

		int index;
		// The outgoing page is emptied after each swap, so a layout with children is the one
		// shown. index is the list position taken for its first child: 0 for mMenuLayout1, 5 for
		// mMenuLayout2.
		if (mMenuLayout1.getChildCount() != 0) {
			layout = mMenuLayout1;
			index = 0;
		} else {
			layout = mMenuLayout2;
			index = 5;
		}

		int selectIndex = -1;
		for (int iii = 0; iii < layout.getChildCount(); iii++) {
			View childView = layout.getChildAt(iii);
			MediaTabItem item = (MediaTabItem) childView.getTag();
			String childName = item.getName();
			if (childName != null && childName.equals(nowTabItemName)) {
				selectIndex = iii;
				break;
			}
		}

		// Nothing changes if the current tab is not on the visible page.
		if (-1 == selectIndex) {
			return;
		}

		if (mTabList == null) {
			return;
		}

		if (mSelectTab != null) {
			ImageView iv = (ImageView) mSelectTab.findViewById(R.id.media_img_music_list_left_menu_background);
			iv.setImageResource(R.color.media_colorless);
		}

		int searchTabCnt = 0;
		if (mSearchMode) {
			searchTabCnt = mSearchTabCnt;
		} else {
			searchTabCnt = mNomalTabList.size();
		}

		int listCnt;
		int tabIndex;
		tabIndex = 0;
		listCnt = searchTabCnt - 1;

		// Example: 8 tabs, page 0 shown, tab 4 current. listCnt is 7, which is more than 4, and
		// child 5 is the next button, so page 1 (tabs 5 to 7 and previous) is bound into the other
		// layout and its first child, tab 5, is chosen.
		if (listCnt > (selectIndex + index)) {
			int nextIndex = selectIndex + 1;
			View nextView = layout.getChildAt(nextIndex);
			// The previous button is skipped; a next button pages forward and the first tab of
			// the new page is selected.
			if ((nextView != null) && (((MediaTabItem) nextView.getTag()).getTabId() == ID_MENU_PREVIOUS)) {
				nextIndex++;
				nextView = layout.getChildAt(nextIndex);
			}
			if (nextView == null) {
				// Past the last tab: wrap around to the first page
				if (mPageIndex > 0) {
					mPageIndex = 0;
					bindTabItems(createViewList(getTabListInPage(mPageIndex)), MOVE_PREV);
					// bindTabItems filled the other layout, so the target switches to it, and
					// tabIndex stays 0 to pick that page's first child.
					layout = (layout == mMenuLayout1) ? mMenuLayout2 : mMenuLayout1;
				}
			} else if (((MediaTabItem) nextView.getTag()).getTabId() == ID_MENU_NEXT) {
				changeMenuforNext();
				layout = (layout == mMenuLayout1) ? mMenuLayout2 : mMenuLayout1;
			} else {
				tabIndex = nextIndex;
			}
		} else {
			// Past the last tab: wrap around to the first page
			if (index > 0) {
				changeMenuforPrevious();
				layout = mMenuLayout1;
			}
		}

		// mTabIndex takes the position of the tab that was current when the call began.
		mTabIndex = mTabList.indexOf(nowTabItem);
		View targetView = layout.getChildAt(tabIndex);
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onClick(targetView);
		}

		mSelectTab = targetView;
		ImageView iv = (ImageView) mSelectTab.findViewById(R.id.media_img_music_list_left_menu_background);
		iv.setImageResource(R.drawable.p3001_medialisttab);

		Object obj = targetView.getTag();
		if (mTabList != null && mTabList.size() > 0) {
			mSelectIndex = mTabList.indexOf(obj);
		}
	}

}
