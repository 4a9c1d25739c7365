/*
 * Shows weather pages in a LoopViewPager, one NewsWeatherFragmentContentMiddlePageItem per
 * WeatherDataList from NewsManager, or a no-data layout when the list is null or empty. bindView
 * looks up both views through getView() and starts in the no-data state with dragging off.
 * onResume sets mInitialized, and before that onChangeData and onPageChanged return without
 * acting. A data change rebuilds the adapter and jumps to the given page, while a setting change
 * with id 2 rebuilds it and keeps the current page.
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
import jp.selvedex.mbg.appradio.Bentobox.News.util.WeatherDataList;
import jp.selvedex.mbg.appradio.Bentobox.News.widget.NewsFragmentPagerAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.LoopViewPager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class NewsWeatherFragmentContentMiddle extends NewsFragmentContent {
    private final static String TAG = "NewsWeatherFragmentContentMiddle";
    private final static Log mLog = Log.getLog(TAG);

    private LoopViewPager mNewsViewPager;
    private LinearLayout mNoDataLayout;
    /**
     * Set in onResume and never cleared, so events are handled after the first resume even while
     * the fragment is paused.
     */
    private boolean mInitialized = false;

    @Override
    public void initNewsFragment() {
    }

    @Override
    public int getShowPageCount() {
        if(mNewsViewPager != null && mNewsViewPager.getAdapter() != null) {
            return mNewsViewPager.getAdapter().getCount();
        }else{
            return 0;
        }
    }

    @Override
    protected LoopViewPager getViewPager() {
        return mNewsViewPager;
    }

    @Override
    public void bindView(View view) {
        mLog.d("bindView start");
        unbindLayout();

        // Reads from getView() rather than the parameter, so this needs the view returned by
        // onCreateView to be in place.
        mNewsViewPager = (LoopViewPager) getView().findViewById(R.id.news_weather_pager);
        mNoDataLayout = (LinearLayout) getView().findViewById(R.id.news_weather_no_data);

        // With dragging off, the page changes only through setCurrentItem calls such as the one in
        // onPageChanged.
        mNewsViewPager.setDragEnabled(false);
        mNewsViewPager.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
        mLog.d("bindView end");
    }

    @Override
    public void unbindLayout(){
        mLog.d("unbindLayout start");
        mLog.d("unbindLayout end");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLog.d("onCreateView:START ");

        View view = inflater.inflate(R.layout.news_weather_middle_layout, container, false);

        mLog.d("onCreateView:END ");
        return view;
    }

    @Override
    public final void onResume() {
        mLog.d("onResume:START ");

        super.onResume();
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

        int id = view.getId();

        mLog.d("onClick end");
    }

    @Override
    public final void onChangeData(NewsManager newsManager, int pagePosition, boolean attach) {
        if (!mInitialized) {
            mLog.d("onChangeData:END  no Initialized ");
            return;
        }

        // No null check on mNewsViewPager here or in updatePager, so bindView must already have
        // run.
        ArrayList<WeatherDataList> data = newsManager.getWeatherInfo(false, false);

        updatePager(data, pagePosition);
    }

    @Override
    public void onChangeSetting(ArrayList<Integer> ids, NewsManager newsManager) {
        mLog.d("onChangeSetting:START ");
        // contains takes an Object, so the literal 2 is boxed and matched as a value, not used as
        // an index.
        boolean b = ids.contains(2);
        if (b) {
            ArrayList<WeatherDataList> data = newsManager.getWeatherInfo(false, false);
            // Clears the adapter and, like updatePager, switches to the no-data layout.
            if(data == null || data.size() <= 0) {
                // Unlike updatePager, this path tolerates a pager that is not bound yet;
                // mNoDataLayout is set in the same bindView call.
                if (mNewsViewPager != null) {
                    mNewsViewPager.setAdapter(null);
                    mNewsViewPager.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
                mLog.d("onChangeSetting:END no news ");
                return;
            }

            if (mNewsViewPager != null) {
                // keep the current page across the adapter reset
                int page = mNewsViewPager.getCurrentItem();
                mNewsViewPager.setVisibility(View.VISIBLE);
                mNoDataLayout.setVisibility(View.GONE);
                // Each page fragment receives its own list and index from the adapter's data.
                mNewsViewPager.setAdapter(new NewsFragmentPagerAdapter<WeatherDataList>(getFragmentManager(), data) {
                    @Override
                    public Fragment getItem(int pos) {
                        NewsWeatherFragmentContentMiddlePageItem f = new NewsWeatherFragmentContentMiddlePageItem();
                        f.setParam(getData(pos), pos);
                        return f;
                    }
                });
                mNewsViewPager.setCurrentItem(page, false);
                mNewsViewPager.getAdapter().notifyDataSetChanged();
            }
        }

        mLog.d("onChangeSetting:END ");
    }

    @Override
    public final void onPageChanged(int position){
        mLog.d("onTimeOut:START ");
        if(!mInitialized){
            mLog.d("onTimeOut:END no Initialized ");
            return;
        }
        // isShown is false while the no-data layout is in place, so auto-advancing stops when
        // there is no data.
        if(!mNewsViewPager.isShown()){
            mLog.d("onTimeOut:END no news ");
            return;
        }

        mNewsViewPager.setCurrentItem(position,true);

        mLog.d("onTimeOut:END ");
    }

    private void updatePager(ArrayList<WeatherDataList> data, int position) {

        mLog.d("updatePager:START ");
        if (data == null || data.size() <= 0) {
            mNewsViewPager.setAdapter(null);
            mNewsViewPager.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            mLog.d("updatePager:END no news ");
            return;
        }

        mNewsViewPager.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);

        // A fresh adapter replaces the old one on each data change; each page gets getData(pos)
        // and pos.
        mNewsViewPager.setAdapter(new NewsFragmentPagerAdapter<WeatherDataList>(getFragmentManager(), data) {
            @Override
            public Fragment getItem(int pos) {
                NewsWeatherFragmentContentMiddlePageItem f = new NewsWeatherFragmentContentMiddlePageItem();
                f.setParam(getData(pos), pos);
                return f;
            }
        });

        // Jumps to the requested page without animation; unlike onChangeSetting, the previous
        // position is not kept.
        mNewsViewPager.setCurrentItem(position, false);
        mNewsViewPager.getAdapter().notifyDataSetChanged();
        mLog.d("updatePager:END ");
    }

}
