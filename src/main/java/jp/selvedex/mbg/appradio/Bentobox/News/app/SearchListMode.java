/*
 * Switches the search news screen between list display modes. Each mode's setMode first runs the
 * base setMode, which hides all three lists, the escape and back buttons, the icon and the empty
 * view. The mode then re-shows just the list and controls it needs and clears the adapters of the
 * other two lists. Modes with a subtitle read it from the map that
 * SearchNewsFragment.getNewsTitleList returns. The fragment's view must already exist, and the
 * modes that cast require a SearchNewsFragment.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.app;

import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;

/**
 * リスト表示モード
 *
 */
public enum SearchListMode {
	/**
	 * The root mode shows list c with the escape button and icon. The back button stays invisible
	 * but keeps its space.
	 */
	MODE_CATEGORY_ROOT {								// カテゴリールート
		@Override
		protected void setMode(Fragment fragment) {
			// Every override calls the base first, so any view not re-shown here stays GONE.
			super.setMode(fragment);
			fragment.getView().findViewById(R.id.news_feedly_search_list_c).setVisibility(View.VISIBLE);
			((ListView)fragment.getView().findViewById(R.id.news_feedly_search_list_a)).setAdapter(null);
			((ListView)fragment.getView().findViewById(R.id.news_feedly_search_list_b)).setAdapter(null);

			fragment.getView().findViewById(R.id.news_feedly_btn_escape).setVisibility(View.VISIBLE);
			fragment.getView().findViewById(R.id.news_feedly_btn_back).setVisibility(View.INVISIBLE);
			fragment.getView().findViewById(R.id.news_feedly_icon).setVisibility(View.VISIBLE);

			TextView title = (TextView) fragment.getView().findViewById(R.id.news_feedly_title_text);
			TextView titleSub = (TextView) fragment.getView().findViewById(R.id.news_feedly_title_text_sub);
			title.setVisibility(View.INVISIBLE);
			titleSub.setVisibility(View.VISIBLE);
			((SearchNewsFragment) fragment).getNewsTitleList();
			// Unlike the other modes, the subtitle here is fixed text and is not looked up in the
			// title map.
			titleSub.setText(" Favorite", TextView.BufferType.SPANNABLE);
		}
	},
	/**
	 * Shows list a with both back and escape buttons; the icon stays GONE from the base reset.
	 */
	MODE_MY_SUBSCRIPTIONS {								// 購読中のニュース
		@Override
		protected void setMode(Fragment fragment) {
			super.setMode(fragment);
			fragment.getView().findViewById(R.id.news_feedly_search_list_a).setVisibility(View.VISIBLE);
			((ListView)fragment.getView().findViewById(R.id.news_feedly_search_list_b)).setAdapter(null);
			((ListView)fragment.getView().findViewById(R.id.news_feedly_search_list_c)).setAdapter(null);

			fragment.getView().findViewById(R.id.news_feedly_btn_back).setVisibility(View.VISIBLE);
			fragment.getView().findViewById(R.id.news_feedly_btn_escape).setVisibility(View.VISIBLE);

			TextView title = (TextView) fragment.getView().findViewById(R.id.news_feedly_title_text);
			TextView titleSub = (TextView) fragment.getView().findViewById(R.id.news_feedly_title_text_sub);
			title.setVisibility(View.INVISIBLE);
			titleSub.setVisibility(View.VISIBLE);
			// The subtitle is the map value stored under this key, cast to CharSequence.
			titleSub.setText((CharSequence) ((SearchNewsFragment) fragment).getNewsTitleList().get("NEWS SUBSCRIPTIONS"),
					TextView.BufferType.SPANNABLE);
		}
	},
	/**
	 * Uses the same list a as MODE_MY_SUBSCRIPTIONS but with a different subtitle key. The back
	 * button is INVISIBLE rather than GONE, and the icon is shown.
	 */
	MODE_EXPLORE_1 {									// 探索中
		@Override
		protected void setMode(Fragment fragment) {
			super.setMode(fragment);
			fragment.getView().findViewById(R.id.news_feedly_search_list_a).setVisibility(View.VISIBLE);
			((ListView)fragment.getView().findViewById(R.id.news_feedly_search_list_b)).setAdapter(null);
			((ListView)fragment.getView().findViewById(R.id.news_feedly_search_list_c)).setAdapter(null);

			fragment.getView().findViewById(R.id.news_feedly_btn_back).setVisibility(View.INVISIBLE);
			fragment.getView().findViewById(R.id.news_feedly_icon).setVisibility(View.VISIBLE);
			fragment.getView().findViewById(R.id.news_feedly_btn_escape).setVisibility(View.VISIBLE);

			TextView title = (TextView) fragment.getView().findViewById(R.id.news_feedly_title_text);
			TextView titleSub = (TextView) fragment.getView().findViewById(R.id.news_feedly_title_text_sub);
			title.setVisibility(View.INVISIBLE);
			titleSub.setVisibility(View.VISIBLE);
			titleSub.setText((CharSequence) ((SearchNewsFragment) fragment).getNewsTitleList().get("NEWS EXPLORE1"),
					TextView.BufferType.SPANNABLE);
		}
	},
	/**
	 * The only mode that shows list b; lists a and c lose their adapters.
	 */
	MODE_EXPLORE_2 {									// 探索中
		@Override
		protected void setMode(Fragment fragment) {
			super.setMode(fragment);
			fragment.getView().findViewById(R.id.news_feedly_search_list_b).setVisibility(View.VISIBLE);
			((ListView)fragment.getView().findViewById(R.id.news_feedly_search_list_a)).setAdapter(null);
			((ListView)fragment.getView().findViewById(R.id.news_feedly_search_list_c)).setAdapter(null);

			fragment.getView().findViewById(R.id.news_feedly_btn_back).setVisibility(View.VISIBLE);
			fragment.getView().findViewById(R.id.news_feedly_btn_escape).setVisibility(View.VISIBLE);

			TextView title = (TextView) fragment.getView().findViewById(R.id.news_feedly_title_text);
			TextView titleSub = (TextView) fragment.getView().findViewById(R.id.news_feedly_title_text_sub);
			title.setVisibility(View.INVISIBLE);
			titleSub.setVisibility(View.VISIBLE);
			titleSub.setText((CharSequence) ((SearchNewsFragment) fragment).getNewsTitleList().get("NEWS EXPLORE2"),
					TextView.BufferType.SPANNABLE);
		}
	},
	/**
	 * Has no override, so only the base reset runs and every list, button and the empty view end
	 * up GONE.
	 */
	MODE_SEARCH,										// 検索
	MODE_RECENT {										// 最近
		@Override
		protected void setMode(Fragment fragment) {
			// Runs only the base reset, giving the same result as MODE_SEARCH.
			super.setMode(fragment);
		}
	};

	protected void setMode(Fragment fragment) {
		((ListView)fragment.getView().findViewById(R.id.news_feedly_search_list_a)).setVisibility(View.GONE);
		((ListView)fragment.getView().findViewById(R.id.news_feedly_search_list_b)).setVisibility(View.GONE);
		((ListView)fragment.getView().findViewById(R.id.news_feedly_search_list_c)).setVisibility(View.GONE);

		fragment.getView().findViewById(R.id.news_feedly_btn_escape).setVisibility(View.GONE);
		fragment.getView().findViewById(R.id.news_feedly_btn_back).setVisibility(View.GONE);
		fragment.getView().findViewById(R.id.news_feedly_icon).setVisibility(View.GONE);

		// No mode in this enum shows the empty view again, so any caller that wants it must set it
		// visible after setMode.
		fragment.getView().findViewById(R.id.news_feedly_empty).setVisibility(View.GONE);
	}
}
