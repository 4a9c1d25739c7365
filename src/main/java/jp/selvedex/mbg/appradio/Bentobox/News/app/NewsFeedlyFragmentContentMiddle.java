/*
 * Shows the Feedly news list as a page-by-page carousel in the middle-sized layout, and swaps in a
 * no-data panel with the service banner when the list is empty. onCreateView inflates the layout,
 * and bindView then finds the pager and the panel and starts in the no-data state. Until onResume
 * sets the initialized flag, onChangeData and onPageChanged return without touching any view.
 * After that, onChangeData builds a fresh pager adapter whose pages are
 * NewsFeedlyFragmentContentMiddlePageItem fragments, one per news item, and then refreshes the
 * new-item badge. startTts reads out the item on the page currently shown.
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
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/*
 * This class is used to define News Fragment layout
 */
public class NewsFeedlyFragmentContentMiddle extends NewsFragmentContent {
    private static final String TAG = "NewsFeedlyFragmentContentMiddle";
    private static final Log mLog = Log.getLog(TAG);
    /**
     * Found in bindView and null before it; getShowPageCount and startTts check for null, but
     * onPageChanged and updatePager assume bindView has already run.
     */
    private LoopViewPager mNewsViewPager = null; // feedly news view PAGER
    /**
     * Shown in place of the pager whenever the news list is null or empty.
     */
    private LinearLayout mNoDataLayout = null;  // no data label show layout

    /**
     * Set in onResume and never cleared in this class. It gates data and page changes so they are
     * dropped, not queued, before the first resume.
     */
    private boolean mInitialized = false;
    /**
     * Replaced on each non-empty data change; the empty-list path detaches it from the pager but
     * leaves this field pointing at the old adapter.
     */
    NewsFragmentPagerAdapter<NewsData> mAdapter = null;

    public NewsFeedlyFragmentContentMiddle(){
    }

    /**
     * Both inherited indices get the same starting page.
     */
    public void setParam(int page){
        mLog.d("setParam start");
        mCurrentPageIndex = page;
        mCurrentWeatherPageIndex  = page;
        mLog.d("setParam end");
    }
    // get pager item count
    @Override
    public int getShowPageCount() {
        // Returns 0 before bindView and also after an empty list, because updatePager then sets
        // the adapter to null.
        if(mNewsViewPager == null || mNewsViewPager.getAdapter() == null){
            return 0;
        }
        return mNewsViewPager.getAdapter().getCount();
    }
    // do view part(find resource ID)
    @Override
    public void bindView(View view){
        mLog.d("bindView start");
        unbindLayout();
        // Both lookups go through getView() rather than the view argument, so they only work once
        // onCreateView has returned the fragment's root view.
        mNewsViewPager = (LoopViewPager) getView().findViewById(R.id.news_feedly_pager);
        mNoDataLayout = (LinearLayout)getView().findViewById(R.id.news_feedly_no_data);
        // With dragging off, the page moves only through setCurrentItem calls in onPageChanged and
        // updatePager.
        mNewsViewPager.setDragEnabled(false);

        // Starts in the no-data state; only a non-empty list passed to updatePager makes the pager
        // visible.
        mNewsViewPager.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);

