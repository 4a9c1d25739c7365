/*
 * Renders one news entry as a pager page: a thumbnail, title, category, source and time, plus a
 * fixed service icon. The owning pager calls setParam right after construction, and onCreateView
 * later inflates the page and fills it from the stored entry. Every view first gets a default, and
 * each field of the entry overwrites its view only when that field is non-null.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlySelectedItem;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsData;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class NewsFeedlyFragmentContentLargePageItem extends Fragment {
	private static final String TAG = "NewsFeedlyFragmentContentLargePageItem";

	/**
	 * logger
	 */
	private static final Log mLog = Log.getLog(TAG);

	/**
	 * 表示するニュースデータ
	 */
	private NewsData mData;

	/**
	 * Cached on the first setParam and reused afterwards; the category label reads the current
	 * selection from it.
	 */
	private NewsManager mNewsDataSource = null;

	/**
	 * パラメータ設定処理<br>
	 * 
	 */
	public void setParam(NewsData data) {
		mLog.d("setParam start");

		mData = data;

		// Fetched only once, so later setParam calls replace the data but keep the first manager.
		if (mNewsDataSource == null) {
			mNewsDataSource = NewsManager.getInstance(getActivity());
		}

		mLog.d("setParam start");

	}

	@Override
	public final  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_feedly_large_layout_page_item, container, false);

		bindView(view);

		return view;

	}

	/**
	 * ViewをBindする
	 * 
	 * @param view
	 *            表示内容を設定するView<br>
	 */
	private void bindView(View view) {
		mLog.d("bindView start");

		unbindLayout();


		final String defaultImageServerUrl = "https://api-dev-bb.zypr.net/_assets/service_adapter/feedly/banner.png";

		// 最初はリソース参照
		UrlImageView thumnail = (UrlImageView) view.findViewById(R.id.news_feedly_thumbnail);
		// The bundled default image shows until a thumbnail address replaces it, and stays when no
		// entry was set.
		thumnail.setImageResource(R.drawable.p5110_defaultnews);

		UrlImageView icon = (UrlImageView) view.findViewById(R.id.news_feedly_servicer_icon);
		String serverUrl = ZyprUtility.replaceEndPoint(defaultImageServerUrl);

		// Set before the null check so the service icon appears even when the page has no entry.
		icon.setImageUrl(serverUrl);

		NewsData data = mData;
		// With no entry, text views keep their layout defaults.
		if (data == null) {
			mLog.d("bindView end");
			return;
		}
		// 画像を表示（デフォルト画像を上書き）

		if (data.getThumnail() != null) {
			thumnail = (UrlImageView) view.findViewById(R.id.news_feedly_thumbnail);

			thumnail.setImageUrl(data.getThumnail());
		}

		if (data.getTitle() != null) {
			TextView title = (TextView) view.findViewById(R.id.news_feedly_news_title);
			title.setText(data.getTitle());
		}

		if (data.getCategory() != null) {
			TextView category = (TextView) view.findViewById(R.id.news_feedly_news_category);

			String categoryStr;

			// In explore mode the label shows the selected explore name instead of the entry's
			// category, but only when the entry has a category at all.
			if (mNewsDataSource.getSelectedItem().getSelectedCategory() == FeedlySelectedItem.SELECTED_ITEM.EXPLORE) {
				categoryStr = mNewsDataSource.getSelectedItem().getSelectedExploreName();
			} else {
				categoryStr = data.getCategory();
			}

			// Surrounding whitespace is trimmed from either source before display.
			categoryStr = categoryStr.trim();

			category.setText(categoryStr);

		}

		if (data.getSource() != null) {
			TextView source = (TextView) view.findViewById(R.id.news_feedly_news_source);
			source.setText(data.getSource());
		}

		// 取り込み時間表示
		String uptateDateStr = data.getInfoTime(getActivity());

		// A null time string leaves the time view's layout text unchanged.
		if (uptateDateStr != null) {
			TextView timeAgo = (TextView) view.findViewById(R.id.news_feedly_news_info_time);
			timeAgo.setText(uptateDateStr);
		}

		mLog.d("bindView end");
	}

	private void unbindLayout() {
		mLog.d("unbindLayout start");

		mLog.d("unbindLayout end");
	}
}
