/*
 * Shows news items one per page in a loop pager, or a no-data panel with a service banner when
 * there is nothing to show. onCreateView inflates the layout, bindView looks up the pager and
 * panel under the root view, and onResume sets the flag that lets data and page-change events
 * through. Each data change rebuilds the pager's adapter from the manager's news list and then
 * refreshes the new-item badge. The pager-touching handlers assume bindView has already assigned
 * the views; the flag only proves onResume has run.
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

public class NewsFeedlyFragmentContentLarge extends NewsFragmentContent {
    private static final String TAG = "NewsFeedlyFragmentContentLarge";

    /**
     * logger
     */
    private static final Log mLog = Log.getLog(TAG);

    /**
     * ページャ
     */
    private LoopViewPager mNewsViewPager;

    /**
     * 「ニュースデータはありません」レイアウト
     */
    private LinearLayout mNoDataLayout;

    /**
     * View生成済み判定フラグ
     */
    private boolean mInitialized = false;


    /**
     * ニュースコンテンツ用当PagerAdapter
     */
    NewsFragmentPagerAdapter<NewsData> mAdapter = null;

    /**
     * パラメータ設定処理
     *
     * @param position
     *            PagerAdapter上のPagerに差し込んだ場合に通知される位置を入れる<br>
     */
    public void setParam(int position) {
        mLog.d("setParam start");

        // Both inherited index fields receive the same position.
        mCurrentPageIndex = position;
        mCurrentWeatherPageIndex = position;

        mLog.d("setParam end");
    }

    @Override
    public int getShowPageCount() {
        // Yields 0 before bindView has run and after updatePager cleared the adapter for an empty
        // list.
        if (mNewsViewPager != null && mNewsViewPager.getAdapter() != null) {
            return mNewsViewPager.getAdapter().getCount();
        } else {
            return 0;
        }
    }

    /**
     * ViewをBindする
     */
    @Override
    public void bindView(View view) {
        mLog.d("bindView start");

        unbindLayout();

        // Looks views up under getView() rather than the passed view, so this needs the root view
        // returned by onCreateView to exist already.
        mNewsViewPager = (LoopViewPager) getView().findViewById(R.id.news_feedly_pager);

        mNoDataLayout = (LinearLayout) getView().findViewById(R.id.news_feedly_no_data);

        // ドラック操作は無効にする
        mNewsViewPager.setDragEnabled(false);

        // Begins in the no-data state; only updatePager with a non-empty list swaps the pager in.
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
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLog.d("onCreateView:START ");

        View view = inflater.inflate(R.layout.news_feedly_large_layout, container, false);

        mLog.d("onCreateView:END ");

        return view;
    }

    @Override
    public final void onResume() {
        mLog.d("onResume:START ");

        super.onResume();
        // Set after the base resume and never reset in onPause, so once resumed the fragment keeps
        // accepting events.
        mInitialized = true;

        mLog.d("onResume:END ");

    }


    @Override
    public final void onPause() {
        mLog.d("onPause:START ");

        super.onPause();

        mLog.d("onPause:END ");

    }

    @Override
    public final void onDestroy() {
        mLog.d("onDestroy:START ");

        super.onDestroy();

        mLog.d("onDestroy:END ");

    }

    @Override
    public void onClick(View v) {
        mLog.d("onClick start");

        v.getId();

        mLog.d("onClick end");
    }

    @Override
    public final void onChangeData(NewsManager manager, int objId, boolean isAllData) {

        // Changes arriving before the first onResume are dropped, not queued, so the pager stays
        // empty until the next change after resume.
        if( !mInitialized ) {
            mLog.d("onChangeData:END  no Initialized ");
            return;
        }
        // ニュースデータ表示の為のPager更新
        updatePager(manager.getNewsInfo(), objId);

        // Runs after the pager update so the badge reflects the same data pass.
        onNewsUpdated();
    }

    @Override
    public void onChangeSetting(ArrayList<Integer> settingKeys, NewsManager manager) {
        // 何もしない。（本Fragmentでは設定変更を無視する）
    }

    @Override
    public final void onPageChanged(int position) {
        mLog.d("onTimeOut:START ");

        if ( !mInitialized ) {
            mLog.d("onTimeOut:END no Initialized ");
            return;
        }

        // 表示用のContentのPageIndex変更
        setCurrentPageIndex(position);

        // ページャを移動
        mNewsViewPager.setCurrentItem(position, true);


        mLog.d("onTimeOut:END ");

    }

    private void updatePager(NewsDataList newsData, int objId) {
        mLog.d("updatePager:START ");

        // A null list and an empty list both take the no-data branch.
        if (newsData != null && newsData.size() > 0) {

            mNewsViewPager.setVisibility(View.VISIBLE);

            mNoDataLayout.setVisibility(View.GONE);

            // A fresh adapter is built on every data change; each page creates its own item
            // fragment and hands it the entry at that position through setParam.
            mAdapter = new NewsFragmentPagerAdapter<NewsData>(getFragmentManager(), newsData) {

                @Override
                public Fragment getItem(int position) {

                    NewsFeedlyFragmentContentLargePageItem fragment = new NewsFeedlyFragmentContentLargePageItem();
                    fragment.setParam(getData(position));
                    return fragment;

                }
            };

            mAdapter.setListener(this);

            mNewsViewPager.setAdapter(mAdapter);

            // Jumps to index objId without animation; for example objId 3 on a five-item list
            // opens on the fourth item.
            mNewsViewPager.setCurrentItem(objId, false);

            mNewsViewPager.getAdapter().notifyDataSetChanged();
            mLog.d("updatePager:END ");
        } else {

            // Clearing the adapter makes getShowPageCount return 0 and makes startTts do nothing.
            mNewsViewPager.setAdapter(null);

            mNewsViewPager.setVisibility(View.GONE);

            mNoDataLayout.setVisibility(View.VISIBLE);

            UrlImageView icon = (UrlImageView) mNoDataLayout.findViewById(R.id.news_feedly_servicer_icon);

            // The banner location passes through ZyprUtility.replaceEndPoint before it is loaded
            // into the panel's icon.
            String serverUrl = ZyprUtility.replaceEndPoint("https://api-dev-bb.zypr.net/_assets/service_adapter/feedly/banner.png");

            icon.setImageUrl(serverUrl);

            mLog.d("updatePager:END no news ");

        }

    }

    @Override
    public void startTts() {

        if (mNewsViewPager != null && mNewsViewPager.getAdapter() != null) {
            // The cast holds for adapters set by updatePager, which always builds a
            // NewsFragmentPagerAdapter of NewsData.
            NewsFragmentPagerAdapter<NewsData> adapter = (NewsFragmentPagerAdapter<NewsData>) mNewsViewPager.getAdapter();
            NewsData curData = adapter.getData(mNewsViewPager.getCurrentItem());
            // Reads the entry under the pager's current item, so speech follows whatever page is
            // visible at the call.
            onPlayTts(curData, true);
        }
    }


    @Override
    protected LoopViewPager getViewPager() {

        // Returns null until bindView has assigned the pager.
        return mNewsViewPager;
    }


    @Override
    public void initNewsFragment() {


    }

    @Override
    public void onNewsUpdated() {

        View rootView = getView();
        // The root view is absent before creation and after destruction, in which case the badge
        // is left alone.
        if (rootView != null) {
            View view = rootView.findViewById(R.id.news_feedly_new_number);
            // instanceof is also false for null, so a layout without the badge view is skipped
            // silently.
            if (view instanceof NewNumberView) {
                NewsManager manager = NewsManager.getInstance(getContext());
                if (manager != null) {
                    int number = manager.getUpdatedNewsCount();
                    ((NewNumberView) view).setNumber(number);
                    // The badge shows only for a positive count; a count of 4 sets 4 and shows it,
                    // a count of 0 sets 0 and hides it.
                    if (number > 0) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    ((NewNumberView) view).setNumber(0);
                    // Without a manager the badge is reset to 0 and hidden.
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

}
