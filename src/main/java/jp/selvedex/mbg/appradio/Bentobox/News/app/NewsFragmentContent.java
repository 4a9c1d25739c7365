package jp.selvedex.mbg.appradio.Bentobox.News.app;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.News.NewsFragment;
import jp.selvedex.mbg.appradio.Bentobox.News.callback.NewsFragmentListner;
import jp.selvedex.mbg.appradio.Bentobox.News.callback.NewsTtsListner;
import jp.selvedex.mbg.appradio.Bentobox.News.callback.NewsTtsTaskListner;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsData;
import jp.selvedex.mbg.appradio.Bentobox.News.widget.NewsFeedlyFragmentFullLinearLayout;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.LoopViewPager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * General content of News Fragment
 */
public abstract class NewsFragmentContent extends BaseFragment implements View.OnClickListener , NewsFragment.NewsTimerListner,NewsTtsListner{
	private static final String TAG = NewsFragmentContent.class.getSimpleName();
	private static final Log mLog = Log.getLog(TAG);
	private NewsFragmentListner mNewsFragmentListner = null;
	
	/**
	 * These are the direction codes for goPage. Any value other than GO_PAGE_RIGHT pages left.
	 */
	public static final int GO_PAGE_LEFT = 0x00;
	public static final int GO_PAGE_RIGHT = 0x01;

	public NewsFragmentContent(){};
	
	/**
	 * Both the news and the weather page index start from the same count, so the two pagers open
	 * on the same page.
	 */
	public NewsFragmentContent(int pageCount){
		mCurrentPageIndex = pageCount;
		mCurrentWeatherPageIndex = pageCount;
	};
	
	private View mRootLayout;
	/** News fragment event listener */
	private NewsTtsTaskListner mListener = null;

	public void onActivityCreated(Bundle savedInstanceState) {
		Log.getLog(TAG).d("onActivityCreated:START ");
		super.onActivityCreated(savedInstanceState);
		Log.getLog(TAG).d("onActivityCreated:END ");
	}

	/**
	 * Runs Resume lifecycle event
	 */
	@Override
	public void onResume() {
		mLog.d("onResume start");
		super.onResume();
		// The fragment is bound on the first resume and again whenever its view was recreated.
		// Otherwise later resumes reuse the bound views and do not call bindView again.
		if (null == mRootLayout || mRootLayout != getView().findViewById(R.id.news_root)) {
			// Init of this fragment
			init();
		}
		
		// This pushes the stored weather index to the TTS task listener again after resume. It is
		// skipped when no listener is attached.
		if(mListener !=null){
			setCurrentWeatherPageIndex(mCurrentWeatherPageIndex);
		}
		mLog.d("onResume end");
	}

	/**
	 * Runs Destroy lifecycle event
	 */
	@Override
	public void onDestroy() {
		mLog.d("onDestroy:START ");
		super.onDestroy();
		// The stored weather index is sent once more as the fragment is destroyed. It reaches the
		// listener only if one is still attached.
		setCurrentWeatherPageIndex(mCurrentWeatherPageIndex);
		mLog.d("onDestroy:END ");
	}

	@Override
	public final Animator onCreateAnimator(int Transit,boolean Animator,int inAnim){
		mLog.d("onCreateAnimator:START ");
		Animator animator = super.onCreateAnimator(Transit,Animator,inAnim);
		if(Transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN){
			if(Animator){
				animator = AnimatorInflater.loadAnimator(getActivity(), android.R.animator.fade_in);
			}else {
				animator = AnimatorInflater.loadAnimator(getActivity(), android.R.animator.fade_out);
			}
		}else if(Transit == FragmentTransaction.TRANSIT_FRAGMENT_FADE){
			if(Animator){
				animator = AnimatorInflater.loadAnimator(getActivity(), android.R.animator.fade_in);
			}else {
				animator = AnimatorInflater.loadAnimator(getActivity(), android.R.animator.fade_out);
			}
		}
		mLog.d("onCreateAnimator:END ");
		return animator;
	}
	
    /**
     * This returns false when no TTS task listener is attached, so goPage then skips restarting
     * speech.
     */
    @Override
    public boolean isTtsStarting() {
    	if(mListener != null){
    		return mListener.isTtsStarting();
    	}
    	return false;
    }

