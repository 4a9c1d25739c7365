/*
 * Shows weather pages in a large layout, each page a NewsWeatherFragmentContentLargePageItem built
 * from NewsManager's daily list plus the hourly entry at the same position when one exists.
 * bindView finds the pager and the no-data message and starts with only the message visible;
 * updatePager and onChangeSetting swap the two as the list turns empty or filled. onResume sets
 * mInitialized, and until then onChangeData and onPageChanged return without touching the pager.
 * Dragging is disabled, so pages move only through onPageChanged.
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
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.PagerAdapter;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * ニュースのウィジットLarge表示
 */
public class NewsWeatherFragmentContentLarge extends NewsFragmentContent {

    /** ログ用タグ */
    private static final String TAG = NewsWeatherFragmentContentLarge.class.getSimpleName();

    /** ログ出力クラス */
    private static final Log mLog = Log.getLog(TAG);

    /** ニュースViewPager */
    private LoopViewPager mNewsViewPager;

    /** ニュース無取得時のメッセージ */
    private LinearLayout mNoDataLayout;

    /** リロード制御用フラグ */
    private boolean mInitialized = false;

    /** マスターからセットされた設定変更に変化があった際に通知されます */
    @Override
    public void onChangeSetting(ArrayList<Integer> data, NewsManager newsInstance) {
        // Code 2, then 4 or 0, each rebuild the adapter from getWeatherInfo(false, false) and keep
        // the current page; an empty or null list hides the pager, shows the no-data message and
        // returns without checking the later codes.
        mLog.d("onChangeSetting:START ");
        //気象情報を都市切替・友達位置切替の場合
        if (data.contains(2)) {
            //ニュース情報がセットされていない場合は処理を行わない
            ArrayList<WeatherDataList> weather = newsInstance.getWeatherInfo(false, false);
            if (weather == null || weather.size() <= 0) {
                // bindView sets mNoDataLayout together with the pager, so checking the pager
                // covers both.
                if (null != mNewsViewPager) {
                    mNewsViewPager.setAdapter(null);
                    mNewsViewPager.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }

                mLog.d("onChangeSetting:END no news ");
                return;
            }

            if (null != mNewsViewPager ) {
                // The current item is read before the adapter is replaced and restored without
                // animation.
                int current = mNewsViewPager.getCurrentItem();
                mNewsViewPager.setVisibility(View.VISIBLE);
                mNoDataLayout.setVisibility(View.GONE);
                mNewsViewPager.setAdapter(new NewsFragmentPagerAdapter<WeatherDataList>(getFragmentManager(), weather){

                    /** ページ表示時にFragment要素を生成します。 */
                    @Override
                    public Fragment getItem(int position) {
                        Fragment fragment = null;
                        // Each page reads the lists from NewsManager when it is created, not the
                        // list handed to the adapter, so position must still be valid in the
                        // manager's current daily list.
                        NewsManager manager = NewsManager.getInstance(NewsWeatherFragmentContentLarge.this.getContext());

                        WeatherDataList data = manager.getWeatherInfo(false, false).get(position);

                        WeatherDataList hourlyData = null;
                        ArrayList<WeatherDataList> hourlyList = manager.getHourlyWeatherInfo(false, false);
                        // The hourly entry is optional; e.g. with 3 daily and 2 hourly entries,
                        // page 2 gets a null hourly entry.
                        if (hourlyList.size() > position) {
                            hourlyData = hourlyList.get(position);
                        }

                        NewsWeatherFragmentContentLargePageItem item = new NewsWeatherFragmentContentLargePageItem();

                        item.setParam(data, hourlyData, position);

                        fragment = item;
                        return fragment;
                    }

                });

                mNewsViewPager.setCurrentItem(current,false);
                mNewsViewPager.getAdapter().notifyDataSetChanged();
            }
        }

        //気象情報を都市登録・都市削除の場合
        if (data.contains(4) || data.contains(0)) {
            //ニュース情報がセットされていない場合は処理を行わない
            ArrayList<WeatherDataList> dirction= newsInstance.getWeatherInfo(false, false);
            // Same empty check and rebuild as the branch above, for codes 4 or 0.
            if (dirction == null || dirction.size() <= 0) {
                if (null != mNewsViewPager) {
                    mNewsViewPager.setAdapter(null);
                    mNewsViewPager.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }

                mLog.d("onChangeSetting:END no news ");
                return;
            }

            if (null != mNewsViewPager ) {
                int current = mNewsViewPager.getCurrentItem();
                mNewsViewPager.setVisibility(View.VISIBLE);
                mNoDataLayout.setVisibility(View.GONE);
                mNewsViewPager.setAdapter(new NewsFragmentPagerAdapter<WeatherDataList>(getFragmentManager(), dirction){

                    /** ページ表示時にFragment要素を生成します。 */
                    @Override
                    public Fragment getItem(int position) {
                        Fragment fragment = null;

                        // Same page creation as above: daily entry by position, hourly entry only
                        // if the hourly list is long enough.
                        NewsManager manager = NewsManager.getInstance(NewsWeatherFragmentContentLarge.this.getContext());

                        WeatherDataList data = manager.getWeatherInfo(false, false).get(position);

                        WeatherDataList hourlyData = null;
                        ArrayList<WeatherDataList> hourlyList = manager.getHourlyWeatherInfo(false, false);
                        if (hourlyList.size() > position) {
                            hourlyData = hourlyList.get(position);
                        }

                        NewsWeatherFragmentContentLargePageItem item = new NewsWeatherFragmentContentLargePageItem();

                        item.setParam(data, hourlyData, position);

                        fragment = item;
                        return fragment;

                    }

                });
                mNewsViewPager.setCurrentItem(current,false);
                mNewsViewPager.getAdapter().notifyDataSetChanged();
            }
        }
        mLog.d("onChangeSetting:END ");
    }

