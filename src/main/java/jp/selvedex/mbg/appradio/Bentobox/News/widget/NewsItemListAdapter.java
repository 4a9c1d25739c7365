package jp.selvedex.mbg.appradio.Bentobox.News.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ItemActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.LayoutUtil;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * NewsItemListAdapter: the rows of a news sub list (My Subscriptions, Explore levels, search
 * results), one icon and name per ItemActionEntity.
 */
public class NewsItemListAdapter extends ArrayAdapter<ItemActionEntity> {

	private static final String TAG = "NewsItemListAdapter";
	private static final Log mLog = Log.getLog(TAG);
	private LayoutInflater mInflater			= null;
	private int mResId							= -1;
	private List<ItemActionEntity> mItems		= null;

	/**
	 * NewsItemListAdapter
	 *
	 * @param context(Context)
	 * @param resId(Int) row layout resource id
	 * @param items(List<ItemActionEntity>) data collection
	 */
	public NewsItemListAdapter(Context context, int resId, List<ItemActionEntity> items) {
		super(context, resId, items);
		mResId = resId;
		mItems = items;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<ItemActionEntity> getItems(){
		return mItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mLog.d("getView:START ");
		if (convertView == null) {
			convertView = mInflater.inflate(mResId, null);
			convertView.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16.6F));
		}
		ItemActionEntity item = mItems.get(position);
		UrlImageView icon = (UrlImageView) convertView.findViewById(R.id.map_search_list_icon);
		// A recycled row drops the previous row's picture before the new one loads.
		icon.setImageBitmap(null);
		if (!TextUtils.isEmpty(item.icon)) {
			icon.setImageUrl(item.icon);
		}
		TextView nameTx = (TextView) convertView.findViewById(R.id.map_search_list_text);
		nameTx.setText(item.name != null ? item.name : "");
		mLog.d("getView:END ");
		return convertView;
	}
}
