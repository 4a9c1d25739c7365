/*
 * Shows one day at a time from a 61-day event timeline in a ViewPager. Touch is switched off, so
 * the user moves between days only with the previous, next and today buttons. onUpdateEventInfo
 * sorts the incoming events into one list per day around today. onMeasuredBentoboxView sizes the
 * controls from the measured frame and installs the adapter once, and setDayIndex is the only
 * method that turns the pager; it also refreshes the header labels, the all-day line, the
 * current-time cursor and the stored last-shown date. Before each move the adapter is notified,
 * and because every page reports itself as changed, all pages are rebuilt with the new current
 * day. onUpdateTime moves the today slot when the clock passes midnight, without rebuilding the
 * day lists.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.BentoboxViewCallback;
import jp.selvedex.mbg.appradio.Bentobox.Common.widget.BentoboxFrameLayout;
import jp.selvedex.mbg.appradio.Bentobox.Common.widget.BentoboxViewPager;
import jp.selvedex.mbg.appradio.Bentobox.Event.util.EventUtilDate;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventMarkerView;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventScheduleFlagLayout;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventScheduleFlagManageLayout;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class EventFullTimelineFragment extends Fragment implements
        BentoboxViewCallback.OnMeasuredBentoboxViewListner, EventFragmentContentFull.EventFragmentContentFullListner,
        EventScheduleFlagLayout.EventScheduleFlagLayoutListner
{
    /*** TAG                */
    private final static String TAG                         = "EventFullTimelineFragment";
    /**
     * Keeps three pages on each side of the current day alive in the pager.
     */
    private final static int    OFFSCREEN_PAGE_LIMIT        = 3;
    /*** Pager indicator */
    private final static int    NEXT_PREV_BUTTON_WIDTH      = 92;
    /**
     * These sizes and positions are in a 906 by 480 design frame and are scaled by the measured
     * width and height in onMeasuredBentoboxView; each Y is the vertical centre of the control.
     */
    private final static int    NEXT_PREV_BUTTON_HEIGHT     = 184;
    private final static int    NEXT_PREV_BUTTON_Y          = 273;
    private final static int    TODAY_BUTTON_WIDTH          = 97;
    private final static int    TODAY_BUTTON_HEIGHT         = 78;
    private final static int    TODAY_BUTTON_Y              = 128;
    /*** Current Time */
    private final static int    CURRENT_TIME_CURSOR_WIDTH   = 64;
    private final static int    CURRENT_TIME_CURSOR_HEIGHT  = 65;
    /**
     * The cursor Y is its top edge, and the current-time text sits directly above it.
     */
    private final static int    CURRENT_TIME_CURSOR_Y       = 155;
    /**
     * Label widths for 12-hour and 24-hour time; setDayIndex picks one from the TIME_UNIT
     * preference.
     */
    private final static int    CURRENT_TIME_TEXT_WIDTH12   = 140;
    private final static int    CURRENT_TIME_TEXT_WIDTH24   = 90;
    private final static int    CURRENT_TIME_TEXT_HEIGHT    = 32;

    /** today pager index **/
    private final static int    PAGER_TODAY_INDEX           = 30;

    private TextView             mTextToday                  = null;
    private TextView             mTextWeek                   = null;
    private TextView             mTextWeek_2                 = null;
    private TextView             mTextMonth                  = null;
    private TextView             mTextMonth_2                = null;
    private TextView             mTextDate                   = null;
    private TextView             mTextDate_2                 = null;
    private LinearLayout         mLayoutAllday               = null;
    private TextView             mTextAlldayScheduleName     = null;
    private ImageButton          mButtonPrevDay              = null;
    private ImageButton          mButtonNextDay              = null;
    private ImageButton          mButtonToday                = null;
    private BentoboxViewPager    mViewPager                  = null;
    private FrameLayout          mLayoutCurrentTime          = null;
    private ImageView            mImageCurrentCursor         = null;
    private TextView             mTextCurrentTime            = null;

    /**
     * Holds one event list per day, 61 entries in all, where entry 0 is 30 days before the day the
     * lists were built.
     */
    private ArrayList<ArrayList<EventActionObject>> mEventInfoList        = null;
    /**
     * Index of the day currently shown; it is kept within 0 to 60 by setDayIndex.
     */
    private int                                     mCurentEventInfoListIndex = 0;
    /**
     * Time the day lists were last built; onUpdateTime counts days from it to move the today slot.
     */
    private Date                                    mUpdatedDate              = null;
    /**
     * Slot in mEventInfoList that holds the real today. It starts at PAGER_TODAY_INDEX and goes
     * above it once midnight passes after the lists were built, for example 31 one day later.
     */
    private int                                     mTodayIndex               = 0;

    /**
     * Horizontal scale saved by onMeasuredBentoboxView so that setDayIndex can size the
     * current-time label later.
     */
    private float                                   mRateX                    = 0.0f;

    /**
     * constructor
     */
    public EventFullTimelineFragment()
    {
        super();
        // mTodayIndex must be set before getDateIndex runs, because the day index is counted from
        // it.
        mTodayIndex = PAGER_TODAY_INDEX;
        // Restores the day shown last time, reduced to midnight, and turns it into a pager slot
        // relative to today.
        Date date = new Date(BaseActivity.getLong(PreferenceConst.EVENT_LAST_SHOW_DATE));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mCurentEventInfoListIndex = getDateIndex(calendar);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.getLog(TAG).d("onCreateView:START ");
        // Only inflates the layout; views are looked up and wired in onResume.
        View view = inflater.inflate(R.layout.event_full_timeline_layout, container, false);
        Log.getLog(TAG).d("onCreateView:END ");
        return view;
    }

    @Override
    public final void onResume()
    {
        Log.getLog(TAG).d("onResume:START ");
        super.onResume();

        // The cast needs the layout root to be a BentoboxFrameLayout, which is what reports the
        // measured size back to this fragment.
        BentoboxFrameLayout view = (BentoboxFrameLayout) getView();

        mTextToday = (TextView)view.findViewById(R.id.event_full_text_today);
        mTextWeek = (TextView)view.findViewById(R.id.event_full_date_left);
        mTextWeek_2 = (TextView)view.findViewById(R.id.event_full_date_left_2);
        mTextMonth = (TextView)view.findViewById(R.id.event_full_date_middle);
        mTextMonth_2 = (TextView)view.findViewById(R.id.event_full_date_middle_2);
        mTextDate = (TextView)view.findViewById(R.id.event_full_date_right);
        mTextDate_2 = (TextView)view.findViewById(R.id.event_full_date_right_2);
        mLayoutAllday = (LinearLayout)view.findViewById(R.id.event_full_allday_layout);
        mTextAlldayScheduleName = (TextView) view.findViewById(R.id.event_full_allday_schedule_name);
        mViewPager = (BentoboxViewPager)view.findViewById(R.id.event_full_view_pager);
        mButtonPrevDay = (ImageButton)view.findViewById(R.id.event_full_prev_day_button);
        mButtonNextDay = (ImageButton)view.findViewById(R.id.event_full_next_day_button);
        mButtonToday = (ImageButton)view.findViewById(R.id.event_full_to_today_button);
        mLayoutCurrentTime = (FrameLayout) view.findViewById(R.id.event_full_current_time_layout);
        mImageCurrentCursor = (ImageView) view.findViewById(R.id.event_full_current_time_cursor);
        mTextCurrentTime = (TextView) view.findViewById(R.id.event_full_current_time);

        // Touch paging is disabled, so the current day changes only through setDayIndex.
        mViewPager.setTouchable(false);
        mViewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

        // ボタンの処理
        mButtonPrevDay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stops at slot 0, the first day in the window.
                if (0 < mCurentEventInfoListIndex) {
                    mCurentEventInfoListIndex--;
                    if (null != mViewPager) {
                        PagerAdapter adapter = mViewPager.getAdapter();
                        if (null != adapter) {
                            // Pages are rebuilt because instantiateItem marks the current day and
                            // getItemPosition reports POSITION_NONE; without this the old
                            // current-day flag would stay on the cached pages.
                            adapter.notifyDataSetChanged();
                        }
                    }
                    setDayIndex(mCurentEventInfoListIndex, true);
                }
            }
        });
        mButtonNextDay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Does nothing until the day lists exist, and stops at the last slot.
                if (null != mEventInfoList && mCurentEventInfoListIndex < mEventInfoList.size() - 1) {
                    mCurentEventInfoListIndex++;
                    if (null != mViewPager) {
                        PagerAdapter adapter = mViewPager.getAdapter();
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    setDayIndex(mCurentEventInfoListIndex, true);
                }
            }
        });
        mButtonToday.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Jumps without smooth scrolling, since today may be many pages away.
                mCurentEventInfoListIndex = mTodayIndex;
                if (null != mViewPager) {
                    PagerAdapter adapter = mViewPager.getAdapter();
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                }
                setDayIndex(mCurentEventInfoListIndex, false);
            }
        });

        // View生成確定通知の受け取り先
        view.setOnMeasuredBentoboxViewListner(this);

        Log.getLog(TAG).d("onResume:END ");
    }

    @Override
    public final void onDestroy()
    {
        Log.getLog(TAG).d("onDestroy:START ");
        super.onDestroy();
        Log.getLog(TAG).d("onDestroy:END ");
    }

    @Override
    public final void onUpdateTime()
    {
        Log.getLog(TAG).d("onUpdateTime:START ");
        // Recomputes the today slot from the build time of the lists instead of adding to it, so
        // repeated calls on the same day give the same result.
        mTodayIndex = PAGER_TODAY_INDEX;
        if (null != mUpdatedDate) {
            Date now = new Date();
            // dayDiff is the number of days from the list build time to now, so it is 1 the day
            // after a build.
            int dayDiff = EventUtilDate.getDateDiff(mUpdatedDate, now);

            // 今日を表示中に日付が1日進んだ場合は、表示位置も1日進める
            if (mCurentEventInfoListIndex == mTodayIndex && dayDiff == 1) {
                mCurentEventInfoListIndex += 1;
            }

            // Example: lists built yesterday give dayDiff 1, so today moves to slot 31; if today
            // was being shown, the displayed index also moved from 30 to 31.
            mTodayIndex += dayDiff;
        }

        if (null != mViewPager) {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
        setDayIndex(mCurentEventInfoListIndex, false);

        Log.getLog(TAG).d("onUpdateTime:END ");
    }

    @Override
    public void onSingleSelectedDialog(int id, String message)
    {
        // ignore
    }

    @Override
    public void onClickedDialogButton(int code, String message)
    {
        // ignore
    }

    @Override
    public final void onChangeFullFragment()
    {
        Log.getLog(TAG).d("onChangeFullFragment:START ");
        Log.getLog(TAG).d("onChangeFullFragment:END ");
    }

    @Override
    public final void onUpdateEventInfo(ArrayList<EventActionObject> eventList, boolean updateFlag)
    {
        Log.getLog(TAG).d("onUpdateEventInfo:START ");

        // Rebuilds the whole 61-day window every time, with slot 0 set to 30 days before the
        // current moment.
        mEventInfoList = new ArrayList<ArrayList<EventActionObject>>();
        Calendar target = Calendar.getInstance();
        target.add(Calendar.DAY_OF_MONTH, -30);
        // Days are compared as yyyyMMdd strings in the default time zone, so any two times on the
        // same calendar day match.
        SimpleDateFormat dateFormatEn = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        mUpdatedDate = new Date();
        // Keeps the same calendar day on screen after the window is rebuilt around today. Example:
        // today had moved to slot 31 and slot 33 was shown, so the index becomes 33 + 30 - 31 =
        // 32.
        mCurentEventInfoListIndex += PAGER_TODAY_INDEX - mTodayIndex;
        mTodayIndex = PAGER_TODAY_INDEX;

        // Cursor into eventList, so each day resumes scanning where the previous day stopped
        // instead of starting again from the first event.
        int roopStart = 0;
        for (int i = 0; i < 61; i++) {
            String targetDay = dateFormatEn.format(target.getTime());
            ArrayList<EventActionObject> dailyEventList = new ArrayList<EventActionObject>();
            if (null != eventList) {
                // Collects consecutive events whose start day equals the target day, and stops at
                // the first event of another day; grouping therefore follows the order of
                // eventList.
                for (int j = roopStart; j < eventList.size(); j++) {
                    EventActionObject event = eventList.get(j);
                    String compDay = dateFormatEn.format(event.getStartDate());
                    if (targetDay.equals(compDay)) {
                        dailyEventList.add(event);
                    } else {
                        // Remembers the first unmatched event so the next day starts from it. If
                        // the inner loop ends without a mismatch, the cursor stays where it was.
                        roopStart = j;
                        break;
                    }
                }
            }
            mEventInfoList.add(dailyEventList);
            // Moves the target to the next calendar day; index i therefore maps to today minus 30
            // plus i.
            target.add(Calendar.DAY_OF_MONTH, 1);
        }

        if (null != mViewPager) {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
        // 現在のDay Indexを変更する
        setDayIndex(mCurentEventInfoListIndex, false);

        Log.getLog(TAG).d("onUpdateEventInfo:END ");
    }

    @Override
    public final void onClickedScheduleFlag(EventActionObject event)
    {
        // Stores the flag's start time so the timeline view can open at that day, then asks the
        // target fragment to switch views; the target fragment must be an
        // EventFragmentContentFull.
        long time = event.getStartDate().getTime();
        BaseActivity.set(PreferenceConst.EVENT_LAST_SHOW_DATE, time);
        ((EventFragmentContentFull) getTargetFragment()).showTimelineFragment(false);
    }

    @Override
    public final void onMeasuredBentoboxView(View view, int width, int height)
    {
        Log.getLog(TAG).d("onMeasuredBentoboxView:START ");

        // Needs the views found in onResume; until then the measure callback is ignored.
        if (null != mViewPager && null != mButtonPrevDay && null != mButtonNextDay && null != mButtonToday
                && null != mImageCurrentCursor && null != mTextCurrentTime && -1 != mCurentEventInfoListIndex) {

            //既にViewPagerにAdapterが割り当てられている場合は、再通知とみなしてskipする
            if (null != mViewPager.getAdapter()) {
                return;
            }

            // Scale factors from the 906 by 480 design frame. Example: a 1812-pixel width gives
            // rateX 2, so the previous and next buttons become 184 pixels wide.
            float rateX = width / 906.0f;
            float rateY = height / 480.0f;
            mRateX = rateX;

            // Pager indicator : Prev day
            int w = (int) (NEXT_PREV_BUTTON_WIDTH * rateX);
            int h = (int) (NEXT_PREV_BUTTON_HEIGHT * rateY);
            // Converts the design centre line to a top edge by subtracting half the scaled height.
            int y = (int) (NEXT_PREV_BUTTON_Y * rateY) - h / 2;
            mButtonPrevDay.setLayoutParams(new FrameLayout.LayoutParams(w, h));
            mButtonPrevDay.setX(0);
            mButtonPrevDay.setY(y);

            // Pager indicator : Next day
            mButtonNextDay.setLayoutParams(new FrameLayout.LayoutParams(w, h));
            // The next-day button uses the previous-day button's size and sits against the right
            // edge.
            mButtonNextDay.setX(width - w);
            mButtonNextDay.setY(y);

            // Pager indicator : To Today
            h = (int) (TODAY_BUTTON_HEIGHT * rateY);
            y = (int) (TODAY_BUTTON_Y * rateY) - h / 2;
            mButtonToday.setLayoutParams(new FrameLayout.LayoutParams((int) (TODAY_BUTTON_WIDTH * rateX), h));
            mButtonToday.setX(0);
            mButtonToday.setY(y);

            // Current Time Cursor
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageCurrentCursor.getLayoutParams();
            // These LayoutParams are changed in place rather than passed to setLayoutParams.
            layoutParams.width = (int) (CURRENT_TIME_CURSOR_WIDTH * rateX);
            layoutParams.height = (int) (CURRENT_TIME_CURSOR_HEIGHT * rateY);
            mImageCurrentCursor.setY((int) (CURRENT_TIME_CURSOR_Y * rateY));

            // Current Time Text
            h = (int) (CURRENT_TIME_TEXT_HEIGHT * rateY);
            layoutParams = (FrameLayout.LayoutParams) mTextCurrentTime.getLayoutParams();
            layoutParams.height = h;
            // Puts the time text directly above the cursor, so the cursor Y must be set first.
            mTextCurrentTime.setY(mImageCurrentCursor.getY() - h);

            // A negative margin of twice the button width makes neighbouring pages overlap, and
            // the adapter pads each page by one button width on each side. Example: width 906
            // gives w 92, margin -184, padding 92 and a page step of 722.
            int viewPagerSpase = -w * 2;
            mViewPager.setPageMargin(viewPagerSpase);
            // Setting the adapter here is what later calls to this method check to detect a repeat
            // notification.
            mViewPager.setAdapter(new TimelinePageAdapter(-viewPagerSpase / 2, width));
            setDayIndex(mCurentEventInfoListIndex, false);
            Log.getLog(TAG).d("onMeasuredBentoboxView:END ");
        }
    }

    /**
     * Returns mTodayIndex plus the signed number of days from now to the target. Example: a target
     * three days ago gives 30 - 3 = 27 when mTodayIndex is 30.
     */
    private int getDateIndex(Calendar targetDay)
    {
        Date now = new Date();
        int dayDiff = EventUtilDate.getDateDiff(now, targetDay.getTime());
        int index = mTodayIndex + dayDiff;
        return index;
    }

    private void setDayIndex(int index, boolean isSmoothScroll)
    {
        if (null == mViewPager) {
            return;
        }
        // Nothing changes until the day lists exist, so the index requested before then is kept
        // and applied on a later call.
        if (null != mEventInfoList && 0 < mEventInfoList.size()) {

            // Indexes outside the 61-day window fall back to today instead of failing.
            if (0 <= index && 61 > index) {
                mCurentEventInfoListIndex = index;
            } else {
                mCurentEventInfoListIndex = mTodayIndex;
            }

            // ボタンの有効無効
            mButtonPrevDay.setEnabled(true);
            mButtonNextDay.setEnabled(true);
            if (mCurentEventInfoListIndex <= 0) {
                mButtonPrevDay.setEnabled(false);
            } else if (mCurentEventInfoListIndex >= mEventInfoList.size() - 1) {
                mButtonNextDay.setEnabled(false);
            }

            // 年月日の設定(左から)
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEE", Locale.ENGLISH);
            // The six labels take three date parts in one of two orders, and the unused labels get
            // blank patterns. Example for Tuesday 5 March: by default the odd labels show Tue, Mar
            // and 5; with DATEFORMAT_UNIT the even labels show Tue, 5 and Mar.
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("", Locale.ENGLISH);
            SimpleDateFormat dateFormat3 = new SimpleDateFormat(" MMM", Locale.ENGLISH);
            SimpleDateFormat dateFormat4 = new SimpleDateFormat("", Locale.ENGLISH);
            SimpleDateFormat dateFormat5 = new SimpleDateFormat(" d", Locale.ENGLISH);
            SimpleDateFormat dateFormat6 = new SimpleDateFormat("", Locale.ENGLISH);
            Calendar target = Calendar.getInstance();
            // Rebuilds the shown day from the distance between the slot and today, then sets it to
            // midnight.
            target.add(Calendar.DAY_OF_MONTH, mCurentEventInfoListIndex - mTodayIndex);
            target.set(Calendar.HOUR_OF_DAY, 0);
            target.set(Calendar.MINUTE, 0);
            target.set(Calendar.SECOND, 0);
            target.set(Calendar.MILLISECOND, 0);
            Date today = target.getTime();

            // Saves the shown day so the constructor can reopen it next time.
            BaseActivity.set(PreferenceConst.EVENT_LAST_SHOW_DATE, today.getTime());

            if (BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT)) {
                dateFormat1 = new SimpleDateFormat("", Locale.ENGLISH);
                dateFormat2 = new SimpleDateFormat("EEE", Locale.ENGLISH);
                dateFormat3 = new SimpleDateFormat("", Locale.ENGLISH);
                dateFormat4 = new SimpleDateFormat(" d", Locale.ENGLISH);
                dateFormat5 = new SimpleDateFormat("", Locale.ENGLISH);
                dateFormat6 = new SimpleDateFormat(" MMM", Locale.ENGLISH);
            }
            mTextWeek.setText(dateFormat1.format(today));
            mTextWeek_2.setText(dateFormat2.format(today));
            mTextMonth.setText(dateFormat3.format(today));
            mTextMonth_2.setText(dateFormat4.format(today));
            mTextDate.setText(dateFormat5.format(today));
            mTextDate_2.setText(dateFormat6.format(today));

            // AllDay
            boolean hasAllday = false;
            // Hidden first so that a day without an all-day event does not keep the previous day's
            // name; only the first all-day event is named.
            mLayoutAllday.setVisibility(View.INVISIBLE);
            ArrayList<EventActionObject> dailyEventList = mEventInfoList.get(mCurentEventInfoListIndex);
            for (EventActionObject item : dailyEventList) {
                if (item.isAllDay()) {
                    hasAllday = true;
                    mTextAlldayScheduleName.setText(item.getName());
                    break;
                }
            }
            if (hasAllday) {
                mLayoutAllday.setVisibility(View.VISIBLE);
            }

            // Current time
            if (mCurentEventInfoListIndex == mTodayIndex) {
                mTextToday.setVisibility(View.VISIBLE);
                mButtonToday.setVisibility(View.INVISIBLE);
                mLayoutCurrentTime.setVisibility(View.VISIBLE);
                mTextCurrentTime.setVisibility(View.VISIBLE);

                // Time Cursor/Time
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                Calendar calendar = Calendar.getInstance();
                mTextCurrentTime.setText(timeFormat.format(calendar.getTime()));
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayoutCurrentTime.getLayoutParams();
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mTextCurrentTime.getLayoutParams();
                if (BaseActivity.getBoolean(PreferenceConst.TIME_UNIT)) {
                    // Both the cursor layout and the text get the label width, and the cursor
                    // layout is centred on the cursor position using this width.
                    layoutParams.width = (int) (CURRENT_TIME_TEXT_WIDTH24 * mRateX);
                    layoutParams2.width = (int) (CURRENT_TIME_TEXT_WIDTH24 * mRateX);
                } else {
                    layoutParams.width = (int) (CURRENT_TIME_TEXT_WIDTH12 * mRateX);
                    layoutParams2.width = (int) (CURRENT_TIME_TEXT_WIDTH12 * mRateX);
                }
                EventUtilDate.setTimeView(calendar.getTime(), mTextCurrentTime, null, true);

                // One page step, the measured width plus the negative margin, spans 24 hours.
                int pageSpace = mViewPager.getMeasuredWidth() + mViewPager.getPageMargin();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // The 1440 minutes of the day are mapped onto the step, starting at half the
                // margin. Example: width 906 gives step 722, so at 12:00 the cursor is at 92 + 361
                // = 453, the centre.
                int cursorX = -mViewPager.getPageMargin() / 2 + (int) ((pageSpace / 1440f) * (hour * 60 + minute));
                int textX = cursorX - layoutParams2.width / 2;

                // 左右端の補正
                FrameLayout.LayoutParams cursorLayoutParams = (FrameLayout.LayoutParams) mImageCurrentCursor
                        .getLayoutParams();
                // The text may reach one third of the cursor width past the day area on either
                // side.
                int padding = cursorLayoutParams.width / 3;
                int left = -mViewPager.getPageMargin() / 2 - padding;
                int right = mViewPager.getMeasuredWidth() - (-mViewPager.getPageMargin() / 2) + padding;
                // Moves the centred text back inside the limits. Example at 00:10 with 24-hour
                // width 90: cursorX is 97 and textX is 52, the left limit is 92 - 21 = 71, so
                // textX becomes 71.
                int pad = textX - left;
                if (pad < 0) {
                    textX -= pad;
                } else if (textX + layoutParams2.width > right) {
                    pad = (textX + layoutParams2.width) - right;
                    textX -= pad;
                }

                mLayoutCurrentTime.setX(cursorX - (mLayoutCurrentTime.getLayoutParams().width / 2.0f));
                mTextCurrentTime.setX(textX);
            } else {
                mTextToday.setVisibility(View.INVISIBLE);
                mButtonToday.setVisibility(View.VISIBLE);
                mLayoutCurrentTime.setVisibility(View.INVISIBLE);
                mTextCurrentTime.setVisibility(View.INVISIBLE);
            }

            // Called after the labels are updated, so the pager moves to a day whose labels are
            // already shown.
            mViewPager.setCurrentItem(mCurentEventInfoListIndex, isSmoothScroll);
        }
    }

    /**
     * Builds one page per day from mEventInfoList. Each page holds the event markers, the schedule
     * flags and AM and PM thumbnail stacks, and all of it is rebuilt after each
     * notifyDataSetChanged.
     */
    private class TimelinePageAdapter extends PagerAdapter
    {
        /**
         * Servicer icon size in the 906-wide design frame.
         */
        private final static int SERVICER_SIZE = 40;

        /** サムネイルの標準サイズ **/
        private final static int   THUMBNAIL_WIDTH             = 136;

        /** サムネイルの縦横比 **/
        private final static float ASPECT_RATIO                = (float) 3 / 4;

        /** サムネイル2枚目の影の透過率 **/
        private final static float THUMBNAIL_SHADOW_ALPHA1     = 0.5f;

        /** サムネイル3枚目の影の透過率 **/
        private final static float THUMBNAIL_SHADOW_ALPHA2     = 0.5f;

        /**
         * Side padding of each page, equal to one previous or next button width, so page content
         * lines up with the negative page margin.
         */
        private final int mMargin;
        /**
         * Measured width of the frame, used to scale thumbnails from the 906-wide design.
         */
        private final int mDisplayWidth;

        public TimelinePageAdapter(int margin, int displayWidth)
        {
            mMargin = margin;
            mDisplayWidth = displayWidth;
        }

        @Override
        public int getCount()
        {
            Log.getLog(TAG).d("getCount:START ");
            if (null != mEventInfoList) {
                return mEventInfoList.size();
            }
            Log.getLog(TAG).d("getCount:END ");
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            Log.getLog(TAG).d("instantiateItem:START ");

            // Inflated with the pager as parent for layout parameters only; it is attached to the
            // container further down.
            FrameLayout frameLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(
                    R.layout.event_full_layout_page_item, mViewPager, false);

            final EventMarkerView markerEvent = (EventMarkerView) frameLayout.findViewById(R.id.event_full_marker_event);
            EventScheduleFlagManageLayout markerSchedule = (EventScheduleFlagManageLayout) frameLayout
                    .findViewById(R.id.event_full_marker_schedule);

            markerEvent.init(getResources().getColor(R.color.event_marker_event), true, true, null);
            markerEvent.setEventList(mEventInfoList.get(position));

            int item_width = mViewPager.getMeasuredWidth() + mViewPager.getPageMargin();
            // Only the shown day gets the current flag, which is why navigation rebuilds every
            // page.
            boolean isCurrent = position == mCurentEventInfoListIndex;
            // Flag clicks come back to onClickedScheduleFlag in this fragment.
            markerSchedule.setEventList(mEventInfoList.get(position), item_width, isCurrent, EventFullTimelineFragment.this);

            frameLayout.setPadding(mMargin, 0, mMargin, 0);

            //上下のThumbnail
            ArrayList<EventActionObject> eventList = mEventInfoList.get(position);
            // The top stack takes events starting before noon and the bottom stack takes the rest,
            // with each stack using its own set of view ids.
            updateEventIcons(eventList, frameLayout, true, R.id.event_full_event_thumbnail_am_icons,
                    R.id.event_full_event_thumbnail_am_frame, R.id.event_full_event_thumbnail_am,
                    R.id.event_full_event_servicer_am, R.id.event_full_event_thumbnail_am_shadow1,
                    R.id.event_full_event_thumbnail_am_shadow2);

            updateEventIcons(eventList, frameLayout, false, R.id.event_full_event_thumbnail_pm_icons,
                    R.id.event_full_event_thumbnail_pm_frame, R.id.event_full_event_thumbnail_pm,
                    R.id.event_full_event_servicer_pm, R.id.event_full_event_thumbnail_pm_shadow1,
                    R.id.event_full_event_thumbnail_pm_shadow2);

            container.addView(frameLayout);

            Log.getLog(TAG).d("instantiateItem:END");
            return frameLayout;
        }

        /**
         * アイコン表示の更新
         *
         * @param eventList
         * @param frameLayout
         * @param amMode        trueの場合、AMモード
         * @param container     アイコンのコンテナ
         * @param icon          サムネイルのスタンプ
         * @param thumbnail     サムネイル
         * @param servicer      アイコン
         * @param shadow1       1枚目の影
         * @param shadow2       2枚目の影
         */
        private void updateEventIcons(ArrayList<EventActionObject> eventList, FrameLayout frameLayout, boolean amMode,
                int container, int icon, int thumbnail, int servicer, int shadow1, int shadow2)
        {
            // The icon parameter receives the frame id from both callers, so iconView is the
            // thumbnail frame.
            View containerView = frameLayout.findViewById(container);
            ImageView iconView = (ImageView) frameLayout.findViewById(icon);
            UrlImageView thumbView = (UrlImageView) frameLayout.findViewById(thumbnail);
            final UrlImageView servicerView = (UrlImageView) frameLayout.findViewById(servicer);
            ImageView shadow1View = (ImageView) frameLayout.findViewById(shadow1);
            ImageView shadow2View = (ImageView) frameLayout.findViewById(shadow2);

            //比率を求める
            float rate = mDisplayWidth / 906.0f;

            //サムネイルの最終サイズ
            int finalWidth = (int)(THUMBNAIL_WIDTH * rate);
            // Example: width 906 gives a 136 by 102 thumbnail at the 3:4 ratio.
            int finalHeight = (int)(finalWidth * ASPECT_RATIO);
            resizeThumbnail(iconView, finalWidth, finalHeight);
            resizeThumbnail(thumbView, finalWidth, finalHeight);
            resizeThumbnail(shadow1View, finalWidth, finalHeight);
            resizeThumbnail(shadow2View, finalWidth, finalHeight);

            //Servicer iconのサイズ
            int servicerSize = (int)(SERVICER_SIZE * rate);
            resizeThumbnail(servicerView, servicerSize, servicerSize);
            // Centres the servicer icon on the thumbnail, using the thumbnail's position as it is
            // at this moment.
            float x = thumbView.getX() + finalWidth / 2;
            x -= (servicerSize / 2);
            servicerView.setX(x);
            float y = thumbView.getY() + finalHeight / 2;
            y -= (servicerSize / 2);
            servicerView.setY(y);

            shadow1View.setAlpha(THUMBNAIL_SHADOW_ALPHA1);
            shadow2View.setAlpha(THUMBNAIL_SHADOW_ALPHA2);

            // Clears the click handler and the images first, so a page with no matching events
            // shows the default thumbnail and cannot be tapped.
            containerView.setOnClickListener(null);

            thumbView.setImageResource(R.drawable.p1206_defaultevent);
            servicerView.setImageBitmap(null);

            EventActionObject serviceIconEvent = null;
            int hasEventCount = 0;
            boolean serviceEventSeted = false;
            boolean contentEventSeted = false;
            for (EventActionObject event : eventList) {

                //カレンダーイベントは除外する
                String service = event.getService();
                // Events from the calendar service are not counted or shown in either stack.
                if (service.equals("calendar")) {
                    continue;
                }

                //AMモードの時は、PMのイベントを除外する
                //PMモードの時は、AMのイベントを除外する
                Calendar eventCal = Calendar.getInstance();
                eventCal.setTime(event.getStartDate());
                int hour = eventCal.get(Calendar.HOUR_OF_DAY);
                // Hours 0 to 11 go to the AM stack and 12 to 23 to the PM stack.
                if ((amMode && hour < 12) || (amMode == false && hour >= 12)) {
                    ++hasEventCount;

                    //ServiceIconがあるイベントを記録する(後で利用！)
                    if (serviceIconEvent == null) {
                        String servicerUrl = event.getServicerIconUrl();
                        if (TextUtils.isEmpty(servicerUrl) == false) {
                            serviceIconEvent = event;
                        }
                    }

                    //サムネイルがある最初のイベントを表示する
                    String thumUrl = event.getThumbnailUrl();
                    // Only the first event with a thumbnail sets the picture and its servicer
                    // icon.
                    if (TextUtils.isEmpty(thumUrl) == false && serviceEventSeted == false) {
                        thumbView.setImageUrl(thumUrl);

                        String servicerUrl = event.getServicerIconUrl();
                        if (TextUtils.isEmpty(servicerUrl) == false) {
                            servicerView.setImageUrl(servicerUrl);
                        }
                        serviceEventSeted = true;
                    }

                    //先頭イベントにあるクリック処理を設定する
                    if (contentEventSeted == false) {
                        final long time = event.getStartDate().getTime();
                        containerView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                BaseActivity.set(PreferenceConst.EVENT_LAST_SHOW_DATE, time);
                                ((EventFragmentContentFull) getTargetFragment()).showTimelineFragment(false);
                            }
                        });
                        contentEventSeted = true;
                    }
                }
            }

            //表示Viewの調節！
            thumbView.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.INVISIBLE);
            shadow1View.setVisibility(View.INVISIBLE);
            shadow2View.setVisibility(View.INVISIBLE);

            //サムネイルや背景枠を表示する
            if (1 <= hasEventCount) {
                thumbView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);

                //サムネイルに利用できる画像が無い場合は、ServiceIconがあるイベントのServiceIconを表示する
                if (serviceEventSeted == false && serviceIconEvent != null) {
                    String servicerUrl = serviceIconEvent.getServicerIconUrl();
                    servicerView.setImageUrl(servicerUrl);
                }
            }

            //枚数によって、表示する裏紙を調整する
            if (2 <= hasEventCount) {
                shadow1View.setVisibility(View.VISIBLE);
            }

            if (3 <= hasEventCount) {
                shadow2View.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 画像サイズをリサイズする
         *
         * @param imageView     対象のImageView
         * @param width         サンムネイルの幅
         * @param height        サンムネイルの高さ
         */
        private void resizeThumbnail(ImageView imageView, int width, int height)
        {
            // Changes the existing LayoutParams in place and does nothing when the view has none.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            Log.getLog(TAG).d("destroyItem:START");
            // Pages are removed directly, since each page object is its own view.
            container.removeView((View) object);
            Log.getLog(TAG).d("destroyItem:END");
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            Log.getLog(TAG).d("isViewFromObject:START");
            Log.getLog(TAG).d("isViewFromObject:END");
            return view == object;
        }

        @Override
        public int getItemPosition(Object object)
        {
            Log.getLog(TAG).d("getItemPosition:START");
            Log.getLog(TAG).d("getItemPosition:END");
            // Every page is reported as changed, so the pager recreates all of them after each
            // notifyDataSetChanged.
            return POSITION_NONE;
        }
    }


}
