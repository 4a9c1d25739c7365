/*
 * Shows ActionEntity entries as list rows with an icon and a name, and greys out and disables rows
 * that cannot be picked yet. getView inflates a row only when none can be reused, then
 * createListItem fills and styles it from isNoFavorite. isEnabled uses the same check, so a greyed
 * row also ignores taps. The constructor's list is the one ArrayAdapter holds, so remove and
 * addAll change the data that getView reads.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlyItemIdList;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.LayoutUtil;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * NewsListAdapter
 */
public class NewsListAdapter extends ArrayAdapter<ActionEntity>{

	private static final String TAG = "NewsListAdapter";

	private static final String HOME 			= "Home";
	private static final String SUBSCRIPTIONS 	= "Subscriptions";
	private Context		mCxt 					= null;
	private LayoutInflater mInflater			= null;
	private int mResId							= -1;
	private List<ActionEntity> mItems			= null;
	/**
	 * Read on every isNoFavorite call, so a row's state follows the subscription list as it is
	 * when the row is checked.
	 */
	private NewsManager mNewsDataSource 		= null;

	/**
	 * NewsListAdapter
	 *
	 * @param context(Context)
	 * @param resId(Int) resource id
	 * @param items(List<ActionEntity>) data collection
	 */
	public NewsListAdapter(Context context, int resId, List<ActionEntity> items) {
		super(context, resId, items);
		Log.getLog(TAG).d("EventListAdapter:START ");
		mCxt = context;
		mResId = resId;
		mItems = items;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNewsDataSource 	= NewsManager.getInstance(context);
		Log.getLog(TAG).d("EventListAdapter:END ");
	}

	/**
	 * Returns the live backing list, not a copy, and changing it directly does not call
	 * notifyDataSetChanged.
	 */
	public List<ActionEntity> getItems(){
		return mItems;
	}

    /**
     * remove
     *
     * @param position position
     */
    public void remove(int position){
        // An index outside 0 to size-1 throws IndexOutOfBoundsException from the list, and the
        // notify call makes the list view rebind its rows.
        mItems.remove(position);
        this.notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position){
        return !isNoFavorite(position);
    }

    /**
     * True only when the name contains "Home" or "Subscriptions" as a case-sensitive substring and
     * the manager's subscription list is null or empty. For example, " My  Subscriptions" with an
     * empty list gives true, the same name with one id gives false, and "Tech" always gives false.
     */
    private boolean isNoFavorite(int position){
        ActionEntity ae = mItems.get(position);
        if(ae.name.contains(HOME) || ae.name.contains(SUBSCRIPTIONS)){
            FeedlyItemIdList idList = mNewsDataSource.getNewsCheckSubscriptionsList();
            if(idList == null || idList.size() <= 0){
                return true;
            }
        }
        return false;
    }

	@Override
	public void addAll(ActionEntity ... params){
		super.addAll(params);
		// mItems stays the list given to the constructor, which super.addAll has already extended.
	}

	@Override
	public int getCount(){
		// At most the first two entries are ever shown, however many the adapter holds.
		return Math.min(2, mItems.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.getLog(TAG).d("getView:START ");
		if (convertView == null) {
			// Only a newly inflated row gets the minimum height, and a reused convertView keeps
			// the height it already has.
			convertView = mInflater.inflate(mResId, null);
			convertView.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16.6F));
		}
		createListItem(position, convertView);
		Log.getLog(TAG).d("getView:END ");
		return convertView;
	}

    @TargetApi(16)
	private void createListItem(int position, View view) {
		Log.getLog(TAG).d("createListItem:START ");
		ActionEntity ae = mItems.get(position);
		String iconUrl = ae.icon;
		final UrlImageView icon = (UrlImageView) view.findViewById(R.id.map_search_list_icon);
		// Clears the recycled view's picture before any new URL is set, so the previous row's
		// icon is not kept.
		icon.setImageBitmap(null);
		if (!TextUtils.isEmpty(iconUrl)) {
			icon.setImageUrl(iconUrl);
		}

		String mainText = ae.name;
		TextView nameTx = (TextView) view.findViewById(R.id.map_search_list_text);
		if (mainText != null) {
			nameTx.setText(mainText);
		}

        // Both branches set alpha and text colour, so a reused row never keeps the previous row's
        // styling.
        if(isNoFavorite(position)){
            // setImageAlpha exists from API 16, and older versions use setAlpha(int) instead. 76
            // of 255 is about 30% opacity.
            if (Build.VERSION.SDK_INT >= 16) {
                icon.setImageAlpha(76);
            } else {
                icon.setAlpha(76);
            }
            nameTx.setTextColor(mCxt.getResources().getColor(R.color.news_list_item_disable));
        }else{
            if (Build.VERSION.SDK_INT >= 16) {
                icon.setImageAlpha(255);
            } else {
                icon.setAlpha(255);
            }
            nameTx.setTextColor(Color.argb(255,255,255,255));
        }

		Log.getLog(TAG).d("createListItem:END ");

	}

}
