/*
 * Shows weather pages in a full-size layout. bindView finds the LoopViewPager, the two page
 * indicators, the prev/next buttons and the daily/hourly toggles, then fills the pager from
 * NewsManager's daily and hourly weather lists through updatePager. Pages change through the
 * buttons or onPageChanged rather than by dragging, and each move also recolours the indicators
 * through selectPagerIndicator and convertIndex. onChangeSetting rebuilds the adapter for the
 * setting codes it watches and keeps the current page. The toggles store the chosen view type in
 * NewsManager, ask the adapter to switch, and set each button's enabled and selected state around
 * the adapter's animation callback; bindView must run before onChangeData, onPageChanged or
 * onClick, which use the pager and indicators without null checks.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.app;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;
import jp.selvedex.mbg.appradio.Bentobox.News.util.WeatherDataList;
import jp.selvedex.mbg.appradio.Bentobox.News.widget.NewsWeatherFragmentFullContentPagerAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.LoopViewPager;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.PagerAdapter;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * ニュースのウィジットフル表示
 */
public class NewsWeatherFragmentContentFull extends NewsFragmentContent {
    /** ログ用タグ */
    private static final String TAG = NewsWeatherFragmentContentFull.class.getSimpleName();
    /** ログ出力クラス */
    private static final Log mLog = Log.getLog(TAG);

    /** ニュースViewPager */
    private LoopViewPager mNewsViewPager;
    /** pagerインジケータ (ホーム) */
    private ImageView mIndicatorLocal;
    /** pagerインジケータ (お気に入り) */
    private ImageView mIndicatorDestination;
    /** リロード制御用フラグ */
    private boolean mInitialized = false;

    /** マスターからセットされた設定変更に変化があった際に通知されます */
    @Override
    public void onChangeSetting(ArrayList<Integer> data, NewsManager newsInstance) {
        // Code 2 is checked first, then 4 or 0; both branches run the same rebuild, so a list
        // holding 2 and 4 builds the adapter twice.
        mLog.d("onChangeSetting:START ");
        //気象情報を都市切替・友達位置切替の場合
        if (data.contains(2)) {
            //ニュース情報がセットされていない場合は処理を行わない
            ArrayList<WeatherDataList> weather = newsInstance.getWeatherInfo(true, true);
            // A null or empty list clears the adapter and returns at once, so the branch for codes
            // 4 or 0 is skipped even when those codes are also in the list.
            if (weather == null || weather.size() <= 0) {
                if (null != mNewsViewPager) {
                    mNewsViewPager.setAdapter(null);
                }

                mLog.d("onChangeSetting:END no news ");
                return;
            }

            if (null != mNewsViewPager ) {
                // The current item is read before setAdapter replaces the adapter and is restored
                // without animation, so a refresh keeps the user on the same page; the new adapter
                // gets lists freshly read from NewsManager.
                int current = mNewsViewPager.getCurrentItem();
                mNewsViewPager.setAdapter(new NewsWeatherFragmentFullContentPagerAdapter(getActivity(), newsInstance.getWeatherInfo(true, true),newsInstance.getHourlyWeatherInfo(true, true)));
                mNewsViewPager.setCurrentItem(current,false);
                mNewsViewPager.getAdapter().notifyDataSetChanged();
            }
        }

        //気象情報を都市登録・都市削除の場合
        if (data.contains(4) || data.contains(0)) {
            //ニュース情報がセットされていない場合は処理を行わない
            ArrayList<WeatherDataList> dirction= newsInstance.getWeatherInfo(true, true);
            // Same empty check and rebuild as the branch above, for codes 4 or 0.
            if (dirction == null || dirction.size() <= 0) {
                if (null != mNewsViewPager) {
                    mNewsViewPager.setAdapter(null);
                }

                mLog.d("onChangeSetting:END no news ");
                return;
            }

            if (null != mNewsViewPager ) {
                int current = mNewsViewPager.getCurrentItem();
                mNewsViewPager.setAdapter(new NewsWeatherFragmentFullContentPagerAdapter(getActivity(), newsInstance.getWeatherInfo(true, true),newsInstance.getHourlyWeatherInfo(true, true)));
                mNewsViewPager.setCurrentItem(current,false);
                mNewsViewPager.getAdapter().notifyDataSetChanged();
            }
        }
        mLog.d("onChangeSetting:END ");
    }

