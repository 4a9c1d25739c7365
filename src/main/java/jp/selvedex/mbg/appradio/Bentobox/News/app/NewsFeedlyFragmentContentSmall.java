/*
 * Shows the Feedly news list as a carousel in the small layout, with a plain no-data panel when
 * there are no items. bindView reads the pager and the panel from the view it is given and starts
 * with the panel visible. onResume sets a flag, and before it is set, data changes and page ticks
 * are ignored. Each data change rebuilds the pager adapter, with one
 * NewsFeedlyFragmentContentSmallPageItem per news item, and then refreshes the new-item badge.
 * startTts reads out the item on the current page.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsData;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsDataList;
import jp.selvedex.mbg.appradio.Bentobox.News.widget.NewNumberView;
import jp.selvedex.mbg.appradio.Bentobox.News.widget.NewsFragmentPagerAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.LoopViewPager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class NewsFeedlyFragmentContentSmall extends NewsFragmentContent {
    private static final String TAG = "NewsFeedlyFragmentContentSmall";
    private static final Log mLog = Log.getLog(TAG);
    /**
     * Null until bindView; getShowPageCount and startTts check it, while onPageChanged and
     * updatePager expect it to be set.
     */
    private LoopViewPager mNewsViewPager = null;
    /**
     * Visible instead of the pager while the list is null or empty.
     */
    private LinearLayout mNoDataLayout = null;

    /**
     * Set in onResume and never reset here. It makes onChangeData and onPageChanged drop calls
     * that come before the first resume.
     */
    private boolean mInitialized = false;
    /**
     * Holds the most recent adapter built by updatePager.
     */
    NewsFragmentPagerAdapter<NewsData> mAdapter = null;

    public NewsFeedlyFragmentContentSmall(){
    }
    /**
     * The same starting page goes into both inherited index fields.
     */
    public void setParam(int page){
        mLog.d("setParam start");
        mCurrentPageIndex = page;
        mCurrentWeatherPageIndex  = page;
        mLog.d("setParam end");
    }
    @Override
    public int getShowPageCount() {
        // Reports 0 before bindView or after an empty list has removed the adapter.
        if(mNewsViewPager == null || mNewsViewPager.getAdapter() == null){
            return 0;
        }
        return mNewsViewPager.getAdapter().getCount();
    }
    @Override
    public void bindView(View view){
        mLog.d("bindView start");
        unbindLayout();
        // Unlike bindView in the middle carousel, this one searches the view passed in, so it does
        // not depend on getView().
        mNewsViewPager = (LoopViewPager) view.findViewById(R.id.news_feedly_pager);
        // With dragging disabled, pages change only through setCurrentItem.
        mNewsViewPager.setDragEnabled(false);
        mNoDataLayout = (LinearLayout)view.findViewById(R.id.news_feedly_no_data);

        // Stays in the no-data state until updatePager receives items.
        mNewsViewPager.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);

        mLog.d("bindView end");
    }
    @Override
    public void unbindLayout() {
        mLog.d("unbindLayout start");
        mLog.d("unbindLayout end");
    }
    @Override
    public void initNewsFragment() {}
    @Override
    public void onChangeSetting(ArrayList<Integer> settingInfo, NewsManager newsDataSource) {}
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mLog.d("onCreateView:START ");
        // Not attached here; the fragment framework adds the returned view to the container.
        View v = inflater.inflate(R.layout.news_feedly_small_layout, container, false);
        mLog.d("onCreateView:END ");
        return v;
    }
    @Override
    public final void onResume() {
        mLog.d("onResume:START ");
        super.onResume();

        // Marks the fragment ready for onChangeData and onPageChanged.
        mInitialized = true;
        mLog.d("onResume:END ");
    }
    @Override
    public final void onDestroy() {
        mLog.d("onDestroy:START ");
        super.onDestroy();
        mLog.d("onDestroy:END ");
    }

    @Override
    public void onClick(View view) {
        mLog.d("onClick start");
        view.getId();
        mLog.d("onClick end");
    }
    @Override
    public final void onChangeData(NewsManager newsDataSource, int page, boolean update) {
        mLog.d("onChangeData:START ");
        // Updates sent before the first resume are lost, not kept for later.
        if(!mInitialized){
            mLog.d("onChangeData:END  no Initialized ");
            return;
        }
        updatePager(newsDataSource.getNewsInfo(), page);
        // Refreshes the badge even when the list turned out empty.
        onNewsUpdated();
    }
    @Override
    public final void onPageChanged(int page){
        mLog.d("onTimeOut:START ");
        if(!mInitialized){
            mLog.d("onTimeOut:END no Initialized ");
            return;
        }

        // Skips the tick when the pager is hidden, as in the no-data state, or not on screen.
        if(!mNewsViewPager.isShown()){
            mLog.d("onTimeOut:END no news ");
            return;
        }

        setCurrentPageIndex(page);
        // Animated move to the page, in contrast to the instant jump after a rebuild.
        mNewsViewPager.setCurrentItem(page,true);
        mLog.d("onTimeOut:END ");
    }
    private void updatePager(NewsDataList DataList, int page) {
        mLog.d("updatePager:START ");
        // For a null or empty list, the adapter is removed, so the page count becomes 0 and
        // startTts does nothing. Unlike the middle carousel, this path does not load a banner.
        if(DataList == null || DataList.size()<=0){
            mNewsViewPager.setAdapter(null);
            mNewsViewPager.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            mLog.d("updatePager:END no news ");
            return;
        }
        // The pager is shown before its new adapter is attached.
        mNewsViewPager.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);
        // Builds a fresh adapter every call; each page fragment gets the item at its own index
        // through getData(i).
        mAdapter =  new NewsFragmentPagerAdapter<NewsData>(getFragmentManager(), DataList) {
            @Override
            public Fragment getItem(int i) {
                NewsFeedlyFragmentContentSmallPageItem instance = new NewsFeedlyFragmentContentSmallPageItem();
                instance.setParam(getData(i));
                return instance;
            }
        };
        // Adapter callbacks are routed back to this fragment.
        mAdapter.setListener(this);
        mNewsViewPager.setAdapter(mAdapter);
        // Jumps without animation. Page 0 with a four-item list shows the first item.
        mNewsViewPager.setCurrentItem(page,false);
        mNewsViewPager.getAdapter().notifyDataSetChanged();
        mLog.d("updatePager:END ");
    }
    @Override
    public void startTts(){
        // Guards against running before bindView or while there is no list.
        if(mNewsViewPager != null && mNewsViewPager.getAdapter() != null) {
            // Reads out the item at the pager's current index.
            onPlayTts(((NewsFragmentPagerAdapter<NewsData>) mNewsViewPager.getAdapter()).getData(mNewsViewPager.getCurrentItem()),true);
        }
    }

    @Override
    protected LoopViewPager getViewPager() {
        // Lets the base class reach this pager.
        return mNewsViewPager;
    }

    @Override
    public void onNewsUpdated()
    {
        // Nothing happens when the fragment has no view yet, or no longer has one.
        View view = getView();
        if(view != null)
        {
            View numberView = view.findViewById(R.id.news_feedly_new_number);

            // If the view is a NewNumberView, then update the number view
            if(numberView instanceof NewNumberView)
            {
                // Get the news manager instance
                NewsManager mNewsDataSource = NewsManager.getInstance(getContext());

                // If the manager is missing, the badge shows 0 and is hidden.
                if(mNewsDataSource != null)
                {
                    // A count of 5 shows "5" and makes the badge visible; 0 hides it.
                    int updated = mNewsDataSource.getUpdatedNewsCount();
                    ((NewNumberView)numberView).setNumber(updated);

                    if(updated > 0) {
                        numberView.setVisibility(View.VISIBLE);
                    }
                    else{
                        numberView.setVisibility(View.GONE);
                    }
                }
                else {
                    ((NewNumberView)numberView).setNumber(0);
                    numberView.setVisibility(View.GONE);
                }
            }
        }
    }
}