	@Override
	public void onPlayTts(NewsData data,boolean isAuto) {
		Log.getLog(TAG).d("onPlayTts:START ");
		if(mListener != null){
			mListener.onPlayTts(data,isAuto);
		}
		Log.getLog(TAG).d("onPlayTts:END ");
	}

	@Override
	public void onStopTts() {
		Log.getLog(TAG).d("onStopTts:START ");
		if(mListener != null){
			mListener.onStopTts();
		}
		Log.getLog(TAG).d("onStopTts:END ");
	}

	protected void setTtsPageCounter(int position){
		Log.getLog(TAG).d("initTtsPageCounter:START ");
		if(mListener != null){
			mListener.setTtsPageCounter(position);
		}
		Log.getLog(TAG).d("initTtsPageCounter:END ");
	}
    
	/**
	 * Initialize of this fragment
	 */
	private void init() {
		mLog.d("init start");
		// getView() is non-null here because onResume runs after the view exists. The layout must
		// contain R.id.news_root, or bindView receives null.
		mRootLayout = getView().findViewById(R.id.news_root);
		bindView(mRootLayout);
		mLog.d("init end");
	}

	/**
	 * Binds Event to all view of this fragment
	 * 
	 * @param view
	 *            this fragment view
	 */
	public abstract void bindView(View view);

	/**
	 * Unbinds Event to all view of this fragment
	 */
	public abstract void unbindLayout();

	public boolean onCornerMenuEvent(View v , int event) {
		return false;
	}
	
	
	/**
	 * Gets News fragment
	 * 
	 * @return News fragment
	 */
	public NewsFragment getNewsFragment() {
		// The cast runs before the instanceof check, so the check only filters out null. The
		// method returns null when nothing is registered under home_frag_news.
		NewsFragment newsfragment = (NewsFragment) getFragmentManager().findFragmentById(R.id.home_frag_news);
		if (newsfragment instanceof NewsFragment) {
			Log.getLog(TAG).e("getNewsFragment is valid");
			return newsfragment;
		}
		Log.getLog(TAG).e("getNewsFragment is invalid");
		return null;
	}

	/**
	 * Sets News Fragment Event Listener
	 * 
	 * @param listener
	 *            News Fragment Event Listener
	 */
	public void setNewsFragmentListner(NewsFragmentListner listener) {
		this.mNewsFragmentListner = listener;
	}
	
	/**
	 * Gets root View of this Fragment
	 * 
	 * @return root View of this Fragment
	 */
	public View getRootView() {
		return mRootLayout;
	}

	/**
	 * Calls {@see NewsFragmentListener onChangeFragment} method if list item is
	 * clicked
	 * 
	 * @param type
	 *            menu type
	 * @param animationType animation
	 */
	protected void onChangeFragment(final int type, final int animationType) {
		if (null != mNewsFragmentListner) {
			mNewsFragmentListner.onChangeFragment(type, animationType);
		}
	}
	
	/**
	 * Calls {@see NewsFragmentListener onOpenSourceSelect} method
	 */
	protected void onOpenSourceSelect() {
		if (null != mNewsFragmentListner) {
			mNewsFragmentListner.onOpenSourceSelect();
		}

	}

	/**
	 * Calls {@see NewsFragmentListener onCloseSourceSelect} method
	 */
	protected void onCloseSourceSelect() {
		if (null != mNewsFragmentListner) {
			mNewsFragmentListner.onCloseSourceSelect();
		}
	}
	
	
	/**
	 * Close a source select layout
	 */
	protected void doCloseSourceSelect() {
		FragmentManager fm = getFragmentManager();
    	if (null != fm) {
    		// This pops back-stack entries up to and including the one named by this tag. It does
    		// nothing while the fragment is detached and fm is null.
    		fm.popBackStack(getString(R.string.news_source_select_fragment_tag),FragmentManager.POP_BACK_STACK_INCLUSIVE);
    	}

	}

	/**
	 * Start Animation for opening menu
	 */
	protected void onOpenNewsMenu() {
		if (null != mNewsFragmentListner) {
			mNewsFragmentListner.onOpenNewsMenu();
		}
	}
	