    @Override
    public int getShowPageCount() {
        // Zero before bindView has set the pager, and zero while the adapter is cleared for lack
        // of data; otherwise the adapter's page count.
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
        // Views are not looked up here; bindView receives the root and finds the pager, indicators
        // and buttons in it.
        View view = inflater.inflate(R.layout.news_weather_full_layout, container, false);
        mLog.d("onCreateView:END ");
        return view;
    }

    public final void onResume() {
        mLog.d("onResume:START ");
        super.onResume();
        mLog.d("onResume:END ");
    }

    /** 各ウィジット毎にフラグメントの基本処理 */
    public final void onDestroy() {
        mLog.d("onDestroy:START ");
        super.onDestroy();
        mLog.d("onDestroy:END ");
    }

    @Override
    public boolean onCornerMenuEvent(View view, int wigetId) {
        //イベントを処理済みとするかどうか
        boolean isCallSuper = false;
        // Returns true only for the home key while the source selector is showing; the source key
        // opens the selector but still returns false, as does any other view.
        switch (view.getId()) {
            case R.id.home_img_homekey:

                //コーナーメニュー表示中なら処理済みとする
                if (isSourceSelectShowing()) {
                    isCallSuper = true;
                }
                break;
            case R.id.home_img_srckey:
                onOpenSourceSelect();
                break;
            default:
                break;
        }

        return isCallSuper;
    }

    /** 各ウィジット毎にフラグメントの基本処理 */
    public final void onChangeData(NewsManager newsInstance, int pageNum, boolean isContinue) {
        // isContinue is not used; the pager is rebuilt from the daily and hourly lists and moved
        // to pageNum, which needs bindView to have run.
        updatePager(newsInstance.getWeatherInfo(true, true), newsInstance.getHourlyWeatherInfo(true, true), pageNum);
    }

    /** 各表示タイプににフラグメント・レイアウトの基本処理 */
    public final void onPageChanged(int currentIndex) {
        mLog.d("onPageChanged:START ");

        // Animated move, followed by an indicator update for the same index.
        mNewsViewPager.setCurrentItem(currentIndex, true);

        selectPagerIndicator(currentIndex);
        mLog.d("onPageChanged:END ");
    }

    @Override
    public void initNewsFragment() {
    }

    /** 各表示タイプににフラグメント・レイアウトの基本処理 */
    public void bindView(final View root) {
        mLog.d("bindView start");
            //ここまでに初期化処理は終わっているので、表示を行う。
            unbindLayout();
            //ページビューを設定する
            mNewsViewPager = (LoopViewPager) root.findViewById(R.id.news_weather_pager);
            // With dragging off, pages move only through the prev/next buttons or onPageChanged.
            mNewsViewPager.setDragEnabled(false);
            mNewsViewPager.setVisibility(View.VISIBLE);
            mNewsViewPager.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener(){

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Each scroll callback makes the touch-block view visible, if the layout has
                    // one.
                    View touchBlocker = getView().findViewById(R.id.news_full_touch_block);
                    if (null != touchBlocker) {
                        touchBlocker.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Any change of scroll state makes the touch-block view invisible again.
                    View touchBlocker = getView().findViewById(R.id.news_full_touch_block);
                    if (null != touchBlocker) {
                        touchBlocker.setVisibility(View.INVISIBLE);
                    }
                }
            });
            //pagerインジケータの設定ホーム
            mIndicatorLocal = (ImageView) root.findViewById(R.id.news_indicator_home);
            //pagerインジケータの設定お気に入り
            mIndicatorDestination = (ImageView) root.findViewById(R.id.news_indicator_work);
            //インジケータ初期化
            initPagerIndicator(true);

            //前ページへのボタン設定
            ImageButton button = (ImageButton) root.findViewById(R.id.news_full_prev_button);
            // Both buttons are handled by this fragment's onClick.
            button.setOnClickListener(this);