        mLog.d("bindView end");
    }
    // take view part off
    @Override
    public void unbindLayout() {
        mLog.d("unbindLayout start");
        mLog.d("unbindLayout end");
    }

    @Override
    public void initNewsFragment() {}
    @Override
    public void onChangeSetting(ArrayList<Integer> settingInfo, NewsManager newsDataSource) {}
    /*
     * Function : onCreateView
     * Parameter : LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
     * Return : View
     * Remark : according to res  create layout and return view
     * */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mLog.d("onCreateView:START ");
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.news_feedly_middle_layout, container, false);
        mLog.d("onCreateView:END ");
        return v;
    }
    @Override
    public final void onResume() {
        mLog.d("onResume:START ");
        super.onResume();

        // From here on, onChangeData and onPageChanged do real work.
        mInitialized = true;
        mLog.d("onResume:END ");
    }
    // Function : onDestroy do something when onDestroy
    @Override
    public final void onDestroy() {
        mLog.d("onDestroy:START ");
        super.onDestroy();
        mLog.d("onDestroy:END ");
    }

    /*
     * Function : onClick
     * Parameter : view
     * Return : None
     * Remark : only logs the click
     * */
    @Override
    public void onClick(View view) {
        mLog.d("onClick start");
        view.getId();
        mLog.d("onClick end");
    }
    @Override
    public final void onChangeData(NewsManager newsDataSource, int page, boolean update) {
        // An update that arrives before the first resume is lost; the list appears only on the
        // next onChangeData after resume.
        if(!mInitialized){
            mLog.d("onChangeData:END  no Initialized ");
            return;
        }
        // update view using News Manager save info
        updatePager(newsDataSource.getNewsInfo(), page);
        // Runs for empty lists as well, so the badge stays in step with the manager's updated
        // count either way.
        onNewsUpdated();
    }
    @Override
    public final void onPageChanged(int page){
        mLog.d("onTimeOut:START ");
        if(!mInitialized){
            mLog.d("onTimeOut:END no Initialized ");
            return;
        }

        // isShown is false when the pager is GONE (the no-data state) or an ancestor is hidden, so
        // page ticks are ignored then.
        if(!mNewsViewPager.isShown()){
            mLog.d("onTimeOut:END no news ");
            return;
        }
        // set page index
        setCurrentPageIndex(page);
        // Animated scroll here, unlike the instant jump in updatePager after a rebuild.
        mNewsViewPager.setCurrentItem(page,true);
        mLog.d("onTimeOut:END ");
    }

    /*
     * Function : updatePager
     * Parameter : NewsDataList DataList, int page
     * Return : None
     * Remark : when pager data(V) be updated , update PAGER view
     * */
    private void updatePager(NewsDataList DataList, int page) {
        mLog.d("updatePager:START ");
        // Null and size 0 are treated alike. Clearing the adapter makes getShowPageCount return 0
        // and turns startTts into a no-op. The panel's icon loads the banner from a fixed asset
        // address passed through ZyprUtility.replaceEndPoint.
        if(DataList == null || DataList.size()<=0){
            mNewsViewPager.setAdapter(null);
            mNewsViewPager.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            UrlImageView servicerIcon = (UrlImageView)mNoDataLayout.findViewById(R.id.news_feedly_servicer_icon);
            servicerIcon.setImageUrl(ZyprUtility.replaceEndPoint("https://api-dev.newsfeed.example/_assets/service_adapter/feedly/banner.png"));
            mLog.d("updatePager:END no news ");
            return;
        }
        // Visibility is swapped before the new adapter is attached, so the pager is visible by the
        // time its pages are built.
        mNewsViewPager.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);

        // A new adapter over the given list on every call; getItem(i) makes a new page fragment
        // and hands it the i-th item from getData(i).
        mAdapter =  new NewsFragmentPagerAdapter<NewsData>(getFragmentManager(), DataList) {
            @Override
            public Fragment getItem(int i) {
                // feedly pager page item
                NewsFeedlyFragmentContentMiddlePageItem instance = new NewsFeedlyFragmentContentMiddlePageItem();
                instance.setParam(getData(i));
                return instance;
            }
        };
        // Registers this fragment as the adapter's listener, so adapter callbacks come back here.
        mAdapter.setListener(this);
        mNewsViewPager.setAdapter(mAdapter);
        // Jumps to the requested page without animation. Passing page 2 for a five-item list shows
        // the third item at once.
        mNewsViewPager.setCurrentItem(page,false);
        mNewsViewPager.getAdapter().notifyDataSetChanged();
        mLog.d("updatePager:END ");
    }

    // call TTS method
    @Override
    public void startTts(){
        // Does nothing before bindView or while the list is empty.
        if(mNewsViewPager != null && mNewsViewPager.getAdapter() != null) {
            // The item is chosen by the pager's current index, so it matches the page on screen.
            onPlayTts(((NewsFragmentPagerAdapter<NewsData>) mNewsViewPager.getAdapter()).getData(mNewsViewPager.getCurrentItem()),true);
        }
    }

    @Override
    protected LoopViewPager getViewPager() {
        // Gives the base class access to this carousel's pager.
        return mNewsViewPager;
    }

    @Override
    public void onNewsUpdated()
    {
        // getView() is null before onCreateView and after the view is destroyed; the badge is then
        // left alone.
        View view = getView();
        if(view != null)
        {
            View numberView = view.findViewById(R.id.news_feedly_new_number);

            // If the view is a NewNumberView, then update the number view
            if(numberView instanceof NewNumberView)
            {
                // Get the news manager instance
                NewsManager mNewsDataSource = NewsManager.getInstance(getContext());

                // With no manager, the badge is reset to 0 and hidden, not left showing a stale
                // count.
                if(mNewsDataSource != null)
                {
                    // For example, 3 updated items shows "3" and makes the badge visible, while 0
                    // stores 0 and hides it.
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
