package jp.selvedex.mbg.appradio.Bentobox.Event.widget;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Common.task.DirectionAsyncLoader;
import jp.selvedex.mbg.appradio.Bentobox.Map.LocationFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * The "go to" row of the event detail screens: it loads the route to the event, shows its time
 * and distance, and on a tap hands the route on to the map.
 */
public class EventGotoLayout extends FrameLayout
        implements View.OnClickListener, DirectionAsyncLoader.EventDirectionLoaderListner {

    private static final String TAG = EventGotoLayout.class.getSimpleName();

    private OnMapControl mMapControl;
    private int mDestType;
    private OnFragmentControl mFragmentControl;
    private EventActionObject mEvent;
    private LatLng mCurrentPoint;
    private DirectionItem mDirectionItem;
    /** Held here: the loader keeps its listener only weakly. */
    private DirectionAsyncLoader mLoader;

    public EventGotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * The map that gets the event as its destination, and the destination type
     * ({@link DestInformationItem#TYPE_EVENT_LOCATION}, TYPE_SCHEDULE_LOCATION or TYPE_FACEBOOK_LOCATION).
     */
    public void accessSetMapDestInformation(OnMapControl mapControl, int type) {
        mMapControl = mapControl;
        mDestType = type;
    }

    /**
     * Enables the tap; while disabled the gray mask covers the row.
     */
    public void setEnabledGoto(boolean enabled) {
        setEnabled(enabled);
        findViewById(R.id.event_detail_goto_gray_mask).setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the route from the current point to the event. The target is the screen that
     * opened the detail; Home closes the detail screens itself when the route is handed on.
     */
    public void loadDirection(LoaderManager loaderManager, LatLng current, EventActionObject event,
                              OnFragmentControl fragmentControl, Fragment target) {
        mCurrentPoint = current;
        mEvent = event;
        mFragmentControl = fragmentControl;
        mLoader = new DirectionAsyncLoader(getContext(), this);
        mLoader.load(loaderManager, current, event);
    }

    @Override
    public void onLoadFinishedDirection(DirectionItem directionItem) {
        Log.getLog(TAG).d("onLoadFinishedDirection:START ");
        mDirectionItem = directionItem;
        ((TextView) findViewById(R.id.event_detail_goto_text))
                .setText(DirectionAsyncLoader.getGotoString(directionItem, getResources()));
        setEnabledGoto(directionItem != null && directionItem.getLatLngLength() > 0);
    }

    @Override
    public void onClick(View v) {
        if (mDirectionItem == null || mEvent == null) {
            return;
        }
        mDirectionItem.setStartPoint(mCurrentPoint);
        mDirectionItem.setEndPoint(mEvent.getLatLng());
        mDirectionItem.setTitle(mEvent.getName());
        mDirectionItem.setUrl(mEvent.getThumbnailUrl());
        mDirectionItem.setType(DirectionItem.TYPE_EVENT);

        if (mMapControl != null) {
            DestInformationItem dest = new DestInformationItem();
            dest.setType(mDestType);
            dest.setLatLng(mEvent.getLatLng());
            dest.setEvent(mEvent);
            dest.setEventActionEntity(mEvent.getEventActionEntity());
            mMapControl.onDestInformationItem(dest);
        }
        Bundle args = new Bundle();
        args.putParcelable(LocationFragment.ArgumentsKeys.ROOT_INFO.getKey(), mDirectionItem);
        mFragmentControl.onRemoveFragment(EventGotoLayout.class, args);
    }
}