	/**
	 * Frag SML up
	 */
	protected void onOpenNewsMenuFlag(boolean isCornerMenu) {
		if (null != mNewsFragmentListner) {
			mNewsFragmentListner.OpenNewsMenuCenterFlag(isCornerMenu);
		}
	}

	/**
	 * Start Animation for closing menu
	 */
	protected void onCloseNewsMenu() {
		if (null != mNewsFragmentListner) {
			mNewsFragmentListner.onCloseNewsMenu();
		}
	}

	/**
	 * Calls {@see NewsFragmentListener onError} method if error is occurred
	 * 
	 * @param type
	 *            Error Type
	 */
	protected void onError(final int type) {
		if (null != mNewsFragmentListner) {
			mNewsFragmentListner.onError(type);
		}
	}

	/**
	 * Checks the valid data updated by {@see isAutoUpdate}
	 * 
	 * @return true if the valid data updated by {@see isAutoUpdate}
	 */
	protected boolean isAutoUpdate() {
		if (null != mNewsFragmentListner) {
			return mNewsFragmentListner.isAutoUpdate();
		}
		return false;
	}

	/**
	 * Checks of news loading status by {@see LoaderStatus}
	 * 
	 * @return current news loading status
	 * @see LoaderStatus
	 */
	protected NewsFragment.LoaderStatus isLoaderStatus() {
		if (null != mNewsFragmentListner) {
			return mNewsFragmentListner.isLoaderStatus();
		}
		return NewsFragment.LoaderStatus.NONE;
	}

	/**
	 * Initialize News Contents
	 */
	public abstract void initNewsFragment();

	/**
	 * Checks to displaying of news source select layout
	 * 
	 * @return true if news source select layout is displayed
	 */
	protected boolean isSourceSelectShowing() {

		FragmentManager fm = getFragmentManager();
		// Pending commits are flushed first, so a source-select fragment added just before this
		// call is already found by tag. This call must run on the main thread.
		fm.executePendingTransactions();
		// The full fragment must be added with its class simple name as tag, or this check reports
		// false.
		Fragment f = fm.findFragmentByTag(NewsFragmentContentFull.class.getSimpleName());
		if (f == null) {
			return false;
		}
		return true;
	}

	/**
	 * Changes a button state of all news contents fragment
	 * 
	 * @param playing
	 *            play status
	 */
	public void changeAllPlayAndStopButton(boolean playing) {
		mLog.d("changeAllPlayAndStopButton start");
		mLog.d("changeAllPlayAndStopButton end");
	}

	/**
	 * Hook for subclasses; does nothing by default
	 */
	public void updateStartNews() {
	};

	/**
	 * Set the News TTS Task listener
	 * 
	 * @param listner
	 *            Listener
	 */
	public void setNewsTtsTaskListener(NewsTtsTaskListner listner) {
		this.mListener = listner;
	}

	public void onNewsUpdated(){
		
	}

	/**
	 * With no listener, every TTS delegation here does nothing, and isTtsStarting returns false.
	 */
	public void removeNewsTtsTaskListener() {
		this.mListener = null;
	}

	
	public abstract int getShowPageCount();
	
	/**
	 * News timer Start
	 * 
	 * @param duration
	 *            interval
	 */
	public void setTimerTasks(long duration) {
		if (mListener != null) {
			mListener.setTimerTasks(duration);
		}
	}

	/**
	 * Cancels all news timer tasks
	 */
	public void cancelTimerAllTasks() {
		if (mListener != null) {
			mListener.cancelTimerAllTasks();
		}
	}

	public void setWeatherTimerTasks(long duration){
		if (null != mNewsFragmentListner) {
			mNewsFragmentListner.setWeatherTimerTasks(duration);
		}
	}

	public void cancelWeatherTimerAllTasks(){
		if (null != mNewsFragmentListner) {
			mNewsFragmentListner.cancelWeatherTimerTasks();
		}
	}


