package jp.selvedex.mbg.appradio.Bentobox.Event.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;

/**
 * The schedules of one day of the full timeline, a flag each at its start time.
 */
public class EventScheduleFlagManageLayout extends FrameLayout {

    /** Alpha of the flags of a day other than the current one. */
    private static final float OTHER_DAY_ALPHA = 0.5f;

    public EventScheduleFlagManageLayout(Context context) {
        super(context);
    }

    public EventScheduleFlagManageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param eventList the day's events; only the calendar's schedules get a flag
     * @param itemWidth the width that stands for the whole day
     * @param isCurrent whether this is the current day (its flags at full strength)
     * @param listner   told of a tapped flag
     */
    public void setEventList(ArrayList<EventActionObject> eventList, int itemWidth, boolean isCurrent,
                             EventScheduleFlagLayout.EventScheduleFlagLayoutListner listner) {
        removeAllViews();
        if (eventList == null) {
            return;
        }
        for (EventActionObject event : eventList) {
            if (!EventMarkerView.isSchedule(event)) {
                continue;
            }
            EventScheduleFlagLayout flag = new EventScheduleFlagLayout(getContext(), event, listner);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = EventMarkerView.getPositionX(event.getStartDate(), event.isAllDay(), itemWidth);
            flag.setAlpha(isCurrent ? 1f : OTHER_DAY_ALPHA);
            addView(flag, lp);
        }
    }
}
