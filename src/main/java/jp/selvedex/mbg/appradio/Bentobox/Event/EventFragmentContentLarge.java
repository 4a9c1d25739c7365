/*
 * Shows today's events in a large panel: a looping pager of event pages that only code can move,
 * two marker strips (schedule and event) and a cursor row whose left spacer pushes the cursor over
 * the current event's marker. onResume binds the views each time. On the first resume after a view
 * is created, it also registers a one-shot global layout listener that picks the no-event or event
 * view and places the cursor once layout has run. onChangeTodayEvent rebuilds the pager from
 * getArgTodayEvent, and onChangeShowTodayCurrentEvent moves cursor and pager to
 * getArgTodayEventIndex with animation. onMeasuredBentoboxView scales the marker icons once per
 * view, and onCreateView clears all three flags, so a recreated view goes through these steps
 * again.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.BentoboxViewCallback;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventMarkerView;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventMiddleLargePageItemFragment;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.FragmentPagerAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.LoopViewPager;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Receives onMeasuredBentoboxView because onResume passes this fragment to the schedule marker's
 * init as its listener.
 */
public class EventFragmentContentLarge extends EventFragmentContent implements BentoboxViewCallback.OnMeasuredBentoboxViewListner {
    private static final String TAG = EventFragmentContentLarge.class.getSimpleName();

    private LinearLayout mLayoutNoEvent;
    private LoopViewPager mViewPagerExistEvent;
    private EventMarkerView mMarkerViewSchedule;
    private EventMarkerView mMarkerViewEvent;
    private ImageView mImageNoEventCursor;
    private LinearLayout mLayoutExistEventCursor;
    private ImageView mImageExistEventCursorMiddle;
    private ImageView mImageExistEventCursorLeft;
    private ImageView mImageExistEventCursorRight;

    /**
     * Replaced on every onChangeTodayEvent. It may hold an appended duplicate when it started with
     * one entry. The pager adapter reads this field each time it is called, so it always sees the
     * current list.
     */
    private ArrayList<EventActionObject> mTodayEventInfoList;