            //次ページへのボタン設定
            button = (ImageButton) root.findViewById(R.id.news_full_next_button);
            button.setOnClickListener(this);

            // The stored view type decides which toggle starts disabled and selected; a value
            // other than 0 or 1 leaves both toggles enabled and unselected.
            NewsManager manager = NewsManager.getInstance(getContext());

            TextView textButton = (TextView) root.findViewById(R.id.news_weather_daily_btn);
            textButton.setOnClickListener(this);
            // 0: 日ごとの表示
            if (manager.getWeatherViewType() == 0) {
                textButton.setEnabled(false);
                textButton.setSelected(true);
            }

            textButton = (TextView) root.findViewById(R.id.news_weather_hourly_btn);
            textButton.setOnClickListener(this);
            // 1: 時間ごとの表示
            if (manager.getWeatherViewType() == 1) {
                textButton.setEnabled(false);
                textButton.setSelected(true);
            }

            final  View serviceLogo = root.findViewById(R.id.news_weather_servicer_icon);
            if (null != serviceLogo) {
                ViewTreeObserver v = serviceLogo.getViewTreeObserver();
                v.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, using the older method
                        // name before Jelly Bean, so the width is set only once.
                        ViewTreeObserver t = serviceLogo.getViewTreeObserver();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            t.removeGlobalOnLayoutListener(this);
                        } else {
                            t.removeOnGlobalLayoutListener(this);
                        }

