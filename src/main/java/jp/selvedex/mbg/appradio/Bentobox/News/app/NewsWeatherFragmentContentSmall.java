/*
 * Shows weather information in a small looping pager whose pages are
 * NewsWeatherFragmentContentSmallPageItem fragments, one per WeatherDataList entry. onCreateView
 * inflates the layout, and bindView, given that root view, finds the pager and the no-data layout
 * and starts in the no-data state. onResume sets mInitialized; only after that do onChangeData and
 * onPageChanged act. onChangeData rebuilds the pager through updatePager. onChangeSetting rebuilds
 * it itself and keeps the current page. Both read the same NewsManager weather list, so bindView
 * must have run before either one reaches the pager.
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

/**
 * Exactly one of mNewsViewPager and mNoDataLayout is visible at any time: the pager when the last
 * weather list was non-empty, and the no-data layout otherwise.
 */
public class NewsWeatherFragmentContentSmall extends NewsFragmentContent {

	////////////////////////////////////////////////////////////////////////
	// Static
	////////////////////////////////////////////////////////////////////////
	/** LOG TAG */
	private static final String TAG = NewsWeatherFragmentContentSmall.class.getSimpleName();
	/** ログ出力クラス */
	private static final Log mLog = Log.getLog(TAG);

	////////////////////////////////////////////////////////////////////////
	// Field
	////////////////////////////////////////////////////////////////////////
	/** ニュース画面フラグ */
	private boolean mInitialized = false;

	/** ニュース画面View */
	private LoopViewPager mNewsViewPager;

	/** ニュースデータがない場合のレイアウト */
	private LinearLayout mNoDataLayout;

	////////////////////////////////////////////////////////////////////////
	// Method : Override
	////////////////////////////////////////////////////////////////////////

	@Override
	public void initNewsFragment() {
		// DO NOTHING
	}

	/* (非 Javadoc)
	 * @see jp.selvedex.mbg.appradio.Bentobox.News.app.NewsFragmentContent#getShowPageCount()
	 */
	@Override
	public int getShowPageCount() {
		// Returns 0 before bindView has run and after an empty list has set the adapter to null;
		// otherwise returns whatever count the installed adapter reports.
		if(mNewsViewPager != null && mNewsViewPager.getAdapter() != null){
			return mNewsViewPager.getAdapter().getCount();
		} else {
			return 0;
		}
	}

	/* (非 Javadoc)
	 * @see jp.selvedex.mbg.appradio.Bentobox.News.app.NewsFragmentContent#bindView(android.view.View)
	 */
	@Override
	public void bindView(View rootView) {
		mLog.d( "bindView start" );
		// リンクを解除
		unbindLayout();
		// The cast assumes the layout declares news_weather_pager as a LoopViewPager; pages are
		// changed only through onPageChanged, since dragging is disabled next.
		mNewsViewPager = (LoopViewPager) rootView.findViewById(R.id.news_weather_pager);
		// ドラッグ無効
		mNewsViewPager.setDragEnabled(false);
		mNoDataLayout = (LinearLayout) rootView.findViewById(R.id.news_weather_no_data);
		// Starts hidden behind the no-data layout until the first non-empty weather list reaches
		// updatePager or onChangeSetting.
		mNewsViewPager.setVisibility(View.GONE);
		mNoDataLayout.setVisibility(View.VISIBLE);
		mLog.d( "bindView end" );

	}

	/* (非 Javadoc)
	 * @see jp.selvedex.mbg.appradio.Bentobox.News.app.NewsFragmentContent#unbindLayout()
	 */
	@Override
	public void unbindLayout() {
		// Only logs; bindView still calls it first, so per-binding cleanup added here runs before
		// the views are looked up again.
		mLog.d( "unbindLayout start" );
		mLog.d( "unbindLayout end" );
	}

	/* (非 Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLog.d( "onCreateView:START " );

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.news_weather_small_layout, container, false);

		mLog.d( "onCreateView:END " );
		return rootView;
	}

	/* (非 Javadoc)
	 * @see android.app.Fragment#onResume()
	 */
	@Override
	public final void onResume() {
		mLog.d( "onResume:START " );
		super.onResume();

		// Nothing in this class clears this flag, so data and page notifications are ignored only
		// until the first onResume.
		mInitialized = true;

		mLog.d( "onResume:END " );
	}

	/* (非 Javadoc)
	 * @see android.app.Fragment#onDestroy()
	 */
	@Override
	public final void onDestroy() {
		mLog.d( "onDestroy:START " );
		super.onDestroy();

		mLog.d( "onDestroy:END " );
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		mLog.d( "onClick start" );

		switch (v.getId()) {
		default:
			break;
		}

		mLog.d( "onClick end" );
	}

