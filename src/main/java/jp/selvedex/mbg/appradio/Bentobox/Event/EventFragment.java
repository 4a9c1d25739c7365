/*
 * Hosts one of several event-view child fragments in its own content area, loads event lists
 * through EventLoadTask and pushes them into whichever child is current. Each loaded list goes
 * through updateEventList, which drops events by service according to preferences, picks out the
 * events that start today, and writes both lists plus the current today index into the child's
 * argument Bundle before calling the child's change callbacks. setViewType chooses the child
 * variant by number. A 20-second timer started in onResume rotates the today index on the UI
 * thread and requests a reload once 30 minutes have passed since the last request, and onPause
 * cancels both the timer and any running load.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.LocationCallback;
import jp.selvedex.mbg.appradio.Bentobox.Event.task.EventLoadTask;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * イベント情報のPrivate領域を構成するFragmentクラス<br>
 *
 */
public class EventFragment extends BaseFragment implements EventLoadTask.EventLoadTaskListner {

    /** ログ用TAG */
    private static final String TAG = EventFragment.class.getSimpleName();

    /** 直近イベント時間更新のタイミング間隔 */
    private static final int TIMER_DURATION = 20 * 1000;
    /** イベント時間更新間隔とイベント情報更新間隔 */
    private static final int EVENT_UPDATE_DURATION = 30 * 60 * 1000;
    /** 前回通知イベント時間 */
    private long mLastNotifyTime = new Date().getTime();
    
    /** 表示フラグメント */
    private EventFragmentContent mCurrentFragment;
    
    /** 表示しているイベントのIndex */
    private int mCurrentShowEventIndex;

    /** Activityへのコールバック */
    private LocationCallback mLocationCallback = null;

    /** イベント情報の記憶領域 */
    private ArrayList<EventActionObject> mEventInfoList;
    /**
     * Subset of the preference-filtered list whose start date falls on today's calendar date;
     * rebuilt on every updateEventList call.
     */
    private ArrayList<EventActionObject> mTodayEventInfoList;
    /**
     * Result of applyPreference; this, not the raw loaded list, is what children receive as the
     * all-event list.
     */
    private ArrayList<EventActionObject> mEventInfoListPreference;

    /** タイマーのHandler */
    private Handler mHandler;

    /** 更新タイマー */
    private Timer mTimer;
    
    /** イベント取得タスク */
    private EventLoadTask mEventLoadTask;
    
    /**
     * Callbacks each content child implements; the host rewrites the child's argument Bundle
     * before calling them, so children read fresh data from getArguments.
     */
    interface EventTimerListner {
        void onChangeAllEvent(boolean isUpdate);
        void onChangeTodayEvent();
        void onChangeShowTodayCurrentEvent();
    }

    /**
     * Dialog results enter through this host and are forwarded to the current child.
     */
    interface EventDialogListner {
        void onClickedDialogButton(int index, String text);
        void onSingleSelectedDialog(int index, String text);
    }

    /**
     * Forwards to the current child; the result is dropped when no child has been set yet.
     */
    public void onClickedDialogButton(int index, String text) {
        if (null != mCurrentFragment) {
            mCurrentFragment.onClickedDialogButton(index, text);
        }
    }

    public void onSingleSelectedDialog(int index, String text) {
        if (null != mCurrentFragment) {
            mCurrentFragment.onSingleSelectedDialog(index, text);
        }
    }

    public interface EventUpdateListner {
        void onAddEvent(EventActionObject eventAction);
    }

    /**
     * mEventInfoList stays null until a load has succeeded or failed, so this needs a completed
     * load first; the new event is appended and the whole list is re-sorted before filtering and
     * redisplay.
     */
    public void addEvent(EventActionObject eventAction) {
        mEventInfoList.add(eventAction);
        mEventInfoList = EventActionObject.sortStartDate(0, mEventInfoList);
        updateEventList(mEventInfoList, false);
    }
    