	// NewsContentの表示中のページINDEX
	protected int mCurrentPageIndex = 0;

	
	/**
	 * NEWS Timerへ表示ページIndexを指定する
	 */
	public void setCurrentShowPageIndex(int index) {
		if (null != mListener) {
			mListener.setCurrentShowPageIndex(index);
		}
	}

	protected abstract LoopViewPager getViewPager();
	
	public int getCurrentPageIndex() {
		return mCurrentPageIndex;
	}

	/**
	 * This updates the local index and the listener together. setCurrentShowPageIndex only informs
	 * the listener.
	 */
	public void setCurrentPageIndex(int pageIndex) {
		mCurrentPageIndex = pageIndex;
		if (null != mListener) {
			mListener.setCurrentShowPageIndex(pageIndex);
		}
	}

	public void changePagesFullFragment() {
		if (null != mNewsFragmentListner) {
			mNewsFragmentListner.onChangePagesFullFragment();
		}
	}

	// WeatherContentの表示中のページINDEX
	protected int mCurrentWeatherPageIndex = 0;

	public int getCurrentWeatherPageIndex(){
		return mCurrentWeatherPageIndex;	
	}
	
	public void setCurrentWeatherPageIndex(int pageIndex) {
		mCurrentWeatherPageIndex = pageIndex;
		if (null != mListener) {
			mListener.setCurrentWeatherShowPageIndex(pageIndex);
		}
	}

	//NewsContent時にページの送りを行ったときの処理を行う
	public void goPage(int page){
		// The TTS counter reset and the full-fragment notice run before the pager check, so they
		// happen even when there is no pager.
		int newpage;
		setTtsPageCounter(0);
		changePagesFullFragment();
		final LoopViewPager mPager = getViewPager();
		if(mPager == null){
			return;
		}
		// Paging wraps around. With 5 items, right from 4 goes to 0 and left from 0 goes to 4.
		// With no adapter Count is 0, so any step lands on page 0.
		if(page == GO_PAGE_RIGHT){
			newpage = mPager.getCurrentItem()+1;
			int Count = 0;
			if(mPager.getAdapter()!=null){
				Count = mPager.getAdapter().getCount()-1;
			}
			if(newpage > Count){
				newpage = 0;
			}
			mPager.setCurrentItem(newpage , true);
			setCurrentPageIndex(newpage);
		}else{
			newpage = mPager.getCurrentItem()-1;
			int Count = 0;
			if(mPager.getAdapter()!=null){
				Count = mPager.getAdapter().getCount()-1;
			}
			if(newpage < 0){
				newpage = Count;
			}
			mPager.setCurrentItem(newpage,true);
			setCurrentPageIndex(newpage);
		}
		
		if(isTtsStarting()){
			// This value is read after setCurrentItem, so it is the new page.
			final int currentItem = mPager.getCurrentItem();
			if(mPager.getChildCount() > 0){
				// In the full layout, only the pager child whose getPosition matches the new page
				// starts speaking. Children of other types are skipped.
				if(this instanceof NewsFeedlyFragmentContentFull){
					for(int i = 0; i < mPager.getChildCount();i++){
						View child = mPager.getChildAt(i);
						if(child instanceof NewsFeedlyFragmentFullLinearLayout){
							NewsFeedlyFragmentFullLinearLayout mChildView = (NewsFeedlyFragmentFullLinearLayout) child;
							if(mChildView.getPosition() == currentItem){
								mChildView.onPlayTts();
							}
						}
					}
				}else if(this instanceof NewsFeedlyFragmentContentLarge){
					NewsFeedlyFragmentContentLarge mLayout = (NewsFeedlyFragmentContentLarge) this;
					mLayout.startTts();
				}else if(this instanceof NewsFeedlyFragmentContentMiddle){
					NewsFeedlyFragmentContentMiddle mLayout = (NewsFeedlyFragmentContentMiddle) this;
					mLayout.startTts();
				}else if(this instanceof NewsFeedlyFragmentContentSmall){
					NewsFeedlyFragmentContentSmall mLayout = (NewsFeedlyFragmentContentSmall) this;
					mLayout.startTts();
				}

			}
		}
	}
	
	/**
	 * This is a no-op by default. goPage calls the override of the sized subclasses through a
	 * cast.
	 */
	public void startTts(){}
}