	/**
	 * ニュースデータ更新通知
	 *
	 * @param NewsManager
	 * @param flipTime
	 * @param isOnResume
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void onChangeData(NewsManager NewsManager, int flipTime, boolean isOnResume) {

		mLog.d( "onChangeData:START " );
		// Updates that arrive before the first onResume are dropped, not queued; the next
		// onChangeData must bring the data.
		if (!mInitialized) {
			mLog.d( "onChangeData:END  no Initialized " );
			return;
		}
		ArrayList<WeatherDataList> data = NewsManager.getWeatherInfo(false, false);
		// flipTime becomes the page shown without animation; isOnResume has no effect on this
		// path.
		updatePager(data, flipTime);

	}

	/**
	 * 設定画面の反映通知
	 *
	 * @param changed
	 * @param NewsManager
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onChangeSetting(ArrayList<Integer> changed, NewsManager NewsManager) {
		mLog.d( "onChangeSetting:START " );
		// Only a change list containing the value 2 rebuilds the pager; any other list just logs,
		// and a null list would throw here.
		if (changed.contains(2)) {

			ArrayList<WeatherDataList> data = NewsManager.getWeatherInfo(false, false);
			// Empty data clears the adapter and, like updatePager, switches to the no-data layout.
			if (data == null || data.size() <= 0) {
				// ニュースデータが一件もない場合
				if (mNewsViewPager != null) {
					// mNoDataLayout is assumed set whenever the pager is, since bindView assigns
					// both together.
					mNewsViewPager.setAdapter(null);
					mNewsViewPager.setVisibility(View.GONE);
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
				mLog.d( "onChangeSetting:END no news " );
				return;
			}
			if (mNewsViewPager != null) {
				// ページアニメのないset
				int currentItem = mNewsViewPager.getCurrentItem();
				mNewsViewPager.setVisibility(View.VISIBLE);
				mNoDataLayout.setVisibility(View.GONE);
				// Each page fragment is created on demand and receives the adapter's item for its
				// position together with that position.
				mNewsViewPager.setAdapter(new NewsFragmentPagerAdapter<WeatherDataList>(getFragmentManager(), data) {

					@Override
					public Fragment getItem(int position) {
						// ニュースpage
						NewsWeatherFragmentContentSmallPageItem page_item = new NewsWeatherFragmentContentSmallPageItem();
						page_item.setParam(getData(position), position);
						return page_item;
					}
				});
				// Puts back the index read before the adapter was replaced. With a user on page 2,
				// a settings change stays on page 2 rather than jumping to a flip position as
				// updatePager does.
				mNewsViewPager.setCurrentItem(currentItem, false);
				// Called after the adapter and current item are set, so the pager re-queries the
				// new list.
				mNewsViewPager.getAdapter().notifyDataSetChanged();
			}
		}
		mLog.d( "onChangeSetting:END " );
	}

	/**
	 * ページ移動処理
	 *
	 * @param position
	 */
	@Override
	public final void onPageChanged(int position) {
		mLog.d( "onTimeOut:START " );
		if (!mInitialized) {
			mLog.d( "onTimeOut:END no Initialized " );
			return;
		}
		// isShown is false while the pager is GONE because there is no data, or while an ancestor
		// is hidden; the page request is then skipped.
		if(mNewsViewPager.isShown()){
			// ページアニメつきのset
			mNewsViewPager.setCurrentItem(position, true);
		} else {
			mLog.d( "onTimeOut:END no news " );
			return;
		}

		mLog.d( "onTimeOut:END " );
	}

	////////////////////////////////////////////////////////////////////////////
	// Common Func
	////////////////////////////////////////////////////////////////////////////
	/**
	 * ページャーの更新処理
	 *
	 * @param data
	 * @param flipTimePosition
	 */
	private void updatePager(ArrayList<WeatherDataList> data, int flipTimePosition) {
		mLog.d( "updatePager:START " );
		// null and empty lists take the same branch as in onChangeSetting.
		if (data != null && data.size() > 0) {
			mNewsViewPager.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			mNewsViewPager.setAdapter(new NewsFragmentPagerAdapter<WeatherDataList>(getFragmentManager(), data) {

				@Override
				public Fragment getItem(int position) {
					// ニュースpage
					NewsWeatherFragmentContentSmallPageItem page_item = new NewsWeatherFragmentContentSmallPageItem();
					page_item.setParam(getData(position), position);
					return page_item;
				}
			});
			// ページアニメのないset
			mNewsViewPager.setCurrentItem(flipTimePosition, false);
			// Forces the freshly set adapter to report its count after the jump to
			// flipTimePosition.
			mNewsViewPager.getAdapter().notifyDataSetChanged();

			mLog.d( "updatePager:END " );
		} else {
			// With a null adapter, getShowPageCount returns 0 until data arrives again.
			mNewsViewPager.setAdapter(null);
			mNewsViewPager.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
			mLog.d( "updatePager:END no news " );
		}
	}

	@Override
	protected LoopViewPager getViewPager() {
		// Gives the base class access to the same pager instance that bindView looked up.
		return mNewsViewPager;
	}
}
