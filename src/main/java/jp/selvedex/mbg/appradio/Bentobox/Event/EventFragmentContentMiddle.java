/*
 * Shows today's events in a middle-sized panel: a looping pager of event pages that only code can
 * move, or a no-event layout when there are none. onResume binds the two views, and
 * onChangeTodayEvent rebuilds the pager from getArgTodayEvent. onChangeShowTodayCurrentEvent
 * scrolls the pager to getArgTodayEventIndex. Both change callbacks do nothing until the first
 * onResume has set mInitialized.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventMiddleLargePageItemFragment;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.FragmentPagerAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.LoopViewPager;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class EventFragmentContentMiddle extends EventFragmentContent {
    private static final String TAG = EventFragmentContentMiddle.class.getSimpleName();

    private LinearLayout mLayoutNoEvent;
    private LoopViewPager mViewPagerExistEvent;
    /**
     * Replaced on each onChangeTodayEvent and read each time the adapter is called. A single entry
     * gets a duplicate appended.
     */
    private ArrayList<EventActionObject> mTodayEventInfoList;

    /**
     * Set on the first onResume and never cleared, so the no-event state is forced only on this
     * fragment's first resume.
     */
    private boolean mInitialized = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.getLog(TAG).d("onCreateView:START ");
        View view = inflater.inflate(R.layout.event_middle_layout, container, false);
        Log.getLog(TAG).d("onCreateView:END ");
        return view;
    }

    @Override
    public final void onResume() {
        Log.getLog(TAG).d("onResume:START ");
        super.onResume();

        // Looked up on every resume, because the view may have been recreated.
        mViewPagerExistEvent = (LoopViewPager) getView().findViewById(R.id.event_middle_exist_event_layout);
        mLayoutNoEvent = (LinearLayout) getView().findViewById(R.id.event_middle_no_event_layout);
        // With dragging off, only setCurrentItem calls move the pager.
        mViewPagerExistEvent.setDragEnabled(false);

        if (!mInitialized) {
            // イベントが無い場合はNoEventViewを表示させる
            setVisibleNoEventView(true);
        }
        mInitialized = true;
        Log.getLog(TAG).d("onResume:END ");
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
        // Before the first resume the view fields are null. The event is dropped, not queued.
        if (!mInitialized) {
            Log.getLog(TAG).d("onChangeTodayEvent:END  no Initialized ");
            return;
        }

        mTodayEventInfoList = getArgTodayEvent();

        if (mTodayEventInfoList != null && mTodayEventInfoList.size() > 0) {
            // 1件だけの場合は同じイベントを複製して2ページにする
            if (mTodayEventInfoList != null && mTodayEventInfoList.size() == 1) {
                // Changes the list from getArgTodayEvent in place. One event becomes two pages
                // that show the same object.
                mTodayEventInfoList.add(mTodayEventInfoList.get(0));
            }
            setVisibleNoEventView(false);
            // Each getItem builds a new page fragment with its event under "eventInfo". This
            // requires each EventActionObject to be a Parcelable.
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
            // Jumps to the first page without animation.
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

        // The pager is GONE in the no-event state, so nothing is scrolled then.
        if (!mViewPagerExistEvent.isShown()) {
            Log.getLog(TAG).d("onChangeShowTodayCurrentEvent:END no event ");
            return;
        }

        int indexCurrentEvent = getArgTodayEventIndex();
        // Does nothing if the index is negative or past the end of the current list, including
        // before any list has arrived.
        if (indexCurrentEvent < 0) {
            return;
        }
        if (mTodayEventInfoList == null || indexCurrentEvent >= mTodayEventInfoList.size()) {
            return;
        }

        // Scrolls with animation to the current event's page.
        mViewPagerExistEvent.setCurrentItem(indexCurrentEvent, true);

        Log.getLog(TAG).d("onChangeShowTodayCurrentEvent:END ");
    }

    /**
     * Shows exactly one of the pager and the no-event layout, and sets the other to GONE.
     */
    private void setVisibleNoEventView(boolean visible) {
        if (visible) {
            mViewPagerExistEvent.setVisibility(View.GONE);
            mLayoutNoEvent.setVisibility(View.VISIBLE);
        } else {
            mViewPagerExistEvent.setVisibility(View.VISIBLE);
            mLayoutNoEvent.setVisibility(View.GONE);
        }
    }

}