                        //日ごと・時間ごと切替レイアウトの幅をサービスロゴの右端から画面右端までに合わせる
                        View layout = root.findViewById(R.id.news_weather_daily_or_hourly_lauout);
                        if (null != layout) {
                            ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();

                            int[] loc = new int[2];
                            serviceLogo.getLocationInWindow(loc);

                            // Width runs from the logo's right edge to the root's right edge,
                            // minus the layout's right margin; e.g. root 1280 wide, logo at x 40
                            // and 200 wide, margin 16 gives 1280 - 240 - 16 = 1024.
                            layoutParam.width = root.getWidth() - (loc[0] + serviceLogo.getWidth()) - layoutParam.rightMargin;

                            layout.setLayoutParams(layoutParam);
                        }

                    }
                });
            }

            //データ更新
            updatePager(manager.getWeatherInfo(true, true), manager.getHourlyWeatherInfo(true, true), 0);
            mLog.d("bindView end");

    }

    /** 各表示タイプににフラグメント・レイアウトの基本処理 */
    public void unbindLayout() {
        mLog.d("unbindLayout start");

        mLog.d("unbindLayout end");

    }

    /** 各表示タイプににフラグメント・レイアウトの基本処理 */
    @Override
    public void onClick(View v) {
        mLog.d("onClick start");
        switch (v.getId()) {
            case R.id.news_full_prev_button:
                // Stepping back from the first page wraps to the last; e.g. with 4 pages, current
                // 0 gives -1, which becomes 3. With no adapter it becomes 0.
                int prev = mNewsViewPager.getCurrentItem() - 1;

                if (prev < 0) {
                    if (null != mNewsViewPager.getAdapter()) {
                        prev = mNewsViewPager.getAdapter().getCount() - 1;
                    } else {
                        prev = 0;
                    }
                }

                mNewsViewPager.setCurrentItem(prev);
                selectPagerIndicator(prev);
                // The same index goes to the pager, the indicators and setCurrentWeatherPageIndex.
                setCurrentWeatherPageIndex(prev);
                break;
            case R.id.news_full_next_button:
                int next = mNewsViewPager.getCurrentItem() + 1;

                // Stepping past the last page wraps to 0; e.g. with 4 pages, current 3 gives 4,
                // which exceeds 3 and becomes 0. With no adapter the limit is 0, so next is 0.
                if (next > (null != mNewsViewPager.getAdapter() ? (mNewsViewPager.getAdapter().getCount() - 1) : 0)) {
                    next = 0;
                }

                mNewsViewPager.setCurrentItem(next);
                selectPagerIndicator(next);
                setCurrentWeatherPageIndex(next);
                break;
            case R.id.news_weather_daily_btn:
                // Nothing happens unless the adapter is the full-size weather adapter, including
                // when the adapter is null.
                PagerAdapter adapter = mNewsViewPager.getAdapter();

                if (adapter instanceof NewsWeatherFragmentFullContentPagerAdapter) {
                    NewsWeatherFragmentFullContentPagerAdapter weatherAdapter = (NewsWeatherFragmentFullContentPagerAdapter)adapter;

                    NewsManager manager = NewsManager.getInstance(getContext());
                    // 0: 日ごとの表示
                    manager.setWeatherViewType(0);
                    // The type is saved in NewsManager before the adapter is asked to switch, and
                    // the value passed is read back from the manager.
                    int index = mNewsViewPager.getCurrentItem();

                    boolean result = weatherAdapter.onChangeWeatherViewType(
                            manager.getWeatherViewType(),
                            index,
                            true,
                            new NewsWeatherFragmentFullContentPagerAdapter.IAimationCallbackListener() {
                                @Override
                                public void onAnimationStart() {

                                }

                                @Override
                                public void onAnimationEnd() {
                                    // Only acts while the fragment still has a view; keeps daily
                                    // disabled and re-enables hourly so the user can switch back.
                                    View view = getView();
                                    if (null != view) {
                                        TextView textButton = (TextView) view.findViewById(R.id.news_weather_daily_btn);
                                        if (null != textButton) {
                                            textButton.setEnabled(false);
                                        }
                                        textButton = (TextView) view.findViewById(R.id.news_weather_hourly_btn);
                                        if (null != textButton) {
                                            textButton.setEnabled(true);
                                        }
                                    }
                                }
                            });


                    // A true result disables both toggles and marks daily selected; a false result
                    // leaves the buttons unchanged, though NewsManager already holds type 0.
                    if (result) {
                        View view = getView();
                        if (null != view) {
                            TextView textButton = (TextView) view.findViewById(R.id.news_weather_daily_btn);
                            if (null != textButton) {
                                textButton.setEnabled(false);
                                textButton.setSelected(true);
                            }
                            textButton = (TextView) view.findViewById(R.id.news_weather_hourly_btn);
                            if (null != textButton) {
                                textButton.setEnabled(false);
                                textButton.setSelected(false);
                            }
                        }
                    }


                }
                break;
            case R.id.news_weather_hourly_btn:
                adapter = mNewsViewPager.getAdapter();

                if (adapter instanceof NewsWeatherFragmentFullContentPagerAdapter) {
                    NewsWeatherFragmentFullContentPagerAdapter weatherAdapter = (NewsWeatherFragmentFullContentPagerAdapter)adapter;

                    NewsManager manager = NewsManager.getInstance(getContext());
                    // 1: 時間ごとの表示
                    manager.setWeatherViewType(1);
                    // Mirror of the daily case with type 1: the adapter switches at the current
                    // page.
                    int index = mNewsViewPager.getCurrentItem();

                    boolean result = weatherAdapter.onChangeWeatherViewType(
                            manager.getWeatherViewType(),
                            index,
                            true,
                            new NewsWeatherFragmentFullContentPagerAdapter.IAimationCallbackListener() {
                                @Override
                                public void onAnimationStart() {

                                }

                                @Override
                                public void onAnimationEnd() {
                                    // Only acts while the fragment still has a view; keeps hourly
                                    // disabled and re-enables daily.
                                    View view = getView();
                                    if (null != view) {
                                        TextView textButton = (TextView) view.findViewById(R.id.news_weather_daily_btn);
                                        if (null != textButton) {
                                            textButton.setEnabled(true);
                                        }
                                        textButton = (TextView) view.findViewById(R.id.news_weather_hourly_btn);
                                        if (null != textButton) {
                                            textButton.setEnabled(false);
                                        }
                                    }
                                }
                            });


                    // A true result disables both toggles and marks hourly selected; a false
                    // result leaves the buttons unchanged, though NewsManager already holds type
                    // 1.
                    if (result) {
                        View view = getView();
                        if (null != view) {
                            TextView textButton = (TextView) view.findViewById(R.id.news_weather_daily_btn);
                            if (null != textButton) {
                                textButton.setEnabled(false);
                                textButton.setSelected(false);
                            }
                            textButton = (TextView) view.findViewById(R.id.news_weather_hourly_btn);
                            if (null != textButton) {
                                textButton.setEnabled(false);
                                textButton.setSelected(true);
                            }
                        }
                    }


                }
                break;

            default:
                break;
        }
        mLog.d("onClick end");
    }

    protected LoopViewPager getViewPager() {
        // Null until bindView runs.
        return mNewsViewPager;
    }

    /**
     * ページインジケータを更新します。対象となる位置を色付けして選択状況をを明示できるようにします。
     * @param index　対相位置
     */
    private void selectPagerIndicator(int index) {
        mLog.d("selectPagerIndicator:START ");

        // convertIndex brings the page into 0 to 3; 0 and 2 light the home indicator and 1 and 3
        // the other, so the two alternate. E.g. page 5 becomes 0 and lights home; page -1 becomes
        // 3 and lights the other.
        int locationType = convertIndex(index);
        // Both indicators are dimmed first so only the chosen one ends at full alpha.
        this.initPagerIndicator(false);

        mLog.i("selectPagerIndicator, 引数(locationType):" + locationType);
        switch (locationType) {
            case 0:
            case 2:
                this.mIndicatorLocal.setAlpha(1.0f);
                break;
            case 1:
            case 3:
                this.mIndicatorDestination.setAlpha(1.0f);
                break;
            default:
                mLog.i("selectPagerIndicator, 不正引数(locationType):" + locationType);
                throw new IllegalArgumentException();
        }

        mLog.d("selectPagerIndicator:END ");
    }

    /**
     * ページインジケータ処理をします。パーツを半透明にすることで選択状態を視覚的に明確にします。
     * @param isRefresh 強制更新フラグ
     */
    private void initPagerIndicator(boolean isRefresh) {
        mLog.d("initPagerIndicator:START ");

        // With isRefresh true the home indicator is bright and the other dim, the state bindView
        // starts with; with false both sit at 0.3 for selectPagerIndicator to brighten one.
        this.mIndicatorLocal.setImageResource(R.drawable.page_indicator);
        if(isRefresh) {
            this.mIndicatorLocal.setAlpha(1.0f);
        } else {
            this.mIndicatorLocal.setAlpha(0.3f);
        }

        this.mIndicatorDestination.setImageResource(R.drawable.page_indicator);
        this.mIndicatorDestination.setAlpha(0.3f);

        mLog.d("initPagerIndicator:END ");
    }

    /**
     * ページャに天気情報を設定します。
     * @param infoList 天気情報一覧
     * @param hourlyInfoList 時間ごとの天気情報一覧
     * @param pageNum 表示するページ
     */
    private void updatePager(ArrayList<WeatherDataList> infoList, ArrayList<WeatherDataList> hourlyInfoList, int pageNum) {
        mLog.d("updatePager:START ");
        // Only the daily list is checked for emptiness; a null or empty one clears the adapter and
        // leaves the indicators as they were. Otherwise a new adapter is set, the page is moved
        // without animation and the indicators are updated.
        if (infoList == null || infoList.size() <= 0) {
            mNewsViewPager.setAdapter(null);
            mLog.d("updatePager:END no news ");
            return;
        } else {
            mNewsViewPager.setAdapter(new NewsWeatherFragmentFullContentPagerAdapter(getActivity(), infoList,hourlyInfoList));
            mNewsViewPager.setCurrentItem(pageNum, false);
            mNewsViewPager.getAdapter().notifyDataSetChanged();
            //インジケータに反映させる。
            selectPagerIndicator(pageNum);
            mLog.d("updatePager:END ");
        }
    }

    /**
     * ページ位置を変換します。（範囲外の位置を先頭・末尾に丸める）
     * @param index 引数
     * @return  変換されたindex
     */
    private int convertIndex(int index) {

        // Values above 3 map to 0 and negatives to 3, so the result is 0 to 3; e.g. 4 gives 0, -2
        // gives 3, 2 stays 2.
        if (index > 3) {
            return 0;
        } else if(index < 0) {
            return 3;
        }
        return index;
    }
}
