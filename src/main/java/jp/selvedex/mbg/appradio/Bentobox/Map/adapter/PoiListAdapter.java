/*
 * Binds POI results (ActionObjectEntity) to list rows in one of two layouts, chosen by the layout
 * id passed to the constructor. getView inflates or reuses a row, then dispatches: type_a rows get
 * an icon and a name through createListItem; type_b rows get a numbered name, an icon, a rating
 * image, a review count and a distance through createThirdListItem. Both read the entity from
 * mItems by position, and mItems is rebuilt as a copy of the adapter's rows whenever addAll runs.
 * mContext supplies string resources and distance formatting.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Map.MapUtil;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.LocationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.RatingEntity;
import jp.selvedex.mbg.appradio.Bentobox.util.LayoutUtil;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class PoiListAdapter extends ArrayAdapter<ActionObjectEntity> {

    private static final String TAG = PoiListAdapter.class.getSimpleName();


    private LayoutInflater mInflater = null;

    private int mResId = -1;

    private List<ActionObjectEntity> mItems = null;

    private Context mContext = null;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param resId   レイアウトID
     * @param objects リスト
     */
    public PoiListAdapter(final Context context, final int resId,
                          final List<ActionObjectEntity> objects) {
        super(context, resId, objects);
        Log.getLog(TAG).d("SearchListAdapter:START ");
        mResId = resId;
        mItems = objects;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        Log.getLog(TAG).d("SearchListAdapter:END ");
    }

    /**
     * Returns mItems itself, so callers see the same list the row builders read.
     */
    public List<ActionObjectEntity> getItems() {
        return mItems;
    }

    /**
     * mItems is rebuilt from the adapter's current rows, so it matches getCount().
     */
    @Override
    public void addAll(final ActionObjectEntity... objects) {
        super.addAll(objects);
        // Each getView position is looked up in mItems, so this copy must list the adapter's rows
        // in the same order and number.
        mItems = new ArrayList<ActionObjectEntity>(getCount());
        for (int i = 0; i < getCount(); i++) {
            mItems.add(getItem(i));
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(mResId, null);
            // The minimum height is applied only on inflation; reused rows keep it.
            view.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16.6f));
        }
        // Any layout id other than type_a or type_b returns the row inflated or recycled with no
        // data bound.
        if (mResId == R.layout.common_list_item_layout_type_a) {
            createListItem(position, view);
        } else if (mResId == R.layout.common_list_item_layout_type_b) {
            createThirdListItem(position, view);
        }

        return view;
    }

    /**
     * リストアイテム生成処理.
     *
     * @param position  エントリ位置
     * @param container コンテナビュー
     */
    private void createListItem(final int position, final View container) {
        Log.getLog(TAG).d("createListItem:START ");
        ActionObjectEntity poiEntity = mItems.get(position);

        String categoryIconUri;
        // The plain icon replaces the category URI only when the category URI is exactly empty. A
        // null category URI is kept and then fails the isEmpty check below.
        if ("".equals(poiEntity.getCategoryIconUri())) {
            categoryIconUri =  poiEntity.getIcon();
        } else {
            categoryIconUri = poiEntity.getCategoryIconUri();
        }
        int iconResId = poiEntity.getIconResId();
        UrlImageView iconView =  (UrlImageView) container.findViewById(R.id.map_search_list_icon);
        // The plain icon URL is always requested first, and the branches below may override it. A
        // positive iconResId shows that drawable. Otherwise a non-empty category URI is loaded.
        // With neither, a level-2 entry hides the icon view.
        iconView.setImageUrl(poiEntity.getIcon());
        if (iconResId > 0) {
            // iconResIdをセットする。
            iconView.setImageResource(iconResId);
        } else if (!TextUtils.isEmpty(categoryIconUri)) {
            // iconResIdが無くてiconUriが有れば差し込む。
            iconView.setImageUrl(categoryIconUri);
        } else {
            // Entries at any other level keep the plain icon URL requested above.
            if (poiEntity.getLevel() == 2) {   // レベル2は非表示
                iconView.setVisibility(View.GONE);
            }
        }

        String name = poiEntity.getName();
        // Only a null name is skipped; an empty one is still set.
        if (name != null) {
            TextView titleTextView = (TextView) container.findViewById(R.id.map_search_list_text);
            titleTextView.setText(name);
        }

        Log.getLog(TAG).d("createListItem:END ");
    }


    private void createThirdListItem(final int position, final View container) {
        createThirdListItem2(position, container);
    }

    /**
     * Package-private; createThirdListItem only forwards to it.
     */
    void createThirdListItem2(final int position, final View container) {
        ActionObjectEntity poiEntity = mItems.get(position);
        String eventIconUri = poiEntity.getIconUri();
        String eventName = poiEntity.getName();
        int eventNumber = position + 1;
        // The number is the 1-based position, so position 0 named "Cafe" shows "1.Cafe".
        eventName = eventNumber + "." + eventName;
        // Defaults apply when rating or location is absent. There is no rating image, and distance
        // stays 0, which still passes the >= 0 check and is shown. rating_count stays -1, which
        // suppresses the review text.
        String rating_icon_uri = null;
        float distance = 0;
        int rating_count = -1;
        RatingEntity ratingEntity = poiEntity.getRating();
        if (ratingEntity != null) {
            rating_icon_uri = ratingEntity.getRating_icon_uri();
            rating_count = ratingEntity.getRating_count();
        }
        LocationEntity locationEntity = poiEntity.getLocation();
        if (locationEntity != null) {
            distance = locationEntity.getDistance();
        }

        /* アイコン */
        UrlImageView iconView = (UrlImageView) container.findViewById(R.id.map_search_list_icon);
        // Both branches set the no-image drawable first, so a recycled row drops its old icon. The
        // URL load starts only for a non-empty URI.
        if (!TextUtils.isEmpty(eventIconUri)) {
            iconView.setImageResource(R.drawable.p0200_defaultnoimage);
            iconView.setImageUrl(eventIconUri);
        } else {
            iconView.setImageResource(R.drawable.p0200_defaultnoimage);
        }
        /* 名前 */
        if (!TextUtils.isEmpty(eventName)) {
            TextView eventNameView = (TextView) container.findViewById(R.id.map_search_list_name);
            eventNameView.setText(eventName);
        }
        /* ratingアイコン */
        if (!TextUtils.isEmpty(rating_icon_uri)) {
            UrlImageView ratingImageView = (UrlImageView) container.findViewById(R.id.map_search_list_rating_image);
            // The rating bitmap is cleared in both branches. Without a URI, null is passed as the
            // URL.
            ratingImageView.setImageBitmap(null);
            ratingImageView.setImageUrl(rating_icon_uri);
        } else {
            UrlImageView ratingImageView = (UrlImageView) container.findViewById(R.id.map_search_list_rating_image);
            ratingImageView.setImageBitmap(null);
            ratingImageView.setImageUrl(null);
        }
        /* レビュー件数 */
        String service = poiEntity.getService().getService();

        // Review counts appear only for non-null services other than "wcities". For example, a
        // count of 12 is formatted through map_reviews with 12 as its argument.
        if (service != null && !service.equals("wcities")) {
            if (rating_count >= 0) {
                TextView eventReviewsTextView = (TextView) container.findViewById(R.id.map_search_list_rating_text);
                String text = mContext.getString(R.string.map_reviews, rating_count);
                eventReviewsTextView.setText(text);
            }
        }
        /* 距離 */
        if (distance >= 0) {
            TextView eventDistanceTextView = (TextView) container.findViewById(R.id.map_search_list_distance);
            String text = MapUtil.calcDistanceResult(mContext, distance);
            eventDistanceTextView.setText(text);
        }
    }
}
