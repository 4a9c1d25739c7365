/*
 * Binds event search results (EventActionEntity) to rows that show a numbered name, an icon, the
 * first scheduled date with its time, and a distance. getView reuses or inflates a row and calls
 * createListItem, which reads the entity from mItems by position. mItems begins as the
 * constructor's list and is rebuilt as a copy each time addAll runs. mContext is kept for
 * formatting the distance text through MapUtil.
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
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.DatesEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class EventFlowSearchListAdapter extends ArrayAdapter<EventActionEntity> {

    private static final String TAG = EventFlowSearchListAdapter.class.getSimpleName();


    private LayoutInflater mInflater = null;

    private int mResId = -1;

    private List<EventActionEntity> mItems = null;

    private Context mContext = null;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param resId   レイアウトID
     * @param objects リスト
     */
    public EventFlowSearchListAdapter(final Context context, final int resId,
                                      final List<EventActionEntity> objects) {
        super(context, resId, objects);
        Log.getLog(TAG).d("EventListAdapter:START ");
        mResId = resId;
        mItems = objects;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        Log.getLog(TAG).d("EventListAdapter:END ");
    }

    /**
     * search listリスト取得処理.
     *
     * @return リスト
     */
    public List<EventActionEntity> getItems() {
        return mItems;
    }

    /**
     * mItems is rebuilt from the adapter's current rows, so it matches getCount().
     */
    @Override
    public void addAll(final EventActionEntity... objects) {
        super.addAll(objects);
        // Positions passed to getView index into mItems, so this copy must match the adapter's
        // rows one for one and in order.
        mItems = new ArrayList<EventActionEntity>(getCount());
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
            // No minimum height is set here; the row keeps the height its layout defines.
            view = mInflater.inflate(mResId, null);
        }
        createListItem(position, view);
        Log.getLog(TAG).d("getView:END ");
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
        EventActionEntity eventEntity = mItems.get(position);

        String eventIconUri = eventEntity.getIconUri();
        String eventName = eventEntity.getName();
        // The number is the 1-based list position, not a field of the entity. For example,
        // position 0 with name "Live" becomes "1.Live".
        int eventNumber = position + 1;
        eventName = eventNumber + "." + eventName;
        double distance = eventEntity.getDistance();
        // The schedule must exist and hold at least one date. Only the start of the first date is
        // displayed.
        List<DatesEntity> list = eventEntity.getSchedule().getDates();
        String eventDate = list.get(0).getStart();
        String eventTime = eventEntity.getSchedule().getEventTime();
        // An empty or null time is replaced with "00:00:00" before it is combined with the date.
        if (TextUtils.isEmpty(eventTime)) {
            eventTime = "00:00:00";
        }

        if (!TextUtils.isEmpty(eventIconUri)) {
            UrlImageView iconView = (UrlImageView) container.findViewById(R.id.map_search_list_icon);
            // The default event drawable shows as a placeholder while the URL image is requested.
            // A row with no URI keeps whatever image the view already holds.
            iconView.setImageResource(R.drawable.p1206_defaultevent);
            iconView.setImageUrl(eventIconUri);
        }

        if (!TextUtils.isEmpty(eventName)) {
            TextView eventNameView = (TextView) container.findViewById(R.id.map_search_list_name);
            eventNameView.setText(eventName);
        }
        /* 開催日 */
        TextView eventDateTextView = (TextView) container.findViewById(R.id.map_search_list_date_text);
        eventDateTextView.setText(MapUtil.getDateTime(eventDate, eventTime));

        // A negative distance leaves the distance text as it was. The double is narrowed to float
        // for MapUtil.
        if (distance >= 0) {
            TextView eventDistanceTextView = (TextView) container.findViewById(R.id.map_search_list_distance);
            String text = MapUtil.calcDistanceResult(mContext, (float) distance);
            eventDistanceTextView.setText(text);
        }
        Log.getLog(TAG).d("createListItem:END ");
    }

}
