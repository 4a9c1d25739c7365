package jp.selvedex.mbg.appradio.Bentobox.Event.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.selvedex.mbg.appradio.Bentobox.Common.callback.BentoboxViewCallback;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;

/**
 * Draws a marker per event along one day's time axis (0:00 at the left edge, 24:00 at the right).
 * A marker view shows either the calendar's schedules or the linked services' events.
 */
public class EventMarkerView extends View {

    /** Minutes in the day that the width stands for. */
    private static final float MINUTES_OF_DAY = 24 * 60;

    /** The calendar entries' service name. */
    private static final String SERVICE_CALENDAR = "calendar";

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsEvent;
    private boolean mDrawPeriod;
    private WeakReference<BentoboxViewCallback.OnMeasuredBentoboxViewListner> mListner;
    private ArrayList<EventActionObject> mEventList;
    private Bitmap mIcon;
    private int mCurrentEventListIndex = -1;

    public EventMarkerView(Context context) {
        super(context);
    }

    public EventMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param color      the markers' colour
     * @param isEvent    true: the linked services' events; false: the calendar's schedules
     * @param drawPeriod true: a bar from each event's start to its end under the marker
     * @param listner    told of each measurement (may be null)
     */
    public void init(int color, boolean isEvent, boolean drawPeriod,
                     BentoboxViewCallback.OnMeasuredBentoboxViewListner listner) {
        mPaint.setColor(color);
        mIsEvent = isEvent;
        mDrawPeriod = drawPeriod;
        setListner(listner);
        invalidate();
    }

    public void setListner(BentoboxViewCallback.OnMeasuredBentoboxViewListner listner) {
        mListner = new WeakReference<>(listner);
    }

    public void setEventList(ArrayList<EventActionObject> eventList) {
        mEventList = eventList;
        invalidate();
    }

    /**
     * The marker icon, scaled to the given size.
     */
    public void setIcon(int resId, int width, int height) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), resId);
        mIcon = (icon == null || width <= 0 || height <= 0) ? icon : Bitmap.createScaledBitmap(icon, width, height, true);
        invalidate();
    }

    /**
     * The marked event: drawn at full strength, the others faded.
     */
    public void setCurrentEventListIndex(int index) {
        mCurrentEventListIndex = index;
        invalidate();
    }

    /**
     * The x of an event's start on a time axis of the given width; an all-day event stands at 0.
     */
    public int getEventPositionX(EventActionObject event, int width) {
        return getPositionX(event.getStartDate(), event.isAllDay(), width);
    }

    static int getPositionX(Date date, boolean allDay, int width) {
        if (allDay || date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        return (int) (width * minutes / MINUTES_OF_DAY);
    }

    static boolean isSchedule(EventActionObject event) {
        return SERVICE_CALENDAR.equals(event.getService());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mListner != null && mListner.get() != null) {
            mListner.get().onMeasuredBentoboxView(this, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mEventList == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < mEventList.size(); i++) {
            EventActionObject event = mEventList.get(i);
            if (isSchedule(event) == mIsEvent) {
                continue;
            }
            mPaint.setAlpha(i == mCurrentEventListIndex ? 255 : 128);
            int x = getEventPositionX(event, width);
            if (mDrawPeriod) {
                int end = event.isAllDay() ? width : Math.max(x, getPositionX(event.getEndDate(), false, width));
                canvas.drawRect(x, height * 3 / 4f, end, height, mPaint);
            }
            if (mIcon != null) {
                canvas.drawBitmap(mIcon, x - mIcon.getWidth() / 2f, 0, mPaint);
            } else {
                canvas.drawCircle(x, height / 2f, height / 4f, mPaint);
            }
        }
    }
}
