/*
 * Binds ListActionEntity rows to list items, each showing an icon loaded from a URL and a name.
 * getView inflates a row or reuses a recycled one, then createListItem fills it from mItems at
 * that position. mItems is the constructor's list until addAll swaps in a copy of the adapter's
 * current rows.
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
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.ListActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.util.LayoutUtil;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * EventのListアダプター.
 */
public class EventListAdapter extends ArrayAdapter<ListActionEntity> {

    private static final String TAG = EventListAdapter.class.getSimpleName();


    private LayoutInflater mInflater = null;

    /**
     * Layout inflated for every new row; it must contain map_search_list_icon and
     * map_search_list_text.
     */
    private int mResId = -1;

    private List<ListActionEntity> mItems = null;

    /**
     * コンストラクタ.
     *
     * @param context  コンテキスト
     * @param resId    レイアウトID
     * @param objects リスト
     */
    public EventListAdapter(final Context context, final int resId,
                            final List<ListActionEntity> objects) {
        super(context, resId, objects);
        Log.getLog(TAG).d("EventListAdapter:START ");
        mResId = resId;
        mItems = objects;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        Log.getLog(TAG).d("EventListAdapter:END ");
    }

    /**
     * search listリスト取得処理.
     * @return リスト
     */
    public List<ListActionEntity> getItems() {
        return mItems;
    }

    /**
     * mItems is rebuilt from the adapter's current rows, so it matches getCount().
     */
    @Override
    public void addAll(final ListActionEntity... objects) {
        super.addAll(objects);
        // Because createListItem reads mItems rather than getItem, the rebuilt list must have the
        // same order and length as the base class's rows.
        mItems = new ArrayList<ListActionEntity>(getCount());
        for (int i = 0; i < getCount(); i++) {
            mItems.add(getItem(i));
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        Log.getLog(TAG).d("getView:START ");

        View view = convertView;
        if (view == null) {
            // Inflated with a null parent. The minimum height is set once, at inflation, and a
            // recycled row already carries it.
            view = mInflater.inflate(mResId, null);
            view.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16.6f));
        }
        createListItem(position, view);
        Log.getLog(TAG).d("getView:END ");
        return view;
    }

    /**
     * リストアイテム生成処理.
     * @param position エントリ位置
     * @param container コンテナビュー
     */
    private void createListItem(final int position, final View container) {
        Log.getLog(TAG).d("createListItem:START ");
        ListActionEntity eventEntity = mItems.get(position);

        String iconUri = eventEntity.getIconUri();
        UrlImageView iconView =  (UrlImageView) container.findViewById(R.id.map_search_list_icon);

        // The old bitmap is cleared before the new URL is set. An empty URI skips both steps and
        // leaves the view as it was.
        if (!TextUtils.isEmpty(iconUri)) {
            iconView.setImageBitmap(null);
            iconView.setImageUrl(iconUri);
        }

        String name = eventEntity.getName();
        // Only null is skipped; an empty string is still set as the title.
        if (name != null) {
            TextView titleTextView = (TextView) container.findViewById(R.id.map_search_list_text);
            titleTextView.setText(name);
        }

        Log.getLog(TAG).d("createListItem:END ");
    }

}