    /**
     * Set at the end of onResume. Until then, onChangeTodayEvent and onChangeShowTodayCurrentEvent
     * return at once, because the view fields are not yet bound.
     */
    private boolean mInitialized = false;
    /**
     * Guards the one-time icon scaling in onMeasuredBentoboxView.
     */
    private boolean mInitializedTimeLinePadding = false;
    /**
     * Becomes true in the first global layout callback. Until then, setVisibleNoEventView always
     * shows the no-event cursor.
     */
    private boolean mLayouted = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.getLog(TAG).d("onCreateView:START ");
        View view = inflater.inflate(R.layout.event_large_layout, container, false);
        // Cleared here so a new view gets a fresh layout listener, icon scaling and cursor
        // handling.
        mInitialized = false;
        mInitializedTimeLinePadding = false;
        mLayouted = false;
        Log.getLog(TAG).d("onCreateView:END ");
        return view;
    }

    @Override
    public final void onResume() {
        Log.getLog(TAG).d("onResume:START ");
        super.onResume();
        // Looked up again on every resume, because the view may have been recreated since the last
        // one.
        mMarkerViewSchedule = (EventMarkerView) getView().findViewById(R.id.event_large_marker_schedule);
        mMarkerViewEvent = (EventMarkerView) getView().findViewById(R.id.event_large_marker_event);
        mViewPagerExistEvent = (LoopViewPager) getView().findViewById(R.id.event_large_exist_event_layout);
        mLayoutNoEvent = (LinearLayout) getView().findViewById(R.id.event_large_no_event_layout);
        mLayoutExistEventCursor = (LinearLayout) getView().findViewById(R.id.event_large_exist_event_cursor);
        mImageExistEventCursorLeft = (ImageView) getView().findViewById(R.id.event_large_exist_event_cursor_left);
        mImageExistEventCursorMiddle = (ImageView) getView().findViewById(R.id.event_large_exist_event_cursor_middle);
        mImageExistEventCursorRight = (ImageView) getView().findViewById(R.id.event_large_exist_event_cursor_right);
        mImageNoEventCursor = (ImageView) getView().findViewById(R.id.event_large_no_event_cursor);

        // With dragging off, the pager moves only through setCurrentItem calls in this class.
        mViewPagerExistEvent.setDragEnabled(false);

        // The layout listener is added only on the first resume after each view is created. Later
        // resumes skip it.
        if (!mInitialized) {
            mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The callback can arrive after the view has been torn down.
                    if (getView() == null)
                        return;

                    mLayouted = true;
                    // The listener removes itself so it runs only once. API 16 renamed the removal
                    // method, so older devices take the deprecated one.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        removeLayoutListenerPre16(getView().getViewTreeObserver(), this);
                    } else {
                        removeLayoutListenerPost16(getView().getViewTreeObserver(), this);
                    }

                    mMarkerViewSchedule.setListner(null);

                    // mLayouted is now true, so applying the visibility again lets the event
                    // cursor appear if events already arrived.
                    if (mTodayEventInfoList != null && mTodayEventInfoList.size() > 0) {
                        setVisibleNoEventView(false);
                    } else {
                        setVisibleNoEventView(true);
                    }
                    // Places the cursor without animation for the first layout.
                    updateMarkers(false);
                }
            };
            getView().getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
            // Starts in the no-event state. Because mLayouted is still false, the no-event cursor
            // is shown.
            setVisibleNoEventView(true);
        }
        // Runs on every resume. Only the schedule marker gets this fragment as its listener; the
        // event marker gets null.
        mMarkerViewSchedule.init(getResources().getColor(R.color.event_marker_schedule), false, false, this);
        mMarkerViewEvent.init(getResources().getColor(R.color.event_marker_event), true, true, null);

        // Set after the listener is registered. Change events that arrive before the first resume
        // are dropped, not queued.
        mInitialized = true;

        Log.getLog(TAG).d("onResume:END ");
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        Log.getLog(TAG).d("onDestroy:START ");
        super.onDestroy();
        Log.getLog(TAG).d("onDestroy:END ");
    }

    @Override
    public final void onChangeAllEvent(boolean by) {
        Log.getLog(TAG).d("onChangeAllEvent:START ");

        Log.getLog(TAG).d("onChangeAllEvent:END ");
    }

    @Override
    public final void onChangeTodayEvent() {
        if (!mInitialized) {
            Log.getLog(TAG).d("onChangeTodayEvent:END  no Initialized ");
            return;
        }

        // The list is shared with both markers and with the pager adapter below.
        mTodayEventInfoList = getArgTodayEvent();

        mMarkerViewEvent.setEventList(mTodayEventInfoList);
        mMarkerViewSchedule.setEventList(mTodayEventInfoList);
        if (mTodayEventInfoList != null && mTodayEventInfoList.size() > 0) {
            // 1件だけの場合は同じイベントを複製して2ページにする
            if (mTodayEventInfoList != null && mTodayEventInfoList.size() == 1) {
                // Changes the list from getArgTodayEvent in place. With one event the size becomes
                // 2, and pages 0 and 1 show the same object.
                mTodayEventInfoList.add(mTodayEventInfoList.get(0));
            }

            setVisibleNoEventView(false);

            // Each getItem builds a new page fragment that gets its event under "eventInfo". The
            // cast requires each EventActionObject to be a Parcelable.
            mViewPagerExistEvent.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
                @Override
                public int getCount() {
                    return mTodayEventInfoList != null ? mTodayEventInfoList.size() : 0;
                }

                @Override
                public Fragment getItem(int index) {
                    Fragment fragment = new EventMiddleLargePageItemFragment();
                    Bundle args = new Bundle();
                    EventActionObject info = mTodayEventInfoList.get(index);
                    args.putParcelable("eventInfo", (Parcelable) info);
                    fragment.setArguments(args);
                    return fragment;
                }
            });
            // Jumps to the first page without a scroll animation.
            mViewPagerExistEvent.setCurrentItem(0, false);
        } else {
            // A null adapter removes the pages of the previous list.
            mViewPagerExistEvent.setAdapter(null);
            setVisibleNoEventView(true);
            Log.getLog(TAG).d("onChangeTodayEvent:END no event ");
        }
    }

    @Override
    public final void onChangeShowTodayCurrentEvent() {
        Log.getLog(TAG).d("onChangeShowTodayCurrentEvent:START ");
        if (!mInitialized) {
            Log.getLog(TAG).d("onChangeShowTodayCurrentEvent:END no Initialized ");
            return;
        }

        // isShown is false while the pager is GONE in the no-event state, so the cursor is not
        // moved.
        if (!mViewPagerExistEvent.isShown()) {
            Log.getLog(TAG).d("onChangeShowTodayCurrentEvent:END no event ");
            return;
        }

        // true makes updateMarkers animate the cursor rather than jump.
        updateMarkers(true);
        Log.getLog(TAG).d("onChangeShowTodayCurrentEvent:END ");
    }

    @Override
    public final void onMeasuredBentoboxView(View view, int width, int height) {

        if (getView() == null)
            return;

        // Icons are scaled only once per created view. Later measurements are ignored.
        if (mInitializedTimeLinePadding) {
            return;
        }

        // Set before the work, so later measurements return at once even if this one fails part
        // way.
        mInitializedTimeLinePadding = true;

        // アイコン画像を計測された高さに合わせて拡大縮小する
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image's size. No bitmap is allocated, and outWidth/outHeight are filled
        // in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.p1201_scheduleorange, options);
        // Keeps the aspect ratio. For a 30x40 image and a measured height of 60, scale is 1.5,
        // giving 45x60.
        float scale = (float) height / options.outHeight;
        width = (int) (options.outWidth * scale);
        height = (int) (options.outHeight * scale);
        LinearLayout layoutTimeline = (LinearLayout) (getView().findViewById(R.id.event_large_timeline_all));
        // Pads each side by half an icon width (22 for a 45-wide icon). updateMarkers adds this
        // left padding back when it places the cursor.
        layoutTimeline.setPadding(width / 2, 0, width / 2, 0);
        mMarkerViewSchedule.setIcon(R.drawable.p1201_scheduleorange, width, height);
        mMarkerViewEvent.setIcon(R.drawable.p1202_scheduleblue, width, height);
    }

    /**
     * Switches between the no-event layout and the pager, each with its own cursor. Before the
     * first layout it always shows the no-event cursor, whatever is passed.
     */
    private void setVisibleNoEventView(boolean visible) {
        if (visible) {
            mViewPagerExistEvent.setVisibility(View.GONE);
            mLayoutNoEvent.setVisibility(View.VISIBLE);
            mLayoutExistEventCursor.setVisibility(View.GONE);
            mImageNoEventCursor.setVisibility(View.VISIBLE);
        } else {
            mViewPagerExistEvent.setVisibility(View.VISIBLE);
            mLayoutNoEvent.setVisibility(View.GONE);
            mLayoutExistEventCursor.setVisibility(View.VISIBLE);
            mImageNoEventCursor.setVisibility(View.GONE);
        }
        if (!mLayouted) {
            mLayoutExistEventCursor.setVisibility(View.GONE);
            mImageNoEventCursor.setVisibility(View.VISIBLE);
        }

    }


    private void updateMarkers(boolean triggerByTimer) {
        // Does nothing if the index is negative or past the end of the current list, including
        // when no list has arrived yet.
        int indexCurrentEvent = getArgTodayEventIndex();
        if (indexCurrentEvent < 0) {
            return;
        }
        if (mTodayEventInfoList == null || indexCurrentEvent >= mTodayEventInfoList.size()) {
            return;
        }
        EventActionObject currentEvent = mTodayEventInfoList.get(indexCurrentEvent);

        Drawable drawable;
        // Events whose service is "calendar" get the long cursor image; all others get the short
        // one.
        if ("calendar".equals(currentEvent.getService())) {
            drawable = getResources().getDrawable(R.drawable.p1207_cursorlong);
        } else {
            drawable = getResources().getDrawable(R.drawable.p1208_cursorshort);
        }
        mImageExistEventCursorMiddle.setImageDrawable(drawable);
        int x = mMarkerViewSchedule.getEventPositionX(currentEvent, mMarkerViewSchedule.getWidth());
        LinearLayout timelineAll = (LinearLayout) getView().findViewById(R.id.event_large_timeline_all);
        // Sets the spacer width so the middle cursor image is centred on the marker's x. For
        // x=100, padding 22 and a cursor 20 wide, this gives 100+22-10=112.
        int cursorLeftWidth = x + timelineAll.getPaddingLeft() - drawable.getIntrinsicWidth() / 2;

        // The width is touched only when it changes.
        if (mImageExistEventCursorLeft.getLayoutParams().width != cursorLeftWidth) {
            if (triggerByTimer) {
                // Animates from the spacer's current drawn width over half the pager's scroll
                // duration. The animation is started on the cursor row.
                SizeAnimation sizeAnimation = new SizeAnimation(mImageExistEventCursorLeft, mImageExistEventCursorLeft.getWidth(), cursorLeftWidth);
                sizeAnimation.setDuration(mViewPagerExistEvent.getScrollDuration() / 2);
                mLayoutExistEventCursor.startAnimation(sizeAnimation);
            } else {
                // Cancels any running width animation so it cannot overwrite the width set here.
                mLayoutExistEventCursor.clearAnimation();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageExistEventCursorLeft.getLayoutParams();
                layoutParams.width = cursorLeftWidth;
                mImageExistEventCursorLeft.setLayoutParams(layoutParams);
                mImageExistEventCursorLeft.requestLayout();
            }
        }
        // Both markers and the pager follow the new index whether or not the cursor animated.
        mMarkerViewEvent.setCurrentEventListIndex(indexCurrentEvent);
        mMarkerViewSchedule.setCurrentEventListIndex(indexCurrentEvent);
        mViewPagerExistEvent.setCurrentItem(indexCurrentEvent, true);
    }


    /**
     * 横幅のアニメーション
     */
    private class SizeAnimation extends Animation {

        private final View mAnimateView;
        private final int mTargetWidth;
        private final int mStartWidth;

        /**
         * Moves the view's layout width from startWidth to targetWidth as the animation runs.
         */
        public SizeAnimation(View v, int startWidth, int targetWidth) {
            mAnimateView = v;
            mTargetWidth = targetWidth;
            mStartWidth = startWidth;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear between the two widths. For start 50, target 112 and time 0.5, this gives
            // 50+62*0.5=81.
            final int newWidth = (int) (mStartWidth + (mTargetWidth - mStartWidth) * interpolatedTime);

            // The layout params are changed in place on each frame, and requestLayout applies the
            // new width.
            mAnimateView.getLayoutParams().width = newWidth;
            mAnimateView.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework this animation changes the view's bounds.
            return true;
        }
    }

    /**
     * Holds the listener created on the first resume after each view is made, so the callback can
     * remove itself.
     */
    private android.view.ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    /**
     * Older API that removes a global layout listener, used below API 16.
     */
    @SuppressWarnings("deprecation")
    private void removeLayoutListenerPre16(final ViewTreeObserver targetObserver,
                                           final ViewTreeObserver.OnGlobalLayoutListener listener) {
        targetObserver.removeGlobalOnLayoutListener(listener);
    }

    /**
     * Uses the API 16 name of the same removal call.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void removeLayoutListenerPost16(final ViewTreeObserver targetObserver,
                                            final ViewTreeObserver.OnGlobalLayoutListener listener) {
        targetObserver.removeOnGlobalLayoutListener(listener);
    }
}
