/*
 * Displays a list of saved destination history entries, one row per entry. Each row shows an icon
 * chosen from the entry's type, its title, and its formatted save date. getView inflates or reuses
 * a row view and passes it to createListItem. createListItem reads the entry at that position from
 * mItems and fills the icon and both text views. Because rows are looked up by position, mItems
 * must stay aligned with the adapter's own rows, which is why addAll rebuilds it.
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
import java.util.Arrays;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Map.MapUtil;
import jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer.DestinationHistory;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.LayoutUtil;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class RecentListAdapter extends ArrayAdapter<DestinationHistory> {
    private static final String TAG = RecentListAdapter.class.getSimpleName();

    private LayoutInflater mInflater = null;
    private int mResId = -1;
    /**
     * Entries read by position in createListItem. It starts as the same list handed to the
     * superclass constructor and is replaced by a fresh copy on each addAll.
     */
    private List<DestinationHistory> mItems = null;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param resId   リスト要素レイアウトのリソースID
     * @param items   目的地履歴の一覧
     */
    public RecentListAdapter(Context context, int resId,
                             List<DestinationHistory> items) {
        super(context, resId, items);
        Log.getLog(TAG).d("EventListAdapter:START ");

        // XMLレイアウトをバインドするためのインスタンス化
        this.mResId = resId;
        this.mItems = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.getLog(TAG).d("EventListAdapter:END ");
    }

    /**
     * 一覧を取得
     *
     * @return 一覧
     */
    public List<DestinationHistory> getItems() {
        return mItems;
    }

    @Override
    public void addAll(DestinationHistory... items) {
        // Rows are added to the adapter's backing list first, then mItems is copied from
        // getItem(0) to getItem(getCount()-1). Afterwards getItems returns this copy rather than
        // the constructor's list, so edits to the returned list do not change the rows.
        super.addAll(items);
        // mItems is rebuilt from the adapter's current rows, so it matches getCount().
        mItems = new ArrayList<DestinationHistory>(getCount());
        for (int i = 0; i < getCount(); i++) {
            mItems.add(getItem(i));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.getLog(TAG).d("getView:START ");
        // レイアウトを読み込み
        if (convertView == null) {
            // A view is inflated only when no recycled one is offered. A recycled view keeps its
            // old icon and text, so createListItem has to overwrite every field it shows.
            convertView = mInflater.inflate(mResId, null);
            convertView.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(),
                    16.6F));
        }

        // リストのアイテムを生成
        createListItem(position, convertView);
        Log.getLog(TAG).d("getView:END ");

        return convertView;
    }

    /**
     * レイアウトにアイテムを設定
     *
     * @param position アイテムの位置
     * @param view     表示対象View
     */
    private void createListItem(int position, View view) {
        Log.getLog(TAG).d("createListItem:START ");

        DestinationHistory item = mItems.get(position);
        String icon_url = item.getUrl();
        String type = item.getType();
        String main_txt = item.getTitle();
        String date = MapUtil.getDateTime(item.getSaveDate());

        UrlImageView icon = (UrlImageView) view.findViewById(R.id.map_search_list_icon);
        // Icon by type. POI and EVENT get their default drawable, then the entry URL if it is
        // non-empty. LOCATION gets the list icon with no URL. PRIVATE gets the event drawable,
        // plus the URL unless the service is "calendar". A null type gets the list icon. Any other
        // type leaves the icon as it was.
        if (type != null) {
            if (type.equals("POI")) {
                icon.setImageResource(R.drawable.p0200_defaultnoimage);
                if (!TextUtils.isEmpty(icon_url)) {
                    icon.setImageUrl(icon_url);
                }
            } else if (type.equals("EVENT")) {
                icon.setImageResource(R.drawable.p1206_defaultevent);
                if (!TextUtils.isEmpty(icon_url)) {
                    icon.setImageUrl(icon_url);
                }
            } else if (type.equals("LOCATION")) {
                icon.setImageResource(R.drawable.p4100_poi_list);
            } else if (type.equals("PRIVATE")) {
                if (item.getService().equals("calendar")) {
                    icon.setImageResource(R.drawable.p1206_defaultevent);
                } else {
                    icon.setImageResource(R.drawable.p1206_defaultevent);
                    if (!TextUtils.isEmpty(icon_url)) {
                        icon.setImageUrl(icon_url);
                    }
                }
            }
        } else {
            icon.setImageResource(R.drawable.p4100_poi_list);
        }

        // An empty title or date clears the TextView.
        if (!TextUtils.isEmpty(main_txt)) {
            ((TextView) view.findViewById(R.id.map_search_list_name)).setText(main_txt);
        } else {
            ((TextView) view.findViewById(R.id.map_search_list_name)).setText("");
        }
        if (!TextUtils.isEmpty(date)) {
            ((TextView) view.findViewById(R.id.map_search_list_date)).setText(date);
        } else {
            ((TextView) view.findViewById(R.id.map_search_list_date)).setText("");
        }
        Log.getLog(TAG).d("createListItem:END ");
    }
}
