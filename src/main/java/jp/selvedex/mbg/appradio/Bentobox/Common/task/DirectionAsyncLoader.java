/*
 * Starts a route-fetching loader through a LoaderManager and hands the finished route to a
 * listener. Each load overload packs the origin and either a destination point or an event into a
 * Bundle, then calls initLoader with one fixed id. onCreateLoader unpacks that Bundle into a
 * DirectionLoader and starts it. onLoadFinished and onLoaderReset pass the route, or null, to the
 * listener. getGotoString is a separate static helper that formats a route's duration and distance
 * in the user's distance unit.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common.task;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Map.LocationFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.MapUtil;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.DirectionLoader;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * <p>
 * Event用経路取得Loaderのラッパ。
 * </p>
 */
public final class DirectionAsyncLoader implements LoaderManager.LoaderCallbacks<Object> {
    private static final String TAG = "DirectionAsyncLoader";
    private Context mContext;
    /**
     * Weak, so this wrapper does not keep the listener alive; if it is collected, results are
     * dropped.
     */
    private WeakReference<EventDirectionLoaderListner> mListner;

    public DirectionAsyncLoader(Context context, EventDirectionLoaderListner listner) {
        mContext = context;
        mListner = new WeakReference<>(listner);
    }

    /**
     * 経路取得Loader起動
     * @param loaderManager ローダーマネージャ
     * @param currentPoint 現在位置
     * @param destPoint ゴール
     */
    public void load(LoaderManager loaderManager, LatLng currentPoint, LatLng destPoint) {
        Bundle args = new Bundle();
        args.putParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey(), currentPoint);
        args.putParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey(), destPoint);

        // initLoader reuses an existing loader with this id and ignores new arguments, and all
        // three overloads share the id, so a later call while the loader exists gets the earlier
        // route.
        loaderManager.initLoader(R.id.map_direction_loader, args, this);
    }

    /**
     * 経路取得Loader起動
     * @param loaderManager ローダーマネージャ
     * @param args DirectionLoaderに渡す引数。
     */
    public void load(LoaderManager loaderManager, Bundle args) {
        // args must hold CURRENT_POINT and either DEST_POINT or DEST_EVENT, the keys
        // onCreateLoader reads.
        loaderManager.initLoader(R.id.map_direction_loader, args, this);
    }

    /**
     * EventActionObject対応
     * @param loaderManager ローダーマネージャ
     * @param currentPoint 現在位置
     * @param eventActionObject 経路取得用にパースしたイベント情報
     **/
    public void load(LoaderManager loaderManager, LatLng currentPoint, EventActionObject eventActionObject) {
        Bundle args = new Bundle();
        args.putParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey(), currentPoint);
        args.putParcelable(LocationFragment.ArgumentsKeys.DEST_EVENT.getKey(), eventActionObject);
        loaderManager.initLoader(R.id.map_direction_loader, args, this);
    }

    public interface EventDirectionLoaderListner {
        void onLoadFinishedDirection(DirectionItem directionItem);
    }

    /**
     * 距離単位に応じた距離、時間文字列を返す。
     * IllegalArgumentExceptionが発生するようなら実装を追加しないとダメ。
     * @param directionItem 現在地から目的地までの経路
     * @param resources リソースクラス
     * @return Goto ~ 形式の文字列
     */
    public static String getGotoString(DirectionItem directionItem, Resources resources) {
        // Only the km and mile unit resources are handled; any other value throws
        // IllegalArgumentException before directionItem is looked at.
        int unitResId = MapUtil.getSpeedUnit();
        String distanceStr = resources.getString(R.string.event_detail_go_to_invalid);
        String durationTime = resources.getString(R.string.event_detail_go_to_invalid_duration);
        String ret = null;
        int formatResId;

        switch (unitResId) {
            case R.string.map_speed_unit_km:
                formatResId = R.string.map_location_info_unit_km;
                break;
            case R.string.map_speed_unit_mile:
                formatResId = R.string.map_location_info_unit_mi;
                break;
            default:
                throw new IllegalArgumentException();
        }

        //まず特殊ケース
        if (directionItem == null) {
            //今は取得できない状態
            ret = resources.getString(formatResId, durationTime, distanceStr);
        } else {
            // A value is used only when it is non-empty and all digits; otherwise the placeholder
            // stays. Strings such as "-5" or "1.5" fail isDigitsOnly, and a digit string beyond
            // int range makes Integer.valueOf throw NumberFormatException.
            if (TextUtils.isEmpty(directionItem.getDurationVal()) == false && TextUtils.isDigitsOnly(directionItem.getDurationVal())) {
                durationTime = MapUtil.calcDuration(Integer.valueOf(directionItem.getDurationVal()));
            }
            if (TextUtils.isEmpty(directionItem.getDistanceVal()) == false && TextUtils.isDigitsOnly(directionItem.getDistanceVal())) {
                int valMeter = Integer.valueOf(directionItem.getDistanceVal());
                // The raw distance is in meters and is converted to the unit chosen above.
                if (unitResId == R.string.map_speed_unit_km) {
                    distanceStr = String.valueOf(MapUtil.calcDistanceKm(valMeter));
                } else {
                    distanceStr = String.valueOf(MapUtil.calcDistanceMi(valMeter));
                }
            }
            // The format receives duration first and distance second, the same order as the null
            // case.
            ret = resources.getString(formatResId, durationTime, distanceStr);
        }
        return ret;
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        Log.getLog(TAG).d("onCreateLoader:START ");
        Loader<Object> loader = null;
        // DEST_POINT takes priority; DEST_EVENT is read only when no destination point was given.
        LatLng currentPoint = args.getParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey());
        LatLng destPoint = args.getParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey());
        if (destPoint != null) {
            loader = new DirectionLoader(mContext, currentPoint, destPoint);
        } else {
            EventActionObject eventActionObject = args.getParcelable(LocationFragment.ArgumentsKeys.DEST_EVENT.getKey());
            loader = new DirectionLoader(mContext, currentPoint, eventActionObject);
        }
        // forceLoad is called so the fetch begins as soon as the loader is created.
        loader.forceLoad();

        Log.getLog(TAG).d("onCreateLoader:END ");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object o) {
        Log.getLog(TAG).d("onLoadFinished:START ");

        if (mListner != null && mListner.get() != null) {
            // The result is cast to DirectionItem, so the loader must deliver that type or null.
            mListner.get().onLoadFinishedDirection((DirectionItem) o);
        }

        Log.getLog(TAG).d("onLoadFinished:END ");
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        Log.getLog(TAG).d("onLoaderReset:START ");

        if (mListner != null && mListner.get() != null) {
            // A reset reports null, which getGotoString renders as the unavailable placeholders.
            mListner.get().onLoadFinishedDirection(null);
        }

        Log.getLog(TAG).d("onLoaderReset:END ");
    }


}