    @Override
    public void onAttach(Activity activity) {

        // Activityのキャスト
        try {
            // The host activity must implement LocationCallback, because it is handed to every
            // EventLoadTask; otherwise attaching fails with ClassCastException.
            mLocationCallback = (LocationCallback) activity;
        } catch (ClassCastException e) {
            // インターフェイス未実装
            Log.getLog(TAG).w("インターフェイス未実装");
            throw new ClassCastException();
        }

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 自分の親の親Viewを設定
        setParentViewId(R.id.home_frag_private);
        // The inflated layout holds the event_content_fragment container that changeFragment
        // replaces into.
        final View view = inflater.inflate(R.layout.private_parent, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.getLog(TAG).d("onActivityCreated:START ");

        super.onActivityCreated(savedInstanceState);
        
        // All lists start empty on each activity creation, so displayed data comes only from the
        // load started in onResume.
        mEventInfoList = null;
        mTodayEventInfoList = null;
        mEventInfoListPreference = null;
        
        Log.getLog(TAG).d("onActivityCreated:END ");
    }

    @Override
    public void onResume() {
        Log.getLog(TAG).d("onResume:START ");

        super.onResume();

        // The index restarts at 0 on every resume, and the Handler is created here on the UI
        // thread so timer work can be posted back to it.
        mCurrentShowEventIndex = 0;
        mHandler = new Handler();
        
        // The load starts before the timer so the first 20-second tick usually has data; this call
        // also resets mLastNotifyTime.
        requestLoadEvent();
        
        // タイマー処理を作成
        mTimer = new Timer(true);
        // Runs on the Timer's background thread, so all view and list work is posted to mHandler
        // instead of done here.
        TimerTask task = new TimerTask() {
            public void run() {
                // 画面描画の為のUIスレッドにHandler経由で処理をキューイングする。
                mHandler.post(new Runnable() {
                    public void run() {
                        if (mCurrentFragment == null) {
                            return;
                        }
                        // Advances the rotation with wraparound: with 3 today events the index
                        // goes 0, 1, 2, 0 on successive ticks. With none it stays unchanged.
                        if (mTodayEventInfoList != null && mTodayEventInfoList.size() > 0) {
                            mCurrentShowEventIndex++;
                            if (mCurrentShowEventIndex >= mTodayEventInfoList.size()) {
                                mCurrentShowEventIndex = 0;
                            }
                        }
                        // The index is written into the child's arguments before the callback,
                        // because the child reads it from there.
                        mCurrentFragment.getArguments().putInt(EventFragmentContent.EVENT_ARG_TODAY_EVENT_INDEX, mCurrentShowEventIndex);
                        mCurrentFragment.onChangeShowTodayCurrentEvent();
                        long nowTime = new Date().getTime();
                        // Checked every 20 s, so a reload starts on the first tick after 30
                        // minutes since the last request.
                        if (nowTime - mLastNotifyTime > EVENT_UPDATE_DURATION) {
                            requestLoadEvent();
                        }
                    }
                });
            }
        };
        // First run after 20 s, then every 20 s until onPause cancels it.
        mTimer.schedule(task, TIMER_DURATION, TIMER_DURATION);

        Log.getLog(TAG).d("onResume:END ");
    }
    
    @Override
    public void onPause() {
        Log.getLog(TAG).d("onPause:START ");

        super.onPause();

        // タイマー処理をクリアする
        mTimer.cancel();
        // Cleared so the next onResume creates a new Timer, because a cancelled Timer cannot be
        // scheduled again.
        mTimer = null;
        
        // Any in-flight load is cancelled; the next onResume starts a fresh one.
        if (mEventLoadTask != null) {
            mEventLoadTask.cancel();
            mEventLoadTask = null;
        }
        
        Log.getLog(TAG).d("onPause:END ");
    }

    @Override
    public void setViewType(int no) {
        Log.getLog(TAG).d("setViewType:START ");

        super.setViewType(no);
        Log.getLog(TAG).d("Event view is " + no);
        // 0 to 3 select the large, middle, small and full content children; 4 keeps whatever child
        // is already shown.
        switch (no) {
            case 0:
                // 通常のFragmentを表示
                changeFragment(new EventFragmentContentLarge());
                break;
            case 1:
                // 縮小のFragmentを表示
                changeFragment(new EventFragmentContentMiddle());
                break;
            case 2:
                // 簡易のFragmentを表示
                changeFragment(new EventFragmentContentSmall());
                break;
            case 3:
                // メニューの表示状態を変更
                getMenuControl().onRequestChangeMenuVisibility(this, 0, 0, 0, 0);
                
                changeFragment(new EventFragmentContentFull());
                break;
            // No replacement happens, so mCurrentFragment still refers to the previous child.
            case 4:
                // 表示なし
                Log.getLog(TAG).i("Event view is none.");
                break;
            default:
                Log.getLog(TAG).i("不正引数");
                // Any other number is rejected with an exception.
                throw new IllegalArgumentException();
        }

        Log.getLog(TAG).d("setViewType:END ");
    }

    /**
     * 現在のFragmentを再描画させる
     */
    public void onChangeSetting(ArrayList<Integer> changePrefKey) {
        // Re-runs the preference filter on the last loaded list, so toggled service settings take
        // effect without a reload; changePrefKey is not consulted.
        updateEventList(mEventInfoList, false);
    }

    /**
     * コーナーメニューのKeyを選択した際の処理
     * @param v ボタンのViewクラス
     * @param scrType コーナーメニューのタイプ
     */
    public boolean onCornerMenuEvent(View v, int scrType) {
        // Defaults to false when no child is present.
        boolean isEnableCornerMenuControl = false;
        
        if (mCurrentFragment != null) {
            isEnableCornerMenuControl = mCurrentFragment.onCornerMenuEvent(v, scrType);
        }
        
        return isEnableCornerMenuControl;
    }

    /**
     * 自分に指定されたFragmentを追加する
     * @param showFragment 追加するFragment
     */
    private void changeFragment(EventFragmentContent showFragment) {
        Log.getLog(TAG).d("chengeFragment:START ");
        // Targetの指定
        showFragment.setTargetFragment(this, 0);

        // 表示イベント情報を設定
        Bundle args = new Bundle();
        // Lists may still be null if no load has finished; the child receives them as they are.
        args.putSerializable(EventFragmentContent.EVENT_ARG_ALL_EVENT, mEventInfoListPreference);
        args.putSerializable(EventFragmentContent.EVENT_ARG_TODAY_EVENT, mTodayEventInfoList);
        args.putInt(EventFragmentContent.EVENT_ARG_TODAY_EVENT_INDEX, mCurrentShowEventIndex);
        showFragment.setArguments(args);

        // 自分の表示領域にFragmentを追加する。
        FragmentTransaction fragTran = getFragmentManager().beginTransaction();
        fragTran.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragTran.replace(R.id.event_content_fragment, showFragment);
        // commitAllowingStateLoss keeps the commit from throwing if the activity has already saved
        // its state.
        fragTran.commitAllowingStateLoss();

        // フラグメントのローカルRefを保持する。
        getFragmentManager().executePendingTransactions();
        // executePendingTransactions on the line above runs the replace immediately, so the child
        // is attached before the callbacks below touch it.
        mCurrentFragment = showFragment;
        mCurrentFragment.onChangeAllEvent(false);
        mCurrentFragment.onChangeTodayEvent();
        
        // The current today event is shown only when there is at least one today event.
        if (mTodayEventInfoList != null && mTodayEventInfoList.size() > 0) {
            mCurrentFragment.onChangeShowTodayCurrentEvent();
        }

        Log.getLog(TAG).d("chengeFragment:END ");
    }

    /**
     * イベント取得要求
     */
    private void requestLoadEvent() {
        mLastNotifyTime = new Date().getTime();
        // Only one load runs at a time; a pending one is cancelled before being replaced.
        if (mEventLoadTask != null) {
            mEventLoadTask.cancel();
        }
        // This fragment is the listener, so the result returns through onSucceededLoadEvent,
        // onFailedLoadEvent or onCanceledLoadEvent.
        mEventLoadTask = new EventLoadTask(getActivity(), mLocationCallback, this, mHandler);
        mEventLoadTask.execute();
    }
    
    @Override
    public void onSucceededLoadEvent(ArrayList<EventActionObject> allEvent) {
        // The raw list is kept so later preference changes can filter it again.
        mEventInfoList = allEvent;
        updateEventList(mEventInfoList, false);
    }
    
    @Override 
    public void onFailedLoadEvent() {
        Log.getLog(TAG).e("onFailedLoadEvent:START ");

        // On failure both lists become empty rather than null, so children are told about an empty
        // event set.
        mEventInfoList = new ArrayList<EventActionObject>();
        mTodayEventInfoList = new ArrayList<EventActionObject>();
        updateEventList(mEventInfoList, false);

        Log.getLog(TAG).e("onFailedLoadEvent:END ");
    }
    
    /**
     * A cancelled load leaves all current lists as they were.
     */
    @Override
    public void onCanceledLoadEvent() {}

    /**
     * イベント情報を描画イベントに変換
     * @param allEvent 変換したいイベントリスト
     */
    private void updateEventList(ArrayList<EventActionObject> allEvent, boolean isUpdate) {
        // Preferenceを反映
        allEvent = applyPreference(allEvent);
        
        // Stored before the today scan so changeFragment can hand the same filtered list to a new
        // child.
        mEventInfoListPreference = allEvent;
        mTodayEventInfoList = new ArrayList<EventActionObject>();
        
        // 本日のイベントを解析
        if (null != allEvent) {
            Date now = new Date();
            // Days are compared as yyyyMMdd strings in the default time zone: an event starting
            // yesterday at 23:30 formats to a different string than today and is excluded.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            String nowStr = df.format(now);

            for (EventActionObject event : allEvent) {
                if (nowStr.equals(df.format(event.getStartDate()))) {
                    mTodayEventInfoList.add(event);
                }
            }
        }

        // Clamps the index when the today list shrinks: index 4 with only 2 today events becomes
        // 0.
        if (mCurrentShowEventIndex >= mTodayEventInfoList.size()) {
            mCurrentShowEventIndex = 0;
        }

        // Without a child, the lists are only stored, and changeFragment hands them over later.
        if (mCurrentFragment != null) {
            // イベント情報を更新
            Bundle args = mCurrentFragment.getArguments();
            args.putSerializable(EventFragmentContent.EVENT_ARG_ALL_EVENT, allEvent);
            args.putSerializable(EventFragmentContent.EVENT_ARG_TODAY_EVENT, mTodayEventInfoList);
            args.putInt(EventFragmentContent.EVENT_ARG_TODAY_EVENT_INDEX, mCurrentShowEventIndex);
            mCurrentFragment.onChangeAllEvent(isUpdate);
            mCurrentFragment.onChangeTodayEvent();
            
            if (mTodayEventInfoList != null && mTodayEventInfoList.size() > 0) {
                mCurrentFragment.onChangeShowTodayCurrentEvent();
            }
        }
    }

    /**
     * Preferenceの設定に応じた情報を非表示にする
     * @param allEvent すべてのイベント情報
     * @return 表示させたいイベントリスト
     */
    private ArrayList<EventActionObject> applyPreference(ArrayList<EventActionObject> allEvent) {
        // Null passes through, which makes updateEventList skip the today scan and leave the today
        // list empty.
        if (allEvent == null) {
            // nullチェック
            return null;
        }

        boolean isWcitiesEnable = BaseActivity.getBoolean(PreferenceConst.WCITIES);
        boolean isFacebookEnable = BaseActivity.getBoolean(PreferenceConst.FACEBOOK);
        boolean isCalendarEnable = BaseActivity.getBoolean(PreferenceConst.PRIVACY);
        // With all three sources enabled, every event is kept as a copy of the input list.
        if (isWcitiesEnable && isFacebookEnable && isCalendarEnable ) {
            // 全ての表示ONのため全て表示
            ArrayList<EventActionObject> changeShowEvent = new ArrayList<EventActionObject>();
            changeShowEvent.addAll(allEvent);
            return changeShowEvent;
        }

        ArrayList<EventActionObject> changeShowEvent = new ArrayList<EventActionObject>();
        // Otherwise events are kept by service name, and an event whose service is none of
        // wcities, facebook or calendar is dropped; the PRIVACY preference governs calendar
        // events.
        for (EventActionObject event : allEvent) {
            String service = event.getService();
            if ("wcities".equals(service) && isWcitiesEnable) {
                // 対象外でなければ追加
                if (isWcitiesEnable) {
                    changeShowEvent.add(event);
                }
                continue;
            }
            if ("facebook".equals(service)) {
                // 対象外でなければ追加
                if (isFacebookEnable) {
                    changeShowEvent.add(event);
                }
                continue;
            }
            if ("calendar".equals(service) && isCalendarEnable) {
                // 対象外でなければ追加
                changeShowEvent.add(event);
            }
        }
        return changeShowEvent;
    }
}
