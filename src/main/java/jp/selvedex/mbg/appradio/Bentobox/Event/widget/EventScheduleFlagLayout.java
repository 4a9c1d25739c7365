/*
 * An image view for one schedule on the full timeline. It shows a fixed flag image, uses the
 * schedule's name as its content description, and on a click hands the schedule it was built with
 * to the listener, if one was given.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;

/**
 * One schedule's flag on the full timeline; a tap reports the schedule.
 */
public class EventScheduleFlagLayout extends ImageView implements View.OnClickListener {

    /**
     * Told of a tapped flag.
     */
    public interface EventScheduleFlagLayoutListner {
        void onClickedScheduleFlag(EventActionObject event);
    }

    private final EventActionObject mEvent;
    private final EventScheduleFlagLayoutListner mListner;

    public EventScheduleFlagLayout(Context context, EventActionObject event, EventScheduleFlagLayoutListner listner) {
        super(context);
        mEvent = event;
        mListner = listner;
        setImageResource(R.drawable.p1201_scheduleorange);
        setContentDescription(event.getName());
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null listener is allowed; the click is then ignored.
        if (mListner != null) {
            mListner.onClickedScheduleFlag(mEvent);
        }
    }
}