    @Override
    public int getShowPageCount() {
        // Zero before bindView, or while the adapter is cleared because there is no data.
        if (null == mNewsViewPager) {
            return 0;
        }

        PagerAdapter adapter = mNewsViewPager.getAdapter();

        if (null == adapter) {
            return 0;
        }

        return adapter.getCount();
    }

    /** 各表示タイプににフラグメント・レイアウトの基本処理 */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        mLog.d("onCreateView:START ");
        // Views are looked up later in bindView through getView().
        View view = inflater.inflate(R.layout.news_weather_large_layout, container, false);

        mLog.d("onCreateView:END ");
        return view;
    }

    public final void onResume() {
        mLog.d("onResume:START ");
        super.onResume();
        // Never cleared in this class, so after the first onResume data and page changes are
        // always applied.
        mInitialized = true;
        mLog.d("onResume:END ");
    }

    public final void onPause() {
        super.onPause();
    }

    /** 各ウィジット毎にフラグメントの基本処理 */
    public final void onDestroy() {
        mLog.d("onDestroy:START ");
        super.onDestroy();
        mLog.d("onDestroy:END ");
    }

    /** 各ウィジット毎にフラグメントの基本処理 */
    public final void onChangeData(NewsManager newsInstance, int pageNum, boolean isContinue) {

        // Before the first onResume the new data and pageNum are dropped; after it only the daily
        // list is passed, since each page reads its hourly entry itself.
        if (mInitialized == false) {
            mLog.d("onChangeData:END  no Initialized ");
            return;
        }
        updatePager(newsInstance.getWeatherInfo(false, false), pageNum);
    }


    /** 各表示タイプににフラグメント・レイアウトの基本処理 */
    public final void onPageChanged(int currentIndex) {
        mLog.d("onTimeOut:START ");
        if (mInitialized == false) {
            mLog.d("onTimeOut:END no Initialized ");
            return;
        }
        // The pager is not null-checked here, so bindView must have run.
        mNewsViewPager.setCurrentItem(currentIndex, true);
        mLog.d("onTimeOut:END ");
    }

    @Override
    public void initNewsFragment() {
    }

    /** 各表示タイプににフラグメント・レイアウトの基本処理 */
    public void  bindView(View view) {
        mLog.d("bindView start");
            //ここまでに初期化処理は終わっているので、表示を行う。
            unbindLayout();

            // The view argument is not used; both views come from getView(), so the fragment's
            // view must already exist.
            mNewsViewPager = (LoopViewPager) getView().findViewById(R.id.news_weather_pager);
            mNoDataLayout = (LinearLayout) getView().findViewById(R.id.news_weather_no_data);

            mNewsViewPager.setDragEnabled(false);
            mNewsViewPager.setVisibility(View.GONE);//データが設定されるまでは非表示にする
            // The message stays until updatePager or onChangeSetting gets a non-empty list.
            mNoDataLayout.setVisibility(View.VISIBLE);
            mLog.d("bindView end");

    }

    /** 各表示タイプににフラグメント・レイアウトの基本処理 */
    public void  unbindLayout() {
        mLog.d("unbindLayout start");

        mLog.d("unbindLayout end");
    }

    /** 各表示タイプににフラグメント・レイアウトの基本処理 */
    @Override
    public void onClick(View v) {
        mLog.d("onClick start");
        // No view ids are handled, so each click only logs.
        switch (v.getId()) {
            default:
                break;
        }
        mLog.d("onClick end");
    }

    /**
     * ViewPagerへ天気情報を設定します。
     * @param infoList ニュース一覧情報
     * @param pageNum 表示するページ
     */
    private void updatePager(ArrayList<WeatherDataList> infoList, int pageNum) {
        mLog.d("updatePager:START ");


        // A null or empty list clears the adapter and shows the no-data message instead of the
        // pager.
        if (infoList == null || infoList.size() <= 0) {
            mNewsViewPager.setAdapter(null);

            mNewsViewPager.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);

            mLog.d("updatePager:END no news ");
            return;
        } else {
            mNewsViewPager.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            mNewsViewPager.setAdapter(new NewsFragmentPagerAdapter<WeatherDataList>(getFragmentManager(), infoList){

                /** ページ表示時にFragment要素を生成します。 */
                @Override
                public Fragment getItem(int position) {
                    Fragment fragment = null;
                    NewsManager manager = NewsManager.getInstance(NewsWeatherFragmentContentLarge.this.getContext());
                    WeatherDataList data = manager.getWeatherInfo(false, false).get(position);

                    WeatherDataList hourlyData = null;
                    ArrayList<WeatherDataList> hourlyList = manager.getHourlyWeatherInfo(false, false);
                    // The hourly entry is left null when the hourly list has no item at this
                    // position.
                    if (hourlyList.size() > position) {
                        hourlyData = hourlyList.get(position);
                    }

                    NewsWeatherFragmentContentLargePageItem item = new NewsWeatherFragmentContentLargePageItem();

                    item.setParam(data, hourlyData, position);

                    fragment = item;

                    return fragment;
                }

            });


            // Moves to pageNum without animation after the new adapter is set.
            mNewsViewPager.setCurrentItem(pageNum, false);
            mNewsViewPager.getAdapter().notifyDataSetChanged();

            mLog.d("updatePager:END ");
        }
    }

    @Override
    protected LoopViewPager getViewPager() {
        // Null until bindView runs.
        return mNewsViewPager;
    }
}
